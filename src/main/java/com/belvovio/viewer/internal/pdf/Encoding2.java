/*
 * Encoding element registered under the name encoding. It can be cloned through newElement, but
 * binding it from an XML node always throws NotSupportedException4.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

/**
 * Represents content element,from xfa:template
 * 
 */
class Encoding2 extends ContentElement2
{
	/**
	 * Binding attributes is not supported for this element.
	 */
	@Override
	void bindAttributes(ParseContext context, XmlNode2 xmlNode)
	{
		throw new NotSupportedException4();
	}

	@Override
	ContentElement2 newElement()
	{
		return new Encoding2();
	}

	static String encodingName()
	{
		// This is the name under which the factory's main table stores this prototype.
		return "encoding";
	}

	@Override
	String getElementName()
	{
		return encodingName();
	}
}
