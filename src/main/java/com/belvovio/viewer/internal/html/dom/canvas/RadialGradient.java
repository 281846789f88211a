/*
 * Builds the native brush for a radial canvas gradient as a path-based gradient over the end
 * circle, centred on the start point, with its focus scaled by the ratio of the two radii. The
 * color stops are not kept here but in the owning CanvasGradient, which converts them with
 * toNativeStops each time a brush is made.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.CanvasRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

/**
 * Represent a radial gradient for the selected area.
 */
public class RadialGradient implements ICanvasGradient, SystemArray {
    /**
     * Replaced by a new brush on each createNative call, and written only there.
     */
    private PenState nativeGradient;
    private Matrix2 transform;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float startRadius;
    private float endRadius;
    private CanvasGradient owner;

    public RadialGradient(double x0, double y0, double r0, double x1, double y1, double r1, CanvasGradient owner) {
        this.startX = (float) x0;
        this.startY = (float) y0;
        this.startRadius = (float) r0;

        this.endX = (float) x1;
        this.endY = (float) y1;
        this.endRadius = (float) r1;
        setTransform(new Matrix2());
        this.owner = owner;
    }

    @Override
    public Brush2 createNative() {
        CanvasRenderer2 path = new CanvasRenderer2();
        // The path is the bounding box of the end circle: a centre of (50, 50) with radius 20
        // gives the box (30, 30, 40, 40).
        path.addEllipse(this.endX - this.endRadius, this.endY - this.endRadius,
                this.endRadius * 2f, this.endRadius * 2f);
        this.nativeGradient = new PenState(path);
        this.nativeGradient.setCenterPoint(new PointF2(this.startX, this.startY));
        this.nativeGradient.setWrapMode(4);
        // Both focus scales are startRadius divided by endRadius, so radii of 10 and 40 give 0.25.
        this.nativeGradient.setFocusScales(new PointF2(
                this.startRadius / this.endRadius, this.startRadius / this.endRadius));
        nativeGradient.setColorBlend(this.owner.toNativeStops());
        // The brush gets this gradient's own matrix object, not a copy.
        nativeGradient.setTransform(getTransform());
        return nativeGradient;
    }

    /**
     * Indicates brush type.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Allows create transformations like rotation or proportion.
     */
    @Override
    public Matrix2 getTransform() {
        return this.transform;
    }

    @Override
    public void setTransform(Matrix2 value) {
        this.transform = value;
    }

    /**
     * Adds a new stop, defined by an offset and a color, to the gradient.
     */
    @Override
    public void addColorStop(double offset, String color) {
        // Stops are inserted at the front with inverted offsets, which reverses their order and
        // positions: adding (0, red) and then (1, blue) gives the list (0, blue), (1, red), so
        // toNativeStops finds an offset of 1 and adds no closing stop.
        this.owner.getColorStops().insertItem(0, new KeyValuePair2<>(
                ColorParser.parseColor(color, this.owner.getElement()).copy(), 1.0f - (float) offset));
    }
}
