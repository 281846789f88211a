/*
 * Holds the settings of a two-color linear gradient and passes the whole brush to the paint
 * factory to get an AWT Paint. The settings are the bounds from the start point to the end point,
 * the start and end colors, the angle, an optional gamma, clamping, the wrap mode, the blend stops
 * and a tile transform. The Paint is built on the first getPaint call and reused until
 * setColorBlend clears it. copy and duplicate return a new brush whose cache starts empty.
 */
package com.belvovio.viewer.internal.drawing2;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.ArrayFiller;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.RectangleF2;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.adapters.PaintFactoryProvider;

import java.awt.Paint;

public class LinearGradientBrush2 extends Brush2 {
    boolean clamped = false;

    ArgbColor startColor;
    ArgbColor endColor;
    RectangleF2 bounds;
    Float angle;
    Integer gamma;
    /**
     * Built on demand by getPaint; null means the next request must build it again.
     */
    Paint cachedPaint = null;
    GradientStops colorBlend;
    GradientBlend tileTransform;

    int wrapMode;

    /**
     * Called only by copy, which sets every field itself; angle starts as null here, while the
     * public constructors set it.
     */
    private LinearGradientBrush2() {
        angle = null;
    }

    LinearGradientBrush2(float x1, float y1, ArgbColor color1, float x2, float y2, ArgbColor color2, boolean clamped) {
        // Bounds run from the first point to the second, so (10,20) to (110,70) gives x=10, y=20,
        // width=100, height=50; a second point to the left of or above the first gives a negative
        // size.
        bounds = new RectangleF2(x1, y1, x2 - x1, y2 - y1);
        startColor = color1;
        endColor = color2;
        this.clamped = clamped;
        gamma = null;
        angle = 0f;
    }

    LinearGradientBrush2(float x1, float y1, ArgbColor color1, float x2, float y2, ArgbColor color2, int gamma) {
        // gamma is assigned after delegating because the shared constructor sets it to null.
        this(x1, y1, color1, x2, y2, color2, false);
        this.gamma = gamma;
    }

    public LinearGradientBrush2(PointF2 point1, PointF2 point2, ArgbColor color1, ArgbColor color2) {
        this(point1.getX(), point1.getY(), color1, point2.getX(), point2.getY(), color2, false);
    }

    public LinearGradientBrush2(RectangleF2 rect, ArgbColor color1, ArgbColor color2, int mode) {
        this(rect.getX(), rect.getY(), color1, rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight(), color2, mode);
    }

    public LinearGradientBrush2(RectangleF2 rect, ArgbColor color1, ArgbColor color2, float angle) {
        this(rect.getX(), rect.getY(), color1, rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight(), color2, false);
        // The angle is assigned after delegating, replacing the 0 set by the shared constructor.
        this.angle = angle;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public Float getAngle() {
        return angle;
    }

    public ArgbColor getStartColor() {
        return startColor;
    }

    public ArgbColor getEndColor() {
        return endColor;
    }

    public boolean isClamped() {
        return clamped;
    }

    public Integer getGamma() {
        return gamma;
    }

    @Override
    public Paint getPaint() {
        // Created once through the paint factory singleton, with this brush as its input, then
        // returned unchanged on later calls.
        if (cachedPaint == null)
            cachedPaint = PaintFactoryProvider.getInstance().getPaintFactory().createPaint(this);

        return cachedPaint;
    }

    public LinearGradientBrush2 copy() {
        LinearGradientBrush2 r = new LinearGradientBrush2();
        // Object fields go through their own copy methods, and the blend is rebuilt as a new
        // GradientStops from ArrayFiller copies, instead of the copy taking this brush's
        // references.
        if (bounds != null) {
            r.bounds = bounds.copy();
        }
        r.startColor = startColor.copy();
        r.endColor = endColor.copy();
        r.angle = angle;
        r.wrapMode = wrapMode;
        r.gamma = gamma;
        r.clamped = clamped;
        if (getBrushTransform() != null) {
            r.setBrushTransform(getBrushTransform().copy());
        }
        // The copy starts with no cached Paint, so its first getPaint builds one from its own
        // fields.
        r.cachedPaint = null;

        if (colorBlend != null) {
            r.colorBlend = new GradientStops();
            // Positions and colors are each copied only when present, so a blend that lacks either
            // array also lacks it in the copy.
            if (colorBlend.getPositions() != null) {
                r.colorBlend.setPositions(ArrayFiller.copyFloats(colorBlend.getPositions()));
            }
            if (colorBlend.getColors() != null) {
                r.colorBlend.setColors(ArrayFiller.copyColors(colorBlend.getColors()));
            }
        }

        if (tileTransform != null) {
            r.tileTransform = tileTransform.copy();
        }
        return r;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void release() {

    }

    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(int value) {
        wrapMode = value;
    }

    public GradientStops getColorBlend() {
        return this.colorBlend;
    }

    public void setColorBlend(GradientStops value) {
        // Null, or a blend with no positions, is rejected with IllegalArgumentException and the
        // previous blend stays in place.
        if (value == null) {
            throw new IllegalArgumentException("ColorBlend");
        }
        if (value.getPositions() == null || value.getPositions().length == 0) {
            throw new IllegalArgumentException("ColorBlend");
        }
        this.colorBlend = value;

        // Clearing the cache makes the next getPaint rebuild the Paint with the new stops.
        this.cachedPaint = null;

    }

    public void setTransform(Matrix2 value) {
        setBrushTransform(value);
    }

    public Matrix2 getTransform() {
        return getBrushTransform();
    }

    public RectangleF2 getRect() {
        return this.bounds;
    }

    public ArgbColor[] getColors() {
        // A new two-element array is built on each call, so writing into it does not change the
        // brush's colors.
        ArgbColor[] colors = new ArgbColor[2];
        colors[0] = startColor;
        colors[1] = endColor;
        return colors;
    }

    public void setColors(ArgbColor[] values) {
        // Null or fewer than two entries leaves both colors as they were; entries after index 1
        // are ignored.
        if ((values == null) || (values.length < 2)) {
            return;
        }
        this.startColor = values[0];
        this.endColor = values[1];
    }

    @Override
    public Object duplicate() {
        // Same result as copy, typed as Object for Brush2 callers.
        return copy();
    }
}
