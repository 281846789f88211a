package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * CSS "position" property implementation.
 */
public class PositionProperty extends IdentifierValueParser
{
	/**
	 * The four identifiers this property accepts. The table is built once when the class loads and
	 * shared by all instances.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

	static
	{
		keywordValues.put("static", Keywords.staticValue);
		keywordValues.put("relative", Keywords.relativeValue);
		keywordValues.put("absolute", Keywords.absoluteValue);
		keywordValues.put("fixed", Keywords.fixed);
	}

	/**
	 * Returns the name of this property.
	 *
	 * @return the name of this property
	 */
	@Override
	public String getName()
	{
		return "position";
	}

	/**
	 * Returns the kind of this value.
	 *
	 * @return the kind of this value
	 */
	@Override
	public CssPropertyKind getValueKind()
	{
		return CssPropertyKind.position;
	}

	/**
	 * Returns true if this property is inherited.
	 *
	 * @return true if this property is inherited
	 */
	@Override
	public boolean isInherited()
	{
		// Not inherited, so a child element starts from the initial value.
		return false;
	}

	/**
	 * Returns the initial value of this property.
	 *
	 * @return the initial value of this property
	 */
	@Override
	public CssValue getInitialValue()
	{
		// The same shared object as the "static" entry, returned bare rather than wrapped in a
		// list.
		return Keywords.staticValue;
	}

	@Override
	public KeywordMap<CssValue> getKeywordValues()
	{
		return keywordValues;
	}
}
