package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * Groups static helpers that forward to font objects and tables, so callers can reach loaders,
 * cloning, name records, metrics and glyph setup from one place. The two create methods differ
 * only in the loader they build: Type1FontLoader or TrueTypeFontLoader, each made fresh per call.
 * The rest delegate one-for-one to the named object and keep no state.
 */
public class FontFactory {
    public FontFactory() {
    }

    public static FontProgram createFromSource(FontProgram2 source) {
        Type1FontLoader loader = new Type1FontLoader();
        return loader.createFont(source);
    }

    public static FontProgram createFontFromSource(FontProgram2 source) {
        TrueTypeFontLoader loader = new TrueTypeFontLoader();
        return loader.createFont(source);
    }

    public static FontProgram copyFont(FontFormat targetType, FontProgram source, FontConversionOptions options) {
        return FontProgram.cloneFont(targetType, source, options);
    }

    public static void setGlyphWidth(DrawingObject gr, double width) {
        gr.setWidth(width);
    }

    public static int getGlyphIndex(TrueTypeFont font, DrawingObject gr) {
        return font.indexOf(gr);
    }

    public static void setNameRecordText(NameTable table, FontNameId nameId, String value) {
        table.setRecord(nameId, value);
    }

    /**
     * Writes the family and style names into index 0 of the two caller-supplied arrays, which must
     * each hold at least one element.
     */
    public static void readFamilyAndStyle(FontProgram4 table, String[] familyName, String[] styleName) {
        FontNames names = table.getState().getNames();
        familyName[0] = names.getFamily();
        styleName[0] = names.getStyle();
    }

    public static void setHeightMetrics(Os2Table table, int ascender, int descender) {
        table.setUsWinAscent(ascender);
        table.setUsWinDescent(descender);
    }

    /**
     * Writes xMin, yMin, xMax, yMax in that order. Each double is narrowed to short: 12.9 becomes
     * 12, and 40000 wraps to -25536 because the int-to-short step keeps only the low 16 bits.
     */
    public static void writeBoundingBox(HeadTable2 headTable, BoundingBox bounds) {
        headTable.writeShort((short)bounds.getXMin());
        headTable.writeShort((short)bounds.getYMin());
        headTable.writeShort((short)bounds.getXMax());
        headTable.writeShort((short)bounds.getYMax());
    }

    public static GlyphMappingReader createReader(GlyphMapping mapping) {
        return new GlyphMappingReader(mapping.getCmap());
    }

    public static int getDefaultWidth() {
        return 600;
    }

    public static DrawingObject createGlyph(int index, int width) {
        return FontHinter.createGlyph(index, width);
    }

    public static void flushSaver(GlyfTable table) {
        // The returned checksum is discarded, so only what the call does to the table has an
        // effect.
        table.getChecksum();
    }

    public static void setGlyphBounds(DrawingObject gr, BoundingBox bounds) {
        gr.setBounds(bounds);
    }

}
