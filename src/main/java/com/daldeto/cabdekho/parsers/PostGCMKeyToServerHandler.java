/*
 * Reads the status and message strings from a JSON reply at construction; getData returns only the
 * status. Status is read first, so a reply lacking message still keeps its status, while malformed
 * JSON leaves both null.
 */
package com.daldeto.cabdekho.parsers;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PostGCMKeyToServerHandler extends BaseHandler {

	String status;
	String message;

	public PostGCMKeyToServerHandler(InputStream inputStream) {
		String strResponse = getStringFromInputStream(inputStream);
		try {
			JSONObject mainObj = new JSONObject(strResponse);
			status = mainObj.getString("status");
			message = mainObj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {
		return (status != null) ? status : null;
	}

	@Override
	public Object getErrorData() {
		return null;
	}
}
