/*
 * Turns a Pen into stroke settings on a shared 2D context. apply first works out one effective
 * line width. It then sets the miter limit, width, cap, join and stroke style, and last sets the
 * dash list and dash offset, both scaled by that same width. Every setting stays on the context
 * until something else overwrites it, so a later stroke call uses them.
 */
package com.belvovio.viewer.internal.pen;

import com.belvovio.viewer.internal.core.shared.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.brushes.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.Context2D;
import com.belvovio.viewer.internal.core.shared.lib.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.FlagMapper;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.MatrixHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;

public class PenStyler {
    public static final int SOLID_STYLE = 1;
    /**
     * Converts the pen's brush into the value given to setStrokeStyle.
     */
    private final BrushConverter brushStyles;
    private final Context2D canvasContext;

    public PenStyler(BrushConverter brushes, Context2D canvasContext) {
        if (brushes == null) {
            throw new ArgumentNullException("brushStyleProvider");
        }
        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }
        brushStyles = brushes;
        this.canvasContext = canvasContext;
    }

    /**
     * The width is computed once so the line width and the dash scaling cannot disagree.
     */
    public final void apply(Pen pen) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        float width = this.computeWidth(pen);
        this.applyPenProperties(pen, width);
        this.applyDashing(pen, width);
    }

    private static boolean isBrushValid(Matrix2 matrix) {
        return (matrix != null) && MatrixHelper.hasNonZeroScale(matrix);
    }

    /**
     * Dash entries are in pen widths, so they are multiplied by the final line width. For example,
     * style 1 ({3, 2}) at width 2 becomes {6, 4}.
     */
    private static float[] dashesFor(Pen pen, float scale) {
        return scaleDashes(DashPatterns.getDashes(pen), scale);
    }

    /**
     * Writes into a new array, so the shared patterns in DashPatterns keep their values. Abs keeps
     * every entry non-negative even if the width or an entry is negative.
     */
    private static float[] scaleDashes(float[] dashes, float scale) {
        float[] scaled = new float[dashes.length];
        for (int i = 0; i < scaled.length; ++i) {
            scaled[i] = MathHelper.Abs(dashes[i] * scale);
        }
        return scaled;
    }

    // Keeps the stroke at least one device unit wide under the current transform.
    private float computeWidth(Pen pen) {
        // With no transform or a zero scale there is no device size to measure, so the pen width
        // is only floored at 1.
        if (!isBrushValid(canvasContext.getTransform())) {
            return MathHelper.Max(pen.getWidth(), 1.0f);
        }
        Matrix2 scale = MatrixHelper.extractScale(canvasContext.getTransform());
        if (MatrixHelper.transformLength(scale, pen.getWidth()) >= 1.0f) {
            return pen.getWidth();
        }
        // Returns the user-space width that the transform maps to one unit. For example, if
        // transformLength(scale, 1) gives 4, the width is 0.25.
        return 1.0f / MatrixHelper.transformLength(scale, 1.0f);
    }

    private void applyPenProperties(Pen pen, float width) {
        canvasContext.setMiterLimit(pen.getMiterLimit());
        canvasContext.setLineWidth(width);
        canvasContext.setLineCap(FlagMapper.swapOneAndTwo(pen.getEndCap()));
        canvasContext.setLineJoin(FlagMapper.toZeroBased(pen.getLineJoin()));
        canvasContext.setStrokeStyle(brushStyles.convertBrush(pen.getBrush()));
    }

    private void applyDashing(Pen pen, float width) {
        // Style 0 resets both the dash list and the offset, so dashes from an earlier pen are not
        // carried into a solid stroke.
        if (pen.getDashStyle() == 0) {
            this.clearDashes();
        } else {
            this.setDashes(pen, width);
        }
    }

    private void setDashes(Pen pen, float width) {
        // The offset is also in pen widths. For example, an offset of 1.5 at width 2 becomes 3.
        canvasContext.setLineDashOffset(pen.getDashOffset() * width);
        if (pen.getDashStyle() != 0) {
            canvasContext.setLineDash(dashesFor(pen, width));
        }
    }

    private void clearDashes() {
        canvasContext.setLineDashOffset(0.0f);
        canvasContext.setLineDash(ColorConstants.EMPTY_DASHES);
    }
}
