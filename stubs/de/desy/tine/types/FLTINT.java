// Stand-in for the link library's float-int pair, only created by its caller (see README).
package de.desy.tine.types;

public class FLTINT {
}
