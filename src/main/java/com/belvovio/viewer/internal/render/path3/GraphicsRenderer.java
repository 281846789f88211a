/*
 * Draws an element tree onto a Graphics2 canvas through visitor callbacks: text in visitImage,
 * paths in visitCurve and visitCurveEnd, and images in visitLine. Path geometry is collected by
 * the PathDrawer field between a curve's start and end callbacks, then filled and stroked at the
 * end. Each element's transform, clip and canvas state are saved in pushState and restored by the
 * matching popState, so start and end callbacks must come in nested pairs. Some fills are batched
 * into an offscreen bitmap, and mergeGroup XORs that bitmap into sourceBitmap, either when the
 * batch grows too large or when the pass ends.
 */
package com.belvovio.viewer.internal.render.path3;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Element2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.core.api.system.graphics.bezier.LayoutContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Transformable;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.BrushFactory;
import com.belvovio.viewer.internal.c.a.s.c.render.FontCache;
import com.belvovio.viewer.internal.c.a.s.c.render.FontResolver;
import com.belvovio.viewer.internal.c.a.s.c.render.MatrixConverter;
import com.belvovio.viewer.internal.c.a.s.c.render.PenFactory;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.core.api.system.graphics.units.Countable;
import com.belvovio.viewer.internal.arrays2.Disposable;

public class GraphicsRenderer extends ElementVisitor {
    // region Fields

    private final PathDrawer stateTracker = new PathDrawer();

    /**
     * Holds the canvas matrices saved by pushState for elements that have a transform; the
     * matching popState for the same element pops them.
     */
    private final NodeStack<TransformMatrix> matrixStack = new NodeStack<TransformMatrix>();

    private final NodeStack<ColorMatrix2> clipStack = new NodeStack<ColorMatrix2>();

    /**
     * Gets one entry for every pushState, whether or not the element has a transform or clip, so
     * popState can always pop it.
     */
    private final NodeStack<Integer> saveCountStack = new NodeStack<Integer>();

    private Graphics2 canvas;

    /**
     * Batching and mergeGroup run only while this is non-null and in the pixel format 2498570.
     */
    private RasterBitmap sourceBitmap;

    /**
     * Holds the offscreen bitmap that collects batched fills, with the same size as sourceBitmap;
     * it is null whenever no batch is pending.
     */
    private RasterBitmap groupBitmap;

    private Graphics2 groupCanvas;

    /**
     * Being static, this is shared by every renderer instance; it counts the fills in the current
     * group and is reset to 0 each time the group is merged.
     */
    private static int batchCount;

    /**
     * Both drawString and addString use this one format, so a text fill and its outline are laid
     * out the same way.
     */
    private static final StringFormat2 paint = new StringFormat2(StringFormat2.getGenericTypographic());

    static {
        // The bit is ORed in, so the generic typographic flags are kept.
        paint.setFormatFlags(paint.getFormatFlags() | 0x800);
    }

    // endregion

    // region Public Methods

    public final void render(final Element2 node,
                             final Graphics2 graphics) {
        // Renders with a fixed rendering mode of 3; to render with any other mode, call
        // renderNode.
        renderNode(node, graphics, 3);
    }

    // endregion

    // region Rendering

    public final void renderNode(final Element2 node, final Graphics2 graphics,
                                 int renderingMode) {
        if (node == null) {
            throw new ArgumentNullException3("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException3("graphics");
        }
        // The caller's rendering mode and line width are saved here and set back after the pass.
        int oldHint = graphics.getRenderingMode();
        graphics.setRenderingMode(renderingMode);
        float oldLineWidth = graphics.getLineWidth();

        graphics.setLineWidth(1f);
        this.canvas = graphics;
        // A new font cache is created for each pass and disposed in the finally block, so fonts
        // resolved through it belong to this pass only.
        scratchSurface = new FontCache();
        Disposable autoDispose1 = scratchSurface;
        try {
            visit(node);
            // Fills still pending in the group are merged once the tree is done, so none of them
            // are lost, and the counter is reset so the next pass starts with an empty batch.
            if (groupBitmap != null) {
                mergeGroup(groupBitmap);
                groupBitmap = null;
                batchCount = 0;
            }
        } finally {
            if (autoDispose1 != null) {
                autoDispose1.dispose();
            }
        }

        graphics.setLineWidth(oldLineWidth);
        graphics.setRenderingMode(oldHint);
    }

    @Override
    public void visitImage(TextElement2 text) {
        // The state is pushed before drawing, so the element's transform and clip apply to both
        // the fill and the outline.
        pushState(text);

        FloatPoint origin = new FloatPoint(text.getOffsetX(), text.getOffsetY());

        // The fill is drawn only when a fill paint exists and either its value is nonzero or its
        // brush colour differs from transparent.
        if ((text.getFillPaint() != null) && ((text.getFillPaint().getValue() != 0) || Color2.isNotEqual(((BrushHolder) text.getFillPaint()).getBrush(), Color2
                .TRANSPARENT))) {
            TransformablePaint brush = BrushFactory.createBrush(text.getFillPaint());
            try {
                FontValue font2 = FontResolver
                        .resolveFont(text.getFont(), scratchSurface);
                try {
                    canvas.drawString(text.getText(), font2, brush, origin.copy(), paint);
                } finally {
                    if (font2 != null) {
                        font2.dispose();
                    }
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        // For the outline, the text is turned into a glyph path at the font's em size and stroked;
        // the same rule about a nonzero value or a non-transparent brush applies to the stroke.
        if ((text.getOutline() != null) && (text.getOutline().getStroke() != null)
                && ((text.getOutline().getStroke().getValue() != 0) || Color2.isNotEqual(
                ((BrushHolder) text.getOutline().getStroke()).getBrush(), Color2.TRANSPARENT))) {
            GraphicsPath path = new GraphicsPath();

            FontValue font = FontResolver.resolveFont(text.getFont(), scratchSurface);
            try {
                // Only the family and style flags of the resolved font are used, so the font can
                // be disposed straight after the path is built.
                path.addString(text.getText(), font.getFamily(), font.getStyleFlags(), text.getFont().getEmSize(),
                        origin.copy(), paint);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }

            Pen pen = PenFactory.createPen(text.getOutline());
            try {
                canvas.strokePath(pen, path);
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        popState(text);
    }

    @Override
    public void visitShape(Shape3 shape) {
        // The colour is set before the state is pushed; the state stays in place until
        // visitShapeEnd, so the shape's children are drawn inside its transform and clip.
        if (shape.getKind() != null) {
            canvas.setColor(shape.getKind().toPlatform().getNativeColor());
        }
        pushState(shape);
    }

    @Override
    public void visitShapeEnd(Shape3 shape) {
        popState(shape);
    }

    @Override
    public void visitCurve(Path2 curve) {
        pushState(curve);
        // Geometry callbacks that arrive between this call and visitCurveEnd add to the path held
        // by stateTracker.
        stateTracker.visitCurve(curve);
    }

    @Override
    public void visitCurveEnd(Path2 curve) {
        // The path is completed first, because the fill and the stroke both read it from getCache.
        stateTracker.visitCurveEnd(curve);

        if (curve.getFill() != null) {

            TransformablePaint brush = BrushFactory.createBrush(curve.getFill());
            try {
                // Depth-7 curves drawn while a matching sourceBitmap is set go into the group
                // bitmap rather than onto the canvas. For example, the 91st batched fill raises
                // batchCount to 91, which triggers a merge, and the next batched fill starts a new
                // bitmap.
                if ((curve.getDepth() == 7) && (sourceBitmap != null) && (sourceBitmap.getFormat() == 2498570)) {
                    batchCount++;

                    if (groupBitmap == null) {
                        groupBitmap = new RasterBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 2498570);
                        groupCanvas = Graphics2.create(groupBitmap);
                        groupCanvas.setRenderingMode(canvas.getRenderingMode());
                        groupCanvas.setMatrix(canvas.getMatrix().copy());
                    }

                    // The matrix is copied again for every fill, because pushState can change the
                    // canvas matrix from one curve to the next.
                    groupCanvas.setMatrix(canvas.getMatrix().copy());
                    groupCanvas.fillPath(brush, stateTracker.getCache());

                    // the batched fills are merged into the source bitmap after more than 90 paths
                    if (batchCount > 90) {
                        mergeGroup(groupBitmap);
                        groupBitmap = null;
                        batchCount = 0;
                    }
                } else {
                    // Any pending group is merged before a direct fill, so the direct fill lands
                    // on top of the fills batched earlier.
                    if (groupBitmap != null) {
                        mergeGroup(groupBitmap);
                        groupBitmap = null;
                        batchCount = 0;
                    }
                    canvas.fillPath(brush, stateTracker.getCache());
                }

            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        if (curve.getMatrix() != null) {
            Pen pen = PenFactory.createPen(curve.getMatrix());
            try {
                // Strokes on the batching route are not collected into the group: each one is
                // drawn into its own full-size temporary bitmap, merged at once and then disposed.
                if ((curve.getDepth() == 7) && (sourceBitmap != null) && (sourceBitmap.getFormat() == 2498570)) {
                    RasterBitmap buffer = new RasterBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                            sourceBitmap.getFormat());
                    try {
                        Graphics2 g = Graphics2.create(buffer);
                        g.setRenderingMode(canvas.getRenderingMode());
                        g.setMatrix(canvas.getMatrix().copy());
                        g.strokePath(pen, stateTracker.getCache());

                        mergeGroup(buffer);
                    } finally {
                        if (buffer != null) {
                            buffer.dispose();
                        }
                    }
                } else {
                    if (groupBitmap != null) {
                        mergeGroup(groupBitmap);
                        groupBitmap = null;
                        batchCount = 0;
                    }

                    canvas.strokePath(pen, stateTracker.getCache());
                }
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        // The state is popped only after both the fill and the stroke, so both use this curve's
        // transform and clip.
        popState(curve);
    }

    // XORs the colour channels of every pixel that is not fully transparent in the operand into the source bitmap
    private void mergeGroup(RasterBitmap operand) {
        // The operand's pixels are copied out and its lock released before sourceBitmap is locked.
        // Both buffers are stride times height bytes, and the loop indexes the operand with the
        // source's length, so the two bitmaps must share size and stride, as the ones built from
        // sourceBitmap's dimensions do.
        BitmapData2 data2 = operand.lockPixels(new IntRect(0, 0, operand.getWidth(), operand.getHeight()), 1, 2498570);
        byte[] bytes2 = new byte[data2.getStride() * operand.getHeight()];

        MemoryCopier.readBytes(data2.getPixels(), bytes2, 0, bytes2.length);

        operand.unlockRegion(data2);

        BitmapData2 data = sourceBitmap.lockPixels(new IntRect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), 3, 2498570);

        byte[] bytes = new byte[data.getStride() * sourceBitmap.getHeight()];

        MemoryCopier.readBytes(data.getPixels(), bytes, 0, bytes.length);

        // The loop steps 4 bytes per pixel and tests the fourth byte. For example, a source byte
        // of 0x0F XORed with an operand byte of 0xFF gives 0xF0, and merging the same operand
        // twice restores the original value.
        for (int i = 0; i < bytes.length; i += 4) {
            if ((bytes2[i + 3] & 0xff) != 0) {
                bytes[i] = (byte) ((bytes[i] & 0xff) ^ (bytes2[i] & 0xff));
                bytes[i + 1] = (byte) ((bytes[i + 1] & 0xff) ^ (bytes2[i + 1] & 0xff));
                bytes[i + 2] = (byte) ((bytes[i + 2] & 0xff) ^ (bytes2[i + 2] & 0xff));
            }
        }

        // The bytes are written back while the source lock is still held, and only then is it
        // released.
        MemoryCopier.writeBytes(bytes, 0, data.getPixels(), bytes.length);

        sourceBitmap.unlockRegion(data);
    }

    @Override
    public void visitBrush(PathGeometry2 brush) {
        // This callback and the polyline and polygon callbacks only extend the current path;
        // nothing is drawn until visitCurveEnd.
        stateTracker.visitBrush(brush);
    }

    @Override
    public void visitBrushEnd(PathGeometry2 brush) {
        stateTracker.visitBrushEnd(brush);
    }

    @Override
    public void visitPolyline(Polyline2 curve) {
        stateTracker.visitPolyline(curve);
    }

    @Override
    public void visitPolygon(Polygon2 shape) {
        stateTracker.visitPolygon(shape);
    }

    @Override
    public void visitLine(Line2 line) {
        // A RuntimeException triggers one retry with the fallback line; if the retry also fails,
        // its exception propagates.
        try {
            renderLine(line);
        } catch (RuntimeException e) {
            renderLine(Line2.toFallback(line));
        }
    }

    private void renderLine(Line2 line) {
        // The bitmap is decoded from the line's own data bytes and is disposed in the finally
        // block.
        RasterBitmap bitmap = new RasterBitmap(new BufferStream(line.getData()));
        try {
            if (line.getTransparencyMode() == 1) {
                bitmap.makeBackgroundTransparent();
            }

            CropInsets insets = line.getInsets();

            ImageSettings palette = null;
            // The image settings are created only when a colour range exists, with its start and
            // end colours as bounds; otherwise null is passed.
            if (line.getColorRange() != null) {
                palette = new ImageSettings();
                palette.setBounds(line.getColorRange().getStart().toPlatform().getNativeColor(), line.getColorRange()
                        .getEnd()
                        .toPlatform().getNativeColor());
            }

            // The single-element array is handed to getBounds as a holder, and its element after
            // the call is used as the format.
            int[] colorFormat = new int[]{2};
            RectangleF2 bounds = bitmap.getBounds(colorFormat).copy();
            int format = colorFormat[0];

            RectangleF2 layout = line.getRect().copy();
            // The points are the upper-left, upper-right and lower-left corners of the layout
            // rectangle; a rectangle (10, 20, 100, 50) gives (10,20), (110,20) and (10,70).
            FloatPoint[] destination = {
                    layout.getLocation(),
                    new FloatPoint(layout.getX() + layout.getWidth(), layout.getY()),
                    new FloatPoint(layout.getX(), layout.getY() + layout.getHeight())
            };

            // Bounds are cropped only when the insets are not empty, and the cropped rectangle is
            // copied back into bounds.
            if (!CropInsets.isEmpty(insets)) {
                insets.cropRectF(bounds.copy()).copyTo(bounds);
            }

            Countable.drawLayout(bitmap, destination, bounds.copy(), format, palette, canvas);
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    // endregion

    // region Private Fields

    private FontCache scratchSurface;

    // endregion

    // region State managing

    private void pushState(Transformable element) {
        // Steps run in a fixed order, transform then clip then state save, and popState undoes
        // them in the reverse order.
        if (LayoutContext.hasTransform(element)) {
            matrixStack.push(canvas.getMatrix().copy());
            TransformMatrix matrix = MatrixConverter.toColorMatrix(element.getTransform());
            try {
                Countable.applyTransform(canvas, matrix, 0);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }

        if (LayoutContext.hasClip(element)) {
            // The current clip matrix is saved before the new mask is applied; the mask comes from
            // running a MaskCollector over the element's clip path.
            clipStack.push(canvas.getClipState().getClipMatrix());

            MaskCollector collector = new MaskCollector();
            collector.visit(element.getClipPath());

            Countable.applyMask(canvas, collector.getMask(), collector.getCache(), 1);
        }

        saveCountStack.push(canvas.getState());
    }

    private void popState(Transformable element) {
        // Undone in reverse order to pushState: saved state, then clip, then matrix.
        canvas.restoreState(saveCountStack.pop());

        if (LayoutContext.hasClip(element)) {
            canvas.setClip(clipStack.pop());
        }

        if (LayoutContext.hasTransform(element)) {
            canvas.setMatrix(matrixStack.pop());
        }
    }

    // endregion
}
