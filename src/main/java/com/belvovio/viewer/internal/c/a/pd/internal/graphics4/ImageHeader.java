/*
 * Plain value holder for image header fields such as size, resolution, bit depth, compression,
 * data size, palette, scale factors and an offset. Every setter stores its argument as given, with
 * no validation and no link between fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class ImageHeader extends ValueRecordBase {
    private short majorVersion;
    private int width;
    private float horizontalResolution;
    private int height;
    private short bitsPerPixel;
    private float verticalResolution;
    private int compression;
    private int dataSize;
    private int colorCount;
    private ColorPalette palette;
    private long timestamp;
    private int flags;
    private float scaleX;
    private float scaleY;
    private int offset;

    public short getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(short value) {
        majorVersion = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public float getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(float value) {
        horizontalResolution = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public short getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(short value) {
        // bitsPerPixel is a short and isn't checked against colorCount or the palette.
        bitsPerPixel = value;
    }

    public float getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(float value) {
        verticalResolution = value;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int value) {
        compression = value;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int value) {
        // dataSize isn't compared with width, height or bitsPerPixel; it is only stored.
        dataSize = value;
    }

    public int getColorCount() {
        return colorCount;
    }

    public void setColorCount(int value) {
        // colorCount is independent of palette, and setting one doesn't update or check the other.
        colorCount = value;
    }

    public ColorPalette getPalette() {
        return palette;
    }

    public void setPalette(ColorPalette value) {
        // The palette is kept by reference, so changes made to the ColorPalette object after this
        // call show through getPalette.
        palette = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        // timestamp is the only long field, and it is stored without interpretation.
        timestamp = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        // offset is stored as a plain int; nothing here reads data at it.
        offset = value;
    }
}
