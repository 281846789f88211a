package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.bytes.Matrix;

/**
 * Geometry, style and content for one node. No setter validates its input, so negative sizes and
 * any mode value pass through. Every reference field starts null.
 */
public class Node2 extends CoordinateIndexer {
    /**
     Gets or sets a color

     */
    private Matrix color;

    /**
     * The stored matrix is returned, not a copy.
     */
    public final Matrix getColor() {
        return color;
    }

    public final void setColor(Matrix value) {
        color = value;
    }

    /**
     Gets or sets a left

     */
    private int left;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    /**
     Gets or sets a top

     */
    private int top;

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    /**
     Gets or sets a width

     */
    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /**
     Gets or sets a opacity

     */
    private float opacity;

    /**
     * Stored as given, with no clamp to any range.
     */
    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    /**
     Gets or sets a radius

     */
    private int radius;

    /**
     * Radius, width and height are ints. Negative values are accepted.
     */
    public final int getRadius() {
        return radius;
    }

    public final void setRadius(int value) {
        radius = value;
    }

    /**
     Gets or sets a height

     */
    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /**
     Gets or sets a angle

     */
    private float angle;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    /**
     Gets or sets a shadow

     */
    private ContextPolicies shadow;

    /**
     * Shadow, image, text and effects are null until set. Each getter returns the stored object.
     */
    public final ContextPolicies getShadow() {
        return shadow;
    }

    public final void setShadow(ContextPolicies value) {
        shadow = value;
    }

    /**
     Gets or sets a mode

     */
    private int mode;

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    /**
     Gets or sets a image

     */
    private BaseRecord image;

    public final BaseRecord getImage() {
        return image;
    }

    public final void setImage(BaseRecord value) {
        image = value;
    }

    /**
     Gets or sets a text

     */
    private PathOperation text;

    public final PathOperation getText() {
        return text;
    }

    public final void setText(PathOperation value) {
        text = value;
    }

    /**
     Gets or sets a effects list

     */
    private AllocatorFactory effects;

    public final AllocatorFactory getEffects() {
        return effects;
    }

    public final void setEffects(AllocatorFactory value) {
        effects = value;
    }
}
