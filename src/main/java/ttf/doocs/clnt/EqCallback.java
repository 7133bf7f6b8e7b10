/*
 * Callback contract: receives an EqData result with the userDataObj its caller supplied.
 */
package ttf.doocs.clnt;

public interface EqCallback {
	public void dataCallback(EqData result, Object userDataObj);
}
