/*
 * Turns a GraphicsState into a Pen for stroking. The pen gets a solid brush in the state's color,
 * then cap, join, miter limit and width from the stroke style, then the dash pattern. Lengths are
 * scaled by the state's matrix. The class holds no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.factories;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.state2.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.state2.StrokeStyle;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TransformUtil;

public final class RenderStateFactory {
    private RenderStateFactory() {
    }

    /**
     * Throws ArgumentNullException for a null state; the stroke style and matrix it hands to the
     * helpers are used without further checks.
     */
    public static Pen createRenderState(GraphicsState graphicsState) {
        if (graphicsState == null) {
            throw new ArgumentNullException("state");
        }

        Pen result = new Pen(new SolidBrush2(graphicsState.getColor()));
        applyStrokeParams(result, graphicsState.getStrokeStyle(), graphicsState.getMatrix());
        applyDashPattern(result, graphicsState.getStrokeStyle(), graphicsState.getMatrix());
        return result;
    }

    private static void applyStrokeParams(Pen pen, StrokeStyle strokeStyle, Matrix2 transform) {
        pen.setEndCap(strokeStyle.getCap());
        pen.setLineJoin(strokeStyle.getJoin());
        pen.setStartCap(strokeStyle.getCap());

        // Width scales by the matrix's own getScaleFactor, while the miter limit and the dash
        // lengths use TransformUtil.getScale on the same matrix.
        pen.setMiterLimit(strokeStyle.getFlatness() * TransformUtil.getScale(transform));
        pen.setWidth(strokeStyle.getLineWidth() * transform.getScaleFactor());
    }
    private static void applyDashPattern(Pen pen, StrokeStyle strokeStyle, Matrix2 transform) {
        float[] dashArray = strokeStyle.getDash().getDashArray();
        // style 5 when a dash array is set, 0 otherwise
        pen.setDashStyle(dashArray.length == 0 ? 0 : 5);
        float scale = TransformUtil.getScale(transform);
        pen.setDashOffset(strokeStyle.getDash().getDashPhase() * scale);
        if (dashArray.length > 0) {
            if (scale != 1.0f) {
                // Scaling a clone leaves the DashPattern's array unchanged, while at scale 1 the
                // pattern's own array goes to the pen. Example: [3, 2] at scale 2 becomes [6, 4],
                // and a phase of 1 gives offset 2.
                dashArray = dashArray.clone();
                for (int j = 0; j < dashArray.length; j++) {
                    dashArray[j] *= scale;
                }
            }

            pen.setDashArray(dashArray);
        }
    }
}
