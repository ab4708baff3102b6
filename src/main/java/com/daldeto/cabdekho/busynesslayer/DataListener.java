/*
 * One callback serves every CommonBL call; answers are told apart by Response.method and carry
 * isError for failures.
 */
package com.daldeto.cabdekho.busynesslayer;

import com.daldeto.cabdekho.webaccess.Response;

/**
 * Receives the answer of a CommonBL call, on the UI thread.
 */
public interface DataListener {
	void dataRetreived(Response data);
}
