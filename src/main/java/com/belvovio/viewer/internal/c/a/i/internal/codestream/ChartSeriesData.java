package com.belvovio.viewer.internal.c.a.i.internal.codestream;

/**
 * Holds arrays plus tag and length. length is a short set on its own and is not kept in step with
 * any array's size. The arrays are stored by reference.
 */
public class ChartSeriesData {
    private byte[] labels;
    private byte[] values;
    private Binding[] bindings;
    private long[] ranges;
    private byte tag;
    private short length;

    public byte[] getLabels() {
        return labels;
    }

    public void setLabels(byte[] labels) {
        this.labels = labels;
    }

    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }

    public Binding[] getBindings() {
        return bindings;
    }

    public void setBindings(Binding[] bindings) {
        this.bindings = bindings;
    }

    public long[] getRanges() {
        return ranges;
    }

    public void setRanges(long[] ranges) {
        this.ranges = ranges;
    }

    public byte getTag() {
        return tag;
    }

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public short getLength() {
        return length;
    }

    public void setLength(short length) {
        this.length = length;
    }
}
