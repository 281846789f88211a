/*
 * Holds a preset geometry together with size, margin, scale, rotation and other fields that carry
 * fixed defaults, and can be copied through Cloneable. Only the geometry can be changed from
 * outside. setGeometry keeps a copy made by createCopy rather than the caller's instance.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class ShapeFrame implements Cloneable {

    private PresetShape geometry;
    private int rotation = 0;
    /**
     * These private fields are assigned only by their initializers here, so every instance carries
     * these defaults.
     */
    private double width = 91440;
    private double height = 45720;
    private double marginX = 91440;
    private double marginY = 45720;
    private int scaleX = 1;
    private int scaleY = 1;
    private int fillMode = 0;
    private int lineCap = 2;
    private int count = 1;

    /// <summary>
    /// Gets the geometry.
    /// </summary>
    public PresetShape getGeometry() {
        return this.geometry;
    }

    /// <summary>
    /// Sets the geometry.
    /// </summary>
    public void setGeometry(PresetShape value) {
        // The reference check skips recopying when the stored instance is passed again. null
        // clears the geometry.
        if (this.geometry != value) {
            this.geometry = null != value ? value.createCopy() : null;
        }
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMarginX() {
        return marginX;
    }

    public double getMarginY() {
        return marginY;
    }

    public ShapeFrame() {
    }

    @Override
    public Object deepClone() {
        return this.copy();
    }

    public ShapeFrame copy() {
        return new ShapeFrame(this);
    }

    public ShapeFrame(ShapeFrame shapeFrame) {
    }
}
