/*
 * Static pass-through helpers, each forwarding its arguments to a single call on the given object,
 * or to a static method of Font2 for createFont and registerEncoding, and returning that call's
 * result unchanged. The class holds no state, so the helpers can be called in any order. Any
 * ordering the underlying objects need, such as adding cmap mappings before a rebuild, is left to
 * the caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class FontAccessors {
    public static double getValueAt(ChartCategoryData data, int index) {
        return data.getValue(index);
    }

    public static int[] getIntValues(ChartCategoryData data) {
        return data.toIntArray();
    }

    /**
     * The index is whatever the dictionary's indexOf yields for this style; no check for a missing
     * style is made here.
     */
    public static int getFontIndex(FontDictionary fontDictionary, ShapeState style) {
        return fontDictionary.indexOf(style);
    }

    public static GlyphRun getTable(FontDictionary fontDictionary, String name) {
        return fontDictionary.getGlyphRun(name);
    }

    public static Font2 createFont(FontType type, Font2 font, LoadOptions2 options) {
        return Font2.create(type, font, options);
    }

    public static void setFontName(Font2 font, String name) {
        font.setName(name);
    }

    public static GroupRecord getEncoding(Font2 font) {
        return font.getCmap();
    }

    public static void registerEncoding(String name, String[] names, String[] names2) {
        Font2.register(name, names, names2);
    }

    /**
     * The first, second and third table getters return the GDEF, GSUB and GPOS tables of the
     * OpenType font, in that order.
     */
    public static GdefTable getFirstTable(OpenTypeFont openTypeFont) {
        return openTypeFont.getGdef();
    }

    public static GsubTable getSecondTable(OpenTypeFont openTypeFont) {
        return openTypeFont.getGsub();
    }

    public static GposTable getThirdTable(OpenTypeFont openTypeFont) {
        return openTypeFont.getGpos();
    }

    /**
     * The first, second and third value setters write fsSelection, winAscent and winDescent of the
     * OS/2 table, in that order.
     */
    public static void setFirstValue(Os2Table table, int value) {
        table.setFsSelection(value);
    }

    public static void setSecondValue(Os2Table table, int value) {
        table.setWinAscent(value);
    }

    public static void setThirdValue(Os2Table table, int value) {
        table.setWinDescent(value);
    }

    public static void applyFontName(NameTable nameTable, NameId nameId, String name) {
        nameTable.setName(nameId, name);
    }

    /**
     * Both bounds go to addMapping as given, with no check that start is not above end.
     */
    public static void setRange(CmapSubtable subtable, long start, long end) {
        subtable.addMapping(start, end);
    }

    public static void finishTable(CmapSubtable subtable) {
        subtable.rebuild();
    }

    public static void setColor(FontTable2 table, int first, int second, int third) {
        table.setColor(first, second, third);
    }

    public static void moveTo(FontTable2 table, int x, int y) {
        table.moveTo(x, y);
    }

    /**
     * The width argument goes to the maxp table's setMaxFunctionDefs, so it changes that maxp
     * field and nothing else.
     */
    public static void setLineWidth(MaxpTable maxp, int width) {
        maxp.setMaxFunctionDefs(width);
    }

    public static void setStyle(ShapeState style, Rectangle2 bounds) {
        style.setBounds(bounds);
    }

    /**
     * Three int codes numbered 0, 1 and 2 in declaration order.
     */
    public static class Flags {
        public static final int FLAG_A = 0;
        public static final int FLAG_B = 1;
        public static final int FLAG_C = 2;
    }
}
