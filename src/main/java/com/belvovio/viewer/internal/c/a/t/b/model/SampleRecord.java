package com.belvovio.viewer.internal.c.a.t.b.model;

/**
 * sampleCount is kept apart from samples.length; setSamples does not update it.
 */
public class SampleRecord extends AbstractRecord {

    private float[] samples;
    private int sampleCount;

    public final float[] getSamples() {
        return this.samples;
    }

    public final void setSamples(float[] value) {
        this.samples = value;
    }

    public final int getSampleCount() {
        return this.sampleCount;
    }

    public final void setSampleCount(int value) {
        this.sampleCount = value;
    }
}
