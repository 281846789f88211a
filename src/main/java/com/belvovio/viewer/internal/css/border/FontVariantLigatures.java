/*
 * Defines the font-variant-ligatures longhand: an inherited property with initial value normal,
 * accepting normal, none and four on/off keyword pairs for common, discretionary, historical and
 * contextual ligatures.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.keywords.Keywords;

public class FontVariantLigatures extends CssValueParser {
	/**
	 * Static table shared by every instance; FontVariant.expand reads it through getKeywords.
	 * Because "none" appears in no other longhand map, the shorthand sends it here alone.
	 */
	private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();

	static {
		valueMap.put("normal", Keywords.NORMAL);
		valueMap.put("none", Keywords.NONE);
		valueMap.put("common-ligatures", Keywords.COMMON_LIGATURES);
		valueMap.put("no-common-ligatures", Keywords.NO_COMMON_LIGATURES);
		valueMap.put("discretionary-ligatures", Keywords.DISCRETIONARY_LIGATURES);
		valueMap.put("no-discretionary-ligatures", Keywords.NO_DISCRETIONARY_LIGATURES);
		valueMap.put("historical-ligatures", Keywords.HISTORICAL_LIGATURES);
		valueMap.put("no-historical-ligatures", Keywords.NO_HISTORICAL_LIGATURES);
		valueMap.put("contextual", Keywords.CONTEXTUAL);
		valueMap.put("no-contextual", Keywords.NO_CONTEXTUAL);
	}

	@Override
	public String getName() {
		return "font-variant-ligatures";
	}

	@Override
	public PropertyId getPropertyId() {
		return PropertyId.FONT_VARIANT_LIGATURES;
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
