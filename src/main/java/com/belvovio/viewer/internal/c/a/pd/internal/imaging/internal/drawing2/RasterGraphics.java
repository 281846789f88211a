/*
 * Draws onto a raster image through the AWT Graphics2D of the image's frame, turning drawing calls
 * into paths, AWT shapes, image renderer calls and text layouts. Outlines go through
 * brushRenderer, fills and direct paths go through pathRenderer, and images go through
 * imageRenderer. A world matrix is combined with page unit, page scale and resolution to reach
 * device space, and the transformation field keeps its inverse, recomputed after transform
 * changes. Clips are stored on the Graphics2D in device space and mapped back through both
 * inverses when read as a Region. Saved states form a linked stack that pushState unwinds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compositing.SmoothingState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.AwtPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.EmbeddedTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.EmfMetafile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafiles.ImageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.TextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.PixelArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderHintKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textlayout.TextLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textlayout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Ref2;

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

class RasterGraphics extends Renderer {

    /**
     * The raster being drawn on; its frame image supplies the Graphics2D, its resolution seeds
     * dpiX and dpiY, and flush acts on its frame image.
     */
    ImageBase image;
    /**
     * Clip, paint, transform and rendering hints all live on this object; clip methods store
     * device-space shapes here, and the mode setters write their modes into its hints.
     */
    Graphics2D graphics;
    /**
     * Rectangle covering the whole image, set once in the constructor; getVisibleRegion intersects
     * the clip bounds with it after mapping it through the inverse world matrix.
     */
    Rectangle clipBounds;
    /**
     * World matrix. applyTransform changes its AWT transform in place and setTransformState copies
     * into it, so the object stays the same while its values change; getMatrixState returns
     * matrix.copy().
     */
    Matrix2 matrix;
    /**
     * Starts at 1; setPageUnit rejects 0, and buildRenderTransform applies the page scale only
     * when the unit is not 1.
     */
    private int pageUnit = 1;
    private float pageScale = 1f;
    /**
     * Inverse of the world matrix, recomputed by toAwtTransform after multiply, rotate, scale,
     * translate, setTransformState and after replace or mode-5 clips; getClipRegion uses it to
     * bring the device clip back into world coordinates.
     */
    private AffineTransform transformation = new AffineTransform();
    private IntPoint origin = new IntPoint(0, 0);
    /**
     * Top of a singly linked stack of saved states, chained through ResourceContext.setNext; null
     * means nothing is saved.
     */
    private ResourceContext stateStack = null;
    @Deprecated
    private final ShapeRenderer pathRenderer = new ShapeRenderer(this);
    /**
     * Used for outlines: drawPath and the shape methods that skip drawPath both end here.
     */
    private final PathRenderer brushRenderer = new PathRenderer(this);
    /**
     * Receives the ImageBase drawImage overloads with their arguments unchanged.
     */
    private final ImageRenderer imageRenderer = new ImageRenderer(this);
    /**
     * Copied from the image resolution in the constructor; drawWithTransform swaps in a metafile's
     * frame size while it renders and puts these values back in its finally block.
     */
    private float dpiX;
    private float dpiY;
    /**
     * Kept within 0 to 12 by setTextQuality; the constructor sets 4.
     */
    private int textQuality = 4;
    private int textAntialiasing;
    /**
     * Raw value last passed to setInterpolationMode, before the mapping that interpolationMode
     * receives; sameAs compares both.
     */
    Integer interpolationHint = 3;
    private int renderingMode = 0;
    private static final int MAX_VALUE = 0x7fffffff;
    /**
     * Plain stored value from setWidth; hasSimpleInterpolation tests it against 2 and 4.
     */
    private int width = 0;
    /**
     * Mapped interpolation mode; getInterpolationMode may overwrite it to match the Graphics2D
     * interpolation hint.
     */
    private Integer interpolationMode = 3;
    /**
     * Holds the smoothing value and the rendering-mode field behind getSmoothing and
     * getRenderingModeField.
     */
    private final SmoothingState smoothing;

    /**
     * The image must be non-null and its pixel format must not be one ImageBase.isReadOnly
     * accepts. The Graphics2D has to be assigned before the setters run, because each of them
     * reads and writes its hints. Defaults come out as bilinear interpolation (mode 3), text
     * antialiasing on with fractional metrics off (mode 0), speed rendering with antialiasing off
     * (mode 3) and text quality 4.
     */
    RasterGraphics(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (ImageBase.isReadOnly(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }
        this.graphics =
                (Graphics2D) image.getFrameStore().getFrame().getImage().getGraphics();
        this.image = image;
        setMatrix(new Matrix2());
        this.getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        this.setInterpolationMode(3);
        setTextAntialiasing(0);
        setRenderingMode(3);
        setTextQuality(4);
        this.dpiX = this.image.getHorizontalResolution();
        this.dpiY = this.image.getVerticalResolution();
        clipBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
        smoothing = new SmoothingState(this);
        // This renderer and both resolutions are stored as hints under RenderHintKeys, so code
        // holding only the Graphics2D can reach them.
        this.graphics.setRenderingHint(RenderHintKeys.rendererKey, this);
        this.graphics.setRenderingHint(RenderHintKeys.dpiXKey, this.dpiX);
        this.graphics.setRenderingHint(RenderHintKeys.dpiYKey, this.dpiY);
    }

    Matrix2 getMatrix() {
        return this.matrix;
    }

    private void setMatrix(Matrix2 value) {
        this.matrix = value;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return graphics;
    }

    /**
     * True unless the width field is 2 or 4; with the default width of 0 it returns true.
     */
    boolean hasSimpleInterpolation() {
        return getWidth() != 4
                && getWidth() != 2;
    }

    @Override
    public void dispose() {
        getGraphics2D().dispose();
    }

    /**
     * Paints the colour over the whole current clip, or over the area of a default Region when no
     * clip is set. When ImageBase.hasFlag262144 holds for the native format and alpha is below
     * 255, each colour channel is snapped to a multiple of 255/alpha and smoothing is forced to 1
     * for this fill; the outer finally restores the earlier smoothing.
     */
    @Override
    public void applyGraphicsState(Color2 fill) {
        int smoothing = getSmoothing();
        try {
            if (ImageBase.hasFlag262144(image.getNativePixelFormat()) && (fill.getA() & 0xFF) < 255) {
                // Worked example: alpha 51 gives ratio 5, so red 123 becomes round(24.6) = 25,
                // times 5 = 125. With alpha 0 the ratio is infinite, each product is NaN and the
                // int cast yields 0 for every channel.
                int a = fill.getA() & 0xFF;
                double ratio = 255.0D / a;
                fill =
                        Color2.fromArgb(a,
                                (int) (Math.round((fill.getR() & 0xFF) / ratio) * ratio),
                                (int) (Math.round((fill.getG() & 0xFF) / ratio) * ratio),
                                (int) (Math.round((fill.getB() & 0xFF) / ratio) * ratio));

                setSmoothing(1);
            }
            Graphics2D g2d = getGraphics2D();
            Shape restoreClip = g2d.getClip();
            // The clip is lifted while the old clip's own shape is filled, and both clip and paint
            // are put back in the inner finally even if the fill throws.
            g2d.setClip(null);
            Area newClip = new Area(restoreClip == null ? new Region().toArea() : restoreClip);
            Paint temp = g2d.getPaint();
            try {
                g2d.setPaint(fill.getPaint());
                g2d.fill(newClip);
            } finally {
                g2d.setPaint(temp);
                g2d.setClip(restoreClip);
            }
        } finally {
            setSmoothing(smoothing);
        }
    }

    @Override
    public void drawArc(Pen pen, IntRectangle rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawArc(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    /**
     * Every drawArc overload ends here; the arc becomes a one-figure GraphicsPath handed to
     * drawPath, so it gets the same pen handling as other outlines.
     */
    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawBezier(Pen pen, FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4) {
        drawBezier(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    @Override
    public void drawBezier(Pen pen, IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4) {
        drawBezier(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Goes to brushRenderer directly rather than through drawPath; both reach the same renderer.
     */
    @Override
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        GraphicsPath path = new GraphicsPath();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        brushRenderer.drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        drawPath(pen, path);
    }

    /**
     * Closed curves default to tension 0.5 and fill mode 0.
     */
    @Override
    public void drawClosedCurve(Pen pen, FloatPoint[] points) {
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen pen, IntPoint[] points) {
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen pen, IntPoint[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, FloatPoint[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, IntPoint[] points) {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, FloatPoint[] points) {
        drawCurve(pen, points, 0.5f);
    }

    /**
     * A null array is rejected before its length is read; n points become n - 1 segments from
     * offset 0, so 4 points give 3 segments.
     */
    @Override
    public void drawCurve(Pen pen, FloatPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(Pen pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    /**
     * Offset and segment count alone take the default tension of 0.5.
     */
    @Override
    public void drawCurve(Pen pen, FloatPoint[] points, int offset, int numberOfSegments) {
        drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen pen, IntRectangle r) {
        drawEllipse(pen, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void drawEllipse(Pen pen, RectangleF2 r) {
        drawEllipse(pen, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        brushRenderer.drawPath(pen, path);
    }

    /**
     * A null icon is rejected; the icon's image is stretched into a copy of the rectangle.
     */
    @Override
    public void drawIcon(Icon icon, IntRectangle r) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImage(icon.getImage(), r.copy());
    }

    @Override
    public void drawIcon(Icon icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImage((ImageBase) icon.getImage(), x, y);
    }

    /**
     * Unlike drawIcon, only the rectangle's top-left corner is used, through drawImageUnscaled.
     */
    @Override
    public void drawIconUnstretched(Icon icon, IntRectangle r) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImageUnscaled(icon.getImage(), r.copy());
    }

    /**
     * This and the following ImageBase overloads that take no callback pass their arguments
     * straight to imageRenderer.
     */
    @Override
    public void drawImage(ImageBase image, IntPoint point) {
        imageRenderer.drawImage(image, point);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint point) {
        imageRenderer.drawImage(image, point);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints) {
        imageRenderer.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints) {
        imageRenderer.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle r) {
        imageRenderer.drawImage(image, r);
    }

    @Override
    public void drawImage(ImageBase image, RectangleF2 r) {
        imageRenderer.drawImage(image, r);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y) {
        imageRenderer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y) {
        imageRenderer.drawImage(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, IntRectangle srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height) {
        imageRenderer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, float width, float height) {
        imageRenderer.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ImageOptions imageAttributes) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageOptions imageAttributes) {
        imageRenderer.drawImage(image, destPoints, srcRect, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, IntRectangle srcRect, int srcUnit) {
        imageRenderer.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        imageRenderer.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageOptions imageAttributes) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageOptions imageAttributes) {
        imageRenderer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback, Int128 callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageOptions imageAttributes, Renderer.BooleanResultTask callback, Int128 callbackData) {
        throw new NotImplementedException();
    }

    /**
     * Draws by matrix, with false as the renderer's third argument.
     */
    @Override
    public void drawImage(ImageBase image, Matrix2 matrix) {
        imageRenderer.drawImage(image, matrix, false);
    }

    @Override
    public void drawImageUnscaled(ImageBase image, IntPoint point) {
        drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, IntRectangle r) {
        drawImageUnscaled(image, r.getX(), r.getY());
    }

    /**
     * Uses the image's own width and height as the destination size, so a 40x30 image lands on a
     * 40x30 rectangle at (x, y) before any world transform.
     */
    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y, int srcWidth, int srcHeight) {
        drawImageUnscaled(image, x, y);
    }

    /**
     * The copied size is the smaller of destination and image on each axis: a 100x50 rectangle and
     * an 80x120 image give 80x50, taken from the source's top-left with unit 2. The clip is
     * intersected with the rectangle for the draw, then the earlier Graphics2D clip shape is put
     * back as it was, without passing through setClipShape.
     */
    @Override
    public void drawImageUnscaledAndClipped(ImageBase image, IntRectangle destRect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        int realWidth = Math.min(destRect.getWidth(), image.getWidth());
        int realHeight = Math.min(destRect.getHeight(), image.getHeight());
        Shape clip = getGraphics2D().getClip();
        setClip(destRect, 1);
        drawImage(image, new IntRectangle(destRect.getX(), destRect.getY(), realWidth, realHeight), 0, 0, realWidth,
                realHeight, 2);
        getGraphics2D().setClip(clip);
    }

    @Override
    public void drawLine(Pen pen, FloatPoint pt1, FloatPoint pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Pen pen, IntPoint pt1, IntPoint pt2) {
        drawLine(pen, (float) pt1.getX(), (float) pt1.getY(), (float) pt2.getX(), (float) pt2.getY());
    }

    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * A zero-length line returns at once and draws nothing, whatever the pen.
     */
    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) {
            return;
        }
        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        drawPath(pen, path);
    }

    @Override
    public void drawPolygon(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        brushRenderer.drawPath(pen, path);
    }

    @Override
    public void drawPolygon(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        brushRenderer.drawPath(pen, path);
    }

    /**
     * Returns a copy of the world matrix taken before any change, so it can be put back with
     * setTransformState. The matrix changes only when the page unit is not one
     * DefaultValues.isIdentity accepts and the vertical unit scale at dpiY differs from 1 by more
     * than 0.001; then a scale built from DefaultValues.scaleOf at dpiX and at dpiY is multiplied
     * in with order 1.
     */
    Matrix2 resolveRenderMatrix() {
        Matrix2 saved = this.getMatrixState();
        float originalScaleY = DefaultValues.scaleOf(2, getPageUnit(), getDpiY());
        if (Math.abs(originalScaleY - 1) > 1.0E-3
                && !DefaultValues.isIdentity(getPageUnit())) {
            float originalTransformScale = DefaultValues.scaleOf(2, getPageUnit(), getDpiX());
            float newImageScale = DefaultValues.scaleOf(2, getPageUnit(), getDpiY());
            Matrix2 m =
                    new Matrix2(originalTransformScale, 0, 0,
                            newImageScale, 0, 0);
            multiplyTransform(m, 1);
        }
        return saved;
    }

    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        brushRenderer.drawPath(pen, path);
    }

    /**
     * A null path is rejected; the path's iterator is walked forward once per point before the
     * path goes to pathRenderer with a null third argument and true.
     */
    @Override
    public void drawPathDirect(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        int len = path.getPointCount();
        ArcSegment2 pathData = path.getPath();
        for (int i = 0; i < len; i++) {
            pathData.advance();
        }
        pathRenderer.drawPath(pen, path, null, true);
    }

    @Override
    public void drawPie(Pen pen, IntRectangle rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Pies are built as paths and outlined through drawPath like arcs.
     */
    @Override
    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawBeziers(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen pen, RectangleF2 rect) {
        drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, IntRectangle rect) {
        drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        brushRenderer.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Each rectangle is outlined separately; an empty array draws nothing, whereas fillRectangles
     * rejects empty arrays.
     */
    @Override
    public void drawRectangles(Pen pen, RectangleF2[] rects) {
        for (RectangleF2 rect : rects) {
            drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawRectangles(Pen pen, IntRectangle[] rects) {
        for (IntRectangle rect : rects) {
            drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * The layout rectangle's size bounds the text here; the point-based overloads pass infinite
     * width and height instead, which drawStringLayout reads as no clip.
     */
    @Override
    public void drawString(String text, ImageFont font, Brush2 brush, RectangleF2 layoutRectangle) {
        drawString(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
    }

    @Override
    public void drawString(String text, ImageFont font, Brush2 brush, FloatPoint point) {
        drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, ImageFont font, Brush2 brush, FloatPoint point, StringFormat2 stringFormat) {
        drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, stringFormat);
    }

    @Override
    public void drawString(String text, ImageFont font, Brush2 brush, RectangleF2 layoutRectangle, StringFormat2 stringFormat) {
        drawString(text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), stringFormat);
    }

    @Override
    public void drawString(String text, ImageFont font, Brush2 brush, float x, float y) {
        drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, ImageFont font, Brush2 brush, float x, float y, StringFormat2 stringFormat) {
        drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, stringFormat);
    }

    /**
     * Prepares text and font, then lays out and draws. Digits are localized first, symbol-font
     * text is decoded and prepared, a font is selected for the resulting text, possibly swapped
     * for Times New Roman, and chosen again by fallback when its name changed, before nulls and
     * doubled combining marks are removed. The caller's font is kept and passed on as the layout's
     * base font.
     */
    private void drawString(String text, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 stringFormat) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        ImageFont originalFont = font;
        // Digits substitution
        if (stringFormat != null) {
            text = applyDigitSubstitution(text, stringFormat);
        }

        // Symbol font
        String tmpText = FontUtils.prepareText(font, FontUtils.decodeSymbols(font.getName(), text));
        ImageFont f2 = FontUtils.selectFont(font, tmpText);
        String oldFontName = f2.getName();
        f2 = substituteFont(f2);
        // If the font name was changed, a font is picked for the text again
        if (!oldFontName.equalsIgnoreCase(f2.getName())) {
            f2 = FontUtils.fallbackFont(f2, tmpText, 1);
        }
        text = collapseDiacriticRepeats(stripNulls(tmpText));

        // adjustFont sees the current text antialiasing mode; the Arial check that follows may
        // then switch the text antialiasing hint off for this draw only.
        f2 = FontLoader.adjustFont(f2, stringFormat, getTextAntialiasing());
        boolean smoothing = isArialNoAntialias(f2, stringFormat, getTextAntialiasing());
        // Text with tabs and no format gets the default format with a tab stop
        if (text.contains("\t") && stringFormat == null) {
            stringFormat = (StringFormat2) StringFormat2.getDefault().deepClone();
            // The tab stop width comes from FontLoader for the chosen font and is set from offset
            // 0.
            float tabWidth = FontLoader.getTabWidth(this, f2);
            stringFormat.setTabStopsInternal(0, tabWidth);
        }
        drawStringLayout(text, f2, originalFont, brush, x, y, width, height, stringFormat);
        // The Arial check changed only the hint, not the textAntialiasing field, so re-applying
        // the field's value brings back the earlier hints.
        if (smoothing) {
            setTextAntialiasing(getTextAntialiasing());
        }
    }

    /**
     * Draws laid-out text with the brush as paint and the render transform set, clips to the
     * layout rectangle when it is bounded, and restores paint and transform afterwards.
     */
    private void drawStringLayout(String text, ImageFont f2, ImageFont f, Brush2 brush, float x, float y, float width, float height, StringFormat2 format) {
        // A width of 0 is read as unbounded, the same as the point-based overloads.
        width = width == 0
                ? Float.POSITIVE_INFINITY
                : width;
        // The clip below uses the box as given, not the one shifted by alignment.
        float originalWidth = width;
        float originalHeight = height;
        float originalX = x, originalY = y;
        // For non-zero alignment the text is measured and shifted by the free space, halved for
        // alignment 1. Horizontal text moves along y: height 100, measured height 40 and alignment
        // 2 give an offset of 60, so y grows by 60 and height shrinks to 40; alignment 1 gives 30.
        // With unbounded width the free space is measured against 0, so alignment 2 moves the text
        // up by its measured height.
        if (format != null && format.getAlignment() != 0) {
            SizeF measured = measureString(text, f2, format, format.isDirectionVertical() ? Integer.MAX_VALUE : width, format.isDirectionVertical() ? height : Integer.MAX_VALUE, null);
            float layoutWidth = width;
            float layoutHeight = height;
            if (FloatOps.isPositiveInfinity(width)) {
                layoutHeight = 0f;
                layoutWidth = 0f;
            }
            float offset = format.isDirectionVertical()
                    ? layoutWidth - measured.getWidth()
                    : layoutHeight - measured.getHeight();
            if (format.getAlignment() == 1) {
                offset /= 2f;
            }
            // Vertical text moves along x instead, except right-to-left text with alignment 2,
            // which stays put while its width is still reduced.
            if (format.isDirectionVertical()) {
                if (!format.isDirectionRightToLeft() || (format.getAlignment() != 2)) {
                    x += offset;
                }
                if (!FloatOps.isPositiveInfinity(width)) {
                    width -= offset;
                }
            } else {
                y += offset;
                if (!FloatOps.isPositiveInfinity(height)) {
                    height -= offset;
                }
            }
        }
        Paint savedBrushState = this.getGraphics2D().getPaint();
        AffineTransform savedTransform = this.getGraphics2D().getTransform();
        try {
            getGraphics2D().setPaint(brush);
            getGraphics2D().setTransform(this.getRenderTransform());
            // needSaveClip is true when no clip is wanted: unbounded width or a NoClip format. A
            // zero width or height also skips the clip.
            boolean needSaveClip = FloatOps.isPositiveInfinity(width) || (format != null && format.isNoClip());
            Shape clip = null;
            if (!needSaveClip && (width != 0) && (height != 0)) {
                clip = getGraphics2D().getClip();
                // The clip rectangle is given in the render transform's space, since
                // Graphics2D.clip works in the current user space.
                getGraphics2D().clip(new Rectangle2D.Float(originalX, originalY, originalWidth, originalHeight));
            }
            try {
                ImageFont awtFont = FontLoader.toLocalFont(this, f2);
                // When f is null the base font stays null; otherwise it is converted to a local
                // font like the drawing font.
                ImageFont awtFontBase =
                        (f == null)
                                ? f
                                : FontLoader.toLocalFont(this, f);
                TextLayout layout =
                        new TextLayout(this,
                                text, awtFont, awtFontBase, getGraphics2D().getFontRenderContext(), format, width, height, false);
                // The layout's own transform is added once on top of the render transform; each
                // line starts from this state and puts it back after drawing, so a per-line shear
                // does not carry into the next line.
                getGraphics2D().transform(layout.getTransform());
                TextLine textLine = layout.nextLine();
                while (textLine != null) {
                    AffineTransform textLineTransform = this.getGraphics2D().getTransform();
                    Matrix2 finalTransform = new Matrix2();
                    finalTransform.setTransform(Matrix2.fromAwt(textLineTransform));
                    float fixX = 0;
                    // Italic fonts without an italic angle are sheared by hand
                    if (awtFont.isItalic()) {
                        // A non-zero AWT italic angle means the font is already slanted, so only
                        // fonts reporting 0 get the -0.17 shear on x. fixX moves the line back:
                        // the text box measured at (x, y) is sheared, and x minus a point between
                        // its first and last points, at the fraction ascent over height, is taken.
                        // With x 10, first point 10, last point 2 and ratio 0.8 this gives 10 -
                        // (10 - 6.4) = 6.4.
                        if (ImageFont.toAwtFont(awtFont).getItalicAngle() == 0) {
                            finalTransform.getAwtTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                            getGraphics2D().setTransform(finalTransform.getAwtTransform());
                            GraphicsPath textWithTransform = new GraphicsPath();
                            SizeF measure =
                                    measureString(text, awtFont, new FloatPoint(x, y), format).copy();
                            textWithTransform.addRectangle(x, y, measure.getWidth(), measure.getHeight());
                            textWithTransform.transform(Matrix2.fromAwt(AffineTransform.getShearInstance(-0.17, 0.0)));
                            FontMetrics metrix = getGraphics2D().getFontMetrics(ImageFont.toAwtFont(awtFont));
                            fixX =
                                    textWithTransform.getPointCount() > 0
                                            ? x - (textWithTransform.getPoints()[0].getX() + (textWithTransform.getLastPoint().getX() - textWithTransform.getPoints()[0].getX()) * metrix.getAscent() / metrix.getHeight())
                                            : 0;

                        }
                    }
                    // A texture brush is prepared before each line and released in a finally
                    // block, so a failing line still releases it.
                    if (brush instanceof TextureBrush) {
                        ((TextureBrush) brush).prepare(this);
                        try {
                            textLine.draw(this, x + fixX, y);
                        } finally {
                            ((TextureBrush) brush).release(this);
                        }
                    } else {
                        textLine.draw(this, x + fixX, y);
                    }
                    getGraphics2D().setTransform(textLineTransform);
                    textLine = layout.nextLine();
                }
            } finally {
                // The clip goes back under the render transform because getClip returned it in
                // that space; setting it under the layout transform would move it.
                if (!needSaveClip && (width != 0) && (height != 0)) {
                    getGraphics2D().setTransform(this.getRenderTransform());
                    getGraphics2D().setClip(clip);
                }
            }
        } finally {
            getGraphics2D().setTransform(savedTransform);
            getGraphics2D().setPaint(savedBrushState);
        }
    }

    /**
     * Appends each match's text and start offset, in text order, to the lists held by the two Ref2
     * objects. A match is an optional '-' or '+', digits, and optionally one ',' or '.' followed
     * by digits; a colon may follow a '+', a '.' or the fraction digits. So '-12', '4.5' and
     * '1,000' match whole, while '1,000,000' yields '1,000' and then '000'.
     */
    private void findNumberMatches(String text, Ref2<List<String>> foundNumbers, Ref2<List<Integer>> positions) {
        final String numberPattern = "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)";
        Pattern p = Pattern.compile(numberPattern, Pattern.UNIX_LINES | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE
                | Pattern.DOTALL | Pattern.UNICODE_CASE | Pattern.CANON_EQ);
        Matcher m = p.matcher(text);
        m.reset();
        while (m.find()) {
            foundNumbers.value.add(m.group(1));
            positions.value.add(m.start(1));
        }
    }

    /**
     * Text is left as is unless the format gives a language above 0 and substitution method 2 or
     * 3. For a culture whose name ends in 'IN', method 2 switches to en-IN and method 3 to mr-IN.
     * Cultures whose names start with 'ar' rewrite runs of numbers as sections; any other culture
     * has each number replaced where it stands, with its first '.' or ',' turned into the
     * culture's decimal separator and each ASCII digit into the culture's digit.
     */
    private String applyDigitSubstitution(String text, StringFormat2 stringFormat) {
        int substituteLang = stringFormat.getDigitSubstitutionLanguage();
        if (substituteLang <= 0
                || ((stringFormat.getDigitSubstitutionMethod() != 3)
                && (stringFormat.getDigitSubstitutionMethod() != 2))) {
            return text;
        }
        CultureInfo3 culture = new CultureInfo3(substituteLang);
        String textOutput = text;
        if (culture.getName().endsWith("IN")) {
            if (stringFormat.getDigitSubstitutionMethod() == 2) {
                culture = new CultureInfo3("en-IN");
            } else {
                culture = new CultureInfo3("mr-IN");
            }
        }
        Ref2<List<String>> foundNumbers = new Ref2<List<String>>(new ArrayList<String>());
        Ref2<List<Integer>> positions = new Ref2<List<Integer>>(new ArrayList<Integer>());
        findNumberMatches(textOutput, foundNumbers, positions);
        if (foundNumbers.value.isEmpty()) {
            return textOutput;
        }
        List<int[]> sections = new ArrayList<int[]>();
        if (culture.getName().startsWith("ar")) {
            // Numbers separated only by whitespace form one section
            int lastPos = 0;
            // A gap ends a section only when it holds a non-whitespace character: an empty or
            // all-whitespace gap yields no non-empty token from split, so '12-34' stays one
            // section.
            for (int i = 0; i < positions.value.size() - 1; i++) {
                int sectionStart = positions.value.get(i) + foundNumbers.value.get(i).length();
                String section =
                        textOutput.substring(sectionStart, positions.value.get(i + 1));
                String[] split = section.split("[\\s]+");
                if (split.length == 1 && split[0].length() > 0 || split.length > 1) {
                    sections.add(new int[]{lastPos, i});
                    lastPos = i + 1;
                }
            }
            // The last section always runs to the final number; each pair holds the first and last
            // number index of a section.
            sections.add(new int[]{lastPos, foundNumbers.value.size() - 1});
            culture.getNumberFormat().setDigitsMode(substituteLang);
            // Within a section the numbers are written in reverse order, with the gaps between
            // them reversed too, so '12 34' becomes the localized form of '34 12'. When a section
            // holds more than one number, a leading sign moves to the end, so '-5' becomes '5-'.
            // The section is then spliced over the span from its first number's start to its last
            // number's end.
            for (int[] s : sections) {
                StringBuilder localizedSubstring = new StringBuilder();
                for (int pos = 0; pos <= s[1] - s[0]; pos = pos + 1) {
                    String number = foundNumbers.value.get(s[1] - pos).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());
                    for (int j = 0; j < 10; j = j + 1) {
                        number =
                                number.replaceAll(String.valueOf(j), culture.getNumberFormat().getDigits()[j]);
                    }
                    if (s[1] > s[0] && (number.startsWith("+") || number.startsWith("-"))) {
                        number = number.substring(1) + number.charAt(0);
                    }

                    localizedSubstring.append(number);
                    if (pos < s[1] - s[0]) {
                        int textStarting = positions.value.get(s[1] - pos - 1) + foundNumbers.value.get(s[1] - pos - 1).length();
                        int textEnding = positions.value.get(s[1] - pos);
                        localizedSubstring.append(textOutput, textStarting, textEnding);
                    }
                }
                textOutput = textOutput.substring(0, positions.value.get(s[0])) + localizedSubstring + textOutput.substring(positions.value.get(s[1]) + foundNumbers.value.get(s[1]).length());
            }
        } else {
            int count = foundNumbers.value.size();
            for (int i = 0; i < count; i = i + 1) {
                String substitutedNumber = foundNumbers.value.get(i).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());
                for (int j = 0; j < 10; j = j + 1) {
                    substitutedNumber =
                            substitutedNumber.replaceAll(String.valueOf(j), culture.getNumberFormat().getDigits()[j]);
                }
                textOutput = textOutput.substring(0, positions.value.get(i)) + substitutedNumber + textOutput.substring(positions.value.get(i) + foundNumbers.value.get(i).length());
            }
        }
        return textOutput;
    }

    /**
     * Collapses repeated combining Cyrillic marks.
     *
     * @param text Text to fix.
     * @return Fixed text.
     */
    private String collapseDiacriticRepeats(String text) {
        // Fixing double diacritics.
        String[] chunks = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};
        String temp;
        // Each doubled mark is replaced by a single one, repeating until the length stops
        // changing; replaceAll works on non-overlapping pairs, so a run of four marks becomes two
        // and then one, and a run of three becomes two and then one.
        for (String dirr : chunks) {
            do {
                temp = text;
                text = temp.replaceAll(dirr, dirr.substring(1));
            } while (text.length() != temp.length());
        }
        return text;
    }

    // Arial fix: turns text antialiasing off for styled Arial
    private boolean isArialNoAntialias(ImageFont f2, StringFormat2 format, int antiAliasingMode) {
        // True only for a font named Arial in any letter case, with no format or a wrapping one,
        // under text antialiasing mode 2 and with non-zero style flags; the Graphics2D text hint
        // is then turned off while the textAntialiasing field still says 2.
        if (f2.getName().equalsIgnoreCase("Arial") && (format == null || !format.isNoWrap())) {
            if ((antiAliasingMode == 2) && (f2.getStyleFlags() != 0)) {
                RenderingHints hint = this.getGraphics2D().getRenderingHints();
                hint.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                this.getGraphics2D().setRenderingHints(hint);
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the given state the new top, pointing at the old top.
     */
    private void linkState(ResourceContext container) {
        container.setNext(stateStack);
        stateStack = container;
    }

    /**
     * The stack must be non-empty; pushState calls this only after containsState found its target.
     */
    private ResourceContext popState() {
        ResourceContext tmp = stateStack;
        stateStack = stateStack.getNext();
        return tmp;
    }

    /**
     * Walks from the top of the stack. An empty stack contains no state.
     */
    private boolean containsState(ResourceContext container) {
        // Compares by identity, not equals, so only the very object handed out by save or
        // beginContainer is found.
        ResourceContext tmp = stateStack;
        while (tmp != null) {
            if (tmp == container) {
                return true;
            }
            tmp = tmp.getNext();
        }
        return false;
    }

    /**
     * Returns to the state saved by the matching beginContainer through pushState; a container no
     * longer on the stack is ignored.
     */
    @Override
    public void endContainer(GraphicsState graphicsState) {
        if (graphicsState == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        pushState(graphicsState.getContainer());
    }

    @Override
    public GraphicsState beginContainer() {
        return new GraphicsState(createState(Matrix2.identity, true));
    }

    /**
     * The container's matrix maps srcRect onto the parallelogram whose corners are destRect's
     * top-left, top-right and bottom-left, then gets a uniform scale from srcUnit through the
     * current page unit, both factors from DefaultValues.scaleOf.
     */
    @Override
    public GraphicsState beginContainer(IntRectangle destRect, IntRectangle srcRect, int srcUnit) {
        Matrix2 m =
                new Matrix2(srcRect.copy(),
                        new IntPoint[]{
                                new IntPoint(destRect.getX(), destRect.getY()),
                                new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                                new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
                        });
        float scaleFactor = (float) DefaultValues.scaleOf(2, srcUnit, DefaultValues.scaleOf(this.getPageUnit(), 2, 1.0));
        m.scale(scaleFactor, scaleFactor);
        return new GraphicsState(createState(m, true));
    }

    @Override
    public GraphicsState beginContainer(RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        Matrix2 m =
                new Matrix2(srcRect.copy(),
                        new FloatPoint[]{
                                new FloatPoint(destRect.getX(), destRect.getY()),
                                new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                                new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
                        });
        float scaleFactor = (float) DefaultValues.scaleOf(2, srcUnit, DefaultValues.scaleOf(this.getPageUnit(), 2, 1.0));
        m.scale(scaleFactor, scaleFactor);
        return new GraphicsState(createState(m, true));
    }

    /**
     * Each saved state is built from this renderer, the matrix and the container flag, and becomes
     * the new top of the stack.
     */
    private ResourceContext createState(Matrix2 matrix, boolean isContainer) {
        ResourceContext container = new ResourceContext(this, matrix, isContainer);
        linkState(container);
        return container;
    }

    /**
     * Differs from the no-argument beginContainer only in its false container flag.
     */
    @Override
    public ResourceContext save() {
        return createState(Matrix2.identity, false);
    }

    /**
     * Pops entries until the given state itself has been popped, then restores it. With a stack C,
     * B, A (C on top), pushState(B) removes C and B, leaves A on top and restores B. A state not
     * on the stack, for example one already restored, leaves everything unchanged.
     */
    @Override
    public void pushState(ResourceContext container) {
        if (containsState(container)) {
            ResourceContext tmp = popState();
            while (tmp != container) {
                tmp = popState();
            }
            container.restore(this);
        }
    }

    @Override
    public void addMetafileComment(byte[] groupId) {
        throw new NotImplementedException();
    }

    /**
     * Mode 4 subtracts: in clipWithArea the rectangle is cut out of the current clip.
     */
    @Override
    public void excludeClip(IntRectangle r) {
        setClip(r, 4);
    }

    @Override
    public void excludeClip(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        setClip(region, 4);
    }

    /**
     * Closed curve fills default to fill mode 0 and tension 0.5.
     */
    @Override
    public void fillClosedCurve(Brush2 brush, FloatPoint[] points) {
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, IntPoint[] points) {
        fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, FloatPoint[] points, int fillMode) {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, IntPoint[] points, int fillMode) {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, FloatPoint[] points, int fillMode, float tension) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(Brush2 brush, IntPoint[] points, int fillMode, float tension) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(Brush2 brush, IntRectangle r) {
        fillEllipse(brush, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void fillEllipse(Brush2 brush, RectangleF2 r) {
        fillEllipse(brush, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Fills an AWT ellipse through pathRenderer without building a GraphicsPath first.
     */
    @Override
    public void fillEllipse(Brush2 brush, float x, float y, float width, float height) {
        pathRenderer.fill(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillEllipse(Brush2 brush, int x, int y, int width, int height) {
        fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Fills the interior of path with the fill style specified by brush.
     *
     * @param brush Brush2 that determines the fill style.
     * @param path  GraphicsPath that represents the path to fill.
     */
    @Override
    public void fillPath(Brush2 brush, GraphicsPath path) {
        pathRenderer.fillPath(brush, path);
    }

    @Override
    public void fillPie(Brush2 brush, IntRectangle r, float startAngle, float sweepAngle) {
        fillPie(brush, r.getX(), r.getY(), r.getWidth(), r.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush2 brush, FloatPoint[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush2 brush, IntPoint[] points) {
        fillPolygon(brush, points, 0);
    }

    /**
     * The polygon is closed with closeFigures before filling; the shorter overloads use fill mode
     * 0.
     */
    @Override
    public void fillPolygon(Brush2 brush, IntPoint[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolygon(points);
        path.closeFigures();
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush2 brush, FloatPoint[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolygon(points);
        path.closeFigures();
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 r) {
        fillRectangle(brush, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, IntRectangle r) {
        fillRectangle(brush, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(Brush2 brush, float x, float y, float width, float height) {
        // Only a texture brush with composite mode 4 has its transform captured and set back after
        // the fill; other brushes fill the same rectangle with nothing restored.
        if (brush instanceof TextureBrush && ((TextureBrush) brush).getCompositeMode() == 4) {
            // The brush transform is restored after filling
            Matrix2 saved = ((TextureBrush) brush).getTransform();
            try {
                pathRenderer.fill(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TextureBrush) brush).setTransform(saved);
            }
        } else {
            pathRenderer.fill(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    /**
     * Null and empty arrays are rejected; each rectangle is filled as its own path, so overlapping
     * rectangles are painted twice.
     */
    @Override
    public void fillRectangles(Brush2 brush, IntRectangle[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (IntRectangle rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(rect);
            fillPath(brush, path);
        }
    }

    @Override
    public void fillRectangles(Brush2 brush, RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        // The float overload passes the raw path to pathRenderer.fill instead of going through
        // fillPath.
        for (RectangleF2 rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(rect);
            pathRenderer.fill(brush, path.getPath());
        }
    }

    @Override
    public void fillRegion(Brush2 brush, Region region) {
        pathRenderer.fill(brush, region);
    }

    /**
     * Delegates to flush with intention 0, which flush does not read.
     */
    @Override
    public void clear() {
        flush(0);
    }

    @Override
    public void flush(int flushIntention) {
        if (image != null) {
            image.getFrameStore().getFrame().getImage().flush();
        }
    }

    @Override
    public Color2 getNearestColor(Color2 color) {
        throw new NotImplementedException();
    }

    /**
     * The one-argument form intersects (mode 1).
     */
    private void clipWithArea(Area newClip) {
        clipWithArea(newClip, 1);
    }

    @Override
    public void intersectClip(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // An infinite region leaves the clip untouched, since intersecting with it would change
        // nothing.
        if (!region.isInfinite(this)) {
            clipWithArea(region.toArea());
        }
    }

    @Override
    public void intersectClip(RectangleF2 rect) {
        clipWithArea(new Area(rect.toRectangle2D()));
    }

    @Override
    public void intersectClip(IntRectangle r) {
        clipWithArea(new Area(r.toRectangle2D()));
    }

    @Override
    public boolean isVisible(IntPoint pt) {
        return isVisible(pt.getX(), pt.getY());
    }

    /**
     * A null clip means everything is visible; otherwise the whole rectangle must lie inside the
     * Graphics2D clip, and coordinates are tested against that clip as given, with no world matrix
     * applied.
     */
    @Override
    public boolean isVisible(RectangleF2 rect) {
        Shape clip = getGraphics2D().getClip();
        return clip == null || clip.contains(RectangleF2.toAwtRectangle(rect));
    }

    @Override
    public boolean isVisible(FloatPoint pt) {
        return isVisible(pt.getX(), pt.getY());
    }

    @Override
    public boolean isVisible(IntRectangle rect) {
        return this.isVisible(RectangleF2.fromRectangle(rect));
    }

    @Override
    public boolean isVisible(float x, float y) {
        Shape clip = getGraphics2D().getClip();
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return this.isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        return this.isVisible(new RectangleF2(x, y, width, height));
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return this.isVisible((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Returns one Region per character range of the format. Null or empty text gives an empty
     * array before font and format are checked; a null font or format then throws.
     */
    @Override
    public Region[] measureCharacterRanges(String text, ImageFont font, RectangleF2 layoutRect, StringFormat2 format) {
        if (text == null || text.length() == 0) {
            return new Region[0];
        }
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        if (format == null) {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }
        final Region EMPTY = new Region();
        // A non-positive width with a negative height gives every range the same empty Region
        // object. Otherwise a non-positive width or height is replaced by the default Region's
        // bounds, which setClipShape treats as unbounded; this writes into the caller's
        // layoutRect.
        if (layoutRect.getWidth() <= 0) {
            if (layoutRect.getHeight() < 0) {
                Region[] regions = new Region[format.getCharacterRanges().length];
                for (int i = 0; i < format.getCharacterRanges().length; i++) {
                    regions[i] = EMPTY;
                }
                return regions;
            } else {
                layoutRect.setWidth(EMPTY.getBounds().width);
            }
        }
        if (layoutRect.getHeight() <= 0) {
            layoutRect.setHeight(EMPTY.getBounds().height);
        }
        Point2[] charRanges = format.getCharacterRanges();
        if (charRanges == null || charRanges.length == 0) {
            return new Region[0];
        } else {
            // Each range is a start and a length; one reaching past the text or starting below 0
            // throws, for example start 3 and length 3 in a five-character text.
            for (Point2 size : format.getCharacterRanges()) {
                if (size.getX() + size.getY() > text.length() || size.getX() < 0) {
                    throw new ArgumentException("Value of 'stringFormat' is invalid");
                }
            }
            GraphicsPath[] textLineBounds = new GraphicsPath[charRanges.length];
            for (int i = 0; i < textLineBounds.length; i++) {
                textLineBounds[i] = new GraphicsPath();
            }
            float width = layoutRect.getWidth();
            float height = layoutRect.getHeight();
            TextLayout layout = new TextLayout(this,
                    text, font, this.getGraphics2D().getFontRenderContext(), format, width, height, true);
            TextLine textLine = layout.nextLine();
            while (textLine != null) {
                for (int t = 0; t < charRanges.length; t++) {
                    int initial = charRanges[t].getX(),
                            length = charRanges[t].getY();
                    // When the format has a hotkey prefix and the range contains '&', the range
                    // counts one character less.
                    if (text.substring(initial, initial + length).contains("&") && format.getHotkeyPrefix() != 0) {
                        length--;
                    }
                    int to = initial + length;
                    int lineFrom = textLine.getStart();
                    // Only ranges overlapping this line add a rectangle. leftDrop is the width
                    // from the line start to the range start, and a range that began on an earlier
                    // line is clamped to the line start. The width runs to the range end, or to
                    // the line's end when the range goes past it.
                    if (initial < textLine.getEnd() && to > lineFrom) {
                        float leftDrop = 0;
                        if (initial > lineFrom) {
                            leftDrop =
                                    textLine.getOffset(lineFrom, initial);
                        } else {
                            initial = lineFrom;
                        }
                        float charWidth;
                        if (to < textLine.getEnd()) {
                            charWidth =
                                    textLine.getOffset(initial, to);
                        } else {
                            charWidth = textLine.getWidth() - leftDrop;
                        }
                        // drawX starts from the line's top value and drawY from its left value;
                        // vertical text adds leftDrop to drawY and moves drawX back by the
                        // descent, while horizontal text adds it to drawX and, for alignment 0,
                        // moves drawY up by the line height.
                        float charHeight =
                                textLine.getHeight() + textLine.getDescent();
                        float drawX = textLine.getTop();
                        float drawY = textLine.getLeft();
                        float postfix = 0;
                        if (format.isDirectionVertical()) {
                            drawY += leftDrop;
                            drawX -= textLine.getDescent();
                        } else {
                            drawX += leftDrop;
                            if (format.getAlignment() == 0) {
                                drawY -= textLine.getHeight();
                            }
                        }
                        // A box that would pass the layout's maximum height is cut: ascent 10, box
                        // height 14 and maximum 20 give 24 > 20, so the height becomes 20 - 10 =
                        // 10; vertical right-to-left text instead moves drawX by that amount and
                        // shrinks the height by it.
                        if (textLine.getAscent() + charHeight > layout.getMaxHeight()) {
                            postfix = layout.getMaxHeight() - textLine.getAscent();
                            if (format.isDirectionVertical() && format.isDirectionRightToLeft()) {
                                drawX += postfix;
                                charHeight -= postfix;
                            } else {
                                charHeight = postfix;
                            }
                        }
                        if (format.isDirectionVertical()) {
                            // Origins are truncated to int and extents rounded up, with width and
                            // height swapped for vertical text.
                            textLineBounds[t].addRectangle((int) (drawX + layoutRect.getX()), (int) (drawY + layoutRect.getY()), (float) Math.ceil(charHeight), (float) Math.ceil(charWidth));
                        } else {
                            textLineBounds[t].addRectangle((int) (drawX + layoutRect.getX()), (int) (drawY + layoutRect.getY()), (float) Math.ceil(charWidth), (float) Math.ceil(charHeight));
                        }
                    }
                }
                textLine = layout.nextLine();
            }
            // The layout's range transform, when present, is applied to every collected path.
            AffineTransform transform = layout.getRangeTransform();
            if (transform != null) {
                for (GraphicsPath b : textLineBounds) {
                    b.getPath().transformBy(transform);
                }
            }
            Region[] results = new Region[charRanges.length];
            for (int i = 0; i < results.length; i++) {
                // Either side negative yields the current clip region for every range; otherwise
                // each Region is built from that range's rectangles.
                if ((layoutRect.getWidth() < 0) || (layoutRect.getHeight() < 0)) {
                    results[i] = getClipRegion();
                } else {
                    results[i] = new Region(textLineBounds[i]);
                }
            }
            return results;
        }
    }

    @Override
    public SizeF measureString(String text, ImageFont font) {
        return measureString(text, font, (StringFormat2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF measureString(String text, ImageFont font, SizeF layoutArea) {
        return measureString(text, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF measureString(String text, ImageFont font, int maxWidth) {
        return measureString(text, font, maxWidth, null);
    }

    @Override
    public SizeF measureString(String text, ImageFont font, SizeF layoutArea, StringFormat2 stringFormat) {
        return measureString(text, font, stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF measureString(String text, ImageFont font, int maxWidth, StringFormat2 stringFormat) {
        return measureString(text, font, stringFormat, maxWidth, 2.1474836E09F, null);
    }

    /**
     * The point is not read: measurement is unbounded in both directions.
     */
    @Override
    public SizeF measureString(String text, ImageFont font, FloatPoint layoutArea,
                               StringFormat2 stringFormat) {
        return measureString(text, font, stringFormat, Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY, null);
    }

    /**
     * Both outputs are zeroed before measuring, then take the fitted character count and the line
     * count from the two-slot array that the private overload fills.
     */
    @Override
    public SizeF measureString(String text, ImageFont font, SizeF layoutArea,
                               StringFormat2 stringFormat, int[] charactersFitted, int[] linesFilled) {
        linesFilled[0] = 0;
        charactersFitted[0] = 0;
        int[] tmp = new int[2];
        SizeF ret =
                measureString(text, font, stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), tmp);
        linesFilled[0] = tmp[1];
        charactersFitted[0] = tmp[0];
        return ret;
    }

    /*
     * Fills numberOfCharactersFitted, when given, with the two layout counts.
     */
    private SizeF measureString(String text, ImageFont font,
                                StringFormat2 stringFormat, float layoutWidth, float layoutHeight, int[] numberOfCharactersFitted) {

        // Null or empty text returns a copy of SizeF.EMPTY before the font is checked, so a null
        // font with empty text does not throw.
        if (text == null || text.isEmpty()) {

            return SizeF.EMPTY.copy();
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        ImageFont originalSrcFont = font;
        // Zero or negative bounds mean unbounded and become Integer.MAX_VALUE.
        if (layoutWidth <= 0) {
            layoutWidth = Integer.MAX_VALUE;
        }
        if (layoutHeight <= 0) {
            layoutHeight = Integer.MAX_VALUE;
        }
        if (numberOfCharactersFitted != null) {
            numberOfCharactersFitted[0] = 0;
            numberOfCharactersFitted[1] = 0;
        }
        // The text antialiasing mode is read here and re-applied in the finally block, undoing any
        // hint change made while measuring.
        int textAntialiasing = getTextAntialiasing();
        try {

            // Fixing text in symbol font
            String tmpText = FontUtils.prepareText(font, FontUtils.decodeSymbols(font.getName(), text));

            // Same font preparation as drawString, without digit substitution or the Arial check;
            // the layout gets the adjusted local font, while the caller's font, converted, serves
            // as the base font.
            ImageFont f2 = FontUtils.selectFont(font, tmpText);
            String oldFontName = f2.getName();
            f2 = substituteFont(f2);
            // If the font name was changed, a font is picked for the text again
            if (!oldFontName.equalsIgnoreCase(f2.getName())) {
                f2 = FontUtils.fallbackFont(f2, tmpText, 1);
            }
            text = collapseDiacriticRepeats(stripNulls(tmpText));
            ImageFont localFont = FontLoader.toLocalFont(this, f2);
            ImageFont baseFont = FontLoader.toLocalFont(this, originalSrcFont);
            ImageFont layoutFont = FontLoader.adjustFont(localFont, stringFormat, getTextAntialiasing());
            // Creating text layout and measuring.
            TextLayout layout =
                    new TextLayout(this,
                            text, layoutFont, baseFont, this.getGraphics2D().getFontRenderContext(), stringFormat, layoutWidth, layoutHeight, true);
            int fittedCount = layout.getCharCount();
            float realWidth = layout.getMeasuredWidth();
            float realHeight = layout.getMeasuredHeight();
            // Vertical text reports its extents along the other axes, so width and height swap.
            if (stringFormat != null && stringFormat.isDirectionVertical()) {
                float tmp = realHeight;
                realHeight = realWidth;
                realWidth = tmp;
            }
            if (numberOfCharactersFitted != null) {
                numberOfCharactersFitted[0] = fittedCount;
                numberOfCharactersFitted[1] = layout.getLinesFilled();
            }
            // Clamping the extent to the layout area
            if (stringFormat == null || !stringFormat.isNoClip()) {
                if (realWidth > layoutWidth) {
                    realWidth = layoutWidth;
                }
                if (realHeight > layoutHeight) {
                    realHeight = layoutHeight;
                }
            }
            return new SizeF(realWidth, realHeight);
        } finally {
            setTextAntialiasing(textAntialiasing);
        }
    }

    @Override
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    /**
     * The matrix must be non-null and invertible so the cached inverse can be rebuilt from the
     * product. The order goes to Matrix2.multiply; the one-argument form uses 0.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        AffineTransform awtMatrix = matrix.getAwtTransform();
        applyTransform(awtMatrix, order);
        transformation = toAwtTransform(this.getMatrixState());
    }

    @Override
    public void resetTransform() {
        // The world matrix, its cached inverse and the clip are reset here.
        this.getMatrix().reset();
        this.transformation = new AffineTransform();
        this.setClipShape((Shape) null);
    }

    /**
     * Resets the world matrix and its cached inverse like resetTransform, but keeps the clip.
     */
    @Override
    public void resetMatrix() {

        this.getMatrix().reset();
        this.transformation = new AffineTransform();
    }

    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    /**
     * The angle is in degrees and is converted to radians; 90 gives a quarter turn.
     */
    @Override
    public void rotate(float angle, int order) {
        applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        transformation = toAwtTransform(this.getMatrixState());
    }

    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    /**
     * A zero factor would make the world matrix singular, and toAwtTransform inverts it right
     * afterwards.
     */
    @Override
    public void scale(float sx, float sy, int order) {
        if (sx == 0 || sy == 0) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
        applyTransform(AffineTransform.getScaleInstance(sx, sy), order);
        transformation = toAwtTransform(this.getMatrixState());
    }

    /**
     * The one-argument setClip overloads replace the clip (mode 0).
     */
    @Override
    public void setClip(RectangleF2 clip) {
        setClip(clip.copy(), 0);
    }

    @Override
    public void setClip(GraphicsPath clip) {
        setClip(clip, 0);
    }

    @Override
    public void setClip(IntRectangle clip) {
        setClip(clip.copy(), 0);
    }

    @Override
    public void setClip(Renderer graphics) {
        setClip(graphics, 0);
    }

    @Override
    public void setClip(Region region) {
        setClip(region, 0);
    }

    /**
     * Takes another renderer's clip Region and maps it through the inverse of that renderer's base
     * transform and then the inverse of its world matrix before combining it here. If the first
     * inverse fails, both stay identity; if only the second fails, the first is still used; a
     * warning is logged either way. A Region equal to a default Region skips both mappings.
     */
    @Override
    public void setClip(Renderer graphics, int order) {
        if (graphics == null) {
            throw new NullPointerException();
        }
        Region region = graphics.getClipRegion();
        AffineTransform transformReverse = new AffineTransform();
        AffineTransform transformReverse1 = new AffineTransform();

        try {
            transformReverse1 = buildBaseTransform(graphics).createInverse();
            transformReverse = graphics.getMatrixState().getAwtTransform().createInverse();

        } catch (NoninvertibleTransformException e) {
            Logger2.warn(e.getMessage());
        }

        Area byRegion = region.toArea();

        if (!Region.areEqual(region, new Region())) {
            byRegion.transform(transformReverse1);
            byRegion.transform(transformReverse);
        }

        clipWithArea(byRegion, order);

    }

    @Override
    public void setClip(IntRectangle clip, int combineMode) {
        setClip(RectangleF2.fromRectangle(clip), combineMode);
    }

    @Override
    public void setClip(RectangleF2 clip, int combineMode) {
        clipWithArea(new Area(clip.toRectangle2D()), combineMode);
    }

    /**
     * Infinite regions go to applyRegionClip; others are clipped with a clone of their area.
     */
    @Override
    public void setClip(Region clip, int combineMode) {
        if (clip == null) {
            throw new ArgumentNullException("region");
        }
        if (clip.isInfinite(this)) {
            applyRegionClip(clip, combineMode);
        } else {
            clipWithArea((Area) clip.toArea().clone(), combineMode);
        }
    }

    @Override
    public void setClip(GraphicsPath path, int combineMode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        clipWithArea(new Area(AwtPath.toShape(path.getPath())), combineMode);
    }

    /**
     * An infinite region removes the clip for replace (0) and union (2). For intersect (1) the
     * clip is removed only when the current clip region is also infinite, and is intersected
     * otherwise; modes 3 to 5 go through clipWithArea and any other value throws.
     */
    private void applyRegionClip(Region clip, int combineMode) {
        Area byRegion = (Area) clip.toArea().clone();
        boolean isInfinite = this.getClipRegion().isInfinite(this);
        switch (combineMode) {
            case 0: {
                setClipShape((Shape) null);
                break;
            }
            case 1: {
                if (isInfinite) {
                    setClipShape((Shape) null);
                } else {
                    clipWithArea(byRegion, combineMode);
                }
                break;
            }
            case 2: {
                setClipShape((Shape) null);
                break;
            }
            case 3:
            case 4:
            case 5: {
                clipWithArea(byRegion, combineMode);
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
    }

    /**
     * The new shape is taken to device space, first by the world matrix and then by the render
     * transform, and normalized. Mode 0 replaces the clip and refreshes the cached inverse. Other
     * modes combine with the current clip, or with a default Region's area when none is set: 1
     * intersects, 2 unites, 3 takes the exclusive or, 4 removes the new area from the old, 5 keeps
     * the new area outside the old. An old clip (0,0,100,100), mode 4 and a new (50,0,50,100)
     * leave (0,0,50,100).
     */
    private void clipWithArea(Area newClip, int combineMode) {
        Shape transformedClip = DefaultValues.normalizeShape(DefaultValues.transformShape(DefaultValues.transformShape(newClip, this.getMatrixState().getAwtTransform()), buildRenderTransform(this)));
        if (combineMode == 0) {
            this.transformation = toAwtTransform(this.getMatrixState());
            setClipShape(transformedClip);
            return;
        }

        Shape oldClip = this.getGraphics2D().getClip();
        oldClip = (oldClip == null) ? new Region().toArea() : oldClip;

        Area oldArea = new Area(DefaultValues.normalizeShape(oldClip));
        Area newArea = new Area(transformedClip);
        switch (combineMode) {
            case 1: {
                oldArea.intersect(newArea);
                this.setClipShape(oldArea);
                return;
            }
            case 2: {
                oldArea.add(newArea);
                this.setClipShape(oldArea);
                return;
            }
            case 3: {
                oldArea.exclusiveOr(newArea);
                this.setClipShape(oldArea);
                return;
            }
            case 4: {
                oldArea.subtract(newArea);
                this.setClipShape(oldArea);
                return;
            }
            case 5: {
                newArea.subtract(oldArea);
                this.setClipShape(newArea);
                this.transformation = toAwtTransform(this.getMatrixState());
                return;
            }
            default: {
                throw new ArgumentException();
            }
        }
    }

    /**
     * Inverse of the given matrix as an AWT transform, computed on transform.copy(); this is how
     * the transformation field is refreshed.
     */
    static AffineTransform toAwtTransform(Matrix2 transform) {
        Matrix2 devideTransform = transform.copy();
        devideTransform.invert();
        return devideTransform.getAwtTransform();
    }

    /**
     * A simplified shape that is a Rectangle2D.Double is stored in simplified form; any other
     * shape is stored as passed in, not as simplified.
     */
    void setClipShape(Shape clip) {
        if (clip == null) {
            getGraphics2D().setClip(null);
        } else {
            Shape shape = DefaultValues.simplifyShape(clip);
            if (shape instanceof Rectangle2D.Double) {
                // A rectangle as large as the infinite region means no clip
                Rectangle outsideClip = new Region().getBounds();
                Rectangle2D.Double sr = (Rectangle2D.Double) shape;
                if ((sr.getWidth() >= outsideClip.width) || (sr.getHeight() >= outsideClip.height)) {
                    getGraphics2D().setClip(null);
                } else {
                    getGraphics2D().setClip(sr);
                }
            } else {
                getGraphics2D().setClip(clip);
            }
        }
    }

    /**
     * Creates a matrix from the resolution ratio, the page scale and the page unit.
     *
     * @param graphics Drawing surface.
     * @return Base image matrix.
     */
    static AffineTransform buildBaseTransform(Renderer graphics) {
        // Built as dpi ratio, then page scale, then unit scale by concatenation, so a point is
        // scaled by the unit first and by the dpi ratio last. A dpi ratio of 2 on x, page scale
        // 1.5 and a unit factor of 1 scale x by 3.
        AffineTransform matrix = new AffineTransform();
        AffineTransform scale = new AffineTransform();
        scale.scale(graphics.getDpiX() / DefaultValues.getDefaultDpiX(), graphics.getDpiY() / DefaultValues.getDefaultDpiY());
        matrix.concatenate(scale);
        AffineTransform resolutionScale = new AffineTransform();
        resolutionScale.scale(graphics.getPageScale(), graphics.getPageScale());
        matrix.concatenate(resolutionScale);
        AffineTransform awtMatrix = new AffineTransform();
        double scale2 = DefaultValues.scaleOf(graphics.getPageUnit(), 1, 1.0);
        awtMatrix.scale(scale2, scale2);
        matrix.concatenate(awtMatrix);
        return matrix;
    }

    /**
     * Creates a matrix like buildBaseTransform, skipping the resolution ratio and the page scale where the page unit
     * does not need them.
     *
     * @param graphics Drawing surface.
     * @return Render matrix.
     */
    static AffineTransform buildRenderTransform(Renderer graphics) {
        // Unlike buildBaseTransform, the dpi ratio is added only when DefaultValues.isIdentity
        // rejects the page unit, and the page scale only when the unit is not 1; the unit scale is
        // always added. So for unit 1 the page scale never applies, whatever setPageScale stored.
        AffineTransform matrix = new AffineTransform();
        if (!DefaultValues.isIdentity(graphics.getPageUnit())) {
            AffineTransform scale = new AffineTransform();
            scale.scale(graphics.getDpiX() / DefaultValues.getDefaultDpiX(), graphics.getDpiY() / DefaultValues.getDefaultDpiY());
            matrix.concatenate(scale);
        }
        if (graphics.getPageUnit() != 1) {
            AffineTransform a1 = new AffineTransform();
            a1.scale(graphics.getPageScale(), graphics.getPageScale());
            matrix.concatenate(a1);
        }
        AffineTransform scale = new AffineTransform();
        double scale2 = DefaultValues.scaleOf(graphics.getPageUnit(), 1, 1.0);
        scale.scale(scale2, scale2);
        matrix.concatenate(scale);
        return matrix;
    }

    /**
     * Creates the inverse of buildRenderTransform.
     *
     * @param graphics Drawing surface.
     * @return Inverse matrix, or identity if the render matrix is not invertible.
     */
    static AffineTransform buildInverseTransform(Renderer graphics) {
        AffineTransform transform = buildRenderTransform(graphics);

        try {
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            Logger2.warn(e.getMessage());
            return new AffineTransform();
        }
    }

    /**
     * destSpace and srcSpace are not read; each point is overwritten in place with the world
     * matrix applied.
     */
    @Override
    public void transformPoints(int destSpace, int srcSpace, FloatPoint[] destPoints) {
        AffineTransform matrix = getMatrixState().getAwtTransform();
        float[] vector = new float[2];
        for (FloatPoint point : destPoints) {
            vector[0] = point.getX();
            vector[1] = point.getY();
            matrix.transform(vector, 0, vector, 0, 1);
            point.setX(vector[0]);
            point.setY(vector[1]);

        }
    }

    /**
     * The int form truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
     */
    @Override
    public void transformPoints(int destSpace, int srcSpace, IntPoint[] destPoints) {
        AffineTransform matrix = getMatrixState().getAwtTransform();
        float[] vector = new float[2];
        for (IntPoint point : destPoints) {
            vector[0] = point.getX();
            vector[1] = point.getY();
            matrix.transform(vector, 0, vector, 0, 1);
            point.setX((int) vector[0]);
            point.setY((int) vector[1]);
        }
    }

    /**
     * Moves the clip, not the world matrix: this calls the two-argument translate.
     */
    @Override
    public void translateClip(int dx, int dy) {
        translate(dx, dy);
    }

    /**
     * Shifts only the clip: the device clip is taken back through the inverse render transform and
     * the inverse world matrix, moved by dx and dy, and sent forward again. If an inverse fails, a
     * warning is logged and the shift applies to the clip as far as it was mapped. Without a clip
     * nothing happens.
     */
    @Override
    public void translate(float dx, float dy) {
        if (this.getGraphics2D().getClip() != null) {
            Shape clip = this.getGraphics2D().getClip();
            AffineTransform transform = this.getMatrixState().getAwtTransform();
            AffineTransform graphicsTransform = buildRenderTransform(this);
            try {
                AffineTransform tr = transform.createInverse();
                clip = graphicsTransform.createInverse().createTransformedShape(clip);
                clip = tr.createTransformedShape(clip);
            } catch (NoninvertibleTransformException e) {
                Logger2.warn(e.getMessage());
            }
            Shape shape = graphicsTransform.createTransformedShape(transform.createTransformedShape(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(clip)));
            this.setClipShape(new Area(shape));
        }
    }

    /**
     * Moves the world matrix through the three-argument translate with order 0, unlike the
     * two-argument translate, which moves the clip.
     */
    @Override
    public void translateTransform(float dx, float dy) {
        translate(dx, dy, 0);
    }

    @Override
    public void translate(float dx, float dy, int order) {
        applyTransform(AffineTransform.getTranslateInstance(dx, dy), order);
        transformation = toAwtTransform(this.getMatrixState());
    }

    /**
     * A null clip gives a default Region and an empty area gives a Region made empty; otherwise
     * the device clip is mapped by the inverse render transform and then by the cached inverse
     * world matrix into world coordinates.
     */
    @Override
    public Region getClipRegion() {
        Shape draw = this.getGraphics2D().getClip();
        if (draw == null) {
            return new Region();
        }

        Area clip = new Area(draw);
        if (clip.isEmpty()) {
            Region m_ret = new Region();
            m_ret.makeEmpty();
            return m_ret;
        }
        return toRegion(clip.createTransformedArea(buildInverseTransform(this)).createTransformedArea(transformation));
    }

    private Region toRegion(Shape shape) {
        if (shape == null) {
            return null;
        }
        GraphicsPath path = GraphicsPath.fromShape(shape);
        return new Region(path);
    }

    /**
     * Uses the clip's bounding box, not its shape, mapped back by the inverse render transform and
     * the inverse world matrix; with no clip the default Region's area is used.
     */
    @Override
    public RectangleF2 getBoundsF() {
        Shape shape = this.getGraphics2D().getClip();
        Area clip = (shape == null)
                ? new Region().toArea()
                : new Area(shape.getBounds2D());
        Area ret = clip.createTransformedArea(buildInverseTransform(this));
        Rectangle2D r = new Area(ret).createTransformedArea(toAwtTransform(this.getMatrixState())).getBounds2D();
        return new RectangleF2((float) r.getX(), (float) r.getY(),
                (float) r.getWidth(), (float) r.getHeight());
    }

    @Override
    public int getSmoothing() {
        return smoothing.getSmoothing();
    }

    @Override
    public void setSmoothing(int value) {
        smoothing.setSmoothing(value);
    }

    @Override
    public int getRenderingModeField() {
        return smoothing.getRenderingMode();
    }

    /**
     * Stores the mode in the smoothing state and sets the alpha interpolation hint: modes 2 and 3
     * choose quality, modes 0, 1 and 4 choose speed, and other values leave the hint alone.
     */
    @Override
    public void setRenderingModeField(int textAntiAliasing) {
        smoothing.setRenderingMode(textAntiAliasing);
        RenderingHints hints = this.getGraphics2D().getRenderingHints();

        switch (textAntiAliasing) {
            case 2:
            case 3:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);//quality rendering
                break;
            case 0:
            case 1:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);//speed rendering
                break;
            default:
                break;
        }
        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getDpiX() {
        return this.dpiX;
    }

    @Override
    public float getDpiY() {
        return this.dpiY;
    }

    /**
     * Reconciles the stored mode with the Graphics2D hint and may overwrite the field. Under
     * bilinear, modes 2, 3 and 6 are kept and anything else becomes 3; under bicubic, 1, 4 and 7
     * are kept and anything else becomes 4; nearest neighbour gives 5, and any other or missing
     * hint gives 0.
     */
    @Override
    public int getInterpolationMode() {
        RenderingHints sourceHints = this.getGraphics2D().getRenderingHints();
        if (sourceHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = sourceHints.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (
                        (interpolationMode != 3)
                                && (interpolationMode != 6)
                                && (interpolationMode != 2)
                        ) {
                    this.interpolationMode = 3;
                } else {
                    return this.interpolationMode;
                }
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (
                        (interpolationMode == 4)
                                || (interpolationMode == 7)
                                || (interpolationMode == 1)
                        ) {
                    return this.interpolationMode;
                }

                this.interpolationMode = 4;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                this.interpolationMode = 5;
            } else {
                this.interpolationMode = 0;
            }
        } else {
            //in other case, we returns default settings
            this.interpolationMode = 0;
        }
        return this.interpolationMode;
    }

    /**
     * Maps the value to a hint and a stored mode, while interpolationHint keeps the raw value. 5
     * is nearest neighbour; 2, 4 and 7 are bicubic, with 2 stored as 7; 0, 1, 3 and 6 are
     * bilinear, with 0 and 1 stored as 3. Setting 1 leaves hint 1, mode 3 and the bilinear hint;
     * values outside 0 to 7 throw before anything changes.
     */
    @Override
    public void setInterpolationMode(int value) {
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        switch (value) {
            default:
                throw new ArgumentException("InterpolationMode is wrong: " + value, "InterpolationMode");
            case 5: {
                interpolationHint = value;
                this.interpolationMode = value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            case 2:
            case 4:
            case 7: {
                interpolationHint = value;
                this.interpolationMode = value == 2
                        ? 7
                        : value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            case 0:
            case 1:
            case 3:
            case 6: {
                interpolationHint = value;
                this.interpolationMode = (value == 1) || (value == 0)
                        ? 3
                        : value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
        }
        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public boolean isClipEmpty() {
        return getClipRegion().isEmpty(this);
    }

    /**
     * True when the clip region is empty; otherwise true only when getVisibleRegion is empty.
     */
    @Override
    public boolean isFullyVisible() {
        if (getClipRegion().isEmpty(this)) {
            return true;
        } else {
            return getVisibleRegion().isEmpty();
        }
    }

    @Override
    public float getPageScale() {
        return this.pageScale;
    }

    /**
     * Zero and negative scales are rejected.
     */
    @Override
    public void setPageScale(float scale) {
        if (scale <= 0f) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = scale;
    }

    @Override
    public int getPageUnit() {
        return this.pageUnit;
    }

    @Override
    public void setPageUnit(int unit) {
        if (unit == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.pageUnit = unit;
    }

    /**
     * Combines a copy of the world matrix with page unit and page scale through
     * DefaultValues.createRenderTransform; drawStringLayout sets it before drawing text and before
     * restoring the text clip.
     */
    AffineTransform getRenderTransform() {

        return DefaultValues.createRenderTransform(this.getMatrixState().getAwtTransform(), this.getPageUnit(), this.getPageScale());
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public IntPoint getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(IntPoint origin) {
        if (origin == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }
        this.origin = origin;
    }

    /**
     * Value last stored by setRenderingMode, kept apart from the rendering-mode field in the
     * smoothing state.
     */
    int getRenderingModeValue() {
        return this.renderingMode;
    }

    /**
     * Reads back only 3 or 4: antialiasing on gives 4 unless the rendering hint is speed, which
     * gives 3; antialiasing default, off or missing gives 3.
     */
    @Override
    public int getAntialiasing() {
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object aliasDraw = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (aliasDraw == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object renderDraw = hints.get(RenderingHints.KEY_RENDERING);
                    if (renderDraw == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (renderDraw == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            }
            if (aliasDraw == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        //in other case, we returns default settings
        return 3;
    }

    /**
     * Modes 0, 1 and 3 select speed rendering with antialiasing off; 2 and 4 select quality with
     * antialiasing on; other values throw.
     */
    @Override
    public void setRenderingMode(int value) {
        this.renderingMode = value;
        RenderingHints hints = this.getGraphics2D().getRenderingHints();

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
        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getTextQuality() {
        return textQuality;
    }

    @Override
    public void setTextQuality(int textQuality) {
        // Accepts 0 to 12 inclusive.
        if (textQuality < 0 || textQuality > 12) {
            throw new ArgumentException();
        }
        this.textQuality = textQuality;
    }

    @Override
    public int getTextAntialiasing() {
        return textAntialiasing;
    }

    /**
     * Stores the mode and sets two hints: 0 turns text antialiasing on without fractional metrics,
     * 1 turns both off, 2, 4 and 5 turn both on, and 3 uses GASP without fractional metrics. Other
     * values are stored but leave the hints as they were.
     */
    @Override
    public void setTextAntialiasing(int textAntialiasing) {
        this.textAntialiasing = textAntialiasing;
        RenderingHints hints = this.getGraphics2D().getRenderingHints();

        switch (textAntialiasing) {
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            default:
                break;
        }
        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public Matrix2 getMatrixState() {
        return getMatrix().copy();
    }

    /**
     * The value must be non-null and invertible; it is copied into the existing matrix object with
     * copyTo, so code holding getMatrix sees the new values, and the cached inverse is refreshed.
     */
    @Override
    public void setTransformState(Matrix2 value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }

        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        value.copyTo(getMatrix());
        this.transformation = toAwtTransform(this.getMatrixState());
    }

    /**
     * The full image rectangle from the constructor, not the current clip.
     */
    @Override
    public Shape getClipBounds() {
        return clipBounds;
    }

    /**
     * Returns the same bitmap when both absolute scales are within 0.000001 of 1. Otherwise a
     * same-size copy is made, redrawn into a new bitmap when ImageBase.isReadOnly accepts the
     * source format and deep-cloned when it does not. The ARGB channels are read into an array
     * indexed [x][y][channel], scaled by PixelArrays.scale with the reciprocal factors (scaleX 2
     * passes 0.5), and written back into the copy, whose size stays that of the source.
     */
    static Bitmap2 scaleBitmap(Bitmap2 bmp, float scaleX, float scaleY) {
        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);
        if ((Math.abs(1.0f - scaleX) <= 0.000001f) && (Math.abs(1.0f - scaleY) <= 0.000001f)) {
            return bmp;
        }
        float sx = 1f / scaleX;
        float sy = 1f / scaleY;
        Bitmap2 newBmp;
        if (ImageBase.isReadOnly(bmp.getPixelFormat())) {
            newBmp =
                    new Bitmap2(bmp.getWidth(), bmp.getHeight(), 2498570);
            Renderer g = Renderer.fromImage(newBmp);
            g.drawImage(bmp, new IntPoint(0, 0));
        } else {
            newBmp = (Bitmap2) bmp.deepClone();
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[][][] channels = new int[width][height][4];

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                Color2 color = bmp.getPixel(i, j);
                channels[i][j][0] = color.getA() & 0xFF;
                channels[i][j][1] = color.getR() & 0xFF;
                channels[i][j][2] = color.getG() & 0xFF;
                channels[i][j][3] = color.getB() & 0xFF;
            }
        }
        PixelArrays.scale(channels, sx, sy);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                newBmp.setPixel(i, j, Color2.fromArgb(channels[i][j][0], channels[i][j][1], channels[i][j][2], channels[i][j][3]));
            }
        }
        return newBmp;
    }

    /**
     * Equality is decided by sameAs after the identity, null and type checks.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RasterGraphics)) {
            return false;
        }
        return sameAs(this, obj);
    }

    /**
     * Compares clip, rendering-mode field, interpolation mode and hint, Graphics2D, state stack,
     * page scale, page unit, width, origin, text quality, text antialiasing, world matrix and clip
     * bounds; resolution and image are not compared.
     */
    public static boolean sameAs(RasterGraphics a, Object o) {
        if (a == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof RasterGraphics)) {
            return false;
        }
        RasterGraphics other = (RasterGraphics) o;
        Shape clipA = a.getGraphics2D().getClip();
        Shape clipB = other.getGraphics2D().getClip();

        // Clips of different shape classes are compared by their path points
        if (clipA == null) {
            if (clipB != null) {
                return false;
            }
        } else if (!clipA.equals(clipB)) {
            GraphicsPath gA = GraphicsPath.fromShape(clipA);
            GraphicsPath gB = GraphicsPath.fromShape(clipB);
            if (!Arrays.equals(gA.getPoints(), gB.getPoints())) {
                return false;
            }
        }
        if (a.getRenderingModeField() != other.getRenderingModeField()) {
            return false;
        }
        if (a.interpolationMode == null) {
            if (other.interpolationMode != null) {
                return false;
            }
        } else if (!a.interpolationMode.equals(other.interpolationMode)) {
            return false;
        }
        if (a.interpolationHint == null) {
            if (other.interpolationHint != null) {
                return false;
            }
        } else if (!a.interpolationHint.equals(other.interpolationHint)) {
            return false;
        }
        if (a.graphics == null) {
            if (other.graphics != null) {
                return false;
            }
        } else if (!a.graphics.equals(other.graphics)) {
            return false;
        }
        if (a.stateStack == null) {
            if (other.stateStack != null) {
                return false;
            }
        } else if (!a.stateStack.equals(other.stateStack)) {
            return false;
        }
        // Compares bits, so 0.0 and -0.0 differ while two NaN scales are equal.
        if (Float.floatToIntBits(a.pageScale) != Float.floatToIntBits(other.pageScale)) {
            return false;
        }
        if (a.pageUnit != other.pageUnit) {
            return false;
        }
        if (a.width != other.width) {
            return false;
        }
        if (a.origin == null) {
            if (other.origin != null) {
                return false;
            }
        } else if (!a.origin.equals(other.origin)) {
            return false;
        }
        if (a.textQuality != other.textQuality) {
            return false;
        }
        if (a.textAntialiasing != other.textAntialiasing) {
            return false;
        }
        if (a.matrix == null) {
            if (other.matrix != null) {
                return false;
            }
        } else if (!a.matrix.equals(other.matrix)) {
            return false;
        }
        if (a.clipBounds == null) {
            return other.clipBounds == null;
        }
        return a.clipBounds.equals(other.clipBounds);
    }

    /**
     * Strip all NULL characters from a string.
     *
     * @param valueOf Value to sanitize.
     * @return String without NULL characters.
     */
    private static String stripNulls(String valueOf) {
        return valueOf.replaceAll("\0", "");
    }

    /**
     * Substitutes the font with Times New Roman when the font loader asks for it.
     *
     * @param source Source font.
     * @return Times New Roman with the source settings, else the source font.
     */
    private static ImageFont substituteFont(ImageFont source) {
        if (FontLoader.needsSubstitution(source)) {
            return new ImageFont("Times New Roman",
                    source.getSize(),
                    source.getStyleFlags(),
                    source.getUnit(),
                    source.getCharSet(),
                    source.getAlternateName());
        }
        return source;
    }

    /**
     * Empty for an empty clip or for clip bounds without positive width and height; otherwise the
     * clip bounds in world coordinates are intersected with the image rectangle mapped by the
     * inverse world matrix, and the result is written into clipRect.
     */
    @Override
    public RectangleF2 getVisibleRegion() {
        if (getClipRegion().isEmpty(this)) {
            return RectangleF2.EMPTY;
        }

        Rectangle2D clipRect = this.getBoundsF().toRectangle2D();
        Rectangle2D cBounds = (Rectangle2D) clipBounds.clone();
        if ((clipRect.getWidth() <= 0) || (clipRect.getHeight() <= 0)) {
            return RectangleF2.EMPTY;
        } else {
            Rectangle2D.intersect(clipRect, toAwtTransform(this.getMatrixState()).createTransformedShape(cBounds).getBounds2D(), clipRect);
            return new RectangleF2(clipRect);
        }
    }

    /**
     * The result of Matrix2.multiply is not assigned, so the change lands in the live matrix's AWT
     * transform; callers refresh the cached inverse themselves.
     */
    private void applyTransform(AffineTransform awtMatrix, int order) {
        Matrix2.multiply(this.getMatrix().getAwtTransform(), awtMatrix, order);
    }

    /**
     * The callback overloads for BitmapImage2 take the image's bounds as the default source
     * rectangle and getRenderHint as the unit: 2 for a non-empty metafile target, 3 otherwise.
     */
    @Override
    public void drawImage(BitmapImage2 image, FloatPoint[] dstPoints, Renderer.ImageResultTask callback) {
        drawImage(image, dstPoints, image.getBounds(new int[1]), getRenderHint(image), callback);
    }

    @Override
    public void drawImage(BitmapImage2 image, IntPoint[] points, Renderer.ImageResultTask callback) {
        drawImage(image, FloatPoint.from(points), callback);
    }

    @Override
    public void drawImage(BitmapImage2 image, IntPoint ppoint, Renderer.ImageResultTask callback) {
        drawImage(image, FloatPoint.from(ppoint), callback);
    }

    @Override
    public void drawImage(BitmapImage2 image, FloatPoint ppoint, Renderer.ImageResultTask callback) {
        drawImage(image, ppoint, image.getBounds(new int[1]), getRenderHint(image), callback);
    }

    @Override
    public void drawImage(BitmapImage2 image, IntRectangle rect, Renderer.ImageResultTask callback) {
        drawImage(image, RectangleF2.fromRectangle(rect), callback);
    }

    @Override
    public void drawImage(BitmapImage2 image, RectangleF2 rect, Renderer.ImageResultTask callback) {
        drawImage(image, rect, image.getBounds(new int[1]), getRenderHint(image), callback);
    }

    @Override
    public void drawImage(BitmapImage2 image, IntPoint basePoint, IntRectangle imageRectangle,
                          int unit, Renderer.ImageResultTask callback) {

        drawImage(image, FloatPoint.from(basePoint), RectangleF2.fromRectangle(imageRectangle), unit, callback);
    }

    /**
     * Builds the three destination corners from the base point: the width and height of
     * imageRectangle, converted from unit to 2 by DefaultValues.scaleOf, are stretched by the
     * ratio of the render target's bounds to the image size. With target width 200, image width
     * 100 and a converted width of 50, the top-right corner lies 100 to the right of the base
     * point.
     */
    @Override
    public void drawImage(BitmapImage2 image, FloatPoint basePoint, RectangleF2 imageRectangle,
                          int unit, Renderer.ImageResultTask callback) {
        Rectangle2D.Float graphicBounds = image.getRenderTarget().getBoundsF();
        float sx = (float) graphicBounds.getWidth() / image.getWidth();
        float sy = (float) graphicBounds.getHeight() / image.getHeight();
        float x2 =
                (float) DefaultValues.scaleOf(unit, 2,
                        (double) imageRectangle.getWidth());
        float y2 =
                (float) DefaultValues.scaleOf(unit, 2,
                        (double) imageRectangle.getHeight());

        drawImage(image, new FloatPoint[]{basePoint, new FloatPoint(basePoint.getX() + x2 * sx,
                        basePoint.getY()), new FloatPoint(basePoint.getX(),
                        basePoint.getY() + y2 * sy)}, imageRectangle, unit,
                callback);

    }

    @Override
    public void drawImage(BitmapImage2 image, IntPoint[] points, IntRectangle destRect,
                          int unit, Renderer.ImageResultTask callback) {
        drawImage(image, FloatPoint.from(points), RectangleF2.fromRectangle(destRect), unit, callback);
    }

    /**
     * Maps the source rectangle, converted to unit 2, onto the parallelogram given by the three
     * points, and skips drawing when that matrix is not invertible or has a NaN determinant. For
     * units other than 2 a resolution scale is appended. The clip is narrowed to the parallelogram
     * only for the draw and is then replaced by the saved region.
     */
    @Override
    public void drawImage(BitmapImage2 image, FloatPoint[] points,
                          RectangleF2 imageRectangle, int unit, Renderer.ImageResultTask callback) {
        int pixelUnit = 2;
        RectangleF2 convDest =
                DefaultValues.scaleOf(unit, 2, imageRectangle);
        Matrix2 additionalTransform =
                new Matrix2(convDest, points);
        if (!additionalTransform.isInvertible() || Double.isNaN(additionalTransform.getAwtTransform().getDeterminant())) {
            return;
        }

        AffineTransform awtTransform = additionalTransform.getAwtTransform();

        AffineTransform scaleTransform;
        if ((scaleTransform = this.getScaleTransform(image, unit)) != null) {
            awtTransform.concatenate(scaleTransform);
        }
        Region clip = this.getClipRegion();
        GraphicsPath clipArea = toPoints(points);
        setClip(clipArea);
        this.drawWithTransform(image, callback, awtTransform);
        this.setClip(clip);
    }

    @Override
    public void drawImage(BitmapImage2 image, IntRectangle dest,
                          IntRectangle source, int unit, Renderer.ImageResultTask callback) {
        drawImage(image, RectangleF2.fromRectangle(dest), RectangleF2.fromRectangle(source), unit, callback);
    }

    /**
     * The corners are the destination's top-left, top-right and bottom-left.
     */
    @Override
    public void drawImage(BitmapImage2 image, RectangleF2 dest,
                          RectangleF2 source, int unit, Renderer.ImageResultTask callback) {
        drawImage(image, new FloatPoint[]{
                        new FloatPoint(dest.getLeft(), dest.getTop()),
                        new FloatPoint(dest.getRight(), dest.getTop()),
                        new FloatPoint(dest.getLeft(), dest.getBottom())},
                source, unit, callback);
    }

    /**
     * Returns true if graphics can be directly transformed using matrix values
     *
     * @param image BitmapImage2
     * @return boolean
     */
    private boolean isImageTransformable(BitmapImage2 image) {
        // The && stops before the cast when the raw format is not a metafile, so only metafile
        // targets are cast to EmbeddedTextElement.
        return (image.getRawFormat().isMetafile()) && !((EmbeddedTextElement) image.getRenderTarget()).isEmpty();
    }

    private int getRenderHint(BitmapImage2 image) {
        return isImageTransformable(image)
                ? 2
                : 3;
    }

    /**
     * Transforms this graphic surface and draws supplied image
     *
     * @param image          BitmapImage2.
     * @param callback       callback invoked for each rendered item.
     * @param localTransform transform of the image.
     */
    private void drawWithTransform(BitmapImage2 image, Renderer.ImageResultTask callback,
                                   AffineTransform localTransform) {
        // Image coordinates reach the device by the local transform, then the world matrix, then
        // the previous Graphics2D transform, each prepended in turn. For frame format codes 4 and
        // 5 the frame is used as an EmfMetafile, and its frame width and height stand in for dpiX
        // and dpiY while items render. Each item goes to the callback; endRender runs even when
        // one fails, and the outer finally restores resolution and transform.
        AffineTransform oldTransform = this.getGraphics2D().getTransform();
        // Save resolution
        float dpiX = this.dpiX;
        float dpiY = this.dpiY;
        try {
            localTransform.preConcatenate(this.matrix.getAwtTransform());
            if (oldTransform != null) {
                localTransform.preConcatenate(oldTransform);
            }
            this.getGraphics2D().setTransform(localTransform);
            ImageFrame frame = image.getRenderTarget();
            int imageFormat = frame.getFormatCode();
            if (imageFormat == 4 || imageFormat == 5) {
                EmfMetafile emf = (EmfMetafile) frame;
                this.dpiX = emf.getFrameWidth();
                this.dpiY = emf.getFrameHeight();
            }
            try {
                // Render each item on internal graphics
                GenericIterator markup = image.beginRender(this);
                while (markup.hasNext()) {
                    callback.invoke(image, (TextHandler) markup.next(), this, null);
                }
            } finally {
                image.endRender(this);
            }
        } finally {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.getGraphics2D().setTransform(oldTransform);
        }
    }

    /**
     * Provides additional scaling for units other than pixels.
     *
     * @param image Image to scale.
     * @param unit Unit of boundaries.
     * @return Scaling transform, or null for pixels.
     */
    private AffineTransform getScaleTransform(BitmapImage2 image, int unit) {
        // Ratio of this surface's resolution to the image's: a surface at 150 and an image at 300
        // give 0.5 on that axis.
        if (unit != 2) {
            float rx = this.getDpiX() / image.getHorizontalResolution();
            float ry = this.getDpiY() / image.getVerticalResolution();
            return AffineTransform.getScaleInstance(rx, ry);
        }
        return null;
    }

    /**
     * Needs at least three points. The midpoint of points[1] and points[2] is the centre: for
     * (0,0), (10,0) and (0,5) it is (5,2.5), so the added corner is (10,5) and the path runs
     * (0,0), (10,0), (10,5), (0,5).
     */
    private GraphicsPath toPoints(FloatPoint[] points) {
        FloatPoint fourthPoint =
                new FloatPoint((points[1].getX() + points[2].getX()) / 2f,
                        (points[1].getY() + points[2].getY()) / 2f);
        // The parallelogram's fourth corner mirrors the first point through the centre
        return new GraphicsPath(new FloatPoint[]{points[0], points[1],
                new FloatPoint(2 * fourthPoint.getX() - points[0].getX(),
                        2 * fourthPoint.getY() - points[0].getY()),
                points[2]}, new byte[]{
                0, 1, 1, 1});
    }
}
