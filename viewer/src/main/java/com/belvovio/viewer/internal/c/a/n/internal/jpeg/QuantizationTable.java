package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;

/**
 * <p>
 * Defines quantization table.</p>
 */
public class QuantizationTable {
    private short[] values = new short[JpegConstants2.blockArea];

    /**
     * <p>
     * Gets quantization table values.</p>
     */
    public short[] getValues() {
        return this.values;
    }

    public void setValues(short[] values) {
        this.values = values;
    }

    /**
     * <p>
     * Gets quantization table value.</p>
     */
    public short getValue(int index) {
        return this.values[index];
    }

    public void setValue(int index, short value) {
        this.values[index] = value;
    }
}
