/*
 * Record carrying width, height and depth, a PointF2 matrix, an int point array with its count, a
 * clip AdaptiveResampler and a BrushRecord. The matrix is allocated once per instance and is never
 * reassigned. The other object fields take caller references directly.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.buffers.PointF2;

public class GraphicRecord extends AbstractRecord {

    private int width;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }


    private int height;

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }


    private int depth;

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }


    /**
     * Kept for the record's lifetime. applyMatrix passes it as the copy target instead of
     * replacing it, so references from getMatrix stay tied to this record.
     */
    private PointF2 matrix = new PointF2();

    public final PointF2 getMatrix() {
        return this.matrix;
    }

    /**
     * Copies the given matrix into this record's matrix.
     *
     * @param matrix The matrix to copy.
     */
    public final void applyMatrix(PointF2 matrix) {
        matrix.copyTo(this.matrix);
    }

    private int pointCount;


    public final int getPointCount() {
        return this.pointCount;
    }

    /**
     * Changes only the count, so after this call it may differ from points.length.
     */
    public final void setPointCount(int value) {
        this.pointCount = value;
    }

    private int[] points;


    public final int[] getPoints() {
        return this.points;
    }

    /**
     * Keeps pointCount equal to value.length. A null array throws NullPointerException after
     * points has already been set to null.
     */
    public final void setPoints(int[] value) {
        this.points = value;
        this.pointCount = value.length;
    }



    private AdaptiveResampler clip;

    public final AdaptiveResampler getClip() {
        return this.clip;
    }

    public final void setClip(AdaptiveResampler value) {
        this.clip = value;
    }


    private BrushRecord text;


    public final BrushRecord getText() {
        return this.text;
    }

    public final void setText(BrushRecord value) {
        this.text = value;
    }
}
