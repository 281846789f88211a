/*
 * Holds the names, metrics, cmap and raw data of one font, mostly set from outside through
 * setters. readNameTable fills the name strings and aliases from a NameTable. The measuring
 * methods take glyph advance widths from glyphMetrics and turn them into sizes for a point size
 * through scaleMetric. getFileName either returns the path of a file source or derives a name from
 * the family name and weight class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class OpenTypeFont {

    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String postScriptName;

    /**
     * Glyph lookup used by every measuring method; it must be set before any measuring.
     */
    private ShapeStyle3 glyphMetrics;
    private int weightClass;
    private int version;
    private int widthClass;
    private int ascent;
    private int descent;
    private int lineGap;
    private int xMin;
    private int yMin;
    private int xMax;
    private int yMax;
    private int capHeight;
    private int xHeight;
    private int stemV;
    private int stemH;
    private int avgCharWidth;
    private int maxCharWidth;
    private int underlinePosition;
    private int underlineThickness;
    private float italicAngle;
    /**
     * Source of the font; it decides whether getFileName returns a path or a generated name.
     */
    private FontSource2 nameRecord;
    private byte[] fontData;
    private short checksum;
    private short indexFormat = 0;
    private short unitsPerEm = 0;
    /**
     * Family names from name id 1, filled by readNameTable; null until that has run.
     */
    private String[] aliases;
    private CmapTable cmap;
    private boolean unicodeCmap;
    private boolean openType;
    private boolean fixedPitch;

    public final String getFamilyName() {
        return familyName;
    }

    public final String getSubfamilyName() {
        return subfamilyName;
    }

    public final String getFullName() {
        return fullName;
    }

    public final String getPostScriptName() {
        return postScriptName;
    }

    public final String getFileName() {
        if (getNameRecord() == null) {
            return null;
        }
        // A FileFontSource supplies its own path; any other source gets a name from
        // generateFileName, which needs the family name to be set.
        return TypeHelper.isOfType(getNameRecord(), FileFontSource.class)
            ? ((FileFontSource) getNameRecord()).getPath()
            : generateFileName();
    }

    public final ShapeStyle3 getGlyphMetrics() {
        return glyphMetrics;
    }

    public final void setGlyphMetrics(ShapeStyle3 value) {
        glyphMetrics = value;
    }

    public final int getWeightClass() {
        return weightClass;
    }

    public final void setWeightClass(int value) {
        weightClass = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public final int getWidthClass() {
        return widthClass;
    }

    public final void setWidthClass(int value) {
        widthClass = value;
    }

    public final int getAscent() {
        return ascent;
    }

    public final void setAscent(int value) {
        ascent = value;
    }

    public final int getDescent() {
        return descent;
    }

    public final void setDescent(int value) {
        descent = value;
    }

    /**
     * Sum of the stored ascent and descent; for example, 800 and 200 give 1000.
     */
    public final int getLineHeight() {
        return ascent + descent;
    }

    public final int getLineGap() {
        return lineGap;
    }

    public final void setLineGap(int value) {
        lineGap = value;
    }

    public final int getXMin() {
        return xMin;
    }

    public final void setXMin(int value) {
        xMin = value;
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

    public final int getCapHeight() {
        return capHeight;
    }

    public final void setCapHeight(int value) {
        capHeight = value;
    }

    public final int getXHeight() {
        return xHeight;
    }

    public final void setXHeight(int value) {
        xHeight = value;
    }

    public final int getYMin() {
        return yMin;
    }

    public final void setYMin(int value) {
        yMin = value;
    }

    public final int getStemV() {
        return stemV;
    }

    public final void setStemV(int value) {
        stemV = value;
    }

    public final int getStemH() {
        return stemH;
    }

    public final void setStemH(int value) {
        stemH = value;
    }

    public final int getAvgCharWidth() {
        return avgCharWidth;
    }

    public final void setAvgCharWidth(int value) {
        avgCharWidth = value;
    }

    public final int getMaxCharWidth() {
        return maxCharWidth;
    }

    public final void setMaxCharWidth(int value) {
        maxCharWidth = value;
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

    public final float getItalicAngle() {
        return italicAngle;
    }

    public final void setItalicAngle(float value) {
        italicAngle = value;
    }

    public final float measureString(String text, float sizeInPoints) {
        return measureString(text, 0, text.length(), sizeInPoints);
    }

    /**
     * The end is clamped to the text length but offset is not, so offset must lie inside the
     * string; a length running past the end measures only up to the end.
     */
    public final float measureString(String text, int offset, int length, float sizeInPoints) {
        int totalWidth = 0;
        int end = offset + length;
        if (end > text.length()) {
            end = text.length();
        }

        // Widths are summed per UTF-16 char, so each half of a surrogate pair is looked up on its
        // own.
        for (int i = offset; i < end; i++) {
            totalWidth += getCharWidth(text.charAt(i));
        }
        return scaleMetric(totalWidth, sizeInPoints);
    }

    public final float measureChar(char chr, float sizeInPoints) {
        return scaleMetric(getCharWidth(chr), sizeInPoints);
    }

    /**
     * Takes the advance width of the glyph that glyphMetrics returns for the char.
     */
    private int getCharWidth(char chr) {
        return glyphMetrics.getGlyph(chr).getAdvanceWidth();
    }

    /**
     * Divides the metric by width class over point size: metric 500, width class 1000 and size 12
     * give 500 / (1000 / 12) = 6. The division is done in float, so a width class of 0 gives an
     * infinite or NaN result rather than an exception.
     */
    public final float scaleMetric(float metric, float sizeInPoints) {
        return metric / (getWidthClass() / sizeInPoints);
    }

    public final void readNameTable(NameTable nameTable) {
        // Name ids 1, 2 and 4 are read with readName, id 6 with readUnicodeName, and the aliases
        // come from readNameArray for id 1.
        familyName = nameTable.readName(1);
        subfamilyName = nameTable.readName(2);
        fullName = nameTable.readName(4);
        postScriptName = nameTable.readUnicodeName(6);
        aliases = nameTable.readNameArray(1);
    }

    /**
     * Compares each alias with FontUtils.equalsIgnoreCase; readNameTable must have run first,
     * since aliases stays null until then.
     */
    public final boolean hasAlias(String familyName) {
        for (String alias : aliases) {
            if (FontUtils.equalsIgnoreCase(alias, familyName)) {
                return true;
            }
        }
        return false;
    }

    public String[] getAliases() {
        return aliases;
    }

    public final CmapTable getCmap() {
        return cmap;
    }

    public final void setCmap(CmapTable value) {
        cmap = value;
    }

    public final boolean isUnicodeCmap() {
        return unicodeCmap;
    }

    public final void setUnicodeCmap(boolean value) {
        unicodeCmap = value;
    }

    public final boolean isOpenType() {
        return openType;
    }

    public final void setOpenType(boolean value) {
        openType = value;
    }

    public final boolean isFixedPitch() {
        return fixedPitch;
    }

    public final void setFixedPitch(boolean value) {
        fixedPitch = value;
    }

    public final FontSource2 getNameRecord() {
        return nameRecord;
    }

    public final void setNameRecord(FontSource2 value) {
        nameRecord = value;
    }

    /**
     * Delegates to the cmap, which must have been set first.
     */
    public final boolean hasSymbolCmap() {
        return cmap.hasSymbolSubtable();
    }

    public final byte[] getFontData() {
        return fontData;
    }

    public final void setFontData(byte[] data) {
        fontData = data;
    }

    public final short getChecksum() {
        return checksum;
    }

    public final void setChecksum(short value) {
        checksum = value;
    }

    // Builds a file name from the family name hash and the weight class.
    private String generateFileName() {
        // The family name's hashCode goes in at offset 0 and the weight class at offset 4, so
        // equal family names and weight classes give equal names. The result is the Guid2 "D" form
        // plus ".otf" for OpenType fonts or ".ttf" otherwise, and a null family name makes
        // hashCode throw.
        byte[] bytes = new byte[16];
        FontUtils.writeInt(getFamilyName().hashCode(), bytes, 0);
        FontUtils.writeInt(getWeightClass(), bytes, 4);
        String fileNameWithoutExtension = new Guid2(bytes).toString("D");
        String extension = openType ? "otf" : "ttf";
        return StringUtils.format("{0}.{1}", new Object[]{fileNameWithoutExtension, extension});
    }

    public final short getUnitsPerEm() {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(short value) {
        unitsPerEm = value;
    }

    public final short getIndexFormat() {
        return indexFormat;
    }

    public final void setIndexFormat(short value) {
        indexFormat = value;
    }
}
