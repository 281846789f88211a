/*
 * Wraps one already loaded TrueType font as a fallback source. It reports the weight taken from
 * the font and caches the built metrics per font key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts10.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

public class FontFaceSource extends FallbackSource {
	private final TrueTypeFont font;

	/**
	 * Keyed by descriptor only, so all characters share one CharMetrics for a given descriptor.
	 */
	private final Dictionary3<FontKey, CharMetrics> glyphCache;

	public FontFaceSource(TrueTypeFont font) {
		this.font = font;
		this.glyphCache = new Dictionary3<FontKey, CharMetrics>();
	}

	@Override
	public int getWeight() {
		return this.font.getWeightClass();
	}

	@Override
	public CSSValue getStyle() {
		return (font.getRevision() & 0x02) == 0x02 ? CssIdentifiers.ITALIC : CssIdentifiers.NORMAL;
	}

	@Override
	public int getStretch() {
		return this.font.getWeightClass();
	}

	@Override
	public boolean findGlyph(char ch, FontDescriptor fontDescriptor, BrowsingContext context, CharMetrics[] outGlyph) {
		// Unlike FallbackFontSet, metrics are built and cached before coverage is checked, so
		// outGlyph[0] holds metrics even when the method returns false; callers must test the
		// boolean, not look for null.
		FontKey fontKey = new FontKey(fontDescriptor);
		if (!this.glyphCache.tryGetValue(fontKey, outGlyph)) {
			outGlyph[0] = createGlyph(fontDescriptor, font);
			glyphCache.addItem(fontKey, outGlyph[0]);
		}
		return font.getGlyphMap().getGlyph(ch) != null;
	}
}
