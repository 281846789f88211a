/*
 * Draws a tree of visited nodes onto a Canvas2 and, for some images, straight into a target
 * bitmap. The public entry points (measureNodeSize, renderNodeInBounds, renderNode) set the canvas
 * transform and then start the visitor traversal. Text and images are drawn as each node is
 * visited. Group geometry is forwarded to a BitmapRenderer and filled and stroked when the group
 * closes, using the fill and stroke that group inherits from its enclosing groups. Each node with
 * an outline or an effect pushes the canvas transform or clip onto a stack on entry and pops it on
 * exit, so every beginNode must be matched by an endNode.
 */
package com.belvovio.viewer.internal.render3;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.api.imaging.internal.archive.ArchiveException;
import com.belvovio.viewer.internal.core.api.imaging.internal.archive.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontCache;
import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.c.a.i.internal.archive.StyleFactory;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.core.api.imaging.internal.collections.AllocatorFactory;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.ClipRegion;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.RenderState;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.TextFont;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ImageLoader;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.ElementUtils;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.core.api.imaging.internal.paths.PathElement;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.Transform;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.core.api.imaging.internal.style.FontDescriptor;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.core.api.imaging.internal.style.StrokeStyle;
import com.belvovio.viewer.internal.core.api.imaging.internal.style.StyleColor;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Visitor that draws the nodes. The graphics and scratch fields are set by renderNode, so visit
 * methods only work during a renderNode traversal.
 */
public class GraphicsRenderer extends NodeVisitor {
    private static final String graphicsLabel = "graphics";
    /**
     * Top of the linked stack of group frames. It is null outside any group.
     */
    private StateFrame stateStack;
    /**
     * Optional bitmap that the raster-operation branch of drawImage writes pixels into. When it is
     * unset, those images are skipped.
     */
    private Bitmap2 canvas;
    /**
     * Shared text format used for all text. visitText clones it before changing it, so the static
     * instance is never changed after class initialisation.
     */
    private static final StringFormat2 defaultPaint;

    static {
        // The static format starts from the generic typographic format, with the 0x800 bit ORed
        // into its format flags.
        defaultPaint = new StringFormat2(StringFormat2.createGenericTypographic());
        defaultPaint.setFormatFlags(defaultPaint.getFormatFlags() | 0x800);
    }

    /**
     * Collects path geometry from group, break, comment and placeholder visits. visitGroupEnd
     * paints the buffer it builds.
     */
    private final BitmapRenderer nodeTracker = new BitmapRenderer();
    /**
     * Stack of transform copies saved by beginNode for nodes with an outline; endNode restores
     * them.
     */
    private final AllocatorFactory savedMatrix = new AllocatorFactory();
    /**
     * Stack of clip regions saved by beginNode for nodes with an effect; endNode restores them.
     */
    private final AllocatorFactory savedClip = new AllocatorFactory();
    private Canvas2 graphics;
    /**
     * Font cache for the current traversal. It is created at the start of renderNode and disposed
     * when it ends.
     */
    private FontCache scratch;

    public void setCanvas(Bitmap2 value) {
        canvas = value;
    }

    /**
     * Copies the linear part of the canvas transform and converts its translation through
     * convertUnits. It then appends a translation by (left, top), also converted. The offsets
     * therefore use the same units as the existing translation.
     */
    private static Transform buildTransform(Canvas2 paintContext, float left, float top) {
        Transform m = paintContext.getTransformR();
        FloatPoint t = convertUnits(new FloatPoint(m.getDx(), m.getDy()), paintContext);
        float[] f = m.getElements();
        Transform rv = new Transform(f[0], f[1], f[2], f[3], t.getX(), t.getY());
        FloatPoint p = convertUnits(new FloatPoint(left, top), paintContext);
        rv.translate(p.getX(), p.getY(), 0);
        return rv;
    }

    /**
     * Converts a point by the unit mode that canvas.getAlpha reports, then multiplies both axes by
     * canvas.getWidth. Modes 0 and 3 apply no conversion, and an unknown mode throws. This method
     * overwrites pt, so callers pass a fresh FloatPoint.
     */
    private static FloatPoint convertUnits(FloatPoint pt, Canvas2 canvas) {
        switch (canvas.getAlpha()) {
            case 0:

                break;
            case 1:
                // In mode 1, a fixed 100 dpi is used when both canvas scales are at least 300.
                // Otherwise the canvas's own scales are used.
                if (canvas.getScaleX() >= 300 && canvas.getScaleY() >= 300) {
                    pt.setX((float) (UnitConverter.pixelsToPointsAtDpi(pt.getX(), 100)));
                    pt.setY((float) (UnitConverter.pixelsToPointsAtDpi(pt.getY(), 100)));

                } else {
                    pt.setX((float) (UnitConverter.pixelsToPointsAtDpi(pt.getX(), canvas.getScaleX())));
                    pt.setY((float) (UnitConverter.pixelsToPointsAtDpi(pt.getY(), canvas.getScaleY())));

                }
                break;
            case 2:
                pt.setX((float) (UnitConverter.pixelsToPointsAtDpi(pt.getX(), canvas.getScaleX())));
                pt.setY((float) (UnitConverter.pixelsToPointsAtDpi(pt.getY(), canvas.getScaleY())));

                break;
            case 3:

                break;
            case 4:
                pt.setX((float) (UnitConverter.inchesToPoints(pt.getX())));
                pt.setY((float) (UnitConverter.inchesToPoints(pt.getY())));

                break;
            case 5:
                pt.setX((float) (UnitConverter.pixelsToPointsAtDpi(pt.getX(), 300)));
                pt.setY((float) (UnitConverter.pixelsToPointsAtDpi(pt.getY(), 300)));

                break;
            case 6:
                pt.setX((float) (UnitConverter.millimetersToPoints(pt.getX())));
                pt.setY((float) (UnitConverter.millimetersToPoints(pt.getY())));

                break;
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new FloatPoint(pt.getX() * canvas.getWidth(), pt.getY() * canvas.getWidth());
    }

    /**
     * Divides the size by what convertUnits gives for one unit on each axis. For example, if one
     * unit converts to 0.75 on both axes, a size of (30, 60) becomes (40, 80).
     */
    private static FloatPoint unscalePoint(FloatPoint size, Canvas2 paintContext) {
        FloatPoint t = convertUnits(new FloatPoint(1f, 1f), paintContext);
        return new FloatPoint(size.getX() / t.getX(), size.getY() / t.getY());
    }

    /**
     * Runs the traversal from node with graphics as the target. Two canvas settings are saved
     * before the traversal and set again afterwards. The font cache is disposed in finally, so it
     * is released even when a visit throws.
     */
    public void renderNode(Node2 node, Canvas2 graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException(graphicsLabel);
        }
        int su = graphics.getAlpha();

        graphics.setStyle(3);
        float dr = graphics.getWidth();
        graphics.setAlpha(1);
        // The visit methods read graphics and scratch, so both must be set before node.accept is
        // called.
        this.graphics = graphics;
        this.scratch = new FontCache();
        try {
            node.accept(this);
        } finally {
            scratch.dispose();

        }
        graphics.setAlpha(dr);
        graphics.setStyle(su);
    }

    /**
     * Renders aps at offset (left, top) with a uniform scale, then returns boundingBox mapped back
     * from canvas units and multiplied by scale. A scale of zero or less is rejected before
     * anything is drawn.
     */
    public RenderState measureNodeSize(Node2 aps, RenderState boundingBox, Canvas2 graphics, float left, float top, float scale) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException(graphicsLabel);
        }
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        Transform transform = buildTransform(graphics, left, top);
        transform.scale(scale, scale, 0);
        Transform original = graphics.getTransformR();
        graphics.setTransformR(transform);
        renderNode(aps, graphics);
        // Restores the caller's transform, so the scaled transform only applies during this
        // render.
        graphics.setTransformR(original);
        FloatPoint size = unscalePoint((boundingBox).toPoint(), graphics);

        return new RenderState(size.getX() * scale, size.getY() * scale);
    }

    /**
     * Renders aps scaled uniformly so that boundingBox fits inside width × height at (left, top).
     * Both sizes must be positive.
     */
    public void renderNodeInBounds(Node2 aps, RenderState boundingBox, Canvas2 graphics, float left, float top, float width, float height) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException(graphicsLabel);
        }
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        Transform transform = buildTransform(graphics, left, top);
        FloatPoint point = convertUnits(new FloatPoint(width, height), graphics);
        // The smaller of the two axis ratios keeps the aspect ratio. For example, a converted area
        // of (200, 100) and a box of 50 × 50 give min(4, 2) = 2.
        float refScale = MathHelper.Min(point.getX() / boundingBox.getWidth(), point.getY() / boundingBox.getHeight());
        transform.scale(refScale, refScale, 0);
        Transform original = graphics.getTransformR();
        graphics.setTransformR(transform);
        renderNode(aps, graphics);
        graphics.setTransformR(original);
    }

    /**
     * Draws one text item. It returns early, without beginNode or endNode, when the font size is
     * below 0.1 or the text is empty.
     */
    @Override
    public void visitText(TextItem pageNo) {
        String line = pageNo.getText();
        FontDescriptor paint = pageNo.getFont();

        if (paint.getSize() < 0.1f || line.length() == 0) {
            return;
        }
        // The font is created from the traversal's font cache and disposed in finally, after
        // drawing.
        TextFont s = CrossPaintContext.createFont(paint, scratch);

        try {
            StringFormat2 format = defaultPaint;
            if (pageNo.getHighlighted()) {
                // Cloning keeps the shared static format unchanged. The alignment becomes |a − 2|,
                // so 0 becomes 2, 2 becomes 0 and 1 stays 1.
                format = (StringFormat2) format.deepClone();
                format.setFormatFlags(format.getFormatFlags() | 1);
                format.setHorizontalAlignment(MathHelper.Abs(format.getHorizontalAlignment() - 2));
            }
            drawText(pageNo, s, format);
        } finally {
            s.dispose();
        }

        endNode(pageNo);
    }

    /**
     * Computes the text origin and draws the fill and stroke. beginNode is called here, and the
     * matching endNode is called by visitText after the font is disposed.
     */
    private void drawText(TextItem pageNo, TextFont s, StringFormat2 format) {
        beginNode(pageNo);
        FontFamily2 ff = s.getFontFamily();
        // Scales the family ascent from design units to the font's em size. For example, an ascent
        // of 1638 on a 2048 em at size 20 gives 16.
        float num = ff.getAscentOrGlyph(s.getStyleFlags()) * s.getEmSize()
                / ff.getEmSize(s.getStyleFlags());
        // The y origin is the bounds height minus the ascent. With a height of 30 and an ascent of
        // 16, y is 14.
        FloatPoint start = new FloatPoint(pageNo.getLeft(), pageNo.getBounds().getHeight() - num);

        // When both a visible stroke and a visible fill are present, one shared glyph path is
        // built. Only the drawing order changes: clipped text strokes first so the fill lies on
        // top, otherwise the fill is drawn first and stroked over.
        if (hasPaintOrShadow(pageNo)) {
            GraphicsPath gp = new GraphicsPath();
            try {
                gp.addString(pageNo.getText(), ff, s.getStyleFlags(), pageNo.getFont().getSize(), start, format);
                if (pageNo.getClipped()) {
                    drawTextShadow(pageNo, gp);
                    drawTextFill(pageNo, gp);
                } else {
                    drawTextFill(pageNo, gp);
                    drawTextShadow(pageNo, gp);
                }
            } finally {
                gp.dispose();
            }
        } else {
            // Each call gets its own copy of the origin, so neither call sees a point changed by
            // the other.
            drawFillText(pageNo, s, start.copy(), format);
            drawShadowText(pageNo, s, start.copy(), format);
        }
    }

    /**
     * Fills the glyph path with the item's brush. Nothing is drawn when the brush is null, or when
     * it is a type-0 brush whose colour equals the default colour; the cast assumes type-0 brushes
     * are SolidBrush2.
     */
    private void drawTextFill(TextItem pageNo, GraphicsPath gp) {
        Brush2 p = pageNo.getFillSource();
        if (p != null
                && (p.getType() != 0 || StyleColor.isNotEqualColor(((SolidBrush2) p).getColor(), StyleColor.DefaultColor))) {
            TransformablePaint paint = ArchiveException.toPaint(p);
            try {
                graphics.drawTextToImage(paint, gp);
            } finally {
                paint.dispose();
            }
        }
    }

    /**
     * Strokes the glyph path using a pen built from the stroke style and the current canvas
     * transform. The visibility test is the same one used for fills.
     */
    private void drawTextShadow(TextItem shape, GraphicsPath gp) {
        StrokeStyle shadow = shape.getStrokeSource();
        if (shadow != null) {
            Brush2 stroke;
            stroke = shadow.getBrush();
            if (stroke != null && (stroke.getType() != 0
                    || StyleColor.isNotEqualColor(((SolidBrush2) stroke).getColor(), StyleColor.DefaultColor))) {
                // The pen is disposed in finally even if the stroke throws.
                Pen p = StyleFactory.createStyle(shadow, graphics.getTransformR());
                try {
                    graphics.drawImage(p, gp);
                } finally {
                    p.dispose();
                }
            }
        }
    }

    /**
     * Draws the text as glyphs with the item's brush, instead of filling a path. It uses the same
     * visibility test as drawTextFill.
     */
    private void drawFillText(TextItem string, TextFont font2, FloatPoint point1, StringFormat2 format2) {
        String text = string.getText();
        Brush2 p = string.getFillSource();
        if (p != null
                && (p.getType() != 0 || StyleColor.isNotEqualColor(((SolidBrush2) p).getColor(), StyleColor.DefaultColor))) {
            TransformablePaint paint = ArchiveException.toPaint(p);
            try {
                graphics.drawTextXPaint(text, font2, paint, point1, format2);
            } finally {
                paint.dispose();
            }
        }
    }

    /**
     * Builds a separate glyph path from the text at the given origin and strokes it. This is used
     * when drawText did not build a shared path.
     */
    private void drawShadowText(TextItem container, TextFont font5, FloatPoint point4, StringFormat2 format5) {
        StrokeStyle shadow = container.getStrokeSource();
        if (shadow != null) {
            Brush2 stroke;
            stroke = shadow.getBrush();

            if (stroke != null && (stroke.getType() != 0
                    || StyleColor.isNotEqualColor(((SolidBrush2) stroke).getColor(), StyleColor.DefaultColor))) {
                GraphicsPath gp = new GraphicsPath();
                gp.addString(container.getText(), font5.getFontFamily(), font5.getStyleFlags(),
                        container.getFont().getSize(), point4, format5);

                Pen p = StyleFactory.createStyle(shadow, graphics.getTransformR());
                try {
                    graphics.drawImage(p, gp);
                } finally {
                    p.dispose();
                }
            }
        }
    }

    /**
     * Returns true only when both the stroke brush and the fill brush are visible by the same
     * non-default test. If either is missing or default, the result is false.
     */
    private static boolean hasPaintOrShadow(TextItem container2) {
        StrokeStyle hl = container2.getStrokeSource();
        Brush2 f;
        boolean b1 = hl != null && ((f = hl.getBrush()) != null) && (f.getType() != 0
                || StyleColor.isNotEqualColor(((SolidBrush2) f).getColor(), StyleColor.DefaultColor));
        f = container2.getFillSource();
        boolean b2 = f != null
                && (f.getType() != 0 || StyleColor.isNotEqualColor(((SolidBrush2) f).getColor(), StyleColor.DefaultColor));

        return b1 && b2;
    }

    @Override
    public void visitElement(CanvasElement target) {
        beginNode(target);
    }

    @Override
    public void leaveElement(CanvasElement target) {
        endNode(target);
    }

    @Override
    public void visitGroupBegin(PathElement node) {
        // The group is recorded in nodeTracker before the frame is pushed, so its geometry goes
        // into the buffer that visitGroupEnd paints.
        nodeTracker.visitGroupBegin(node);
        beginNode(node);

        // A nested group inherits its parent's stroke and fill wherever its own pen or brush is
        // null. A top-level group takes its own values directly, which may be null.
        if (stateStack != null) {
            StateFrame state = new StateFrame();
            state.setEffect(node.getPen() == null ? stateStack.getEffect() : node.getPen());
            state.setFill(node.getBrush() == null ? stateStack.getFill() : node.getBrush());
            state.setParent(stateStack);
            stateStack = state;
        } else {
            stateStack = new StateFrame();
            stateStack.setParent(null);
            stateStack.setFill(node.getBrush());
            stateStack.setEffect(node.getPen());
        }
    }

    /**
     * Paints the geometry collected for the group, fill first and then stroke, so the outline lies
     * on top. It then calls endNode and pops the frame. This must follow a matching
     * visitGroupBegin, or stateStack is null.
     */
    @Override
    public void visitGroupEnd(PathElement node) {
        nodeTracker.visitGroupEnd(node);
        StrokeStyle effect = stateStack.getEffect();
        Brush2 fill = stateStack.getFill();

        // A null effective fill means nothing in this group or its ancestors set a brush, so no
        // fill is drawn.
        if (fill != null) {
            TransformablePaint s = ArchiveException.toPaint(fill);
            try {
                graphics.drawTextToImage(s, nodeTracker.getBuffer());
            } finally {
                s.dispose();
            }
        }

        if (effect != null) {
            Pen s = StyleFactory.createStyle(effect, graphics.getTransformR());
            try {
                graphics.drawImage(s, nodeTracker.getBuffer());
            } catch (OutOfMemoryError e) {
                // low memory: the stroke is skipped
            } finally {
                s.dispose();
            }
        }

        endNode(node);
        // Popping after endNode restores the enclosing group's stroke and fill for later siblings.
        stateStack = stateStack.getParent();
    }

    /**
     * Figure boundaries are forwarded to nodeTracker so they shape the group buffer; nothing is
     * drawn here.
     */
    @Override
    public void visitBreak(Figure node) {
        nodeTracker.visitBreak(node);
    }

    @Override
    public void leaveBreak(Figure node) {
        nodeTracker.leaveBreak(node);
    }

    @Override
    public void visitComment(PolyLineSegment2 node) {
        nodeTracker.visitComment(node);
    }

    @Override
    public void visitPlaceholder(BezierSegment node) {
        nodeTracker.visitPlaceholder(node);
    }

    /**
     * Draws the image. On any failure other than OutOfMemoryError, it tries once more with a
     * duplicate from RenderCanvas.duplicate. An out-of-memory error, or a second failure,
     * propagates.
     */
    @Override
    public void visitImage(RenderCanvas pd) {
        try {
            drawImage(pd);
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (Throwable e) {
            drawImage(RenderCanvas.duplicate(pd));
        }
    }

    /**
     * Loads the image from the stream and draws it, either by blending pixels into the canvas
     * bitmap or by mapping it onto the canvas through three destination points.
     */
    private void drawImage(RenderCanvas picture) {
        Margins clip = picture.getClip();
        RectF rect = picture.createContext();
        Stream2 stream = picture.getStream();
        // Rewinds the stream, because it may already have been read.
        stream.setPosition(0);
        ImageBase image;
        try {
            image = ImageBase.load(stream);
        } catch (Exception ex) {
            // Before the fallback loaders read the stream, it is rewound again. When a clip is
            // present the image is only converted; otherwise it is resized to the device rectangle
            // the picture covers.
            stream.setPosition(0);

            if (!Margins.isNullOrEmpty(clip)) {
                image = ImageLoader.loadImageConverted(stream);
            } else {
                image = ImageLoader.loadResizedImage(stream, transformRect(rect));
            }
        }
        try {
            // A one-element array passes the unit to getBounds and receives the unit it uses. The
            // result is passed on to the draw call.
            int[] scale = new int[]{2};
            RectF bounds = image.getBounds(scale);
            int unit = scale[0];
            // OR, AND and XOR raster operations are blended into the canvas pixel by pixel
            if (picture.getFlags() == 15597702 || picture.getFlags() == 8913094
                    || picture.getFlags() == 6684742) {
                applyRasterOperation(image, clip, transformRect(rect), picture.getFlags());
            } else {
                ImageSettings attr = new ImageSettings();
                try {
                    if (picture.getColorMap() != null) {
                        attr.setColorRange(picture.getColorMap().getStart().getColor(),
                                picture.getColorMap().getEnd().getColor());
                    }
                    // Three points give the destination upper-left, upper-right and lower-left
                    // corners. The canvas maps the source bounds onto that parallelogram.
                    FloatPoint[] destPoints = new FloatPoint[]{rect.getLocation(),
                            new FloatPoint(rect.getX() + rect.getWidth(), rect.getY()),
                            new FloatPoint(rect.getX(), rect.getY() + rect.getHeight())};
                    if (!Margins.isNullOrEmpty(clip)) {
                        // A non-empty clip shrinks the source bounds, so only the inner part of
                        // the image is drawn.
                        bounds = clip.inset(bounds);
                    }
                    graphics.paintGlyphsShapePaint(image, destPoints, bounds, unit,
                            attr);
                } finally {
                    attr.dispose();
                }
            }
        } finally {
            // The loaded image is disposed on every path, including when drawing throws.
            image.dispose();
        }
    }

    /**
     * Blends image pixels into the canvas bitmap in device pixels. It does nothing when no canvas
     * bitmap is set or when the rectangle lies fully outside it.
     */
    private void applyRasterOperation(ImageBase image, Margins clip, RectF rect, int flags) {
        if (canvas == null) {
            return;
        }
        // transformRect can return a negative size under a flipping transform. Normalising moves
        // the origin, so x = 50 with width −20 becomes x = 30 with width 20.
        if (rect.getWidth() < 0) {
            rect.setX(rect.getX() + rect.getWidth());
            rect.setWidth(-rect.getWidth());
        }
        if (rect.getHeight() < 0) {
            rect.setY(rect.getY() + rect.getHeight());
            rect.setHeight(-rect.getHeight());
        }
        if (rect.getX() > canvas.getWidth() || rect.getY() > canvas.getHeight() || rect.getRight() < 0
                || rect.getBottom() < 0) {
            return;
        }
        ImageBase original = image;
        // The source must be a Bitmap2 of exactly the target size for pixel-by-pixel reading.
        // Otherwise a resized copy is made, and it is disposed once blending is done.
        if (image.getWidth() != TypeHelper.toInt(rect.getWidth())
                || image.getHeight() != TypeHelper.toInt(rect.getHeight())
                || !TypeHelper.isInstance(image, Bitmap2.class)) {
            image = createMaskBitmap(image, clip, TypeHelper.toInt(rect.getWidth()),
                    TypeHelper.toInt(rect.getHeight()));
        }

        Bitmap2 srcBuffer = (Bitmap2) image;
        Bitmap2 destBuffer = canvas;
        boolean saveMode = false;
        // Only the part of the rectangle that overlaps the canvas is visited. The intersection
        // size sets the loop bounds.
        RectF targetWindow = RectF.intersect(destBuffer.getBounds(new int[]{2}), rect);
        int height = TypeHelper.toInt(targetWindow.getHeight());
        int width = TypeHelper.toInt(targetWindow.getWidth());
        // A rectangle starting left of or above the canvas writes from canvas column or row 0 and
        // skips the source pixels that fall outside. For example, x = −10 gives baseX = 0 and
        // safeLeft = 10.
        int baseX = TypeHelper.toInt((rect.getX() >= 0 ? rect.getX() : 0));
        int baseY = TypeHelper.toInt((rect.getY() >= 0 ? rect.getY() : 0));
        int safeLeft = TypeHelper.toInt((rect.getX() >= 0 ? 0 : MathHelper.Abs(rect.getX())));
        int safeTop = TypeHelper.toInt((rect.getY() >= 0 ? 0 : MathHelper.Abs(rect.getY())));

        for (int y = 0, y1 = baseY, y2 = safeTop; y < height; y++, y1++, y2++) {
            for (int x = 0, x1 = baseX, x2 = safeLeft; x < width; x++, x1++, x2++) {
                Color2 srcColor = srcBuffer.getPixel(x2, y2);
                Color2 destColor = destBuffer.getPixel(x1, y1);
                Color2 c;
                // Where the canvas pixel is fully transparent, the source colour is copied with
                // full alpha instead of blended, and a debug note is written once after the loop.
                if ((destColor.getAlpha() & 0xFF) == 0) {
                    c = Color2.fromArgb(0xFF, (srcColor.getRed() & 0xFF), (srcColor.getGreen() & 0xFF),
                            (srcColor.getBlue() & 0xFF));
                    saveMode = true;
                } else {
                    switch (flags) {
                        case 6684742:

                            // RGB bits are XORed. The alpha byte is the source alpha ORed with the
                            // XOR of the two alphas.
                            c = Color2.fromArgb((srcColor.toArgb() & ~0xffffff)
                                    | (srcColor.toArgb() ^ destColor.toArgb()));
                            break;
                        case 8913094:

                            // AND and OR are applied to the whole packed ARGB value, alpha
                            // included.
                            c = Color2.fromArgb(srcColor.toArgb() & destColor.toArgb());
                            break;
                        case 15597702:

                            c = Color2.fromArgb(srcColor.toArgb() | destColor.toArgb());
                            break;
                        default:

                            c = srcColor;
                            break;
                    }
                }

                destBuffer.setPixel(x1, y1, c);
            }
        }
        // Only a bitmap created here is disposed; the caller's image is left for drawImage to
        // dispose.
        if (srcBuffer != original) {
            srcBuffer.dispose();
        }
        if (saveMode) {
            Debug2.writeMessage("In places where there is a transparent background. srcCopy method was used.");
        }
    }

    /**
     * Draws content, optionally inset by the margins, stretched onto a new bitmap of width ×
     * height. It copies the source resolution when both DPI values are positive. The caller owns
     * the returned bitmap.
     */
    private static Bitmap2 createMaskBitmap(ImageBase content, Margins boxModel, int width, int height) {
        IntRect imageBounds = new IntRect(0, 0, width, height);
        Bitmap2 mask = new Bitmap2(width, height);
        if (content.getDpiX() > 0 && content.getDpiY() > 0) {
            mask.setResolution(content.getDpiX(), content.getDpiY());
        }
        // The temporary canvas gets fixed quality settings before drawing and is disposed in
        // finally. The bitmap it wrapped stays valid.
        Canvas2 maskContext = Canvas2.forBitmap(mask);
        try {
            maskContext.setHint(1);
            maskContext.setMode(2);
            maskContext.setQuality(7);
            maskContext.setJoin(2);
            maskContext.setCap(2);
            ImageSettings attr = new ImageSettings();
            try {
                attr.resetSource(3);
                RectF rect = new RectF(0, 0, content.getWidth(), content.getHeight());
                if (!Margins.isNullOrEmpty(boxModel)) {
                    rect = boxModel.inset(rect);
                }
                maskContext.paintPathFloatPaint(content, imageBounds, rect.getX(), rect.getY(),
                        rect.getWidth(), rect.getHeight(), 2, attr);
            } finally {
                attr.dispose();
            }
        } finally {
            maskContext.dispose();
        }
        return mask;
    }

    /**
     * Maps the top-left and bottom-right corners through the current canvas transform and converts
     * them from points to pixels. The width and height are the differences, so a flipping
     * transform gives negative sizes.
     */
    private RectF transformRect(RectF rect) {
        FloatPoint[] p = new FloatPoint[]{rect.getLocation(), new FloatPoint(rect.getRight(), rect.getBottom())};
        graphics.getTransformR().transformPoints(p);
        float left = (float) (UnitConverter.pointsToPixels(p[0].getX()));
        float top = (float) (UnitConverter.pointsToPixels(p[0].getY()));
        float right = (float) (UnitConverter.pointsToPixels(p[1].getX()));
        float bottom = (float) (UnitConverter.pointsToPixels(p[1].getY()));
        return new RectF(left, top, right - left, bottom - top);
    }

    /**
     * Applies a node's outline transform and effect clip, saving the previous state on the shared
     * stacks. The transform is copied before being pushed, so later changes to the canvas
     * transform do not alter the saved one.
     */
    private void beginNode(Decorated node) {
        Transform m = graphics.getTransformR();
        if (ElementUtils.hasOutline(node)) {
            savedMatrix.push(m.copy());
            Transform outline = MatrixUtils.toMatrixR(node.getOutline());
            try {
                graphics.setTransformFlags(outline, 0);

            } finally {
                // The outline transform is a temporary and is disposed once the canvas has used
                // it.
                outline.dispose();
            }
        }

        if (ElementUtils.hasEffect(node)) {
            // The current clip is saved before the effect is rendered through a CachingRenderer
            // and its cached result is applied to the canvas.
            savedClip.push(graphics.getPathState().getClip());
            CachingRenderer vr = new CachingRenderer();
            node.getEffect().accept(vr);
            graphics.drawCanvasFlags(vr.getCache(), 1);

        }
    }

    /**
     * Undoes beginNode in reverse order: clip first, then transform. It relies on the same
     * hasEffect and hasOutline answers as beginNode, so that each pop matches the push made for
     * this node.
     */
    private void endNode(Decorated node) {
        if (ElementUtils.hasEffect(node)) {
            graphics.clipArea((ClipRegion) savedClip.pop());
        }
        if (ElementUtils.hasOutline(node)) {
            graphics.setTransformR((Transform) savedMatrix.pop());
        }
    }

    /**
     * One entry in the group stack. It holds the stroke and fill that are in effect for a group
     * after inheritance, and links to the enclosing group's frame.
     */
    private static class StateFrame {
        private StrokeStyle effect;
        private Brush2 fill;
        private StateFrame parent;

        public final StrokeStyle getEffect() {
            return effect;
        }

        public final void setEffect(StrokeStyle value) {
            effect = value;
        }

        public final Brush2 getFill() {
            return fill;
        }

        public final void setFill(Brush2 value) {
            fill = value;
        }

        public final StateFrame getParent() {
            return parent;
        }

        public final void setParent(StateFrame value) {
            parent = value;
        }
    }
}
