/*
 * Holds the fields of one parsed run (count, flag, values, bytes, offset, length and an optional
 * ParseContext) and derives a start and a length from neighbouring values through computeRun.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class RunData {
    private int count;
    private byte flag;
    private int[] values;
    private byte[] bytes;
    private long offset;
    private long length;
    private ParseContext reader;

    /**
     * Initializes a new instance of the <see cref="RunData" /> class.
     */
    public RunData() {
    }

    /**
     * The reader is fixed at construction, because the no-argument constructor leaves it null and
     * no setter exists.
     */
    RunData(ParseContext reader) {
        this.reader = reader;
    }

    public long getOffsetValue() {
        return offset;
    }

    public void setOffsetValue(long value) {
        offset = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte value) {
        flag = value;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        values = value;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] value) {
        bytes = value;
    }

    ParseContext getReader() {
        return reader;
    }

    // Skips zero values after index i; returns the start (value at i minus one)
    // and the difference to the next non-zero value.
    public void computeRun(int i, int[] start, int[] length) {
        // Results go back through the first slot of start and length. Example with count 4 and
        // values [3, 0, 0, 7], i = 0: j stops at 3, so length is 7 - 3 = 4 and start is 2. If no
        // non-zero value is found before count, j equals count, so values must hold an element at
        // that index.
        int j = i + 1;
        for (; j < getCount(); j++) {
            if (getValues()[j] != 0)
                break;
        }
        length[0] = getValues()[j] - getValues()[i];
        start[0] = (getValues()[i] - 1);
    }
}
