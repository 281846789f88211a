package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.bytes.PointF2;

/**
 * Holds placement, scaling and paint values for one shape. Every setter stores its value as given,
 * with no range check, so negative counts or levels and zero scales pass through unchanged.
 */
public class Shape2 extends LabelSize {
    /**
     Gets or sets a index

     */
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     Gets or sets a count

     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     Gets or sets a rotate

     */
    private float rotation;

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float value) {
        rotation = value;
    }

    /**
     Gets or sets a depth

     */
    private int depth;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    /**
     Gets or sets a level

     */
    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    /**
     Gets or sets a order

     */
    private int order;

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int value) {
        order = value;
    }

    /**
     Gets or sets a scaleX

     */
    private float scaleX;

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    /**
     Gets or sets a scaleY

     */
    private float scaleY;

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    /**
     Gets or sets a fill

     */
    private PointF2 fillPaint = new PointF2();

    /**
     * Returns the stored instance, not a copy, so a caller that changes it changes this record.
     */
    public final PointF2 getFillPaint() {
        return fillPaint;
    }

    /**
     * The field is never replaced: value.copyTo receives the stored fill as its target. A null
     * value throws NullPointerException.
     */
    public final void copyFillTo(PointF2 value) {
        value.copyTo(fillPaint);
    }

    /**
     Gets or sets a stroke

     */
    private PointF2 strokePaint = new PointF2();

    /**
     * Returns the stored instance, as getFillPaint does.
     */
    public final PointF2 getStrokePaint() {
        return strokePaint;
    }

    /**
     * Same contract as copyFillTo, applied to the stroke instance.
     */
    public final void copyStrokeTo(PointF2 value) {
        value.copyTo(strokePaint);
    }

    /**
     Gets or sets a clip

     */
    private BlendSpec clip;

    /**
     * Null until setClip is called.
     */
    public final BlendSpec getClip() {
        return clip;
    }

    public final void setClip(BlendSpec value) {
        clip = value;
    }
}
