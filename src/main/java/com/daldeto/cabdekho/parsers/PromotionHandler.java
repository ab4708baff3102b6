/*
 * Reads a promotion result from a JSON reply at construction into a PromotionDO, which getData
 * returns.
 */
package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.objects.PromotionDO;
import com.daldeto.cabdekho.utilities.StringUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionHandler extends BaseHandler {
	String isValid;
	private boolean status;
	private PromotionDO promotionDO;

	public PromotionHandler(InputStream inputStream) {
		String strResponse = getStringFromInputStream(inputStream);
		try {
			JSONObject mainObj = new JSONObject(strResponse);
			if (mainObj.has("status")) {
				// The object exists only when status is present; if reason is then missing, the
				// exception leaves it with status set and reason null.
				promotionDO = new PromotionDO();
				promotionDO.status = StringUtils.getBoolean(mainObj.getString("status"));
				promotionDO.reason = mainObj.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public Object getData() {
		return (promotionDO != null) ? promotionDO : null;
	}

	@Override
	public Object getErrorData() {
		return null;
	}

}
