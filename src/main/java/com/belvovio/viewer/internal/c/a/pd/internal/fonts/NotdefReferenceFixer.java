/*
 * Finds glyph keys of a TrueType text run whose mapping is empty or special and reports one
 * .notdef error per check. Unless the font is substituted, it then rewrites the embedded font so
 * those codes point to a usable glyph. checkNotdefGlyphs splits the keys into those with a cached
 * but empty glyph and those with none. It then calls mapGlyphsToFont, remapGlyphsWithMetrics,
 * mapGlyphsToCmap or assignGlyphCodes directly, and the first three can finish through
 * assignGlyphCodes. Subclasses supply the font size and the space lookup, and all steps share the
 * run, face and name set in the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.WidthHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

/// A class to implement .notdef reference fixer routine.
public abstract class NotdefReferenceFixer implements SystemArray {
	/// The associated text run
	protected TextRun context;
	/// The font
	protected FontFaceInfo font;
	/// The font name for error reporting
	protected String fontName;

	/**
	 * Size passed to WidthHelper.computeWidth when the substituted space glyph gets its width; it
	 * is read only after the error has been reported.
	 */
	protected abstract double getFontSize();

	/**
	 * Only ever asked for the space character here; an empty or special result is treated as
	 * having no usable space glyph.
	 */
	protected abstract Paint2 findGlyph(char c);

	/// The .notdef reference fixer routine
	@Override
	public final void checkNotdefGlyphs() {
		Font2 baseFont = context.getContext().getBaseFont();
		// Only base fonts of either TrueType class are checked; any other font returns without
		// reporting anything.
		if (!(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.isInstance(baseFont, TrueTypeFont.class) ||
				com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.isInstance(baseFont, TrueTypeFont2.class))) {
			return;
		}

		// Keys are stored by first id: a non-null but empty or special lookup result goes to
		// mappedGlyphs, and a null result goes to unmappedGlyphs.
		Dictionary3 mappedGlyphs = new Dictionary3();
		Dictionary3 unmappedGlyphs = new Dictionary3();

		for (GlyphKey k : context.getContext().getGlyphKeys()) {
			// Keys that already map to a real glyph are skipped; the others are looked up again in
			// the font cache, and the new result is stored back on the key.
			if (!FontHelper2.isEmptyOrSpecial(k.getMapping())) {
				continue;
			}
			Paint2 mapping =
					k.getFont().getFontCache().getGlyph((int) k.getFirstId());
			k.setMapping(mapping);
			if (FontHelper2.isEmptyOrSpecial(mapping)) {
				if (mapping != null) {
					mappedGlyphs.addItem(Long.valueOf(k.getFirstId()), k);
				} else {
					unmappedGlyphs.addItem(Long.valueOf(k.getFirstId()), k);
				}
			}
		}
		// Nothing is reported when every repeated lookup produced a real glyph.
		if (mappedGlyphs.size() == 0 && unmappedGlyphs.size() == 0) {
			return;
		}
		context.getOwner().reportError(
				"Error",
				fontName,
				font.getLocation(),
				context.getIndex(),
				StringHelper.format("Character references .notdef glyph in font \"{0}\"", new Object[]{font.getFontFamily()}),
				true);
		// For substituted fonts, or runs with a substitute, the error is still reported but the
		// font is not rewritten.
		if (context.getFontEntry().isSubstituted()) {
			return;
		}

		if (context.getContext().getSubstitute() != null) {
			return;
		}

		double fontSize = getFontSize();

		TrueTypeFont trueTypeFont = FontHelper2.createEmbeddedFont(font, baseFont);
		boolean assignCodes = true;

		// Cached-but-empty glyphs are handled first, and a failed mapGlyphsToFont stops the whole
		// fix without embedding; after success, assignCodes is cleared so the unmapped pass skips
		// its code-mapping loop.
		if (mappedGlyphs.size() != 0) {
			if (!mapGlyphsToFont(baseFont, trueTypeFont, mappedGlyphs, context)) {
				return;
			}
			assignCodes = false;
		}

		if (unmappedGlyphs.size() != 0) {
			boolean spaceEmpty = true;
			Paint2 spaceGlyph = findGlyph((char) 32);

			if (!FontHelper2.isEmptyOrSpecial(spaceGlyph)) {
				spaceEmpty = false;
			}

			// Base fonts of the second TrueType class, or fonts without a usable space glyph, go
			// through remapGlyphsWithMetrics; otherwise the real space glyph index, the low 16
			// bits of its value, receives the codes.
			if ((!com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.isInstance(baseFont, TrueTypeFont.class)) ||
					(spaceEmpty)) {
				remapGlyphsWithMetrics(baseFont, trueTypeFont, unmappedGlyphs, assignCodes, spaceEmpty, spaceGlyph, fontSize, context);
			} else {
				if (!assignCodes) {
					assignGlyphCodes(trueTypeFont, baseFont, unmappedGlyphs,
							(int) (com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.cast(spaceGlyph, LongObject.class).getValue() & 0xffffL), context);
				} else {
					// On success mapGlyphsToCmap has already embedded the font, so the method
					// returns before the embed below; otherwise it falls back to the metrics path.
					if (mapGlyphsToCmap(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.cast(baseFont, TrueTypeFont.class), unmappedGlyphs, spaceGlyph, fontSize, context)) {
						return;
					}
					remapGlyphsWithMetrics(baseFont, trueTypeFont, unmappedGlyphs, assignCodes, spaceEmpty, spaceGlyph, fontSize, context);
				}
			}
		}

		// Runs on every path that reaches here, including after remapGlyphsWithMetrics, whose
		// result is not consulted.
		FontHelper2.embedFont(context, trueTypeFont);
	}

	/// Replaces .notdef glyph with space character.
	///
	/// @return false if no suitable substitution found.
	protected final boolean remapGlyphsWithMetrics(Font2 baseFont, TrueTypeFont trueTypeFont,
			Dictionary3<Long, GlyphKey> mappedGlyphs, boolean assignCodes, boolean spaceEmpty, Paint2 spaceGlyph, double fontSize, TextRun context) {
		// With assignCodes set, every other key with a nonzero code is first mapped to its current
		// glyph in the embedded font; a mapping with no glyph-map entry returns false before a
		// space glyph is chosen.
		if (assignCodes) {
			for (GlyphKey k : this.context.getContext().getGlyphKeys()) {
				if (!mappedGlyphs.containsKey(k.getFirstId()) && k.getCode() != 0) {
					DrawingObject entry = baseFont.getGlyphMap().lookup(k.getMapping());
					if (entry == null) {
						return false;
					}
					int glyphIndex = com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphIndexer.indexOf(trueTypeFont, entry);
					trueTypeFont.getGlyphMapping().putEntry(glyphIndex, k.getCode());
				}
			}
		}

		int glyphIndex;
		// Without a usable space in the base font, the code-32 glyph of the registered Times New
		// Roman font is used instead; any RuntimeException while creating or reading it returns
		// false.
		if (spaceEmpty) {
			FontProgram2 timesNewRoman = FontRegistry.getInstance().findFont("Times New Roman");

			try {
				Font2 timesRomanFont = PdfObjectFactory.createFont(timesNewRoman);
				glyphIndex = com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphIndexer.indexOf(trueTypeFont, 
						timesRomanFont.getGlyphMap().lookup(
								timesRomanFont.getGlyphMapping().getGlyphByCode((long) 32)));
			} catch (RuntimeException e) {
				return false;
			}
		} else {
			glyphIndex = com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphIndexer.indexOf(trueTypeFont, baseFont.getGlyphMap().lookup(spaceGlyph));
		}

		// The chosen glyph is bound to code 32 and gets a width from the font size before the
		// missing codes are pointed at it; the width uses only the low 16 bits, so 0x10005 writes
		// glyph 5.
		trueTypeFont.getGlyphMapping().putEntry(glyphIndex, (long) 32);
		GlyphWriter.writeWidth(trueTypeFont, glyphIndex & 0xffff, WidthHelper.computeWidth(fontSize, trueTypeFont));
		assignGlyphCodes(trueTypeFont, baseFont, mappedGlyphs, glyphIndex, context);
		return true;
	}

	/// Maps the glyph codes onto the embedded font and assigns the glyph of the
	/// first entry to all codes of mappedGlyphs.
	///
	/// @return false if no glyph was found for the first entry.
	protected final boolean mapGlyphsToFont(Font2 baseFont, TrueTypeFont trueTypeFont,
			Dictionary3<Long, GlyphKey> mappedGlyphs, TextRun context) {
		// Codes are mapped into the embedded font first, so the first key's glyph can be located
		// there.
		FontHelper2.mapGlyphCodes(baseFont, trueTypeFont, context.getContext().getGlyphKeys(), mappedGlyphs);

		DrawingObject entry = null;
		// Only the first key in enumeration order decides the target glyph; an empty dictionary
		// leaves entry null and returns false.
		Enumerator enumerator = mappedGlyphs.getKeys().iterator();
		if (enumerator.hasNext()) {
			entry = baseFont.getGlyphMap().lookup(((GlyphKey) ((Dictionary3) mappedGlyphs).get_Item(enumerator.next())).getMapping());
		}

		if (entry == null) {
			return false;
		}
		assignGlyphCodes(trueTypeFont, baseFont, mappedGlyphs, com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphIndexer.indexOf(trueTypeFont, entry),
				context);
		return true;
	}

	/// Assigns the codes of mappedGlyphs to the space glyph if every cmap record
	/// of the font reports 4, then embeds the font.
	///
	/// @return false if a cmap record reports another value.
	protected final boolean mapGlyphsToCmap(TrueTypeFont trueTypeFont, Dictionary3<Long, GlyphKey> mappedGlyphs,
			Paint2 spaceGlyph, double fontSize, TextRun context) {
		CmapTable.CmapRecord[] records = trueTypeFont.getCmapSource().getCmapTable().getRecords();

		// Tests the 16-bit language id of each record; a font with no records passes because
		// allFour stays true.
		boolean allFour = true;
		for (CmapTable.CmapRecord r : records) {
			if ((r.getLanguageId() & 0xffff) == 4) {
				continue;
			}

			allFour = false;
			break;
		}

		if (!allFour) {
			return false;
		}

		// The target index is the low 16 bits of the space glyph value, so 0x1002A gives 42.
		assignGlyphCodes(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.cast(trueTypeFont, TrueTypeFont.class), trueTypeFont, mappedGlyphs,
				(int) com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.cast(spaceGlyph, LongObject.class).getValue() & 0xffff, this.context);

		// The run's font face must be a SimpleFont for this cast to succeed.
		FontHelper2.embedSimpleFont(
				com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.cast(context.getContext().getFontFace(), SimpleFont.class), trueTypeFont, context);
		return true;
	}

	/// Assigns codes to symbols, that are mapped on missing glyphs.
	protected final void assignGlyphCodes(TrueTypeFont trueTypeFont, Font2 baseFont,
			Dictionary3<Long, GlyphKey> mappedGlyphs, int spaceGlyphIndex,
			TextRun context) {
		boolean changes = false;

		for (Object unicode : mappedGlyphs.getKeys()) {
			long tmpVar = com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.castValue(unicode, long.class).longValue();
			long cid = tmpVar;

			// A key with code 0 has no character to redirect.
			if (mappedGlyphs.get_Item(cid).getCode() == 0) {
				continue;
			}

			// code that the glyph points to
			char code = mappedGlyphs.get_Item(cid).getCode();

			// For a private-use code on an unloaded context, the context is reset and the symbol
			// registered again; the code is then translated to a character the base font can map.
			if (SymbolCharMapper.isPrivateUse(code)) {
				if (!this.context.getContext().isLoaded()) {
					context.getContext().reset();

					// re-register the symbol
					context.getContext().registerGlyph(code, mappedGlyphs.get_Item(cid));

					changes = true;
				}

				// replace PUA character to convenient one
				code = SymbolCharMapper.mapToFontChar(code, baseFont);
			}

			// Every code is bound to the same target glyph, so all the missing characters render
			// as that one glyph.
			trueTypeFont.getGlyphMapping().putEntry(spaceGlyphIndex, code);
		}

		// The font info reader runs at most once, after the loop, and only if some context was
		// reset.
		if (changes) {
			// recompute the codes and mappings
			FontFactory.createFontInfoReader(context).run();
		}
	}

	/**
	 * The font face is taken from the run here and reused for error reporting and embedding.
	 */
	public NotdefReferenceFixer(TextRun context, String fontName) {
		this.context = context;
		this.font = context.getContext().getFontFace();
		this.fontName = fontName;
	}
}
