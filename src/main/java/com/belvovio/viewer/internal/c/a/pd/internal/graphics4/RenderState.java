/*
 * Holds render parameters: flags, count and offset ints, a dash array, an ImageData named brush, a
 * FillSettings named pen, and an owned PointF2 transform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class RenderState extends Blend {
    private int flags;
    private int count;
    private int offset;
    /**
     * Owned instance that setTransform refills via CloneTo, so references from getTransform stay
     * valid, and edits made through them change this state.
     */
    private final PointF2 transform = new PointF2();
    private int[] dashes;
    private ImageData brush;
    private FillSettings pen;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public PointF2 getTransform() {
        return transform;
    }

    public void setTransform(PointF2 value) {
        value.CloneTo(transform);
    }

    public int[] getDashes() {
        return dashes;
    }

    public void setDashes(int[] value) {
        // The dashes array is kept by reference and isn't checked against count.
        dashes = value;
    }

    public ImageData getBrush() {
        return brush;
    }

    public void setBrush(ImageData value) {
        brush = value;
    }

    public FillSettings getPen() {
        return pen;
    }

    public void setPen(FillSettings value) {
        pen = value;
    }
}
