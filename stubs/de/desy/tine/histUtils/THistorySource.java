// Stand-in for the link library's history source, only created by its caller (see README).
package de.desy.tine.histUtils;

public class THistorySource {
}
