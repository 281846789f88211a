/*
 * Element for XSL-FO output that reports the "fo" prefix and the XSL-FO namespace from its
 * overridden getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

public class XslFoElement extends XmlWordElement
{
	public String getPrefix()
	{
		return "fo";
	}

	public String getNs()
	{
		return "http://www.w3.org/1999/XSL/Format";
	}

	public XslFoElement(String name, IXmlWordProperties properties)
	{
		super(name, properties);
	}

	/**
	 * The prefix passed here is stored, but getPrefix still returns "fo"; getNs1 is not overridden
	 * and reads the inherited namespace field.
	 */
	public XslFoElement(String prefix, String name, IXmlWordProperties properties)
	{
		super(prefix, name, properties);
	}

	public XslFoElement(String name, String value)
	{
		super(name, value);
	}

	public XslFoElement(String name, EnumBase value)
	{
		super(name, value);
	}
	public XslFoElement(String name, boolean value)
	{
		super(name, value);
	}
}
