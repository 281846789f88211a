/*
 * Builds the dash-related parts of a stroke from a Pen: a DashedPathSink set up with a
 * width-scaled pattern and a start phase, and the LineCap object that matches the pen's dash cap.
 * The pattern is computed first and the phase is derived from it, so the cap adjustments to the
 * pattern entries also feed into the phase.
 */
package com.belvovio.viewer.internal.c.a.t.b.dash;

import com.belvovio.viewer.internal.engine.drawing.vector.common.ArgumentOutOfRangeException3;
import com.belvovio.viewer.internal.pathalignment.PathAlignment;
import com.belvovio.viewer.internal.pathalignment.SmoothPathAlignment;
import com.belvovio.viewer.internal.engine.drawing.vector.graphics.caps.FlatCap;
import com.belvovio.viewer.internal.engine.drawing.vector.graphics.caps.LineCap;
import com.belvovio.viewer.internal.engine.drawing.vector.graphics.caps.PointedCap;
import com.belvovio.viewer.internal.engine.drawing.vector.graphics.caps.RoundCap;
import com.belvovio.viewer.internal.engine.drawing.vector.graphics.caps.SquareCap;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;

public class DashStrokeFactory
{
	public static DashedPathSink createDashSink(Pen pen, GraphicsPath path, PathSink delegate)
    {		
        // Style 0, or style 5 with a one-entry pattern, means no dashing, and null is returned
        // instead of a sink.
        final boolean implicitDash =
                pen.getDashStyle() == 0 ||
                        (pen.getDashStyle() == 5 && pen.getDashPattern().length == 1);

        if (!implicitDash) {
            boolean curvedPen = path.hasCurves();
            float[] dashArray = computeDashArray(pen);
            // A negative phase here makes the DashedPathSink constructor throw
            // IllegalArgumentException.
            float phase = computeOffset(pen, curvedPen, dashArray);
            return new DashedPathSink(phase, dashArray, delegate);
        }
        return null;
    }

    private static float computeOffset(final Pen pen, final boolean curved,
                                       float[] dashArray)
    {
        // Both the offset and the pattern entries are given in pen-width units.
        float offset = pen.getDashOffset() * pen.getWidth();

        if (pen.getDashCap() != 0 && curved) {
            // capped dashes on curves shift the phase by the pattern length less the pen width
            float sum = 0.0f;
            // Example: width 2 and an adjusted pattern [4, 4] add 8 - 2 = 6 to the offset.
            for (float val : dashArray) {
                sum += val;
            }
            offset = offset + sum - pen.getWidth();
        }
        return offset;
    }

    private static float[] computeDashArray(Pen pen)
    {
        float width = pen.getWidth();
        float[] array = pen.getDashPattern();
        // An odd-length pattern gets one zero entry appended at a gap index, so entries keep
        // alternating dash and gap.
        float[] dashArray = new float[(array.length % 2 == 0) ?
                array.length : array.length + 1];

        for (int i = 0; i < array.length; i++) {
            dashArray[i] = width * array[i];
        }

        if (pen.getDashCap() != 0) {
            // with caps, dashes are shortened and gaps lengthened by the pen width
            for (int i = 0; i < dashArray.length; i++) {
                // Even indices are dashes. Example: width 4 and pattern [1, 2] scale to [4, 8] and
                // become [0.004, 12].
                if (i % 2 == 0) {
                    dashArray[i] -= width;

                    // keep at least 1/1000 of width
                    dashArray[i] = Math.max(dashArray[i], width * 0.001f);
                } else {
                    dashArray[i] += width;
                }
            }
        }
        return dashArray;
    }

    public static LineCap createCap(Pen pen, PathAlignment alignment)
    {
        // Cap 1 and any value other than 0, 2 and 3 throw. Cap 3 returns null under
        // SmoothPathAlignment, a PointedCap of half the pen width when the transform is not
        // complex, and a SquareCap otherwise.
        switch (pen.getDashCap()) {
            case 0:  return new FlatCap();
            case 2:  return new RoundCap();
            case 3:
                {
                    if (alignment instanceof SmoothPathAlignment) {
                        return null;
                    }
                    if (!pen.getTransform().isComplex()) {
                        return new PointedCap(pen.getWidth() / 2,
                                                         pen.getTransform().getScaleFactor());
                    }
                    return new SquareCap();
                }
            default:
                throw new ArgumentOutOfRangeException3("DashCap");
        }
    }

}
