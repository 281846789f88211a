/*
 * Holds one font face's names, metrics, flags and source data, filled through setters and
 * loadNames. Widths come from the glyph collection in font units and are turned into sizes by
 * scaleToSize, so cmap and unitsPerEm must be set before any measure call. getMaxGlyphId runs a
 * temporary CharToGlyphMapper over this object, and getFileName either returns the source path or
 * builds a name from the family name and face index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class FontInfo {

    private String familyName;

    private String subfamilyName;

    private String fullName;

    private String postScriptName;

    private GlyphCollection cmap;

    private int faceIndex;

    private int unitsPerEm;

    private int ascender;

    private int descender;

    private int minX;

    private int minY;

    private int capHeight;

    private int maxX;

    private int maxY;

    private int stemV;

    private int stemH;

    private int xHeight;

    private int avgWidth;

    private int missingWidth;

    private int italicAngle;

    private int leading;

    private int flags;

    private float fontSize;

    private BaseObject fontProgram;

    private byte[] fontData;

    private short checksum;

    private short spaceWidth = 0;

    private short weight = 0;

    public String getFamilyName() {
        return familyName;
    }

    public String getSubfamilyName() {
        return subfamilyName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    /**
     * Returns null when there is no font program, the source path for a file-backed program, and
     * otherwise a name built by buildFileName.
     */
    public String getFileName() {
        if (fontProgram == null) {
            return null;
        }

        return TypeHelper.isInstance(fontProgram, FileFontSource.class)
                ? ((FileFontSource) fontProgram).getPath()
                : buildFileName();
    }

    public GlyphCollection getCmap() {
        return cmap;
    }

    public void setCmap(GlyphCollection cmap) {
        this.cmap = cmap;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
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

    public int getDescender() {
        return descender;
    }

    public void setDescender(int descender) {
        this.descender = descender;
    }

    public int getLineHeight() {
        return ascender + descender;
    }

    public int getMinX() {
        return minX;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public int getMinY() {
        return minY;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public int getMaxX() {
        return maxX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getStemV() {
        return stemV;
    }

    public void setStemV(int stemV) {
        this.stemV = stemV;
    }

    public int getStemH() {
        return stemH;
    }

    public void setStemH(int stemH) {
        this.stemH = stemH;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public int getXHeight() {
        return xHeight;
    }

    public void setXHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public int getAvgWidth() {
        return avgWidth;
    }

    public void setAvgWidth(int avgWidth) {
        this.avgWidth = avgWidth;
    }

    public int getMissingWidth() {
        return missingWidth;
    }

    public void setMissingWidth(int missingWidth) {
        this.missingWidth = missingWidth;
    }

    public int getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(int italicAngle) {
        this.italicAngle = italicAngle;
    }

    public int getLeading() {
        return leading;
    }

    public void setLeading(int leading) {
        this.leading = leading;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float measureString(String text, float size) {
        return measureSubstring(text, 0, text.length(), size);
    }

    /**
     * Only the end is clamped to the text length; start is used as given, and a length running
     * past the end just stops at the last character. Example: "Hello" with start 3 and length 10
     * measures "lo".
     */
    public float measureSubstring(String text, int start, int length, float size) {
        int end = start + length;
        if (end > text.length()) {
            end = text.length();
        }

        int total = 0;
        for (int index = start; index < end; index++) {
            total += getCharWidth(text.charAt(index));
        }

        return scaleToSize(total, size);
    }

    public float measureChar(char c, float size) {
        return scaleToSize(getCharWidth(c), size);
    }

    /**
     * Characters with no glyph of their own take the width of whatever getGlyphOrDefault returns.
     */
    private int getCharWidth(char c) {
        return cmap.getGlyphOrDefault(c).getWidth();
    }

    /**
     * The mapper is built with legacy false, so glyph indices are compact unless the font is
     * OpenType CFF. The first loop registers every character so that getGlyphs can collect them
     * all. The second loop reads the cached indices back, skips the -1 of zero-width characters,
     * and keeps the largest YMax of the matching builders. The result stays -1 for empty text or
     * when every character is skipped.
     */
    public final short getMaxGlyphId(String text) {
        CharToGlyphMapper mapper = new CharToGlyphMapper(this, false);
        for (int i = 0; i < text.length(); i++) {
            mapper.getGlyphId(text.charAt(i));
        }

        AttributeMap glyphs = mapper.getGlyphs();
        short maxGlyphId = -1;
        for (int i = 0; i < text.length(); i++) {
            int glyphId = mapper.getGlyphId(text.charAt(i));
            if (glyphId >= 0) {
                GlyphPathBuilder builder = (GlyphPathBuilder) glyphs.get(glyphId);
                if (builder.getYMax() > maxGlyphId) {
                    maxGlyphId = builder.getYMax();
                }
            }
        }

        return maxGlyphId;
    }

    /**
     * Equal to value * size / unitsPerEm, computed in float. Example: a width of 500 units at
     * unitsPerEm 1000 and size 12 gives 500 / 83.33 = 6.0.
     */
    public float scaleToSize(float value, float size) {
        return value / (unitsPerEm / size);
    }

    /**
     * getName throws InvalidOperationException when the family, subfamily or full name is absent,
     * while findName leaves the PostScript name null. The aliases are every family name across all
     * languages.
     */
    public void loadNames(FontNameTable names) {
        familyName = names.getName(1);
        subfamilyName = names.getName(2);
        fullName = names.getName(4);
        postScriptName = names.findName(6);
        aliases = names.getNameValues(1);
    }

    private String[] aliases;

    /**
     * Needs loadNames to have run first, since aliases is only assigned there.
     */
    public boolean hasAlias(String text) {
        String[] aliasList = aliases;
        for (String alias : aliasList) {
            if (ByteConverter2.matches(alias, text)) {
                return true;
            }
        }

        return false;
    }

    CmapTable getTableDirectory() {
        return tableDirectory;
    }

    void setTableDirectory(CmapTable tableDirectory) {
        this.tableDirectory = tableDirectory;
    }

    public boolean isSymbolic() {
        return symbolic;
    }

    void setSymbolic(boolean symbolic) {
        this.symbolic = symbolic;
    }

    public boolean isOpenTypeCff() {
        return openTypeCff;
    }

    void setOpenTypeCff(boolean openTypeCff) {
        this.openTypeCff = openTypeCff;
    }

    public boolean isFixedPitch() {
        return fixedPitch;
    }

    void setFixedPitch(boolean fixedPitch) {
        this.fixedPitch = fixedPitch;
    }

    public BaseObject getFontProgram() {
        return fontProgram;
    }

    public void setFontProgram(BaseObject fontProgram) {
        this.fontProgram = fontProgram;
    }

    /**
     * Needs the table directory to be set first.
     */
    public boolean hasGlyphs() {
        return tableDirectory.hasSymbolSubtable();
    }

    public byte[] getFontData() {
        return fontData;
    }

    public void setFontData(byte[] fontData) {
        this.fontData = fontData;
    }

    public short getChecksum() {
        return checksum;
    }

    public void setChecksum(short checksum) {
        this.checksum = checksum;
    }

    /**
     * Bytes 0 to 3 take the family name's hash and bytes 4 to 7 the face index, while the other
     * eight stay zero. The same family and face therefore always give the same name, with "otf"
     * for OpenType CFF fonts and "ttf" otherwise; familyName must be non-null.
     */
    private String buildFileName() {
        byte[] bytes = new byte[16];
        ByteConverter2.putInt(familyName.hashCode(), bytes, 0);
        ByteConverter2.putInt(faceIndex, bytes, 4);
        String guid = new Guid2(bytes).format("D");
        String extension = openTypeCff ? "otf" : "ttf";
        return StringUtils.format("{0}.{1}", new Object[]{guid, extension});
    }

    private CmapTable tableDirectory;

    private boolean symbolic;

    private boolean openTypeCff;

    private boolean fixedPitch;

    public short getWeight() {
        return weight;
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }

    public short getSpaceWidth() {
        return spaceWidth;
    }

    public void setSpaceWidth(short spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

}
