// Stand-in for the link library's callback interface (see README).
package de.desy.tine.client;

public interface TLinkCallback {
	public void callback(TLink link);
}
