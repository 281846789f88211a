/*
 * Holds a float sample array and a separate sample count. Setting the array does not update the
 * count, so the two can disagree.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class FloatArrayBlock extends Record {
    private float[] samples;

    public final float[] getSamples() {
        return samples;
    }

    public final void setSamples(float[] value) {
        samples = value;
    }

    private int sampleCount;

    public final int getSampleCount() {
        return sampleCount;
    }

    public final void setSampleCount(int value) {
        sampleCount = value;
    }
}
