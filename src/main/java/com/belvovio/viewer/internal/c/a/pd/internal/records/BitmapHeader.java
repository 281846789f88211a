/*
 * Holds a bitmap header record's flags, dimensions, depth, planes, bits per pixel, compression,
 * color count and palette size, plus a color table buffer, as plain properties. No setter checks
 * its value; each stores what it gets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

public class BitmapHeader extends Block {
    private int flags;
    /**
     * Width, height and the counts below are signed 16-bit, so a caller holding an int must cast,
     * and values above 32767 read back negative.
     */
    private short width;
    private short height;
    private short depth;
    private short planes;
    private short bitsPerPixel;
    private short compression;
    private short colorCount;
    private short paletteSize;
    /**
     * Starts as an empty buffer, so getColorTable returns non-null until setColorTable is given
     * null.
     */
    private BinaryBuffer colorTable = new BinaryBuffer();

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short value) {
        width = value;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short value) {
        height = value;
    }

    public short getDepth() {
        return depth;
    }

    public void setDepth(short value) {
        depth = value;
    }

    public short getPlanes() {
        return planes;
    }

    public void setPlanes(short value) {
        planes = value;
    }

    public short getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(short value) {
        bitsPerPixel = value;
    }

    public short getCompression() {
        return compression;
    }

    public void setCompression(short value) {
        compression = value;
    }

    public short getColorCount() {
        return colorCount;
    }

    public void setColorCount(short value) {
        colorCount = value;
    }

    public short getPaletteSize() {
        return paletteSize;
    }

    public void setPaletteSize(short value) {
        paletteSize = value;
    }

    public BinaryBuffer getColorTable() {
        return colorTable;
    }

    public void setColorTable(BinaryBuffer value) {
        colorTable = value;
    }
}
