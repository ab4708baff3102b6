/*
 * SAX handler for a Distance Matrix XML response that fills one ResponseDO with the origin and
 * destination addresses and with the distance and duration, each as a value and a text. The
 * duration and distance flags tell which parent a value or text tag belongs to. The status text
 * decides whether getData returns the result.
 */
package com.daldeto.cabdekho.parsers;

import android.util.Log;

import com.daldeto.cabdekho.objects.ResponseDO;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GoogleMapEstimatedTimeParser extends DefaultHandler 
{
	private ResponseDO responseDO;
	private String status = "";
	private String currentValue = "";
	private boolean isDuration = false;
	private boolean isDistance = false;
	
	public ResponseDO getData() 
	{
		Log.i("Google ETA Reponse Status", status);
		// Every status element overwrites status, so the last one parsed decides; the comparison
		// ignores case.
		return (status.equalsIgnoreCase("OK")) ? responseDO : null;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		currentValue = "";
		// The root DistanceMatrixResponse must open before any address, value or text tag, because
		// those write into responseDO.
		if (localName.equalsIgnoreCase("DistanceMatrixResponse"))
		{
			responseDO = new ResponseDO();
		} 
		else if (localName.equalsIgnoreCase("duration")) 
		{
			isDuration = true;
		}
		else if (localName.equalsIgnoreCase("distance")) 
		{
			isDistance = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("status"))
		{
			status = currentValue;
		}
		else if(localName.equalsIgnoreCase("origin_address"))
		{
			responseDO.SourceAddr = currentValue;
		}
		else if(localName.equalsIgnoreCase("destination_address"))
		{
			responseDO.DestAddr = currentValue;
		}
		else if(localName.equalsIgnoreCase("value") && isDistance)
		{
			responseDO.DistValue = currentValue;
		}
		else if(localName.equalsIgnoreCase("text") && isDistance)
		{
			responseDO.DistText = currentValue;
		}
		else if(localName.equalsIgnoreCase("value") && isDuration)
		{
			responseDO.TimeValue = currentValue;
		}
		else if(localName.equalsIgnoreCase("text") && isDuration)
		{
			responseDO.TimeText = currentValue;
		}
		else if(localName.equalsIgnoreCase("duration"))
		{
			isDuration = false;
		}
		else if(localName.equalsIgnoreCase("distance"))
		{
			isDistance = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)throws SAXException 
	{
		super.characters(ch, start, length);
		// A text may come in several chunks; startElement clears the value for each element.
		currentValue += new String(ch, start, length);
	}
}
