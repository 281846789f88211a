/*
 * Holds a copy of seven image properties taken from an ObjectTable at construction: both
 * resolutions, compression, data offset, planes, size and bit count. Each value is read once in
 * the constructor. The setters change only this object and write nothing back to the table, so
 * later edits on either side stay separate.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ObjectTable;

public final class ImageHeader {

    /**
     * Resolutions, compression, planes and bit count are shorts, while offset and size are ints,
     * matching the types returned by the table's getters.
     */
    private short xResolution;
    private short yResolution;
    private short compression;
    private int offset;
    private short planes;
    private int size;
    private short bitCount;

    /**
     * The table must not be null. Each getter is called once, and its result is stored without any
     * range check.
     */
    public ImageHeader(ObjectTable imageResource) {
        xResolution = imageResource.getXResolution();
        compression = imageResource.getCompression();
        offset = imageResource.getOffset();
        yResolution = imageResource.getYResolution();
        size = imageResource.getSize();
        planes = imageResource.getPlanes();
        bitCount = imageResource.getBitCount();
    }

    public short getXResolution() {
        return xResolution;
    }
    /**
     * Any short is accepted here, including negative values.
     */
    public void setXResolution(short xResolution) {
        this.xResolution = xResolution;
    }

    public short getYResolution() {
        return yResolution;
    }
    public void setYResolution(short yResolution) {
        this.yResolution = yResolution;
    }

    public short getCompression() {
        return compression;
    }
    public void setCompression(short compression) {
        this.compression = compression;
    }

    public int getOffset() {
        return offset;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public short getPlanes() {
        return planes;
    }
    public void setPlanes(short planes) {
        this.planes = planes;
    }

    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }

    public short getBitCount() {
        return bitCount;
    }
    public void setBitCount(short bitCount) {
        this.bitCount = bitCount;
    }
}
