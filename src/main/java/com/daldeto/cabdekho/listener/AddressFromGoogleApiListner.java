/*
 * Callback pair for an address lookup: success passes the address text, failure a reason.
 */
package com.daldeto.cabdekho.listener;

public interface AddressFromGoogleApiListner 
{
	public void onSuccess(String address);
	
	public void onFailure(String reason);
}
