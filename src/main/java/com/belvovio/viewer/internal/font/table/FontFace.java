/*
 * Collects the names and metrics of one font face, filled through setters and readNames, along
 * with its raw data bytes and its source. FontResolver.loadFamily asks matchesAlias whether the
 * face answers to a requested family name. FontFamily2 then files the face under its cmapKey and
 * ORs its index into the family mask. readNames must run before matchesAlias, since aliases is
 * only assigned there.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.shared.text.engine.util.StringUtils;

public class FontFace {
    private String name;
    /**
     * Every name record with ID 1 from the name table; null until readNames runs.
     */
    private String[] aliases;
    private String copyright;
    private String version;
    private String trademark;
    private short weight = 0;
    private short style = 0;
    private short ranking;
    private boolean italic;
    private boolean bold;
    private boolean unicode;

    private CmapTable encoding;
    private int ascent;
    private int descent;
    private int lineGap;
    private int underlinePosition;
    private int underlineThickness;
    private int strikeoutPosition;
    private int strikeoutSize;
    private int subscriptSize;
    private int superscriptSize;
    private int glyphCount;
    private int minGlyphCode;
    private int maxGlyphCode;
    private int firstChar;
    private int lastChar;
    private int defaultChar;
    private int breakChar;
    private GlyphMap fontInfo;
    /**
     * Bits that FontFamily2.addFace ORs into the family mask.
     */
    private int index;
    /**
     * Key under which FontFamily2 stores this face; a second face with the same key in one family
     * replaces the first.
     */
    private int cmapKey;

    private float pointSize;
    private byte[] data;
    private FontSource2 source;

    public final String getName() {
        return name;
    }

    public final GlyphMap getFontInfo() {
        return fontInfo;
    }

    public final void setFontInfo(GlyphMap value) {
        fontInfo = value;
    }

    public final int getCmapKey() {
        return cmapKey;
    }

    public final void setCmapKey(int value) {
        cmapKey = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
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

    public final int getLineGap() {
        return lineGap;
    }

    public final void setLineGap(int value) {
        lineGap = value;
    }

    public final int getUnderlinePosition() {
        return underlinePosition;
    }

    public final void setUnderlinePosition(int value) {
        underlinePosition = value;
    }

    public final void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public final void setStrikeoutSize(int value) {
        strikeoutSize = value;
    }

    public final void setSubscriptSize(int value) {
        subscriptSize = value;
    }

    public final void setSuperscriptSize(int value) {
        superscriptSize = value;
    }

    public final void setGlyphCount(int value) {
        glyphCount = value;
    }

    public final void setStrikeoutPosition(int value) {
        strikeoutPosition = value;
    }

    public final void setMinGlyphCode(int value) {
        minGlyphCode = value;
    }

    public final void setMaxGlyphCode(int value) {
        maxGlyphCode = value;
    }

    public final void setFirstChar(int value) {
        firstChar = value;
    }

    public final void setLastChar(int value) {
        lastChar = value;
    }

    public final void setDefaultChar(int value) {
        defaultChar = value;
    }

    public final void setBreakChar(int value) {
        breakChar = value;
    }

    public final void setPointSize(float value) {
        pointSize = value;
    }

    /**
     * Reads name IDs 1, 2 and 4 through getRequiredName and ID 6 through getName, and takes every
     * ID 1 record as the alias list.
     */
    public final void readNames(FontNameTable table)
    {
        copyright = table.getRequiredName(1);
        name = table.getRequiredName(2);
        version = table.getRequiredName(4);
        trademark = table.getName(6);

        // matchesAlias searches this whole list, not a single family string, so the face answers
        // to any of its ID 1 names.
        aliases = table.getAllNames(1);
    }

    /**
     * Scans the aliases in order with StringUtils.areEqual and returns false when none matches;
     * readNames must have set aliases first.
     */
    public final boolean matchesAlias(String alias)
    {
        for (String element : aliases)
        {
            if (StringUtils.areEqual(element, alias)) {
                return true;
            }
        }

        return false;
    }

    public final void setEncoding(CmapTable value) {
        encoding = value;
    }

    public final void setUnicode(boolean value) {
        unicode = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    public final void setSource(FontSource2 value) {
        source = value;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show in this face.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Keeps the given array, not a copy.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    public final void setRanking(short value) {
        ranking = value;
    }
}
