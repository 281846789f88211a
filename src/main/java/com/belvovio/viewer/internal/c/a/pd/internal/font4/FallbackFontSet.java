/*
 * Collects groups of font-face rules that share one weight, style and stretch, and answers
 * character lookups from them for font fallback. Each add call appends an Entry. findGlyph walks
 * the entries from the newest to the oldest and asks each one to resolve its rules to a TrueType
 * font. The first font that has a glyph for the character is used to build metrics through the
 * inherited createGlyph, and those metrics are cached in that Entry under a key made from the
 * requested FontDescriptor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts10.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfaces.FontFaceRule;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

import java.util.Iterator;

public class FallbackFontSet extends FallbackSource {
	private final int weight;

	private final CSSValue style;

	private final int stretch;

	/**
	 * Entries are kept in insertion order, but lookups scan them backwards, so a later add takes
	 * precedence over earlier ones for the same character.
	 */
	private final GenericList<Entry> entries = new GenericList<Entry>();

	public FallbackFontSet(int weight, CSSValue style, int stretch) {
		this.weight = weight;
		this.style = style;
		this.stretch = stretch;
	}

	@Override
	public int getWeight() {
		return this.weight;
	}

	@Override
	public CSSValue getStyle() {
		return this.style;
	}

	@Override
	public int getStretch() {
		return this.stretch;
	}

	public void add(IGenericList<FontFaceRule> sources, CSSValue style) {
		this.entries.addItem(new Entry(sources, style));
	}

	@Override
	public boolean findGlyph(char ch, FontDescriptor font, BrowsingContext context, CharMetrics[] outGlyph) {
		// With three entries the indexes tried are 2, 1, then 0, and the first whose resolved font
		// maps the character wins.
		for (int i = this.entries.size() - 1; i > -1; i--) {
			Entry entry = this.entries.get_Item(i);
			// Resolution can yield null when none of an entry's rules produced a font; such
			// entries are skipped.
			TrueTypeFont source = entry.resolve(context);
			if (source != null && source.getGlyphMap().getGlyph(ch) != null) {
				// The cache key depends only on the descriptor, not on ch, so every character
				// found in this entry for one descriptor shares a single CharMetrics; on a hit,
				// tryGetValue supplies the cached value through outGlyph.
				FontKey fontKey = new FontKey(font);
				if (!entry.getCache().tryGetValue(fontKey, outGlyph)) {
					outGlyph[0] = createGlyph(font, source);
					entry.getCache().addItem(fontKey, outGlyph[0]);
				}
				return true;
			}
		}
		// Cleared so that a false result never leaves a value from an earlier call in the caller's
		// array.
		outGlyph[0] = null;
		return false;
	}

	private static class Entry {
		private final IGenericList<FontFaceRule> sources;

		private final CSSValue style;

		/**
		 * Kept apart from font so that a null outcome is remembered too: rules that produced
		 * nothing are not retried on later lookups, and the context passed on the first call is
		 * the only one ever used.
		 */
		private boolean resolved;

		private TrueTypeFont font;

		private Dictionary3<FontKey, CharMetrics> cache;

		public Entry(IGenericList<FontFaceRule> sources, CSSValue style) {
			this.sources = sources;
			this.style = style;
			this.setCache(new Dictionary3<FontKey, CharMetrics>());
		}

		public Dictionary3<FontKey, CharMetrics> getCache() {
			return cache;
		}

		private void setCache(Dictionary3<FontKey, CharMetrics> cache) {
			this.cache = cache;
		}

		public TrueTypeFont resolve(BrowsingContext context) {
			if (resolved) {
				return font;
			}

			// Tries the rules in list order and stops at the first one that yields a font.
			Iterator iterator = sources.iterator();
			try {
				while (iterator.hasNext()) {
					font = ((FontFaceRule) iterator.next()).resolveFont(context);
					if (font != null) {
						break;
					}
				}
			} finally {
				// Release the enumerator if it holds resources.
				if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}

			resolved = true;
			return font;
		}
	}
}
