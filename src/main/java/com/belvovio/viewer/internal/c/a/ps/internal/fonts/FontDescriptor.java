/*
 * Describes one font face: names read by load(), vertical and stem metrics, style flags, the glyph
 * table, and the stream or raw bytes the face comes from. Text width comes from summing each
 * character's glyph advance width from the GlyphTable and then converting the sum through
 * scaleToSize, with unitsPerEm as the em reference. So setGlyphs and setUnitsPerEm must be called
 * before any measure method. Most state sits in plain fields set by callers. The file name is
 * derived on demand, from the stream or from the family name and id.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.api.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.ps.internal.util.CommonUtils;

public class FontDescriptor {
    /**
     * Holds every name returned by readAllNames(1) in load(); it stays null until load() runs, and
     * containsName needs it set.
     */
    private String[] names;
    private String family;
    private String subfamily;
    private String fullName;
    private String postScriptName;

    private int id;
    private int ascender;
    private int descender;
    private int lineGap;
    private int offset;
    private int length;

    private boolean bold;
    private boolean openType;
    private boolean italic;

    private GlyphTable glyphs;
    private FontMetrics2 metrics;

    private int flags;
    private FontStream stream;
    private byte[] data;
    private int stemV;
    private int stemH;
    private int italicAngle;
    private int flagsTable;
    private int xHeight;
    private int fontWeight;

    private int maxWidth;
    private int leading;
    private int height;
    private int depth;

    private int unitsPerEm;
    private float scale;
    private short usWeight;

    /**
     * Both start at zero and, like the other numeric fields, are not filled by load(), only by
     * their setters.
     */
    private short os2Flags = 0;
    private short version = 0;

    /**
     * Gets a font family name.
     */
    public final String getFamilyName() {
        return family;
    }

    /**
     * Gets a font subfamily.
     */
    public final String getSubfamilyName() {
        return subfamily;
    }

    public final String getFullName() {
        return fullName;
    }

    public final String getPostScriptName() {
        return postScriptName;
    }

    public final String getFileName() {
        // Returns null when no stream is attached; an ExternalFont stream supplies its own file
        // name, while any other stream gets one from buildFileName, which needs a non-null family
        // name.
        if (getStream() == null)
            return null;
        return (TypeHelper.isInstance(getStream(), ExternalFont.class)) ? ((ExternalFont) getStream()).getFileName() : buildFileName();
    }

    public final GlyphTable getGlyphs() {
        return glyphs;
    }

    public final void setGlyphs(GlyphTable value) {
        glyphs = value;
    }

    /**
     * Gets the font identifier.
     */
    public final int getId() {
        return id;
    }

    public final void setId(int value) {
        id = value;
    }

    /**
     * Gets combination of style definitions.
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public final int getAscender() {
        return ascender;
    }

    public final void setAscender(int value) {
        ascender = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public final int getEndOffset() {
        // Example: offset 100 and length 20 give 120, the position just past the range.
        return offset + length;
    }

    public final int getDescender() {
        return descender;
    }

    public final void setDescender(int value) {
        descender = value;
    }

    public final int getLineGap() {
        return lineGap;
    }

    public final void setLineGap(int value) {
        lineGap = value;
    }

    public final int getXHeight() {
        return xHeight;
    }

    public final void setXHeight(int value) {
        xHeight = value;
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

    public final int getItalicAngle() {
        return italicAngle;
    }

    public final void setItalicAngle(int value) {
        italicAngle = value;
    }

    public final int getFontWeight() {
        return fontWeight;
    }

    public final void setFontWeight(int value) {
        fontWeight = value;
    }

    public final int getFlagsTable() {
        return flagsTable;
    }

    public final void setFlagsTable(int value) {
        flagsTable = value;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    public final void setMaxWidth(int value) {
        maxWidth = value;
    }

    public final int getLeading() {
        return leading;
    }

    public final void setLeading(int value) {
        leading = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final int getUnitsPerEm() {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }


    public final float measureString(String text, float size) {
        // Measures the whole string, so text must be non-null.
        return measureRange(text, 0, text.length(), size);
    }

    public final float measureRange(String text, int offset, int count, float size) {
        int width = 0;
        // count becomes an exclusive end index clamped to the text length, so a count running past
        // the end is cut short; for "abcd" with offset 1 and count 10 the end is 4 and characters
        // 1 to 3 are summed.
        count = offset + count;

        if (count > text.length())
            count = text.length();

        for (int i = offset; i < count; ++i)
            width += getCharAdvance(text.charAt(i));

        return scaleToSize(width, size);
    }

    public final float measureChar(char c, float size) {
        return scaleToSize(getCharAdvance(c), size);
    }

    private int getCharAdvance(char ch) {
        // Requires glyphs to be set; the GlyphInfo returned is used without a null check, so every
        // measured char must map to a glyph object.
        GlyphInfo glyph = glyphs.getGlyph(ch);
        return glyph.getAdvanceWidth();
    }

    /**
     * unitsPerEm serves as the em reference, so the result is value * size /
     * unitsPerEm. For example, 500 at size 12 with unitsPerEm 1000 gives 6.
     */
    public final float scaleToSize(float value, float size) {
        // With unitsPerEm left at zero, the float division yields Infinity or NaN instead of
        // throwing.
        return value * size / getUnitsPerEm();
    }

    public final void load(FontReader reader) {
        // Name ids 1, 2, 4 and 6 fill the family, subfamily, full and PostScript names; the
        // PostScript name goes through readRawName instead of readName.
        this.family = reader.readName(1);
        this.subfamily = reader.readName(2);
        this.fullName = reader.readName(4);
        this.postScriptName = reader.readRawName(6);
        this.names = reader.readAllNames(1);
    }

    public final boolean containsName(String name) {
        // Compares each stored name with CommonUtils.sameName, stops at the first hit, and returns
        // false when none matches.
        for (String n : names)
            if (CommonUtils.sameName(n, name))
                return true;
        return false;
    }

    public String[] getNames() {
        return names;
    }

    public final FontMetrics2 getMetrics() {
        return metrics;
    }

    public final void setMetrics(FontMetrics2 value) {
        metrics = value;
    }

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    public final boolean isOpenType() {
        return openType;
    }

    public final void setOpenType(boolean value) {
        openType = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final FontStream getStream() {
        return stream;
    }

    public final void setStream(FontStream value) {
        stream = value;
    }

    public final boolean hasMetrics() {
        // Delegates to the metrics object, so setMetrics must have been called first.
        return metrics.isValid();
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final short getUsWeight() {
        return usWeight;
    }

    public final void setUsWeight(short value) {
        usWeight = value;
    }

    private String buildFileName() {
        // The 16-byte buffer gets the family name's hash in bytes 0 to 3 and the id in bytes 4 to
        // 7, and bytes 8 to 15 stay zero, so the same family name and id always give the same file
        // name.
        final byte[] guid = new byte[16];
        CommonUtils.writeInt32(this.getFamilyName().hashCode(), guid, 0);
        CommonUtils.writeInt32(this.getId(), guid, 4);

        String name = new Guid2(guid).toString("D");
        // The extension follows openType: "otf" when set, otherwise "ttf".
        String extension = openType ? "otf" : "ttf";

        return StringFormatter.format("{0}.{1}", new Object[]{name, extension});
    }

    public final short getVersion() {
        return version;
    }

    public final void setVersion(short value) {
        version = value;
    }

    public final short getOs2Flags() {
        return os2Flags;
    }

    public final void setOs2Flags(short value) {
        os2Flags = value;
    }
}
