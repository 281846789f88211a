/*
 * Holds the names and metrics of one font face and measures text with them. Fields are filled from
 * outside through the setters and readHeader; the class itself computes only widths, a line height
 * and a display name. A width is the sum of each char's glyph advance from charMap, in font units,
 * scaled once to the font size by scaleToSize. So charMap and unitsPerEm must be set before
 * measuring. readHeader must run before hasName, and fontName must be set before a display name is
 * built for a source that is not a FontFile.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.core.shared.graphics.internal.utils.DataHelper;

public class FontFace {

    private String fontName;
    private String familyName;
    private String styleName;
    private String fullName;
    /**
     * Source of the per-char glyph advances used by every width measurement; it must be set before
     * any measure call.
     */
    private GlyphMap charMap;
    /**
     * isValid reports this table's validity, so it must be set before isValid is called.
     */
    private CmapTable table;
    private int unitsPerEm;
    private int flagBits;
    private int xHeight;
    private int ascender;
    private int descender;
    private int capHeight;
    private int stemV;
    private int styleFlags;
    private int strikeoutPosition;
    private int underlinePosition;
    private int underlineThickness;
    private int weightClass;
    private int xMin;
    private int yMin;
    private int xMax;
    private int yMax;
    private int advanceWidth;
    private int leftSideBearing;
    private float scale;
    private boolean monospaced;
    private boolean openType;
    private boolean symbolic;
    private String[] names;
    private FontSource3 source;
    private byte[] data;
    private short checksum;
    /**
     * Both glyph indexes start at 0 and change only through their setters.
     */
    private short firstGlyphIndex = 0;
    private short lastGlyphIndex = 0;

    public final String getFontName() {
        return fontName;
    }

    public final String getFamilyName() {
        return familyName;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final String getFullName() {
        return fullName;
    }

    /**
     * Returns null with no source and the path for a FontFile source. Any other source gets a name
     * from computeFileName, which calls hashCode on fontName and so throws if fontName is null.
     */
    public final String getDisplayName() {
        if (getSource() == null) {
            return null;
        }

        return com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.isInstanceOf(getSource(), FontFile.class)
                ? ((FontFile) getSource()).getPath()
                : computeFileName();
    }

    public final GlyphMap getCharMap() {
        return charMap;
    }

    public final void setCharMap(GlyphMap value) {
        this.charMap = value;
    }

    public final int getUnitsPerEm() {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    public int getFlagBits() {
        return flagBits;
    }

    public void setFlagBits(int flagBits) {
        this.flagBits = flagBits;
    }

    public final int getXHeight() {
        return xHeight;
    }

    public final void setXHeight(int value) {
        xHeight = value;
    }

    public final int getAscender() {
        return ascender;
    }

    public final void setAscender(int value) {
        ascender = value;
    }

    public final int getDescender() {
        return descender;
    }

    public final void setDescender(int value) {
        descender = value;
    }

    /**
     * This is a sum, not a difference: ascender 800 and descender 200 give 1000, while a descender
     * stored as -200 would give 600.
     */
    public final int getLineHeight() {
        return ascender + descender;
    }

    public final int getCapHeight() {
        return capHeight;
    }

    public final void setCapHeight(int value) {
        capHeight = value;
    }

    public final int getStemV() {
        return stemV;
    }

    public final void setStemV(int value) {
        stemV = value;
    }

    public final int getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public final void setStrikeoutPosition(int value) {
        strikeoutPosition = value;
    }

    public final int getUnderlinePosition() {
        return underlinePosition;
    }

    public final void setUnderlinePosition(int value) {
        underlinePosition = value;
    }

    public final int getUnderlineThickness() {
        return underlineThickness;
    }

    public final void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public final int getWeightClass() {
        return weightClass;
    }

    public final void setWeightClass(int value) {
        weightClass = value;
    }

    public final int getStyleFlags() {
        return styleFlags;
    }

    public final void setStyleFlags(int value) {
        styleFlags = value;
    }

    public final int getXMin() {
        return xMin;
    }

    public final void setXMin(int value) {
        xMin = value;
    }

    public final int getYMin() {
        return yMin;
    }

    public final void setYMin(int value) {
        yMin = value;
    }

    public final int getXMax() {
        return xMax;
    }

    public final void setXMax(int value) {
        xMax = value;
    }

    public final int getYMax() {
        return yMax;
    }

    public final void setYMax(int value) {
        yMax = value;
    }

    public final int getAdvanceWidth() {
        return advanceWidth;
    }

    public final void setAdvanceWidth(int value) {
        advanceWidth = value;
    }

    public final int getLeftSideBearing() {
        return leftSideBearing;
    }

    public final void setLeftSideBearing(int value) {
        leftSideBearing = value;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final float measureWidth(String line, float fontSize) {
        // Measures the whole string; a null line throws at line.length().
        return measureWidth(line, 0, line.length(), fontSize);
    }

    /**
     * Only the end is clamped. For "abc" with start 1 and length 10, end becomes 3 and chars 1 and
     * 2 are summed. A start at or past the end sums nothing and returns 0. A negative start makes
     * charAt throw.
     */
    public final float measureWidth(String line, int start, int length, float fontSize) {
        // Advances add up as an int in font units and are scaled once at the end, so rounding
        // happens only in the single float division.
        int advance = 0;
        int end = start + length;
        if (end > line.length()) {
            end = line.length();
        }

        for (int index = start; index < end; index++) {
            advance += getGlyphWidth(line.charAt(index));
        }

        return scaleToSize(advance, fontSize);
    }

    public final float measureChar(char ch, float fontSize) {
        final int advance = getGlyphWidth(ch);
        return scaleToSize(advance, fontSize);
    }

    /**
     * Each char is looked up on its own, so a supplementary character counts as two separate
     * lookups. A null charMap throws here.
     */
    private int getGlyphWidth(char ch) {
        return charMap.getGlyph(ch).getAdvance();
    }

    /**
     * Same as unscaled * fontSize / unitsPerEm: an advance of 500 with unitsPerEm 1000 at size 12
     * gives 6.0. This is float division, so a unitsPerEm of 0 gives Infinity (NaN for a zero
     * advance) rather than an exception.
     */
    public final float scaleToSize(float unscaled, float fontSize) {
        return unscaled / ((float) getUnitsPerEm() / fontSize);
    }

    /**
     * Reads name IDs 1, 2 and 4 through getName and ID 6 through findName. It keeps getAllNames(1)
     * as the list that hasName searches.
     */
    public final void readHeader(NameTable names) {
        fontName = names.getName(1);
        familyName = names.getName(2);
        styleName = names.getName(4);
        fullName = names.findName(6);
        this.names = names.getAllNames(1);
    }

    /**
     * Iterates the array set by readHeader; called before readHeader, names is null and the loop
     * throws.
     */
    public final boolean hasName(String name) {
        for (String item : this.names) {
            if (DataHelper.equal(item, name)) {
                return true;
            }
        }

        return false;
    }

    public String[] getNames() {
        return names;
    }

    public final CmapTable getTable() {
        return table;
    }

    public final void setTable(CmapTable value) {
        table = value;
    }

    public final boolean isMonospaced() {
        return monospaced;
    }

    public final void setMonospaced(boolean value) {
        monospaced = value;
    }

    public final boolean isOpenType() {
        return openType;
    }

    public final void setOpenType(boolean value) {
        openType = value;
    }

    public final boolean isSymbolic() {
        return symbolic;
    }

    public final void setSymbolic(boolean value) {
        symbolic = value;
    }

    public final FontSource3 getSource() {
        return source;
    }

    public final void setSource(FontSource3 value) {
        source = value;
    }

    /**
     * Delegates to the cmap table and throws if setTable has not been called.
     */
    public final boolean isValid() {
        return table.isValid();
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final short getChecksum() {
        return checksum;
    }

    public final void setChecksum(short value) {
        checksum = value;
    }

    // Builds a file name from the font name hash and the units-per-em value.
    private String computeFileName() {
        // The buffer holds 16 bytes, but only the first 8 are written, with the name hash at
        // offset 0 and unitsPerEm at offset 4. The rest stay zero, so two faces with the same font
        // name and unitsPerEm get the same file name.
        byte[] buf = new byte[16];
        DataHelper.writeInt(getFontName().hashCode(), buf, 0);
        DataHelper.writeInt(getUnitsPerEm(), buf, 4);

        final BufferSource source = new BufferSource(buf);
        final String dir = source.format("D");
        // The extension depends only on the openType flag.
        final String ext = openType ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", dir, ext);
    }

    public final short getFirstGlyphIndex() {
        return firstGlyphIndex;
    }

    public final void setFirstGlyphIndex(short value) {
        firstGlyphIndex = value;
    }

    public final short getLastGlyphIndex() {
        return lastGlyphIndex;
    }

    public final void setLastGlyphIndex(short value) {
        lastGlyphIndex = value;
    }
}
