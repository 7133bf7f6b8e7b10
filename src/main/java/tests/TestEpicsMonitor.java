/*
 * Monitors each channel named on the command line for fifteen seconds, printing every update or
 * error through dataCallback. It then prints the monitor summary and cancels and destroys each
 * monitor before exiting.
 */
package tests;

import java.util.Arrays;

import ttf.doocs.clnt.EpicsMonitorItem;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

public class TestEpicsMonitor implements EqCallback {

	public static void main(String[] args) throws Throwable {
		EpicsMonitorItem[] items = new EpicsMonitorItem[args.length];
		for (int i = 0; i < args.length; i++) {
			items[i] = new EpicsMonitorItem();
			items[i].callBackFct = new TestEpicsMonitor();
			// The channel name serves as userDataObj, so each printed line starts with the channel
			// it came from.
			items[i].userDataObj = args[i];
			items[i].setMonitor(args[i]);
		}
		// Updates arrive on CA threads while main sleeps.
		Thread.sleep(15000);
		try {
			EpicsMonitorItem.print();
		} catch (IllegalStateException ex) {
			// Thrown for a channel that never connected.
			System.out.println("EPICS print: " + ex.getMessage());
		}
		for (EpicsMonitorItem item : items) {
			item.cancel();
			item.destroy();
		}
		System.exit(0);
	}

	@Override
	public void dataCallback(EqData result, Object userDataObj) {
		// Any nonzero code takes the error branch; values print only when the error is 0.
		if (result.getError() != 0)
			System.out.println(userDataObj + " error " + result.getError() + ": " + result.getErrorText());
		else
			System.out.println(userDataObj + " = " + Arrays.toString(result.getValues()));
	}
}
