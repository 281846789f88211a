/*
 * Defines the writing-mode property, which is inherited and defaults to horizontal-tb. Its keyword
 * map accepts the five current mode names plus six older names: lr, lr-tb, rl, rl-tb, tb and
 * tb-rl. Resolution matches the value's CSS text against a separate name index of those six older
 * names and maps each to a current value. Values not found in the index are resolved by the
 * superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;

public class WritingModeProperty extends StrictNamedValueParser
{
	/**
	 * Order matters because resolveValue switches on the position in this list. Positions 0 to 3
	 * must stay the horizontal names and positions 4 and 5 the vertical ones.
	 */
	private static final NameIndex modeNames = new NameIndex("lr", "lr-tb", "rl", "rl-tb", "tb", "tb-rl");
	private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);
	static
	{
		valueMap.add("horizontal-tb", CSSKeywords.CssIdentifiers.HORIZONTAL_TB);
		valueMap.add("vertical-rl", CSSKeywords.CssIdentifiers.VERTICAL_RL);
		valueMap.add("vertical-lr", CSSKeywords.CssIdentifiers.VERTICAL_LR);
		valueMap.add("sideways-rl", CSSKeywords.CssIdentifiers.SIDEWAYS_RL);
		valueMap.add("sideways-lr", CSSKeywords.CssIdentifiers.SIDEWAYS_LR);
		valueMap.add("lr", CSSKeywords.CssIdentifiers.LR);
		valueMap.add("lr-tb", CSSKeywords.CssIdentifiers.LR_TB);
		valueMap.add("rl", CSSKeywords.CssIdentifiers.RL);
		valueMap.add("rl-tb", CSSKeywords.CssIdentifiers.RL_TB);
		valueMap.add("tb", CSSKeywords.CssIdentifiers.TB);
		valueMap.add("tb-rl", CSSKeywords.CssIdentifiers.TB_RL);
	}

	@Override
	public String getName()
	{
		return "writing-mode";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.WRITING_MODE;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.HORIZONTAL_TB;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return valueMap;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudo,
			StyleDeclarationBase style, CSSValue value, int specificity)
	{
		// For example, CSS text "tb-rl" gives index 5 and resolves to vertical-rl, while
		// "vertical-lr" is not in the index and falls through to super. The value must be
		// non-null, since getCSSText is called on it before any check.
		switch (modeNames.indexOf(value.getCSSText()))
		{
		// lr, lr-tb, rl and rl-tb are treated as horizontal-tb; tb and tb-rl as vertical-rl
			case 0:
			case 1:
			case 2:
			case 3:
				return CSSKeywords.CssIdentifiers.HORIZONTAL_TB;
			case 4:
			case 5:
				return CSSKeywords.CssIdentifiers.VERTICAL_RL;
		}
		return super.resolveValue(element, resolver, pseudo, style, value, specificity);
	}

	/**
	 * Initializes a new instance of the {@link WritingModeProperty} class.
	 */
	public WritingModeProperty()
	{
	}
}
