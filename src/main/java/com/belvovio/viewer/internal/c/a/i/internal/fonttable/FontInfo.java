/*
 * Holds one font's names, metrics, style flags, cmap, glyph collection and raw data, and measures
 * text with them. Measurement sums each character's glyph advance from the glyph collection in
 * font units, then scaleWidth converts the sum to the requested size using unitsPerEm. readNames
 * must run before containsFont can be used, and the glyph collection, cmap table and unitsPerEm
 * must be set before measuring or calling isSymbolic. getFontFilePath takes the name from the
 * attached file when it can, else builds one from a hash of the font name and unitsPerEm.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.core.api.impl.internal.binary.Utils;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class FontInfo {

    private String fontName;
    private String fontFamily;
    private String fontFile;
    private String fontPath;
    /**
     * Supplies the advance widths for measureText, measureRange and measureChar; getCharWidth
     * dereferences it without a check, so a null value throws NullPointerException there.
     */
    private GlyphCollection fontFace;
    /**
     * Read by isSymbolic without a null check, so it must be set through setCmapTable first.
     */
    private CmapTable cmapTable;
    /**
     * Filled only by readNames; until then it is null and containsFont throws
     * NullPointerException.
     */
    private String[] aliases;
    private boolean fixedPitch;
    private boolean italic;
    private boolean bold;
    private int unitsPerEm;
    private int ascender;
    private int ascentBase;
    private int ascentExtra;
    private int capHeight;
    private int descent;
    private int stemV;
    private int stemH;
    private int italicAngle;
    private int underlinePosition;
    private int underlineThickness;
    private int xHeight;
    private int stemWidth;
    private int avgWidth;
    private int maxWidth;
    private int missingWidth;
    private int leading;
    private float fontSize;
    /**
     * Decides what getFontFilePath returns and is what getMetrics hands out.
     */
    private FontFile file;
    private byte[] data;

    private short flags;
    private short style = 0;
    private short weight = 0;

    public String getFontName() {
        return fontName;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontFile() {
        return fontFile;
    }

    public String getFontPath() {
        return fontPath;
    }

    public String getFontFilePath() {
        // Without an attached file there is no path, and no name is built.
        if (file == null) {
            return null;
        }

        // A file that carries its own name wins over the generated one.
        if (TypeHelper.isInstanceOf(file, FontNameSource.class)) {
            return ((FontNameSource) file).getName();
        }

        // Build font file name from the font name (internal font name),
        // unitsPerEm (designated size of the em-square) and font file type
        // (.otf or .ttf).
        return buildFileName();
    }

    public GlyphCollection getFontFace() {
        return fontFace;
    }

    public void setFontFace(GlyphCollection fontFace) {
        this.fontFace = fontFace;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    public int getAscender() {
        return ascender;
    }

    public void setAscender(int ascender) {
        this.ascender = ascender;
    }

    public int getAscentBase() {
        return ascentBase;
    }

    public void setAscentBase(int ascentBase) {
        this.ascentBase = ascentBase;
    }

    public int getAscentExtra() {
        return ascentExtra;
    }

    public void setAscentExtra(int ascentExtra) {
        this.ascentExtra = ascentExtra;
    }

    /**
     * The full ascent is the sum of its two stored parts, e.g. base 800 plus extra 50 gives 850.
     */
    public int getAscent() {
        return ascentBase + ascentExtra;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    public int getStemH() {
        return stemH;
    }

    public void setStemH(int stemH) {
        this.stemH = stemH;
    }

    public int getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(int italicAngle) {
        this.italicAngle = italicAngle;
    }

    public int getUnderlinePosition() {
        return underlinePosition;
    }

    public void setUnderlinePosition(int underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public int getUnderlineThickness() {
        return underlineThickness;
    }

    public void setUnderlineThickness(int underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public int getStemV() {
        return stemV;
    }

    public void setStemV(int stemV) {
        this.stemV = stemV;
    }

    public int getXHeight() {
        return xHeight;
    }

    public void setXHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public int getStemWidth() {
        return stemWidth;
    }

    public void setStemWidth(int stemWidth) {
        this.stemWidth = stemWidth;
    }

    public int getAvgWidth() {
        return avgWidth;
    }

    public void setAvgWidth(int avgWidth) {
        this.avgWidth = avgWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMissingWidth() {
        return missingWidth;
    }

    public void setMissingWidth(int missingWidth) {
        this.missingWidth = missingWidth;
    }

    public int getLeading() {
        return leading;
    }

    public void setLeading(int leading) {
        this.leading = leading;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Returns the string width.
     *
     * @param text     The string.
     * @param fontSize The font size.
     * @return The string width.
     */
    public float measureText(String text, float fontSize) {
        // Passes the whole string, so the end never needs clipping; a null text throws
        // NullPointerException here.
        return measureRange(text, 0, text.length(), fontSize);
    }

    /**
     * Returns the string portion width.
     *
     * @param text     The string.
     * @param start    The portion starting position.
     * @param length   The portion length.
     * @param fontSize The font size
     * @return The string portion width.
     */
    public float measureRange(String text, int start, int length, float fontSize) {
        // The end is clipped to the string length but start is not checked, so a negative start
        // makes charAt throw. For "abc" with start 1 and length 5, pos becomes 6, is clipped to 3,
        // and characters 1 and 2 are summed.
        int pos = start + length;

        // Clip the end of the substring by bounds
        if (pos > text.length()) {
            pos = text.length();
        }

        // Advances are summed as integers in font units and scaled once, e.g. two advances of 500
        // with unitsPerEm 1000 at size 12 give 1000 units, which scaleWidth turns into 12.
        int width = 0;
        for (int i = start; i < pos; ++i) {
            width += getCharWidth(text.charAt(i));
        }

        return scaleWidth(width, fontSize);
    }

    /**
     * Returns the character width measured in points.
     *
     * @param c        The character.
     * @param fontSize The font size.
     * @return The character width.
     */
    public float measureChar(char c, float fontSize) {
        return scaleWidth(getCharWidth(c), fontSize);
    }

    private int getCharWidth(char c) {
        // The result is the glyph's advance in font units, unscaled.
        return fontFace.getGlyph(c).getAdvance();
    }

    public final short measureGlyphs(String text) {
        GlyphMapper mapper = new GlyphMapper(this, false);
        // The returned indices are discarded, so this pass only lets the mapper record every
        // character of the text before buildCmap runs.
        for (int i = 0; i < text.length(); i++) {
            mapper.getGlyphIndex(text.charAt(i));
        }

        // The table is keyed by glyph index, which the second pass looks up for each character.
        Hashtable2 glyphs = mapper.buildCmap();

        // Stays -1 when the text is empty or no looked-up glyph has a larger yMax, so callers get
        // -1 when nothing was found.
        short yMax = -1;
        for (int i = 0; i < text.length(); i++) {
            int index = mapper.getGlyphIndex(text.charAt(i));
            // A negative index has no entry to look up and is skipped.
            if (index >= 0) {
                GlyphOutlineBuilder glyph = (GlyphOutlineBuilder) glyphs.getItem(Integer.valueOf(index));
                if (glyph != null && glyph.getYMax() > yMax) {
                    yMax = glyph.getYMax();
                }
            }
        }

        return yMax;
    }

    public float scaleWidth(float width, float fontSize) {
        // Computes width * fontSize / unitsPerEm. For example, width 500 with unitsPerEm 1000 and
        // size 12 gives 500 / (1000 / 12) = 6. A unitsPerEm of 0 divides by zero and gives Infinity
        // or NaN.
        return width / (unitsPerEm / fontSize);
    }

    public void readNames(NameTable nameTable) {
        // Each field takes the name stored under the given id; the full list for id 1 becomes the
        // alias list used by containsFont.
        fontName = nameTable.getName(1);
        fontFamily = nameTable.getName(2);
        fontFile = nameTable.getName(4);
        fontPath = nameTable.getLocalizedName(6);
        aliases = nameTable.getNames(1);
    }

    /**
     * Tests whether font with the specified <paramref name="name"/> is an alias
     * of this one.
     *
     * @param name Font name (family name) to test.
     * @return Returns true if the specified <paramref name="name"/> if one of
     * the font aliases, and false otherwise.
     */
    public boolean containsFont(String name) {
        // Compares through Utils.areEqual, and returns on the first alias that matches.
        for (String alias : aliases) {
            if (Utils.areEqual(alias, name)) {
                return true;
            }
        }

        return false;
    }

    CmapTable getCmapTable() {
        return cmapTable;
    }

    void setCmapTable(CmapTable cmapTable) {
        this.cmapTable = cmapTable;
    }

    public boolean isFixedPitch() {
        return fixedPitch;
    }

    void setFixedPitch(boolean fixedPitch) {
        this.fixedPitch = fixedPitch;
    }

    public boolean isItalic() {
        return italic;
    }

    void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isBold() {
        return bold;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    public FontFile getMetrics() {
        return file;
    }

    public void setFile(FontFile file) {
        this.file = file;
    }

    public boolean isSymbolic() {
        // Whether the font is symbolic is taken from the cmap table alone, not from flags or
        // style.
        return cmapTable.isSymbol();
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public short getWeight() {
        return weight;
    }

    public void setWeight(short value) {
        weight = value;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short value) {
        style = value;
    }

    private String buildFileName() {
        byte[] buffer = new byte[16];
        // Only the first eight bytes are written: the name hash at offset 0 and unitsPerEm at
        // offset 4. Fonts with equal name hashes and equal unitsPerEm therefore get the same
        // generated name.
        Utils.putInt(fontName.hashCode(), buffer, 0);
        Utils.putInt(unitsPerEm, buffer, 4);

        String name = new BufferSource(buffer).format("D");
        // The extension follows the italic flag: "otf" when it is set, "ttf" otherwise.
        String extension = italic ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{name, extension});
    }
}
