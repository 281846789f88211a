package com.belvovio.viewer.internal.c.a.t.b.model;

/**
 * Entries and weights are separate arrays that both start null. Nothing here checks that their
 * lengths match.
 */
public class Palette extends AbstractRecord {
    private RangeRecord[] entries;
    private float[] weights;

    /**
     * Get the palette weights.
     */
    public final float[] getWeights() {
        return weights;
    }

    /**
     * Sets the palette weights.
     */
    public final void setWeights(float[] value) {
        weights = value;
    }

    /**
     * Gets the palette entries.
     */
    public final RangeRecord[] getEntries() {
        return entries;
    }

    /**
     * Set the palette entries.
     */
    public final void setEntries(RangeRecord[] value) {
        entries = value;
    }
}
