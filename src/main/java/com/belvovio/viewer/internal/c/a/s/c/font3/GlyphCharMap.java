/*
 * Maps characters to glyph ids through the font's first cmap subtable, and maps glyph ids back to
 * characters. Reverse lookup uses glyph names from the post table when there is no cmap or the
 * first subtable is platform 3, encoding 0. In other cases it builds a reverse array over the
 * whole 16-bit range.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class GlyphCharMap implements CharMapper2 {
    /// <summary>
    /// Parent font object
    /// </summary>
    private TrueTypeFont font;

    /// <summary>
    /// Mapping to revert result of char mapping
    /// </summary>
    private char[] reverseMap = null;

    public GlyphCharMap(TrueTypeFont font) {
        this.font = font;
    }

    @Override
    public final char charAt(FontObject mapped) {
        GlyphId glyphIndex = TypeUtil.cast(mapped, GlyphId.class);
        if (glyphIndex != null) {
            CmapSubtable cmap = font.getModel().getCmapTable().findFirst();

            // The post-table name path returns a character only for names other than .notdef;
            // otherwise the method falls through and returns 0.
            if (cmap == null || ((cmap.getPlatformId() & 0xFFFF) == 3 && (cmap.getEncodingId() & 0xFFFF) == 0)) {
                if (font.getModel().getPostTable() != null) {
                    String glyphName = font.getModel().getPostTable().getGlyphName(glyphIndex.getIndex());
                    if (!".notdef".equals(glyphName)) {
                        return Encodings.standardEncoding.charForName(glyphName);
                    }
                }
            } else {
                // Built on the first call that needs it and then reused; nothing in this class
                // clears it, setChar included.
                if (reverseMap == null) {
                    reverseMap = new char[font.getModel().getMaxpTable().getNumGlyphs()];
                    // A char is always <= 65535, so the loop ends only through the break below;
                    // otherwise c++ would wrap to 0 and the loop would never finish.
                    for (char c = 0; c <= 65535; c++) {
                        int idx = cmap.mapCharacter(c);
                        // Glyph 0 is skipped, and only the first char found is kept, so each glyph
                        // maps back to its lowest mapped code.
                        if (idx > 0 && idx < reverseMap.length && reverseMap[idx] == 0) {
                            reverseMap[idx] = c;
                        }
                        if (c >= 65535) {
                            break;
                        }
                    }
                }
                if (glyphIndex.getIndex() >= 0 && glyphIndex.getIndex() < (font.getModel().getMaxpTable().getNumGlyphs() & 0xFFFF)
                        && glyphIndex.getIndex() < reverseMap.length) {
                    return reverseMap[glyphIndex.getIndex()];
                }
            }
        }

        // Also the result for inputs that are not GlyphId and for glyphs with no reverse entry.
        return 0;
    }

    @Override
    public final void setChar(int fromCode, char newCode) {
        // The cmap table receives the new code first and the original code second.
        font.getModel().getCmapTable().adjustEntries(newCode, fromCode);
    }

    /**
     * Both lookups go through getSecondMap.
     */
    @Override
    public final FontObject getFirstMap(int character) {
        return getSecondMap(character);
    }

    @Override
    public final FontObject getSecondMap(int character) {
        GlyphId result = null;
        CmapSubtable cmap = font.getModel().getCmapTable().findFirst();
        if (cmap != null) {
            int idx = cmap.mapCharacter(character);
            // Indexes at or above getWeightClass() become 0.
            if (idx < font.getWeightClass()) {
                // An unmapped code below 256 is tried again at 0xF000 + code; for example, 0x41 is
                // retried as 0xF041.
                if ((idx == 0) && (character < 256)) {
                    idx = cmap.mapCharacter((char) (0xF000 + character));
                }
            } else {
                idx = 0;
            }

            result = new GlyphId(idx);
        }

        return result;
    }
}
