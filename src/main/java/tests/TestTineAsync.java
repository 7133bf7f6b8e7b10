/*
 * Runs a standalone check of asynchronous TINE link delivery. main builds a large output buffer
 * and opens one link to a fixed device property. It attaches the second instance of this class as
 * the listener, runs one synchronous execute, and then sleeps about twenty seconds so callbacks
 * can print before it closes the link and exits. Each callback prints the link name, the last
 * error, the data format and the link's devTimeout, tagged with the listener's instance number.
 */
package tests;

import de.desy.tine.client.TLink;
import de.desy.tine.client.TLinkCallback;
import de.desy.tine.client.TLinkFactory;
import de.desy.tine.dataUtils.TDataType;
import de.desy.tine.histUtils.THistorySource;
import de.desy.tine.types.FLTINT;

public class TestTineAsync implements TLinkCallback {
	static TLink lnk = null;
	static TDataType dout = null;
	/**
	 * Two instances with different instN let printed callbacks show which listener received them;
	 * main attaches only instance2.
	 */
	static TestTineAsync instance  = new TestTineAsync(1);
	static TestTineAsync instance2 = new TestTineAsync(2);
	/**
	 * volatile so increments made in callback are visible to any other thread reading the counter.
	 */
	volatile int count = 0;
	private int instN;
	
	
	TestTineAsync(int i){
		instN = i;
	}

	public static void main(String[] args) throws Throwable {
		TLinkFactory.setOutputDebugLevel(3);
		THistorySource hSource = new THistorySource();
		
		FLTINT hst[] = new FLTINT[500];
		double stop = System.currentTimeMillis()/1000.0;
		double start= stop - 86400.0;
		
		dout = new TDataType(64000, (short)254);
		
	    TLink dev = new TLink("/PETRA/NEG.STROMKREISE/OL151.6-OL129.3", "CPrtHigh", dout, null, (short)1);
		int sts;
		  // Registers instance2 so incoming data is delivered through callback; the returned
		  // status is only checked after execute has run.
		  sts = dev.attach((short)3, instance2, 1000);
		int cc = dev.execute(500,true);
		dev.getError(cc);
		if(sts < 0) {
			dev.close();
		}
		// The sleeps keep the JVM alive so asynchronous callbacks can still arrive before close
		// and System.exit end the process.
		Thread.sleep(10000);
		System.out.println("This is the END");
		Thread.sleep(10000);
		dev.close();
		System.exit(0);
	}
	
	@Override
	public void callback(TLink link) {
		System.out.println("Callback: " + link.getFullDeviceName() + " :" + link.getLastError());
		TDataType ldout = link.getOutputDataObject();
		String tmp = ldout.toString();
		// The length check keeps substring(0,1) from throwing on an empty data string.
		if(tmp != null && tmp.length()>0)
			System.out.println(instN + " -> " + ldout.toString().substring(0,1) +"; ID=" + link.devTimeout + "; format=" + ldout.getFormat());
		else
			System.out.println(instN + " -> " + "; ID=" + link.devTimeout + "; format=" + ldout.getFormat());
		count++;
	}

}
