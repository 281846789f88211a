/*
 * Holds the image-wide values of a code stream: size, origin offsets, format name, bit depth,
 * component count, byte blocks, stream positions, the Tile2 array and a ContextFactory coding
 * style. Every field is private and is reached through a plain getter and setter with no checks,
 * so any value, including null or negative, is stored as given. Four accessor pairs reach fields
 * whose names differ from their own, and sampleCount is reached by two pairs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

public class CodeStreamHeader {
    private short version;
    private long width;
    private long height;
    private long offsetX;
    private long offsetY;
    private String format;
    private int bitDepth;
    private int componentCount;
    private byte[] data;
    private long tileSize;
    private long tileCount;
    private int sampleCount;
    private long rawHeader;
    private long comment;
    private byte[] palette;
    private byte[] extra;
    private long startPosition;
    private long endPosition;
    private long headerLength;
    private Tile2[] tiles;
    private ContextFactory codingStyle;
    private long refCount;

    /**
     * refCount starts at 1, not 0, so a new header already counts one holder; only setRefCount
     * changes it afterwards.
     */
    public CodeStreamHeader() {
        this.refCount = 1;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    public long getWidth() {
        return this.width;
    }

    public void setWidth(long value) {
        this.width = value;
    }

    public long getHeight() {
        return this.height;
    }

    public void setHeight(long value) {
        this.height = value;
    }

    public long getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(long value) {
        this.offsetX = value;
    }

    public long getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(long value) {
        this.offsetY = value;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public int getComponentCount() {
        return this.componentCount;
    }

    public void setComponentCount(int value) {
        this.componentCount = value;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this header; the same
     * holds for getPalette, getExtra and getTiles.
     */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public long getTileSize() {
        return this.tileSize;
    }

    public void setTileSize(long value) {
        this.tileSize = value;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int value) {
        this.sampleCount = value;
    }

    public byte[] getPalette() {
        return this.palette;
    }

    public void setPalette(byte[] value) {
        this.palette = value;
    }

    public byte[] getExtra() {
        return this.extra;
    }

    public void setExtra(byte[] value) {
        this.extra = value;
    }

    public long getStartPosition() {
        return this.startPosition;
    }

    public void setStartPosition(long value) {
        this.startPosition = value;
    }

    public long getEndPosition() {
        return this.endPosition;
    }

    public void setEndPosition(long value) {
        this.endPosition = value;
    }

    public long getHeaderLength() {
        return this.headerLength;
    }

    public void setHeaderLength(long value) {
        this.headerLength = value;
    }

    public Tile2[] getTiles() {
        return this.tiles;
    }

    public void setTiles(Tile2[] value) {
        this.tiles = value;
    }

    public ContextFactory getCodingStyle() {
        return this.codingStyle;
    }

    public void setCodingStyle(ContextFactory value) {
        this.codingStyle = value;
    }

    public long getRefCount() {
        return this.refCount;
    }

    public void setRefCount(long value) {
        this.refCount = value;
    }

    /**
     * Reads the tileCount field; no other accessor reaches it.
     */
    public long getTileOffset() {
        return this.tileCount;
    }

    public void setTileOffset(long value) {
        this.tileCount = value;
    }

    /**
     * Shares sampleCount with getSampleCount and setSampleCount, so a value set through either
     * pair is seen by both.
     */
    public int getSampleTotal() {
        return this.sampleCount;
    }

    public void setSampleTotal(int value) {
        this.sampleCount = value;
    }

    /**
     * Reads the rawHeader field under the name MarkerCount.
     */
    public long getMarkerCount() {
        return this.rawHeader;
    }

    public void setMarkerCount(long value) {
        this.rawHeader = value;
    }

    /**
     * Reads the long field named comment under the name LastOffset.
     */
    public long getLastOffset() {
        return this.comment;
    }

    public void setLastOffset(long value) {
        this.comment = value;
    }
}
