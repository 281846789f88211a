/*
 * Holds a sample value, a weight, a time and a duration. The value is kept as an unsigned 32-bit
 * number inside a `long`.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

public class Sample {
    private long value;
    private double weight;
    private long time;
    private long duration;

    public long getValue() {
        // Masking keeps only the low 32 bits, so the result is always in 0 to 4294967295.
        return value & 4294967295L;
    }

    public void setValue(long value) {
        // Truncates on store: `setValue(-1)` stores 4294967295, and `setValue(4294967296L)` stores
        // 0.
        this.value = value & 4294967295L;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double value) {
        weight = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long value) {
        time = value;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long value) {
        duration = value;
    }
}
