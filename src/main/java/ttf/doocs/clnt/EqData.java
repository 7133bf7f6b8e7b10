/*
 * Holds one result: an error code, its text and the element values; error 0 with empty text and no
 * values is the starting state.
 */
package ttf.doocs.clnt;

//---------------  EqData definition --------------------
public class EqData {
	private int error = 0;
	private String errorText = "";
	// Double, Integer or String, one element per channel element.
	private Object[] values = new Object[0];

	/**
	 * Sets the code and resets any earlier text to empty.
	 */
	public void error(int error) {
		error(error, "");
	}
	public void error(int error, String errorText) {
		this.error = error;
		this.errorText = errorText;
	}
	public int getError() {
		return error;
	}
	public String getErrorText() {
		return errorText;
	}
	public Object[] getValues() {
		return values;
	}
	public void setValues(Object[] values) {
		this.values = values;
	}
}
