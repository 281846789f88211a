/*
 * Holds a float sample array and a separate sample count. setSamples leaves the count untouched,
 * so the two stay in step only if callers set both.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class SampleRecord extends Element2 {
    private float[] samples;
    private int sampleCount;

    public final float[] getSamples() {
        return samples;
    }

    public final void setSamples(float[] value) {
        samples = value;
    }

    public final int getSampleCount() {
        return sampleCount;
    }

    public final void setSampleCount(int value) {
        sampleCount = value;
    }
}
