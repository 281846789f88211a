/*
 * Per-component record holding an index, an origin (x0, y0), a bit depth, a data length, an offset
 * and a size, an array of ResolutionLevel entries and two separate ParseContext slots named dcBand
 * and acBand. Everything starts at zero or null and changes only through the setters, with no
 * validation.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class ComponentInfo {
    private int index;
    private int x0;
    private int y0;
    private int bitDepth;
    private long dataLength;
    private long offset;
    private long size;
    /**
     * Starts null. getResolutions returns the stored array itself, so changes to its entries are
     * seen by every holder of this component.
     */
    private ResolutionLevel[] resolutions;
    /**
     * dcBand and acBand are independent references and may point to the same ParseContext; nothing
     * here keeps them apart.
     */
    private ParseContext dcBand;
    private ParseContext acBand;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getX0() {
        return x0;
    }

    public void setX0(int value) {
        x0 = value;
    }

    public int getY0() {
        return y0;
    }

    public void setY0(int value) {
        y0 = value;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int value) {
        bitDepth = value;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long value) {
        dataLength = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    public ResolutionLevel[] getResolutions() {
        return resolutions;
    }

    public void setResolutions(ResolutionLevel[] value) {
        resolutions = value;
    }

    public ParseContext getDcBand() {
        return dcBand;
    }

    public void setDcBand(ParseContext value) {
        dcBand = value;
    }

    public ParseContext getAcBand() {
        return acBand;
    }

    public void setAcBand(ParseContext value) {
        acBand = value;
    }

}
