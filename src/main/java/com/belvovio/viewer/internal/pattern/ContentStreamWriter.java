/*
 * Emits PDF content stream operators while tracking the resulting graphics state, so that
 * unchanged settings are not written again. Each setter compares the new value with the tracked
 * `GraphicsState` and returns early when they match; otherwise it updates the state and writes the
 * operator. `resetState` must be called before any setter, because the state starts unset.
 * `saveState` and `restoreState` write `q` and `Q` and push and pop state copies, so they must be
 * called in balanced pairs to keep the tracked state in line with the stream.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.pdf.fonts.PdfFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ContentWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;
import com.belvovio.viewer.internal.vendor.shaded.core.system.collections.Generic.Stack;

public class ContentStreamWriter {
    private final DocumentContext document;
    /**
     * Copies of the state saved by `saveState`, one per pending `q`.
     */
    private final Stack<GraphicsState> stateStack = new Stack<>();
    private GraphicsState state;
    /**
     * Set once a colour with alpha below 255 has been written; nothing in this class clears it.
     */
    private boolean usesTransparency;

    public ContentStreamWriter(DocumentContext document) {
        this.document = document;
    }

    public void resetState() {
        this.state = new GraphicsState();
    }

    public void saveState(ContentWriter writer) {
        writer.writeOperator("q");
        // A copy is pushed rather than the live object, because later setters and `writeMatrix`
        // mutate the current state in place.
        this.stateStack.push(this.state.copy());
    }

    public void restoreState(ContentWriter writer) {
        writer.writeOperator("Q");
        this.state = this.stateStack.pop();
    }

    public void concatMatrix(Matrix2 matrix, ContentWriter writer) {
        // When there is no matrix the ratio is 0, so the whole matrix is written in a single step.
        int scale = matrix != null ? PdfWriter.computeFixedRatio(matrix.getOffsetX(), matrix.getOffsetY()) : 0;
        if (scale > 1) {
            // The offset is written as several smaller translations, followed by the linear part
            Matrix2 scaling = new Matrix2();
            // With scale 3 and offset (300, 600), three translations of (100, 200) are written,
            // followed by the linear part with a zero offset. The combined effect equals the
            // original translation.
            scaling.translate(matrix.getOffsetX() / scale, matrix.getOffsetY() / scale);
            for (int i = 0; i < scale; ++i) {
                this.writeMatrix(scaling, writer);
            }

            this.writeMatrix(new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0.0F, 0.0F), writer);
        } else {
            this.writeMatrix(matrix, writer);
        }
    }

    private void writeMatrix(Matrix2 matrix, ContentWriter writer) {
        writer.writeMatrixWithString(matrix, "cm");
        // Each written matrix is folded into the tracked matrix, so `transformRect` and
        // `transformPoint` follow what the stream has concatenated.
        this.state.getMatrix().multiply(matrix, 0);
    }

    public void setColorSpace(ColorSpace2 colorSpace, boolean stroke, ContentWriter writer) {
        if (stroke) {
            // Colour spaces are compared by reference, which relies on `ColorSpace2` handing out
            // shared instances.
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

        writer.writeOperator("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    public void setColor(Color2 color, boolean stroke, ContentWriter writer) {
        if (stroke) {
            // The RGB colour operators also select DeviceRGB, so the tracked colour space is set
            // to RGB along with the colour. The skip applies only when the space is already RGB
            // and the colour is equal.
            if (this.state.getStrokeColorSpace() == ColorSpace2.getRgb() && Color2.isEqual(color, this.state.getStrokeColor())) {
                return;
            }

            this.state.setStrokeColorSpace(ColorSpace2.getRgb());
            this.state.setStrokeColor(color);
        } else {
            if (this.state.getFillColorSpace() == ColorSpace2.getRgb() && Color2.isEqual(color, this.state.getFillColor())) {
                return;
            }

            this.state.setFillColorSpace(ColorSpace2.getRgb());
            this.state.setFillColor(color);
        }

        float alpha;
        float fillAlpha;
        ExtGState extGState;
        if (color.getAlpha() < 255) {
            // Each translucent colour creates a new graphics-state resource, and its name is
            // written with `gs`. For example, alpha 128 gives 128 / 255 ≈ 0.502.
            extGState = this.document.getResources().createGroup();
            alpha = color.getAlpha() / 255.0F;
            if (stroke) {
                this.state.setFillAlpha(alpha);
            } else {
                this.state.setStrokeAlpha(alpha);
            }

            extGState.setFillAlpha(this.state.getStrokeAlpha());
            extGState.setStrokeAlpha(this.state.getFillAlpha());
            applyExtGState(extGState, writer);
            this.usesTransparency = true;
        } else if (this.isTransparent()) {
            extGState = this.document.getResources().createGroup();
            fillAlpha = 1.0F;
            if (stroke) {
                this.state.setFillAlpha(1.0F);
            } else {
                this.state.setStrokeAlpha(1.0F);
            }

            extGState.setFillAlpha(this.state.getStrokeAlpha());
            extGState.setStrokeAlpha(this.state.getFillAlpha());
            applyExtGState(extGState, writer);
        }

        writer.writeOperator("{0} {1}", PdfWriter.formatColor(color), stroke ? "RG" : "rg");
    }

    public void setLeading(float leading, ContentWriter writer) {
        if (leading == this.state.getLeading()) {
            return;
        }

        this.state.setLeading(leading);

        writer.writeOperator("{0} TL", PdfWriter.formatFloat(leading));
    }

    public void setFont(PdfFont font, float fontSize, ContentWriter writer) {
        if (font == this.state.getFont() && fontSize == this.state.getFontSize()) {
            return;
        }

        this.state.setFont(font);
        this.state.setFontSize(fontSize);
        // `Tf` selects the font by its resource name and size; a change in either the font
        // reference or the size forces the operator.
        writer.writeOperator("/{0} {1} Tf", font.getResourceName(), PdfWriter.formatFloat(fontSize));
    }

    public void setRenderMode(int renderMode, ContentWriter writer) {
        if (renderMode == this.state.getRenderMode()) {
            return;
        }

        this.state.setRenderMode(renderMode);
        writer.writeOperator("{0} Tr", FormatHelper.formatInt(renderMode));
    }

    public void setCharSpacing(float charSpacing, ContentWriter writer) {
        if (charSpacing == this.state.getCharSpacing()) {
            return;
        }

        this.state.setCharSpacing(charSpacing);

        writer.writeOperator("{0} Tc", PdfWriter.formatFloat(charSpacing));
    }

    public void setLineWidth(float lineWidth, ContentWriter writer) {
        if (lineWidth == this.state.getLineWidth()) {
            return;
        }

        this.state.setLineWidth(lineWidth);

        writer.writeOperator("{0} w", PdfWriter.formatFloat(lineWidth));
    }

    public void setLineCap(int lineCap, ContentWriter writer) {
        if (lineCap == this.state.getLineCap()) {
            return;
        }

        this.state.setLineCap(lineCap);

        writer.writeOperator("{0} J", FormatHelper.formatInt(lineCap));
    }

    public void setLineJoin(int lineJoin, ContentWriter writer) {
        if (lineJoin == this.state.getLineJoin()) {
            return;
        }

        this.state.setLineJoin(lineJoin);

        writer.writeOperator("{0} j", FormatHelper.formatInt(lineJoin));
    }

    public void setMiterLimit(float miterLimit, ContentWriter writer) {
        if (miterLimit == this.state.getMiterLimit()) {
            return;
        }

        this.state.setMiterLimit(miterLimit);

        writer.writeOperator("{0} M", PdfWriter.formatFloat(miterLimit));
    }

    private static void applyExtGState(ExtGState state, ContentWriter writer) {
        writer.writeOperator("/{0} gs", state.getResourceName());
    }

    public Rectangle2 transformRect(Rectangle2 rect) {
        // Only the two given corners, (left, top) and (right, bottom), are transformed. The result
        // is the axis-aligned box between them: corners (0,0) and (10,20) under a y-flip become
        // (0,0) and (10,-20), giving x 0, y -20, width 10 and height 20.
        FloatPoint[] points = (FloatPoint[]) SystemArray.unwrap(SystemArray.createInstance(TypeCast.typeOf(FloatPoint.class), 2));
        points[0] = new FloatPoint(rect.getLeft(), rect.getTop());
        points[1] = new FloatPoint(rect.getRight(), rect.getBottom());
        this.state.getMatrix().transformPoints(points);
        return new Rectangle2(MathUtils.minFloat(points[0].getX(), points[1].getX()), MathUtils.minFloat(points[0].getY(), points[1].getY()), MathUtils.abs(points[0].getX() - points[1].getX()), MathUtils.abs(points[0].getY() - points[1].getY()));
    }

    public FloatPoint transformPoint(FloatPoint p) {
        FloatPoint[] points = (FloatPoint[]) SystemArray.unwrap(SystemArray.createInstance(TypeCast.typeOf(FloatPoint.class), 1));
        p.copyTo(points[0]);
        this.state.getMatrix().transformPoints(points);
        // The returned point comes from the array after transformation by the current tracked
        // matrix.
        return points[0];
    }

    public GraphicsState getState() {
        return this.state;
    }

    public boolean isTransparent() {
        // The state counts as transparent if either the fill or the stroke alpha is below 1.
        return this.state.getFillAlpha() < 1.0F || this.state.getStrokeAlpha() < 1.0F;
    }
}
