/*
 * Shared monitor fields: callback, its user object, an EqData result and a status flag.
 */
package ttf.doocs.clnt;

//---------------  MonitorItem definition --------------------
public class MonitorItem {
	public EqCallback callBackFct = null;
	public Object userDataObj = null;
	public EqData result = new EqData();
	public boolean statusOK = true;
}
