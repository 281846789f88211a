/*
 * Defines the font-variant-position longhand: an inherited property with initial value normal,
 * accepting only normal, sub and super.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.keywords.Keywords;

public class FontVariantPosition extends CssValueParser {
	/**
	 * Static table shared by every instance; FontVariant.expand checks it last, so sub and super
	 * reach this longhand.
	 */
	private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();

	static {
		valueMap.put("normal", Keywords.NORMAL);
		valueMap.put("sub", Keywords.SUB);
		valueMap.put("super", Keywords.SUPER);
	}

	@Override
	public String getName() {
		return "font-variant-position";
	}

	@Override
	public PropertyId getPropertyId() {
		return PropertyId.FONT_VARIANT_POSITION;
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
