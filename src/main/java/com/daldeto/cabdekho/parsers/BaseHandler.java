/*
 * Common base for response parsers: a factory maps each ServiceMethods value to its handler, and
 * each handler exposes its results through getData and getErrorData. It extends the SAX
 * DefaultHandler, so XML handlers can override the SAX callbacks, while JSON handlers read the
 * whole stream with getStringFromInputStream. The sb2 helpers turn a StringBuffer of element text
 * into typed values; on failure they log and fall back to an empty string, 0 or false.
 */
package com.daldeto.cabdekho.parsers;

import android.util.Log;

import com.daldeto.cabdekho.utilities.StringUtils;
import com.daldeto.cabdekho.webaccess.ServiceMethods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler extends DefaultHandler {
	public String currentValue = "";
	public Boolean currentElement = false;

	public abstract Object getData();

	public abstract Object getErrorData();

	/**
	 * Returns null for any method without a case. Handlers that are given inputStream, such as
	 * AllCabsHandler, parse during construction, so the stream is used up by the time this
	 * returns. BrandsHandler takes no stream and is filled only through its SAX callbacks.
	 */
	public static BaseHandler getParser(ServiceMethods wsMethod,
			InputStream inputStream) {
		BaseHandler saxParserService = null;
		switch (wsMethod) {
		case WS_GET_ITEMS:
			saxParserService = new ItemDetailsHandler();
			break;
		case WS_GET_BRANDS:
			saxParserService = new BrandsHandler();
			break;
		case WS_GET_ALL_CABS:
			saxParserService = new AllCabsHandler(inputStream);
			break;
		case WS_CHECK_LOGIN:
			saxParserService = new LoginHandler(inputStream);
			break;
		case WS_GET_NEAR_BY_PLACES:
			saxParserService = new NearBySearchItesmHandler(inputStream);
			break;
		case WS_GET_NEAR_BY_UBER:
			saxParserService = new NearByUberParser(inputStream);
			break;
		case WS_GET_NEAR_BY_UBER_SURGE:
			saxParserService = new NearByUberSurgeParser(inputStream);
			break;
		case WS_PROMOTION_API:
			saxParserService = new PromotionHandler(inputStream);
			break;
		case WS_GET_NEAR_BY_TFS:
			saxParserService = new NearByTFSParser(inputStream);
			break;
		case WS_GET_NEAR_BY_OLA:
			saxParserService = new NearByOLAParser(inputStream);
			break;
		case WS_POST_GCM_KEY:
			saxParserService = new PostGCMKeyToServerHandler(inputStream);
			break;

		default:
			break;
		}
		return saxParserService;
	}

	public String sb2String(StringBuffer sb) {
		String strReturn = null;
		try {
			// A null buffer gives an empty string rather than null.
			strReturn = (sb == null) ? "" : sb.toString();
		} catch (Exception e) {
			Log.e(getClass().getName(), "sb2String exception:" + e.getMessage());
		}
		return strReturn;
	}

	public int sb2Int(StringBuffer sb) {
		int nReturn = 0;
		// Null or unparsable text yields 0, so a real 0 and a failure look alike to the caller.
		if (sb != null) {
			try {
				nReturn = StringUtils.getInt(sb.toString());
			} catch (Exception e) {
				Log.e(getClass().getName(), "sb2Int exception:" + e.getMessage());
			}
		}
		return nReturn;
	}

	public long sb2Long(StringBuffer sb) {
		long nReturn = 0;
		if (sb != null) {
			try {
				// Long.parseLong rejects decimals, so "12.5" logs an error and returns 0.
				nReturn = Long.parseLong(sb.toString());
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"sb2Long exception:" + e.getMessage());
			}
		}
		return nReturn;
	}

	public float sb2Float(StringBuffer sb) {
		float nReturn = 0;
		if (sb != null) {
			try {
				nReturn = Float.parseFloat(sb.toString());
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"sb2Float exception:" + e.getMessage());
			}
		}
		return nReturn;
	}

	public double sb2Double(StringBuffer sb) {
		double nReturn = 0;
		if (sb != null) {
			try {
				nReturn = Double.parseDouble(sb.toString());
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"sb2Long exception:" + e.getMessage());
			}
		}

		return nReturn;

	}

	public boolean sb2Boolean(StringBuffer sb) {
		boolean bReturn = false;
		if (sb != null) {
			if (sb.length() > 0) {
				try {
					// Only "true" in any letter case gives true; "1" or "yes" give false.
					bReturn = sb.toString().equalsIgnoreCase("true");
				} catch (Exception e) {
					Log.e(getClass().getName(),
							"sb2Boolean exception:" + e.getMessage());
				}
			}
		}
		return bReturn;
	}

	public static String getStringFromInputStream(InputStream is) {
		String strOutput = "";
		BufferedReader br = null;
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				// InputStreamReader here decodes with the platform default charset.
				br = new BufferedReader(new InputStreamReader(is));
				// readLine strips line breaks, so "a\nb" becomes "ab". A read error keeps whatever
				// was read before it, and a null stream gives an empty string.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						// Closing the reader also closes the caller's stream.
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			strOutput = sb.toString();
		}
		return strOutput;
	}
}
