/*
 * Supplies the geometry and color stops for canvas gradients built from drawing brushes.
 * applyBrush fills a CanvasGradient from a brush. It prefers an explicit stop array and otherwise
 * derives two end stops from the radial or linear brush colors. The other public methods compute a
 * radius, a starting corner and a point at an angle from a rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvasutil;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.CanvasGradient;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.RenderVisitor;
import com.belvovio.viewer.internal.drawing5.GradientData;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.GeometryHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class GradientHelper {
    public static float getBrushRadius(RadialGradient brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        RenderVisitor visitor = new RenderVisitor();
        // The brush transform is cast to Node2 and measured by computeMatrix; the radius is half
        // the larger side, e.g. an 80 by 40 rectangle gives 40.
        RectF transformed = visitor.computeMatrix((Node2) brush.getTransform());
        return MathHelper.Max(transformed.getWidth(), transformed.getHeight()) / 2;
    }

    public static void applyBrush(CanvasGradient gradient, GradientData brush) {
        if (gradient == null) {
            throw new ArgumentNullException("gradient");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // A non-null stop array wins even when empty, in which case no stops are added; a brush
        // that is neither radial nor linear and has no stops also adds nothing.
        if (brush.getStops() != null) {
            addGradientStops(gradient, brush.getStops());
        } else if (TypeHelper.isInstance(brush, RadialGradient.class)) {
            addRadialStops(gradient, (RadialGradient) brush);
        } else if (TypeHelper.isInstance(brush, LinearGradient.class)) {
            addLinearStops(gradient, (LinearGradient) brush);
        }
    }

    public static FloatPoint getGradientStart(double angle, RectF rect) {
        // Picks a corner by quadrant; negative angles fall into the first branch and anything
        // above 270, including values over 360, gives the left-top corner, e.g. 135 gives (right,
        // bottom).
        if (angle <= 90) {
            return new FloatPoint(rect.getLeft(), rect.getBottom());
        } else if (angle <= 180) {
            return new FloatPoint(rect.getRight(), rect.getBottom());
        } else if (angle <= 270) {
            return new FloatPoint(rect.getRight(), rect.getTop());
        }
        return new FloatPoint(rect.getLeft(), rect.getTop());
    }

    public static FloatPoint getPointOnAngle(double angle, RectF rect) {
        // The distance from the centre is the full larger side, e.g. a 100 by 50 rectangle centred
        // at (50, 25) at angle 0 gives (150, 25).
        float radius = MathHelper.Max(rect.getWidth(), rect.getHeight());
        //noinspection SuspiciousNameCombination
        double rad = GeometryHelper.toRadians(angle);
        float x = rect.getCenterX() + (float) MathHelper.Cos(rad) * radius;
        float y = rect.getCenterY() + (float) MathHelper.Sin(rad) * radius;
        return new FloatPoint(x, y);
    }

    private static void addGradientStops(CanvasGradient grdient, GradientStop2[] stops) {
        for (GradientStop2 stop : stops) {
            // Stops outside 0..1 are skipped rather than clamped, e.g. a position of 1.2 is
            // dropped.
            if (stop.getPosition() >= 0 && stop.getPosition() <= 1) {
                grdient.addColorStop(stop.getPosition(), stop.getColor());
            }
        }
    }

    private static void addRadialStops(CanvasGradient grdient, RadialGradient brush) {
        // Only the first color is used at offset 0; with a null or empty array only the outer
        // color at offset 1 is added.
        if (brush.getColors() != null && brush.getColors().length > 0) {
            grdient.addColorStop(0, brush.getColors()[0]);
        }

        grdient.addColorStop(1, brush.getOuterColor());
    }

    private static void addLinearStops(CanvasGradient grdient, LinearGradient brush) {
        grdient.addColorStop(0, brush.getStartColor());
        grdient.addColorStop(1, brush.getEndColor());
    }

    private GradientHelper() {
    }
}
