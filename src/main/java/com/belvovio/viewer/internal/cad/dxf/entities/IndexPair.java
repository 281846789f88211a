/*
 * Reads a pair of integers from a byte array, major index first and then minor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

public class IndexPair extends BinaryReader {

    private int majorIndex;
    private int minorIndex;

    public IndexPair(byte[] data) {
        super(data);
        setValue(26);
    }

    public final int getMajorIndex() {
        return majorIndex;
    }

    public final void setMajorIndex(int value) {
        majorIndex = value;
    }

    public final int getMinorIndex() {
        return minorIndex;
    }

    public final void setMinorIndex(int value) {
        minorIndex = value;
    }

    /**
     * Consumes two ints in order; swapping the two reads would swap the indices.
     */
    @Override
    public void skip() {
        setMajorIndex(readInt());
        setMinorIndex(readInt());
    }
}
