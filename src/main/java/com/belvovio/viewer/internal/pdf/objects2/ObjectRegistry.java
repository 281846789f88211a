/*
 * Tracks, in a ButtonAppearance, the graphics state last written to a content stream, and emits an
 * operator only when a requested value differs from it. saveState and restoreState pair q and Q
 * with a stack of state snapshots. applyTransform keeps the tracked CTM in step with each cm, so
 * that transformRectangle and transformPoint map into device space. reset() must run before any
 * other call, because state is null until then.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.imaging.library.rendering.collections.GraphicsStateStack;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

class ObjectRegistry {

    // region Fields
    private final PdfWriteContext context;
    private final GraphicsStateStack stateStack;
    private ButtonAppearance state;
    /**
     * Set to true once any color with alpha below 255 is written; reset() leaves it unchanged.
     */
    private boolean transparencyUsed;
    // endregion

    // region Constructors
    ObjectRegistry(PdfWriteContext context) {
        this.context = context;
        this.stateStack = new GraphicsStateStack();
    }
    // endregion

    // region Methods
    void reset() {
        // A fresh state holds the PDF initial values, which is what lets the setters skip writing
        // defaults. The save stack is not cleared here.
        this.state = new ButtonAppearance();
    }

    void saveState(ContentStreamObject stream) {
        stream.writeOperator("q");
        // A copy is pushed rather than the live state, so later setters and cm multiplications
        // cannot alter the saved snapshot.
        this.stateStack.push(this.state.copy());
    }

    void restoreState(ContentStreamObject stream) {
        stream.writeOperator("Q");
        // Q makes the reader revert its state, so the tracked state must revert with it; each
        // restoreState needs a matching earlier saveState.
        this.state = (ButtonAppearance) this.stateStack.pop();
    }

    void applyTransform(Matrix2 matrix, ContentStreamObject stream) {
        // A large translation is written as a series of smaller translation steps,
        // followed by the linear part of the matrix without translation.
        int bc = (matrix != null) ? PdfStreamWriter.computeBitDepth(matrix.getTranslateX(), matrix.getTranslateY()) : 0;
        if (bc > 1 && bc < 4000) {
            Matrix2 m = new Matrix2();
            if (matrix != null) {
                m.translate(matrix.getTranslateX() / bc, matrix.getTranslateY() / bc);
                for (int i = 0; i < bc; i++) {
                    concatMatrix(m, stream);
                }
                concatMatrix(new Matrix2(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), 0, 0), stream);
            }
        } else {
            concatMatrix(matrix, stream);
        }
    }

    private void concatMatrix(Matrix2 matrix, ContentStreamObject stream) {
        // Prepending keeps the tracked CTM equal to the reader's CTM, because in PDF the cm
        // operator multiplies the new matrix in front of the current one.
        stream.writeColor(matrix, "cm");
        state.getCtm().multiply(matrix, MatrixOrder.Prepend);
    }

    void setColorSpace(ColorSpaceType colorSpace, boolean stroke, ContentStreamObject stream) {
        if (stroke) {
            // The comparison uses ==, so only the same ColorSpaceType instance counts as
            // unchanged.
            if (colorSpace == state.getStrokeColorSpace()) {
                return;
            }
            state.setStrokeColorSpace(colorSpace);
        } else {
            if (colorSpace == state.getFillColorSpace()) {
                return;
            }
            state.setFillColorSpace(colorSpace);
        }

        stream.writeOperands("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    void setColor(Color2 color, boolean stroke, ContentStreamObject stream) {
        if (stroke) {
            // rg and RG implicitly select DeviceRGB, so the state records that without writing cs
            // or CS. The write is skipped only when this side is already DeviceRGB with an equal
            // color.
            if ((state.getStrokeColorSpace() == ColorSpaceType.deviceRgb())) {
                if (Color2.isEqual(color, state.getStrokeColor())) {
                    return;
                }
            }
            state.setStrokeColorSpace(ColorSpaceType.deviceRgb());
            state.setStrokeColor(color);
        } else {
            if ((state.getFillColorSpace() == ColorSpaceType.deviceRgb())) {
                if (Color2.isEqual(color, state.getFillColor())) {
                    return;
                }
            }
            state.setFillColorSpace(ColorSpaceType.deviceRgb());
            state.setFillColor(color);
        }

        // A partial alpha produces a graphics state object that carries both current alphas. For
        // example, alpha 128 gives 128 / 255 ≈ 0.502 for this side, while the other side keeps its
        // tracked value.
        if (color.getAlpha() < 255) {
            AlphaGraphicsState alphaState = context.getFontResources().createFontDescriptor();
            float alpha = color.getAlpha() / 255.0f;
            if (stroke) {
                state.setStrokeAlpha(alpha);
            } else {
                state.setFillAlpha(alpha);
            }
            alphaState.setAlphaFill(state.getFillAlpha());
            alphaState.setAlphaStroke(state.getStrokeAlpha());
            applyAlphaState(alphaState, stream);
            this.transparencyUsed = true;
        } else {
            // An opaque color that follows transparency resets this side to 1 through a new
            // graphics state; when nothing is transparent, no gs is written.
            if (this.isTransparent()) {
                AlphaGraphicsState alphaState = context.getFontResources().createFontDescriptor();
                if (stroke) {
                    state.setStrokeAlpha(1.0f);
                } else {
                    state.setFillAlpha(1.0f);
                }
                alphaState.setAlphaFill(state.getFillAlpha());
                alphaState.setAlphaStroke(state.getStrokeAlpha());
                applyAlphaState(alphaState, stream);
            }
        }

        stream.writeOperands("{0} {1}", PdfStreamWriter.formatColor(color), stroke ? "RG" : "rg");
    }

    void setTextLeading(double textLeading, ContentStreamObject stream) {
        // The scalar setters below follow the same skip-if-unchanged pattern. Because floats and
        // doubles are compared with ==, a NaN is never equal to the tracked value and is always
        // written.
        if (textLeading == state.getTextLeading()) {
            return;
        }
        state.setTextLeading(textLeading);
        stream.writeOperands("{0} TL", PdfStreamWriter.formatDouble(textLeading));
    }

    void setFont(PdfFont font, float fontSize, ContentStreamObject stream) {
        if ((font == state.getFont()) && (fontSize == state.getFontSize())) {
            return;
        }

        state.setFont(font);
        state.setFontSize(fontSize);
        stream.writeOperands("/{0} {1} Tf", font.getResourceName(), PdfStreamWriter.formatFloat(fontSize));
    }

    void setTextRenderMode(int mode, ContentStreamObject stream) {
        if (mode == state.getTextRenderMode()) {
            return;
        }
        state.setTextRenderMode(mode);
        stream.writeOperands("{0} Tr", NumberFormatter.formatInt(mode));
    }

    void setCharSpacing(float charSpacing, ContentStreamObject stream) {
        if (charSpacing == state.getCharSpacing()) {
            return;
        }
        state.setCharSpacing(charSpacing);
        stream.writeOperands("{0} Tc", PdfStreamWriter.formatFloat(charSpacing));
    }

    void setLineWidth(float lineWidth, ContentStreamObject stream) {
        if (lineWidth == state.getLineWidth()) {
            return;
        }
        state.setLineWidth(lineWidth);
        stream.writeOperands("{0} w", PdfStreamWriter.formatFloat(lineWidth));
    }

    void setLineCap(int lineCap, ContentStreamObject stream) {
        if (lineCap == state.getLineCap()) {
            return;
        }
        state.setLineCap(lineCap);
        stream.writeOperands("{0} J", NumberFormatter.formatInt(lineCap));
    }

    void setLineJoin(int lineJoin, ContentStreamObject stream) {
        if (lineJoin == state.getLineJoin()) {
            return;
        }
        state.setLineJoin(lineJoin);
        stream.writeOperands("{0} j", NumberFormatter.formatInt(lineJoin));
    }

    void setMiterLimit(float miterLimit, ContentStreamObject stream) {
        if (miterLimit == state.getMiterLimit()) {
            return;
        }
        state.setMiterLimit(miterLimit);
        stream.writeOperands("{0} M", PdfStreamWriter.formatFloat(miterLimit));
    }

    private static void applyAlphaState(AlphaGraphicsState alphaState, ContentStreamObject stream) {
        stream.writeOperands("/{0} gs", alphaState.getResourceName());
    }

    final FloatRectangle transformRectangle(FloatRectangle rect) {
        // Convert the rectangle corners to device space.
        Vector3[] points = new Vector3[2];
        // Only the left-top and right-bottom corners are mapped. Taking the minimum as the origin
        // and the absolute difference as the size keeps width and height positive under a flip.
        // For example, with y scaled by -1, corners (0, 10) and (20, 30) become (0, -10) and (20,
        // -30), which gives x 0, y -30, width 20, height 20.
        points[0] = new Vector3(rect.getLeft(), rect.getTop());
        points[1] = new Vector3(rect.getRight(), rect.getBottom());
        state.getCtm().transformPoints(points);
        return new FloatRectangle(
                (float) MathOps.min(points[0].getX(), points[1].getX()),
                (float) MathOps.min(points[0].getY(), points[1].getY()),
                (float) MathOps.abs(points[0].getX() - points[1].getX()),
                (float) MathOps.abs(points[0].getY() - points[1].getY())
        );
    }

    final Vector3 transformPoint(Vector3 point) {
        // Wraps the point in a one-element array for transformPoints and returns that entry
        // afterwards.
        Vector3[] points = new Vector3[1];
        points[0] = point;
        state.getCtm().transformPoints(points);
        return points[0];
    }
    // endregion

    // region Properties
    ButtonAppearance getState() {
        return state;
    }

    boolean isTransparent() {
        // True when either tracked alpha is below 1; setColor relies on this to know that an
        // opaque color must restore full alpha.
        return state.getStrokeAlpha() < 1 || state.getFillAlpha() < 1;
    }
    // endregion

}
