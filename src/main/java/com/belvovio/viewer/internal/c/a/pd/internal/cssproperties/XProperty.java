/*
 * Defines the non-inherited x property as a numeric unit property whose default is the DEFAULT_X
 * keyword constant. The class overrides only its name, property id, inheritance flag and default,
 * so parsing and resolution are left entirely to the NumericUnitParser superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;

public class XProperty extends NumericUnitParser
{
	@Override
	public String getName()
	{
		return "x";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.X;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.DEFAULT_X;
	}

	public XProperty()
	{
	}
}
