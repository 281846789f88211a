package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Triangular line ending whose width and height are measured in stroke widths. The inherited width
 * field holds the ratio height / width.
 */
public class LineCap extends LineEnding implements Disposable, DeepCloneable {
    /**
     * Represents the height (longer side) of the line cap in terms of the stroke
     * width.
     */
    private float height;

    /**
     * Determines whether the line cap is an open or closed triangle.
     */
    private boolean closed;


    /**
     * The position of the line from the tip (0) to the base (1). Currently
     * only meaningful for closed line caps.
     */
    private float offset;

    /**
     * Width of line cap in terms of stroke width
     */
    private float width10;

    /**
     * Base fields are always copied, but cap fields only when the source is a LineCap. Width is
     * set before height, so the final ratio uses both new values.
     */
    LineCap(LineEnding lineCap) {
        LineEnding.copyTo(lineCap, this);
        if (lineCap instanceof LineCap) {
            LineCap cap = (LineCap) lineCap;
            this.setWidth3(cap.getWidth40());
            this.setHeight(cap.getHeight());
            this.setClosed(cap.isClosed());
            this.setOffset(cap.getOffset());
        }
    }

    /**
     * Initializes a new instance of the LineCap class.
     * <p/>
     *
     * @param width The width of the line cap in terms of stroke width.
     * @param height The height of the line cap in terms of stroke width.
     */
    public LineCap(float width, float height) {
        this(width, height, true);
    }

    /**
     * Initializes a new instance of the LineCap class.
     * <p/>
     *
     * @param width The width of the line cap in terms of stroke width.
     * @param height The height of the line cap in terms of stroke width.
     * @param closed Determines whether the line cap is an open or closed
     * triangle.
     */
    public LineCap(float width, float height, boolean closed) {
        // Must run before the assignments below, because it zeroes width10 and height.
        reset26();
        this.width10 = width;
        this.height = height;
        this.closed = closed;
        updateRatio();
    }

    /**
     * Updates the width length ratio.
     */
    private void updateRatio() {
        // Example: height 4 and width 2 give a ratio of 2. A width of 0 gives an infinite or NaN
        // ratio by float division.
        width = height / width10;
    }

    /**
     * Gets the height (longer side) of the line cap in terms of the stroke
     * width.
     * <p/>
     *
     * @return The height.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Determines the height (longer side) of the line cap in terms of the
     * stroke width.
     * <p/>
     *
     * @param height The height.
     */
    public void setHeight(float height) {
        // The ratio is recomputed only when the value actually changes.
        if (height != this.height) {
            this.height = height;
            updateRatio();
        }
    }

    /**
     * Gets a value indicating whether the line cap is an open or closed
     * triangle.
     * <p/>
     *
     * @return true if this cap is closed, or false.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Determines whether the line cap is an open or closed triangle.
     * <p/>
     *
     * @param closed true if this cap is closed, or false.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float value) {
        this.offset = value;
    }

    /**
     * Gets the width of the line cap in terms of stroke width.
     * <p/>
     *
     * @return The width.
     */
    public float getWidth40() {
        return width10;
    }

    /**
     * Determines the width of the line cap in terms of stroke width.
     * <p/>
     *
     * @param width The width.
     */
    public void setWidth3(float width) {
        if (width != this.width10) {
            this.width10 = width;
            updateRatio();
        }
    }

    /**
     * Initialises the line cap styles
     */
    void reset26() {
        reset();
        lineWidth = 3;
        width = 1.0f;
        length = 1.0f;
        closed = true;
        offset = 0.0f;
        width10 = 0.0f;
        height = 0.0f;
    }

    /**
     * Applies the line cap to the specified surface
     * <p/>
     *
     * @param canvas The graphics surface
     * @return false if the surface is null
     */
    boolean applyToSurface(Canvas2 canvas) {
        if (canvas == null) return false;
        throw new NotSupportedException4();
    }

    /**
     * Draws the line cap for a line from (x1, y1) to (x2, y2)
     * <p/>
     *
     * @param canvas Surface to draw on
     * @param pen    Pen to draw with
     * @param x1     Start X coordinate
     * @param y1     Start Y coordinate
     * @param x2     End X coordinate
     * @param y2     End Y coordinate
     */
    @Override
    public boolean drawLine(Canvas2 canvas, Pen pen, float x1, float y1, float x2, float y2) {
        // Returns false without drawing when the canvas or pen is null.
        if ((canvas == null) || (pen == null)) return false;
        return computeCapPoints(canvas, pen, x1, y1, x2, y2);
    }

    private boolean computeCapPoints(Canvas2 canvas, Pen pen, float x1, float y1, float x2, float y2) {
        if (canvas == null) return false;

        float penWidth = pen.getWidth();
        LineCap restored = this;

        // Halved because the triangle extends this far to each side of the axis, so the full base
        // spans getWidth40() stroke widths.
        float width = restored.getWidth40() / 2.0f;
        float length = restored.getHeight();
        double radian = LineEnding.angleBetween(x1, y1, x2, y2);

        // Set-up the matrix
        //
        TextRenderState oldRenderState = canvas.getRenderState();

        canvas.translate(x1, y1);
        canvas.rotate((float) Math.toDegrees(radian));

        // Draw the line cap
        if (!restored.closed) {
            // Open cap: two strokes run back from the tip (0, 0) to the base corners at
            // (±width·lineWidth, -length·lineWidth).
            float lineWidth = penWidth * getWidth39();

            Pen newpen = new Pen(pen.getBrush(), lineWidth);
            canvas.drawLine(newpen, 0, 0, -width * lineWidth, -length * lineWidth);
            canvas.drawLine(newpen, width * lineWidth, -length * lineWidth, 0, 0);
            // For strokes wider than 1, a small diamond is filled at the tip to cover the joint
            // where the two strokes meet.
            if (newpen.getWidth() > 1.0) {
                Pen newpen2 = new Pen(pen.getBrush());
                float dist = (float) Math.sqrt(width * width + length * length);
                float deltaY = dist * newpen.getWidth() / (2 * width);
                canvas.fillPolygon(pen.getBrush(), new PointF2[]{
                        new PointF2(0, 0),
                        new PointF2(dist * newpen.getWidth() / (2 * length), 0),
                        new PointF2(0, deltaY),
                        new PointF2(-dist * newpen.getWidth() / (2 * length), 0),
                        new PointF2(0, 0)
                });
            }
        } else {
            // Closed caps are drawn at least 2 units wide, whatever the pen width.
            float lineWidth = (float) Math.max(penWidth * getWidth39(), 2.0);
            if ((this.getOffset() == 0)) {
                canvas.fillPolygon(pen.getBrush(), new PointF2[]{
                        new PointF2(0, 0),
                        new PointF2(-width * lineWidth, -length * lineWidth),
                        new PointF2(width * lineWidth, -length * lineWidth),
                        new PointF2(0, 0)
                });
            } else {
                // A nonzero offset pulls the base midpoint toward the tip, giving an arrow notch.
                // Example: width 1, length 3, lineWidth 2 and offset 0.5 give base corners (±2,
                // -6) and a notch at (0, -5).
                canvas.fillPolygon(pen.getBrush(), new PointF2[]{
                        new PointF2(0, 0),
                        new PointF2(-width * lineWidth, -length * lineWidth),
                        new PointF2(0, -length * lineWidth + lineWidth * this.getOffset()),
                        new PointF2(width * lineWidth, -length * lineWidth),
                        new PointF2(0, 0)
                });
            }
        }

        // Restore matrix
        canvas.setRenderState(oldRenderState);
        return true;
    }


    @Override
    public Object deepClone() {
        // The constructor recomputes the ratio, and offset is copied separately because no
        // constructor takes it.
        final LineCap another = new LineCap(width10, height, closed);
        LineEnding.copyTo(this, another);
        another.offset = offset;
        return another;
    }

}
