package com.belvovio.viewer.internal.c.a.i.internal.codestream;

/**
 * Holds its values independently. count is not kept equal to the length of bytes or series, and
 * the arrays are stored by reference.
 */
public class CoordinateIndexer {
    private CompositeMode mode;
    private byte[] bytes;
    private int count;
    private byte kind;
    private ChartSeriesData[] series;

    public CompositeMode getMode() {
        return mode;
    }

    public void setMode(CompositeMode mode) {
        this.mode = mode;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public ChartSeriesData[] getSeries() {
        return series;
    }

    public void setSeries(ChartSeriesData[] series) {
        this.series = series;
    }
}
