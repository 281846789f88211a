/*
 * The state path segments read and update while they are appended. Sizing fixes the scale and
 * resets the current point, points and expressions are scaled through it, and pens and brushes are
 * created for the finished path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

import com.belvovio.viewer.internal.c.a.pd.internal.coloreffects.ColorEffect;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Unit2;

public interface RenderState {
    /**
     * X is scaled horizontally and Y vertically.
     */
    PointF2 toPoint(PointValue point);

    /**
     * The flag picks the horizontal or the vertical scale factor.
     */
    double evaluate(ExpressionValue expr, boolean horisontal);

    /**
     * Must be called before points are evaluated, because it fixes the scale.
     */
    void setSize(double pathWidth, double pathHeight);

    /**
     * Segments read this as their start point and set it to their end point.
     */
    PointF2 getCurrentPoint();

    void setCurrentPoint(PointF2 value);

    Unit2 getUnit();

    Pen createPen();

    Brush2 createBrush(ColorEffect effect, Path2 path);

    double getWidth();

    double getHeight();

    boolean isCenterAlignment();

    void setCenterAlignment(boolean value);
}
