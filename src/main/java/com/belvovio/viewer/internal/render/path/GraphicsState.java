/*
 * Mutable holder of the clip, stroke, transform and two flags read by path rendering. The copy
 * constructor is shallow: the clip, stroke and transform objects are shared with the source state,
 * so mutating one of them through either state affects both.
 */
package com.belvovio.viewer.internal.render.path;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Graphics state snapshot used when rasterizing path commands.
 */
public class GraphicsState {

    private Shape clip;
    private StrokeWidthState stroke;
    private AffineTransform transform;

    private boolean inverted;
    private boolean outlined;

    public GraphicsState() {
    }

    public GraphicsState(GraphicsState state) {
        clip = state.clip;
        stroke = state.stroke;
        transform = state.transform;
        inverted = state.inverted;
        outlined = state.outlined;
    }

    public Shape getClip() {
        return clip;
    }

    public void setClip(Shape clip) {
        this.clip = clip;
    }

    public StrokeWidthState getStroke() {
        return stroke;
    }

    public void setStroke(StrokeWidthState stroke) {
        this.stroke = stroke;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Reads the compound flag of the stroke's pen; with no stroke set this throws
     * NullPointerException.
     */
    public boolean isStrokeScaled() {
        return stroke.getState().isCompound();
    }

    public boolean isOutlined() {
        return outlined;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }
}
