/*
 * Implements the render state that path segments draw against. setSize fixes a scale from path
 * coordinates to the target width and height and resets the current point; evaluate and toPoint
 * then apply that scale to unit expressions, rounding the result. Pens come from the line style,
 * and brushes come from the fill under a color effect and surface that are swapped in only for the
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

import com.belvovio.viewer.internal.c.a.pd.internal.coloreffects.ColorEffect;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.Fill;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.decorations.LineStyle;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Unit2;

public class DefaultRenderState implements RenderState {

    /**
     * Path coordinate extent set by setSize; -1 passed there falls back to the target size.
     */
    private double pathHeight;
    private double pathWidth;
    private Fill fill;
    private LineStyle decorationStyle;
    private RenderContext2 renderContext;
    private Unit2 unit;
    private boolean centerAlignment;
    private double height;
    private double width;
    /**
     * Target size divided by path size, fixed by setSize. Both stay 0 until setSize runs, so
     * evaluate gives 0 before then.
     */
    private double scaleX;
    private double scaleY;
    /**
     * This object is owned by the state: setCurrentPoint copies into it, and getCurrentPoint
     * returns it directly, so callers copy it before keeping it.
     */
    private PointF2 currentPoint = PointF2.EMPTY.copy();

    public DefaultRenderState(double width, double height,
                              LineStyle decorationStyle, Fill fill, RenderContext2 renderingContext, Unit2 unit) {
        this.width = width;
        this.height = height;
        this.decorationStyle = decorationStyle;
        this.fill = fill;
        this.renderContext = renderingContext;
        this.unit = unit;
    }

    /**
     * Example: a width of 200 with a pathWidth of 100 gives scaleX = 2, while a pathWidth of -1
     * gives scaleX = 1. A zero or negative size other than -1, or a -1 that falls back to a
     * non-positive target size, throws. Each call also moves the current point back to the origin.
     */
    public void setSize(double pathWidth, double pathHeight) {
        this.pathWidth = pathWidth == -1 ? width : pathWidth;
        this.pathHeight = pathHeight == -1 ? height : pathHeight;
        if (getPathWidth() <= 0) {
            throw new ArgumentOutOfRangeException2("pathWidth");
        }

        if (getPathHeight() <= 0) {
            throw new ArgumentOutOfRangeException2(
                    "pathHeight");
        }

        scaleX = getWidth() / getPathWidth();
        scaleY = getHeight() / getPathHeight();

        setCurrentPoint(PointF2.EMPTY.copy());
    }

    public PointF2 toPoint(PointValue point) {
        // X is scaled horizontally and Y vertically.
        return new PointF2((float) evaluate(point.getXValue(), true),
                (float) evaluate(point.getYValue(), false));
    }

    public double evaluate(ExpressionValue expr, boolean horisontal) {
        // The expression is evaluated in the state's unit, scaled, then rounded. For example, 2.5
        // units with scaleX 2 gives 5.
        return MathHelper.round(expr.evaluate(getUnit()) * (horisontal ? scaleX : scaleY));
    }

    public Pen createPen() {
        final Pen pen = decorationStyle.createPen(renderContext);
        if (this.isCenterAlignment()) {
            // Center alignment is applied only when the flag is set; otherwise the pen keeps the
            // alignment the line style gave it.
            pen.setAlignment(2);
        }
        return pen;
    }

    public Brush2 createBrush(ColorEffect effect, Path2 path) {
        // The shared render context's color effect and surface are saved, replaced for the fill,
        // and restored in finally. This holds even if the fill throws, so other users of the
        // context see no change.
        final ColorEffect context = renderContext.getContext();
        final Path2 surface = renderContext.getSurface();
        try {
            renderContext.setContext(effect);
            renderContext.setSurface(path);
            return fill.createBrush(renderContext);
        } finally {
            renderContext.setContext(context);
            renderContext.setSurface(surface);
        }
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getPathWidth() {
        return pathWidth;
    }

    public double getPathHeight() {
        return pathHeight;
    }

    public PointF2 getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(PointF2 point) {
        point.copyTo(currentPoint);
    }

    public Unit2 getUnit() {
        return unit;
    }

    public boolean isCenterAlignment() {
        return centerAlignment;
    }

    public void setCenterAlignment(boolean value) {
        centerAlignment = value;
    }
}
