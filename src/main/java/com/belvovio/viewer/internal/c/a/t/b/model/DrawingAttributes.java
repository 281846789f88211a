/*
 * Mutable holder of drawing state for a record: a transform matrix, integer width, height and
 * depth, float scale and opacity, integer offsets, a count, and references to fill, stroke, shadow
 * and effect records. Each accessor reads or writes its field directly with no validation or
 * copying, so a Matrix passed to setTransform stays the same object the caller holds. Pen keeps
 * one of these as its attributes.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.core.engine.render.graphics.imaging.Matrix;

public class DrawingAttributes extends AbstractRecord {
    private Matrix transform;
    private int width;
    private int height;
    private int depth;
    /**
     * Scale and opacity are floats while size, depth and offsets are ints; setters accept any
     * value, including negatives and NaN.
     */
    private float scale;
    private int offsetX;
    private int offsetY;
    private float opacity;
    private ValueRecord fill;
    /**
     * The count is kept apart from the fill, stroke, shadow and effect references; nothing ties
     * its value to whether they are set.
     */
    private int count;
    private SampleRecord stroke;
    private ItemIndexRecord shadow;
    private ItemRecord effect;

    public final Matrix getTransform() {
        return transform;
    }

    public final void setTransform(Matrix value) {
        transform = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int value) {
        offsetX = value;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int value) {
        offsetY = value;
    }

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    public final ValueRecord getFill() {
        return fill;
    }

    public final void setFill(ValueRecord value) {
        fill = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final SampleRecord getStroke() {
        return stroke;
    }

    public final void setStroke(SampleRecord value) {
        stroke = value;
    }

    public final ItemIndexRecord getShadow() {
        return shadow;
    }

    public final void setShadow(ItemIndexRecord value) {
        shadow = value;
    }

    public final ItemRecord getEffect() {
        return effect;
    }

    public final void setEffect(ItemRecord value) {
        effect = value;
    }
}
