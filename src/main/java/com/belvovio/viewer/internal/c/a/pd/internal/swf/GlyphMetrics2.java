/*
 * Collects the characters used with a font and answers their glyph outlines and metrics. addText
 * registers characters with a CharacterMap; getChars later snapshots the collected glyphs into a
 * sorted character array and loads the glyph map that getGlyph reads. The array is built once and
 * cached, so every addText call must come before the first getChars call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.GlyphPathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

import java.util.Map;

public class GlyphMetrics2 {

    private static final int UNITS = 1024;

    private OpenTypeFont font;
    private CharacterMap encoder;
    private Map<Integer, GlyphPathBuilder> glyphs;
    private char[] chars;

    public GlyphMetrics2(OpenTypeFont font) {
        this.font = font;
        encoder = new CharacterMap(font, false);
    }

    public void addText(String text) {
        for (int i = 0; i < text.length(); i++) {
            encoder.getGlyphIndex(text.charAt(i));
        }
    }

    /**
     * Returns the position of ch in the sorted array. If ch is absent it returns the last
     * position, and on an empty array it returns -1.
     */
    public int indexOfChar(char ch) {
        int i = getChars().length - 1;
        for (int j = 0; j < getChars().length; j++) {
            if (getChars()[j] == ch) {
                i = j;
                break;
            }
        }
        return i;
    }

    public GlyphPathBuilder getGlyph(char ch) {
        return glyphs.get(encoder.getGlyphIndex(ch));
    }

    public short getWidth(char ch) {
        int advance = font.getGlyphTable().getGlyph(ch).getAdvanceWidth();
        return scale(advance, UNITS);
    }

    public short getScaledWidth(char ch, float scale) {
        int advance = font.getGlyphTable().getGlyph(ch).getAdvanceWidth();
        return scale(advance, scale);
    }

    /**
     * Rounds value times scale divided by the em size; for example, an advance of 1000 in a
     * 2048-unit em at scale 1024 gives 500.
     */
    private short scale(int value, float scale) {
        return (short) AngleMath.round(value * scale / font.getEmSize());
    }

    private static void sortChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            for (int j = i; j < chars.length; j++) {
                if (chars[j] < chars[i]) {
                    char t = chars[i];
                    chars[i] = chars[j];
                    chars[j] = t;
                }
            }
        }
    }

    public char[] getChars() {
        if (chars == null) {
            glyphs = encoder.getGlyphData();
            chars = new char[glyphs.size()];
            for (int i = 0; i < glyphs.size(); i++) {
                chars[i] = (char) encoder.getCharToIndexMap().getValues().get_Item(encoder.getCharToIndexMap().indexOf(Integer.valueOf(i))).intValue();
            }
            // Sorting leaves the character codes in ascending order, which is the order FontWriter
            // uses to write outlines, codes and widths.
            sortChars(chars);
        }
        return chars;
    }

    public short getAscent() {
        return scale(font.getAscender(), UNITS);
    }

    public short getDescent() {
        return scale(font.getDescender(), UNITS);
    }

    public short getLineSpacing() {
        return getDescent();
    }
}
