/*
 * Turns a SAX stream of an item list into one ItemDetailstDO. startElement opens a fresh text
 * buffer and creates the result, list or item object as its element begins. characters fills the
 * buffer, and endElement copies the text into the matching field or, when an item or the list
 * closes, stores that object. The fields carry this state between callbacks, so GetAllItemsResult,
 * Items and ItemDco must each open before any of their child elements close.
 */
package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.objects.ItemDO;
import com.daldeto.cabdekho.objects.ItemDetailstDO;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ItemDetailsHandler extends BaseHandler {
	StringBuffer buffer = null;

	ItemDetailstDO itemDetailstDO = null;
	Vector<ItemDO> vecItemDOs = null;
	ItemDO itemDO = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The buffer is reset on every start tag, so at a leaf's end tag it holds only that leaf's
		// text.
		buffer = new StringBuffer();
		if (localName.equalsIgnoreCase("GetAllItemsResult")) {
			itemDetailstDO = new ItemDetailstDO();
		} else if (localName.equalsIgnoreCase("Items")) {
			vecItemDOs = new Vector<ItemDO>();
		} else if (localName.equalsIgnoreCase("ItemDco")) {
			itemDO = new ItemDO();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("Status")) {
			itemDetailstDO.Status = buffer.toString();
		} else if (localName.equalsIgnoreCase("CurrentTime")) {
			itemDetailstDO.CurrentTime = buffer.toString();
		} else if (localName.equalsIgnoreCase("Count")) {
			// An empty or non-numeric Count makes Integer.parseInt throw NumberFormatException out
			// of the parse.
			itemDetailstDO.Count = Integer.parseInt(buffer.toString());
		} else if (localName.equalsIgnoreCase("ItemCode")) {
			itemDO.ItemCode = buffer.toString();
		} else if (localName.equalsIgnoreCase("ItemDesc")) {
			itemDO.ItemDesc = buffer.toString();
		} else if (localName.equalsIgnoreCase("GroupId")) {
			itemDO.GroupId = buffer.toString();
		} else if (localName.equalsIgnoreCase("CompanyId")) {
			itemDO.CompanyId = sb2Int(buffer);
		} else if (localName.equalsIgnoreCase("Category")) {
			itemDO.Category = buffer.toString();
		} else if (localName.equalsIgnoreCase("Brand")) {
			itemDO.Brand = buffer.toString();
		} else if (localName.equalsIgnoreCase("UnitPerCase")) {
			itemDO.UnitPerCase = sb2Int(buffer);
		} else if (localName.equalsIgnoreCase("PricingKey")) {
			itemDO.PricingKey = buffer.toString();
		}

		else if (localName.equalsIgnoreCase("ItemDco")) {
			vecItemDOs.add(itemDO);
		} else if (localName.equalsIgnoreCase("Items")) {
			// Vector.clone copies the list but not its elements, so the result shares its ItemDO
			// objects with vecItemDOs.
			itemDetailstDO.vecItemDOs = (Vector<ItemDO>) vecItemDOs.clone();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		this.buffer.append(ch, start, length);

	}

	@Override
	public Object getData() {
		return (itemDetailstDO != null) ? itemDetailstDO : null;
	}

	@Override
	public Object getErrorData() {
		return null;
	}
}
