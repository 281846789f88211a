/*
 * Describes one raster image: format and compression codes, resolutions, interlacing, stride,
 * width, height, bit depth, data size, a palette and the raw bytes. Every property is a plain
 * field with a getter and setter and no checks, so negative or inconsistent sizes are stored as
 * given. The palette and raw byte arrays are kept by reference, so changing an array after
 * setPalette or setRawData changes this object, its equality and its hash. ClipState compares and
 * hashes its frames through the equals and hashCode here.
 */
package com.belvovio.viewer.internal.drawing.model;

import com.belvovio.viewer.internal.color2.ObjectDescriber;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;

import java.util.Arrays;

public class ImageData
        implements PathElement {
    private int format;
    private int compression;
    private long horizontalResolution;
    private long verticalResolution;
    private boolean interlaced;
    private long stride;
    private long width;
    private long height;
    private long bitDepth;
    private long dataSize;
    private int[] palette;
    private byte[] rawData;

    public final int getFormat() {
        return format;
    }

    public final void setFormat(int format) {
        this.format = format;
    }

    public final int getCompression() {
        return compression;
    }

    public final void setCompression(int compression) {
        this.compression = compression;
    }

    public final long getHorizontalResolution() {
        return horizontalResolution;
    }

    public final void setHorizontalResolution(long horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public final long getVerticalResolution() {
        return verticalResolution;
    }

    public final void setVerticalResolution(long verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public final boolean isInterlaced() {
        return interlaced;
    }

    public final void setInterlaced(boolean value) {
        interlaced = value;
    }

    public final long getStride() {
        return stride;
    }

    public final void setStride(long stride) {
        this.stride = stride;
    }

    public final long getWidth() {
        return width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    public final long getHeight() {
        return height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    public final long getBitDepth() {
        return bitDepth;
    }

    public final void setBitDepth(long bitDepth) {
        this.bitDepth = bitDepth;
    }

    public final long getDataSize() {
        return dataSize;
    }

    public final void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public final int[] getPalette() {
        return palette;
    }

    /**
     * Stores the caller's array itself. Later writes to it are visible through getPalette and
     * change hashCode, which matters if this object is a key in a hash-based collection.
     */
    public final void setPalette(int[] palette) {
        this.palette = palette;
    }

    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    @Override
    public String toString() {
        return ObjectDescriber.describe(this);
    }

    /**
     * Compares the ten scalar fields exactly and the two arrays by content with Arrays.equals. Two
     * null arrays match, but a null array and an empty one do not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ImageData)) return false;
        ImageData thatImage = (ImageData) obj;
        return thatImage.format == this.format
                && thatImage.compression == this.compression
                && thatImage.horizontalResolution == this.horizontalResolution
                && thatImage.verticalResolution == this.verticalResolution
                && thatImage.interlaced == this.interlaced
                && thatImage.stride == this.stride && thatImage.width == this.width
                && thatImage.height == this.height
                && thatImage.bitDepth == this.bitDepth
                && thatImage.dataSize == this.dataSize
                && Arrays.equals(this.palette, thatImage.palette)
                && Arrays.equals(this.rawData, thatImage.rawData);
    }

    /**
     * Builds the hash as (h * 397) ^ next over every field in declaration order. Each long is
     * narrowed with an int cast that keeps only the low 32 bits, so width 0x100000005 hashes like
     * width 5. equals still compares the full values, so equal images always hash equally. Null
     * arrays contribute 0.
     */
    @Override
    public int hashCode() {
        return ((((((((((UInt16.getHashCode(this.format) * 397
                ^ (UInt16.getHashCode(this.compression))) * 397
                ^ ((int) (this.horizontalResolution))) * 397
                ^ ((int) (this.verticalResolution))) * 397
                ^ (BooleanUtils.getHashCode(this.interlaced))) * 397
                ^ ((int) (this.stride))) * 397
                ^ ((int) (this.width))) * 397
                ^ ((int) (this.height))) * 397
                ^ ((int) (this.bitDepth))) * 397
                ^ ((int) (this.dataSize))) * 397
                ^ (this.getPalette() != null ? Arrays.hashCode(this.palette) : 0)) * 397
                ^ (this.getRawData() != null ? Arrays.hashCode(this.rawData) : 0);
    }
}
