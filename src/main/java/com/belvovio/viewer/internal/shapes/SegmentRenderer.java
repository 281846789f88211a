/*
 * Draws text as a stack of outlined and filled copies stepped toward a diagonal offset, and
 * reports a stroke-adjusted origin for the same text. configure sets the colors, line width and
 * offset that applyFill reads, while applyFillStroke measures the text path through UnitScaler and
 * returns its results in the caller's one-element arrays.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.engine.core.shapes.system.runtime.drawing.FontFace;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Renders text as outlined and filled paths, repeated along a diagonal offset.
 */
class SegmentRenderer implements PathHandler {
    /**
     * The fill color, used when {@link #useFallback} is set.
     */
    protected ArgbColor startPoint;
    /**
     * The outline color.
     */
    protected ArgbColor endPoint;
    /**
     * The line width.
     */
    protected int lineWidth = 2;
    /**
     * The x-axis bias.
     */
    protected int dx;
    /**
     * The y-axis bias.
     */
    protected int dy;
    /**
     * Brush used for filling when {@link #useFallback} is not set.
     */
    protected Brush2 fallbackPen = null;
    /**
     * Indicates whether the text is filled with a solid brush of {@link #startPoint}.
     */
    protected boolean useFallback = true;

    /**
     * Initializes a new instance of the {@link SegmentRenderer} class.
     */
    public SegmentRenderer() {
    }

    /**
     * point1 becomes the fill color, point2 the outline color and n1 the line width; useFallback
     * is set back to true, so fallbackPen is used only if the flag is cleared after this call.
     */
    public void configure(ArgbColor point1, ArgbColor point2, int n1, int bias_x, int bias_y) {
        this.startPoint = point1;
        this.useFallback = true;
        this.endPoint = point2;
        this.lineWidth = n1;
        this.dx = bias_x;
        this.dy = bias_y;
    }

    @Override
    public boolean applyFill(DrawingCanvas canvas, FontFace fontFace, int fontStyle, int emSize, String text,
                             Point2 origin, TextStyle textStyle) {
        int steps = Math.abs(this.dx);

        // steps becomes the smaller of |dx| and |dy|; with dx = 4 and dy = -2 it is 2, and if
        // either bias is 0 no copy is drawn, yet true is still returned.
        if (Math.abs(this.dx) == Math.abs(this.dy)) {
            steps = Math.abs(this.dx);
        } else if (Math.abs(this.dx) > Math.abs(this.dy)) {
            steps = Math.abs(this.dy);
        } else if (Math.abs(this.dx) < Math.abs(this.dy)) {
            steps = Math.abs(this.dx);
        }

        for (int i = 0; i < steps; i++) {
            PathBuilder gfxPath = new PathBuilder();
            // The offset is computed in int arithmetic before it is added; for dx = 4 and steps =
            // 2 the x offsets are 0 and -2, so the copies run from the origin toward the origin
            // minus the bias without reaching it.
            gfxPath.addString(text, fontFace, fontStyle, emSize, new Point2(origin.getX() + i * (-this.dx) / steps,
                    origin.getY() + i * (-this.dy) / steps), textStyle);

            GraphicsState2 gPen = new GraphicsState2(this.endPoint, this.lineWidth);
            gPen.setMiterLimit(2);
            canvas.drawPath(gPen, gfxPath);
            // The fill is painted after the outline, so it lies over the inner part of the stroke.
            if (this.useFallback) {
                SolidBrush2 gBrush = new SolidBrush2(this.startPoint);
                canvas.fillPath(gBrush, gfxPath);
            } else
                canvas.fillPath(fallbackPen, gfxPath);
        }
        return true;
    }

    @Override
    public boolean applyFillStroke(DrawingCanvas canvas, FontFace fontFace, int fontStyle, int emSize, String text,
                                   Point2 origin, TextStyle textStyle, float[] outX, float[] outY) {
        PathBuilder gpRefDims = new PathBuilder();
        gpRefDims.addString(text, fontFace, fontStyle, emSize, origin, textStyle);
        outX[0] = origin.getX();
        outY[0] = origin.getY();

        // Returns false at once when UnitScaler cannot fit the measured path; the outputs are then
        // not shifted by the line width.
        if (!UnitScaler.computeScaleToFit(canvas, gpRefDims, outX, outY)) {
            return false;
        }

        float strokeX = 0f;
        float strokeY = 0f;
        float[] dx = {0f};
        float[] dy = {0f};

        if (!UnitScaler.scaleByUnit(canvas, this.lineWidth, 0f, dx, dy)) {
            return false;
        }

        outX[0] += dx[0];
        outY[0] += dx[0];

        return true;
    }
}
