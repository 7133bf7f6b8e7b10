// Stand-in for the link library's data object: the value last read, as text (see README).
package de.desy.tine.dataUtils;

public class TDataType {
	private final short format;
	private String value = "";

	public TDataType(int size, short format) {
		this.format = format;
	}
	public short getFormat() {
		return format;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public String toString() {
		return value;
	}
}
