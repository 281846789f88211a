/*
 * Converts between character codes and glyph keys using the font's default cmap subtable, with the
 * post table's glyph names as a fallback. getCharCode inverts the subtable once into codeToChar
 * and reuses it on later calls. getKeyForCode and lookupGlyph go from code to glyph, and
 * addMapping writes into the cmap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * TrueType cmap-table based glyph mapper
 */
public class CmapEncoding implements GlyphMapper {

    private FontDictionary font;
    /**
     * Stays null until the first getCharCode on a subtable other than platform 3 / encoding 0. It
     * is indexed by glyph id and holds the code as a char.
     */
    private char[] codeToChar = null;

    CmapEncoding(FontDictionary font){

        this.font = font;
    }

    @Override
    public long getCharCode(GlyphKey key) {

        PdfNumber glyphKey = TypeHelper.tryCast(key, PdfNumber.class);
        if (glyphKey != null) {

            CmapSubtable subtable = (font.getTables().getCmap() != null) ? font.getTables().getCmap().getDefaultSubtable() : null;
            // every subtable except platform 3 / encoding 0 is inverted once into a glyph-to-code table
            if (subtable != null && ((subtable.getPlatformId() & 0xFFFF) != 3 || (subtable.getEncodingId() & 0xFFFF) != 0)) {

                if (codeToChar == null) {
                    // The glyph count is masked with 0xFFFF so it is treated as an unsigned 16-bit
                    // value.
                    codeToChar = new char[font.getTables().getMaxProfile().getNumGlyphs() & 0xFFFF];
                    long code;
                    for (Object codeSwig : subtable.getCodePoints()) {
                        code = (Long)codeSwig;
                        long glyph = subtable.getGlyph((long)TypeHelper.toChar(code, 10));
                        // Glyph 0 and ids beyond the array are skipped. When several codes map to
                        // one glyph, the last code in getCodePoints order wins.
                        if (glyph > 0 && glyph < codeToChar.length) {
                            codeToChar[(int)glyph] = TypeHelper.toChar(code, 10);
                        }
                    }
                }
                // Glyph keys out of range fall through to return 0.
                if (glyphKey.getValue() >= 0 && glyphKey.getValue() < (font.getTables().getMaxProfile().getNumGlyphs() & 0xFFFF)) {
                    return (long)codeToChar[(int)glyphKey.getValue()];
                }
            } else if (font.getTables().getPostTable() != null)
            {
                // Reached when there is no default subtable or it is platform 3 / encoding 0,
                // provided a post table exists.
                String glyphName = font.getTables().getPostTable().getGlyphName(glyphKey.getValue());
                if (!".notdef".equals(glyphName)) {

                    // A glyph name other than .notdef is turned into a code by BasicAllocator;
                    // .notdef yields 0.
                    char ch = (char)(int)BasicAllocator.getInstance().getCode(glyphName);
                    return ch;
                }
            }
        }
        return 0;
    }

    @Override
    public void addMapping(long code, long glyph) {

        font.getTables().getCmap().addGlyphMapping(glyph, code);
    }

    @Override
    public GlyphKey getKey(long code) {

        return getKeyForCode(code);
    }

    @Override
    public GlyphKey getKeyForCode(long code) {

        CmapSubtable subtable = null;
        if (font.getTables().getCmap() != null) subtable = font.getTables().getCmap().getDefaultSubtable();

        if (subtable != null) {

            // A default subtable always wins, and the post table is consulted only without one.
            long glyphID = lookupGlyph(subtable, code);
            return new PdfNumber(glyphID);
        }
        if (font.getTables().getPostTable() != null) {

            String name = BasicAllocator.getInstance().getName(code);
            long glyphID = font.getTables().getPostTable().getGlyphIndex(name);
            // A post lookup giving glyph 0 falls through and ends in null, unless both tables are
            // missing.
            if (glyphID != 0) return new PdfNumber(glyphID);
        }
        if (font.getTables().getCmap() == null && font.getTables().getPostTable() == null) {

            // This throws only when neither cmap nor post table exists.
            throw new EffectFormat("Font doesn't include tables to decode text");
        }
        return null;
    }

    @Override
    public GlyphKey getGlyphForCode(CmapSelector selector, long code) {

        PdfNumber key = null;
        CmapKey cmapKey = TypeHelper.tryCast(selector, CmapKey.class);
        if (cmapKey != null) {

            // Only the first subtable for the platform/encoding pair is used. Selectors that are
            // not a CmapKey yield null.
            CmapSubtable[] subtables = font.getTables().getCmap().getSubtables(cmapKey.getPlatformId(), cmapKey.getEncodingId());
            key = new PdfNumber(subtables[0].getGlyph(code));
        }
        return key;
    }

    private long lookupGlyph(CmapSubtable subtable, long code){

        long glyphID = subtable.getGlyph(code);

        // Ids at or above the font's glyph count become 0.
        if (glyphID >= font.getGlyphCount()) {
            glyphID = 0;
        } else if (glyphID == 0 && code < 0x100) {
            // For example, code 0x41 mapping to glyph 0 is retried as 0xF041.
            glyphID = subtable.getGlyph((char)(0xF000 + (int)code));
        }
        return glyphID;
    }
}
