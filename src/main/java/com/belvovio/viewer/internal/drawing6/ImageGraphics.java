package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.collections.ObjectIterator;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.compositing.CompositingSettings;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.geometry.PathData;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.geometry.PathShapes;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.imaging.Metafile;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.Glyph;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.LineLayout;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.patterns.GraphicsContainer;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.patterns.GraphicsState;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.patterns.Matrix;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.rendering.FontUtils;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.rendering.PixelScaler;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.rendering.RenderingKeys;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.rendering.UnitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.Ref2;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ImageGraphics extends Canvas2 {
    Graphics2D graphics2D;

    private int quality = 0;

    private Integer interpolationMode = 3;

    Integer requestedInterpolation = 3;

    private final CompositingSettings hintState;

    private int antialiasing = 0;

    private int antialias = 4;

    private int textMode;

    /**
     * Image that this Graphics drawn at
     */
    ImageBase image;

    private float resolutionX;

    private float resolutionY;

    Matrix matrix;

    private int unit = 1;
    private float pageScale = 1.0f;
    private AffineTransform transform = new AffineTransform();
    Rectangle bounds;

    private IntPoint renderOffset = new IntPoint(0, 0);

    private GraphicsState stateStack = null;

    @Deprecated
    private final StrokeRenderer strokeRenderer = new StrokeRenderer(this);

    private final PathRenderer pathRenderer = new PathRenderer(this);

    private final ImageDrawer imageDrawer = new ImageDrawer(this);

    private static final int MAX_INT = 0x7fffffff;

    /**
     * Creates a graphics from specified image
     *
     * @param image <code>ImageBase</code> to create <code>ImageGraphics</code> from
     */
    ImageGraphics(final ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (ImageBase.isIndexed(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        this.graphics2D = (Graphics2D) image.getFrames().getCurrent().getBufferedImage().getGraphics();

        this.image = image;
        setMatrix(new Matrix());

        getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        setQuality(3);
        setTextMode(0);
        setJoin(3);
        setAntialias(4);
        this.resolutionX = this.image.getDpiX();
        this.resolutionY = this.image.getDpiY();
        this.bounds = new Rectangle(this.image.getWidth(), this.image.getHeight());

        hintState = new CompositingSettings(this);

        graphics2D.setRenderingHint(RenderingKeys.KEY_GRAPHICS, this);
        graphics2D.setRenderingHint(RenderingKeys.KEY_DPI_X, this.resolutionX);
        graphics2D.setRenderingHint(RenderingKeys.KEY_DPI_Y, this.resolutionY);
    }

    Matrix getMatrix() {
        return this.matrix;
    }

    private void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return this.graphics2D;
    }

    boolean hasTextRotation() {
        return getStyle() != 4 && getStyle() != 2;
    }

    @Override
    public void dispose() {
        this.getGraphics2D().dispose();
    }

    @Override
    public void setState(Color2 color) {
        int hint = getHint();
        try {
            if (ImageBase.hasPalette(image.computePixelFormat())
                    && (color.getAlpha() & 0xFF) < 255) {
                // Snap the channels to multiples of 255 / alpha
                int alpha = color.getAlpha() & 0xFF;

                double scale = 255.0 / (double) (alpha);

                double newR = Math.round((color.getRed() & 0xFF) / scale) * scale;
                double newG = Math.round((color.getGreen() & 0xFF) / scale) * scale;
                double newB = Math.round((color.getBlue() & 0xFF) / scale) * scale;

                color = Color2.fromArgb(alpha, (int) newR, (int) newG, (int) newB);

                setHint(1);
            }

            Graphics2D g2 = getGraphics2D();

            Shape clip = g2.getClip();
            g2.setClip(null);

            Area area = new Area(clip == null ? new Region().getArea() : clip);

            Paint paint = g2.getPaint();

            try {
                g2.setPaint(color.toPaint());
                g2.fill(area);
            } finally {
                g2.setPaint(paint);
                g2.setClip(clip);
            }
        } finally {
            setHint(hint);
        }
    }

    @Override
    public void drawPathAt(Pen pen, IntRect rect, float x, float y) {
        drawArcFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x,
                y);
    }

    @Override
    public void drawShapeAt(Pen pen, RectF rect, float x, float y) {
        drawArcFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x,
                y);
    }

    @Override
    public void drawArcInt(Pen pen, int x1, int y1, int x2, int y2, int x3, int y3) {
        drawArcFloat(pen, (float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
    }

    @Override
    public void drawArcFloat(Pen pen, float x1, float y1, float x2, float y2, float x3,
                             float y3) {
        GraphicsPath path = new GraphicsPath();
        path.addArc(x1, y1, x2, y2, x3, y3);
        drawPath(pen, path);
    }

    @Override
    public void drawCurveX(Pen pen, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        drawBezier(pen, p1.getX(), p1.getY(),
                p2.getX(), p2.getY(),
                p3.getX(), p3.getY(),
                p4.getX(), p4.getY()
        );
    }

    @Override
    public void drawCurveW(Pen pen, IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4) {
        drawBezier(pen, p1.getX(), p1.getY(),
                p2.getX(), p2.getY(),
                p3.getX(), p3.getY(),
                p4.getX(), p4.getY()
        );
    }

    @Override
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3,
                           float y3, float x4, float y4) {
        GraphicsPath path = new GraphicsPath();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);

        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void drawGlyphsW(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawGlyphsX(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziersF(points);
        drawPath(pen, path);
    }

    @Override
    public void fillGlyphsX(Pen pen, FloatPoint[] points) {
        drawGlyphsSpacedX(pen, points, 0.5f, 0);
    }

    @Override
    public void fillGlyphsW(Pen pen, IntPoint[] points) {
        drawGlyphsSpaced(pen, points, 0.5f, 0);
    }

    @Override
    public void drawGlyphsSpaced(Pen pen, IntPoint[] points, float scale, int mode) {
        GraphicsPath path = new GraphicsPath(mode);
        path.addCurve(points, scale);
        drawPath(pen, path);
    }

    @Override
    public void drawGlyphsSpacedX(Pen pen, FloatPoint[] points, float scale, int mode) {
        GraphicsPath path = new GraphicsPath(mode);
        path.addCurveF(points, scale);
        drawPath(pen, path);
    }

    @Override
    public void outlineGlyphsW(Pen pen, IntPoint[] points) {
        drawGlyphsScaledW(pen, points, 0.5f);
    }

    @Override
    public void outlineGlyphsX(Pen pen, FloatPoint[] points) {
        drawGlyphsScaled(pen, points, 0.5f);
    }

    @Override
    public void drawGlyphsScaled(Pen pen, FloatPoint[] points, float scale) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawGlyphsAtX(pen, points, 0, points.length - 1, scale);
    }

    @Override
    public void drawGlyphsScaledW(Pen pen, IntPoint[] points, float scale) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawGlyphsAtW(pen, points, 0, points.length - 1, scale);
    }

    @Override
    public void drawGlyphsAt(Pen pen, FloatPoint[] points, int offset, int count) {
        drawGlyphsAtX(pen, points, offset, count, 0.5f);
    }

    @Override
    public void drawGlyphsAtW(Pen pen, IntPoint[] points, int offset, int count, float scale) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveRange(points, offset, count, scale);
        drawPath(pen, path);
    }

    @Override
    public void drawGlyphsAtX(Pen pen, FloatPoint[] points, int offset, int count, float scale) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveRangeF(points, offset, count, scale);
        drawPath(pen, path);
    }

    @Override
    public void drawRect(Pen pen, IntRect rect) {
        drawRectInt(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawShape(Pen pen, RectF rect) {
        drawRectFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectInt(Pen pen, int x1, int y1, int x2, int y2) {

        drawRectFloat(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawRectFloat(Pen pen, float x1, float y1, float x2, float y2) {

        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x1, y1, x2, y2);

        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void fillPath(Icon icon, IntRect rect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        paintPath(icon.toBitmap(), rect.copy());
    }

    @Override
    public void fillAt(Icon icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        paintAt((ImageBase) icon.toBitmap(), x, y);
    }

    @Override
    public void clipPath(Icon icon, IntRect rect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        strokeRect(icon.toBitmap(), rect.copy());
    }

    @Override
    public void showGlyph(ImageBase image, IntPoint point) {
        imageDrawer.drawAtPoint(image, point);
    }

    @Override
    public void showGlyphX(ImageBase image, FloatPoint point) {
        imageDrawer.drawAtPointF(image, point);
    }

    @Override
    public void showGlyphsW(ImageBase image, IntPoint[] points) {
        imageDrawer.drawAtPoints(image, points);
    }

    @Override
    public void showGlyphsX(ImageBase image, FloatPoint[] points) {
        imageDrawer.drawAtPointsF(image, points);
    }

    @Override
    public void paintPath(ImageBase image, IntRect rect) {
        imageDrawer.drawInRectangle(image, rect);
    }

    @Override
    public void paintShape(ImageBase image, RectF rect) {
        imageDrawer.drawInRectangleF(image, rect);
    }

    @Override
    public void paintAt(ImageBase image, int x, int y) {
        imageDrawer.drawAtLocation(image, x, y);
    }

    @Override
    public void paintAtFloat(ImageBase image, float x, float y) {
        imageDrawer.drawAtLocationF(image, x, y);
    }

    @Override
    public void paintSegment(ImageBase image, IntRect rect1, IntRect rect2, int mode) {
        imageDrawer.drawRectToRect(image, rect1, rect2, mode);
    }

    @Override
    public void paintSegmentShape(ImageBase image, RectF rect1, RectF rect2, int mode) {
        imageDrawer.drawRectToRectF(image, rect1, rect2, mode);
    }

    @Override
    public void paintGlyphsPath(ImageBase image, IntPoint[] points, IntRect rect, int mode) {
        imageDrawer.drawPointsToRect(image, points, rect, mode);
    }

    @Override
    public void paintGlyphsShape(ImageBase image, FloatPoint[] points, RectF rect, int mode) {
        imageDrawer.drawPointsToRectF(image, points, rect, mode);
    }

    @Override
    public void paintRectInt(ImageBase image, int x, int y, int w, int h) {
        imageDrawer.drawInBounds(image, x, y, w, h);
    }

    @Override
    public void paintRectFloat(ImageBase image, float x, float y, float w, float h) {
        imageDrawer.drawInBoundsF(image, x, y, w, h);
    }

    @Override
    public void paintGlyphsPathPaint(ImageBase image, IntPoint[] points, IntRect rect, int mode, ImageSettings attrs) {
        imageDrawer.drawPointsToRectAttrs(image, points, rect, mode, attrs);
    }

    @Override
    public void paintGlyphsShapePaint(ImageBase image, FloatPoint[] points, RectF rect, int mode, ImageSettings attrs) {
        imageDrawer.drawPointsToRectFAttrs(image, points, rect, mode, attrs);
    }

    @Override
    public void paintAtPath(ImageBase image, int x, int y, IntRect rect, int mode) {
        imageDrawer.drawAtLocationInRect(image, x, y, rect, mode);
    }

    @Override
    public void paintAtShape(ImageBase image, float x, float y, RectF rect, int mode) {
        imageDrawer.drawAtLocationInRectF(image, x, y, rect, mode);
    }

    @Override
    public void paintPathInt(ImageBase image, IntRect rect, int x, int y, int w, int h, int mode) {
        imageDrawer.drawRectWithBounds(image, rect, x, y, w, h, mode);
    }

    @Override
    public void paintPathFloat(ImageBase image, IntRect rect, float x, float y, float w, float h, int mode) {
        imageDrawer.drawRectWithBoundsF(image, rect, x, y, w, h, mode);
    }

    @Override
    public void paintPathIntPaint(ImageBase image, IntRect rect, int x, int y, int w, int h, int mode, ImageSettings attrs) {
        imageDrawer.drawRectWithAttrs(image, rect, x, y, w, h, mode, attrs);
    }

    @Override
    public void paintPathFloatPaint(ImageBase image, IntRect rect, float x, float y, float w, float h, int mode, ImageSettings attrs) {
        imageDrawer.drawRectWithAttrsF(image, rect, x, y, w, h, mode, attrs);
    }

    @Override
    public void paintGlyphsPathEffect(ImageBase image, IntPoint[] points, IntRect rect, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsShapeEffect(ImageBase image, FloatPoint[] points, RectF rect, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsPathEffectAt(ImageBase image, IntPoint[] points, IntRect rect, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback, int type) {
        throw new NotImplementedException();
    }

    @Override
    public void paintGlyphsShapeEffectAt(ImageBase image, FloatPoint[] points, RectF rect, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback, int type) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffect(ImageBase image, IntRect rect, int x, int y, int w, int h, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffectFloat(ImageBase image, IntRect rect, float x, float y, float w, float h, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffectFull(ImageBase image, IntRect rect, int x, int y, int w, int h, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback, Handle callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void paintPathEffectFullFloat(ImageBase image, IntRect rect, float x, float y, float w, float h, int mode, ImageSettings attrs, Canvas2.AsyncDrawOperation callback, Handle callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void paintMatrix(ImageBase image, Matrix matrix) {
        imageDrawer.drawWithTransform(image, matrix, false);
    }

    @Override
    public void strokeAtPoint(ImageBase image, IntPoint point) {
        strokeAt(image, point.getX(), point.getY());
    }

    @Override
    public void strokeRect(ImageBase image, IntRect rect) {
        strokeAt(image, rect.getX(), rect.getY());
    }

    @Override
    public void strokeAt(ImageBase image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        paintRectInt(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void strokeRectInt(ImageBase image, int x, int y, int w, int h) {
        strokeAt(image, x, y);
    }

    @Override
    public void clipToPath(ImageBase image, IntRect rect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        int w = Math.min(rect.getWidth(), image.getWidth());
        int h = Math.min(rect.getHeight(), image.getHeight());

        Shape clip = getGraphics2D().getClip();
        setPathFlags(rect, 1);
        paintPathInt(image, new IntRect(rect.getX(), rect.getY(), w, h), 0, 0, w, h, 2);

        getGraphics2D().setClip(clip);
    }

    @Override
    public void drawLineX(Pen pen, FloatPoint p1, FloatPoint p2) {
        fillRectFloat(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLineW(Pen pen, IntPoint p1, IntPoint p2) {
        fillRectFloat(pen, (float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY());
    }

    @Override
    public void fillRectInt(Pen pen, int x1, int y1, int x2, int y2) {
        fillRectFloat(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void fillRectFloat(Pen pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) // Do nothing because nothing will be drawn.
            return;

        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        drawPath(pen, path);
    }

    @Override
    public void fillGlyphsAltX(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolylineF(points);
        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void fillGlyphsAltW(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolyline(points);
        pathRenderer.drawPath(pen, path);
    }

    /**
     * Returns the current world transform. When the resolution scale of the
     * page unit differs from one, a resolution scale is prepended to the
     * world transform.
     *
     * @return current world transform
     */
    Matrix currentTransform() {
        Matrix result = getTransformR();

        if (Math.abs(UnitConverter.convertUnits(2, getAlpha(), getScaleY()) - 1.0F) > 0.001
                && !UnitConverter.isDeviceUnit(getAlpha())) {
            float width = UnitConverter.convertUnits(2, getAlpha(), getScaleX());
            float height = UnitConverter.convertUnits(2, getAlpha(), getScaleY());

            setTransformFlags(new Matrix(width, 0.0F, 0.0F, height, 0.0F, 0.0F), 1);
        }

        return result;
    }

    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void drawShapePath(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        int count = path.getPointCount();
        PathData core = path.getPath();
        for (int i = 0; i < count; i++) {
            core.advance();
        }

        strokeRenderer.drawShapeOptions(pen, path, null, true);
    }

    @Override
    public void fillPathAt(Pen pen, IntRect rect, float x, float y) {
        fillArcFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x, y);
    }

    @Override
    public void fillShapeAt(Pen pen, RectF rect, float x, float y) {
        fillArcFloat(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x, y);
    }

    @Override
    public void fillArcFloat(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x1, y1, x2, y2, x3, y3);
        drawPath(pen, path);
    }

    @Override
    public void fillArcInt(Pen pen, int x1, int y1, int x2, int y2, int x3, int y3) {
        fillArcFloat(pen, (float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
    }

    @Override
    public void fillGlyphsOutlineW(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addClosedCurve(points);
        drawPath(pen, path);
    }

    @Override
    public void fillGlyphsOutlineX(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addClosedCurveF(points);
        drawPath(pen, path);
    }

    @Override
    public void fillShape(Pen pen, RectF rect) {
        drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillPathPlain(Pen pen, IntRect rect) {
        drawRectangleInt(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        pathRenderer.drawPath(pen, path);
    }

    @Override
    public void drawRectangleInt(Pen pen, int x, int y, int width, int height) {
        drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawShapes(Pen pen, RectF[] rects) {
        for (RectF rect : rects) {
            drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawPaths(Pen pen, IntRect[] rects) {
        for (IntRect rect : rects) {
            drawRectangleInt(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawTextShape(String text, TextFont font, TransformablePaint paint, RectF rect) {
        drawTextInternal(text, font, paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), null);
    }

    @Override
    public void drawTextX(String text, TextFont font, TransformablePaint paint, FloatPoint point) {
        drawTextInternal(text, font, paint, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawTextXPaint(String text, TextFont font, TransformablePaint paint, FloatPoint point, StringFormat2 format) {
        drawTextInternal(text, font, paint, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawTextShapePaint(String text, TextFont font, TransformablePaint paint, RectF rect, StringFormat2 format) {
        drawTextInternal(text, font, paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), format);
    }

    @Override
    public void drawTextAt(String text, TextFont font, TransformablePaint paint, float x, float y) {
        drawTextInternal(text, font, paint, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawTextAtPaint(String text, TextFont font, TransformablePaint paint, float x, float y, StringFormat2 format) {
        drawTextInternal(text, font, paint, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Internal drawString method, which extends other drawString methods
     *
     * @param text Text to draw
     * @param font Font to use
     * @param paint Style to use
     * @param x X-position
     * @param y Y-position
     * @param width Draw width limit
     * @param height Draw height limit
     * @param format StringFormat2 to use
     */
    private void drawTextInternal(String text, TextFont font, TransformablePaint paint, float x, float y,
            float width, float height, StringFormat2 format) {
        if (paint == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        TextFont original = font;

        if (format != null) {
            text = applyDigitSubstitution(text, format);
        }

        String convertedText = FontFallbackUtils.convertText(font, FontFallbackUtils.normalizeText(font.getName(), text));
        TextFont fallback = FontFallbackUtils.findFallbackFont(font, convertedText);
        String fallbackName = fallback.getName();
        TextFont converted = replaceWithTimesNewRoman(fallback);

        if (!fallbackName.equalsIgnoreCase(converted.getName())) {
            converted = FontFallbackUtils.resolveFont(converted, convertedText, 1);
        }

        text = applyDigitSubstitutionText(removeNulChars(convertedText));

        font = FontUtils.adjustFont(converted, format, getTextMode());

        boolean needRestore = useArialNoAntialias(font, format, getTextMode());

        // Apply default tabStops if necessary
        if (text.contains("\t") && format == null) {
            format = (StringFormat2) StringFormat2.getGenericDefault().deepClone();
            format.setTabStops(0f, FontUtils.getDefaultTabStops(this, font));
        }

        drawTextLayout(text, font, original, paint, x, y, width, height, format);

        if (needRestore) {
            setTextMode(getTextMode());
        }
    }

    private void drawTextLayout(String text, TextFont font, TextFont originalFont, TransformablePaint paint, float x, float y, float maxWidth, float maxHeight, StringFormat2 format) {
        if (maxWidth == 0f) {
            maxWidth = Float.POSITIVE_INFINITY;
        }

        float initialMaxWidth = maxWidth;
        float initialMaxHeight = maxHeight;
        float currLeft = x;
        float currTop = y;

        // Shift the start position according to the alignment
        if (format != null && format.getAlignment() != 0) {
            RenderState size = measureInternal(text, font, format, format.isDirectionVertical() ? 2.1474836E09F : maxWidth, format.isDirectionVertical() ? maxHeight : 2.1474836E09F, null);

            float freeWidth = maxWidth;
            float freeHeight = maxHeight;
            if (NumberParser.isInfinity(maxWidth)) {
                freeHeight = 0f;
                freeWidth = 0f;
            }

            float stringSize = format.isDirectionVertical() ? freeWidth - size.getWidth() : freeHeight - size.getHeight();

            float leftSize = format.getAlignment() == 1 ? stringSize / 2 : stringSize;
            if (format.isDirectionVertical()) {
                if (!format.isDirectionRightToLeft() || format.getAlignment() != 2) {
                    x += leftSize;
                }

                if (!NumberParser.isInfinity(maxWidth)) {
                    maxWidth -= leftSize;
                }
            } else {
                y += leftSize;

                if (!NumberParser.isInfinity(maxHeight)) {
                    maxHeight -= leftSize;
                }
            }
        }

        Paint oldPaint = getGraphics2D().getPaint();

        // Backup current Graphics2D transformation
        AffineTransform transform = getGraphics2D().getTransform();

        try {
            getGraphics2D().setPaint(paint);
            getGraphics2D().setTransform(getCurrentTransform());

            boolean noWrap = NumberParser.isInfinity(maxWidth) || (format != null && format.isNoClip());

            Shape shape = null;

            // When wrapping, clip the output to the layout rectangle
            if (!noWrap && maxWidth != 0 && maxHeight != 0) {
                shape = getGraphics2D().getClip();

                getGraphics2D().clip(new Rectangle2D.Float(currLeft, currTop, initialMaxWidth, initialMaxHeight));
            }

            try {
                font = FontUtils.scaleFont(this, font);
                originalFont = originalFont == null ? originalFont : FontUtils.scaleFont(this, originalFont);
                LineLayout layout = new LineLayout(
                        this,
                        text,
                        font,
                        originalFont,
                        getGraphics2D().getFontRenderContext(),
                        format,
                        maxWidth,
                        maxHeight,
                        false
                );

                getGraphics2D().transform(layout.getTextTransform());

                for (Glyph currGlyph = layout.nextLine(); currGlyph != null; currGlyph = layout.nextLine()) {
                    AffineTransform affine = getGraphics2D().getTransform();
                    Matrix extra = new Matrix();

                    extra.multiply(Matrix.fromAffine(affine));

                    float anchor = 0;

                    // Italic style without an italic face is emulated with a shear
                    if (font.isItalic() && TextFont.toAwtFont(font).getItalicAngle() == 0) {
                        extra.getAffine().concatenate(AffineTransform.getShearInstance(-0.17, 0));
                        getGraphics2D().setTransform(extra.getAffine());
                        GraphicsPath tempPath = new GraphicsPath();
                        RenderState sz = measureTextX(text, font, new FloatPoint(x, y), format).copy();
                        tempPath.addRectangle(x, y, sz.getWidth(), sz.getHeight());
                        tempPath.transform(Matrix.fromAffine(AffineTransform.getShearInstance(-0.17, 0)));
                        FontMetrics metrics = getGraphics2D().getFontMetrics(TextFont.toAwtFont(font));
                        if (tempPath.getPointCount() > 0)
                            anchor = x - (tempPath.getPoints()[0].getX() + (tempPath.getLastPoint().getX() - tempPath.getPoints()[0].getX()) * (float) metrics.getAscent() / (float) metrics.getHeight());
                    }

                    if (paint instanceof TextureBrush) {
                        ((TextureBrush) paint).beginDraw(this);
                        try {
                            currGlyph.draw(this, x + anchor, y);
                        } finally {
                            ((TextureBrush) paint).endDraw(this);
                        }
                    } else
                        currGlyph.draw(this, x + anchor, y);

                    getGraphics2D().setTransform(affine);
                }
            } finally {
                // Reset clipping and transformation
                if (!noWrap && maxWidth != 0 && maxHeight != 0) {
                    getGraphics2D().setTransform(getCurrentTransform());
                    getGraphics2D().setClip(shape);
                }
            }
        } finally {
            getGraphics2D().setTransform(transform);
            getGraphics2D().setPaint(oldPaint);
        }
    }

    private void collectNumbers(String value, Ref2<List<String>> numbers, Ref2<List<Integer>> positions) {
        Pattern pattern = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235);
        Matcher matcher = pattern.matcher(value);

        matcher.reset();
        while (matcher.find()) {
            numbers.value.add(matcher.group(1));
            positions.value.add(Integer.valueOf(matcher.start(1)));
        }
    }

    private String applyDigitSubstitution(String str, StringFormat2 stringFormat) {
        int lang = stringFormat.getDigitSubstitutionLanguage();
        if (!(lang > 0 && (stringFormat.getDigitSubstitutionMethod() == 3 || stringFormat.getDigitSubstitutionMethod() == 2))) {
            return str;
        }

        // Corresponds to different languages
        InvokeContext dif = new InvokeContext(lang);
        String tempStr = str;
        if (dif.getName().endsWith("IN")) {
            if (stringFormat.getDigitSubstitutionMethod() == 2)
                // For the locale with name end on -IN
                dif = new InvokeContext("en-IN");
            else
                dif = new InvokeContext("mr-IN");
        }

        Ref2<List<String>> numbers = new Ref2<>(new ArrayList<String>());
        Ref2<List<Integer>> positions = new Ref2<>(new ArrayList<Integer>());
        collectNumbers(tempStr, numbers, positions);

        List<int[]> ranges = new ArrayList<>();

        if (dif.getName().startsWith("ar")) {
            int left = 0;
            int right = 0;

            for (int i = 0; i < positions.value.size() - 1; i++) {
                int to = positions.value.get(i + 1);
                int from = positions.value.get(i);
                String number = numbers.value.get(i);

                String[] temp = tempStr.substring(from + number.length(), to).split("[\\s]+");
                boolean ch = temp.length == 1 && temp[0].length() > 0 || temp.length > 1;

                if (ch) {
                    ranges.add(new int[]{left, right});
                    left = i + 1;
                }

                right = i + 1;
            }

            if (!positions.value.isEmpty()) {
                ranges.add(new int[]{left, right});
            }

            StringBuilder temp;
            dif.getNumberFormat().setDigitLanguage(lang);
            for (int[] range : ranges) {
                temp = new StringBuilder();

                for (int u = 0; u <= range[1] - range[0]; u++) {
                    String sub = numbers.value.get(range[1] - u);
                    sub = sub.replaceFirst("[\\.,]", dif.getNumberFormat().getDecimalSeparator());
                    for (int j = 0; j < 10; j++) {
                        sub = sub.replaceAll(String.valueOf(j), dif.getNumberFormat().getNativeDigits()[j]);
                    }

                    if (range[1] > range[0]) {
                        if (sub.startsWith("+") || sub.startsWith("-")) {
                            sub = sub.substring(1) + sub.charAt(0);
                        }
                    }

                    temp.append(sub);

                    if (u < range[1] - range[0])
                        temp.append(
                                tempStr,
                                positions.value.get(range[1] - u - 1) + numbers.value.get(range[1] - u - 1).length(),
                                positions.value.get(range[1] - u));
                }

                tempStr = tempStr.substring(0, positions.value.get(range[0]))
                        + temp
                        + tempStr.substring(
                        positions.value.get(range[1])
                                + numbers.value.get(range[1]).length()
                );
            }
        } else {
            for (int i = 0, size = numbers.value.size(); i < size; i++) {
                String sub = numbers.value.get(i);
                sub = sub.replaceFirst("[\\.,]", dif.getNumberFormat().getDecimalSeparator());
                for (int j = 0; j < 10; j++) {
                    sub = sub.replaceAll(String.valueOf(j), dif.getNumberFormat().getNativeDigits()[j]);
                }

                tempStr = tempStr.substring(0, positions.value.get(i))

                        + sub
                        + tempStr.substring(
                        positions.value.get(i)
                                + numbers.value.get(i).length()

                );
            }
        }

        str = tempStr;
        return str;
    }

    private String applyDigitSubstitutionText(String str) {
        for (String s : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"}) {
            String tmp;
            do {
                tmp = str;
                str = tmp.replaceAll(s, s.substring(1));
            } while (str.length() != tmp.length());
        }

        return str;
    }

    private boolean useArialNoAntialias(TextFont font, StringFormat2 stringFormat, int mode) {
        if (font.getName().equalsIgnoreCase("Arial")
                && (stringFormat == null || !stringFormat.isGenericTypographic())
                && mode == 2
                && font.getStyleFlags() != 0) {
            RenderingHints hints = getGraphics2D().getRenderingHints();
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            getGraphics2D().setRenderingHints(hints);
            return true;
        }

        return false;
    }

    private void pushState(GraphicsState state) {
        state.setNext(stateStack);
        stateStack = state;
    }

    private GraphicsState popState() {
        GraphicsState result = stateStack;
        stateStack = stateStack.getNext();
        return result;
    }

    private boolean containsState(GraphicsState state) {
        GraphicsState temp = stateStack;
        while (temp != null) {
            if (temp == state) {
                return true;
            }
            temp = temp.getNext();
        }
        return false;
    }

    @Override
    public void setTransformA(GraphicsContainer container) {
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        setClipRegion(container.getState());
    }

    @Override
    public GraphicsContainer getTransformA() {
        return new GraphicsContainer(createState(Matrix.IDENTITY, true));
    }

    @Override
    public GraphicsContainer createLayerPath(IntRect srcRect, IntRect destRect, int unit) {
        Matrix matrix;

        matrix = new Matrix(
                destRect.copy(),
                new IntPoint[]{
                        new IntPoint(srcRect.getX(), srcRect.getY()),
                        new IntPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                        new IntPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
                }
        );

        float scale = (float) UnitConverter.convertUnitsDouble(2, unit, UnitConverter.convertUnitsDouble(getAlpha(), 2, 1.0));
        matrix.scale(scale, scale);

        return new GraphicsContainer(createState(matrix, true));
    }

    @Override
    public GraphicsContainer createLayerShape(RectF srcRect, RectF destRect, int unit) {
        Matrix matrix;

        matrix = new Matrix(
                destRect.copy(),
                new FloatPoint[]{
                        new FloatPoint(srcRect.getX(), srcRect.getY()),
                        new FloatPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                        new FloatPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
                }
        );

        float scale = (float) UnitConverter.convertUnitsDouble(2, unit, UnitConverter.convertUnitsDouble(getAlpha(), 2, 1.0));
        matrix.scale(scale, scale);

        return new GraphicsContainer(createState(matrix, true));
    }

    private GraphicsState createState(Matrix matrix, boolean saveAll) {
        GraphicsState result = new GraphicsState(this, matrix, saveAll);
        pushState(result);
        return result;
    }

    @Override
    public GraphicsState getClipRegion() {
        return createState(Matrix.IDENTITY, false);
    }

    @Override
    public void setClipRegion(GraphicsState state) {
        if (!containsState(state)) {
            return;
        }

        for (GraphicsState currState = popState(); currState != state; currState = popState()) {
            // pop every state above the requested one
        }

        state.restore(this);
    }

    @Override
    public void setBytes(byte[] bytes) {
        throw new NotImplementedException();
    }

    @Override
    public void setPath(IntRect rect) {
        setPathFlags(rect, 4);
    }

    @Override
    public void setAreaPath(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        setAreaFlags(region, 4);
    }

    @Override
    public void drawTextToX(TransformablePaint paint, FloatPoint[] points) {
        drawTextToXAt(paint, points, 0);
    }

    @Override
    public void drawTextToW(TransformablePaint paint, IntPoint[] points) {
        drawTextToWAt(paint, points, 0);
    }

    @Override
    public void drawTextToXAt(TransformablePaint paint, FloatPoint[] points, int mode) {
        drawTextToXScaled(paint, points, mode, 0.5f);
    }

    @Override
    public void drawTextToWAt(TransformablePaint paint, IntPoint[] points, int mode) {
        drawTextToWScaled(paint, points, mode, 0.5f);
    }

    @Override
    public void drawTextToXScaled(TransformablePaint paint, FloatPoint[] points, int mode, float scale) {
        GraphicsPath path = new GraphicsPath(mode);
        path.addCurveF(points, scale);
        drawTextToGraphicsPath(paint, path);
    }

    @Override
    public void drawTextToWScaled(TransformablePaint paint, IntPoint[] points, int mode, float scale) {
        GraphicsPath path = new GraphicsPath(mode);
        path.addCurve(points, scale);
        drawTextToGraphicsPath(paint, path);
    }

    @Override
    public void drawTextToPath(TransformablePaint paint, IntRect rect) {
        drawTextToRectInt(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawTextToShape(TransformablePaint paint, RectF rect) {
        drawTextToRectFloat(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawTextToRectFloat(TransformablePaint paint, float x, float y, float width, float height) {
        strokeRenderer.fillShape(paint, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void drawTextToRectInt(TransformablePaint paint, int x, int y, int width, int height) {
        drawTextToRectFloat(paint, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawTextToGraphicsPath(TransformablePaint paint, GraphicsPath path) {
        strokeRenderer.fillPath(paint, path);
    }

    @Override
    public void drawTextToArc(TransformablePaint paint, IntRect rect, float startAngle, float sweepAngle) {
        drawTextToArcFloat(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawTextToArcInt(TransformablePaint paint, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawTextToArcFloat(paint, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawTextToArcFloat(TransformablePaint paint, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        drawTextToGraphicsPath(paint, path);
    }

    @Override
    public void fillPolygonF(TransformablePaint paint, FloatPoint[] points) {
        fillPolygonModeF(paint, points, 0);
    }

    @Override
    public void fillPolygon(TransformablePaint paint, IntPoint[] points) {
        fillPolygonMode(paint, points, 0);
    }

    @Override
    public void fillPolygonMode(TransformablePaint paint, IntPoint[] points, int mode) {
        GraphicsPath path = new GraphicsPath(mode);
        path.addPolyline(points);
        path.closeFigure();
        drawTextToGraphicsPath(paint, path);
    }

    @Override
    public void fillPolygonModeF(TransformablePaint paint, FloatPoint[] points, int mode) {
        GraphicsPath path = new GraphicsPath(mode);
        path.addPolylineF(points);
        path.closeFigure();
        drawTextToGraphicsPath(paint, path);
    }

    @Override
    public void fillRectF(TransformablePaint paint, RectF rect) {
        fillRectangle(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillIntRect(TransformablePaint paint, IntRect rect) {
        fillRectangleInt(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangleInt(TransformablePaint paint, int x, int y, int width, int height) {
        fillRectangle(paint, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(TransformablePaint paint, float x, float y, float width, float height) {
        if (paint instanceof TextureBrush && ((TextureBrush) paint).getWrapMode() == 4) {
            Matrix saved = ((TextureBrush) paint).getTransform();
            try {
                strokeRenderer.fillShape(paint, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TextureBrush) paint).setTransform(saved);
            }
        } else {
            strokeRenderer.fillShape(paint, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void drawTextToPaths(TransformablePaint paint, IntRect[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }

        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (IntRect rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addIntRect(rect);
            drawTextToGraphicsPath(paint, path);
        }
    }

    @Override
    public void drawTextToShapes(TransformablePaint paint, RectF[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }

        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (RectF rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addRectF(rect);
            strokeRenderer.fillPathData(paint, path.getPath());
        }
    }

    @Override
    public void drawTextToArea(TransformablePaint paint, Region region) {
        strokeRenderer.fillRegion(paint, region);
    }

    @Override
    public void reset() {
        flush(0);
    }

    @Override
    public void flush(int value) {
        if (image != null) {
            image.getFrames().getCurrent().getBufferedImage().flush();
        }
    }

    @Override
    public Color2 copyState(Color2 color) {
        throw new NotImplementedException();
    }

    private void applyClipArea(Area region) {
        applyArea(region, 1);
    }

    /**
     * Clip <code>this</code> graphic with specified <code>region</code>
     *
     * @param region <code>Region</code> to perform clip with
     * @throws ArgumentNullException exception will be thrown if region is null
     */
    @Override
    public void clipToArea(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        if (region.isInfinite(this)) {
            return;
        }
        applyClipArea(region.getArea());
    }

    @Override
    public void clipToShape(RectF rect) {
        applyClipArea(new Area(rect.toRectangle2D()));
    }

    @Override
    public void clipToPathAlt(IntRect rect) {
        applyClipArea(new Area(rect.toShape()));
    }

    @Override
    public boolean containsGlyph(IntPoint point) {
        return containsPointInt(point.getX(), point.getY());
    }

    @Override
    public boolean containsShape(RectF rect) {
        Shape clip = getGraphics2D().getClip();
        return clip == null || clip.contains(RectF.toAwtRect(rect));
    }

    @Override
    public boolean containsGlyphX(FloatPoint point) {
        return containsPointFloat(point.getX(), point.getY());
    }

    @Override
    public boolean containsPath(IntRect rect) {
        return containsShape(RectF.fromRect(rect));
    }

    @Override
    public boolean containsPointFloat(float x, float y) {
        Shape clip = getGraphics2D().getClip();
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean containsPointInt(int x, int y) {
        return containsPointFloat((float) x, (float) y);
    }

    @Override
    public boolean intersectsFloat(float x, float y, float width, float height) {
        return containsShape(new RectF(x, y, width, height));
    }

    @Override
    public boolean intersectsInt(int x, int y, int width, int height) {
        return intersectsFloat((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public Region[] measureShapes(String text, TextFont font, RectF layoutRect, StringFormat2 format) {
        if (text == null || text.length() == 0) {
            return new Region[0];
        }
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        if (format == null) {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }

        Region region = new Region();
        if (layoutRect.getWidth() <= 0.0) {
            if (layoutRect.getHeight() < 0.0) {
                Region[] result = new Region[format.getRanges().length];
                for (int j = 0; j < format.getRanges().length; j++) {
                    result[j] = region;
                }
                return result;
            }
            layoutRect.setWidth(region.getBounds().width);
        }

        if (layoutRect.getHeight() <= 0.0) {
            layoutRect.setHeight(region.getBounds().height);
        }

        IntPoint2[] ranges = format.getRanges();
        if (ranges == null || ranges.length == 0) {
            return new Region[0];
        }

        for (IntPoint2 charRange : format.getRanges()) {
            if (charRange.getFirst() + charRange.getLength() > text.length() || charRange.getFirst() < 0) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
        }

        GraphicsPath[] paths = new GraphicsPath[ranges.length];
        for (int j = 0; j < paths.length; j++) {
            paths[j] = new GraphicsPath();
        }

        LineLayout layout = new LineLayout(this, text, font, getGraphics2D().getFontRenderContext(), format, layoutRect.getWidth(), layoutRect.getHeight(), true);

        for (Glyph glyph = layout.nextLine(); glyph != null; glyph = layout.nextLine()) {
            for (int k = 0; k < ranges.length; k++) {
                int start = ranges[k].getFirst();
                int length = ranges[k].getLength();
                if (text.substring(start, start + length).contains("&") && format.getHotkeyPrefix() != 0) {
                    length--;
                }

                int end = start + length;
                int lineStart = glyph.getStart();
                if (start < glyph.getEnd() && end > lineStart) {
                    float offset;
                    if (start > lineStart) {
                        offset = glyph.measureRange(lineStart, start);
                    } else {
                        offset = 0.0F;
                        start = lineStart;
                    }

                    float width = end < glyph.getEnd() ? glyph.measureRange(start, end) : glyph.getWidth() - offset;
                    float glyphHeight = glyph.getAscent() + glyph.getDescent();
                    float glyphLeft = glyph.getX();
                    float glyphTop = glyph.getY();
                    float left;
                    if (format.isDirectionVertical()) {
                        glyphTop += offset;
                        left = glyphLeft - glyph.getDescent();
                    } else {
                        left = glyphLeft + offset;
                        if (format.getAlignment() == 0) {
                            glyphTop -= glyph.getAscent();
                        }
                    }

                    if (glyph.getTop() + glyphHeight > layout.getLayoutHeight()) {
                        float diff = layout.getLayoutHeight() - glyph.getTop();
                        if (format.isDirectionVertical() && format.isDirectionRightToLeft()) {
                            left += diff;
                            glyphHeight -= diff;
                        } else {
                            glyphHeight = diff;
                        }
                    }

                    if (format.isDirectionVertical()) {
                        paths[k].addRectangle((int) (left + layoutRect.getX()), (int) (glyphTop + layoutRect.getY()), (float) Math.ceil(glyphHeight), (float) Math.ceil(width));
                    } else {
                        paths[k].addRectangle((int) (left + layoutRect.getX()), (int) (glyphTop + layoutRect.getY()), (float) Math.ceil(width), (float) Math.ceil(glyphHeight));
                    }
                }
            }
        }

        AffineTransform regionTransform = layout.getRegionTransform();
        if (regionTransform != null) {
            for (GraphicsPath path : paths) {
                path.getPath().transform(regionTransform);
            }
        }

        Region[] result = new Region[ranges.length];
        for (int i = 0; i < result.length; i++) {
            if (!(layoutRect.getWidth() < 0.0F) && !(layoutRect.getHeight() < 0.0F)) {
                result[i] = new Region(paths[i]);
            } else {
                result[i] = getPathState();
            }
        }

        return result;
    }

    @Override
    public RenderState measureText(String text, TextFont font) {
        return measureInternal(text, font, (StringFormat2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public RenderState measureTextWith(String text, TextFont font, RenderState layoutArea) {
        return measureTextPaint(text, font, layoutArea.copy(), (StringFormat2) null);
    }

    @Override
    public RenderState measureTextAt(String text, TextFont font, int width) {
        return measureTextAtPaint(text, font, width, (StringFormat2) null);
    }

    @Override
    public RenderState measureTextPaint(String text, TextFont font, RenderState layoutArea, StringFormat2 format) {
        return measureInternal(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), (int[]) null);
    }

    @Override
    public RenderState measureTextAtPaint(String text, TextFont font, int width, StringFormat2 format) {
        return measureInternal(text, font, format, (float) width, 2.1474836E09F, (int[]) null);
    }

    @Override
    public RenderState measureTextX(String text, TextFont font, FloatPoint origin, StringFormat2 format) {
        return measureInternal(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public RenderState measureTextFull(String text, TextFont font, RenderState layoutArea, StringFormat2 format, int[] charactersFitted, int[] linesFilled) {
        linesFilled[0] = 0;
        charactersFitted[0] = 0;
        int[] counts = new int[2];
        RenderState result = measureInternal(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), counts);

        linesFilled[0] = counts[1];
        charactersFitted[0] = counts[0];

        return result;
    }

    private RenderState measureInternal(String text, TextFont font, StringFormat2 format, float width, float height, int[] range) {
        if (text == null || text.isEmpty()) {
            return RenderState.EMPTY.copy();
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        TextFont origFont = font;

        if (width <= 0f) {
            width = 2.1474836E09F;
        }
        if (height <= 0f) {
            height = 2.1474836E09F;
        }

        if (range != null) {
            range[0] = 0;
            range[1] = 0;
        }

        int lastMode = getTextMode();
        try {
            String convertedText = FontFallbackUtils.convertText(font, FontFallbackUtils.normalizeText(font.getName(),
                    text));

            font = FontFallbackUtils.findFallbackFont(font, convertedText);

            String fallbackName = font.getName();

            TextFont defFont = replaceWithTimesNewRoman(font);

            if (!fallbackName.equalsIgnoreCase(defFont.getName())) {
                defFont = FontFallbackUtils.resolveFont(defFont, convertedText, 1);
            }

            text = applyDigitSubstitutionText(removeNulChars(convertedText));

            font = FontUtils.scaleFont(this, defFont);
            origFont = FontUtils.scaleFont(this, origFont);

            font = FontUtils.adjustFont(font, format, getTextMode());

            LineLayout layout = new LineLayout(this, text, font, origFont, getGraphics2D().getFontRenderContext(), format, width, height, true);

            int firstIndex = layout.getCharactersFitted();
            float resultWidth = layout.getWidth();
            float resultHeight = layout.getHeight();

            if (format != null && format.isDirectionVertical()) {
                float t = resultHeight;
                resultHeight = resultWidth;
                resultWidth = t;
            }

            if (range != null) {
                range[0] = firstIndex;
                range[1] = layout.getLinesFilled();
            }

            if (format == null || !format.isNoClip()) {
                resultWidth = resultWidth > width ? width : resultWidth;
                resultHeight = resultHeight > height ? height : resultHeight;
            }

            return new RenderState(resultWidth, resultHeight);
        } finally {
            setTextMode(lastMode);
        }
    }

    @Override
    public void multiplyTransform(Matrix matrix) {
        setTransformFlags(matrix, 0);
    }

    @Override
    public void setTransformFlags(Matrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        applyAffine(matrix.getAffine(), order);

        transform = invertTransform(getTransformR());
    }

    @Override
    public void resetClip() {
        transform = invertTransform(getTransformR());
        setClipShape((Shape) null);
    }

    @Override
    public void restore() {
        getMatrix().reset();
        transform = new AffineTransform();
    }

    @Override
    public void setWidth(float angle) {
        setWidthFlags(angle, 0);
    }

    @Override
    public void setWidthFlags(float angle, int order) {
        applyAffine(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        transform = invertTransform(getTransformR());
    }

    @Override
    public void translate(float sx, float sy) {
        scaleFlags(sx, sy, 0);
    }

    @Override
    public void scaleFlags(float sx, float sy, int order) {
        if (sx != 0 && sy != 0) {
            applyAffine(AffineTransform.getScaleInstance(sx, sy), order);
            transform = invertTransform(getTransformR());
        } else {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
    }

    @Override
    public void setTransformCurrent(RectF rect) {
        setShapeFlags(rect.copy(), 0);
    }

    @Override
    public void setPathState(GraphicsPath path) {
        setImageFlags(path, 0);
    }

    @Override
    public void setClipRect(IntRect rect) {
        setPathFlags(rect.copy(), 0);
    }

    @Override
    public void drawCanvas(Canvas2 context) {
        drawCanvasFlags(context, 0);
    }

    @Override
    public void clipArea(Region region) {
        setAreaFlags(region, 0);
    }

    @Override
    public void drawCanvasFlags(Canvas2 context, int compositeMode) {
        if (context == null) {
            throw new NullPointerException();
        }
        Region region = context.getPathState();
        // stores the created inverse matrices
        AffineTransform tr = new AffineTransform();
        AffineTransform dstTr = new AffineTransform();
        try {
            dstTr = createBaseTransform(context).createInverse();
            tr = context.getTransformR().getAffine().createInverse();
        } catch (NoninvertibleTransformException e) {
            Debug2.writeLine(e.getMessage());
        }
        Area area = region.getArea();

        // a default region is combined without transforms
        if (!Region.areEqual(region, new Region())) {
            // transform the new region's shape to canvas screen
            // coordinate system
            area.transform(dstTr);
            // transform the new region's shape to canvas page
            // coordinate system
            area.transform(tr);
        }
        applyArea(area, compositeMode);
    }

    @Override
    public void setPathFlags(IntRect rect, int compositeMode) {
        setShapeFlags(RectF.fromRect(rect), compositeMode);
    }

    @Override
    public void setShapeFlags(RectF rect, int compositeMode) {
        applyArea(new Area(rect.toRectangle2D()), compositeMode);
    }

    @Override
    public void setAreaFlags(Region region, int compositeMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        if (region.isInfinite(this)) {
            applyRegion(region, compositeMode);
            return;
        }
        applyArea((Area) region.getArea().clone(), compositeMode);
    }

    @Override
    public void setImageFlags(GraphicsPath path, int mode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        applyArea(new Area(PathShapes.toShape(path.getPath())), mode);
    }

    private void applyRegion(Region region, int compositeMode) {
        Area tempArea = (Area) region.getArea().clone();

        boolean isSrcInfinite = getPathState().isInfinite(this);

        switch (compositeMode) {
            case 0: {
                setClipShape((Shape) null);
                break;
            }
            case 1: {
                if (isSrcInfinite) {
                    setClipShape((Shape) null);
                    break;
                }
                applyArea(tempArea, compositeMode);
                break;
            }
            case 2: {
                setClipShape((Shape) null);
                break;
            }
            case 3:
            case 4:
            case 5: {
                applyArea(tempArea, compositeMode);
                break;
            }
            default:
                throw new ArgumentException();
        }
    }

    /**
     * Combines the specified area with the current clip region of <code>this</code> graphic
     * using the specified <code>combineMode</code>.
     *
     * @param area        <code>Area</code> value that currently combines with the clip region of <code>this</code> graphic
     * @param combineMode the clip combine mode to use
     */
    private void applyArea(Area area, int combineMode) {
        // 1. Transform path, which is in page space, to object space
        // 2. Transform path, which is in object space, to image (device)space
        Shape path = UnitConverter.normalizeShape(UnitConverter.transformArea(UnitConverter.transformArea(area, getTransformR().getAffine()), createFullTransform(this)));

        if (combineMode == 0) {
            transform = invertTransform(getTransformR());
            setClipShape(path);
        } else {
            Shape clip = getGraphics2D().getClip();
            Shape memoryClip = (clip == null ? new Region().getArea() : clip);

            Area memory = new Area(UnitConverter.normalizeShape(memoryClip));
            Area curPath = new Area(path);

            switch (combineMode) {
                case 1: {
                    memory.intersect(curPath);
                    setClipShape((Shape) memory);
                    break;
                }
                case 2: {
                    memory.add(curPath);
                    setClipShape((Shape) memory);
                    break;
                }
                case 3: {
                    memory.exclusiveOr(curPath);
                    setClipShape((Shape) memory);
                    break;
                }
                case 4: {
                    memory.subtract(curPath);
                    setClipShape((Shape) memory);
                    break;
                }
                case 5: {
                    curPath.subtract(memory);
                    setClipShape((Shape) curPath);
                    transform = invertTransform(getTransformR());
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
        }
    }

    static AffineTransform invertTransform(Matrix source) {
        Matrix matrix = source.copy();
        matrix.invert();
        return matrix.getAffine();
    }

    void setClipShape(Shape shape) {
        if (shape == null) {
            getGraphics2D().setClip(null);
        } else {
            Shape simplified = UnitConverter.simplifyShape(shape);

            if (simplified instanceof Rectangle2D.Double) {
                // a rectangle as large as the default region means no clip
                Rectangle objBounds = (new Region()).getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) simplified;
                if (rect.getWidth() >= objBounds.width || rect.getHeight() >= objBounds.height) {
                    getGraphics2D().setClip(null);
                } else {
                    getGraphics2D().setClip(rect);
                }
            } else {
                getGraphics2D().setClip(shape);
            }
        }
    }

    static AffineTransform createBaseTransform(Canvas2 context) {
        AffineTransform resultTransform = new AffineTransform();

        AffineTransform dstDpiTransform = new AffineTransform();
        dstDpiTransform.scale(context.getScaleX() / UnitConverter.getScreenDpiX(),
                context.getScaleY() / UnitConverter.getScreenDpiY());
        resultTransform.concatenate(dstDpiTransform);

        AffineTransform pageScaleTransform = new AffineTransform();
        pageScaleTransform.scale(context.getWidth(), context.getWidth());
        resultTransform.concatenate(pageScaleTransform);

        AffineTransform objDpiTransform = new AffineTransform();
        double pageScale = UnitConverter.convertUnitsDouble(context.getAlpha(), 1, 1.0);
        objDpiTransform.scale(pageScale, pageScale);
        resultTransform.concatenate(objDpiTransform);
        return resultTransform;
    }

    /**
     * Create transform matrix that is responsible for drawing of path,
     * rectangle, etc.
     *
     * @param graphics Source graphics
     * @return the result transform matrix
     */
    static AffineTransform createFullTransform(Canvas2 graphics) {
        AffineTransform result = new AffineTransform();

        if (!UnitConverter.isDeviceUnit(graphics.getAlpha())) {
            AffineTransform srcDpiTransform = new AffineTransform();
            srcDpiTransform.scale(graphics.getScaleX() / UnitConverter.getScreenDpiX(),
                    graphics.getScaleY() / UnitConverter.getScreenDpiY());
            result.concatenate(srcDpiTransform);
        }

        if (graphics.getAlpha() != 1) {
            AffineTransform basicScale = new AffineTransform();
            basicScale.scale(graphics.getWidth(), graphics.getWidth());
            result.concatenate(basicScale);
        }

        AffineTransform dstDpiTransform = new AffineTransform();
        double basicScale = UnitConverter.convertUnitsDouble(graphics.getAlpha(), 1, 1.0);
        dstDpiTransform.scale(basicScale, basicScale); // specify equal scale factors
        result.concatenate(dstDpiTransform);

        return result;
    }

    static AffineTransform createInverseTransform(Canvas2 ctx) {
        AffineTransform result = createFullTransform(ctx);
        try {
            return result.createInverse();
        } catch (NoninvertibleTransformException e) {
            Debug2.writeLine(e.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void drawAtX(int destSpace, int srcSpace, FloatPoint[] points) {
        AffineTransform transform = getTransformR().getAffine();
        float[] p = new float[2];
        for (FloatPoint point : points) {
            p[0] = point.getX();
            p[1] = point.getY();
            transform.transform(p, 0, p, 0, 1);
            point.setX(p[0]);
            point.setY(p[1]);
        }
    }

    @Override
    public void drawAtW(int destSpace, int srcSpace, IntPoint[] points) {
        AffineTransform transform = getTransformR().getAffine();
        float[] p = new float[2];

        for (IntPoint point : points) {
            p[0] = point.getX();
            p[1] = point.getY();
            transform.transform(p, 0, p, 0, 1);
            point.setX((int) p[0]);
            point.setY((int) p[1]);
        }
    }

    @Override
    public void moveTo(int dx, int dy) {
        scaleFloat(dx, dy);
    }

    @Override
    public void scaleFloat(float dx, float dy) {
        if (getGraphics2D().getClip() != null) {
            Shape localShape = getGraphics2D().getClip();

            AffineTransform trans = getTransformR().getAffine();
            AffineTransform devTrans = createFullTransform(this);

            // transform image local clip shape back to world coordinates
            try {
                AffineTransform inversedTrans = trans.createInverse();
                localShape = devTrans.createInverse().createTransformedShape(localShape);
                localShape = inversedTrans.createTransformedShape(localShape);
            } catch (NoninvertibleTransformException e) {
                Debug2.writeLine(e.getMessage());
            }

            // perform translation in world space and transform back to image local coordinates
            Shape moved = devTrans.createTransformedShape(trans.createTransformedShape(AffineTransform.getTranslateInstance(dx,
                    dy).createTransformedShape(localShape)));

            // set new local clip shape
            setClipShape((Shape) new Area(moved));
        }
    }

    @Override
    public void shearFloat(float dx, float dy) {
        moveToFlags(dx, dy, 0);
    }

    @Override
    public void moveToFlags(float dx, float dy, int order) {
        applyAffine(AffineTransform.getTranslateInstance(dx, dy), order);
        transform = invertTransform(getTransformR());
    }

    @Override
    public Region getPathState() {
        Shape clip = getGraphics2D().getClip();

        if (clip == null) {
            return new Region();
        }

        Area result = new Area(clip);

        if (result.isEmpty()) {
            Region res = new Region();
            res.makeEmpty();
            return res;
        }

        // Transform the clip stored in image local coordinates to
        // world page coordinates
        return rebuildPath(result.createTransformedArea(createInverseTransform(this)).createTransformedArea(transform));
    }

    private Region rebuildPath(Shape area) {
        if (area == null) {
            return null;
        }

        // The path represents shape of the clip region
        GraphicsPath path = GraphicsPath.fromShape(area);

        return new Region(path);
    }

    @Override
    public RectF getShapeState() {
        Shape bounds = getGraphics2D().getClip();

        Area restoredClip;

        if (bounds == null) {
            restoredClip = new Region().getArea();
        } else {
            restoredClip = new Area(bounds.getBounds2D());
        }

        Area submittedClip = restoredClip.createTransformedArea(createInverseTransform(this));

        Rectangle2D expected = new Area(submittedClip).createTransformedArea(invertTransform(getTransformR())).getBounds2D();

        double x = expected.getX();
        double y = expected.getY();
        double width = expected.getWidth();
        double height = expected.getHeight();
        return new RectF((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getHint() {
        return hintState.getCompositingMode();
    }

    @Override
    public void setHint(int value) {
        hintState.setCompositingMode(value);
    }

    @Override
    public int getMode() {
        return hintState.getCompositingQuality();
    }

    @Override
    public void setMode(int mode) {
        hintState.setCompositingQuality(mode);

        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (mode) {
            case 0:
            case 1:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getScaleX() {
        return this.resolutionX;
    }

    @Override
    public float getScaleY() {
        return this.resolutionY;
    }

    @Override
    public int getQuality() {
        RenderingHints hints = getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object mode = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (mode == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode.intValue() == 3 || interpolationMode.intValue() == 6 || interpolationMode.intValue() == 2) {
                    return interpolationMode;
                } else {
                    interpolationMode = 3;
                }
            } else if (mode == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode.intValue() == 4
                        || interpolationMode.intValue() == 7
                        || interpolationMode.intValue() == 1) {
                    return interpolationMode;
                } else {
                    interpolationMode = 4;
                }
            } else if (mode == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationMode = 5;
            } else {
                interpolationMode = 0;
            }
        } else {
            interpolationMode = 0;
        }

        return interpolationMode;
    }

    @Override
    public void setQuality(int interpolationMode) {
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        switch (interpolationMode) {
            case 0:
            case 1:
            case 3:
            case 6: {
                this.requestedInterpolation = interpolationMode;
                this.interpolationMode = (interpolationMode != 1 && interpolationMode != 0)
                        ? interpolationMode : 3;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            case 2:
            case 4:
            case 7: {
                this.requestedInterpolation = interpolationMode;
                this.interpolationMode = interpolationMode == 2 ? 7 : interpolationMode;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            case 5: {
                this.requestedInterpolation = interpolationMode;
                this.interpolationMode = interpolationMode;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            default:
                throw new ArgumentException("InterpolationMode is wrong: " + interpolationMode, "InterpolationMode");
        }
        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public boolean isAntialiased() {
        return getPathState().isEmpty(this);
    }

    @Override
    public boolean isInvertible() {
        if (getPathState().isEmpty(this)) // if region is empty
            return true;

        return this.getClipShape().isEmpty();
    }

    @Override
    public float getWidth() {
        return pageScale;
    }

    /**
     * Sets the scale factor between world units and page units for this
     * <code>Graphics</code>.
     *
     * @param value <code>float</code> value to set as scale factor between world units and page units for this
     *              <code>Graphics</code>.
     */
    @Override
    public void setAlpha(float value) {
        if (value <= 0f) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }

        pageScale = value;
    }

    @Override
    public int getAlpha() {
        return this.unit;
    }

    @Override
    public void setStyle(int value) {
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.unit = value;
    }

    /**
     * Gets a <code>AffineTransform</code> that represents the geometric
     * world transformation (combined scaling, rotation, etc transforms).
     *
     * @return a <code>AffineTransform</code> that is the product of the current
     *         geometric world and the page transformations.
     */
    AffineTransform getCurrentTransform() {
        return UnitConverter.applyPageTransform(getTransformR().getAffine(), getAlpha(), getWidth());
    }

    @Override
    public int getStyle() {
        return this.quality;
    }

    @Override
    public void setCap(int value) {
        this.quality = value;
    }

    @Override
    public IntPoint getRenderOffset() {
        return this.renderOffset;
    }

    @Override
    public void setFont(IntPoint offset) {
        if (offset == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }

        this.renderOffset = offset;
    }

    int getAntialiasing() {
        return this.antialiasing;
    }

    @Override
    public int getJoin() {
        RenderingHints hints = getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object mode = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (mode == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object rendering = hints.get(RenderingHints.KEY_RENDERING);
                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (rendering == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            } else if (mode == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    @Override
    public void setJoin(int value) {
        antialiasing = value;

        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getAntialias() {
        return this.antialias;
    }

    @Override
    public void setAntialias(int value) {
        if (value < 0 || value > 12) {
            throw new ArgumentException();
        }

        this.antialias = value;
    }

    @Override
    public int getTextMode() {
        return this.textMode;
    }

    @Override
    public void setTextMode(int value) {
        this.textMode = value;

        RenderingHints hints = getGraphics2D().getRenderingHints();

        switch (value) {
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public Matrix getTransformR() {
        return getMatrix().copy();
    }

    @Override
    public void setTransformR(Matrix value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }

        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }

        value.copyTo(getMatrix());

        transform = invertTransform(value);
    }

    /**
     * Shape of this Graphics. It includes only bounds of resulting image
     */
    @Override
    public Shape getShape() {
        return bounds;
    }

    /**
     * Rescale image. If both factors are equal to one the method returns the
     * source bitmap.
     *
     * @param bmp    image to be scaled
     * @param xKoeff horizontal factor
     * @param yKoeff vertical factor
     * @return scaled image
     */
    static Bitmap rescaleBitmap(Bitmap bmp, float xKoeff, float yKoeff) {

        xKoeff = Math.abs(xKoeff);
        yKoeff = Math.abs(yKoeff);

        if (Math.abs(1 - xKoeff) <= 1E-6f && Math.abs(1 - yKoeff) <= 1E-6f) {
            return bmp;
        }

        float xScale = 1 / xKoeff;
        float yScale = 1 / yKoeff;

        Bitmap rescaled;

        if (ImageBase.isIndexed(bmp.getPixelFormat())) {
            // Work with a copy for proper indexed format work
            rescaled = new Bitmap(bmp.getWidth(), bmp.getHeight(), 2498570);
            Canvas2.wrapGraphics(rescaled).showGlyph(bmp, new IntPoint(0, 0));
        } else {
            rescaled = (Bitmap) bmp.deepClone();
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // A matrix to store pixels data of the image from bitmap. It consists of four sub-matrices
        // to store alpha, red, green and blue components respectively.
        int[][][] pixels = new int[width][height][4];

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                Color2 c = bmp.getPixel(i, j);

                // Copy alpha component
                pixels[i][j][0] = c.getAlpha() & 0xFF;

                // Copy red, green and blue components
                pixels[i][j][1] = c.getRed() & 0xFF;
                pixels[i][j][2] = c.getGreen() & 0xFF;
                pixels[i][j][3] = c.getBlue() & 0xFF;
            }
        }

        PixelScaler.rescale(pixels, xScale, yScale);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                rescaled.setPixel(i, j,
                        Color2.fromArgb(pixels[i][j][0], pixels[i][j][1], pixels[i][j][2], pixels[i][j][3]));
            }
        }

        return rescaled;
    }

    /**
     * Removes NUL characters from string.
     * @param str source string
     * @return string without \0 symbols
     */
    private static String removeNulChars(String str) {
        return str.replaceAll("\u0000", "");
    }

    /**
     * Replaces font with Times New Roman font when the font requires a replacement
     * @param font font to be replaced
     * @return replaced font or original font in other case
     */
    private static TextFont replaceWithTimesNewRoman(TextFont font) {
        if (FontUtils.requiresReplacement(font)) {
            return new TextFont("Times New Roman", font.getEmSize(), font.getStyleFlags(), font.getUnit(), font.getCharSet(), font.isVertical());
        }

        return font;
    }

    @Override
    public RectF getClipShape() {
        Region path = this.getPathState();

        if (path.isEmpty(this)) // current clip is empty
        {
            return RectF.EMPTY;
        } else {
            Rectangle2D result = getShapeState().toRectangle2D();

            Rectangle2D temp = (Rectangle2D) bounds.clone();

            boolean useResult = result.getWidth() <= 0.0 || result.getHeight() <= 0.0;

            if (useResult) {
                return RectF.EMPTY;
            } else {
                // Transform clip region from "page world" coordinate system to local image coordinate system
                Rectangle2D.intersect(result, invertTransform(getTransformR()).createTransformedShape(temp).getBounds2D(), result);
                return new RectF(result);
            }
        }
    }

    private void applyAffine(AffineTransform affine, int order) {
        Matrix.combine(getMatrix().getAffine(), affine, order);
    }

    /**
     * Renders a metafile into the parallelogram defined by the given points.
     *
     * @param metafile The metafile to render.
     * @param points   The points that define the parallelogram, to which the metafile should be scaled.
     * @param callback The callback that plays the metafile records.
     */
    @Override
    public void drawMetafile(Metafile metafile, FloatPoint[] points, Canvas2.MetafileCallback callback) {
        int[] temp = new int[1];

        drawGlyphsShapePaint(metafile, points, metafile.getBounds(temp), metafileMode(metafile), callback);
    }

    @Override
    public void drawTextPaintW(Metafile metafile, IntPoint[] points, Canvas2.MetafileCallback callback) {
        drawMetafile(metafile, FloatPoint.fromArray(points), callback);
    }

    @Override
    public void drawGlyphPaint(Metafile metafile, IntPoint point, Canvas2.MetafileCallback callback) {
        drawGlyphPaintX(metafile, FloatPoint.fromPoint(point), callback);
    }

    @Override
    public void drawGlyphPaintX(Metafile metafile, FloatPoint point, Canvas2.MetafileCallback callback) {
        int[] temp = new int[1];

        drawGlyphShapePaint(metafile, point, metafile.getBounds(temp), metafileMode(metafile), callback);
    }

    /**
     * Renders a metafile to graphic.
     *
     * @param metafile The metafile to render.
     * @param rect     The rectangle that defines the output bounds of the metafile.
     * @param callback The callback that plays the metafile records.
     */
    @Override
    public void drawPathPaint(Metafile metafile, IntRect rect, Canvas2.MetafileCallback callback) {
        drawShapePaint(metafile, RectF.fromRect(rect), callback);
    }

    @Override
    public void drawShapePaint(Metafile metafile, RectF rect, Canvas2.MetafileCallback callback) {
        int[] temp = new int[1];

        drawSegmentShapePaint(metafile, rect, metafile.getBounds(temp), metafileMode(metafile), callback);
    }

    @Override
    public void drawGlyphPathPaint(Metafile metafile, IntPoint point, IntRect rect, int unit, Canvas2.MetafileCallback callback) {
        drawGlyphShapePaint(metafile, FloatPoint.fromPoint(point), RectF.fromRect(rect), unit, callback);
    }

    @Override
    public void drawGlyphShapePaint(Metafile metafile, FloatPoint point, RectF rect, int unit, Canvas2.MetafileCallback callback) {
        Rectangle2D.Float temp = metafile.getNativeMetafile().getFrameBounds();
        float width = (float) temp.getWidth() / metafile.getWidth();
        float height = (float) temp.getHeight() / metafile.getHeight();

        float destWidth = (float) UnitConverter.convertUnitsDouble(unit, 2, (double) rect.getWidth());
        float destHeight = (float) UnitConverter.convertUnitsDouble(unit, 2, (double) rect.getHeight());

        FloatPoint[] glyphPoint = new FloatPoint[3];
        glyphPoint[0] = point;
        glyphPoint[1] = new FloatPoint(point.getX() + destWidth * width, point.getY());
        glyphPoint[2] = new FloatPoint(point.getX(), point.getY() + destHeight * height);

        drawGlyphsShapePaint(metafile, glyphPoint, rect, unit, callback);
    }

    @Override
    public void drawGlyphsPathPaint(Metafile metafile, IntPoint[] points, IntRect rect, int unit, Canvas2.MetafileCallback callback) {
        drawGlyphsShapePaint(metafile, FloatPoint.fromArray(points), RectF.fromRect(rect), unit, callback);
    }

    @Override
    public void drawGlyphsShapePaint(Metafile metafile, FloatPoint[] points, RectF rect, int unit, Canvas2.MetafileCallback callback) {
        int pixelUnit = 2;
        RectF shape = UnitConverter.convertRect(unit, 2, rect);

        Matrix matrix = new Matrix(shape, points);
        if (!matrix.isInvertible() || Double.isNaN(matrix.getAffine().getDeterminant())) {
            return;
        }

        AffineTransform dstTrans = matrix.getAffine();

        AffineTransform scale = computeMetafileScale(metafile, unit);

        if (scale != null) {
            dstTrans.concatenate(scale);
        }

        Region region = getPathState();
        setPathState(curvePath(points));

        playMetafile(metafile, callback, dstTrans);

        clipArea(region);
    }

    /**
     * Renders a metafile to graphic.
     *
     * @param metafile The metafile to render.
     * @param destRect The rectangle that specifies the location of the metafile on the drawing surface.
     * @param srcRect  The rectangle that specifies the portion of the metafile to draw.
     * @param unit     The unit used to interpret the <code>srcRect</code>.
     * @param callback The callback that plays the metafile records.
     */
    @Override
    public void drawSegmentPathPaint(Metafile metafile, IntRect destRect, IntRect srcRect, int unit, Canvas2.MetafileCallback callback) {
        drawSegmentShapePaint(metafile, RectF.fromRect(destRect), RectF.fromRect(srcRect), unit, callback);
    }

    @Override
    public void drawSegmentShapePaint(Metafile metafile, RectF destRect, RectF srcRect, int unit, Canvas2.MetafileCallback callback) {
        FloatPoint[] pts = new FloatPoint[3];
        pts[0] = new FloatPoint(destRect.getLeft(), destRect.getTop());
        pts[1] = new FloatPoint(destRect.getRight(), destRect.getTop());
        pts[2] = new FloatPoint(destRect.getLeft(), destRect.getBottom());

        drawGlyphsShapePaint(metafile, pts, srcRect, unit, callback);
    }

    private boolean usesTextureBackground(Metafile metafile) {
        return metafile.getHeader().isWmf()
                && !((WmfMetafile) metafile.getNativeMetafile()).isPlaceable();
    }

    /**
     * Determines the unit that shall be used to render metafile
     */
    private int metafileMode(Metafile metafile) {
        if (usesTextureBackground(metafile)) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Plays the specified metafile
     *
     * @param metafile
     *            metafile to play
     * @param callback
     *            callback which plays every record
     * @param dstTrans
     *            transformation from destination metafile space to image space
     */
    private void playMetafile(Metafile metafile, Canvas2.MetafileCallback callback, AffineTransform dstTrans) {
        AffineTransform old = getGraphics2D().getTransform();

        float saveX = resolutionX;
        float saveY = resolutionY;

        try {
            dstTrans.preConcatenate(matrix.getAffine());
            if (old != null)
                dstTrans.preConcatenate(old);
            getGraphics2D().setTransform(dstTrans);

            // Render with the resolution of the metafile for types 4 and 5
            Metafile2 nativeMetafile = metafile.getNativeMetafile();
            int format = nativeMetafile.getType();
            if (format == 4 || format == 5) {
                EmfMetafile rm = (EmfMetafile) nativeMetafile;
                resolutionX = rm.getDpiX();
                resolutionY = rm.getDpiY();
            }

            try {
                ObjectIterator records = metafile.getRecords(this);

                while (records.hasNext()) {
                    callback.play(metafile, (Codec) records.next(), this, null);
                }
            } finally {
                metafile.endPlayback(this);
            }

        } finally {
            resolutionX = saveX;
            resolutionY = saveY;
            getGraphics2D().setTransform(old);
        }
    }

    /**
     * @param metafile
     *            current metafile
     * @param unit
     *            current unit
     * @return resolution scale transform, or null when the unit is 2
     */
    private AffineTransform computeMetafileScale(Metafile metafile, int unit) {
        if (unit != 2) {
            return AffineTransform.getScaleInstance(getScaleX() / metafile.getDpiX(), getScaleY() / metafile.getDpiY());
        }

        return null;
    }

    private GraphicsPath curvePath(FloatPoint[] pts) {
        FloatPoint midPoint = new FloatPoint((pts[1].getX() + pts[2].getX()) / 2.0F, (pts[1].getY() + pts[2].getY()) / 2.0F);

        return new GraphicsPath(
                new FloatPoint[] {
                        pts[0],
                        pts[1],
                        new FloatPoint(2.0F * midPoint.getX() - pts[0].getX(), 2.0F * midPoint.getY() - pts[0].getY()),
                        pts[2]

                },
                new byte[] {
                        0,
                        1,
                        1,
                        1
                }
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;

        if (!(obj instanceof ImageGraphics))
            return false;

        return sameState(this, obj);
    }

    /** Compares two <code>Graphics</code> states for equality.
     * @param graphics Graphics object to compare
     * @param obj Object to compare with (must be of type <code>ImageGraphics</code>)
     * @return true if both objects are of type <code>ImageGraphics</code> and have equal states
     */
    public static boolean sameState(ImageGraphics graphics, Object obj) {
        if (graphics == obj)
            return true;
        if (obj == null)
            return false;

        if (!(obj instanceof ImageGraphics))
            return false;
        ImageGraphics other = (ImageGraphics) obj;
        Shape srcClip = graphics.getGraphics2D().getClip();
        Shape dstClip = other.getGraphics2D().getClip();
        if (srcClip != null) {
            if (!srcClip.equals(dstClip)) {
                GraphicsPath srcPath = GraphicsPath.fromShape(srcClip);
                GraphicsPath dstPath = GraphicsPath.fromShape(dstClip);

                if (!Arrays.equals(srcPath.getPoints(), dstPath.getPoints()))
                    return false;
            }
        } else {
            if (dstClip != null)
                return false;
        }

        if (graphics.getMode() != other.getMode())
            return false;

        if (graphics.interpolationMode == null) {
            if (other.interpolationMode != null)
                return false;
        } else if (!graphics.interpolationMode.equals(other.interpolationMode))
            return false;

        if (graphics.requestedInterpolation == null) {
            if (other.requestedInterpolation != null)
                return false;
        } else if (!graphics.requestedInterpolation.equals(other.requestedInterpolation))
            return false;

        if (graphics.graphics2D == null) {
            if (other.graphics2D != null)
                return false;
        } else if (!graphics.graphics2D.equals(other.graphics2D))
            return false;

        if (graphics.stateStack == null) {
            if (other.stateStack != null)
                return false;
        } else if (!graphics.stateStack.equals(other.stateStack))
            return false;

        if (Float.floatToIntBits(graphics.pageScale) != Float.floatToIntBits(other.pageScale))
            return false;

        if (graphics.unit != other.unit)
            return false;

        if (graphics.quality != other.quality)
            return false;

        if (graphics.renderOffset == null) {
            if (other.renderOffset != null)
                return false;
        } else if (!graphics.renderOffset.equals(other.renderOffset))
            return false;

        if (graphics.antialias != other.antialias)
            return false;

        if (graphics.textMode != other.textMode)
            return false;

        if (graphics.matrix == null) {
            if (other.matrix != null)
                return false;
        } else if (!graphics.matrix.equals(other.matrix))
            return false;

        if (graphics.bounds == null) {
            return other.bounds == null;
        }
        return graphics.bounds.equals(other.bounds);
    }
}
