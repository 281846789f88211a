/*
 * Digest method element with no attributes of its own; binding passes the node to the context's
 * getText before the base attribute binding.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class DigestMethod extends ContentElement2
{

	@Override
	void bindAttributes(ParseContext context, XmlNode2 xmlNode)
	{
		context.getText(xmlNode);
		super.bindAttributes(context, xmlNode);
	}

	@Override
	ContentElement2 newElement()
	{
		return new DigestMethod();
	}

	static String digestMethodName()
	{
		return "digestMethod";
	}

	@Override
	String getElementName()
	{
		return digestMethodName();
	}
}
