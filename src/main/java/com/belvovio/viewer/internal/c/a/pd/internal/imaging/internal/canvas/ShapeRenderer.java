/*
 * Walks a content tree as a visitor and paints its text, paths and raster images onto a renderer,
 * or composites some images straight into a bitmap. renderNode is the entry point: it sets pixel
 * units at scale 1 for the walk and keeps a per-call font cache. measureScaled and fitScale wrap
 * renderNode with a transform built from the current one, an offset and a scale. Each styled node
 * pushes its transform and clip onto two stacks before its content and pops them afterwards, so
 * every visit must be matched by its leave. Path geometry is collected by a CanvasPainter and
 * filled and stroked when the path is left, using a chain of RenderState frames.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paint.ClipRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paint.Paint;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paint.PaintColor;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paint.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering3.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.TransformBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ImageDataCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes2.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.StateStack;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.setup.RenderDefaults;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.RasterImageUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Renders a {@link ContentNode} tree onto a {@link Renderer}.
 */
public class ShapeRenderer extends GraphicsVisitor {

    /**
     * Accumulates the geometry of the path being visited from figure and segment visits; its
     * getCanvas result is what leave(GraphicsPath2) fills and strokes.
     */
    private final CanvasPainter stateTracker = new CanvasPainter();

    /**
     * Shared by every instance and every text element, so code that needs a different flag or
     * alignment must deep-clone it first, as the locked-text branch does.
     */
    private static final StringFormat2 defaultPen = new StringFormat2(StringFormat2.getGenericTypographic());

    /**
     * Saved transforms and clip regions, pushed by applyPreState and popped in reverse by
     * applyPostState; nesting of visits keeps them last-in, first-out.
     */
    private final StateStack savedMatrix = new StateStack();
    private final StateStack savedClip = new StateStack();

    /**
     * Target bitmap for drawRegion; while it is null, images with the three compositing flag
     * values are skipped entirely.
     */
    private Bitmap2 canvas;
    /**
     * Set by renderNode; every visit method uses it, so they only work during a renderNode call.
     */
    private Renderer graphics;
    /**
     * Font cache created for each renderNode call, handed to FontResolver and disposed when the
     * walk ends.
     */
    private ImageDataCache tempBuffer;
    /**
     * Innermost path frame; null outside any GraphicsPath2, which is how visit(GraphicsPath2)
     * tells a top-level path from a nested one.
     */
    private RenderState state;

    static {
        // Adds flag 0x0800 once, at class load, to the shared format.
        defaultPen.setFormatFlags(defaultPen.getFormatFlags() | 0x0800);
    }

    public void setCanvas(Bitmap2 value) {
        canvas = value;
    }

    /**
     * Keeps the linear part of the current transform, converts its offset from the renderer's page
     * units into pixels, then translates by (x, y) after the same conversion, so callers can pass
     * positions in page units.
     */
    private static Matrix2 createTransform(Renderer g, float x, float y) {
        Matrix2 current = g.getTransform();

        FloatPoint p = convertToPixels(new FloatPoint(current.getOffsetX(), current.getOffsetY()), g);
        float[] elements = current.getElements();
        Matrix2 result = new Matrix2(
                elements[0], elements[1], elements[2], elements[3], p.getX(), p.getY());

        FloatPoint dxy = convertToPixels(new FloatPoint(x, y), g);
        result.translate(dxy.getX(), dxy.getY(), 0);

        return result;
    }

    /**
     * Maps a point in the renderer's page unit to pixels, then multiplies by page scale. Units 0
     * and 3 need no conversion. For the other known units, the given point is overwritten in place
     * before the result is built. Example: unit 3 with page scale 2 turns (10, 5) into (20, 10).
     */
    private static FloatPoint convertToPixels(FloatPoint point, Renderer graphics) {
        switch (graphics.getPageUnit()) {
            case 0:
            case 3: {
                break;
            }
            case 1: {
                // Unit 1 uses a fixed 100 dpi when both resolutions are at least 300, and
                // otherwise each axis' own resolution.
                if (graphics.getResolutionX() >= 300.0f && graphics.getResolutionY() >= 300.0f) {
                    point.setX((float) MathUtil.scaleByDpi(point.getX(), 100.0));
                    point.setY((float) MathUtil.scaleByDpi(point.getY(), 100.0));
                } else {
                    point.setX((float) MathUtil.scaleByDpi(point.getX(), graphics.getResolutionX()));
                    point.setY((float) MathUtil.scaleByDpi(point.getY(), graphics.getResolutionY()));
                }
                break;
            }
            case 2: {
                point.setX((float) MathUtil.scaleByDpi(point.getX(), graphics.getResolutionX()));
                point.setY((float) MathUtil.scaleByDpi(point.getY(), graphics.getResolutionY()));
                break;
            }
            case 4: {
                point.setX((float) MathUtil.fromInches(point.getX()));
                point.setY((float) MathUtil.fromInches(point.getY()));
                break;
            }
            case 5: {
                point.setX((float) MathUtil.scaleByDpi(point.getX(), 300.0));
                point.setY((float) MathUtil.scaleByDpi(point.getY(), 300.0));
                break;
            }
            case 6: {
                point.setX((float) MathUtil.fromMillimeters(point.getX()));
                point.setY((float) MathUtil.fromMillimeters(point.getY()));
                break;
            }
            // Any unit code outside 0 to 6 is rejected rather than drawn at a guessed size.
            default: {
                throw new InvalidOperationException("Unknown graphics unit.");
            }
        }
        // Page scale is applied after the unit conversion, to both axes alike.
        return new FloatPoint(
                point.getX() * graphics.getPageScale(),
                point.getY() * graphics.getPageScale());
    }

    /**
     * Converts a pixel point to page units by dividing by the pixel size of one unit; if one unit
     * is 2 pixels each way, (10, 6) becomes (5, 3).
     */
    private static FloatPoint convertFromPixels(FloatPoint point, Renderer graphics) {
        FloatPoint unit = convertToPixels(new FloatPoint(1.0f, 1.0f), graphics);
        return new FloatPoint(point.getX() / unit.getX(), point.getY() / unit.getY());
    }

    /**
     * Draws the whole tree under pixel units and page scale 1, then puts the saved unit and scale
     * back.
     */
    public void renderNode(ContentNode node, Renderer graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // Unit 3 is one that convertToPixels leaves unconverted, and scale 1 lets node coordinates
        // reach the device unchanged during the walk.
        int mode = graphics.getPageUnit();
        graphics.setPageUnit(3);
        float scale = graphics.getPageScale();
        graphics.setPageScale(1.0f);

        this.graphics = graphics;
        // A fresh cache per call; the finally disposes it even when a visit throws.
        tempBuffer = new ImageDataCache();
        try {
            node.accept(this);
        } finally {
            tempBuffer.dispose();
        }

        // Runs only when the walk returns normally, after which later unit conversions see the
        // caller's settings again.
        graphics.setPageScale(scale);
        graphics.setPageUnit(mode);
    }

    /**
     * Renders the node at (x, y) scaled by value, then returns size converted from pixels to the
     * caller's page units and multiplied by value. With unit 3, page scale 1, size 100x50 and
     * value 2, the result is 200x100. Value must be positive.
     */
    public FloatSize measureScaled(ContentNode node, FloatSize size, Renderer graphics,
                                   float x, float y, float value) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (value <= 0.0f) {
            throw new ArgumentOutOfRangeException("scale");
        }

        Matrix2 mat = createTransform(graphics, x, y);
        mat.scale(value, value, 0);

        // The caller's transform is restored after rendering, so the offset and scale affect only
        // this node.
        Matrix2 save = graphics.getTransform();
        graphics.setTransform(mat);

        renderNode(node, graphics);

        graphics.setTransform(save);

        // Uses graphics after renderNode has restored its unit and scale, so the conversion is in
        // the caller's units.
        FloatPoint point = convertFromPixels(size.toPointF(), graphics);
        return new FloatSize(point.getX() * value, point.getY() * value);
    }

    /**
     * Picks the largest uniform scale at which size fits the width x height box, renders the node
     * at (x, y) with it and returns that scale. Example: a 200x100 pixel box and size 100x100 give
     * min(2, 1) = 1.
     */
    public float fitScale(ContentNode node, FloatSize size, Renderer graphics,
                          float x, float y, float width, float height) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (width <= 0.0f) {
            throw new ArgumentOutOfRangeException("width");
        }
        if (height <= 0.0f) {
            throw new ArgumentOutOfRangeException("height");
        }

        Matrix2 mat = createTransform(graphics, x, y);
        // The box is converted to pixels so that it is compared with size in the same space.
        FloatPoint point = convertToPixels(new FloatPoint(width, height), graphics);
        float scale = MathUtils.min(point.getX() / size.getWidth(), point.getY() / size.getHeight());
        mat.scale(scale, scale, 0);

        Matrix2 save = graphics.getTransform();
        graphics.setTransform(mat);

        renderNode(node, graphics);

        graphics.setTransform(save);

        return scale;
    }

    @Override
    public void visit(PathElement element) {
        // Ignore text elements that are almost invisible.
        if (element.getFont().getSize() < 0.1f) {
            return;
        }

        applyPreState(element);
        RenderDefaults.applyDefaults(graphics);
        FloatPoint origin = new FloatPoint(element.getLeft(), element.getTop());

        // A fill of type 0 is drawn only when it carries FLAG_CLIP; short-circuiting means the
        // ClipRegion cast happens only for type 0.
        if (element.getFill() != null
                && (element.getFill().getType() != 0
                || PaintColor.hasFlag(((ClipRegion) element.getFill()).getFlags(), PaintColor.FLAG_CLIP))) {
            Brush2 brush = BrushConverter.convert(element.getFill());
            try {
                ImageFont font = FontResolver.resolveFont(element.getFont(), tempBuffer);
                try {
                    StringFormat2 pen = defaultPen;
                    // Locked text gets its own copy with flag 0x0001 added and the alignment
                    // mirrored: abs(a - 2) maps 0 to 2, 1 to 1 and 2 to 0.
                    if (element.isLocked()) {
                        pen = (StringFormat2) pen.deepClone();

                        pen.setFormatFlags(pen.getFormatFlags() | 0x0001);

                        // Invert default alignment.
                        pen.setAlignment(Math.abs(pen.getAlignment() - 2));
                    }

                    // The font and brush are disposed by the finally blocks even if drawing
                    // throws.
                    graphics.drawString(element.getText(), font, brush, origin, pen);
                } finally {
                    font.dispose();
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }

        // Same visibility rule as the fill, applied to the stroke's paint.
        if (element.getStroke() != null && element.getStroke().getPaint() != null
                && (element.getStroke().getPaint().getType() != 0
                || PaintColor.hasFlag(((ClipRegion) element.getStroke().getPaint()).getFlags(), PaintColor.FLAG_CLIP))) {
            // Builds the text outline using the resolved family and style but the element's own
            // font size, and always the shared format, so locked alignment does not apply to the
            // outline.
            GraphicsPath path = new GraphicsPath();
            ImageFont font = FontResolver.resolveFont(element.getFont(), tempBuffer);
            try {
                path.addString(element.getText(), font.getFamily(),
                        font.getStyleFlags(), element.getFont().getSize(), origin, defaultPen);
            } finally {
                font.dispose();
            }

            // The pen is built from the current transform so the stroke width follows the
            // element's transform.
            GraphicsPen pen = TransformBuilder.buildStyle(element.getStroke(), graphics.getTransform());
            try {
                graphics.drawPath(pen, path);
            } finally {
                pen.dispose();
            }
        }

        // Pops the clip and transform pushed at the start; the early return for tiny fonts happens
        // before the push, so nothing needs popping there.
        applyPostState(element);
    }

    /**
     * A shape only scopes transform and clip around its children; its matching leave undoes them.
     */
    @Override
    public void visit(CanvasShape shape) {
        applyPreState(shape);
    }

    @Override
    public void leave(CanvasShape shape) {
        applyPostState(shape);
    }

    /**
     * Records the path in the tracker, applies its transform and clip, then pushes a frame. The
     * frame's clipPath field holds the stroke pen and its mask field holds the fill. A nested path
     * with no pen or brush of its own takes them from the enclosing frame.
     */
    @Override
    public void visit(GraphicsPath2 path) {
        stateTracker.visit(path);

        applyPreState(path);
        if (state != null) {
            RenderState rs = new RenderState();
            rs.setClipPath(
                    path.getPen() == null ? state.getClipPath() : path.getPen());
            rs.setMask(path.getBrush() == null ? state.getMask() : path.getBrush());
            rs.setParent(state);

            state = rs;
        } else {
            state = new RenderState();

            // This must be top-level element.
            state.setParent(null);
            state.setMask(path.getBrush());
            state.setClipPath(path.getPen());
        }
    }

    /**
     * Fills and then strokes the collected geometry, so the outline lies on top of the fill, all
     * still under this path's transform and clip. It then pops them and returns to the parent
     * frame.
     */
    @Override
    public void leave(GraphicsPath2 path) {
        stateTracker.leave(path);

        Pen pen = state.getClipPath();
        Paint mask = state.getMask();
        if (mask != null) {
            Brush2 brush = BrushConverter.convert(mask);
            try {
                graphics.fillPath(brush, stateTracker.getCanvas());
            } finally {
                brush.dispose();
            }
        }
        if (pen != null) {
            GraphicsPen style = TransformBuilder.buildStyle(pen, graphics.getTransform());
            try {
                graphics.drawPath(style, stateTracker.getCanvas());
            } catch (OutOfMemoryError ignored) {
            } finally {
                style.dispose();
            }
        }

        // Must come after drawing so the geometry is painted with this path's transform and clip
        // in place.
        applyPostState(path);
        state = state.getParent();
    }

    /**
     * Figures and segments only feed geometry to the tracker; drawing waits for
     * leave(GraphicsPath2).
     */
    @Override
    public void visit(PathFigure2 figure) {
        stateTracker.visit(figure);
    }

    @Override
    public void leave(PathFigure2 figure) {
        stateTracker.leave(figure);
    }

    @Override
    public void visit(PolyLineSegment2 segment) {
        stateTracker.visit(segment);
    }

    @Override
    public void visit(BezierSegment2 segment) {
        stateTracker.visit(segment);
    }

    /**
     * Any failure, errors included, leads to one retry on a duplicate of the image; a second
     * failure propagates.
     */
    @Override
    public void visit(RasterImage2 image) {
        try {
            renderImage(image);
        } catch (Throwable ignored) {
            renderImage(RasterImage2.duplicate(image));
        }
    }

    /**
     * Decodes the image bytes, first with the general loader. On failure it uses a plain load when
     * a color table is present, or a load resized to the device rectangle when not. The stream is
     * closed either way. It then either composites pixels or draws through the renderer.
     */
    private void renderImage(RasterImage2 image) {
        ImageFormatDetector colorTable = image.getColorTable();

        RectangleF2 bounds = image.createRectangle();
        MemoryStream2 ms = new MemoryStream2(image.getData());
        ImageBase resized;
        try {
            resized = ImageBase.load(ms);
        } catch (Exception ignored) {
            ms.setPosition(0L);
            if (!ImageFormatDetector.isEmpty(colorTable)) {
                resized = RasterImageUtils.loadImage(ms);
            } else {
                resized = RasterImageUtils.loadResizedImage(ms, transformRect(bounds));
            }
        } finally {
            ms.close();
        }
        try {
            // An in/out array; the value getBounds leaves in it is passed on to drawImage.
            int[] rc = new int[]{2};
            RectangleF2 croppingRect = resized.getBounds(rc);
            int angle = rc[0];

            // These three flag values are the ones drawRegion blends with AND, XOR and OR; every
            // other value goes through the renderer.
            if (image.getFlags() == 15597702
                    || image.getFlags() == 8913094
                    || image.getFlags() == 6684742) {
                drawRegion(resized, colorTable, transformRect(bounds), image.getFlags());
            } else {
                ImageOptions options = new ImageOptions();
                try {
                    if (image.getTransparency() != null) {
                        options.setColorRange(
                                image.getTransparency().getFrom().getColor(),
                                image.getTransparency().getTo().getColor());
                    }

                    // Top-left, top-right and bottom-left corners define the destination
                    // parallelogram, so the renderer's transform can rotate or skew the image.
                    FloatPoint[] points = new FloatPoint[]{
                            bounds.getTopLeft(),
                            new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY()),
                            new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight())
                    };

                    // A non-empty color table narrows the source rectangle before drawing.
                    if (!ImageFormatDetector.isEmpty(colorTable)) {
                        croppingRect = colorTable.applyTo(croppingRect);
                    }

                    graphics.drawImage(resized, points, croppingRect, angle, options);
                } finally {
                    options.dispose();
                }
            }
        } finally {
            // Disposed in both branches, including when drawing throws.
            resized.dispose();
        }
    }

    /**
     * Blends an image into the canvas bitmap pixel by pixel in device space, bypassing the
     * renderer. Negative extents are normalised first: x 50 with width -20 becomes x 30 with width
     * 20. Rectangles entirely past any canvas edge are skipped.
     */
    private void drawRegion(ImageBase image, ImageFormatDetector map, RectangleF2 bounds, int flags) {
        if (canvas == null) {
            return;
        }
        if (bounds.getWidth() < 0) {
            bounds.setX(bounds.getX() + bounds.getWidth());
            bounds.setWidth(-bounds.getWidth());
        }
        if (bounds.getHeight() < 0) {
            bounds.setY(bounds.getY() + bounds.getHeight());
            bounds.setHeight(-bounds.getHeight());
        }

        // Image is out of bounds!
        if (bounds.getX() > canvas.getWidth()
                || bounds.getY() > canvas.getHeight()) {
            return;
        }

        // Image is out of bounds!
        if (bounds.getRight() < 0
                || bounds.getBottom() < 0) {
            return;
        }

        // The image is rasterized to the exact target size whenever it is not already a Bitmap2 of
        // that size, so the loop can read source pixels one to one.
        ImageBase original = image;
        if (image.getWidth() != TypeHelper.toInt(bounds.getWidth())
                || image.getHeight() != TypeHelper.toInt(bounds.getHeight())
                || !TypeHelper.isInstanceOf(image, Bitmap2.class)) {
            image = rasterize(image, map, TypeHelper.toInt(bounds.getWidth()), TypeHelper.toInt(bounds.getHeight()));
        }

        Bitmap2 source = (Bitmap2) image;
        Bitmap2 dest = canvas;
        // Clips a negative origin: for x -10 the copy starts at canvas column 0 and source column
        // 10.
        int destX = TypeHelper.toInt(bounds.getX() >= 0 ? bounds.getX() : 0);
        int destY = TypeHelper.toInt(bounds.getY() >= 0 ? bounds.getY() : 0);
        int srcX = TypeHelper.toInt(bounds.getX() > 0 ? 0 : MathUtils.abs(bounds.getX()));
        int srcY = TypeHelper.toInt(bounds.getY() > 0 ? 0 : MathUtils.abs(bounds.getY()));

        // Clipping to the canvas bounds limits the loop; with x -10 and width 100 it copies 90
        // columns, source columns 10 to 99.
        RectangleF2 intersect = RectangleF2.intersect(dest.getBounds(
                new int[]{2}), bounds);
        int width = TypeHelper.toInt(intersect.getWidth());
        int height = TypeHelper.toInt(intersect.getHeight());

        boolean alpha = false;
        for (int j = 0; j < height; ++j) {
            int args = destX;
            int argd = srcX;
            for (int k = 0; k < width; ++k) {
                Color2 colord = source.getPixel(argd, srcY);
                Color2 cols = dest.getPixel(args, destY);

                Color2 color;
                // Where the canvas pixel is fully transparent, the source colour is written at
                // full alpha, and the warning below is logged once after the loop.
                if ((cols.getAlpha() & 0xFF) == 0) {
                    color = Color2.fromArgb(255, colord.getRed() & 0xFF, colord.getGreen() & 0xFF, colord.getBlue() & 0xFF);
                    alpha = true;
                } else {
                    switch (flags) {
                        case 8913094: {
                            color = Color2.fromArgb(colord.toArgb() & cols.toArgb());
                            break;
                        }
                        case 6684742: {
                            color = Color2.fromArgb(colord.toArgb() ^ cols.toArgb());
                            break;
                        }
                        case 15597702: {
                            color = Color2.fromArgb(colord.toArgb() | cols.toArgb());
                            break;
                        }
                        default: {
                            color = colord;
                        }
                    }
                }

                dest.setPixel(args, destY, color);
                ++argd;
                ++args;
            }
            ++destY;
            ++srcY;
        }

        // Only a bitmap made by rasterize here is disposed; the caller's image is disposed by
        // renderImage.
        if (source != original) {
            source.dispose();
        }

        if (alpha) {
            Logger2.warn("In places where there is a transparent background. srcCopy method was used.");
        }
    }

    /**
     * Draws the image into a new bitmap of width x height with the source resolution and fixed
     * quality settings. The whole image, or the part selected by a non-empty map, is stretched to
     * fill it.
     */
    private static Bitmap2 rasterize(ImageBase image, ImageFormatDetector map, int width, int height) {
        IntRectangle rectangle = new IntRectangle(0, 0, width, height);
        Bitmap2 result = new Bitmap2(width, height);
        result.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());

        Renderer g = Renderer.wrap(result);
        try {
            g.setSmoothingMode(1);
            g.setInterpolationMode(2);
            g.setPixelOffsetMode(7);
            g.setTextRenderingHint(2);
            g.setCompositingQuality(2);

            ImageOptions options = new ImageOptions();
            try {
                options.setPalette(3);

                RectangleF2 area = new RectangleF2(0, 0, image.getWidth(), image.getHeight());
                if (!ImageFormatDetector.isEmpty(map)) {
                    area = map.applyTo(area);
                }

                g.drawImage(image, rectangle, area.getX(), area.getY(),
                        area.getWidth(), area.getHeight(), 2, options);
            } finally {
                options.dispose();
            }
        } finally {
            g.dispose();
        }

        return result;
    }

    /**
     * Transforms the top-left and bottom-right corners by the current transform and rounds them. A
     * flipping transform can give negative width or height, which drawRegion normalises.
     */
    private RectangleF2 transformRect(RectangleF2 bounds) {
        FloatPoint[] points = new FloatPoint[]{
                bounds.getTopLeft(), new FloatPoint(bounds.getRight(), bounds.getBottom())
        };
        graphics.getTransform().transform(points);

        float x1 = (float) MathUtil.roundValue(points[0].getX());
        float y1 = (float) MathUtil.roundValue(points[0].getY());
        float x2 = (float) MathUtil.roundValue(points[1].getX());
        float y2 = (float) MathUtil.roundValue(points[1].getY());
        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }


    /**
     * When the node has a restriction, the current transform is saved and the node's own transform
     * is multiplied in. When it has entries, the current clip is saved and a clip snapshot from
     * painting its paint is applied. Each push is undone by applyPostState.
     */
    private void applyPreState(Styleable value) {
        Matrix2 current = graphics.getTransform();
        if (ContentChecks.hasRestriction(value)) {
            savedMatrix.push(current.copy());

            Matrix2 elementTransform = MatrixFormatter.toMatrix(value.getTransform());
            try {
                graphics.multiplyTransform(elementTransform, 0);
            } finally {
                elementTransform.dispose();
            }
        }

        if (ContentChecks.hasEntries(value)) {
            savedClip.push(graphics.getClipState().getRegion());

            SnapshotPainter paint = new SnapshotPainter();
            value.getPaint().accept(paint);
            graphics.applySnapshot(paint.getSnapshot(), 1);
        }
    }

    /**
     * Undoes applyPreState in reverse order, clip and then transform. The two checks must answer
     * as they did in applyPreState, or the stacks fall out of step.
     */
    private void applyPostState(Styleable value) {
        if (ContentChecks.hasEntries(value)) {
            Region current = (Region) savedClip.pop();
            graphics.setClipRegion(current);
        }
        if (ContentChecks.hasRestriction(value)) {
            Matrix2 copy = (Matrix2) savedMatrix.pop();
            graphics.setTransform(copy);
        }
    }

    /**
     * One frame per open GraphicsPath2, linked to the enclosing frame so leave can return to it.
     */
    private static class RenderState {
        private Pen clipPath;
        private Paint mask;
        private RenderState parent;

        public final Pen getClipPath() {
            return clipPath;
        }

        public final void setClipPath(Pen value) {
            clipPath = value;
        }

        public final Paint getMask() {
            return mask;
        }

        public final void setMask(Paint value) {
            mask = value;
        }

        public final RenderState getParent() {
            return parent;
        }

        public final void setParent(RenderState value) {
            parent = value;
        }
    }
}
