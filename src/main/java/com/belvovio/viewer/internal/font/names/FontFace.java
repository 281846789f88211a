/*
 * Mutable record of one parsed font: metrics, style flags, names, character map and raw bytes,
 * filled through setters while the font's tables are read. loadNames copies name IDs 1, 2 and 4
 * through requireName and ID 6 through findName, and lists every ID 1 entry into familyNames,
 * which matchesName then searches. getWeight supplies the key under which FontFamily2 stores and
 * looks up this face. Many fields are write-only here and have no getter.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.text2.Strings;

/**
 * Contains metadata and parsed data for a font
 */
public class FontFace {
    private GlyphLookup charMap;
    private CmapTable2 encoding;
    private int unitsPerEm;
    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String postscriptName;
    private String[] familyNames;
    private boolean italic;
    private boolean bold;
    private short sizeHint = 0;
    private short sizeFlag = 0;
    private int advanceWidthMax;
    private int xMin;
    private int yMin;
    private int xMax;
    private int yMax;
    private short fsType;
    private int ascender;
    private int descender;
    private int lineGap;
    private int weightClass;
    private int widthClass;
    private int fsSelection;
    private int lowestRecPpem;
    private int capHeight;
    private int xHeight;
    /**
     * Kept apart from weightClass. FontFamily2.addFace uses this value as the face's map key and
     * ORs it into the family flags, so it acts as a set of style bits.
     */
    private int weight;
    private int underlinePosition;
    private int underlineThickness;
    private boolean symbolic;
    private float scale;
    private FontSource2 glyphMap;
    private byte[] data;

    public final String getSubfamilyName() {
        return subfamilyName;
    }

    public final GlyphLookup getCharMap() {
        return charMap;
    }

    public final void setCharMap(GlyphLookup value) {
        charMap = value;
    }

    public final int getUnitsPerEm() {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    /**
     * Not final, unlike most accessors here, so a subclass can change the key FontFamily2 uses.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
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

    public final int getLineGap() {
        return lineGap;
    }

    public final void setLineGap(int value) {
        lineGap = value;
    }

    public final int getAdvanceWidthMax() {
        return advanceWidthMax;
    }

    public final void setAdvanceWidthMax(int value) {
        advanceWidthMax = value;
    }

    public final void setXMin(int value) {
        xMin = value;
    }

    public final void setXMax(int value) {
        xMax = value;
    }

    public final void setYMax(int value) {
        yMax = value;
    }


    public final void setUnderlinePosition(int value) {
        underlinePosition = value;
    }

    public final void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public final void setYMin(int value) {
        yMin = value;
    }

    public final void setWeightClass(int value) {
        weightClass = value;
    }

    public final void setWidthClass(int value) {
        widthClass = value;
    }

    public final void setFsSelection(int value) {
        fsSelection = value;
    }

    public final void setLowestRecPpem(int value) {
        lowestRecPpem = value;
    }

    public final void setCapHeight(int value) {
        capHeight = value;
    }

    public final void setXHeight(int value) {
        xHeight = value;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Must run before matchesName, because familyNames stays null until this is called and the
     * loop there would throw NullPointerException. The postscript name alone goes through findName
     * instead of requireName.
     */
    public final void loadNames(NameTable table) {
        familyName = table.requireName(1);
        subfamilyName = table.requireName(2);
        fullName = table.requireName(4);
        postscriptName = table.findName(6);
        familyNames = table.listNames(1);
    }

    /**
     * Returns true on the first family name equal to fontName ignoring case, and false when none
     * match or the list is empty.
     */
    public final boolean matchesName(String fontName) {
        for (String fontFamily : familyNames) {
            if (Strings.equalsIgnoreCase(fontFamily, fontName))
                return true;
        }
        return false;
    }

    public final void setEncoding(CmapTable2 value) {
        encoding = value;
    }

    public final void setSymbolic(boolean value) {
        symbolic = value;
    }

    public final boolean getBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final void setGlyphMap(FontSource2 value) {
        glyphMap = value;
    }

    /**
     * Returns the stored array reference itself, so changes made by the caller are visible through
     * this face.
     */
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final void setFsType(short value) {
        fsType = value;
    }

}
