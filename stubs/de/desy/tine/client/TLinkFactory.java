// Stand-in for the link library's factory: keeps only the debug level (see README).
package de.desy.tine.client;

public class TLinkFactory {
	static int debugLevel = 0;

	public static void setOutputDebugLevel(int level) {
		debugLevel = level;
	}
}
