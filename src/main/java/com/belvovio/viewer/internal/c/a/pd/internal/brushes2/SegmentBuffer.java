package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OverflowException;

/**
 * Buffers segment information
 */
public final class SegmentBuffer {


    /**
     * Specifies the segment color
     */
    private Color2[] items;

    /**
     * Specifies the segment stop values
     */
    private float[] values;

    /**
     * Initialises a new instance of this class with space for 1 segment.
     */
    public SegmentBuffer() {
        values = new float[1];
        items = ArrayFactory.createArray(Color2.class, 1);
    }

    public SegmentBuffer(int size) {
        // A negative size is reported as OverflowException rather than NegativeArraySizeException.
        // A size of zero is allowed.
        if (size < 0) throw new OverflowException("Arithmetic operation resulted in an overflow");
        values = new float[size];
        items = ArrayFactory.createArray(Color2.class, size);
    }

    public Color2[] getItems() {
        return items;
    }

    public void setItems(Color2[] items) {
        this.items = items;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }
}
