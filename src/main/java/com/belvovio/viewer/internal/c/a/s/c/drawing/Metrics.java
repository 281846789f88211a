package com.belvovio.viewer.internal.c.a.s.c.drawing;

/**
 * HeaderedRecord bundling numeric parameters of mixed widths (two shorts, several ints and floats,
 * one long) together with a Path2 reference. Every field is a plain slot written by its setter,
 * with no validation and no derived state, so the setters can be called in any order and one field
 * never changes another.
 */
public class Metrics extends HeaderedRecord {
    /**
     * alpha and beta are shorts, so callers holding an int must cast, and a value such as 40000
     * wraps to -25536.
     */
    private short alpha;
    private int mode;
    private float weight;
    private int shift;
    private short beta;
    private float ratio;
    private int extent;
    private int spacing;
    private int stride;
    /**
     * The Path2 is kept by reference, so changes to its segments or weights are visible through
     * getPath.
     */
    private Path2 path;
    /**
     * Stored as a long exactly as given; no unit conversion is applied.
     */
    private long timestamp;
    private int index;
    /**
     * gamma and delta have setters but no getters in this class, so their values cannot be read
     * back through its public methods.
     */
    private float gamma;
    private float delta;
    private int priority;

    public final short getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(short value) {
        this.alpha = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setWeight(float value) {
        this.weight = value;
    }

    public final int getShift() {
        return this.shift;
    }

    public final void setShift(int value) {
        this.shift = value;
    }

    public final short getBeta() {
        return this.beta;
    }

    public final void setBeta(short value) {
        this.beta = value;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final void setRatio(float value) {
        this.ratio = value;
    }

    public final int getExtent() {
        return this.extent;
    }

    public final void setExtent(int value) {
        this.extent = value;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int value) {
        this.spacing = value;
    }

    public final int getStride() {
        return this.stride;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    public final Path2 getPath() {
        return this.path;
    }

    public final void setPath(Path2 value) {
        this.path = value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final void setGamma(float value) {
        this.gamma = value;
    }

    public final void setDelta(float value) {
        this.delta = value;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int value) {
        this.priority = value;
    }
}
