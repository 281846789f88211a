/*
 * Holds a line cap's fill and stroke paths, base cap and base inset, which are fixed at
 * construction, plus a stroke join and width scale that can be set later. Values are stored as
 * given without checks, so either path may be null.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.vendor.drawing.ps.annotations.PublicApi;

@PublicApi
public class CustomLineCap {
    private GraphicsPath fillPath;

    public GraphicsPath getFillPath() {
        return fillPath;
    }

    private GraphicsPath strokePath;

    public GraphicsPath getStrokePath() {
        return strokePath;
    }

    private int strokeJoin;

    public int getStrokeJoin() {
        return strokeJoin;
    }

    public void setStrokeJoin(int value) {
        strokeJoin = value;
    }

    private int baseCap;

    public int getBaseCap() {
        return baseCap;
    }

    private float baseInset;

    public float getBaseInset() {
        return baseInset;
    }

    private float widthScale;

    public float getWidthScale() {
        return widthScale;
    }

    public void setWidthScale(float value) {
        widthScale = value;
    }

    /**
     * The paths are kept by reference, so later changes to those GraphicsPath objects show through
     * the getters. strokeJoin and widthScale stay 0 until set.
     */
    public CustomLineCap(GraphicsPath fillPath, GraphicsPath strokePath, int baseCap, float baseInset) {
        this.fillPath = fillPath;
        this.strokePath = strokePath;
        this.baseCap = baseCap;
        this.baseInset = baseInset;
    }
}
