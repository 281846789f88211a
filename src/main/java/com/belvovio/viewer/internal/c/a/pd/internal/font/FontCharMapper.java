/*
 * Maps between character codes and glyph ids of a TrueTypeFont through its cmap subtable, falling
 * back to post-table glyph names with GlyphList. getGlyph resolves codes to glyphs, and getUnicode
 * goes the other way through a glyph-indexed character cache built on first use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

/**
 * Implementation of GlyphMapper for fonts which contain cmap table.
 */
public class FontCharMapper implements GlyphMapper {

	private TrueTypeFont font;

	FontCharMapper(TrueTypeFont font) {
		this.font = font;
	}

	// buffer used for mapping
	private char[] charCache = null;

	@Override
	public long getUnicode(Paint2 code) {
		LongObject glyphObject = TypeHelper.cast(code, LongObject.class);
		if (glyphObject != null) {
			CmapSubtable cmapSubTbl = (font.getTables().getCmap() != null) ? font.getTables().getCmap().getChecksum() : null;
			// Subtables other than platform 3 encoding 0 use the cache; the rest, and fonts
			// without a subtable, go through post glyph names.
			if ((cmapSubTbl != null)&&((cmapSubTbl.getPlatformId() != 3) || (cmapSubTbl.getEncodingId() != 0))) {
				// Built once: each code is looked up and stored under its glyph, a later code
				// overwriting an earlier one; glyph 0 and ids past the glyph count are skipped.
				if (charCache == null) {
					charCache = new char[(font.getTables().getMaxp().getNumGlyphs() & 0xFFFF)];
					for (long c : cmapSubTbl.getCodes()) {
						long idx = cmapSubTbl.getGlyph(TypeHelper.toChar(c, 10));
						if ((idx > 0) && (idx < charCache.length)) {
							charCache[(int) idx] = TypeHelper.toChar(c, 10);
						}
					}
				}

				if ((glyphObject.getValue() < 0) || glyphObject.getValue() >= (font.getTables().getMaxp().getNumGlyphs() & 0xFFFF)){
					return 0;
				}else {
					return charCache[(int) glyphObject.getValue()];
				}
			} else {
				if (font.getTables().getPost() != null) {
					String glyphName = font.getTables().getPost().getGlyphName(glyphObject.getValue());
					if (!".notdef".equals(glyphName)) {
						return (char) (int) GlyphList.getInstance().getCode(glyphName);
					}
				}
			}
		}
		return 0;
	}

	@Override
	public void addMapping(long ch, long glyph) {
		font.getTables().getCmap().applyMapping(glyph, ch);
	}

	@Override
	public Paint2 getGlyphByCode(long code) {
		return getGlyph(code);
	}

	@Override
	public Paint2 getGlyph(long ch) {
		CmapSubtable cmapSub = null;
		if (font.getTables().getCmap() != null) {
			cmapSub = font.getTables().getCmap().getChecksum();
		}
		long index = 0;

		// A subtable always yields a glyph object, even for glyph 0, while the post route returns
		// only a non-zero index; failing both, null comes back, or an exception when both tables
		// are absent.
		if (cmapSub != null) {
			index = lookupGlyph(cmapSub, ch);
			return new LongObject(index);
		}

		if (font.getTables().getPost() != null) {
			String name = GlyphList.getInstance().getName(ch);
			index = font.getTables().getPost().getGlyphIndex(name);
			if (index != 0) {
				return new LongObject(index);
			}
		}

		if ((font.getTables().getCmap() == null) && font.getTables().getPost() == null) {
			throw new FontException("Font doesn't include tables to decode text");
		}

		return null;
	}

	@Override
	public Paint2 getGlyphAt(TextOperand obj, long ch) {
		LongObject res = null;
		IndexPair p = TypeHelper.cast(obj, IndexPair.class);
		if (p != null) {
			CmapSubtable[] tables = font.getTables().getCmap().getSubtables(p.getFirst(), p.getSecond());
			res = new LongObject(tables[0].getGlyph(ch));
		}
		return res;
	}

	private long lookupGlyph(CmapSubtable cmapSub, long ch) {
		long index = cmapSub.getGlyph(ch);
		// Ids at or beyond the glyph count become 0; a 0 for a code below 256 is retried at code +
		// 0xF000, e.g. 0x41 as 0xF041.
		if (index < font.getGlyphCount()) {
			if (index == 0) {
				// symbol fonts map single-byte codes into the 0xF000 range
				if (ch < 256) {
					ch += 0xF000;
					index = cmapSub.getGlyph((char) ch);
				}
			}
		} else {
			index = 0;
		}

		return index;
	}
}
