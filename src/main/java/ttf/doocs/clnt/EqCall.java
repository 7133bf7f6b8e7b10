package ttf.doocs.clnt;

import java.lang.reflect.Array;

import gov.aps.jca.CAException;
import gov.aps.jca.Context;
import gov.aps.jca.JCALibrary;
import gov.aps.jca.dbr.DBR;

//---------------  EqCall definition --------------------
public class EqCall {
	public static Context context;

	static {
		try {
			context = JCALibrary.getInstance().createContext(JCALibrary.CHANNEL_ACCESS_JAVA);
		} catch (CAException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	/**
	 * Copies every element of the DBR into data: double and float as Double, the integer types
	 * and enum as Integer, string as String.
	 */
	public static void Epics2Doocs(EqData data, DBR dbr) {
		Object[] values = new Object[dbr.getCount()];
		for (int i = 0; i < values.length; i++) {
			Object v = Array.get(dbr.getValue(), i);
			if (dbr.isDOUBLE() || dbr.isFLOAT())
				v = ((Number) v).doubleValue();
			else if (v instanceof Number)
				v = ((Number) v).intValue();
			values[i] = v;
		}
		data.setValues(values);
	}
}
