/*
 * Tracks the current PDF graphics and text state for one content stream. Each state setter writes
 * its operator only when the requested value differs from the value already recorded, so repeated
 * calls add no output. The state lives in a GraphicsState object, which resetState must create
 * before any other call. saveState and restoreState mirror q/Q by pushing a copy of the state onto
 * a stack and popping it back. Color setters may also allocate an ExtendedGraphicsState from the
 * page layout to carry opacity. drawTiled keeps the state's matrix updated alongside each cm it
 * writes, so the transform helpers map geometry the way the stream does.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;
import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class GraphicsStateWriter {
    /**
     * Null until resetState runs; every setter and transform helper dereferences it.
     */
    private GraphicsState state;
    /**
     * Holds the state.copy() results, so setters called after saveState leave the saved entry
     * unchanged.
     */
    private final NodeStack<GraphicsState> stateStack = new NodeStack<>();
    private final PageContext resources;
    private boolean alphaApplied;

    public GraphicsStateWriter(PageContext resources) {
        this.resources = resources;
    }

    public final void resetState() {
        this.state = new GraphicsState();
    }

    public final void saveState(ContentStream stream) {
        stream.writeText("q");
        // Every call must be paired with a later restoreState, in last-in-first-out order.
        this.stateStack.push(state.copy());
    }

    public final void restoreState(ContentStream stream) {
        stream.writeText("Q");
        // After Q the viewer's state reverts, so the cached values revert too and the next setters
        // emit operators again where needed.
        this.state = this.stateStack.pop();
    }

    public final void drawTiled(Matrix2 matrix, ContentStream stream) {
        // The step count comes from PdfTextWriter.encodeRatio on the translation. With a null
        // matrix it is 0, and the else branch passes the null on.
        int steps = matrix != null ? PdfTextWriter.encodeRatio(matrix.getTranslateX(), matrix.getTranslateY()) : 0;
        // For example, a translation of (1000, 0) with 4 steps writes four cm operators, each
        // translating by (250, 0).
        if (steps > 1) {
            Matrix2 step = new Matrix2();
            step.applyTranslate(matrix.getTranslateX() / steps, matrix.getTranslateY() / steps);
            for (int i = 0; i < steps; ++i) {
                writeMatrix(step, stream);
            }

            // The linear part is written last, with zero translation. Because each cm
            // premultiplies the current matrix, the steps followed by this matrix compose to the
            // same transform as the input.
            writeMatrix(
                    new Matrix2(
                            matrix.getScaleX(),
                            matrix.getShearY(),
                            matrix.getShearX(),
                            matrix.getScaleY(),
                             0.0f,
                             0.0f),
                    stream);
        } else {
            writeMatrix(matrix, stream);
        }
    }

    private void writeMatrix(Matrix2 matrix, ContentStream stream) {
        // The tracked matrix gets the same matrix, so transformPoint and transformRectangle agree
        // with what the stream draws.
        stream.writeResource(matrix, "cm");
        this.state.getResources().concatenate(matrix, 0);
    }

    public final void setColorSpace(ColorSpace2 colorSpace, boolean stroke, ContentStream stream) {
        if (stroke) {
            // The comparison is by reference, so an equal but distinct ColorSpace2 instance still
            // writes a new CS or cs.
            if (colorSpace == this.state.getStrokeColorSpace()) {
                return;
            }

            this.state.setStrokeColorSpace(colorSpace);
        } else {
            if (colorSpace == this.state.getFillColorSpace()) {
                return;
            }

            this.state.setFillColorSpace(colorSpace);
        }

        // This produces, for example, "/Name CS" for stroking or "/Name cs" for filling.
        stream.writeTripleLine("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    public final void setColor(Color2 color, boolean stroke, ContentStream stream) {
        if (stroke) {
            // RG and rg select DeviceRGB implicitly, so the state records that space without
            // writing CS. The operator is skipped only when RGB is already active and the color is
            // equal.
            if (this.state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb() && Color2.isEqual(color, this.state.getStrokeColor())) {
                return;
            }

            this.state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
            this.state.setStrokeColor(color);
        } else {
            if (this.state.getFillColorSpace() == ColorSpace2.getDeviceRgb() && Color2.isEqual(color, this.state.getFillColor())) {
                return;
            }

            this.state.setFillColorSpace(ColorSpace2.getDeviceRgb());
            this.state.setFillColor(color);
        }

        // A translucent color gets a fresh ExtGState. For example, an alpha of 128 gives 128 / 255
        // ≈ 0.502 for this side.
        if (color.getAlpha() < 255) {
            ExtendedGraphicsState extGState = this.resources.getLayout().addShading();

            float alpha = color.getAlpha() / 255.0f;

            if (stroke) {
                this.state.setStrokeAlpha(alpha);
            } else {
                this.state.setFillAlpha(alpha);
            }

            // Both alphas are copied from the state, so the new gs keeps the other side's current
            // opacity rather than resetting it.
            extGState.setFillAlpha(this.state.getFillAlpha());
            extGState.setStrokeAlpha(this.state.getStrokeAlpha());
            applyGraphicsState(extGState, stream);
            alphaApplied = true;

        } else if (isTransparent()) {
            ExtendedGraphicsState extGState = this.resources.getLayout().addShading();

            float alpha = 1.0f;

            if (stroke) {
                this.state.setStrokeAlpha(alpha);
            } else {
                this.state.setFillAlpha(alpha);
            }

            extGState.setFillAlpha(this.state.getFillAlpha());
            extGState.setStrokeAlpha(this.state.getStrokeAlpha());
            applyGraphicsState(extGState, stream);
        }

        // This writes the components from formatColor followed by RG for stroking or rg for
        // filling.
        stream.writeTripleLine("{0} {1}", PdfTextWriter.formatColor(color), stroke ? "RG" : "rg");
    }

    public final void setLeading(float lineWidth, ContentStream stream) {
        // The comparison is an exact float compare, so NaN never matches and is always written.
        // The value is cached through the state's line-width accessors.
        if (lineWidth == this.state.getLineWidth()) {
            return;
        }

        this.state.setLineWidth(lineWidth);
        stream.writePairLine("{0} TL", PdfTextWriter.formatReal(lineWidth));
    }

    public final void setFont(PdfFontBase font, float fontSize, ContentStream stream) {
        // Tf is skipped only when the same font instance and size are already recorded. They are
        // kept in the state's soft-mask and flatness slots.
        if (font == this.state.getSoftMask() && fontSize == this.state.getFlatness()) {
            return;
        }

        this.state.setSoftMask(font);
        this.state.setFlatness(fontSize);
        stream.writeTripleLine("/{0} {1} Tf", font.getResourceName(), PdfTextWriter.formatReal(fontSize));
    }

    public final void setTextRenderingMode(int renderingMode, ContentStream stream) {
        // The mode is cached in the state's line-cap slot.
        if (renderingMode == this.state.getLineCap()) {
            return;
        }

        this.state.setLineCap(renderingMode);
        stream.writePairLine("{0} Tr", InvariantFormat.formatInt(renderingMode));
    }

    public final void setCharacterSpacing(float spacing, ContentStream stream) {
        // The spacing is cached in the state's dash-phase slot.
        if (spacing == this.state.getDashPhase()) {
            return;
        }

        this.state.setDashPhase(spacing);
        stream.writePairLine("{0} Tc", PdfTextWriter.formatReal(spacing));
    }

    public final void setLineWidth(float weight, ContentStream stream) {
        // The width is cached in the state's opacity slot.
        if (weight == this.state.getOpacity()) {
            return;
        }

        this.state.setOpacity(weight);
        stream.writePairLine("{0} w", PdfTextWriter.formatReal(weight));
    }

    public final void setLineCap(int lineCap, ContentStream stream) {
        // The cap is cached in the state's blend-mode slot.
        if (lineCap == this.state.getBlendMode()) {
            return;
        }

        this.state.setBlendMode(lineCap);
        stream.writePairLine("{0} J", InvariantFormat.formatInt(lineCap));
    }

    public final void setLineJoin(int lineCode, ContentStream stream) {
        // The join is cached in the state's text-rendering-mode slot.
        if (lineCode == this.state.getTextRenderingMode()) {
            return;
        }

        this.state.setTextRenderingMode(lineCode);
        stream.writePairLine("{0} j", InvariantFormat.formatInt(lineCode));
    }

    public final void setMiterLimit(float miterLimit, ContentStream stream) {
        if (miterLimit == this.state.getMiterLimit()) {
            return;
        }

        this.state.setMiterLimit(miterLimit);
        stream.writePairLine("{0} M", PdfTextWriter.formatReal(miterLimit));
    }

    private static void applyGraphicsState(ExtendedGraphicsState extGState, ContentStream stream) {
        stream.writePairLine("/{0} gs", extGState.getResourceName());
    }

    public final RectangleF2 transformRectangle(RectangleF2 rectangle) {
        // Only two opposite corners are mapped, then re-normalized. For example, corners (10,20)
        // and (30,50) under a y-flip become (10,-20) and (30,-50), giving x 10, y -50, width 20,
        // height 30.
        FloatPoint[] points =
                {new FloatPoint(rectangle.getLeft(), rectangle.getTop()),

                        new FloatPoint(rectangle.getRight(), rectangle.getBottom())
                };

        this.state.getResources().transformPoints(points);

        return new RectangleF2(
                MathUtils.minFloat(points[0].getX(), points[1].getX()),
                MathUtils.minFloat(points[0].getY(), points[1].getY()),
                MathUtils.absFloat(points[0].getX() - points[1].getX()),
                MathUtils.absFloat(points[0].getY() - points[1].getY()));
    }

    public final FloatPoint transformPoint(FloatPoint point) {
        // The point is transformed as point.copy() in a one-element array, and the first entry is
        // returned.
        FloatPoint[] points = {point.copy()};
        this.state.getResources().transformPoints(points);
        return points[0];
    }

    public final GraphicsState getState() {
        return this.state;
    }

    public final boolean isTransparent() {
        // This is true when either side's alpha from the last color set is below 1. setColor uses
        // it to decide whether an opaque color must emit a gs.
        return this.state.getStrokeAlpha() < 1.0f || this.state.getFillAlpha() < 1.0f;
    }
}
