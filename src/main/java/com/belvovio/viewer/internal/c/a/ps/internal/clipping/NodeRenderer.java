/*
 * Walks a document node tree as a visitor and draws each node onto a GraphicsContext. Glyph runs
 * become filled and/or outlined text, paths are filled and then stroked over the geometry gathered
 * by a RegionPathBuilder, and images are either drawn through a parallelogram or blended pixel by
 * pixel into an attached bitmap. Canvas, glyph and path nodes push their transform and clip onto
 * two stacks on entry and pop them on exit, so nested nodes work inside their parent's drawing
 * state. A linked chain of State objects carries pen and brush down nested paths, and a child
 * falls back to its parent's values. The visit methods dereference the graphics field, which only
 * render (called directly or through the two scaling methods) sets.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.clipping;

import com.belvovio.viewer.internal.ext.lib.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.lib.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ext.lib.ps.internal.measure.UnitConverter;
import com.belvovio.viewer.internal.ext.lib.ps.internal.model.ApsPen;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.ext.lib.ps.internal.model.SolidColorBrush;
import com.belvovio.viewer.internal.ext.lib.ps.internal.convert.BrushConverter;
import com.belvovio.viewer.internal.ext.lib.ps.internal.convert.FontCache;
import com.belvovio.viewer.internal.ext.lib.ps.internal.convert.FontConverter;
import com.belvovio.viewer.internal.ext.lib.ps.internal.convert.MatrixConverter;
import com.belvovio.viewer.internal.ext.lib.ps.internal.convert.PenConverter;
import com.belvovio.viewer.internal.ext.lib.ps.internal.mapping.RectTransform;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.ArcSegmentNode;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.CanvasNode;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.DocumentNode;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.GlyphsNode;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.ImageNode;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.NodeUtils;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.NodeVisitor;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.SegmentNode;
import com.belvovio.viewer.internal.ext.lib.ps.internal.nodes.VisualNode;
import com.belvovio.viewer.internal.ext.lib.ps.internal.setup.GraphicsSetup;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.ext.lib.ps.internal.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing.Font;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing.RectangleF;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing.Region;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing.SizeF;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing.StringFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.ext.lib.ps.internal.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.ext.lib.ps.internal.imaging.ImageAttributes;
import com.belvovio.viewer.internal.ext.lib.ps.io.memory.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.ext.lib.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.BitmapConverter;

public class NodeRenderer extends NodeVisitor {
    /**
     * Innermost open path's pen and brush, linked to the enclosing path's State; null outside any
     * path.
     */
    private State state;
    /**
     * Target for raster-op blending; while it is null, blendRaster returns at once and images with
     * those raster ops draw nothing.
     */
    private Bitmap2 bitmap;

    public void setBitmap(Bitmap2 value) {
        bitmap = value;
    }

    /**
     * Shared by every glyph call; visitGlyphs copies it before changing flags or alignment for
     * inverted text, so this instance only ever carries the flag set in the static block.
     */
    private final static StringFormat defaultParams = new StringFormat(StringFormat.getGenericTypographic());

    static {
        defaultParams.setFormatFlags(defaultParams.getFormatFlags() | 0x800);
    }

    /**
     * Collects the geometry of the current path between enterPath and exitPath, so that exitPath
     * can fill and stroke it as one region.
     */
    private final RegionPathBuilder stateRecorder = new RegionPathBuilder();
    /**
     * savedTransform and savedClip hold snapshots pushed by pushState and popped in reverse order
     * by popState for the same node.
     */
    private final ObjectStack savedTransform = new ObjectStack();
    private final ObjectStack savedClip = new ObjectStack();
    private GraphicsContext graphics;
    /**
     * Font cache created for each render call and disposed at its end; FontConverter.toFont draws
     * fonts from it.
     */
    private FontCache scratch;

    /**
     * Keeps the first four elements (scale and shear) of the current matrix, converts its
     * translation through convertUnits, then translates by (baseX, baseY) converted the same way,
     * so both offsets are in the same units.
     */
    private static TransformMatrix createTransform(GraphicsContext graphics, float baseX, float baseY) {
        // Extract translation from current transform
        TransformMatrix current = graphics.getCurrentTransform();
        PointF2 basePoint = convertUnits(new PointF2(current.getTranslateX(), current.getTranslateY()), graphics);

        // Keep scale and shear of the current transform, with the translation converted to graphics units
        float[] shear = current.getElements();
        TransformMatrix normalized = new TransformMatrix(shear[0], shear[1], shear[2], shear[3], basePoint.getX(), basePoint.getY());

        // Translate to desired position in graphics units
        PointF2 desiredPoint = convertUnits(new PointF2(baseX, baseY), graphics);
        normalized.translate(desiredPoint.getX(), desiredPoint.getY(), 0);

        return normalized;
    }

    /**
     * Converts the point in place according to the page unit code and then multiplies both axes by
     * the page scale into a new point. Codes 0 and 3 leave coordinates unchanged, and codes
     * outside 0 to 6 throw. For example, with code 0 and page scale 2, (3, 4) becomes (6, 8). Code
     * 1 uses a fixed 100 instead of the device DPI when both DPIs are at least 300.
     */
    private static PointF2 convertUnits(PointF2 point, GraphicsContext graphics) {
        switch (graphics.getPageUnit()) {
            case 0:
            case 3:
                break;

            case 1:
                if (graphics.getDpiX() >= 300.0F && graphics.getDpiY() >= 300.0F) {
                    point.setX((float) UnitConverter.scaleByDpi(point.getX(), 100.0));
                    point.setY((float) UnitConverter.scaleByDpi(point.getY(), 100.0));
                } else {
                    point.setX((float) UnitConverter.scaleByDpi(point.getX(), graphics.getDpiX()));
                    point.setY((float) UnitConverter.scaleByDpi(point.getY(), graphics.getDpiY()));
                }

                break;

            case 2:
                point.setX((float) UnitConverter.scaleByDpi(point.getX(), graphics.getDpiX()));
                point.setY((float) UnitConverter.scaleByDpi(point.getY(), graphics.getDpiY()));
                break;

            case 4:
                point.setX((float) UnitConverter.fromInches(point.getX()));
                point.setY((float) UnitConverter.fromInches(point.getY()));
                break;

            case 5:
                point.setX((float) UnitConverter.scaleByDpi(point.getX(), 300.0));
                point.setY((float) UnitConverter.scaleByDpi(point.getY(), 300.0));
                break;

            case 6:
                point.setX((float) UnitConverter.fromMillimeters(point.getX()));
                point.setY((float) UnitConverter.fromMillimeters(point.getY()));
                break;

            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new PointF2(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
    }

    /**
     * Divides by the factor that convertUnits applies to (1, 1), which works because each unit
     * case scales each axis linearly. For example, if (1, 1) maps to (2, 2), then (10, 6) becomes
     * (5, 3). A zero page scale gives infinite or NaN components under float division.
     */
    private static PointF2 convertUnitsInverse(PointF2 point, GraphicsContext graphics) {
        PointF2 p = convertUnits(new PointF2(1.0F, 1.0F), graphics);
        return new PointF2(point.getX() / p.getX(), point.getY() / p.getY());
    }

    public void render(DocumentNode node, GraphicsContext graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // During traversal the page unit is set to 3 and the scale to 1, which makes convertUnits
        // return points unchanged. The caller's values are restored afterwards.
        int realPageUnit = graphics.getPageUnit();
        graphics.setPageUnit(3);

        float realPageScale = graphics.getPageScale();
        graphics.setPageScale(1.0F);

        this.graphics = graphics;
        scratch = new FontCache();

        // The finally block disposes the font cache even when a visit throws.
        try {
            node.accept(this);
        } finally {
            scratch.dispose();
        }

        graphics.setPageScale(realPageScale);
        graphics.setPageUnit(realPageUnit);
    }

    /**
     * Renders under a transform placed at the base point and scaled uniformly, then converts the
     * given size back into the caller's page units and multiplies it by scale. For example, with
     * code 0, page scale 1 and scale 2, a 100x50 size returns 200x100.
     */
    public SizeF getScaledSize(DocumentNode node, SizeF size, GraphicsContext graphics, float baseX, float baseY, float scale) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (scale <= 0.0F) {
            throw new ArgumentOutOfRangeException("scale");
        }

        // Create transform with our scale and get previous transform
        TransformMatrix scaledTransform = createTransform(graphics, baseX, baseY);
        scaledTransform.scale(scale, scale, 0);
        TransformMatrix previous = graphics.getCurrentTransform();

        // Render node with the transform applied and restore it after that
        graphics.setCurrentTransform(scaledTransform);
        render(node, graphics);
        graphics.setCurrentTransform(previous);

        // This runs after render has restored the caller's page unit, so the inverse conversion
        // uses the caller's units.
        PointF2 ret = convertUnitsInverse(size.getPoint(), graphics);
        return new SizeF(ret.getX() * scale, ret.getY() * scale);
    }

    /**
     * Chooses the largest uniform scale at which nodeSize fits in the converted width and height,
     * renders with it and returns it. For example, a 200x100 box and a 400x100 node give min(0.5,
     * 1) = 0.5.
     */
    public float computeFitScale(DocumentNode node, SizeF nodeSize, GraphicsContext graphics, float baseX, float baseY,
                                        float width, float height) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (width <= 0.0F) {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0.0F) {
            throw new ArgumentOutOfRangeException("height");
        }

        // Create transform with best fit scale and get previous transform
        TransformMatrix scaledTransform = createTransform(graphics, baseX, baseY);
        PointF2 converted = convertUnits(new PointF2(width, height), graphics);
        // Float division by a zero node dimension gives infinity, so min then takes the other
        // ratio.
        float fitScale = MathUtils.min(converted.getX() / nodeSize.getWidth(), converted.getY() / nodeSize.getHeight());
        scaledTransform.scale(fitScale, fitScale, 0);
        TransformMatrix previous = graphics.getCurrentTransform();

        // Render node with the transform applied and restore transform after that
        graphics.setCurrentTransform(scaledTransform);
        render(node, graphics);
        graphics.setCurrentTransform(previous);
        return fitScale;
    }

    @Override
    public void visitGlyphs(GlyphsNode node) {
        // Skip glyphs with a font size below 0.1
        if (node.getStyle().getScale() < 0.1F) {
            return;
        }

        // Pushed before any drawing so the text sits under the node's transform and clip; popState
        // at the end undoes it.
        pushState(node);

        GraphicsSetup.prepare(graphics);
        PointF2 anchor = new PointF2(node.getOffsetX(), node.getOffsetY());
        // A fill is drawn only for a non-null brush that either has a non-zero type or, as a
        // type-0 brush treated as SolidColorBrush, has a color different from Color2.Empty.
        if (node.getBrush() != null &&
                (node.getBrush().getType() != 0 ||
                        Color2.areNotEqual(((SolidColorBrush) node.getBrush()).getColor(), Color2.Empty))) {
            TransformablePaint paint = BrushConverter.toPaint(node.getBrush());
            try {
                Font font = FontConverter.toFont(node.getStyle(), scratch);
                try {
                    StringFormat ctx = defaultParams;
                    // Inverted text gets its own copy with flag 1 added and a mirrored alignment:
                    // abs(a - 2) maps 0 to 2 and 2 to 0, and leaves 1 as 1.
                    if (node.isInverted()) {
                        ctx = (StringFormat) ctx.copy();
                        ctx.setFormatFlags(ctx.getFormatFlags() | 1);
                        ctx.setAlignment(Math.abs(ctx.getAlignment() - 2));
                    }

                    graphics.drawString(node.getText(), font, paint, anchor, ctx);
                } finally {
                    font.dispose();
                }
            } finally {
                if (paint != null) {
                    paint.dispose();
                }
            }
        }

        // The outline uses the same brush test on the stroke's brush. It builds a text path at the
        // style's scale with the unmodified default format, even for inverted text.
        if (node.getStroke() != null && node.getStroke().getBrush() != null &&
                (node.getStroke().getBrush().getType() != 0 ||
                        Color2.areNotEqual(((SolidColorBrush) node.getStroke().getBrush()).getColor(), Color2.Empty))) {
            GraphicsPath textPath = new GraphicsPath();
            // The font is disposed right after its family and style are copied into the path.
            Font font = FontConverter.toFont(node.getStyle(), scratch);
            try {
                textPath.addString(node.getText(), font.getFontFamily(), font.getStyle(), node.getStyle().getScale(), anchor, defaultParams);
            } finally {
                font.dispose();
            }

            // The pen is built against the current transform, which already includes this node's
            // matrix from pushState.
            Pen pen = PenConverter.toPen(node.getStroke(), graphics.getCurrentTransform());
            try {
                graphics.drawPath(pen, textPath);
            } finally {
                pen.dispose();
            }
        }

        popState(node);
    }

    @Override
    public void enterCanvas(CanvasNode node) {
        pushState(node);
    }

    @Override
    public void exitCanvas(CanvasNode node) {
        popState(node);
    }

    @Override
    public void enterPath(Path2 node) {
        // The recorder starts before pushState here, while exitPath ends it before drawing and
        // pops the state after both draws.
        stateRecorder.beginNode(node);
        pushState(node);

        // A nested path inherits any pen or brush it leaves null from the enclosing path. An
        // outermost path keeps its own values, even null ones.
        if (state != null) {
            State s = new State();
            s.setPen(node.getPen() == null ? state.getPen() : node.getPen());
            s.setBrush(node.getBrush() == null ? state.getBrush() : node.getBrush());
            s.setParent(state);

            state = s;
        } else {
            state = new State();
            state.setParent(null);
            state.setBrush(node.getBrush());
            state.setPen(node.getPen());
        }
    }

    @Override
    public void exitPath(Path2 node) {
        stateRecorder.endNode(node);

        ApsPen pen = state.getPen();
        Brush2 brush = state.getBrush();

        // The fill is drawn before the stroke so the outline lies on top of it.
        if (brush != null) {
            TransformablePaint paint = BrushConverter.toPaint(brush);
            try {
                graphics.fillPath(paint, stateRecorder.getRegion());
            } finally {
                paint.dispose();
            }
        }

        if (pen != null) {
            Pen devicePen = PenConverter.toPen(pen, graphics.getCurrentTransform());
            try {
                graphics.drawPath(devicePen, stateRecorder.getRegion());
            } catch (java.lang.OutOfMemoryError ignored) {
                // the outline is skipped when drawing it runs out of memory
            } finally {
                devicePen.dispose();
            }
        }

        popState(node);
        // Returns to the enclosing path's State. This relies on enterPath having pushed a State
        // for the same node.
        state = state.getParent();
    }

    @Override
    public void beginNode(ClosedShape node) {
        // Closed shapes and segments inside a path feed their geometry to the recorder so exitPath
        // can draw them as part of that path.
        stateRecorder.beginNode(node);
    }

    @Override
    public void endNode(ClosedShape node) {
        stateRecorder.endNode(node);
    }

    @Override
    public void beginNode(SegmentNode node) {
        stateRecorder.beginNode(node);
    }

    @Override
    public void beginNode(ArcSegmentNode node) {
        stateRecorder.beginNode(node);
    }

    @Override
    public void visitImage(ImageNode node) {
        // Any Throwable, including errors, leads to one retry with the fallback node; a failure in
        // the fallback propagates.
        try {
            drawImage(node);
        } catch (Throwable e) {
            drawImage(ImageNode.toFallback(node));
        }
    }

    private void drawImage(ImageNode node) {
        // ImageBase.load is tried first. On an Exception the stream is rewound to 0, because the
        // first attempt may have consumed bytes, and BitmapConverter decodes it instead. The
        // stream is closed either way.
        ByteArrayStream ms = new ByteArrayStream(node.getData());
        ImageBase im;
        try {
            im = ImageBase.load(ms);
        } catch (Exception e) {
            ms.setPosition(0L);
            im = BitmapConverter.loadBitmap(ms);
        } finally {
            ms.close();
        }

        try {
            RectTransform pairOperands = node.getOperands();
            // One-element array handed to getFrameBounds; its first element is later passed to
            // drawImageParallelogram.
            int[] t = {2};
            RectangleF quad = im.getFrameBounds(t);

            RectangleF rc = node.getBounds();

            // SRCPAINT, SRCAND and SRCINVERT are blended into the target bitmap pixel by pixel
            if (node.getRasterOp() == 15597702 ||
                node.getRasterOp() == 8913094 ||
                node.getRasterOp() == 6684742) {
                // Blending writes bitmap pixels directly and bypasses the graphics transform, so
                // the bounds are first mapped to device pixels by toDeviceRect.
                blendRaster(im, toDeviceRect(rc), node.getRasterOp());
            } else {
                ImageAttributes p = new ImageAttributes();
                try {
                    if (node.getColors() != null) {
                        p.setColors(node.getColors().getFirst().getValue(), node.getColors().getSecond().getValue());
                    }

                    // The top-left, top-right and bottom-left corners of the bounds define the
                    // target parallelogram. For example, bounds (10, 20, 30, 40) give (10,20),
                    // (40,20) and (10,60).
                    PointF2[] pf = {rc.getLocation(),
                                    new PointF2(rc.getX() + rc.getWidth(), rc.getY()),
                                    new PointF2(rc.getX(), rc.getY() + rc.getHeight())};

                    // The source rectangle is remapped through the operands only when they are not
                    // the identity.
                    if (!RectTransform.isIdentity(pairOperands)) {
                        quad = pairOperands.transform(quad);
                    }

                    graphics.drawImageParallelogram(im, pf, quad, t[0], p);
                } finally {
                    p.dispose();
                }
            }
        } finally {
            im.dispose();
        }
    }

    /**
     * Normalizes a flipped rectangle, leaves when it lies wholly off the bitmap, resamples the
     * source if its size differs, then combines source and target pixel by pixel over the overlap
     * with the bitmap.
     */
    private void blendRaster(ImageBase im, RectangleF rc, int rasterOp) {
        if (bitmap == null) {
            return;
        }

        // A negative extent is turned positive by moving the origin. For example, x = 50 and width
        // = -20 become x = 30 and width = 20.
        if (rc.getWidth() < 0.0F) {
            rc.setX(rc.getX() + rc.getWidth());
            rc.setWidth(-rc.getWidth());
        }

        if (rc.getHeight() < 0.0F) {
            rc.setY(rc.getY() + rc.getHeight());
            rc.setHeight(-rc.getHeight());
        }

        if (rc.getX() > bitmap.getWidth() || rc.getY() > bitmap.getHeight()) {
            return;
        }

        if (rc.getRight() < 0.0F || rc.getBottom() < 0.0F) {
            return;
        }

        Bitmap2 srcImage = null;
        // A same-sized Bitmap2 is read directly; any other image is first redrawn at the
        // rectangle's integer size. Only a bitmap created here is disposed at the end.
        if (im.getWidth() != TypeHelper.toInt(rc.getWidth()) ||
            im.getHeight() != TypeHelper.toInt(rc.getHeight())) {
            srcImage = createBitmap(im, TypeHelper.toInt(rc.getWidth()), TypeHelper.toInt(rc.getHeight()));
        } else if (TypeHelper.isInstance(im, Bitmap2.class)) {
            srcImage = (Bitmap2) im;
        } else {
            srcImage = createBitmap(im, TypeHelper.toInt(rc.getWidth()), TypeHelper.toInt(rc.getHeight()));
        }

        // A rectangle starting left of or above the bitmap is clipped: writing starts at 0 and
        // reading skips the hidden part. For example, rc.x = -5 gives x = 0 and srcx = 5.
        int x = TypeHelper.toInt(rc.getX() >= 0.0F ? rc.getX() : 0.0F);
        int offsetX = x;
        int y = TypeHelper.toInt(rc.getY() >= 0.0F ? rc.getY() : 0.0F);

        int srcx = TypeHelper.toInt(rc.getX() > 0.0F ? 0.0F : MathUtils.abs(rc.getX()));
        int srcX_offset = srcx;
        int srcy = TypeHelper.toInt(rc.getY() > 0.0F ? 0.0F : MathUtils.abs(rc.getY()));
        int srcY_offset = srcy;

        // The loop bounds come from the overlap with the bitmap, so writes stay inside the bitmap.
        RectangleF intersectRect = RectangleF.intersect(bitmap.getFrameBounds(new int[]{2}), rc);
        int height = TypeHelper.toInt(intersectRect.getHeight());
        int width = TypeHelper.toInt(intersectRect.getWidth());

        boolean srcCopy = false;
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                ArgbColor srcC = srcImage.getPixel(srcX_offset, srcY_offset);
                ArgbColor t = bitmap.getPixel(x, y);
                ArgbColor newc;
                // Where the target is fully transparent the source pixel is copied opaque
                if ((t.getAlphaChannel() & 0xFF) == 0) {
                    newc = ArgbColor.fromArgbComponents(255, srcC.getRed() & 0xFF, srcC.getGreen() & 0xFF, srcC.getBlue() & 0xFF);
                    srcCopy = true;
                } else {
                    // XOR, AND and OR act on the whole packed ARGB value, alpha included.
                    switch (rasterOp) {
                        case 6684742:
                            newc = ArgbColor.fromArgb(srcC.getArgb() ^ t.getArgb());
                            break;
                        case 8913094:
                            newc = ArgbColor.fromArgb(srcC.getArgb() & t.getArgb());
                            break;
                        case 15597702:
                            newc = ArgbColor.fromArgb(srcC.getArgb() | t.getArgb());
                            break;
                        default:
                            newc = srcC;
                            break;
                    }
                }

                bitmap.setPixel(x, y, newc);
                x++;
                srcX_offset++;
            }

            // The target column and source column are reset at the start of every row.
            x = offsetX;
            srcX_offset = srcx;
            srcY_offset++;
            y++;
        }

        if (srcImage != im) {
            srcImage.dispose();
        }

        // A single warning is issued after the loop, however many pixels were copied.
        if (srcCopy) {
            Assert.warn("In places where there is a transparent background. srcCopy method was used.");
        }
    }

    /**
     * Redraws the source stretched to w x h into a new bitmap with the source's resolution. The
     * returned bitmap belongs to the caller, which must dispose it.
     */
    private static Bitmap2 createBitmap(ImageBase source, int w, int h) {
        Rect2 dstRect = new Rect2(0, 0, w, h);
        Bitmap2 dest = new Bitmap2(w, h);
        dest.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
        GraphicsContext graph = GraphicsContext.wrap(dest);
        try {
            graph.setCompositingMode(1);
            graph.setCompositingQuality(2);
            graph.setInterpolationMode(7);
            graph.setSmoothingMode(2);
            graph.setPixelOffsetMode(2);

            ImageAttributes ctx = new ImageAttributes();
            try {
                ctx.setWrapMode(3);
                graph.drawImage(source, dstRect, 0, 0, source.getWidth(), source.getHeight(), 2, ctx);
            } finally {
                ctx.dispose();
            }
        } finally {
            graph.dispose();
        }

        return dest;
    }

    /**
     * Maps the top-left and bottom-right corners through the current transform and rounds them.
     * For example, a 2x scale turns (1, 1, 3, 4) into corners (2,2) and (8,10), giving rect (2, 2,
     * 6, 8). A flipping transform yields negative extents, which blendRaster normalizes.
     */
    private RectangleF toDeviceRect(RectangleF rc) {
        PointF2[] points = {
                rc.getLocation(),
                new PointF2(rc.getRight(), rc.getBottom())
        };

        graphics.getCurrentTransform().transformPoints(points);

        float x1 = (float) UnitConverter.round(points[0].getX());
        float y1 = (float) UnitConverter.round(points[0].getY());
        float x2 = (float) UnitConverter.round(points[1].getX());
        float y2 = (float) UnitConverter.round(points[1].getY());

        return new RectangleF(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * The transform is saved before the node matrix is combined in, and the clip is then
     * intersected with the node's clip geometry. popState tests the same two NodeUtils conditions,
     * so each push is matched by a pop for the same node.
     */
    private void pushState(VisualNode node) {
        TransformMatrix currentTransform = graphics.getCurrentTransform();
        if (NodeUtils.hasTransform(node)) {
            savedTransform.push(currentTransform.getSnapshot());
            TransformMatrix nodeTransform = MatrixConverter.toMatrix(node.getMatrix());
            try {
                // The converted node matrix is disposed once applied, since applyTransform has
                // already consumed it.
                graphics.applyTransform(nodeTransform, 0);
            } finally {
                nodeTransform.dispose();
            }
        }

        if (NodeUtils.hasClip(node)) {
            savedClip.push(graphics.getClip().deepClone());
            ClippingRenderer clip = new ClippingRenderer();
            node.getClipGeometry().accept(clip);
            graphics.applyClip(clip.getClip(), 1);
        }
    }

    private void popState(VisualNode node) {
        // The clip is restored before the transform, the reverse of the push order.
        if (NodeUtils.hasClip(node)) {
            graphics.restoreClip((Region) savedClip.pop());
        }

        if (NodeUtils.hasTransform(node)) {
            graphics.setCurrentTransform((TransformMatrix) savedTransform.pop());
        }
    }

    /**
     * One link per open path; exitPath moves back to parent, so the chain depth follows path
     * nesting.
     */
    private static class State {
        private ApsPen pen;
        private Brush2 brush;
        private State parent;

        public final ApsPen getPen() {
            return pen;
        }

        public final void setPen(ApsPen value) {
            pen = value;
        }

        public final Brush2 getBrush() {
            return brush;
        }

        public final void setBrush(Brush2 value) {
            brush = value;
        }

        public final State getParent() {
            return parent;
        }

        public final void setParent(State value) {
            parent = value;
        }
    }
}
