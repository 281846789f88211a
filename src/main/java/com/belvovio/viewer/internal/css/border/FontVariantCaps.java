/*
 * Defines the font-variant-caps longhand: an inherited property with initial value normal and
 * seven accepted keywords.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.keywords.Keywords;

public class FontVariantCaps extends CssValueParser {
	/**
	 * Static table shared by every instance; FontVariant.expand reads it through getKeywords, so
	 * each keyword here is also accepted inside the font-variant shorthand and routed to this
	 * longhand.
	 */
	private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();

	static {
		valueMap.put("normal", Keywords.NORMAL);
		valueMap.put("small-caps", Keywords.SMALL_CAPS);
		valueMap.put("all-small-caps", Keywords.ALL_SMALL_CAPS);
		valueMap.put("petite-caps", Keywords.PETITE_CAPS);
		valueMap.put("all-petite-caps", Keywords.ALL_PETITE_CAPS);
		valueMap.put("unicase", Keywords.UNICASE);
		valueMap.put("titling-caps", Keywords.TITLING_CAPS);
	}

	@Override
	public String getName() {
		return "font-variant-caps";
	}

	@Override
	public PropertyId getPropertyId() {
		return PropertyId.FONT_VARIANT_CAPS;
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
