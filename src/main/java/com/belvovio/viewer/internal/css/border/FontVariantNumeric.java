/*
 * Defines the font-variant-numeric longhand: an inherited property with initial value normal and
 * nine accepted keywords for figure style, spacing, fractions, ordinal and slashed zero.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.keywords.Keywords;

public class FontVariantNumeric extends CssValueParser {
	/**
	 * Static table shared by every instance; FontVariant.expand reads it through getKeywords to
	 * send matching shorthand tokens to this longhand.
	 */
	private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();

	static {
		valueMap.put("normal", Keywords.NORMAL);
		valueMap.put("lining-nums", Keywords.LINING_NUMS);
		valueMap.put("oldstyle-nums", Keywords.OLDSTYLE_NUMS);
		valueMap.put("proportional-nums", Keywords.PROPORTIONAL_NUMS);
		valueMap.put("tabular-nums", Keywords.TABULAR_NUMS);
		valueMap.put("diagonal-fractions", Keywords.DIAGONAL_FRACTIONS);
		valueMap.put("stacked-fractions", Keywords.STACKED_FRACTIONS);
		valueMap.put("ordinal", Keywords.ORDINAL);
		valueMap.put("slashed-zero", Keywords.SLASHED_ZERO);
	}

	@Override
	public String getName() {
		return "font-variant-numeric";
	}

	@Override
	public PropertyId getPropertyId() {
		return PropertyId.FONT_VARIANT_NUMERIC;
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
