/*
 * Measures characters and strings for one font at one size, with each result scaled to the font
 * size by dividing FontMetrics2's scaled values by 1000. A character's width comes from the font's
 * glyph advance when the font has that glyph. When the glyph is missing or its advance is not
 * positive, space characters fall back to fixed fractions of an em. Each instance keeps its own
 * width cache, so a character is measured once per instance. Kerning is read from the font's pair
 * table only when the font reports itself symbolic.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metrics;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class CharMetrics {
    private FontMetrics2 fontMetrics;
    /**
     * Multiplies every scaled metric. An em in getCharWidth's fallbacks equals this value.
     */
    private final int fontSize;
    private final int spacing;

    public FontMetrics2 getFontMetrics() { return fontMetrics; }
    private void setFontMetrics(FontMetrics2 value) { fontMetrics = value; }

    public TextFontMetrics getFont() { return getFontMetrics().getFont(); }
    /**
     * Each metric getter scales by the font size and then divides by 1000 with integer division,
     * so the fraction is dropped; for example, a scaled ascent of 10546 becomes 10.
     */
    public int getAscent() { return getFontMetrics().scaleAscent(this.fontSize) / 1000; }
    public int getDescent() { return getFontMetrics().scaleDescent(this.fontSize) / 1000; }
    public int getXHeight() { return getFontMetrics().scaleItalicAngle(this.fontSize) / 1000; }
    public int getCapHeight() { return getFontMetrics().scaleCapHeight(this.fontSize) / 1000; }
    public int getUnderlinePosition() { return getFontMetrics().scaleUnderline(this.fontSize) / 1000; }
    public int getStrikeoutPosition() { return getFontMetrics().scaleCapHeight(this.fontSize) / 1000; }
    public int getFontSize() { return this.fontSize; }
    public int getSpacing() { return this.spacing; }
    public boolean hasKerning() { return getFontMetrics().isSymbolic(); }

    /**
     * Maps each character to its computed width. Entries are never removed, so each character is
     * measured once per instance, and the recursive lookups for space, '0' and '.' fill the cache
     * too.
     */
    private final Dictionary3<Character, Integer> widthCache;

    public CharMetrics(FontMetrics2 fontMetrics, int fontSize, int spacing) {
        setFontMetrics(fontMetrics);
        this.fontSize = fontSize;
        this.spacing = spacing;
        this.widthCache = new Dictionary3<Character, Integer>();
    }

    /**
     * Finds the pair-table row for the first character and the entry for the second, then scales
     * the font-unit value by size/1000 with integer division. A pair value of -50 at size 12 gives
     * -600/1000, which truncates to 0. A missing row or entry gives 0.
     */
    public int getKerning(char from, char to) {
        Dictionary3<Integer, Integer> kernMapping = getKerningMap().get_Item((int) from);
        if(kernMapping != null && kernMapping.containsKey((int) to))
            return (kernMapping.get_Item((int) to) * getFontSize()) / 1000;
        return 0;
    }

    public int getKerningCode(int from, int to) {
        // Surrogate and out-of-range codes get no kerning
        if (from <= 65536 && (from < 55296 || from > 57344) && to <= 65536 && (to < 55296 || to > 57344))
            return getKerning((char)from, (char)to);
        return 0;
    }

    /**
     * A non-symbolic font gets a fresh empty map on every call instead of the font's pair table.
     */
    private Dictionary3<Integer, Dictionary3<Integer, Integer>> getKerningMap() {
        if (getFontMetrics().isSymbolic())
            return getFontMetrics().getKerningPairs();
        return new Dictionary3<Integer, Dictionary3<Integer, Integer>>();
    }

    /**
     * Divides the font's scaled advance by 1000 as a float before converting it. For example, size
     * 12, a glyph width of 1024 and 2048 units per em give 6000, and then about 6.
     */
    public int scaleWidth(int c) {
        float res = this.getFontMetrics().glyphAdvance(c, this.fontSize) / 1000f;
        return TypeHelper.convert(res, 13);
    }

    public char getGlyphChar(char currentChar) {
        return this.getFontMetrics().mapChar(currentChar);
    }

    public boolean hasGlyph(char currentChar) {
        return this.getFontMetrics().hasGlyph(currentChar);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append('{');
        sb.append(this.fontSize);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns the cached width when there is one. Otherwise it picks a rule, computes the width
     * and stores it before returning, so the same character keeps the first value computed for it.
     */
    public int getCharWidth(char currentChar) {
        // This one-element array acts as the out parameter of tryGetValue.
        Integer[] width = new Integer[]{0};
        boolean isCached = this.widthCache.tryGetValue(currentChar, width);
        int result = width[0];

        if(isCached) {
            return result;
        } else {
            // Line breaks, tab and no-break space are measured as an ordinary space.
            if (currentChar == '\n' || currentChar == '\r' || currentChar == '\t' || currentChar == '\u00a0') {
                result = getCharWidth(' ');
            } else if (currentChar >= 8234 && currentChar <= 8238) {
                result = 0;
            } else {
                if (this.hasGlyph(currentChar))
                    result = this.scaleWidth(getGlyphChar(currentChar));
                else
                    result = -1;

                // A missing glyph (marked -1) or a glyph with no positive advance falls back to an
                // em-based width. At size 12, em is 12 and hem is 6, so a three-per-em space gets
                // 4 and a six-per-em space gets 2.
                if (result <= 0) {
                    int em = getFontSize();
                    int hem = getFontSize() / 2;

                    if (currentChar == ' ') {
                        result = em;
                    } else if (currentChar == '\u2000') {        // EN QUAD
                        result = hem;
                    } else if (currentChar == '\u2001') {        // EM QUAD
                        result = em;
                    } else if (currentChar == '\u2002') {        // EN SPACE
                        result = hem;
                    } else if (currentChar == '\u2003') {        // EM SPACE
                        result = getFontSize();
                    } else if (currentChar == '\u2004') {        // THREE-PER-EM SPACE
                        result = em / 3;
                    } else if (currentChar == '\u2005') {        // FOUR-PER-EM SPACE
                        result = em / 4;
                    } else if (currentChar == '\u2006') {        // SIX-PER-EM SPACE
                        result = em / 6;
                    } else if (currentChar == '\u2007') {        // FIGURE SPACE
                        // Figure and punctuation spaces copy the widths of '0' and '.' by
                        // recursing through this method and its cache.
                        result = getCharWidth('0');
                    } else if (currentChar == '\u2008') {        // PUNCTUATION SPACE
                        result = getCharWidth('.');
                    } else if (currentChar == '\u2009') {        // THIN SPACE
                        result = em / 5;
                    } else if (currentChar == '\u200a') {        // HAIR SPACE
                        result = em / 10;
                    } else if (currentChar == '\u200b') {        // ZERO WIDTH SPACE
                        result = 0;
                    } else if (currentChar == '\u202f') {   // NARROW NO-BREAK SPACE
                        result = getCharWidth(' ') / 2;
                    } else if (currentChar == '\u2060') {   // WORD JOINER
                        result = 0;
                    } else if (currentChar == '\u3000') {   // IDEOGRAPHIC SPACE
                        result = getCharWidth(' ') * 2;
                    } else if (currentChar == '\ufeff') {   // ZERO WIDTH NO-BREAK SPACE
                        result = 0;
                    } else {
                        // Any other character without a usable width falls back to scaling the
                        // advance of its mapped glyph.
                        result = this.scaleWidth(this.getGlyphChar(currentChar));
                    }
                }
            }
            // The width is stored even when it came from a fallback, so the fallback choice is not
            // made again.
            this.widthCache.set_Item(currentChar, result);
        }

        return result;
    }

    /**
     * Codes outside the char range are not measured and return -1.
     */
    public int getCodeWidth(int code) {
        if (code < 65536)
            return this.getCharWidth((char)code);
        return -1;
    }

    /**
     * Sums getCharWidth over each UTF-16 unit, so a surrogate pair adds the widths of its two
     * halves. No kerning is applied.
     */
    public int getStringWidth(String value) {
        if (value == null)
            return 0;

        int width = 0;

        int len = value.length();
        char[] src = StringHelper.toCharArray(value, 0, len);

        for (int i = 0; i < len; i++) {
            char c = src[i];
            width = width + this.getCharWidth(c);
        }

        return width;
    }
}
