/*
 * Static one-line pass-throughs: each method forwards its arguments to a single call on a font,
 * table or program object and returns that call's result. The class holds no state and needs no
 * call order. Several wrappers reach a different member than their own name suggests, so check the
 * delegated call before relying on a name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class FontHelper2 {
    /**
     * Integer mode codes 0, 1 and 2, which no method in this class reads.
     */
    public static class Mode {
        public static final int DEFAULT = 0;
        public static final int ALTERNATE = 1;
        public static final int EXTENDED = 2;
    }

    public static double getNumber(TrueTypeFont2 ttf, int name) {
        return ttf.getNumber(name);
    }

    public static int[] getValues(TrueTypeFont2 ttf) {
        return ttf.getValues();
    }

    public static int indexOf(TrueTypeFont ttf, DrawingObject head) {
        return ttf.indexOf(head);
    }

    public static GlyphRun findEntry(TrueTypeFont ttf, String head) {
        return ttf.findEntry(head);
    }

    public static FontProgram openFont(FontFormat TTF,
                                       FontProgram converted,
                                       FontConversionOptions newFont) {
        return FontProgram.cloneFont(TTF, converted, newFont);
    }

    /**
     * Sets the program's style name from the given string.
     */
    public static void applyName(FontProgram s, String freeSansName) {
         s.setStyleName(freeSansName);
    }

    public static SymbolFont getFontInfo(
            FontProgram toWrite) {
        return toWrite.createTableWriter();
    }

    public static void registerNames(String style, String[] postscriptName,
                                     String[] fontFamilyName) {
        FontProgram.parseFamilyName(style, postscriptName, fontFamilyName);
    }

    /**
     * Returns the GDEF table; getNameTable below returns GSUB, and getCmapTable returns GPOS.
     */
    public static LookupFlagType getHeaderTable(TrueTypeFont3 font) {
        return font.getGdef();
    }

    public static GsubTable getNameTable(TrueTypeFont3 font) {
        return font.getGsub();
    }

    public static GposTable getCmapTable(TrueTypeFont3 font) {
        return font.getGpos();
    }

    /**
     * Sets fsSelection on the OS/2 table; writeInt below sets usWinAscent and writeLong sets
     * usWinDescent.
     */
    public static void writeShort(Os2Table hdrOS2, int i) {
        hdrOS2.setFsSelection(i);
    }

    public static void writeInt(Os2Table hdrOS2, int i) {
        hdrOS2.setUsWinAscent(i);
    }
public static void writeLong(Os2Table hdrOS2, int i) {
        hdrOS2.setUsWinDescent(i);
    }

    public static void addName(NameTable table,
                               FontNameId nameId,
                               String s) {
        table.addName(nameId, s);
    }

    /**
     * Adds a mapping to the subtable, and flush below builds the map from the mappings added so
     * far.
     */
    public static void setRange(CmapSubtable fSubtable, long gid, long u) {
        fSubtable.addMapping(gid, u);
    }

    public static void flush(CmapSubtable fSubtable) {
        fSubtable.buildMap();
    }

    public static void setEntry(CmapTable table, int id, int mode,
                                int tableOffset) {
        table.addSubtable(id, mode, tableOffset);
    }

    /**
     * Removes the subtable identified by the two ints rather than adding anything.
     */
    public static void setEntryPair(CmapTable table, int x, int y) {
        table.removeSubtable(x, y);
    }

    public static void setGlyphCount(MaxpTable maxpTable, int nDec) {
        maxpTable.setGlyphCount(nDec);
    }

    public static void addItem(DrawingObject ghostscriptGlobals,
                               BoundingBox gt) {
        ghostscriptGlobals.addItem(gt);
    }
}
