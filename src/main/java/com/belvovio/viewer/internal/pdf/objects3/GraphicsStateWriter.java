/*
 * Writes PDF content-stream graphics-state operators while mirroring what they set in a
 * GraphicsState, so each setter can skip an operator whose value is already in effect. saveState
 * and restoreState pair q and Q with a stack of state snapshots and must stay balanced. Matrices
 * written through concatMatrix are also multiplied into the tracked matrix, which transformRect
 * and transformPoint use to map coordinates into the current space. Colors with alpha below 255
 * add an alpha ExtGState taken from the document's resources.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.libraries.office.visio.pdf.common.OperatorValues;

import java.util.Stack;

public class GraphicsStateWriter {

    private final RenderContext2 document;
    private GraphicsState state;
    private final Stack stateStack = new Stack();
    private boolean transparencyUsed;

    public GraphicsStateWriter(RenderContext2 document) {
        this.document = document;
    }

    /**
     * Required before any other call, because state starts null and every method reads it; the
     * save stack is left untouched.
     */
    public void reset() {
        this.state = new GraphicsState();
    }

    public void saveState(PdfStreamObject pdfWriter) throws Exception {
        pdfWriter.writeLine("q");
        stateStack.push(state.copy());
    }

    /**
     * Makes the snapshot pushed by the matching saveState the live state again, dropping every
     * change since; popping an empty stack throws EmptyStackException.
     */
    public void restoreState(PdfStreamObject pdfWriter) throws Exception {
        pdfWriter.writeLine("Q");
        this.state = (GraphicsState) stateStack.pop();
    }

    public void concatMatrix(Matrix2 matrix, PdfStreamObject pdfWriter) throws Exception {
        // large translations are written as several smaller steps
        int count = (matrix != null) ? PdfContentWriter.getTranslationSteps(matrix.getOffsetX(), matrix.getOffsetY()) : 0;

        // In PDF each cm premultiplies the current matrix, so count translations by offset/count
        // followed by the linear part with zero offset compose to the original matrix; the
        // translations must come first. Example: a count of 4 for offsets (1000, 200) writes four
        // cm of (250, 50), then a b c d 0 0.
        if (count > 1) {
            Matrix2 currentMatrix = new Matrix2();
            currentMatrix.translate(matrix.getOffsetX() / (float) count, matrix.getOffsetY() / (float) count);

            for (int i = 0; i < count; i++) {
                this.writeMatrix(currentMatrix, pdfWriter);
            }

            this.writeMatrix(new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0, 0), pdfWriter);
        } else {
            this.writeMatrix(matrix, pdfWriter);
        }
    }

    /**
     * Keeps the tracked matrix in step with the emitted cm, which the transform helpers depend on.
     */
    private void writeMatrix(Matrix2 matrix, PdfStreamObject pdfWriter) throws Exception {
        pdfWriter.writeTransform(matrix, "cm");
        state.getMatrix().multiply(matrix, 0);
    }

    /**
     * Compares by reference with the tracked stroke or fill space and writes nothing on a match;
     * otherwise records the space and writes CS for stroke or cs for fill.
     */
    public void setColorSpace(ColorSpace2 colorSpace, boolean stroke, PdfStreamObject pdfWriter) throws Exception {
        if (stroke) {
            if (colorSpace == state.getStrokeColorSpace())
                return;
            state.setStrokeColorSpace(colorSpace);
        } else {
            if (colorSpace == state.getFillColorSpace())
                return;
            state.setFillColorSpace(colorSpace);
        }

        pdfWriter.writeLine("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    /**
     * The RG and rg operators select DeviceRGB implicitly, so the tracked space switches to
     * DeviceRGB along with the color; repeating the same color in that space writes nothing.
     */
    public void setColor(PdfColor color, boolean stroke, PdfStreamObject pdfWriter) throws Exception {
        if (stroke) {
            if ((state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb()) && PdfColor.areEqual(color, state.getStrokeColor()))
                return;
            state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
            state.setStrokeColor(color);
        } else {
            if ((state.getFillColorSpace() == ColorSpace2.getDeviceRgb()) && PdfColor.areEqual(color, state.getFillColor()))
                return;
            state.setFillColorSpace(ColorSpace2.getDeviceRgb());
            state.setFillColor(color);
        }

        // Alpha lives in a separate ExtGState: the changed side gets alpha/255 (128 gives about
        // 0.502), and both tracked alphas go into the new state so the other side's opacity
        // carries over when gs applies it.
        if (color.getAlpha() < 255) {
            AlphaGraphicsState alphaState = document.getResources().createAlphaState();
            float c = color.getAlpha() / 255f;
            if (stroke) {
                state.setStrokeAlpha(c);
            } else {
                state.setFillAlpha(c);
            }

            alphaState.setFillAlpha(state.getFillAlpha());
            alphaState.setStrokeAlpha(state.getStrokeAlpha());
            this.applyExtGState(alphaState, pdfWriter);

            transparencyUsed = true;
        } else if (hasTransparency()) {
            AlphaGraphicsState alphaState = document.getResources().createAlphaState();
            if (stroke) {
                state.setStrokeAlpha(1.0f);
            } else {
                state.setFillAlpha(1.0f);
            }
            alphaState.setFillAlpha(state.getFillAlpha());
            alphaState.setStrokeAlpha(state.getStrokeAlpha());
            this.applyExtGState(alphaState, pdfWriter);
        }

        pdfWriter.writeLine("{0} {1}", PdfContentWriter.formatColor(color), stroke ? "RG" : "rg");
    }

    /**
     * Text
     */
    public void setLeading(float value, PdfStreamObject pdfWriter) throws Exception {
        // Each text and line setter compares with the tracked value, floats exactly, and writes
        // TL, Tf, Tr, Tc, w, J, j or M only on change; writing these operators around this class
        // would leave the tracked value stale and a later call with the old value would be
        // skipped.
        if (value == state.getLeading())
            return;

        state.setLeading(value);
        pdfWriter.writeLine("{0} TL", PdfContentWriter.formatNumber(value));
    }

    public void setFont(PdfFont font, float fontSize, PdfStreamObject pdfWriter) throws Exception {
        // Font is compared by reference and size exactly; a change in either rewrites Tf with
        // both.
        if (font == state.getFont() && fontSize == state.getFontSize())
            return;

        state.setFont(font);
        state.setFontSize(fontSize);

        pdfWriter.writeLine("/{0} {1} Tf", font.getName(), PdfContentWriter.formatNumber(fontSize));
    }

    public void setTextRenderMode(int value, PdfStreamObject pdfWriter) throws Exception {
        if (value == state.getRenderMode())
            return;

        state.setRenderMode(value);
        pdfWriter.writeLine("{0} Tr", OperatorValues.formatInteger(value));
    }

    public void setCharSpacing(float value, PdfStreamObject pdfWriter) throws Exception {
        if (value == state.getCharSpacing())
            return;

        state.setCharSpacing(value);
        pdfWriter.writeLine("{0} Tc", PdfContentWriter.formatNumber(value));
    }

    /**
     * Lines
     */
    public void setLineWidth(float value, PdfStreamObject pdfWriter) throws Exception {
        if (value == state.getLineWidth())
            return;
        state.setLineWidth(value);
        pdfWriter.writeLine("{0} w", PdfContentWriter.formatNumber(value));
    }

    public void setLineCap(int value, PdfStreamObject pdfWriter) throws Exception {
        if (value == state.getLineCap())
            return;

        state.setLineCap(value);
        pdfWriter.writeLine("{0} J", OperatorValues.formatInteger(value));
    }

    public void setLineJoin(int value, PdfStreamObject pdfWriter) throws Exception {
        if (value == state.getLineJoin())
            return;

        state.setLineJoin(value);
        pdfWriter.writeLine("{0} j", OperatorValues.formatInteger(value));
    }

    public void setMiterLimit(float value, PdfStreamObject pdfWriter) throws Exception {
        if (value == state.getMiterLimit())
            return;

        state.setMiterLimit(value);
        pdfWriter.writeLine("{0} M", PdfContentWriter.formatNumber(value));
    }

    private static void applyExtGState(AlphaGraphicsState alphaState, PdfStreamObject pdfWriter) throws Exception {
        pdfWriter.writeLine("/{0} gs", alphaState.getName());
    }

    /**
     * Maps the top-left and bottom-right corners and rebuilds from their minimums and absolute
     * differences, so a flip still yields positive size: a scale of -1 maps (0,0)-(10,5) to x -10,
     * y -5, width 10, height 5.
     */
    public RectangleF2 transformRect(RectangleF2 other) {
        PointF2[] inPoints = new PointF2[2];
        inPoints[0] = new PointF2(other.getLeft(), other.getTop());
        inPoints[1] = new PointF2(other.getRight(), other.getBottom());

        state.getMatrix().transformPoints(inPoints);

        return new RectangleF2(
                Math.min(inPoints[0].getX(), inPoints[1].getX()),
                Math.min(inPoints[0].getY(), inPoints[1].getY()),
                Math.abs(inPoints[0].getX() - inPoints[1].getX()),
                Math.abs(inPoints[0].getY() - inPoints[1].getY())
        );
    }

    /**
     * Returns the array element after transformPoints, giving the point in the current space.
     */
    public PointF2 transformPoint(PointF2 other) {
        PointF2[] inPoints = new PointF2[1];
        inPoints[0] = other;
        state.getMatrix().transformPoints(inPoints);
        return inPoints[0];
    }

    public GraphicsState getState() {
        return state;
    }

    /**
     * True when either tracked alpha is below 1; setColor uses this to decide whether an opaque
     * color must reset the ExtGState.
     */
    public boolean hasTransparency() {
        return state.getStrokeAlpha() < 1.0f || state.getFillAlpha() < 1.0f;
    }


}
