/*
 * Turns text operations into nodes in a container tree instead of drawing pixels. onPrepare hangs
 * a fresh Shape3 under the current surface and makes it the target. The draw methods then append
 * TextElement2 and Path2 children to whatever surface the state holds, and onFinish restores the
 * saved parent. applyShadow stores a matrix that drawTextRun and drawTextRunAt both append to the
 * state's combined matrix until onFinish clears it. Graphics-state snapshots, clip regions, fill
 * modes and render modes are accepted but leave the tree unchanged.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.color.FontHandle;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.render.geometry.ShapeTransforms;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.paint.TextOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class BaseRenderer extends TextOperation {
    /**
     * Parent surface captured by onPrepare and put back by onFinish. Only one is held, so each
     * onPrepare must be matched by its onFinish before the next item starts.
     */
    private Container2 graphicsState;
    /**
     * Matrix stored by applyShadow. While it is non-null it is appended to the transform of each
     * text element, and onFinish drops it.
     */
    private TransformMatrix savedClip;

    protected BaseRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void onPrepare(DocumentObject obj, GraphicsState state) {
        // Base preparation runs first, then output is redirected: the new Shape3 is attached to
        // the current surface and becomes the surface, so everything drawn for this item lands in
        // its own child group. A surface that is not a Container2 fails the cast with
        // ClassCastException.
        super.onPrepare(obj, state);
        graphicsState = (Container2) state.getSurface();
        Shape3 shape = new Shape3();
        graphicsState.addChild(shape);
        state.setSurface(shape);
    }

    @Override
    protected void onFinish(DocumentObject obj, GraphicsState state) {
        // Puts back the parent saved in onPrepare and forgets the stored shadow matrix, so it does
        // not carry into the next item.
        state.setSurface(graphicsState);
        if (this.savedClip != null) {
            this.savedClip = null;
        }
    }

    @Override
    protected GraphicsStateSnapshot saveGraphicsState(GraphicsState state) {
        // No snapshot is taken: callers receive null, and restoreGraphicsState below ignores
        // whatever it is given.
        return null;
    }

    @Override
    protected void restoreGraphicsState(GraphicsStateSnapshot snapshot, GraphicsState state) {
    }

    /**
     * Adds a text element positioned and sized by bounds. The font comes from the shared registry
     * by name, size and style flags, and the brush is converted for the model. The element's
     * transform combines the state's matrix, any stored shadow matrix and an alignment transform
     * for the box.
     */
    @Override
    protected void drawTextRun(String text, FontValue font, TransformablePaint brush,
            RectangleF2 bounds, StringFormat2 format,
            byte value, long extraValue, GraphicsState state, boolean flag) {
        FontRegistry2 registry = FontRegistry2.getInstance();
        FontHandle fontHandle = registry.create(font.getName(), font.getSize(), font.getStyleFlags());
        StrokeBase pathBrush = ModelConverter.convertShape(brush);
        TextElement2 textElement = new TextElement2(fontHandle, pathBrush, null,
                bounds.getLocation().copy(), text, bounds.getSize().duplicate(), 0.0F);

        TransformMatrix matrix = state.getCombinedMatrix().copy();
        // Order matters: the shadow matrix is concatenated first, then the alignment transform at
        // the end.
        if (null != this.savedClip) {
            matrix.concatenateMatrixOrdered(this.savedClip, 0);
        }

        Matrix2 transform = new Matrix2();
        // The box origin passes through TypeUtil.convert into an IntPoint and back to a
        // FloatPoint. It then feeds the alignment transform together with the box size, the font
        // and the state's flatness truncated to int (for example, 1.9 becomes 1).
        transform = ShapeTransforms.applyAlignedTransform(
                IntPoint.toFloatPoint(new IntPoint(
                        TypeUtil.convert(Float.valueOf(bounds.getLocation().getX()), 13),
                        TypeUtil.convert(Float.valueOf(bounds.getLocation().getY()), 13))).copy(),
                transform,
                bounds.getSize().duplicate(),
                fontHandle,
                (int) state.getFlatness(),
                0.0f);

        matrix.concatenateMatrix(ModelConverter.toMatrixRecord(transform));
        textElement.setTransform(ModelConverter.fromMatrixRecord(matrix));
        textElement.setSize(bounds.getSize().duplicate());
        // The element gets a transparent pen, and size and pen are set after construction. It is
        // added to the current surface, normally the Shape3 from onPrepare.
        textElement.setPen(new StyledPen(Color2.Transparent));

        ((Container2)state.getSurface()).addChild(textElement);
    }

    /**
     * Computes where the text is placed via GeometryHelper and copies that point into result,
     * which starts as a copy of location.
     */
    @Override
    protected FloatPoint layoutText(FloatPoint location, String text, FontValue font,
            int formatFlags, float maxWidth, GraphicsState state) {
        FloatPoint result = location.copy();
        // The Graphics2 is disposed in the finally block even when computing the position throws.
        Graphics2 g = Graphics2.create(state.getTextState());
        try {
            // Keeps the low 16 bits, then clears bits 3 and 4 (mask 0x18). For formatFlags
            // 0x1001F, the first step gives 0x001F and the second 0x0007.
            int styles = formatFlags & 0xFFFF;
            styles &= 0xFFE7;
            GeometryHelper.computeTextPosition(location.copy(), text, font, g, styles, maxWidth).copyTo(result);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
        return result;
    }

    /**
     * Adds a rectangle path covering bounds, placed by the state's combined matrix and filled with
     * the converted brush.
     */
    @Override
    protected void setTextTransform(SolidBrush2 brush, RectangleF2 bounds, GraphicsState state) {
        Path2 path = Path2.fromShape(bounds.copy());
        path.setTransform(ModelConverter.fromMatrixRecord(state.getCombinedMatrix()));
        path.setFill(ModelConverter.convertShape(brush));

        ((Container2) state.getSurface()).addChild(path);
    }

    /**
     * Works like drawTextRun but anchors at a point: the element gets an empty size, and the only
     * extra transform is a vertical shift by the font's align offset.
     */
    @Override
    protected void drawTextRunAt(String text, FontValue font, TransformablePaint brush,
            FloatPoint origin, StringFormat2 format, byte value, long extraValue,
            GraphicsState state, boolean flag) {
        FontRegistry2 registry = FontRegistry2.getInstance();
        FontHandle fontHandle = registry.create(font.getName(), font.getSize(), font.getStyleFlags());
        StrokeBase pathBrush = ModelConverter.convertShape(brush);
        TextElement2 textElement = new TextElement2(fontHandle, pathBrush, null,
                origin.copy(), text, new SizeF2(), 0.0F);

        TransformMatrix matrix = state.getCombinedMatrix().copy();
        if (null != this.savedClip) {
            matrix.concatenateMatrixOrdered(this.savedClip, 0);
        }

        // Flatness is truncated to int before it selects the align offset.
        int flatness = (int) state.getFlatness();
        Matrix2 transform = new Matrix2();
        transform.translate(0.0F, ShapeTransforms.getAlignOffset(fontHandle, flatness), 0);

        matrix.concatenateMatrix(ModelConverter.toMatrixRecord(transform));
        textElement.setTransform(ModelConverter.fromMatrixRecord(matrix));
        textElement.setSize(new SizeF2());
        textElement.setPen(new StyledPen(Color2.Transparent));

        ((Container2)state.getSurface()).addChild(textElement);
    }

    /**
     * Draws nothing; it keeps a copy of matrix for the following text runs, and a second call
     * replaces the first.
     */
    @Override
    protected void applyShadow(TransformMatrix matrix, GraphicsState state) {
        this.savedClip = matrix.copy();
    }

    /**
     * Creates the font from its height in pixels, whereas the drawing methods use getSize.
     */
    @Override
    protected SizeF2 measureText(String text, FontValue font, FloatPoint location,
            StringFormat2 format, GraphicsState state) {
        FontRegistry2 registry = FontRegistry2.getInstance();
        FontHandle fontHandle = registry.create(font.getName(), font.getHeightPixels(), font.getStyleFlags());

        return fontHandle.measureString(text);
    }

    /**
     * Clip regions are not applied, and the tree is left as it is.
     */
    @Override
    protected void setClipRegion(IntRect clipRegion, int clipMode, GraphicsState state) {
    }

    /**
     * Fill mode is ignored.
     */
    @Override
    protected void applyFillMode(int fillMode, GraphicsState state) {
    }

    /**
     * Render mode is ignored.
     */
    @Override
    protected void applyRenderMode(int renderMode, GraphicsState state) {
    }
}
