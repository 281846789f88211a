/*
 * Coding settings and counters: tile and image sizes, an offset pair and an origin pair, two int
 * code-block fields, a coding style name, a length limit, and long fields for a size hint, a rate
 * budget, a byte count and a packet count. There is no constructor logic, so every number starts
 * at zero and the name at null until set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class CodingParameters {
    /**
     * Stored as given; setByteCount does not compare against it, so nothing here keeps byteCount
     * within lengthLimit.
     */
    private long lengthLimit;
    private long offsetX;
    private long offsetY;
    /**
     * tileWidth and tileHeight accept zero or values above imageWidth and imageHeight, so code
     * that divides by a tile size has to guard against zero.
     */
    private long tileWidth;
    private long tileHeight;
    private long imageWidth;
    private long imageHeight;
    private long originX;
    private long originY;
    /**
     * Kept as plain ints, unlike the long size fields, and their setters accept any value,
     * including negatives.
     */
    private int codeBlockWidthExp;
    private int codeBlockHeightExp;
    /**
     * Null until setCodingStyleName is called.
     */
    private String codingStyleName;

    private long sizeHint;
    private long rateBudget;
    /**
     * byteCount and packetCount are overwritten by their setters, not added to, so code that
     * accumulates them must read, add and set.
     */
    private long byteCount;
    private long packetCount;

    public long getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(long value) {
        offsetX = value;
    }

    public long getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(long value) {
        offsetY = value;
    }

    public long getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(long value) {
        tileWidth = value;
    }

    public long getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(long value) {
        tileHeight = value;
    }

    public long getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(long value) {
        imageWidth = value;
    }

    public long getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(long value) {
        imageHeight = value;
    }

    public long getOriginX() {
        return originX;
    }

    public void setOriginX(long value) {
        originX = value;
    }

    public long getOriginY() {
        return originY;
    }

    public void setOriginY(long value) {
        originY = value;
    }

    public int getCodeBlockWidthExp() {
        return codeBlockWidthExp;
    }

    public void setCodeBlockWidthExp(int value) {
        codeBlockWidthExp = value;
    }

    public int getCodeBlockHeightExp() {
        return codeBlockHeightExp;
    }

    public void setCodeBlockHeightExp(int value) {
        codeBlockHeightExp = value;
    }

    public String getCodingStyleName() {
        return codingStyleName;
    }

    public void setCodingStyleName(String value) {
        codingStyleName = value;
    }

    public long getLengthLimit() {
        return lengthLimit;
    }

    public void setLengthLimit(long value) {
        lengthLimit = value;
    }

    public long getSizeHint() {
        return sizeHint;
    }

    public void setSizeHint(long value) {
        sizeHint = value;
    }

    public long getRateBudget() {
        return rateBudget;
    }

    public void setRateBudget(long value) {
        rateBudget = value;
    }

    public long getByteCount() {
        return byteCount;
    }

    public void setByteCount(long value) {
        byteCount = value;
    }

    public long getPacketCount() {
        return packetCount;
    }

    public void setPacketCount(long value) {
        packetCount = value;
    }

}
