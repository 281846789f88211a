/*
 * Holds the raw bytes of each TrueType table in one field per table, plus three header numbers:
 * units per em, the index-to-location format and the glyph count. Every table array is null until
 * its setter runs. Each getter hands back the stored array itself rather than a copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * The class contains description of all tables in TrueType font file.
 */
public class TrueTypeTables extends FontHeader {


    /**
     * Starts at 2048 until setUnitsPerEm is called, while indexToLocFormat and numGlyphs start at
     * 0.
     */
    private short unitsPerEm = 2048;
    private short indexToLocFormat;
    /**
     * This is a signed short, so a count above 32767 that is cast from an int arrives negative.
     * Readers that need the unsigned range can mask it with 0xFFFF.
     */
    private short numGlyphs;
    private byte[] cmap, glyf, loca, head, hhea, hmtx, maxp, nameTable, post, os2, kern;

    public TrueTypeTables(FontType type) {
        super(type);
    }

    public short getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(short unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    public short getIndexToLocFormat() {
        return indexToLocFormat;
    }

    public void setIndexToLocFormat(short indexToLocFormat) {
        this.indexToLocFormat = indexToLocFormat;
    }

    public short getNumGlyphs() {
        return numGlyphs;
    }

    public void setNumGlyphs(short numGlyphs) {
        this.numGlyphs = numGlyphs;
    }

    public byte[] getCmap() {
        return cmap;
    }

    /**
     * Like every setter here, this stores the array by reference. A caller that later reuses the
     * buffer changes what getCmap returns.
     */
    public void setCmap(byte[] cmap) {
        this.cmap = cmap;
    }

    public byte[] getGlyf() {
        return glyf;
    }

    public void setGlyf(byte[] glyf) {
        this.glyf = glyf;
    }

    public byte[] getLoca() {
        return loca;
    }

    public void setLoca(byte[] loca) {
        this.loca = loca;
    }

    public byte[] getHead() {
        return head;
    }

    public void setHead(byte[] head) {
        this.head = head;
    }

    public byte[] getHhea() {
        return hhea;
    }

    public void setHhea(byte[] hhea) {
        this.hhea = hhea;
    }

    public byte[] getHmtx() {
        return hmtx;
    }

    public void setHmtx(byte[] hmtx) {
        this.hmtx = hmtx;
    }

    public byte[] getMaxp() {
        return maxp;
    }

    public void setMaxp(byte[] maxp) {
        this.maxp = maxp;
    }

    public byte[] getNameTable() {
        return nameTable;
    }

    public void setNameTable(byte[] nameTable) {
        this.nameTable = nameTable;
    }

    public byte[] getPost() {
        return post;
    }

    public void setPost(byte[] post) {
        this.post = post;
    }

    public byte[] getOs2() {
        return os2;
    }

    public void setOs2(byte[] os2) {
        this.os2 = os2;
    }

    public byte[] getKern() {
        return kern;
    }

    public void setKern(byte[] kern) {
        this.kern = kern;
    }
}
