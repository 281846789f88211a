/*
 * Writes PDF graphics-state operators into a ContentStream and mirrors their effect in a
 * GraphicsState, so each setter can skip an operator whose value is already current. beginState
 * must run before any other call, because every setter and transform helper reads the current
 * state. saveState and restoreState pair q with Q and push or pop a copy of the mirrored state,
 * which keeps it in step with the viewer's own state stack. Transform calls also update the
 * mirrored matrix, and transformBounds and transformPoint use that matrix to map coordinates into
 * page space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.StateStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

class ContentWriter
{
    private final PageContext pageContext;
    /**
     * Current mirrored state; it is null until beginState runs and is replaced as a whole by
     * restoreState.
     */
    private GraphicsState state;
    /**
     * Holds the copies taken by saveState, one for each q that has not yet been matched by a Q.
     */
    private final StateStack stack = new StateStack();

    ContentWriter(PageContext pageContext)
    {
        this.pageContext = pageContext;
    }

    void beginState()
    {
        this.state = new GraphicsState();
    }

    void saveState(ContentStream cs)
    {
        cs.writeOperator("q");
        // A copy is pushed instead of the live object, so later setters and in-place matrix
        // multiplication cannot alter the saved snapshot.
        this.stack.push(this.state.copy());
    }

    void restoreState(ContentStream cs)
    {
        cs.writeOperator("Q");
        // The popped copy becomes the current state, so values set since the matching saveState
        // are forgotten and the next setter rewrites them if needed.
        this.state = (GraphicsState)this.stack.pop();
    }

    void concatenate(Matrix2 matrix, ContentStream cs)
    {
        // A null matrix writes nothing and leaves the mirrored transform unchanged.
        if (matrix == null)
        {
            return;
        }

        // Large translations are written as several smaller translation steps.
        int steps = PdfWriterBase.getSplitCount(matrix.getOffsetX(), matrix.getOffsetY());
        // Example: an offset of (90000, 0) split into 3 steps writes three cm operators that each
        // translate by (30000, 0), then one cm with the linear part and a zero offset. Each cm is
        // applied ahead of the current matrix, so writing the translations first and the linear
        // part last maps points the same way as the original matrix.
        if (steps > 1)
        {
            Matrix2 matrix2 = new Matrix2();
            matrix2.translate(matrix.getOffsetX() / steps, matrix.getOffsetY() / steps);
            for (int i = 0; i < steps; i++)
            {
                this.writeMatrix(matrix2, cs);
            }

            this.writeMatrix(new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0, 0), cs);
        }
        else
        {
            this.writeMatrix(matrix, cs);
        }
    }

    private void writeMatrix(Matrix2 matrix, ContentStream cs)
    {
        cs.writeMatrixOperator(matrix, "cm");
        // Mirrors the written cm in the tracked transform, which is changed in place;
        // transformBounds and transformPoint depend on this.
        this.state.getTransform().multiply(matrix, 0);
    }

    /**
     * Color spaces are compared by reference; a different one is stored before the CS or cs
     * operator is written.
     */
    void setColorSpace(ColorSpace2 colorSpace, boolean stroke, ContentStream cs)
    {
        if (stroke)
        {
            if (colorSpace == this.state.getStrokeColorSpace())
            {
                return;
            }

            this.state.setStrokeColorSpace(colorSpace);
        }
        else
        {
            if (colorSpace == this.state.getFillColorSpace())
            {
                return;
            }

            this.state.setFillColorSpace(colorSpace);
        }

        cs.writeFormat("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    /**
     * The chosen channel always switches to DeviceRGB, since the RG and rg operators set that
     * color space implicitly in PDF; the early return needs both the space and the color to match.
     */
    void setColor(Color2 color, boolean stroke, ContentStream cs)
    {
        if (stroke)
        {
            if (this.state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb() &&
                    Color2.areEqual(color, this.state.getStrokeColor()))
            {
                return;
            }

            this.state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
            this.state.setStrokeColor(color);
        }
        else
        {
            if (this.state.getFillColorSpace() == ColorSpace2.getDeviceRgb() &&
                    Color2.areEqual(color, this.state.getFillColor()))
            {
                return;
            }

            this.state.setFillColorSpace(ColorSpace2.getDeviceRgb());
            this.state.setFillColor(color);
        }

        // Example: alpha 128 gives 128 / 255, about 0.502. The new graphics-state resource carries
        // both alphas, so the other channel keeps its current transparency.
        if (color.getAlpha() < 255)
        {
            ExtendedGraphicsState exs = this.pageContext.getExtGStates().create();
            float alpha = color.getAlpha() / 255f;
            if (stroke)
            {
                this.state.setStrokeAlpha(alpha);
            }
            else
            {
                this.state.setFillAlpha(alpha);
            }

            exs.setFillAlpha(this.state.getFillAlpha());
            exs.setStrokeAlpha(this.state.getStrokeAlpha());
            ContentWriter.writeExtendedState(exs, cs);
        }
        else if (this.needsTransparency())
        {
            // Reached with an opaque color while some alpha is still below 1. This channel is
            // reset to 1 and both alphas are written again. When both alphas are already 1, no gs
            // operator is written.
            ExtendedGraphicsState exs = this.pageContext.getExtGStates().create();
            if (stroke)
            {
                this.state.setStrokeAlpha(1);
            }
            else
            {
                this.state.setFillAlpha(1);
            }

            exs.setFillAlpha(this.state.getFillAlpha());
            exs.setStrokeAlpha(this.state.getStrokeAlpha());
            ContentWriter.writeExtendedState(exs, cs);
        }

        cs.writeFormat("{0} {1}", PdfWriterBase.formatColor(color), stroke ? "RG" : "rg");
    }

    void setLeading(float value, ContentStream cs)
    {
        if (value == this.state.getLeading())
        {
            return;
        }

        this.state.setLeading(value);
        cs.writeFormat("{0} TL", PdfWriterBase.formatNumber(value));
    }

    void setFont(Font2 font, float size, ContentStream cs)
    {
        // Font is compared by reference and size by value; a change in either one rewrites Tf with
        // both.
        if (font == this.state.getFont() && size == this.state.getFontSize())
        {
            return;
        }

        this.state.setFont(font);
        this.state.setFontSize(size);
        cs.writeFormat("/{0} {1} Tf", font.getResourceName(), PdfWriterBase.formatNumber(size));
    }

    void setRenderMode(int value, ContentStream cs)
    {
        if (value == this.state.getRenderMode())
        {
            return;
        }

        this.state.setRenderMode(value);
        cs.writeFormat("{0} Tr", ValueFormatter.formatIntegerInvariant(value));
    }

    void setCharSpacing(float value, ContentStream cs)
    {
        if (value == this.state.getCharSpacing())
        {
            return;
        }

        this.state.setCharSpacing(value);
        cs.writeFormat("{0} Tc", PdfWriterBase.formatNumber(value));
    }

    void setLineWidth(float value, ContentStream cs)
    {
        if (value == this.state.getLineWidth())
        {
            return;
        }

        this.state.setLineWidth(value);
        cs.writeFormat("{0} w", PdfWriterBase.formatNumber(value));
    }

    void setLineCap(int value, ContentStream cs)
    {
        if (value == this.state.getLineCap())
        {
            return;
        }

        this.state.setLineCap(value);
        cs.writeFormat("{0} J", ValueFormatter.formatIntegerInvariant(value));
    }

    void setLineJoin(int value, ContentStream cs)
    {
        if (value == this.state.getLineJoin())
        {
            return;
        }

        this.state.setLineJoin(value);
        cs.writeFormat("{0} j", ValueFormatter.formatIntegerInvariant(value));
    }

    void setMiterLimit(float value, ContentStream cs)
    {
        if (value == this.state.getMiterLimit())
        {
            return;
        }

        this.state.setMiterLimit(value);
        cs.writeFormat("{0} M", PdfWriterBase.formatNumber(value));
    }

    private static void writeExtendedState(ExtendedGraphicsState exgstate, ContentStream cs)
    {
        cs.writeFormat("/{0} gs", exgstate.getResourceName());
    }

    /**
     * Only the top-left and bottom-right corners are mapped, and the result spans those two
     * points. Example: scale 2 then offset (10, 0) maps bounds (0, 0, 5, 5) to corners (10, 0) and
     * (20, 10), which gives (10, 0, 10, 10).
     */
    FloatRectangle transformBounds(FloatRectangle bounds)
    {
        FloatPoint[] patArray = new FloatPoint[]{new FloatPoint(bounds.getLeft(), bounds.getTop()), new FloatPoint(bounds.getRight(), bounds.getBottom())};
        this.state.getTransform().transformPoints(patArray);
        return new FloatRectangle(
                MathUtils.min(patArray[0].getX(), patArray[1].getX()),
                MathUtils.min(patArray[0].getY(), patArray[1].getY()),
                MathUtils.abs(patArray[0].getX() - patArray[1].getX()),
                MathUtils.abs(patArray[0].getY() - patArray[1].getY()));
    }

    FloatPoint transformPoint(FloatPoint point)
    {
        // The argument is not placed in the array; its clone is transformed and returned.
        FloatPoint pt = point.clonePoint();
        FloatPoint[] patArray = new FloatPoint[]{pt};
        this.state.getTransform().transformPoints(patArray);
        return patArray[0];
    }

    GraphicsState getState()
    {
        return this.state;
    }

    /**
     * True while the mirrored stroke or fill alpha is below 1; setColor uses it to decide whether
     * an opaque color must reset transparency.
     */
    boolean needsTransparency()
    {
        return this.state.getStrokeAlpha() < 1 || this.state.getFillAlpha() < 1;
    }
}
