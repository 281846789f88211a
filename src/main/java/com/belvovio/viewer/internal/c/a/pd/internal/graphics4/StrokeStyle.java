package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

/**
 * Contains the strokes used to define the clipping path shape.
 */
public final class StrokeStyle extends SeedProvider {
    /**
     * Start index of the contiguous array of pen where the thread starts.
     */
    private int index;
    /**
     * Number of elements to read.
     */
    private int count;
    /**
     * Specifies the scale of the clipping region.
     */
    private float scale;
    /**
     * Object EMF_PEN, whose parameters will be used when rendering clipping path.
     */
    private PenSettings pen;

    public int getIndex() {
        return index;
    }

    /**
     * Index and count are not checked against any pen array. Zero or negative values are accepted.
     */
    public void setIndex(int value) {
        index = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Stored as given; zero or negative scales are not rejected.
     */
    public void setScale(float value) {
        scale = value;
    }

    public PenSettings getPen() {
        return pen;
    }

    /**
     * Keeps the passed pen itself, and null is accepted.
     */
    public void setPen(PenSettings value) {
        pen = value;
    }
}
