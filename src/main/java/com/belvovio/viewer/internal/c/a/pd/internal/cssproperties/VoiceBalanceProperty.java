/*
 * Defines the voice-balance property, which is inherited and defaults to center. Its five
 * keywords, left, center, right, leftwards and rightwards, are registered for the fallback named
 * value parser superclass. Parsing and resolution are inherited unchanged, so input that is not
 * one of these keywords is handled by whatever the superclass does with it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;

public class VoiceBalanceProperty extends FallbackNamedValueParser
{
	/**
	 * One map, built in the static initializer and shared by all instances through getNamedValues.
	 */
	private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);
	static
	{
		valueMap.add("left", CSSKeywords.CssIdentifiers.LEFT);
		valueMap.add("center", CSSKeywords.CssIdentifiers.CENTER);
		valueMap.add("right", CSSKeywords.CssIdentifiers.RIGHT);
		valueMap.add("leftwards", CSSKeywords.CssIdentifiers.LEFTWARDS);
		valueMap.add("rightwards", CSSKeywords.CssIdentifiers.RIGHTWARDS);
	}

	@Override
	public String getName()
	{
		return "voice-balance";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.VOICE_BALANCE;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.CENTER;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return valueMap;
	}

	/**
	 * Initializes a new instance of the {@link VoiceBalanceProperty} class.
	 */
	public VoiceBalanceProperty()
	{
	}
}
