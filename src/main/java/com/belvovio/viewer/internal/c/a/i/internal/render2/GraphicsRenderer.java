/*
 * Renders a node tree onto a Canvas2 by walking it as a NodeVisitor. Text is drawn directly, path
 * geometry is collected in a BitmapRenderer between group start and group end and then filled and
 * stroked, and embedded images are loaded from their streams and drawn into a three-point
 * destination. renderNode switches the canvas to unit 3 with a factor of 1 for the walk and puts
 * both back afterwards. measureSize and measureScale first install a transform built from the
 * current one plus offsets converted to points, then scaled. Each decorated element may push a
 * transform and a clip onto two stacks, which the matching end call pops in reverse order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render2;

import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.brushes.Stroke;
import com.belvovio.viewer.internal.render3.BitmapRenderer;
import com.belvovio.viewer.internal.render3.CachingRenderer;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.collections.ObjectStack;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.devices.DeviceCapsReader;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.drawing.RenderState;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.geometry.Matrix;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.geometry.StringPath;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.ElementUtils;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.styles.BrushFactory;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontCache;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.styles.FontResolver;
import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.c.a.i.internal.archive.StyleFactory;

class GraphicsRenderer extends NodeVisitor {
    /**
     * The canvas of the current walk, replaced on every renderNode call and used by all visit
     * methods during that walk.
     */
    private Canvas2 graphics;

    /**
     * Collects geometry for the current group from visitGroupStart through endGroup; endGroup
     * fills and strokes its buffer.
     */
    private final BitmapRenderer pathBuilder = new BitmapRenderer();
    /**
     * Saved canvas transforms, one for each element with an outline, restored in popState.
     */
    private final ObjectStack transformStack = new ObjectStack();
    /**
     * Saved clip regions, one for each element with an effect, restored in popState.
     */
    private final ObjectStack stateStack = new ObjectStack();

    /**
     * One shared string format for every text draw and every text path, across all instances.
     */
    private static final StringFormat2 defaultPaint = new StringFormat2();
    /**
     * Font cache passed to FontResolver; it is created fresh at the start of each renderNode call,
     * so one walk's resolved fonts are not carried into the next.
     */
    private FontCache context;

    public void renderNode(Node2 node, Canvas2 graphics) {
        if (node == null)
            throw new ArgumentNullException("node");
        if (graphics == null)
            throw new ArgumentNullException("graphics");

        // save the unit and scale, then render with unit 3 at scale 1
        int smoothingMode = graphics.getStyle();
        graphics.setStyle(3);

        // The value read through getWidth is the factor that convertUnits multiplies by; it is
        // written back through setAlpha once the walk is done.
        float composingQuality = graphics.getWidth();
        graphics.setAlpha(1);

        this.graphics = graphics;
        this.graphics.setTextMode(4);
        this.context = new FontCache();
        // The node is disposed even when the walk throws, so a node can be rendered only once.
        try {
            node.accept(this);
        } finally {
            node.dispose();
        }

        // restore graphics params
        graphics.setAlpha(composingQuality);
        graphics.setStyle(smoothingMode);
    }

    /**
     * Renders the node under the canvas transform shifted by dpiX and dpiY (converted to points)
     * and scaled uniformly by scale. It returns the clip's point divided by the per-unit factor
     * and multiplied by scale; for example, point (100,50) with factor 2 and scale 1.5 gives (75,
     * 37.5).
     */
    public RenderState measureSize(Node2 node, RenderState clip, Canvas2 graphics, float dpiX, float dpiY,
                                   float scale) {
        if (node == null)
            throw new ArgumentNullException("aps");
        if (graphics == null)
            throw new ArgumentNullException("graphics");
        if (scale <= 0)
            throw new ArgumentOutOfRangeException("scale");
        // computeTransform runs while the canvas still has the caller's unit, before renderNode
        // switches it to 3.
        Matrix clipTransform = computeTransform(graphics, dpiX, dpiY);
        clipTransform.scale(scale, scale, 0);
        Matrix storedTransform = graphics.getTransformR();
        // The caller's transform is put back after rendering, so measuring leaves it unchanged.
        graphics.setTransformR(clipTransform);
        renderNode(node, graphics);
        graphics.setTransformR(storedTransform);

        // normalizeSize runs after renderNode has restored the caller's unit, so it divides by
        // that unit's factor.
        FloatPoint size = normalizeSize(clip.getPoint(), graphics);
        return new RenderState(size.getX() * scale, size.getY() * scale);
    }

    /**
     * Picks the largest uniform scale at which the clip fits into newWidth by newHeight, renders
     * at that scale from the given offset, and returns the scale.
     */
    public float measureScale(Node2 node, RenderState clip, Canvas2 graphics, float offsetX, float offsetY,
                              float newWidth, float newHeight) {
        if (node == null)
            throw new ArgumentNullException("aps");
        if (graphics == null)
            throw new ArgumentNullException("graphics");
        if (newWidth <= 0)
            throw new ArgumentOutOfRangeException("width");
        if (newHeight <= 0)
            throw new ArgumentOutOfRangeException("height");
        Matrix matrix = computeTransform(graphics, offsetX, offsetY);

        // find the best scaling factor
        FloatPoint b = convertUnits(new FloatPoint(newWidth, newHeight), graphics);
        // For example, a 200 by 100 target (unit 3, factor 1) against a 400 by 100 clip gives
        // min(0.5, 1.0) = 0.5, so the width limits the scale.
        float scale = MathHelper.Min(b.getX() / clip.getWidth(), b.getY() / clip.getHeight());
        matrix.scale(scale, scale, 0);

        Matrix storedTransform = graphics.getTransformR();
        graphics.setTransformR(matrix);
        renderNode(node, graphics);
        graphics.setTransformR(storedTransform);
        return scale;
    }

    /**
     * Draws text in up to two passes chosen by level bits: bit 1 fills the glyphs with the node's
     * brush, and bit 2 builds an outline path of the glyphs and strokes it with a pen made from
     * the stroke source. A brush counts as visible when its alpha is nonzero or its color differs
     * from Color2.Empty.
     */
    @Override
    public void visitText(TextItem node) {
        // Fonts shorter than 0.1 skip both passes and also the state push, so no pop is needed.
        if (node.getFont().getHeight() < 0.1F)
            return;

        pushState(node);
        FloatPoint location = new FloatPoint(node.getLeft(), node.getTop());
        if ((node.getLevel() & 1) == 1 && node.getBrush() != null &&
                (node.getBrush().getAlpha() != 0 ||
                        Color2.isNotEqualColor(
                                ((SolidBrush2) node.getBrush()).getColor(), Color2.Empty))) {
            TransformablePaint brush = BrushFactory.convert(node.getBrush());
            try {
                // The font and the brush are disposed in nested finally blocks, so each is
                // released even if the draw throws.
                TextFont font = FontResolver.resolve(node.getFont(), context);
                try {
                    DeviceCapsReader.configure(graphics);
                    this.graphics.drawTextXPaint(node.getText(), font, brush, location.copy(), defaultPaint);
                } finally {
                    font.dispose();
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        if ((node.getLevel() & 2) == 2 && node.getStrokeSource() != null &&
                node.getStrokeSource().getBrush() != null &&
                (node.getStrokeSource().getBrush().getAlpha() != 0 ||
                        Color2.isNotEqualColor(
                                ((SolidBrush2) node.getStrokeSource().getBrush()).getColor(), Color2.Empty))) {
            // The path takes its size from the node font's height, and only the family and style
            // flags from the resolved font; that font is disposed as soon as the path is built.
            StringPath path = new StringPath();
            TextFont font = FontResolver.resolve(node.getFont(), context);
            try {
                path.addString(node.getText(), font.getFontFamily(), font.getStyleFlags(), node.getFont().getHeight(),
                        location.copy(), defaultPaint);
            } finally {
                font.dispose();
            }
            // The pen is created against the canvas transform current at this point, which
            // includes any outline transform applied by pushState above.
            Pen style = StyleFactory.createStyle(node.getStrokeSource(), graphics.getTransformR());
            try {
                graphics.drawPath(style, path);
            } finally {
                style.dispose();
            }
        }
        // The pop happens in the same method as the push, keeping both stacks balanced for text.
        popState(node);
    }

    /**
     * Only pushes and pops state; the drawing for a path element happens in the other visit calls.
     */
    @Override
    public void visitPath(CanvasElement path) {
        pushState(path);
    }

    @Override
    public void endPath(CanvasElement path) {
        popState(path);
    }

    /**
     * State is pushed first, so endGroup can draw the buffer under this group's transform and clip
     * before popping them.
     */
    @Override
    public void visitGroupStart(GraphicsPath path) {
        pushState(path);
        pathBuilder.visitGroupStart(path);
    }

    /**
     * Fills the collected buffer before stroking it, so the outline lands over the fill; each step
     * is skipped when the group has no brush or no pen.
     */
    @Override
    public void endGroup(GraphicsPath path) {
        pathBuilder.endGroup(path);
        if (path.getBrush() != null) {
            TransformablePaint brush = BrushFactory.convert(path.getBrush());
            try {
                this.graphics.drawTextToImage(brush, pathBuilder.getBuffer());
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        Stroke pen = path.getPen();
        if (pen != null) {
            Pen style = StyleFactory.createStyle(pen, graphics.getTransformR());
            try {
                this.graphics.drawPath(style, pathBuilder.getBuffer());
            } finally {
                style.dispose();
            }
        }
        // The pop comes last, so both draws use the group's transform and clip.
        popState(path);
    }

    /**
     * Figure boundaries and segments only feed pathBuilder; nothing is drawn until endGroup.
     */
    @Override
    public void visitPen(Figure path) {
        pathBuilder.visitPen(path);
    }

    @Override
    public void endPen(Figure path) {
        pathBuilder.endPen(path);
    }

    @Override
    public void visitPolyline(PolyLineSegment2 node) {
        pathBuilder.visitPolyline(node);
    }

    @Override
    public void visitBezier(BezierSegment node) {
        pathBuilder.visitBezier(node);
    }

    /**
     * If drawing throws a RuntimeException, the draw is tried once more with a duplicate of the
     * bitmap; a failure in that second attempt propagates to the caller.
     */
    @Override
    public void visitImage(RenderCanvas bitmap) {
        try {
            drawImage(bitmap);
        } catch (RuntimeException e) {
            drawImage(RenderCanvas.duplicate(bitmap));
        }
    }

    /**
     * Rebuilds the canvas transform with its linear part unchanged and its offsets converted to
     * points, then adds the given offsets, also converted. With unit 3, factor 1 and an identity
     * linear part, offsets (10,20) and struts (5,5) give a translation of (15,25).
     */
    private static Matrix computeTransform(Canvas2 graphics, float xStrut, float yStrut) {
        Matrix matrix = graphics.getTransformR();
        FloatPoint offset =
                convertUnits(new FloatPoint(matrix.getOffsetX(), matrix.getOffsetY()), graphics);
        float[] m = matrix.getElements();
        matrix = new Matrix(m[0], m[1], m[2], m[3], offset.getX(), offset.getY());
        FloatPoint strut = convertUnits(new FloatPoint(xStrut, yStrut), graphics);
        matrix.translate(strut.getX(), strut.getY(), 0);
        return matrix;
    }

    /**
     * Converts a point from the canvas unit to points, then multiplies both coordinates by
     * getWidth; for example, unit 3 with factor 2 turns (10,20) into (20,40). The conversion
     * writes into value itself, so callers pass a fresh point. Unit 1 uses 100 dpi when both
     * scales are at least 300 and the canvas scales otherwise, unit 2 always uses the canvas
     * scales, and unit 5 uses 300 dpi.
     */
    private static FloatPoint convertUnits(FloatPoint value, Canvas2 graphics) {
        switch (graphics.getStyle()) {
            case 4:
                value.setX((float) UnitConverter.inchesToPoints(value.getX()));
                value.setY((float) UnitConverter.inchesToPoints(value.getY()));
                break;
            case 3:
            case 0:
                // these units need no conversion
                break;
            case 2:
                value.setX((float) UnitConverter.pixelsToPointsAtDpi(value.getX(), graphics.getScaleX()));
                value.setY((float) UnitConverter.pixelsToPointsAtDpi(value.getY(), graphics.getScaleY()));
                break;
            case 5:
                value.setX((float) UnitConverter.pixelsToPointsAtDpi(value.getX(), 300));
                value.setY((float) UnitConverter.pixelsToPointsAtDpi(value.getY(), 300));
                break;
            case 1: {
                if (graphics.getScaleX() >= 300 && graphics.getScaleY() >= 300) {
                    value.setX((float) UnitConverter.pixelsToPointsAtDpi(value.getX(), 100));
                    value.setY((float) UnitConverter.pixelsToPointsAtDpi(value.getY(), 100));
                } else {
                    value.setX((float) UnitConverter.pixelsToPointsAtDpi(value.getX(), graphics.getScaleX()));
                    value.setY((float) UnitConverter.pixelsToPointsAtDpi(value.getY(), graphics.getScaleY()));
                }
            }
            break;
            case 6:
                value.setX((float) UnitConverter.millimetersToPoints(value.getX()));
                value.setY((float) UnitConverter.millimetersToPoints(value.getY()));
                break;
            // Any other unit value throws, which also aborts measureSize and measureScale.
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }
        return new FloatPoint(value.getX() * graphics.getWidth(), value.getY() * graphics.getWidth());
    }

    /**
     * Divides a size by the converted factor for one unit, which maps a converted size back to the
     * canvas unit; if (1,1) converts to (2,4), the size (100,100) becomes (50,25).
     */
    private static FloatPoint normalizeSize(FloatPoint size, Canvas2 graphics) {
        FloatPoint adjustment = convertUnits(new FloatPoint(1, 1), graphics);
        return new FloatPoint(size.getX() / adjustment.getX(), size.getY() / adjustment.getY());
    }

    /**
     * Loads the image from the element's stream, sets a color range when a color map is present,
     * trims the source bounds by the clip margins, and draws the image into the parallelogram
     * given by the element's area.
     */
    private void drawImage(RenderCanvas bitmap) {
        // Rewinding makes the load start from the beginning even if the stream has been read
        // before.
        bitmap.getStream().setPosition(0);
        ImageBase img = ImageBase.load(bitmap.getStream());
        try {
            Margins bitmapClipping = bitmap.getClip();
            ImageSettings parameters = null;
            ColorRange colorMap = bitmap.getColorMap();
            if (colorMap != null) {
                parameters = new ImageSettings();
                parameters.setColorRange(colorMap.getLowColor().toNative(), colorMap.getHighColor().toNative());
            }

            // The page goes to getBounds in a one-slot array, and the page drawn is whatever that
            // slot holds after the call.
            int[] pages = new int[] { 2 };

            RectF clip = img.getBounds(pages);

            int page = pages[0];

            RectF imageRect = bitmap.getArea();
            // Three corners (upper-left, upper-right, lower-left) define the destination, and the
            // fourth is implied; the area (10,20,100,50) gives (10,20), (110,20) and (10,70).
            FloatPoint[] imageRectTransform = new FloatPoint[] { imageRect.getLocation(),
                    new FloatPoint(imageRect.getX() + imageRect.getWidth(), imageRect.getY()),
                    new FloatPoint(imageRect.getX(), imageRect.getY() + imageRect.getHeight()) };

            // Clip margins adjust the source bounds only when they are present and non-empty.
            if (!Margins.isNullOrEmpty(bitmapClipping)) {
                bitmapClipping.render(clip).inset(clip);
            }

            graphics.paintGlyphsShapePaint(img, imageRectTransform, clip.getPadded(), page, parameters);
        } finally {
            if (img != null) {
                img.dispose();
            }
        }
    }

    /**
     * When the item has an outline, saves a copy of the transform and applies the outline
     * transform. When it has an effect, saves the current clip and sets the clip from the rendered
     * effect. popState checks the same two conditions, so each push has a matching pop.
     */
    private void pushState(Decorated item) {
        if (ElementUtils.hasOutline(item)) {
            // A copy is saved so that later changes to the canvas transform do not alter the saved
            // one.
            this.transformStack.push(this.graphics.getTransformR().copy());

            Matrix transform = MatrixUtils.toMatrixR(item.getOutline());
            try {
                this.graphics.setTransformFlags(transform, 0);
            } finally {
                transform.dispose();
            }
        }

        if (ElementUtils.hasEffect(item)) {
            this.stateStack.push(this.graphics.getPathState().getClip());

            CachingRenderer renderer = new CachingRenderer();
            item.getEffect().accept(renderer);
            this.graphics.setPathFlags(renderer.getCache(), 1);
        }
    }

    /**
     * Undoes pushState in reverse order, clip before transform, so nested elements unwind last-in,
     * first-out.
     */
    private void popState(Decorated item) {
        if (ElementUtils.hasEffect(item)) {

            this.graphics.clipArea(
                    (com.belvovio.viewer.internal.bundled.graphics.imaging.internal.drawing.GraphicsPath) this.stateStack.pop());
        }

        if (ElementUtils.hasOutline(item)) {
            this.graphics.setTransformR((Matrix) this.transformStack.pop());
        }
    }
}
