/*
 * Reads the LoginResult string from a JSON reply at construction, the same way LoginHandler does,
 * and returns it from getData.
 */
package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.objects.NearCabDO;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NearByCabParser extends BaseHandler {
	String isValid;

	public NearByCabParser(InputStream inputStream) {
		String strResponse = getStringFromInputStream(inputStream);
		try {
			JSONObject mainObj = new JSONObject(strResponse);
			isValid = mainObj.getString("LoginResult");
		} catch (JSONException e) {
			// Malformed JSON or a missing LoginResult key ends up here and leaves isValid null, so
			// getData returns null.
			e.printStackTrace();
		}
	}

	public static NearCabDO getOlaData() {
		return null;
	}

	public static NearCabDO getMeruData() {
		return null;
	}

	public static NearCabDO getTaxiForSureData() {
		return null;
	}

	public static NearCabDO getUberData() {
		return null;
	}

	@Override
	public Object getData() {
		return (isValid != null) ? isValid : null;
	}

	@Override
	public Object getErrorData() {
		return null;
	}
}
