/*
 * Turns a JSON cab-pricing response into a ResultDo, parsing eagerly in the constructor so that
 * getData only returns the stored result. The whole stream is first read into a string. A distance
 * field and a pricing array of cabs are then copied into CabDo objects, each carrying its fare
 * types and any offers.
 */
package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.objects.CabDo;
import com.daldeto.cabdekho.objects.CabSubTypeDo;
import com.daldeto.cabdekho.objects.OfferDo;
import com.daldeto.cabdekho.objects.ResultDo;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCabsHandler extends BaseHandler
{
	private ResultDo resultDo;
	String isValid;
	public AllCabsHandler(InputStream input) 
	{
		// The stream is fully consumed here. An empty or unreadable stream gives a string that
		// fails JSON parsing and leaves resultDo null.
		String strResponse = getStringFromInputStream(input);
		try 
		{
			JSONObject mainObj = new JSONObject(strResponse);
			// Without a distance key no ResultDo is built, so getData returns null and any pricing
			// array is ignored.
			if(mainObj.has("distance"))
			{
				resultDo = new ResultDo();
				resultDo.distance = mainObj.getString("distance");
				if(mainObj.has("pricing"))
				{
					JSONArray cabsArray = mainObj.getJSONArray("pricing");
					for(int i=0;i<cabsArray.length();i++)
					{
						CabDo cabDo = new CabDo();
						JSONObject cabOject = cabsArray.getJSONObject(i);
						cabDo.tittle = cabOject.getString("title");
						cabDo.weblink = cabOject.getString("link");
						cabDo.iconLink = cabOject.getString("image");
						cabDo.contactnumber = cabOject.getString("phone");
						// The title, link, image, phone and types keys are required. A missing one
						// throws JSONException, which ends parsing; the cabs already added are
						// kept and the partly read cab is dropped.
						JSONArray subCabTypesArray = cabOject.getJSONArray("types");
						int j=0;
						for(j=0;j<subCabTypesArray.length();j++)
						{
							CabSubTypeDo cabSubTypeDo = new CabSubTypeDo();
							JSONObject cabSubType = subCabTypesArray.getJSONObject(j);
							cabSubTypeDo.type = cabSubType.getString("type");
							cabSubTypeDo.price = cabSubType.getString("price");
							cabDo.vecTypes.add(cabSubTypeDo);
						}

						// Offers are optional per cab, and a cab without them keeps an empty
						// vecOffers.
						if (cabOject.has("offers")) 
						{
							JSONArray subOffersArray = cabOject.getJSONArray("offers");
							for (j = 0; j < subOffersArray.length(); j++) 
							{
								OfferDo offerDo = new OfferDo();
								JSONObject cabOffer = subOffersArray.getJSONObject(j);
								offerDo.offer = cabOffer.getString("offer");
								offerDo.promocode = cabOffer.getString("coupon");
								cabDo.vecOffers.add(offerDo);
							}
						}

						resultDo.vecCabs.add(cabDo);
					}
				}
			}
		} 
		catch (JSONException e) 
		{			
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() 
	{
		return (resultDo != null) ? resultDo : null;
	}
	@Override
	public Object getErrorData() {
		return null;
	}
	
}
