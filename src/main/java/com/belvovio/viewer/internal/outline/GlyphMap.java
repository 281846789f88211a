package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMapper;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphState;
import com.belvovio.viewer.internal.units.Units;

/**
 * Collects the characters a font face must cover through a GlyphMapper, then freezes them into a
 * sorted code array on the first getCodes call. Glyph indexes are positions in that array, and
 * advances and vertical metrics come from the font metrics scaled to twips. addText must finish
 * before getCodes runs, because the cached array is never rebuilt afterwards.
 */
public class GlyphMap
{
    /**
     * Stays null until getCodes takes the mapper's glyph table, so getGlyph needs getCodes to have
     * run first.
     */
    private Dictionary2<Integer, GlyphState> glyphs;
    /**
     * Sorted character codes built once by getCodes; a glyph's index in text records is its
     * position here.
     */
    private int[] glyphCodes;
    private GlyphMapper charTable;
    private FontFace font;

    public GlyphMap(final FontFace font) {
        this.font = font;
        this.charTable = new GlyphMapper(font, false);
    }

    /**
     * A high surrogate is joined with the next char into one code point and both chars are
     * consumed.
     */
    public final void addText(final String text) {
        for (int i = 0; i < text.length(); ++i) {
            int intChar = text.charAt(i);
            if (CharUtils.isHighSurrogate(text.charAt(i))) {
                intChar = CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1));
                ++i;
            }
            this.charTable.mapCharacter(intChar);
        }
    }

    /**
     * Linear search of the sorted codes; a code that is absent maps to the last index, and an
     * empty array gives -1.
     */
    public final int findIndex(final int intChar) {
        int retIndex = this.getCodes().length - 1;
        for (int i = 0; i < this.getCodes().length; ++i) {
            if (this.getCodes()[i] == intChar) {
                retIndex = i;
                break;
            }
        }
        return retIndex;
    }

    public final GlyphState getGlyph(final int intChar) {
        return this.glyphs.get_Item(this.charTable.mapCharacter(intChar));
    }

    /**
     * Uses a fixed scale of 1024 instead of a font size.
     */
    public final short getAdvance(final int intChar) {
        return this.scale(this.font.getMetrics().getGlyphMetrics(intChar).getAdvanceWidth(), 1024.0f);
    }

    public final short getScaledAdvance(final int intChar, final float scaleSize) {
        return this.scale(this.font.getMetrics().getGlyphMetrics(intChar).getAdvanceWidth(), scaleSize);
    }

    /**
     * Example: advance 500 in a 1000-unit em at scale 1024 gives 512 points before the twips
     * conversion and the cast to short.
     */
    private short scale(final int value, final float scaleSize) {
        return (short)Units.pointsToTwips(value * scaleSize / this.font.getUnitsPerEm());
    }

    /**
     * Exchange sort in place, ascending; quadratic time, which stays small for one font's
     * character set.
     */
    private static void sortAscending(final int[] values) {
        for (int i = 0; i < values.length; ++i) {
            for (int j = i; j < values.length; ++j) {
                if (values[j] < values[i]) {
                    final int e = values[i];
                    values[i] = values[j];
                    values[j] = e;
                }
            }
        }
    }

    /**
     * Built only on the first call; later addText calls leave the cached array and glyph table
     * unchanged.
     */
    public final int[] getCodes() {
        if (this.glyphCodes == null) {
            this.glyphs = this.charTable.getGlyphTable();
            this.glyphCodes = new int[this.glyphs.size()];
            for (int i = 0; i < this.glyphs.size(); ++i) {
                this.glyphCodes[i] = this.charTable.getKeys().getCodeOf(this.charTable.getKeys().getKeyAt(i));
            }
            sortAscending(this.glyphCodes);
        }
        return this.glyphCodes;
    }

    public final short getAscender() {
        return this.scale(this.font.getAscender(), 1024.0f);
    }

    public final short getDescender() {
        return this.scale(this.font.getDescender(), 1024.0f);
    }

    /**
     * Returns the descender unchanged.
     */
    public final short getLowest() {
        return this.getDescender();
    }
}
