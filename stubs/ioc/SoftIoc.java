// Stand-in for an EPICS IOC, on JCA's Channel Access server library (see README). Serves the channels
// given as name=value[,value...] (numbers as double, else text) and writes each such line read from
// standard input into its channel, so that monitors see the change.
package ioc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.cosylab.epics.caj.cas.util.DefaultServerImpl;
import com.cosylab.epics.caj.cas.util.MemoryProcessVariable;

import gov.aps.jca.CAException;
import gov.aps.jca.JCALibrary;
import gov.aps.jca.cas.ServerContext;
import gov.aps.jca.dbr.DBR;
import gov.aps.jca.dbr.DBR_Double;
import gov.aps.jca.dbr.DBR_String;

public class SoftIoc {
	public static void main(String[] args) throws Exception {
		DefaultServerImpl server = new DefaultServerImpl();
		ServerContext context = start(server);
		Map<String, MemoryProcessVariable> channels = new HashMap<>();
		for (String arg : args) {
			String[] nv = arg.split("=", 2);
			DBR dbr = parse(nv[1]);
			channels.put(nv[0], server.createMemoryProcessVariable(nv[0], dbr.getType(), dbr.getValue()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] nv = line.split("=", 2);
			if (nv.length == 2 && channels.containsKey(nv[0]))
				channels.get(nv[0]).write(parse(nv[1]), null);
			else
				System.out.println("usage: name=value[,value...] with a served name");
		}
		context.destroy();
	}

	/** Serves server's channels on another thread. Call it before making a DBR: JCALibrary initializes their types. */
	public static ServerContext start(DefaultServerImpl server) throws CAException {
		ServerContext context = JCALibrary.getInstance().createServerContext(JCALibrary.CHANNEL_ACCESS_SERVER_JAVA, server);
		new Thread(() -> {
			try {
				context.run(0);
			} catch (CAException ex) {
				ex.printStackTrace();
			}
		}).start();
		return context;
	}

	static DBR parse(String values) {
		String[] items = values.split(",");
		try {
			return new DBR_Double(Arrays.stream(items).mapToDouble(Double::parseDouble).toArray());
		} catch (NumberFormatException ex) {
			return new DBR_String(items);
		}
	}
}
