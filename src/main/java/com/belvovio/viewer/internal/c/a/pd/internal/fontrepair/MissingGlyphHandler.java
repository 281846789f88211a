/*
 * Finds character codes in a TrueType text run whose glyphs come out empty and logs an error for
 * them. When the font entry is collecting, it may also rebuild the font's cmap so those codes
 * point at real glyphs. reportMissingGlyphs walks the run's glyphs in order, stores the paint on
 * each mapped key, and gathers code-to-glyph pairs plus codes that need a space glyph. It then
 * reloads the embedded font data and passes both to addGlyphMappings, which edits the copy's cmap,
 * applies it to the PDF font and clears the encoded cache. ranges holds platform/encoding id
 * pairs: the first is tried and the second is the fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrepair;

import com.belvovio.viewer.internal.bundled.engine.pd.internal.encoding.EncodedFontCache;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.encoding.EncodingType;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.font.CmapEditor;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.font.FontTableUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.fonts.FontHelper2;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.fonts2.FontLoader;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.fonts7.PdfTrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.ResourceFactory;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.Collections.Generic.GenericMap;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;

public class MissingGlyphHandler implements GlyphReporter
{
	protected PdfTrueTypeFont font;
	protected TextRun glyphContext;
	protected int index;
	protected String fontName;
	protected DictionaryEntry2<Integer, Integer>[] ranges;

	public MissingGlyphHandler(PdfTrueTypeFont font, TextRun glyphContext, int index, String fontName, DictionaryEntry2<Integer, Integer>[] ranges)
	{
		this.font = font;
		this.glyphContext = glyphContext;
		this.index = index;
		this.fontName = fontName;
		this.ranges = ranges;
	}

	@Override
	public final void reportMissingGlyphs()
	{
		// Both collections exist only while the font entry is collecting; each later use of them
		// sits behind that same check, either directly or through catched.
		GenericList<Long> spaceCodes = glyphContext.getFontEntry().isCollecting() ? new GenericList<Long>() : null;
		GenericMap<Long, Paint2> glyphMap = glyphContext.getFontEntry().isCollecting() ? new GenericMap<Long, Paint2>() : null;
		boolean spaceFontPresent = false;
		boolean validated = false;
		boolean catched = false;
		Paint2 spaceGlyph = null;
		EncodedFontCache pdfFont = TypeHelper.cast(font.getFontCache(), EncodedFontCache.class);
		TrueTypeFont trueType = TypeHelper.cast(glyphContext.getContext().getMapping(), TrueTypeFont.class);
		for (int i = 0; i < glyphContext.getContext().getGlyphs().length; i++)
		{
			GlyphKey glyph = glyphContext.getContext().getGlyphs()[i];
			Paint2 paint = font.getFontCache().getGlyph((int)glyph.getFirstId());
			// isGlyphMapped returns true when the glyph is empty or special, so this branch
			// handles the codes that have no real glyph.
			if (isGlyphMapped(paint, glyph, pdfFont, trueType))
			{
				if (!validated)
				{
					// A null paint falls back to the glyph for code 32; it counts only if it is
					// not empty and the font has a subtable for the first or second range. Only
					// this path sets validated, so a non-null paint just marks space as present
					// and the check runs again on the next missing glyph.
					if (paint == null)
					{
						spaceGlyph = trueType.getCmapSubtable().getGlyph((java.lang.Integer.valueOf(32)).longValue());
						spaceFontPresent = !FontHelper2.isEmptyOrSpecial(spaceGlyph);
						if (spaceFontPresent)
						{
							boolean hasSubtable = trueType.getTables().getCmap().getSubtables(ranges[0].getKey(), ranges[0].getValue()).length != 0;
							if (!hasSubtable)
								hasSubtable = trueType.getTables().getCmap().getSubtables(ranges[1].getKey(), ranges[1].getValue()).length != 0;

							spaceFontPresent = hasSubtable;
						}
						validated = true;
					}
					else
					{
						spaceFontPresent = true;
					}
				}
				glyphContext.getLogger().log("Error", fontName, font.getObjectNumber(), index, StringHelper.format("Some character codes are not mapped to glyphs in TrueType font '{0}'", new Object[]{ResourceFactory.getDefaultInstance().getFontName(font)}), spaceFontPresent);
				// Without collecting, or with no usable space glyph, the scan stops after logging
				// the first missing glyph.
				if (!glyphContext.getFontEntry().isCollecting() || !spaceFontPresent)
				{
					break;
				}

				// Every glyph before the first collected missing one went through the mapped
				// branch and already holds its mapping, so their pairs are copied in once to make
				// glyphMap complete up to this point.
				if (!catched)
				{
					for (int j = 0; j < i; j++)
					{
						glyphMap.addItem((java.lang.Long.valueOf(glyphContext.getContext().getGlyphs()[j].getFirstId())).longValue(), glyphContext.getContext().getGlyphs()[j].getMapping());
					}

					catched = true;
				}
				if (paint == null)
				{
					spaceCodes.addItem((java.lang.Long.valueOf(glyph.getFirstId())).longValue());
				}
				else
				{
					glyphMap.addItem((java.lang.Long.valueOf(glyph.getFirstId())).longValue(), paint);
				}
			}
			else
			{
				glyph.setMapping(paint);
				if (glyphContext.getFontEntry().isCollecting() && catched && (spaceFontPresent || !validated))
				{
					glyphMap.addItem((java.lang.Long.valueOf(glyph.getFirstId())).longValue(), paint);
				}
			}

		}

		// Rebuilding also needs validated, so it runs only after a null-paint code showed a usable
		// space glyph; missing embedded data, or a font that fails FontLoader.isValid, ends the
		// method without changes.
		if (glyphContext.getFontEntry().isCollecting() && validated && spaceFontPresent)
		{
			Array2 data = glyphContext.getContext().getEncodingData();
			byte flags = glyphContext.getContext().getEncodingByte();
			if (data == null)
				return;

			TrueTypeFont ttf = TypeHelper.cast(FontLoader.load(data, flags, glyphContext.getFontEntry().getDescriptor().getFlags()), TrueTypeFont.class);
			if (!FontLoader.isValid(ttf))
				return;

			addGlyphMappings(font, glyphContext, ttf, glyphMap, spaceCodes, spaceGlyph);
		}
	}

	protected boolean isGlyphMapped(Paint2 paint, GlyphKey glyph, EncodedFontCache pdfFont, TrueTypeFont trueType)
	{
		boolean isSpecialGylyph = FontHelper2.isEmptyOrSpecial(paint);
		// For an EncodingType font with a (1,0) cmap subtable and a post table, an empty result is
		// checked again: the code is mapped to a glyph name through the encoding and then to a
		// glyph id through post, and the code counts as missing only if that id is also empty.
		if (isSpecialGylyph && TypeHelper.isInstance(pdfFont.getEncodingType(), EncodingType.class) && trueType.getTables().getCmap().getSubtables(1, 0).length != 0 && trueType.getTables().getPost() != null)
		{
			isSpecialGylyph = FontHelper2.isEmptyOrSpecial(new LongObject(trueType.getTables().getPost().getGlyphId(pdfFont.getEncoding().getGlyphName((int)glyph.getFirstId()))));
		}

		return isSpecialGylyph;
	}

	protected final void addGlyphMappings(PdfTrueTypeFont pdfFont, TextRun glyphContext, TrueTypeFont fontCopy, GenericMap<Long, Paint2> glyphMap, GenericList<Long> spaceCodes, Paint2 spaceGlyph)
	{
		CmapSubtable subtable = null;
		CmapSubtable[] subtables = fontCopy.getTables().getCmap().getSubtables(ranges[0].getKey(), ranges[0].getValue());
		if (subtables.length != 0)
			subtable = subtables[0];
		else
		{
			subtables = fontCopy.getTables().getCmap().getSubtables(ranges[1].getKey(), ranges[1].getValue());
			subtable = subtables[0];
		}

		// Codes already in the copy's subtable are added with their own glyph only when glyphMap
		// has no entry for them, so pairs collected from the run take priority.
		for (Object codeObj : subtable.getCodes())
		{
			Long code = TypeHelper.unbox(codeObj, Long.class);
			if (!glyphMap.containsKey(code.longValue()))
			{
				glyphMap.addItem(Long.valueOf(code.longValue()), new LongObject(subtable.encodeChar((char) code.intValue())));
			}
		}

		for (Long code : spaceCodes)
		{
			glyphMap.addItem(code, spaceGlyph);
		}
		FontTableUtil.adjustRange(fontCopy.getTables().getCmap(), subtable.getPlatformId(), subtable.getEncodingId());
		CmapEditor.setEntry(fontCopy.getTables().getCmap(), subtable.getPlatformId() & 0xffff, subtable.getEncodingId() & 0xffff, 4);
		// The subtable is fetched again after setEntry, so the ranges are written to the subtable
		// the cmap holds after that edit.
		CmapSubtable[] newSubtables = fontCopy.getTables().getCmap().getSubtables(subtable.getPlatformId(), subtable.getEncodingId());
		CmapSubtable newSubtable = newSubtables[0];
		for (Long c : glyphMap.keys())
		{
			// Codes and glyph ids are cut to 16 bits, so code 0x1F041 is written as 0xF041; each
			// value is read as a LongObject.
			CmapEditor.setRange(newSubtable, (int)(java.lang.Long.valueOf(c) & 0xffffL), TypeHelper.cast(glyphMap.get_Item(c), LongObject.class).getValue() & 0xffffL);
		}

		FontHelper2.applyGlyphMapping(pdfFont, fontCopy, this.glyphContext);
		finalizeFont(pdfFont);
	}

	protected final void finalizeFont(PdfTrueTypeFont pdfFont)
	{
		// Clearing the cached glyphs makes later getGlyph calls read the rebuilt mapping instead
		// of old entries.
		TypeHelper.cast(pdfFont.getFontCache(), EncodedFontCache.class).clearCache();
	}
}
