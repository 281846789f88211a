/*
 * Holds the inputs that PathConverter reads for one stroke conversion: the shape, the stroke
 * setting, the render transform and the visible and reversed flags, kept as plain fields set
 * without checks.
 */
package com.belvovio.viewer.internal.rendering.paths2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class RenderState {
    private Shape shape;
    private StrokeSetting strokeSetting;
    private AffineTransform transform;
    private boolean visible;
    private boolean reversed;

    public RenderState() {
    }

    /**
     * Copies references only, so the copy shares the same shape, stroke setting and transform
     * objects with source.
     */
    public RenderState(RenderState source) {
        this.shape = source.shape;
        this.strokeSetting = source.strokeSetting;
        this.transform = source.transform;
        this.visible = source.visible;
        this.reversed = source.reversed;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public StrokeSetting getStrokeSetting() {
        return strokeSetting;
    }

    public void setStrokeSetting(StrokeSetting strokeSetting) {
        this.strokeSetting = strokeSetting;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Reads isCompound from the stroke setting's pen, so a stroke setting must be set first or
     * this throws NullPointerException.
     */
    public boolean isDashed() {
        return strokeSetting.getTarget().isCompound();
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
