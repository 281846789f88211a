/*
 * Base for the places a missing character can be looked up in. Subclasses report the weight, style
 * and stretch they cover and implement findGlyph, while createGlyph turns a FontDescriptor and a
 * resolved TrueType font into the CharMetrics that both subclasses return.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.FontMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts10.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

public abstract class FallbackSource {

	public abstract int getWeight();

	public abstract CSSValue getStyle();

	public abstract int getStretch();

	/**
	 * The result comes back through the one-element array outGlyph, and the boolean tells whether
	 * the character is covered.
	 */
	public abstract boolean findGlyph(char ch, FontDescriptor font, BrowsingContext context, CharMetrics[] outGlyph);

	protected CharMetrics createGlyph(FontDescriptor font, TrueTypeFont source) {

		// Style bit mask: 1 for a weight of 600 or more, 2 for italic or oblique; weight 700
		// italic gives 3, weight 400 normal gives 0.
		int style = 0;
		if (font.weight >= 600) {
			style |= 1;
		}
		if (CSSValue.op_Equality(font.style, CssIdentifiers.ITALIC)
				|| CSSValue.op_Equality(font.style, CssIdentifiers.OBLIQUE)) {
			style |= 2;
		}

		// The size is divided by 1000 as a float, so a fontSize of 12000 gives 12.0F; the
		// small-caps variant picks 2 rather than 1 here and 131 rather than 97 below.
		TextFontMetrics textFontMetrics = new TextFontMetrics(font.fontSize / 1000.0F,
				style,
				source,
				CSSValue.op_Equality(font.fontVariant, CssIdentifiers.SMALL_CAPS)
						? 2 : 1);

		FontMetrics2 fontMetrics = new FontMetrics2(textFontMetrics);
		return new CharMetrics(fontMetrics, font.fontSize,
				CSSValue.op_Equality(font.fontVariant, CssIdentifiers.SMALL_CAPS) ? 131 : 97);
	}
}
