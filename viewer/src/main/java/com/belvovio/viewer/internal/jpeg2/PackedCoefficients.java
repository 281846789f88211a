/*
 * Holds an eight-element short array and a packed flag that starts true; getValues and setValues
 * hand out and replace the array reference itself.
 */
package com.belvovio.viewer.internal.jpeg2;

public class PackedCoefficients {

    private short[] values = new short[8];
    private boolean packed;

    public PackedCoefficients() {
        setPacked(true);
    }

    public boolean isPacked() {
        return this.packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public short[] getValues() {
        return values;
    }

    public void setValues(short[] values) {
        this.values = values;
    }
}
