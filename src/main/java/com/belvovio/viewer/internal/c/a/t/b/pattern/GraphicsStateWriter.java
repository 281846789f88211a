/*
 * Writes PDF graphics-state operators while mirroring them in a GraphicsState, so each setter
 * compares the requested value with the tracked one and writes nothing when it is unchanged.
 * saveState and restoreState pair q and Q with a stack of state copies, keeping the tracked state
 * in step with what a PDF reader sees. resetState must run before any other method, because the
 * state starts null. Color changes also emit ExtGState references when opacity is not 1. The
 * tracked transform lets callers map bounds and points through the current matrix.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.pdf.content2.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;
import com.belvovio.viewer.internal.pdf.font2.PdfFont;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class GraphicsStateWriter {

    private boolean transparencyUsed;
    private final PdfContext context;
    private GraphicsState state;
    private final Stack2<GraphicsState> stateStack = new Stack2<GraphicsState>();

    public GraphicsStateWriter(PdfContext context) {
        this.context = context;
    }

    /**
     * Starts a fresh default state; the stack of saved states is left untouched.
     */
    public void resetState() {
        state = new GraphicsState();
    }

    public void saveState(ContentStreamWriter contentStream) {
        contentStream.writeOperator("q");
        // restoreState reinstates this copy, so changes made after q are dropped on Q, just as the
        // PDF reader drops them.
        stateStack.push(state.copy());
    }

    public void restoreState(ContentStreamWriter contentStream) {
        contentStream.writeOperator("Q");
        state = stateStack.pop();
    }

    public void concatTransform(
            Fill matrix,
            ContentStreamWriter contentStream) {
        // The offset is split into several cm operators when PdfStreamWriter.getSegmentCount
        // reports more than one segment; a null matrix counts as zero. A translation of
        // offset/count is written count times, followed by the linear part with zero offset, so
        // the product equals the original matrix. Example: offset (3000, 0) with a count of 3
        // writes a translation of (1000, 0) three times, then the scale and rotation part.
        int childMatrixCount = matrix != null ? PdfStreamWriter.getSegmentCount(matrix.getOffsetX(), matrix.getOffsetY()) : 0;
        if (childMatrixCount > 1) {
            Fill childMatrix = new Fill();
            childMatrix.translate(matrix.getOffsetX() / childMatrixCount, matrix.getOffsetY() / childMatrixCount);

            for (int i = 0; i < childMatrixCount; i++)
                writeMatrix(childMatrix, contentStream);

            writeMatrix(new Fill(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix
                    .getM22(), 0f, 0f), contentStream);
        } else {
            writeMatrix(matrix, contentStream);
        }
    }

    /**
     * Each cm written is also multiplied into the tracked CTM, with order argument 0, so
     * transformBounds and transformPoint use the same matrix as the reader.
     */
    private void writeMatrix(Fill matrix, ContentStreamWriter contentStream) {
        contentStream.writeNamedMatrix(matrix, "cm");
        state.getCtm().multiply(matrix, 0);
    }

    public void setColorSpace(
            ColorSpace2 colorSpace,
            boolean stroking,
            ContentStreamWriter contentStream) {
        // Color spaces are shared instances, so == detects an unchanged space and suppresses the
        // CS or cs operator.
        if (stroking) {
            if (colorSpace == state.getStrokeColorSpace())
                return;
            state.setStrokeColorSpace(colorSpace);
        } else {
            if (colorSpace == state.getFillColorSpace())
                return;
            state.setFillColorSpace(colorSpace);
        }

        contentStream.writeOperator(
                "/{0} {1}",
                colorSpace.getName(),
                stroking ? "CS" : "cs");
    }

    /**
     * Always records the color under DeviceRGB. Repeating the same color while the space is
     * already RGB writes nothing; otherwise the space and color are stored before any operators
     * are emitted. RG and rg set DeviceRGB implicitly, so no CS operator is needed.
     */
    public void setColor(
            OperandFlags color,
            boolean stroking,
            ContentStreamWriter contentStream) {
        if (stroking) {
            if (state.getStrokeColorSpace() == ColorSpace2.deviceRgb() &&
                    OperandFlags.areEqual(color, state.getStrokeColor()))
                return;
            state.setStrokeColorSpace(ColorSpace2.deviceRgb());
            state.setStrokeColor(color);
        } else {
            if (state.getFillColorSpace() == ColorSpace2.deviceRgb() &&
                    OperandFlags.areEqual(color, state.getFillColor()))
                return;
            state.setFillColorSpace(ColorSpace2.deviceRgb());
            state.setFillColor(color);
        }

        // Alpha below 255 is scaled to 0..1 and stored for the stroke or fill side; for example,
        // alpha 128 gives about 0.502. A new ExtGState carrying both current opacities is then
        // referenced with gs, so the other side keeps its earlier opacity.
        if (color.getAlpha() < 255) {
            ExtGState graphicsState = context.getPageNumbering().createExtGState();
            float alpha = color.getAlpha() / 255f;
            if (stroking) {
                state.setStrokeAlphaValue(alpha);
            } else {
                state.setFillAlphaValue(alpha);
            }

            graphicsState.setFillAlpha(state.getFillAlpha());
            graphicsState.setStrokeAlpha(state.getStrokeAlpha());
            writeExtGState(graphicsState, contentStream);
            transparencyUsed = true;
        } else if (hasTransparency()) {
            ExtGState graphicsState = context.getPageNumbering().createExtGState();
            float alpha = 1f;
            if (stroking) {
                state.setStrokeAlphaValue(alpha);
            } else {
                state.setFillAlphaValue(alpha);
            }

            graphicsState.setFillAlpha(state.getFillAlpha());
            graphicsState.setStrokeAlpha(state.getStrokeAlpha());
            writeExtGState(graphicsState, contentStream);
        }

        contentStream.writeOperator(
                "{0} {1}",
                PdfStreamWriter.formatColor(color),
                stroking ? "RG" : "rg");
    }

    public void setLeading(
            float leading,
            ContentStreamWriter contentStream) {
        // Floats are compared with ==, so only an exact match suppresses the operator; the same
        // holds for the other numeric setters below.
        if (leading == state.getLeading())
            return;
        state.setLeading(leading);

        contentStream.writeOperator("{0} TL", PdfStreamWriter.formatFloat(leading));
    }

    public void setFont(
            PdfFont font,
            float fontSize,
            ContentStreamWriter contentStream) {
        // The font is compared by reference and the size exactly; a change in either rewrites Tf
        // with both values.
        if (font == state.getFont() && fontSize == state.getFontSize())
            return;
        state.setFont(font);
        state.setFontSize(fontSize);

        contentStream.writeOperator("/{0} {1} Tf", font.getResourceName(), PdfStreamWriter.formatFloat(fontSize));
    }

    public void setRenderMode(
            int renderMode,
            ContentStreamWriter contentStream) {
        if (renderMode == state.getRenderMode())
            return;
        state.setRenderMode(renderMode);

        contentStream.writeOperator("{0} Tr", StringFormatter.formatInt(renderMode));
    }

    public void setCharSpacing(float charSpacing,
            ContentStreamWriter contentStream) {
        if (charSpacing == state.getCharSpacing())
            return;
        state.setCharSpacing(charSpacing);

        contentStream.writeOperator("{0} Tc", PdfStreamWriter.formatFloat(charSpacing));
    }

    public void setLineWidth(float lineWidth,
            ContentStreamWriter contentStream) {
        if (lineWidth == state.getLineWidth())
            return;
        state.setLineWidth(lineWidth);

        contentStream.writeOperator("{0} w", PdfStreamWriter.formatFloat(lineWidth));
    }

    public void setLineCap(int lineCap, ContentStreamWriter contentStream) {
        if (lineCap == state.getLineCap())
            return;
        state.setLineCap(lineCap);

        contentStream.writeOperator("{0} J", StringFormatter.formatInt(lineCap));
    }

    public void setLineJoin(int lineJoin,
            ContentStreamWriter contentStream) {
        if (lineJoin == state.getLineJoin())
            return;
        state.setLineJoin(lineJoin);

        contentStream.writeOperator("{0} j", StringFormatter.formatInt(lineJoin));
    }

    public void setMiterLimit(float miterLimit,
            ContentStreamWriter contentStream) {
        if (miterLimit == state.getMiterLimit())
            return;
        state.setMiterLimit(miterLimit);

        contentStream.writeOperator("{0} M", PdfStreamWriter.formatFloat(miterLimit));
    }

    private static void writeExtGState(
            ExtGState graphicsState,
            ContentStreamWriter contentStream) {
        contentStream.writeOperator("/{0} gs", graphicsState.getResourceName());
    }

    /**
     * Maps only the top-left and bottom-right corners through the tracked CTM. It rebuilds an
     * axis-aligned rectangle from their minimum and absolute difference, so a flipped matrix still
     * gives a positive width and height. Example: bounds (0, 0, 10, 5) under a y-flip become (0,
     * -5, 10, 5).
     */
    public FloatRectangle transformBounds(FloatRectangle bounds) {
        FloatPoint[] corners = (FloatPoint[]) BaseArray.unwrap(BaseArray.createInstance(
                TypeHelper.getTypeInfo(FloatPoint.class),
                2));

        corners[0] = new FloatPoint(bounds.getLeft(), bounds.getTop());
        corners[1] = new FloatPoint(bounds.getRight(), bounds.getBottom());

        state.getCtm().transformPoints(corners);

        return new FloatRectangle(
                MathHelper.min(corners[0].getX(), corners[1].getX()),
                MathHelper.min(corners[0].getY(), corners[1].getY()),
                MathHelper.abs(corners[0].getX() - corners[1].getX()),
                MathHelper.abs(corners[0].getY() - corners[1].getY()));
    }

    /**
     * Maps the point through the tracked CTM using a one-element array and returns that array's
     * element.
     */
    public FloatPoint transformPoint(FloatPoint pt) {
        FloatPoint[] points = (FloatPoint[]) BaseArray.unwrap(BaseArray.createInstance(
                TypeHelper.getTypeInfo(FloatPoint.class),
                1));

        pt.copyTo(points[0]);
        state.getCtm().transformPoints(points);

        return points[0];
    }

    public GraphicsState getState() {
        return state;
    }

    /**
     * True when either tracked opacity is below 1; setColor uses this to decide whether an opaque
     * color must reset opacity.
     */
    public boolean hasTransparency() {
        return state.getStrokeAlpha() < 1f || state.getFillAlpha() < 1f;
    }
}
