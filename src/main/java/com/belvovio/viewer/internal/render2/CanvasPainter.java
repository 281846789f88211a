/*
 * Draws paths, clip fills, text and images onto one 2D context, which it shares with a
 * BrushConverter, a PenStyler and a DifferenceRenderer built in the constructor. Path methods only
 * extend the current path. applyPen styles and strokes that path, and applyClip fills it under a
 * brush-specific transform. begin saves the context state and clips to the current path, and end
 * restores it, so the two calls are paired. flush hands off to the DifferenceRenderer, which can
 * call back into drawImage on this painter.
 */
package com.belvovio.viewer.internal.render2;

import com.belvovio.viewer.internal.core.shared.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.brushes.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.Context2D;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.Brush3;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.core.shared.lib.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action;
import com.belvovio.viewer.internal.core.shared.lib.internal.lang.Operators;
import com.belvovio.viewer.internal.pen.PenStyler;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.ImageCache;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.CssColors;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.FlagMapper;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.GlyphsHelper;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.ImageBytes;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class CanvasPainter {
    /**
     * Taken from the render context. It turns image bytes into references for drawImage and is
     * also given to the brush converter.
     */
    private final ImageCache surfaceSource;
    private final Context2D canvasContext;
    private final BrushConverter brushStyleProvider;
    private final PenStyler penChanger;
    /**
     * Built with this painter so that its render step can draw images through drawImage.
     */
    private final DifferenceRenderer canvasDrawer;

    public CanvasPainter(RenderContext2 renderContext, Canvas2 canvas, Context2D canvasContext) {
        if (renderContext == null) {
            throw new ArgumentNullException("javaScriptBody");
        }
        if (canvas == null) {
            throw new ArgumentNullException("canvas");
        }
        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }
        this.surfaceSource = renderContext.getImageCache();
        this.canvasContext = canvasContext;
        this.brushStyleProvider = new BrushConverter(this.surfaceSource, this.canvasContext);
        this.penChanger = new PenStyler(this.brushStyleProvider, this.canvasContext);
        this.canvasDrawer = new DifferenceRenderer(canvas, this.canvasContext, this, this.penChanger);
    }

    /**
     * An empty list adds nothing to the path. Mode 0 starts a new subpath at the first point, and
     * any other mode joins the first point to the current one. For example, three points in mode 0
     * give moveTo p0, lineTo p1, lineTo p2.
     */
    public final void drawPoints(ObjectList<FloatPoint> points, int mode) {
        if (points.size() == 0) {
            return;
        }
        FloatPoint point = points.get_Item(0);
        if (mode == 0) {
            this.canvasContext.moveTo(point.getX(), point.getY());
        } else {
            this.canvasContext.lineTo(point.getX(), point.getY());
        }
        for (int i = 1; i < points.size(); ++i) {
            FloatPoint nextPoint = points.get_Item(i);
            this.canvasContext.lineTo(nextPoint.getX(), nextPoint.getY());
        }
    }

    public final void drawCurve(BezierCurve curve, int mode) {
        // In any mode other than 0, the curve continues from the current point and the curve's own
        // start point is ignored.
        if (mode == 0) {
            this.canvasContext.moveTo(curve.getStartPoint().getX(), curve.getStartPoint().getY());
        }
        this.canvasContext.bezierCurveTo(curve.getControlPoint1().getX(), curve.getControlPoint1().getY(),
                curve.getControlPoint2().getX(), curve.getControlPoint2().getY(), curve.getEndPoint().getX(),
                curve.getEndPoint().getY());
    }

    public final void drawImage(FloatPoint location, RenderState size, byte[] imageData) {
        // The decoded image is used only for its natural size, which becomes the source rectangle.
        // The raw bytes are what get drawn.
        ImageBase image = ImageBytes.readImage(imageData);
        boolean flip = needsFlip(size);
        drawImageData(imageData, location, DrawContext.normalize(image.getSizeF()), size, flip);
    }

    public final void drawImage(FloatPoint location, RenderState size, Stream2 stream) {
        ImageBase image = ImageBytes.readImageStream(stream);
        boolean flip = this.needsFlip(size);
        this.drawImageData(ImageCodec2.toBytes(stream), location, DrawContext.normalize(image.getSizeF()), size, flip);
    }

    public final void drawElement(TextItem element) {
        String text = GlyphsHelper.getGlyphsText(element);
        if (!StringHelper.isEqual(text, StringHelper.EMPTY)) {
            // The font is set first so that both the fill and the stroke below use it. The stroke
            // comes second, so an outline is drawn over the filled glyphs.
            this.drawPath(element.getFont());
            this.drawTextElement(text, element);
            this.drawShapeElement(text, element);
        }
    }

    public final void flush() {
        this.canvasDrawer.render();
    }

    public final void applyClip(Brush2 clip, int fillMode) {
        // The fill rule is computed once, before the callback is created, and the callback
        // captures it.
        int rule = FlagMapper.invertBit(fillMode);
        Matrix2 matrix = this.createTransform(clip);
        // The fill style must be set before the fill runs inside withTransform.
        this.clipTo(clip);
        this.canvasContext.withTransform(matrix, new Action() {
            @Override
            public void invoke() {
                CanvasPainter.this.canvasContext.fillWithRule(rule);
            }
        });
    }

    public final void applyPen(Pen pen) {
        // The pen settings stay on the context after this stroke, so later strokes inherit them
        // until another pen is applied.
        this.penChanger.apply(pen);
        this.canvasContext.stroke();
    }

    public final void applyTransform(Matrix2 transform) {
        this.canvasContext.setTransform(transform);
    }

    public final void begin() {
        this.canvasContext.save();
        // The clip uses whatever path is current, so the path must be built before begin is
        // called. The save here is undone by end.
        this.canvasContext.clip();
    }

    public final void end() {
        this.canvasContext.restore();
    }

    private void drawPath(TextFont font) {
        this.canvasContext.setFont(CssColors.toCssFont(font));
    }

    /**
     * Sets the fill style rather than a clipping region. Text filling reuses it as well.
     */
    private void clipTo(Brush2 brush) {
        this.canvasContext.setFillStyle(this.brushStyleProvider.convertBrush(brush));
    }

    private Matrix2 createTransform(Brush2 brush) {
        // Brush type 1 gets an identity matrix. A Brush3 that has its own transform gets the
        // context transform multiplied by that transform. Every other case returns null.
        if (brush.getType() == 1) {
            return new Matrix2();
        }
        Brush3 textured = Operators.as(brush, Brush3.class);
        if (this.canvasContext.getTransform() != null && textured != null && textured.getTransform() != null) {
            Matrix2 matrix = this.canvasContext.getTransform().createMatrix();
            matrix.multiply(textured.getTransform());
            return matrix;
        }
        return null;
    }

    private void drawTextElement(String text, TextItem element) {
        // Glyphs are filled only when the item has font data. The fill style comes from the item's
        // fill source, and the text is placed at the top-left corner of its bounds.
        if (GlyphsHelper.hasFontData(element)) {
            this.clipTo(element.getFillSource());
            this.canvasContext.fillText(text, element.getBounds().getX(), element.getBounds().getY());
        }
    }

    private void drawShapeElement(String text, TextItem element) {
        // Glyphs are outlined only when the item has advances. Applying the stroke pen replaces
        // any line settings made earlier.
        if (GlyphsHelper.hasAdvances(element)) {
            this.penChanger.apply(element.getStrokeSource());
            this.canvasContext.strokeText(text, element.getBounds().getX(), element.getBounds().getY());
        }
    }

    // The image is drawn mirrored when both the current transform and the target size are vertically inverted.
    private boolean needsFlip(RenderState size) {
        return this.canvasContext.getTransform() != null && this.canvasContext.getTransform().getHeight() < 0.0f
                && size.getHeight() < 0.0f;
    }

    private void drawImageData(byte[] imageData, FloatPoint location, RenderState sourceSize, RenderState targetSize,
            boolean flip) {
        // The y axis is scaled by -1 before drawing and again after. Applying -1 twice puts the
        // transform back. The target height is negated in a local copy, so the caller's object is
        // not modified. For example, a height of -20 is drawn as 20.
        float targetHeight = targetSize.getHeight();
        if (flip) {
            targetHeight = targetHeight * -1.0f;
            this.canvasContext.scale(1.0f, -1.0f);
        }
        // The source rectangle always starts at 0,0 and spans the whole image, so the full image
        // is stretched into the target box at the given location.
        this.canvasContext.drawImage(this.surfaceSource.toImageReference(imageData), 0.0f, 0.0f, sourceSize.getWidth(),
                sourceSize.getHeight(), location.getX(), location.getY(), targetSize.getWidth(), targetHeight);
        if (flip) {
            this.canvasContext.scale(1.0f, -1.0f);
        }
    }
}
