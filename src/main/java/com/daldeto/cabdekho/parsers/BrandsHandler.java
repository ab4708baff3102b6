/*
 * SAX handler that collects Brand elements into a vector of BrandDO. The text of each id, icon,
 * name, summary and type child is copied into the current brand, which is added to the vector when
 * its Brand tag closes.
 */
package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.objects.BrandDO;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BrandsHandler extends BaseHandler
{
	boolean CurrentElement=false;
	private BrandDO brandDo;
	private Vector<BrandDO> vecBrands ;
	private String val = "";
	StringBuffer sb;
	@Override
    public void startElement(String uri,String localName,String qName, Attributes attributes) throws SAXException
	{
		CurrentElement = true;
		// Tags are matched by localName ignoring case, and SAX fills localName only when the
		// parser is namespace-aware.
		if (localName.equalsIgnoreCase("Brands")) 
		{
			vecBrands = new Vector<BrandDO>();
		}
		else if (localName.equalsIgnoreCase("Brand")) 
		{
			brandDo = new BrandDO();
		}
		// Every start tag resets the buffer, so at an end tag sb holds only the text since the
		// latest start tag, which is the text of a leaf element.
		sb = new StringBuffer();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		CurrentElement=false;
		if (localName.equalsIgnoreCase("id")) 
		{
			brandDo.id = sb2String(sb);
		}
		else if (localName.equalsIgnoreCase("icon")) 
		{
			brandDo.icon = sb2String(sb);
		}
		else if (localName.equalsIgnoreCase("name")) 
		{
			brandDo.name = sb2String(sb);
		}
		else if (localName.equalsIgnoreCase("summary")) 
		{
			brandDo.summary = sb2String(sb);
		}
		else if (localName.equalsIgnoreCase("type")) 
		{
			brandDo.type = sb2String(sb);
		}
		else if (localName.equalsIgnoreCase("Brand")) 
		{
			vecBrands.add(brandDo);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException
	{
		sb.append(ch, start, length);
	}
	@Override
	public  Object getData()
	{
		// An empty list and a missing Brands element both give null.
		return (vecBrands != null && vecBrands.size() > 0) ? vecBrands : null;
	}
	@Override
	public Object getErrorData() {
		return null;
	}
}
