/*
 * Serves a memory channel test:ai holding 1.5 from an in-process Channel Access server and checks
 * an EpicsMonitorItem against it. It covers served and written values, cancel, destroy, reconnect
 * and server shutdown, plus Epics2Doocs element types. Each callback becomes a queued "name error
 * values" string, so tests compare updates in arrival order.
 */
package ttf.doocs.clnt;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cosylab.epics.caj.cas.util.DefaultServerImpl;
import com.cosylab.epics.caj.cas.util.MemoryProcessVariable;

import ioc.SoftIoc;

import gov.aps.jca.cas.ServerContext;
import gov.aps.jca.dbr.DBRType;
import gov.aps.jca.dbr.DBR_Double;
import gov.aps.jca.dbr.DBR_Int;
import gov.aps.jca.dbr.DBR_String;

public class EpicsMonitorItemTest {
	private final DefaultServerImpl server = new DefaultServerImpl();
	private final BlockingQueue<String> updates = new LinkedBlockingQueue<>();
	private final EpicsMonitorItem item = new EpicsMonitorItem();
	private ServerContext serverContext;
	private MemoryProcessVariable pv;

	@Before
	public void startServer() throws Exception {
		// The server starts before any DBR is made, since SoftIoc.start requires JCALibrary to
		// initialize DBR types first.
		serverContext = SoftIoc.start(server);
		pv = server.createMemoryProcessVariable("test:ai", DBRType.DOUBLE, new double[] {1.5});
		item.callBackFct = (result, userDataObj) -> updates.add(userDataObj + " " + result.getError() + " " + Arrays.toString(result.getValues()));
		item.userDataObj = "test:ai";
	}

	@After
	public void stopServer() throws Exception {
		item.destroy();
		serverContext.dispose();
	}

	/**
	 * Returns null when nothing arrives within 5 seconds, which the following assertEquals reports
	 * as a mismatch.
	 */
	private String next() throws InterruptedException {
		return updates.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void monitorDeliversServedAndWrittenValues() throws Exception {
		assertEquals(1, item.setMonitor("test:ai"));
		assertEquals("test:ai 0 [1.5]", next());
		pv.write(new DBR_Double(new double[] {2.5}), null);
		assertEquals("test:ai 0 [2.5]", next());
	}

	@Test
	public void connectionPaths() throws Exception {
		// After cancel no update arrives.
		item.setMonitor("test:ai");
		assertEquals("test:ai 0 [1.5]", next());
		item.cancel();
		pv.write(new DBR_Double(new double[] {2.5}), null);
		assertNull(updates.poll(1, TimeUnit.SECONDS));
		// destroy reports the disconnect; a new setMonitor connects again.
		item.destroy();
		// The value is still 1.5, not the 2.5 written after cancel, because no update reached the
		// item in between.
		assertEquals("test:ai 1234 [1.5]", next());
		assertEquals(1, item.setMonitor("test:ai"));
		// Reconnecting delivers the channel's current value, the 2.5 written while the monitor was
		// cancelled.
		assertEquals("test:ai 0 [2.5]", next());
		// The server going away reaches the callback as error 1234.
		serverContext.destroy();
		assertEquals("test:ai 1234 [2.5]", next());
	}

	@Test
	public void epics2DoocsKeepsTypesAndElements() {
		EqData data = new EqData();
		EqCall.Epics2Doocs(data, new DBR_String(new String[] {"on"}));
		assertArrayEquals(new Object[] {"on"}, data.getValues());
		EqCall.Epics2Doocs(data, new DBR_Int(new int[] {1, 2, 3}));
		// Integer elements come back boxed as Integer, so they equal the autoboxed 1, 2, 3.
		assertArrayEquals(new Object[] {1, 2, 3}, data.getValues());
	}
}
