package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssMappedProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * CSS3 Speech Module property "rest-before" implementation.
 */
public class RestBeforeProperty extends CssMappedProperty
{
	/**
	 * Same six keywords as rest-after, held in a separate table built once when the class loads.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

	static
	{
		keywordValues.put("none", Keywords.none);
		keywordValues.put("x-weak", Keywords.xWeak);
		keywordValues.put("weak", Keywords.weak);
		keywordValues.put("medium", Keywords.medium);
		keywordValues.put("strong", Keywords.strong);
		keywordValues.put("x-strong", Keywords.xStrong);
	}

	/**
	 * Returns the name of this property.
	 *
	 * @return the name of this property
	 */
	@Override
	public String getName()
	{
		return "rest-before";
	}

	/**
	 * Returns the kind of this CSS value.
	 *
	 * @return the kind of this CSS value
	 */
	@Override
	public CssPropertyKind getValueKind()
	{
		return CssPropertyKind.restBefore;
	}

	/**
	 * Returns true if this property is inherited.
	 *
	 * @return true if this property is inherited
	 */
	@Override
	public boolean isInherited()
	{
		// Not inherited. The "rest" shorthand writes this property from its first component.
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
		// Starts as "none", the same object as that table entry.
		return Keywords.none;
	}

	@Override
	public KeywordMap<CssValue> getKeywordValues()
	{
		// This is the shared static table, not a copy.
		return keywordValues;
	}
}
