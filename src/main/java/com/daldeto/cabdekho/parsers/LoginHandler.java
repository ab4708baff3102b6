/*
 * Reads the LoginResult string from a JSON reply at construction and returns it from getData; a
 * malformed reply or a missing key leaves it null.
 */
package com.daldeto.cabdekho.parsers;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BaseHandler {
	String isValid;

	public LoginHandler(InputStream inputStream) {
		String strResponse = getStringFromInputStream(inputStream);
		try {
			JSONObject mainObj = new JSONObject(strResponse);
			isValid = mainObj.getString("LoginResult");

		} catch (JSONException e) {
			e.printStackTrace();
		}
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
