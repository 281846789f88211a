/*
 * Defines the font-variant-east-asian longhand: an inherited property with initial value normal
 * and ten accepted keywords, covering the jis variants, simplified and traditional forms, widths
 * and ruby.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.keywords.Keywords;

public class FontVariantEastAsian extends CssValueParser {
	/**
	 * Static table shared by every instance; FontVariant.expand reads it through getKeywords, so
	 * any keyword listed here is routed from the shorthand to this longhand.
	 */
	private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();

	static {
		valueMap.put("normal", Keywords.NORMAL);
		valueMap.put("jis78", Keywords.JIS78);
		valueMap.put("jis83", Keywords.JIS83);
		valueMap.put("jis90", Keywords.JIS90);
		valueMap.put("jis04", Keywords.JIS04);
		valueMap.put("simplified", Keywords.SIMPLIFIED);
		valueMap.put("traditional", Keywords.TRADITIONAL);
		valueMap.put("full-width", Keywords.FULL_WIDTH);
		valueMap.put("proportional-width", Keywords.PROPORTIONAL_WIDTH);
		valueMap.put("ruby", Keywords.RUBY);
	}

	@Override
	public String getName() {
		return "font-variant-east-asian";
	}

	@Override
	public PropertyId getPropertyId() {
		return PropertyId.FONT_VARIANT_EAST_ASIAN;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CssValue getInitialValue() {
		return Keywords.NORMAL;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return valueMap;
	}
}
