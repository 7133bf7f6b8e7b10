// Stand-in for the link library's TLink (see README): the device server is a properties file, named by
// -Dtine.server, of values keyed "<full device name>/<property>", read anew on every read.
package de.desy.tine.client;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import de.desy.tine.dataUtils.TDataType;

public class TLink {
	static final String[] ERRORS = {"success", "no such device or property", "server data unreadable"};
	public int devTimeout = 1000;
	private final String device, property;
	private final TDataType dout;
	private int lastError = 0;
	private Timer timer;

	public TLink(String device, String property, TDataType dout, TDataType din, short access) {
		this.device = device;
		this.property = property;
		this.dout = dout;
	}

	public synchronized int execute(int timeout, boolean wait) {
		Properties server = new Properties();
		try (FileReader in = new FileReader(System.getProperty("tine.server"))) {
			server.load(in);
			String value = server.getProperty(device + "/" + property);
			lastError = value == null ? -1 : 0;
			if (value != null)
				dout.setValue(value);
		} catch (IOException ex) {
			lastError = -2;
		}
		if (lastError != 0 && TLinkFactory.debugLevel > 0)
			System.out.println(device + "[" + property + "]: " + getError(lastError));
		return lastError;
	}

	/** Reads at once, then every interval on a timer thread, calling back after each read. */
	public int attach(short mode, TLinkCallback callback, int interval) {
		int sts = execute(devTimeout, true);
		if (sts < 0)
			return sts;
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				execute(devTimeout, true);
				callback.callback(TLink.this);
			}
		}, 0, interval);
		return 0;
	}

	public String getError(int status) {
		return ERRORS[-status];
	}
	public int getLastError() {
		return lastError;
	}
	public String getFullDeviceName() {
		return device;
	}
	public TDataType getOutputDataObject() {
		return dout;
	}
	public void close() {
		if (timer != null)
			timer.cancel();
	}
}
