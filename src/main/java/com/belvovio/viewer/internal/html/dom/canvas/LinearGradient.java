package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

/**
 * Represent a linear gradient for the selected area.
 */
public class LinearGradient implements ICanvasGradient, SystemArray {
    /**
     * Color stops live in the owner CanvasGradient, not here. This class keeps only the two end
     * points and the transform.
     */
    private Matrix2 transform;
    private CanvasGradient owner;
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();

    /**
     * Creates a linear gradient.
     *
     * @param x0 The x-coordinate of the start point of the gradient.
     * @param y0 The y-coordinate of the start point of the gradient.
     * @param x1 The x-coordinate of the end point of the gradient.
     * @param y1 The y-coordinate of the end point of the gradient.
     * @param owner The parent.
     */
    public LinearGradient(double x0, double y0, double x1, double y1, CanvasGradient owner) {
        startPoint = new PointF2((float) x0, (float) y0);
        endPoint = new PointF2((float) x1, (float) y1);
        setTransform(new Matrix2());
        this.owner = owner;
    }

    /**
     * Creates classic brush.
     */
    @Override
    public Brush2 createNative() {
        // The two EMPTY colors only fill the constructor. The colors actually used come from the
        // owner's stops, set on the next line.
        LinearGradientBrush2 brush = new LinearGradientBrush2(this.startPoint.copy(),
                this.endPoint.copy(), Color2.EMPTY.copy(), Color2.EMPTY.copy());
        brush.setColorBlend(this.owner.toNativeStops());
        brush.setTransform(getTransform());
        return brush;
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
        // Stops are appended in call order, with the offset kept as given. They are not sorted by
        // offset.
        this.owner.getColorStops().addItem(new KeyValuePair2<>(
                ColorParser.parseColor(color, this.owner.getElement()).copy(),
                (float) offset));
    }
}
