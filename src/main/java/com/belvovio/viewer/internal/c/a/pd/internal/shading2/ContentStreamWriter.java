/*
 * Writes PDF content-stream operators for graphics and text settings, and keeps a GraphicsState
 * mirror of what it has written so that each setter writes nothing when the requested value
 * already matches. resetState must be called before any other method, because the mirror starts
 * out null. saveState and restoreState write q and Q and push or pop copies of the mirror, so
 * calls to them must be paired. Colors are always written in DeviceRGB, and alpha below 255 is
 * expressed through ExtGState resources taken from the shared PdfDocument2. transform and the
 * transform helpers keep the mirrored matrix in step with the cm operators written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.fonttype.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

public class ContentStreamWriter {
    /**
     * Set the first time a color with alpha below 255 is written and never cleared, so it stays
     * true even after alpha returns to 1.
     */
    private boolean transparencyUsed;

    /**
     * Source of the alpha-state resources that setColor references by name.
     */
    private final PdfDocument2 resources;

    /**
     * Null until resetState runs, and every setter reads it.
     */
    private GraphicsState state;

    /**
     * Holds the mirrors saved by saveState, most recent last.
     */
    private final ObjectList<GraphicsState> stateStack;

    public ContentStreamWriter(PdfDocument2 resources) {
        this.stateStack = new ObjectList<GraphicsState>();

        this.resources = resources;
    }

    public void resetState() {
        this.state = new GraphicsState();
    }

    public void saveState(ContentStream stream) {
        stream.writeRaw("q");
        // A copy is pushed, with its own matrix, so that changes made inside the q block do not
        // alter the saved entry.
        this.stateStack.push(this.state.copy());
    }

    public void restoreState(ContentStream stream) {
        stream.writeRaw("Q");
        // The mirror becomes the saved copy, in step with what Q restores when the stream is
        // rendered.
        this.state = this.stateStack.pop();
    }

    public void transform(Matrix2 matrix, ContentStream stream) {
        // The split count comes from computeScaleFactor on the offsets, and a null matrix gives 0,
        // so no split happens.
        int count = matrix != null
                ? PdfPrimitiveWriter.computeScaleFactor(matrix.getOffsetX(), matrix.getOffsetY())
                : 0;
        if (count > 1) {
            // Large offsets are applied as several smaller translations.
            Matrix2 scaled = new Matrix2();
            // With offsets of 100000 and 50000 and a count of 4, this writes four translations of
            // 25000 and 12500, which add up to the full offset.
            scaled.translate(matrix.getOffsetX() / count, matrix.getOffsetY() / count);
            for (int i = 0; i < count; i++)
                this.emitTransform(scaled, stream);
            // The linear part goes last, with its offset zeroed, because the translations have
            // already applied the offset.
            this.emitTransform(new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0, 0), stream);
        } else
            this.emitTransform(matrix, stream);
    }

    private void emitTransform(Matrix2 matrix, ContentStream stream) {
        stream.writeColor(matrix, "cm");
        // The mirrored matrix is changed in place, which is why GraphicsState.copy gives each copy
        // its own matrix.
        this.state.getMatrix().multiply(matrix, 0);
    }

    public void setColorSpace(ColorSpace2 space, boolean stroke, ContentStream stream) {
        if (stroke) {
            // Identity comparison is enough, because ColorSpace2 has a private constructor and
            // only shares its fixed instances.
            if (space == this.state.getStrokeColorSpace())
                return;
            this.state.setStrokeColorSpace(space);
        } else {
            if (space == this.state.getFillColorSpace())
                return;
            this.state.setFillColorSpace(space);
        }

        stream.writeOperationArgs("/{0} {1}", space.getName(), stroke ? "CS" : "cs");
    }

    public void setColor(DrColor color, boolean stroke, ContentStream stream) {
        if (stroke) {
            // The call is skipped only when the space is already DeviceRGB and the color is equal,
            // so a change from gray to the same color still writes output.
            if (this.state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb()
                    && DrColor.op_Equality(color, this.state.getStrokeColor()))
                return;

            this.state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
            this.state.setStrokeColor(color);
        } else {
            if (this.state.getFillColorSpace() == ColorSpace2.getDeviceRgb()
                    && DrColor.op_Equality(color, this.state.getFillColor()))
                return;

            this.state.setFillColorSpace(ColorSpace2.getDeviceRgb());
            this.state.setFillColor(color);
        }

        // An alpha of 128 gives 128 / 255, about 0.502, for the side being set.
        if (color.getA() < 255) {
            // A new alpha resource is created on every such call, even when the values repeat.
            AlphaGraphicsState alphaState = this.resources.getStates().createAlphaState();

            float alpha = color.getA() / 255.0f;
            if (stroke)
                this.state.setStrokeAlphaValue(alpha);
            else
                this.state.setFillAlphaValue(alpha);

            // Both values are copied because one gs operator sets both CA and ca, so the other
            // side keeps its current alpha.
            alphaState.setFillAlpha(this.state.getFillAlphaValue());
            alphaState.setStrokeAlpha(this.state.getStrokeAlphaValue());

            ContentStreamWriter.writeAlphaState(alphaState, stream);

            this.transparencyUsed = true;
        } else if (isTransparent()) {
            AlphaGraphicsState alphaState = this.resources.getStates().createAlphaState();

            float alpha = 1.0f;
            if (stroke)
                this.state.setStrokeAlphaValue(1);
            else
                this.state.setFillAlphaValue(1);

            alphaState.setFillAlpha(this.state.getFillAlphaValue());
            alphaState.setStrokeAlpha(this.state.getStrokeAlphaValue());

            ContentStreamWriter.writeAlphaState(alphaState, stream);
        }

        // The color operator is written after any gs, and the mirror was already updated above.
        stream.writeOperationArgs("{0} {1}", PdfPrimitiveWriter.toPdfColor(color), stroke ? "RG" : "rg");
    }

    public void setLeading(float leading, ContentStream stream) {
        // The last leading is kept in the mirror's line-width field, and the skip check reads that
        // same field.
        if (leading == this.state.getLineWidth())
            return;

        this.state.setLineWidth(leading);

        stream.writeOperation("{0} TL", PdfPrimitiveWriter.formatFloat(leading));
    }

    public void setFont(EmbeddedFont font, float size, ContentStream stream) {
        // The call is skipped only when both the font reference and the size match.
        if (font == this.state.getFont() && size == this.state.getFontSize())
            return;

        this.state.setFont(font);
        this.state.setFontSize(size);

        stream.writeOperationArgs("/{0} {1} Tf", font.getName(), PdfPrimitiveWriter.formatFloat(size));
    }

    public void setRenderMode(int mode, ContentStream stream) {
        if (mode == this.state.getRenderMode())
            return;

        this.state.setRenderMode(mode);

        stream.writeOperation("{0} Tr", ValueFormatter.formatIntegerDefault(mode));
    }

    public void setCharacterSpacing(float spacing, ContentStream stream) {
        if (spacing == this.state.getCharacterSpacing())
            return;

        this.state.setCharacterSpacing(spacing);

        stream.writeOperation("{0} Tc", PdfPrimitiveWriter.formatFloat(spacing));
    }

    public void setLineWidth(float width, ContentStream stream) {
        // The last width written is kept in the mirror's word-spacing field, which starts at 1, so
        // a first call with width 1 writes nothing.
        if (width == this.state.getWordSpacing())
            return;

        this.state.setWordSpacing(width);

        stream.writeOperation("{0} w", PdfPrimitiveWriter.formatFloat(width));
    }

    public void setLineCap(int cap, ContentStream stream) {
        if (cap == this.state.getLineCap())
            return;

        this.state.setLineCap(cap);

        stream.writeOperation("{0} J", ValueFormatter.formatIntegerDefault(cap));
    }

    public void setLineJoin(int join, ContentStream stream) {
        if (join == this.state.getLineJoin())
            return;

        this.state.setLineJoin(join);

        stream.writeOperation("{0} j", ValueFormatter.formatIntegerDefault(join));
    }

    public void setMiterLimit(float limit, ContentStream stream) {
        if (limit == this.state.getMiterLimit())
            return;

        this.state.setMiterLimit(limit);

        stream.writeOperation("{0} M", PdfPrimitiveWriter.formatFloat(limit));
    }

    private static void writeAlphaState(AlphaGraphicsState alpha, ContentStream stream) {
        // The state is referenced by its resource name, so the resource must belong to the page's
        // resources.
        stream.writeOperation("/{0} gs", alpha.getResourceName());
    }

    public Rectangle2 transformRectangle(Rectangle2 rectangle) {
        // Only the two opposite corners are mapped through the current matrix.
        PointF2[] coords = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), 2));

        coords[0] = new PointF2(rectangle.getLeft(), rectangle.getTop());
        coords[1] = new PointF2(rectangle.getRight(), rectangle.getBottom());

        this.state.getMatrix().transformPoints(coords);

        // Min and abs normalize the result: a y-flip that maps (0,0) and (10,20) to (0,0) and
        // (10,-20) gives x 0, y -20, width 10, height 20.
        return new Rectangle2(MathHelper.min(coords[0].getX(), coords[1].getX()),
                MathHelper.min(coords[0].getY(), coords[1].getY()), MathHelper.abs(coords[0].getX() - coords[1].getX()),
                MathHelper.abs(coords[0].getY() - coords[1].getY()));
    }

    public PointF2 transformPoint(PointF2 point) {
        PointF2[] values = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), 1));

        point.cloneTo(values[0]);
        // The point is mapped through the current matrix, so the result reflects every transform
        // written since the last resetState or restoreState.
        this.state.getMatrix().transformPoints(values);

        return values[0];
    }

    public GraphicsState getState() {
        return this.state;
    }

    public boolean isTransparencyUsed() {
        return this.transparencyUsed;
    }

    public boolean isTransparent() {
        // True while either the stroke or the fill alpha in the mirror is below 1.
        return (this.state.getStrokeAlphaValue() < 1) || (this.state.getFillAlphaValue() < 1);
    }
}
