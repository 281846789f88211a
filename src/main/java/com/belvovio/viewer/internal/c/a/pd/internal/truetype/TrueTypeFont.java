/*
 * Holds one font's names, style, metrics and data source, filled in through setters and
 * readNameTable; part of this is exposed through ITrueTypeFont. Text measurement sums advance
 * widths from the glyph map and scales the sum with scaleToSize, which divides by the cap height,
 * so glyphMap and capHeight must be set before measuring. The revision value is the key FontSet
 * stores the font under. getDisplayName names the font by its source path or by a name built from
 * the family name and the revision.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TrueTypeFont implements ITrueTypeFont {
    private String familyName;
    private String subFamilyName;
    private String fullFontName;
    private String postScriptName;
    private boolean isCff;
    /**
     * FontSet.putFont uses this as the dictionary key when the font is added; changing it
     * afterwards leaves the set's entry under the old key.
     */
    private int revision;
    private int fontIndex;
    private boolean bold;
    private int weightClass;
    private boolean italic;
    private int ascentUnits;
    private int descentUnits;
    private int avgCharWidth;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private int xHeight;
    /**
     * Every name the name table holds for ID 1, filled by readNameTable and null until then.
     */
    private String[] aliases;
    private CmapTable flags;
    private int capHeight;
    private float pointSize;
    private int superscriptOffset;
    private int strikeoutPosition;
    private int strikeoutSize;
    private int underlineThickness;
    private int underlinePosition;
    private int italicAngle;
    private int ascentOffset;
    private FontSource2 source;
    private GlyphMap glyphMap;
    private short embedFlags;
    private short subsetFlags;
    /**
     * The setter stores the given array reference and the getter returns it without copying.
     */
    private byte[] rawData;
    private short styleFlags;

    public TrueTypeFont() {
        this.embedFlags = 0;
        this.subsetFlags = 0;
    }

    @Override
    public String getFamilyName() {
        return this.familyName;
    }

    @Override
    public String getSubFamilyName() {
        return this.subFamilyName;
    }

    @Override
    public String getFullFontName() {
        return this.fullFontName;
    }

    public String getPostScriptName() {
        return this.postScriptName;
    }

    /**
     * Returns null when there is no source. A FileFontSource gives its path, and any other source
     * gets a name from buildFileName, which needs a non-null family name.
     */
    public String getDisplayName() {
        if (this.getSource() == null) {
            return null;
        }
        return TypeHelper.isInstanceOf(this.getSource(), FileFontSource.class) ? ((FileFontSource) this.getSource()).getPath() : this.buildFileName();
    }

    /**
     * Opens a new stream from the source on each call, so the source must be set first.
     */
    @Override
    public Stream getData() {
        return this.getSource().openStream();
    }

    public void setSource(FontSource2 source) {
        this.source = source;
    }

    /**
     * The source's length as a float; ByteArrayFontSource reports 0 when it holds no array.
     */
    @Override
    public float getDataSize() {
        return this.getSource().getLength();
    }

    public GlyphMap getGlyphMap() {
        return this.glyphMap;
    }

    public void setGlyphMap(GlyphMap glyphMap) {
        this.glyphMap = glyphMap;
    }

    public int getRevision() {
        return this.revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public int getCapHeight() {
        return this.capHeight;
    }

    public void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public int getFontIndex() {
        return this.fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getWeightClass() {
        return this.weightClass;
    }

    public void setWeightClass(int weightClass) {
        this.weightClass = weightClass;
    }

    public int getAscentUnits() {
        return this.ascentUnits;
    }

    public void setAscentUnits(int ascentUnits) {
        this.ascentUnits = ascentUnits;
    }

    public int getDescentUnits() {
        return this.descentUnits;
    }

    public void setDescentUnits(int descentUnits) {
        this.descentUnits = descentUnits;
    }

    /**
     * A plain sum of the two unit values, such as 1854 + 434 = 2288, with no sign adjustment.
     */
    public int getTotalHeight() {
        return this.ascentUnits + this.descentUnits;
    }

    public int getAvgCharWidth() {
        return this.avgCharWidth;
    }

    public void setAvgCharWidth(int avgCharWidth) {
        this.avgCharWidth = avgCharWidth;
    }

    public int getMinX() {
        return this.minX;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public int getMinY() {
        return this.minY;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public int getMaxX() {
        return this.maxX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public int getMaxY() {
        return this.maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getXHeight() {
        return this.xHeight;
    }

    public void setXHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public int getAscentOffset() {
        return this.ascentOffset;
    }

    public void setAscentOffset(int ascentOffset) {
        this.ascentOffset = ascentOffset;
    }

    public int getItalicAngle() {
        return this.italicAngle;
    }

    public void setItalicAngle(int italicAngle) {
        this.italicAngle = italicAngle;
    }

    public int getUnderlinePosition() {
        return this.underlinePosition;
    }

    public void setUnderlinePosition(int underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public int getUnderlineThickness() {
        return this.underlineThickness;
    }

    public void setUnderlineThickness(int underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public int getStrikeoutPosition() {
        return this.strikeoutPosition;
    }

    public void setStrikeoutPosition(int strikeoutPosition) {
        this.strikeoutPosition = strikeoutPosition;
    }

    public int getStrikeoutSize() {
        return this.strikeoutSize;
    }

    public void setStrikeoutSize(int strikeoutSize) {
        this.strikeoutSize = strikeoutSize;
    }

    public int getSuperscriptOffset() {
        return this.superscriptOffset;
    }

    public void setSuperscriptOffset(int superscriptOffset) {
        this.superscriptOffset = superscriptOffset;
    }

    public float getPointSize() {
        return this.pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public float measureString(String text, float fontSize) {
        return this.measureString(text, 0, text.length(), fontSize);
    }

    /**
     * The end is clamped to the text length, but start is not checked, and a zero or negative
     * count sums no advances. Advances are summed as integers and scaled once at the end.
     */
    public float measureString(String text, int start, int count, float fontSize) {
        int end = start + count;
        if (end > text.length()) {
            end = text.length();
        }
        int total = 0;
        for (int i = start; i < end; ++i) {
            total += this.getCharAdvance(text.charAt(i));
        }
        return this.scaleToSize(total, fontSize);
    }

    public float measureChar(char ch, float fontSize) {
        return this.scaleToSize(this.getCharAdvance(ch), fontSize);
    }

    /**
     * Takes the advance width of the glyph that glyphMap.getGlyphOrDefault returns for ch;
     * glyphMap must be set, or this throws.
     */
    private int getCharAdvance(char ch) {
        return this.glyphMap.getGlyphOrDefault(ch).getAdvanceWidth();
    }

    /**
     * Computes value * size / capHeight: with capHeight 2048 and size 12, a value of 1024 gives
     * 1024 / (2048 / 12) = 6. For a positive size, a capHeight of 0 gives an infinite result, or
     * NaN when the value is 0.
     */
    public float scaleToSize(float value, float size) {
        return value / ((float) this.getCapHeight() / size);
    }

    /**
     * Takes names for IDs 1, 2 and 4 through getName and ID 6 through getEnglishName. It keeps
     * every ID 1 name as the alias list that hasAlias searches.
     */
    public void readNameTable(NameTable nameTable) {
        this.familyName = nameTable.getName(1);
        this.subFamilyName = nameTable.getName(2);
        this.fullFontName = nameTable.getName(4);
        this.postScriptName = nameTable.getEnglishName(6);
        this.aliases = nameTable.getAllNames(1);
    }

    /**
     * Compares each alias with Utils.areEqual and stops at the first match. readNameTable must run
     * first, since aliases is null until then.
     */
    public boolean hasAlias(String alias) {
        String[] aliases = this.aliases;
        int len = this.aliases.length;
        for (int i = 0; i < len; i++) {
            String theAlias = aliases[i];
            if (Utils.areEqual(theAlias, alias)) {
                return true;
            }
        }
        return false;
    }

    public CmapTable getFlags() {
        return this.flags;
    }

    public void setFlags(CmapTable flags) {
        this.flags = flags;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isCff() {
        return this.isCff;
    }

    public void setCff(boolean isCff) {
        this.isCff = isCff;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public FontSource2 getSource() {
        return this.source;
    }

    public boolean isFixedPitch() {
        return this.flags.hasSymbolSubtable();
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public short getStyleFlags() {
        return this.styleFlags;
    }

    public void setStyleFlags(short styleFlags) {
        this.styleFlags = styleFlags;
    }

    /**
     * Packs the family name's hashCode and the revision little-endian into the first eight of 16
     * bytes and leaves the rest zero. It formats those bytes with ByteSource format "D" and
     * appends otf for CFF fonts or ttf otherwise. Two fonts with an equal family hash and revision
     * get the same name.
     */
    private String buildFileName() {
        byte[] bytes = new byte[16];
        Utils.writeIntLE(this.getFamilyName().hashCode(), bytes, 0);
        Utils.writeIntLE(this.getRevision(), bytes, 4);
        String name = new ByteSource(bytes).toFormattedString("D");
        String ext = this.isCff ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{name, ext});
    }

    /**
     * Descent and ascent are scaled the same way as measured text, through scaleToSize with the
     * point size.
     */
    @Override
    public float getDescent(float pointSize) {
        return this.scaleToSize(this.getDescentUnits(), pointSize);
    }

    @Override
    public float getAscent(float pointSize) {
        return this.scaleToSize(this.getAscentUnits(), pointSize);
    }

    public short getSubsetFlags() {
        return this.subsetFlags;
    }

    public void setSubsetFlags(short value) {
        this.subsetFlags = value;
    }

    public short getEmbedFlags() {
        return this.embedFlags;
    }

    public void setEmbedFlags(short value) {
        this.embedFlags = value;
    }
}
