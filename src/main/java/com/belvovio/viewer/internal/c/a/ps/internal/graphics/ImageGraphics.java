/*
 * Implements the GraphicsContext drawing surface over a raster image, drawing into the Graphics2D
 * of the image's active frame. Outline and shape calls are built into DrawingPath objects and
 * passed to the two renderer fields, image calls go to the ImageDrawer, and text runs through an
 * in-class pipeline that prepares the text, picks a font, lays it out and draws it line by line.
 * The world transform lives in the matrix field, and each transform change recomputes a cached
 * inverse that getClip uses to map the device clip back to world space. Clip calls map shapes
 * through the world and page-unit device transforms, combine them with the Graphics2D clip by
 * mode, and store the result there. save and beginContainer push ContainerState entries onto a
 * linked stack that restore unwinds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.c.a.ps.internal.common.Holder;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.ContainerState;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.DrawingPath;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.GraphicsContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontNames;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.hints.HintStore;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.Metafile;
import com.belvovio.viewer.internal.c.a.ps.internal.metafiles.DpiMetafileHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.metafiles.ExtendedMetafileHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.metafiles.MetafileHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.MetafileRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.PathShape;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.PathShapes;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.FontResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.GeometryUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.HintKeys;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.PixelScaler;
import com.belvovio.viewer.internal.c.a.ps.internal.system.FloatHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.system.NativeHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextLine;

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

class ImageGraphics extends GraphicsContext {
    /**
     * Graphics2D of the active frame's BufferedImage, taken once in the constructor. Its clip,
     * transform, paint and rendering hints hold most of this context's live drawing state, and
     * dispose releases it.
     */
    Graphics2D graphics;
    /**
     * Read by usesCustomRendering and compared in areEqual; no other code here reads it.
     */
    private int pixelOffsetMode = 0;
    /**
     * Effective interpolation mode reported by getInterpolationMode. setInterpolationMode stores a
     * normalized value (0 and 1 become 3, 2 becomes 7), and the getter overwrites it when the
     * Graphics2D interpolation hint no longer matches it.
     */
    private Integer interpolationMode = 3;
    /**
     * The exact value last passed to setInterpolationMode, before normalization; areEqual compares
     * it separately from interpolationMode.
     */
    Integer interpolationSetting = 3;
    /**
     * Holds the compositing mode and quality; the getters and setters for both delegate to it.
     */
    private final HintStore hintStore;
    /**
     * Raw value last passed to setSmoothingMode, returned unchanged by getStoredSmoothingMode.
     * getSmoothingMode instead derives its answer from the Graphics2D hints.
     */
    private int smoothingMode = 0;
    /**
     * Kept in the range 0 to 12 by setTextContrast; the constructor sets 4.
     */
    private int textContrast = 4;
    /**
     * Last value passed to setTextRenderingHint. drawString re-applies it to restore the text
     * hints after temporarily turning antialiasing off.
     */
    private int textRenderingHint;
    ImageBase image;
    /**
     * Starts as the image's horizontal resolution. playMetafile replaces it with a metafile
     * header's DPI during playback and then restores it.
     */
    private float dpiX;
    private float dpiY;
    /**
     * World transform. getTransform hands out copies, setTransform copies values into it, and
     * applyTransform passes its AffineTransform to Matrix.multiply. Each of these paths is
     * followed by an update of currentTransform.
     */
    Matrix matrix;
    /**
     * Page unit used by the page and device transforms. setPageUnit rejects 0, and
     * getDeviceTransform skips the page scale when this is 1.
     */
    private int pageUnit = 1;
    /**
     * Page scale factor; setPageScale keeps it strictly positive.
     */
    private float pageScale = 1.0F;
    /**
     * Cached inverse of the world matrix. Every transform setter recomputes it, and resetTransform
     * sets it to identity. getClip maps the device clip back to world coordinates with it.
     */
    private AffineTransform currentTransform = new AffineTransform();
    /**
     * Device rectangle covering the whole image, from (0,0) to the image width and height.
     * getDeviceBounds returns it, and getVisibleClipBounds intersects the clip with it.
     */
    Rectangle clipBounds;
    private Point2 renderingOrigin = new Point2(0, 0);
    /**
     * Top of a singly linked stack of ContainerState entries, each pointing to the entry below it;
     * null when empty.
     */
    private ContainerState state = null;
    /**
     * Renderer used by every fill method and by strokePath.
     */
    @Deprecated
    private final StrokeRenderer pathPainter;
    /**
     * Renderer used by drawPath, so every outline method that builds a DrawingPath ends up here,
     * some of them directly.
     */
    private final FillRenderer imagePainter;
    /**
     * Receives every drawImage overload that this class implements.
     */
    private final ImageDrawer iconPainter;
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    /**
     * The three renderers are created first, before the argument checks, and each receives this
     * context. A null image throws ArgumentNullException, and an indexed pixel format is rejected
     * because the class draws through a Graphics2D obtained from the frame's BufferedImage.
     */
    ImageGraphics(ImageBase image) {
        this.pathPainter = new StrokeRenderer(this);
        this.imagePainter = new FillRenderer(this);
        this.iconPainter = new ImageDrawer(this);
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else if (ImageBase.isIndexedPixelFormat(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        } else {
            this.graphics = (Graphics2D) image.getFrames().getActiveFrame().getBufferedImage().getGraphics();
            this.image = image;
            this.setMatrix(new Matrix());
            this.getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            // Default state is set through the public setters so the matching Graphics2D hints are
            // written too: bilinear interpolation (3), text hint 0, smoothing 3 (antialiasing off)
            // and contrast 4.
            this.setInterpolationMode(3);
            this.setTextRenderingHint(0);
            this.setSmoothingMode(3);
            this.setTextContrast(4);
            this.dpiX = this.image.getHorizontalResolution();
            this.dpiY = this.image.getVerticalResolution();
            // The initial device bounds match the image size in pixels, for example 640x480 for a
            // 640x480 image.
            this.clipBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
            // hintStore is created only here, after the setter calls above. None of those setters
            // touch it, while getCompositingMode and setCompositingQuality do.
            this.hintStore = new HintStore(this);
            // Stores this context and both DPI values as custom rendering hints on the Graphics2D,
            // so they travel with its hint map.
            this.graphics.setRenderingHint(HintKeys.OWNER, this);
            this.graphics.setRenderingHint(HintKeys.DPI_X, this.dpiX);
            this.graphics.setRenderingHint(HintKeys.DPI_Y, this.dpiY);
        }
    }

    /**
     * Returns the live matrix, not a copy, so callers that change it change the world transform
     * without updating the cached inverse. getTransform is the copying alternative.
     */
    Matrix getMatrixContainer() {
        return this.matrix;
    }

    private void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return this.graphics;
    }

    /**
     * False only for pixel offset modes 4 and 2; every other value, including the default 0, gives
     * true.
     */
    boolean usesCustomRendering() {
        return this.getPixelOffsetMode() != 4 && this.getPixelOffsetMode() != 2;
    }

    @Override
    public void dispose() {
        this.getGraphics2D().dispose();
    }

    @Override
    public void clear(ArgbColor color) {
        // Saves the compositing mode so the finally block can restore it, even though only
        // translucent clears change it.
        int savedMode = this.getCompositingMode();

        try {
            if (ImageBase.hasTranslucentFlag(this.image.getPixelFormatCode()) && (color.getAlpha() & 255) < 255) {
                int alpha = color.getAlpha() & 255;
                // Worked example: alpha 128 gives a ratio of 255/128 ≈ 1.992, so red 200 becomes
                // round(100.4) = 100, times 1.992 = 199.2, truncated to 199. With alpha 0 the
                // ratio is infinite, the product is NaN, and every channel casts to 0.
                double ratio = 255.0 / alpha;
                // quantize the color channels to the precision the alpha value allows
                color = ArgbColor.of(alpha, (int) (Math.round((color.getRed() & 255) / ratio) * ratio),
                        (int) (Math.round((color.getGreen() & 255) / ratio) * ratio),
                        (int) (Math.round((color.getBlue() & 255) / ratio) * ratio));
                // Switches the compositing mode for this fill only; the outer finally puts the
                // saved mode back.
                this.setCompositingMode(1);
            }

            Graphics2D g2 = this.getGraphics2D();
            Shape clip = g2.getClip();
            // The clip is removed and its own shape is filled instead, so exactly the old clip
            // area is painted. With no clip, the area of a default Region2 is filled. The inner
            // finally restores both the paint and the clip.
            g2.setClip((Shape) null);
            Area area = new Area(clip == null ? new Region2().getArea() : clip);
            Paint paint = g2.getPaint();

            try {
                g2.setPaint(color.toPaint());
                g2.fill(area);
            } finally {
                g2.setPaint(paint);
                g2.setClip(clip);
            }
        } finally {
            this.setCompositingMode(savedMode);
        }
    }

    @Override
    public void drawArc(Pen pen, Rect2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, RectF2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawArc(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Every arc overload ends here; the arc becomes a one-figure path that drawPath strokes.
        DrawingPath path = new DrawingPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBezier(Pen pen, PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        this.drawBezier(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    @Override
    public void drawBezier(Pen pen, Point2 p1, Point2 p2, Point2 p3, Point2 p4) {
        this.drawBezier(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    @Override
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Goes straight to imagePainter, the same renderer that drawPath uses.
        DrawingPath path = new DrawingPath();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        this.imagePainter.drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen pen, Point2[] points) {
        DrawingPath path = new DrawingPath();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBeziers(Pen pen, PointF2[] points) {
        DrawingPath path = new DrawingPath();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, PointF2[] points) {
        // Uses the default tension 0.5 and fill mode 0; the Point2 overload below does the same.
        this.drawClosedCurve(pen, points, 0.5F, 0);
    }

    @Override
    public void drawClosedCurve(Pen pen, Point2[] points) {
        this.drawClosedCurve(pen, points, 0.5F, 0);
    }

    @Override
    public void drawClosedCurve(Pen pen, Point2[] points, float tension, int fillMode) {
        // The fill mode is stored on the path; this method only strokes the curve.
        DrawingPath path = new DrawingPath(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, PointF2[] points, float tension, int fillMode) {
        DrawingPath path = new DrawingPath(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, Point2[] points) {
        this.drawCurve(pen, points, 0.5F);
    }

    @Override
    public void drawCurve(Pen pen, PointF2[] points) {
        this.drawCurve(pen, points, 0.5F);
    }

    @Override
    public void drawCurve(Pen pen, PointF2[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        } else {
            // Covers the whole array as points.length - 1 segments from offset 0, so 5 points give
            // 4 segments. A null array is rejected here, before any path is built.
            this.drawCurve(pen, points, 0, points.length - 1, tension);
        }
    }

    @Override
    public void drawCurve(Pen pen, Point2[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        } else {
            this.drawCurve(pen, points, 0, points.length - 1, tension);
        }
    }

    @Override
    public void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments) {
        // Only the tension defaults to 0.5; offset and segment count pass through unchanged.
        this.drawCurve(pen, points, offset, numberOfSegments, 0.5F);
    }

    @Override
    public void drawCurve(Pen pen, Point2[] points, int offset, int numberOfSegments, float tension) {
        DrawingPath path = new DrawingPath();
        // The offset and segment count are checked against the array by DrawingPath.addCurve, not
        // here.
        path.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        DrawingPath path = new DrawingPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen pen, Rect2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen pen, RectF2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        this.drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        // All ellipse overloads end here, and the path goes to imagePainter directly.
        DrawingPath path = new DrawingPath();
        path.addEllipse(x, y, width, height);
        this.imagePainter.drawPath(pen, path);
    }

    @Override
    public void drawIcon(Icon icon, Rect2 rect) {
        // Only the icon is null-checked. The image drawn is icon.getImage(), and a copy of rect is
        // passed on so the callee cannot change the caller's rectangle.
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        } else {
            this.drawImage(icon.getImage(), rect.copy());
        }
    }

    @Override
    public void drawIcon(Icon icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        } else {
            // The icon's image is cast to ImageBase before the integer-position overload is
            // chosen.
            this.drawImage((ImageBase) icon.getImage(), x, y);
        }
    }

    @Override
    public void drawIconUnstretched(Icon icon, Rect2 rect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        } else {
            // Draws the icon's image at its own size from the rectangle's corner; the copy keeps
            // the caller's rect out of the call.
            this.drawImageUnscaled(icon.getImage(), rect.copy());
        }
    }

    @Override
    public void drawImage(ImageBase image, Point2 point) {
        // All supported image overloads forward their arguments unchanged to iconPainter, which
        // does the mapping and sampling.
        this.iconPainter.drawImage(image, point);
    }

    @Override
    public void drawImage(ImageBase image, PointF2 point) {
        this.iconPainter.drawImage(image, point);
    }

    @Override
    public void drawImage(ImageBase image, Point2[] destPoints) {
        this.iconPainter.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints) {
        this.iconPainter.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, Rect2 rect) {
        this.iconPainter.drawImage(image, rect);
    }

    @Override
    public void drawImage(ImageBase image, RectF2 rect) {
        this.iconPainter.drawImage(image, rect);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y) {
        this.iconPainter.drawImage(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y) {
        this.iconPainter.drawImage(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, Rect2 srcRect, int unit) {
        this.iconPainter.drawImage(image, destRect, srcRect, unit);
    }

    @Override
    public void drawImage(ImageBase image, RectF2 destRect, RectF2 srcRect, int unit) {
        this.iconPainter.drawImage(image, destRect, srcRect, unit);
    }

    @Override
    public void drawImage(ImageBase image, Point2[] destPoints, Rect2 srcRect, int unit) {
        this.iconPainter.drawImage(image, destPoints, srcRect, unit);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectF2 srcRect, int unit) {
        this.iconPainter.drawImage(image, destPoints, srcRect, unit);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height) {
        this.iconPainter.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, float width, float height) {
        this.iconPainter.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, Point2[] destPoints, Rect2 srcRect, int unit, ImageAttributes2 attributes) {
        this.iconPainter.drawImage(image, destPoints, srcRect, unit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectF2 srcRect, int unit, ImageAttributes2 attributes) {
        this.iconPainter.drawImage(image, destPoints, srcRect, unit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, Rect2 srcRect, int unit) {
        this.iconPainter.drawImage(image, x, y, srcRect, unit);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, RectF2 srcRect, int unit) {
        this.iconPainter.drawImage(image, x, y, srcRect, unit);
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit) {
        this.iconPainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, unit);
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit) {
        this.iconPainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, unit);
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit,
            ImageAttributes2 attributes) {
        this.iconPainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, unit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit,
            ImageAttributes2 attributes) {
        this.iconPainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, unit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, Point2[] destPoints, Rect2 srcRect, int unit, ImageAttributes2 attributes,
            GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectF2 srcRect, int unit, ImageAttributes2 attributes,
            GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Point2[] destPoints, Rect2 srcRect, int unit, ImageAttributes2 attributes,
            GraphicsContext.DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectF2 srcRect, int unit, ImageAttributes2 attributes,
            GraphicsContext.DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback, NativeHandle callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rect2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit,
            ImageAttributes2 attributes, GraphicsContext.DrawImageAbort callback, NativeHandle callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Matrix transform) {
        this.iconPainter.drawImage(image, transform, false);
    }

    @Override
    public void drawImageUnscaled(ImageBase image, Point2 point) {
        this.drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, Rect2 rect) {
        this.drawImageUnscaled(image, rect.getX(), rect.getY());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else {
            // Passes the image's own width and height as the destination size, so no scaling
            // happens. For a 32x16 image at (5,5) the destination is 5,5,32,16.
            this.drawImage(image, x, y, image.getWidth(), image.getHeight());
        }
    }

    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y, int width, int height) {
        // The width and height arguments are not used; the image is drawn at its natural size from
        // (x, y).
        this.drawImageUnscaled(image, x, y);
    }

    /**
     * The source size is the smaller of the rectangle and the image, drawn at that size from the
     * rectangle's corner. For example, a 100x50 rectangle over an 80x120 image draws 80x50. The
     * earlier Graphics2D clip is restored directly afterwards.
     */
    @Override
    public void drawImageUnscaledAndClipped(ImageBase image, Rect2 rect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else {
            int width = Math.min(rect.getWidth(), image.getWidth());
            int height = Math.min(rect.getHeight(), image.getHeight());
            Shape shape = this.getGraphics2D().getClip();
            // Mode 1 intersects the current clip with rect, so drawing is limited to both the old
            // clip and the rectangle.
            this.setClip(rect, 1);
            this.drawImage(image, new Rect2(rect.getX(), rect.getY(), width, height), 0, 0, width, height, 2);
            this.getGraphics2D().setClip(shape);
        }
    }

    @Override
    public void drawLine(Pen pen, PointF2 p1, PointF2 p2) {
        this.drawLine(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLine(Pen pen, Point2 p1, Point2 p2) {
        this.drawLine(pen, (float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY());
    }

    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        this.drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // A zero-length line, where both endpoints are equal, draws nothing and no path is
        // created.
        if (x1 != x2 || y1 != y2) {
            DrawingPath path = new DrawingPath();
            path.addLine(x1, y1, x2, y2);
            this.drawPath(pen, path);
        }
    }

    @Override
    public void drawLines(Pen pen, PointF2[] points) {
        // The points become connected line segments in one open figure, stroked by imagePainter.
        DrawingPath path = new DrawingPath();
        path.addLines(points);
        this.imagePainter.drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen pen, Point2[] points) {
        DrawingPath path = new DrawingPath();
        path.addLines(points);
        this.imagePainter.drawPath(pen, path);
    }

    Matrix applyPageUnitScale() {
        // Captures a copy of the world transform before scaling, so a caller can pass the result
        // to setTransform afterwards to undo the extra scale.
        Matrix result = this.getTransform();
        // Scales only when the pixel conversion factor for the page unit differs from 1 by more
        // than 0.001 and the unit is not a unit-scale one. A factor of exactly 1 therefore leaves
        // the transform unchanged.
        if (Math.abs(GeometryUtil.scaleFactor(2, this.getPageUnit(), this.getDpiY()) - 1.0F) > 0.001
                && !GeometryUtil.isUnitScale(this.getPageUnit())) {
            float scaleX = GeometryUtil.scaleFactor(2, this.getPageUnit(), this.getDpiX());
            float scaleY = GeometryUtil.scaleFactor(2, this.getPageUnit(), this.getDpiY());
            // The X and Y factors come from the separate DPI values and are multiplied in with
            // order 1.
            this.multiplyTransform(new Matrix(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F), 1);
        }

        return result;
    }

    @Override
    public void drawPath(Pen pen, DrawingPath path) {
        this.imagePainter.drawPath(pen, path);
    }

    @Override
    public void strokePath(Pen pen, DrawingPath path) {
        if (path == null) {
            // The path is null-checked before its point count and shape are read.
            throw new ArgumentNullException("Value of 'path' cannot be null");
        } else {
            int pointCount = path.getPointCount();
            PathShape pathShape = path.getPath();

            // The path's shape is advanced once for each point before the path is handed to
            // pathPainter.
            for (int index = 0; index < pointCount; index++) {
                pathShape.advance();
            }

            this.pathPainter.drawPath(pen, path, null, true);
        }
    }

    @Override
    public void drawPie(Pen pen, Rect2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, RectF2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Every pie overload ends here; the pie outline is stroked through drawPath.
        DrawingPath path = new DrawingPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawPolygon(Pen pen, Point2[] points) {
        DrawingPath path = new DrawingPath();
        // addPolygon builds the closed figure from the points, and drawPath strokes it.
        path.addPolygon(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPolygon(Pen pen, PointF2[] points) {
        DrawingPath path = new DrawingPath();
        path.addPolygon(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen pen, RectF2 rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, Rect2 rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        // All rectangle overloads converge here and stroke through imagePainter.
        DrawingPath path = new DrawingPath();
        path.addRectangle(x, y, width, height);
        this.imagePainter.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        this.drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawRectangles(Pen pen, RectF2[] rects) {
        // Each rectangle is stroked separately. An empty array draws nothing and raises no error,
        // unlike fillRectangles.
        for (RectF2 rect : rects) {
            this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawRectangles(Pen pen, Rect2[] rects) {
        for (Rect2 rect : rects) {
            this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String text, FontInfo font, Brush brush, RectF2 layoutRect) {
        // The rectangle forms pass the layout box size, so text is wrapped to it and clipped
        // unless the format asks for no clipping.
        this.drawString(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), null);
    }

    @Override
    public void drawString(String text, FontInfo font, Brush brush, PointF2 point) {
        // Point forms pass infinite width and height, which makes renderString skip both wrapping
        // and the layout-box clip.
        this.drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, FontInfo font, Brush brush, PointF2 point, TextFormat format) {
        this.drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(String text, FontInfo font, Brush brush, RectF2 layoutRect, TextFormat format) {
        this.drawString(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    @Override
    public void drawString(String text, FontInfo font, Brush brush, float x, float y) {
        this.drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, FontInfo font, Brush brush, float x, float y, TextFormat format) {
        this.drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    private void drawString(String text, FontInfo font, Brush brush, float x, float y, float width, float height,
            TextFormat format) {
        // Brush and font are checked before any text processing. The text itself is not
        // null-checked here.
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        FontInfo requestedFont = font;
        // Digit substitution runs only when a format is given, and before font mapping, so later
        // steps see native digits.
        if (format != null) {
            text = this.substituteDigits(text, format);
        }
        // Text is first mapped for the requested font name and then prepared for the font;
        // resolveFont then picks the font that will render the prepared text.
        String preparedText = FontNames.prepareText(font, FontNames.mapText(font.getName(), text));
        FontInfo resolvedFont = FontNames.resolveFont(font, preparedText);
        String resolvedName = resolvedFont.getName();
        FontInfo substitutedFont = substituteFont(resolvedFont);
        // substituteFont changes the name only when it replaces the font. In that case a fallback
        // that can show the prepared text is searched for.
        if (!resolvedName.equalsIgnoreCase(substitutedFont.getName())) {
            substitutedFont = FontNames.findFallback(substitutedFont, preparedText, 1);
        }
        // NUL characters are removed first, then runs of repeated combining marks are collapsed,
        // so measurement and drawing see the same cleaned text.
        String cleanText = this.collapseCombiningMarks(removeNulls(preparedText));
        FontInfo adjustedFont = FontResolver.adjustFont(substitutedFont, format, this.getTextRenderingHint());
        // May switch text antialiasing off on the Graphics2D; the returned flag tells the code
        // below to restore it.
        boolean antialiasingDisabled = this.disableArialAntialiasing(adjustedFont, format, this.getTextRenderingHint());
        // Text with tabs and no format gets a copy of the generic default format with tab stops
        // every tab width from 0. The shared default is not modified.
        if (cleanText.contains("\t") && format == null) {
            format = (TextFormat) TextFormat.getGenericDefault().copy();
            format.setTabStops(0.0F, FontResolver.getTabWidth(this, adjustedFont));
        }
        this.renderString(cleanText, adjustedFont, requestedFont, brush, x, y, width, height, format);
        if (antialiasingDisabled) {
            // Re-applying the stored text hint rewrites KEY_TEXT_ANTIALIASING from
            // textRenderingHint. Antialiasing is only disabled when that hint is 2, which maps
            // back to antialiasing on.
            this.setTextRenderingHint(this.getTextRenderingHint());
        }
    }

    private void renderString(String text, FontInfo font, FontInfo originalFont, Brush brush, float x, float y,
            float width, float height, TextFormat format) {
        // A zero width means no box in the flow direction, so it is treated like the infinite
        // width of the point overloads.
        if (width == 0.0F) {
            width = Float.POSITIVE_INFINITY;
        }
        // The clip rectangle is recorded from the original box before line alignment moves x, y,
        // width or height.
        float clipWidth = width;
        float clipHeight = height;
        float clipX = x;
        float clipY = y;
        // For non-zero line alignment the text is measured with an almost unlimited extent along
        // the line direction. The leftover space across the lines then positions the block: half
        // of it for alignment 1, and all of it for other values.
        if (format != null && format.getLineAlignment() != 0) {
            SizeF2 size = this.measureStringCore(text, font, format, format.isVertical() ? 2.1474836E09F : width,
                    format.isVertical() ? height : 2.1474836E09F, null);
            float layoutWidth = width;
            float layoutHeight = height;
            // With an infinite width, the layout extent counts as 0, so the free space is negative
            // and the text moves up or left. For example, alignment 1 with a measured height of 20
            // shifts y by -10.
            if (FloatHelper.isInfinity(width)) {
                layoutHeight = 0.0F;
                layoutWidth = 0.0F;
            }
            float freeSpace = format.isVertical() ? layoutWidth - size.getWidth() : layoutHeight - size.getHeight();
            // Example: a height of 100 with a measured height of 40 leaves 60 free. Alignment 1
            // gives y += 30 and height 70, while alignment 2 gives y += 60 and height 40.
            float offset = format.getLineAlignment() == 1 ? freeSpace / 2.0F : freeSpace;
            if (format.isVertical()) {
                // A vertical right-to-left format with alignment 2 keeps its x position, but the
                // width is still reduced by the offset below.
                if (!format.isRightToLeft() || format.getLineAlignment() != 2) {
                    x += offset;
                }
                if (!FloatHelper.isInfinity(width)) {
                    width -= offset;
                }
            } else {
                y += offset;
                if (!FloatHelper.isInfinity(height)) {
                    height -= offset;
                }
            }
        }
        // Paint and transform are saved so the outer finally can put the Graphics2D back exactly
        // as the caller left it.
        Paint paint = this.getGraphics2D().getPaint();
        AffineTransform transform = this.getGraphics2D().getTransform();
        try {
            this.getGraphics2D().setPaint(brush);
            // Drawing happens in page space: the world transform combined with the page unit and
            // page scale.
            this.getGraphics2D().setTransform(this.getPageTransform());
            // noClip is 0, meaning clip to the layout box, only when the width is finite and the
            // format does not request no clipping.
            int noClip = !FloatHelper.isInfinity(width) && (format == null || !format.isNoClip()) ? 0 : 1;
            Shape savedClip = null;
            if (noClip == 0 && width != 0.0F && height != 0.0F) {
                savedClip = this.getGraphics2D().getClip();
                // The clip is intersected in page space with the unshifted box, so aligned text
                // cannot escape the rectangle the caller passed.
                this.getGraphics2D().clip(new Rectangle2D.Float(clipX, clipY, clipWidth, clipHeight));
            }
            try {
                FontInfo deviceFont = FontResolver.toDeviceFont(this, font);
                // A null original font stays null and is passed to TextLayout as is.
                FontInfo deviceOriginalFont = originalFont == null ? originalFont : FontResolver.toDeviceFont(this, originalFont);
                TextLayout layout = new TextLayout(this, text, deviceFont, deviceOriginalFont,
                        this.getGraphics2D().getFontRenderContext(), format, width, height, false);
                // The layout's own transform is added on top of the page transform before any line
                // is drawn.
                this.getGraphics2D().transform(layout.getTransform());
                for (TextLine line = layout.nextLine(); line != null; line = layout.nextLine()) {
                    // Each line starts from the same transform and has it restored afterwards, so
                    // the italic shear applied to one line never carries over to the next.
                    AffineTransform lineTransform = this.getGraphics2D().getTransform();
                    Matrix lineMatrix = new Matrix();
                    lineMatrix.multiplyBy(Matrix.fromAffineTransform(lineTransform));
                    float italicOffset = 0.0F;
                    if (deviceFont.isItalic() && FontInfo.toAwtFont(deviceFont).getItalicAngle() == 0.0F) {
                        // the font has no italic face, so slant the glyphs and shift them back over their origin
                        lineMatrix.getAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        this.getGraphics2D().setTransform(lineMatrix.getAffineTransform());
                        DrawingPath shearedBounds = new DrawingPath();
                        SizeF2 size = this.measureString(text, deviceFont, new PointF2(x, y), format).copy();
                        shearedBounds.addRectangle(x, y, size.getWidth(), size.getHeight());
                        shearedBounds.transform(Matrix.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));
                        FontMetrics fontMetrics = this.getGraphics2D().getFontMetrics(FontInfo.toAwtFont(deviceFont));
                        if (shearedBounds.getPointCount() > 0) {
                            // The offset moves the glyphs back by the horizontal shear at ascent
                            // height. For example, with x = 10, sheared end x values of 4 and 20,
                            // and an ascent of 12 in a height of 16, the offset is 10 - (4 + 16 ×
                            // 0.75) = -6.
                            italicOffset = x - (shearedBounds.getPoints()[0].getX()
                                    + (shearedBounds.getLastPoint().getX() - shearedBounds.getPoints()[0].getX())
                                    * fontMetrics.getAscent() / fontMetrics.getHeight());
                        }
                    }
                    // A TransformableBrush is bracketed with beginDraw and endDraw around each
                    // line; endDraw runs even if drawing the line fails.
                    if (brush instanceof TransformableBrush) {
                        ((TransformableBrush) brush).beginDraw(this);
                        try {
                            line.draw(this, x + italicOffset, y);
                        } finally {
                            ((TransformableBrush) brush).endDraw(this);
                        }
                    } else {
                        line.draw(this, x + italicOffset, y);
                    }
                    this.getGraphics2D().setTransform(lineTransform);
                }
            } finally {
                // The page transform is set again before the clip is restored, because getClip
                // captured savedClip under that transform and setClip interprets the shape in the
                // current user space.
                if (noClip == 0 && width != 0.0F && height != 0.0F) {
                    this.getGraphics2D().setTransform(this.getPageTransform());
                    this.getGraphics2D().setClip(savedClip);
                }
            }
        } finally {
            // The outer restore runs after the clip restore, so the caller's original transform is
            // what remains.
            this.getGraphics2D().setTransform(transform);
            this.getGraphics2D().setPaint(paint);
        }
    }

    private void findNumbers(String text, Holder<List<String>> numbers, Holder<List<Integer>> positions) {
        // Matches an optional sign, a digit run, and optionally one '.' or ',' followed by more
        // digits. Numbers and their start offsets are appended in text order to the two parallel
        // lists, so "-12.5 and 3" gives ["-12.5", "3"] at [0, 10].
        Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235).matcher(text);
        matcher.reset();
        while (matcher.find()) {
            numbers.value.add(matcher.group(1));
            positions.value.add(Integer.valueOf(matcher.start(1)));
        }
    }

    // replaces ASCII digits with the native digits of the format's substitution language
    private String substituteDigits(String text, TextFormat format) {
        int language = format.getDigitSubstitutionLanguage();
        // Substitution happens only for a positive language and methods 2 or 3; any other
        // combination returns the text unchanged.
        if (language > 0 && (format.getDigitSubstitutionMethod() == 3 || format.getDigitSubstitutionMethod() == 2)) {
            CultureInfo2 culture = new CultureInfo2(language);
            String result = text;
            // A culture whose name ends in "IN" is replaced by en-IN for method 2 and by mr-IN
            // otherwise, before its digits are looked up.
            if (culture.getName().endsWith("IN")) {
                if (format.getDigitSubstitutionMethod() == 2) {
                    culture = new CultureInfo2("en-IN");
                } else {
                    culture = new CultureInfo2("mr-IN");
                }
            }
            Holder<List<String>> numbers = new Holder<>(new ArrayList<>());
            Holder<List<Integer>> positions = new Holder<>(new ArrayList<>());
            this.findNumbers(result, numbers, positions);
            List<int[]> groups = new ArrayList<>();
            // For cultures starting with "ar", consecutive numbers separated only by whitespace,
            // or by nothing, share a group. A gap containing any other character starts a new
            // group, so "1 2, 3" gives the groups {0,1} and {2,2}.
            if (culture.getName().startsWith("ar")) {
                // numbers separated only by white space form a group whose order is reversed
                int groupStart = 0;
                int groupEnd = groupStart;
                for (int index = 0; index < positions.value.size() - 1; index++) {
                    String[] separators = result.substring(positions.value.get(index)
                            + numbers.value.get(index).length(), positions.value.get(index + 1)).split("[\\s]+");
                    // Splitting an all-whitespace gap on whitespace yields no pieces, and an empty
                    // gap yields one empty piece. Either case keeps the current group, while any
                    // visible character produces a non-empty piece or several pieces.
                    if (separators.length == 1 && separators[0].length() > 0 || separators.length > 1) {
                        groups.add(new int[]{groupStart, groupEnd});
                        groupStart = index + 1;
                    }
                    groupEnd = index + 1;
                }
                // The last open group is closed only when at least one number was found; empty
                // input produces no groups.
                if (!positions.value.isEmpty()) {
                    groups.add(new int[]{groupStart, groupEnd});
                }
                culture.getNumberFormat().setDigitLanguage(language);
                for (int[] group : groups) {
                    StringBuilder builder = new StringBuilder();
                    // Numbers in a group are written last first, with the gaps between them also
                    // taken in reverse order. For example, "12 34" becomes the native digits of
                    // "34 12".
                    for (int offset = 0; offset <= group[1] - group[0]; offset++) {
                        // The first '.' or ',' becomes the culture's decimal separator, then each
                        // ASCII digit 0 to 9 is replaced by the culture's native digit.
                        String number = numbers.value.get(group[1] - offset).replaceFirst("[\\.,]",
                                culture.getNumberFormat().getDecimalSeparator());
                        for (int digit = 0; digit < 10; digit++) {
                            number = number.replaceAll(String.valueOf(digit), culture.getNumberFormat().getNativeDigits()[digit]);
                        }
                        // In groups with more than one number, a leading sign moves to the end of
                        // its number, so "-5" becomes "5-".
                        if (group[1] > group[0] && (number.startsWith("+") || number.startsWith("-"))) {
                            number = number.substring(1) + number.charAt(0);
                        }
                        builder.append(number);
                        if (offset < group[1] - group[0]) {
                            builder.append(result,
                                    positions.value.get(group[1] - offset - 1)
                                    + numbers.value.get(group[1] - offset - 1).length(),
                                    positions.value.get(group[1] - offset));
                        }
                    }
                    // The rebuilt group replaces the span from the first number's start to the end
                    // of the last number. The offsets used are those found in the text before any
                    // replacement.
                    result = result.substring(0, positions.value.get(group[0])) + builder
                            + result.substring(positions.value.get(group[1]) + numbers.value.get(group[1]).length());
                }
            } else {
                // Other cultures convert each number in place, left to right, with the same
                // separator and digit replacement but no reordering.
                int count = numbers.value.size();
                for (int index = 0; index < count; index++) {
                    String number = numbers.value.get(index).replaceFirst("[\\.,]",
                            culture.getNumberFormat().getDecimalSeparator());
                    for (int digit = 0; digit < 10; digit++) {
                        number = number.replaceAll(String.valueOf(digit), culture.getNumberFormat().getNativeDigits()[digit]);
                    }
                    result = result.substring(0, positions.value.get(index)) + number
                            + result.substring(positions.value.get(index) + numbers.value.get(index).length());
                }
            }
            return result;
        }
        return text;
    }

    private String collapseCombiningMarks(String text) {
        // Each mark from U+0483 to U+0486 that appears twice in a row is reduced to one. The loop
        // repeats until the length stops changing, so a run of three becomes one after two passes
        // (3 → 2 → 1, then a pass with no change).
        for (String pair : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"}) {
            String previous;
            do {
                previous = text;
                text = previous.replaceAll(pair, pair.substring(1));
            } while (text.length() != previous.length());
        }
        return text;
    }

    private boolean disableArialAntialiasing(FontInfo font, TextFormat format, int renderingHint) {
        // Applies only when all four conditions hold: the font name matches the checked name
        // ignoring case, the format is null or does not preserve antialiasing, the text hint is 2,
        // and the style is non-zero.
        if (font.getName().equalsIgnoreCase("Arial") && (format == null || !format.preservesAntialiasing())
                && renderingHint == 2 && font.getStyle() != 0) {
            // The whole hint map is read, changed and written back, so the other Graphics2D hints
            // are kept.
            RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            this.getGraphics2D().setRenderingHints(renderingHints);
            return true;
        }
        return false;
    }

    private void pushState(ContainerState entry) {
        // The new entry points at the old top, forming a chain that containsState and popState
        // walk.
        entry.setPrevious(this.state);
        this.state = entry;
    }

    /**
     * Expects a non-empty stack; restore checks containsState first so its loop ends at an entry
     * that is present.
     */
    private ContainerState popState() {
        ContainerState top = this.state;
        this.state = this.state.getPrevious();
        return top;
    }

    private boolean containsState(ContainerState entry) {
        ContainerState current = this.state;
        while (current != null) {
            // Compares by identity, so an equal but different ContainerState is not found.
            if (current == entry) {
                return true;
            }
            current = current.getPrevious();
        }
        return false;
    }

    @Override
    public void endContainer(GraphicsContainer container) {
        // A null container is rejected; a container whose state is no longer on the stack is
        // ignored by restore.
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        this.restore(container.getState());
    }

    @Override
    public GraphicsContainer beginContainer() {
        // A container starts with the identity matrix and is marked as a container, unlike save.
        return new GraphicsContainer(this.pushContainer(Matrix.IDENTITY, true));
    }

    @Override
    public GraphicsContainer beginContainer(Rect2 destRect, Rect2 srcRect, int unit) {
        // Maps srcRect onto the destination given by its top-left, top-right and bottom-left
        // corners, so a 10x10 source into a 20x40 destination scales by 2 and 4.
        Matrix containerMatrix = new Matrix(srcRect.copy(), new Point2[]{new Point2(destRect.getX(), destRect.getY()),
                new Point2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new Point2(destRect.getX(), destRect.getY() + destRect.getHeight())});
        // The extra uniform scale comes from two GeometryUtil.convertUnits calls combining the
        // given unit with the current page unit.
        float scale = (float) GeometryUtil.convertUnits(2, unit, GeometryUtil.convertUnits(this.getPageUnit(), 2, 1.0));
        containerMatrix.scale(scale, scale);
        return new GraphicsContainer(this.pushContainer(containerMatrix, true));
    }

    @Override
    public GraphicsContainer beginContainer(RectF2 destRect, RectF2 srcRect, int unit) {
        Matrix containerMatrix = new Matrix(srcRect.copy(), new PointF2[]{new PointF2(destRect.getX(), destRect.getY()),
                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())});
        float scale = (float) GeometryUtil.convertUnits(2, unit, GeometryUtil.convertUnits(this.getPageUnit(), 2, 1.0));
        containerMatrix.scale(scale, scale);
        return new GraphicsContainer(this.pushContainer(containerMatrix, true));
    }

    private ContainerState pushContainer(Matrix containerMatrix, boolean isContainer) {
        // The ContainerState is built from this context plus the matrix and flag, then becomes the
        // new stack top.
        ContainerState entry = new ContainerState(this, containerMatrix, isContainer);
        this.pushState(entry);
        return entry;
    }

    @Override
    public ContainerState save() {
        // Returns the entry itself as the token for restore; its matrix is the identity and it is
        // not marked as a container.
        return this.pushContainer(Matrix.IDENTITY, false);
    }

    @Override
    public void restore(ContainerState entry) {
        // Does nothing for an entry that is not on the stack. For example, after save A, save B
        // and restore(A), a later restore(B) has no effect.
        if (this.containsState(entry)) {
            // Pops every entry above the target and then the target itself, so all newer saves and
            // containers are discarded before the target's state is applied.
            for (ContainerState top = this.popState(); top != entry; top = this.popState()) {}
            entry.restore(this);
        }
    }

    @Override
    public void addMetafileComment(byte[] data) {
        throw new NotImplementedException();
    }

    @Override
    public void excludeClip(Rect2 rect) {
        // Mode 4 subtracts the rectangle from the current clip.
        this.setClip(rect, 4);
    }

    @Override
    public void excludeClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        this.setClip(region, 4);
    }

    @Override
    public void fillClosedCurve(Brush brush, PointF2[] points) {
        // Defaults to fill mode 0; the next overloads add the default tension 0.5.
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush brush, Point2[] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(Brush brush, PointF2[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5F);
    }

    @Override
    public void fillClosedCurve(Brush brush, Point2[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5F);
    }

    @Override
    public void fillClosedCurve(Brush brush, PointF2[] points, int fillMode, float tension) {
        // The fill mode is stored on the path and decides how overlapping parts of the closed
        // curve are filled.
        DrawingPath path = new DrawingPath(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(Brush brush, Point2[] points, int fillMode, float tension) {
        DrawingPath path = new DrawingPath(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillEllipse(Brush brush, Rect2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush brush, RectF2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(Brush brush, float x, float y, float width, float height) {
        // The ellipse is handed to pathPainter as an AWT shape directly, without building a
        // DrawingPath.
        this.pathPainter.fill(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillEllipse(Brush brush, int x, int y, int width, int height) {
        this.fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillPath(Brush brush, DrawingPath path) {
        // Every path-based fill goes through pathPainter.fillPath.
        this.pathPainter.fillPath(brush, path);
    }

    @Override
    public void fillPie(Brush brush, Rect2 rect, float startAngle, float sweepAngle) {
        this.fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        DrawingPath path = new DrawingPath();
        // Each pie overload ends here; the pie shape becomes a path and is filled with fillPath.
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush brush, PointF2[] points) {
        this.fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush brush, Point2[] points) {
        // Defaults to fill mode 0.
        this.fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush brush, Point2[] points, int fillMode) {
        DrawingPath path = new DrawingPath(fillMode);
        path.addLines(points);
        // closeFigure joins the last point back to the first, so an open list of points fills as a
        // polygon.
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush brush, PointF2[] points, int fillMode) {
        DrawingPath path = new DrawingPath(fillMode);
        path.addLines(points);
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillRectangle(Brush brush, RectF2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, Rect2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        this.fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        // For a TransformableBrush with wrap mode 4, the brush transform is saved and put back in
        // a finally block, so whatever the fill does to it does not outlast the call.
        if (brush instanceof TransformableBrush && ((TransformableBrush) brush).getWrapMode() == 4) {
            Matrix brushTransform = ((TransformableBrush) brush).getTransform();
            try {
                this.pathPainter.fill(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TransformableBrush) brush).setTransform(brushTransform);
            }
        } else {
            this.pathPainter.fill(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void fillRectangles(Brush brush, Rect2[] rects) {
        // Unlike drawRectangles, both a null array and an empty array are rejected.
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (Rect2 rect : rects) {
            DrawingPath path = new DrawingPath();
            // Each rectangle is filled as its own path, so overlapping rectangles are filled
            // independently.
            path.addRect(rect);
            this.fillPath(brush, path);
        }
    }

    @Override
    public void fillRectangles(Brush brush, RectF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (RectF2 rect : rects) {
            DrawingPath path = new DrawingPath();
            path.addRect(rect);
            // The RectF2 version fills the path's shape through pathPainter.fill, skipping
            // fillPath.
            this.pathPainter.fill(brush, path.getPath());
        }
    }

    @Override
    public void fillRegion(Brush brush, Region2 region) {
        // The region is passed to pathPainter as is; unlike the clip methods, it is not checked
        // for null here.
        this.pathPainter.fill(brush, region);
    }

    @Override
    public void flush() {
        this.flush(0);
    }

    @Override
    public void flush(int intention) {
        // Flushes the active frame's BufferedImage when an image is attached; the intention value
        // is not read.
        if (this.image != null) {
            this.image.getFrames().getActiveFrame().getBufferedImage().flush();
        }
    }

    @Override
    public ArgbColor getNearestColor(ArgbColor color) {
        throw new NotImplementedException();
    }

    private void intersectClip(Area area) {
        // Mode 1 intersects the area with the existing clip.
        this.combineClip(area, 1);
    }

    @Override
    public void intersectClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // Intersecting with an infinite region would not change anything, so the clip is left as
        // it is.
        if (!region.isInfinite(this)) {
            this.intersectClip(region.getArea());
        }
    }

    @Override
    public void intersectClip(RectF2 rect) {
        this.intersectClip(new Area(rect.toRectangle2D()));
    }

    @Override
    public void intersectClip(Rect2 rect) {
        this.intersectClip(new Area(rect.toRectangle2D()));
    }

    @Override
    public boolean isVisible(Point2 point) {
        return this.isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectF2 rect) {
        // A null Graphics2D clip counts as fully visible. Otherwise the rectangle must lie
        // entirely inside the clip, tested in the Graphics2D's own coordinates.
        Shape clip = this.getGraphics2D().getClip();
        return clip == null || clip.contains(RectF2.toJavaRect(rect));
    }

    @Override
    public boolean isVisible(PointF2 point) {
        return this.isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rect2 rect) {
        return this.isVisible(RectF2.fromRect(rect));
    }

    @Override
    public boolean isVisible(float x, float y) {
        Shape clip = this.getGraphics2D().getClip();
        // The point is tested against the Graphics2D clip without a world transform; a null clip
        // means every point is visible.
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return this.isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        return this.isVisible(new RectF2(x, y, width, height));
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return this.isVisible((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public Region2[] measureCharacterRanges(String text, FontInfo font, RectF2 layoutRect, TextFormat format) {
        // Null or empty text returns an empty array before any argument check, so a null font is
        // not reported in that case.
        if (text != null && text.length() != 0) {
            if (font == null) {
                throw new ArgumentNullException("Value of 'font' cannot be null");
            }
            if (format == null) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
            Region2 infiniteRegion = new Region2();
            // A non-positive width together with a negative height gives every range the same
            // infinite Region2 instance. Otherwise a non-positive width or height is replaced in
            // the caller's layoutRect with the infinite region's bounds.
            if (layoutRect.getWidth() <= 0.0) {
                if (layoutRect.getHeight() < 0.0) {
                    Region2[] regions = new Region2[format.getCharacterRanges().length];
                    for (int index = 0; index < format.getCharacterRanges().length; index++) {
                        regions[index] = infiniteRegion;
                    }
                    return regions;
                }
                layoutRect.setWidth(infiniteRegion.getBounds().width);
            }
            if (layoutRect.getHeight() <= 0.0) {
                layoutRect.setHeight(infiniteRegion.getBounds().height);
            }
            CharacterRange2[] ranges = format.getCharacterRanges();
            if (ranges != null && ranges.length != 0) {
                for (CharacterRange2 range : format.getCharacterRanges()) {
                    // Every range must lie within the text. For text of length 5, a range starting
                    // at 3 with length 3 fails, and so does any negative start.
                    if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0) {
                        throw new ArgumentException("Value of 'stringFormat' is invalid");
                    }
                }
                DrawingPath[] paths = new DrawingPath[ranges.length];
                for (int index = 0; index < paths.length; index++) {
                    paths[index] = new DrawingPath();
                }
                // Lines are laid out with the final true argument, the same flag measureStringCore
                // passes, and no drawing happens.
                TextLayout layout = new TextLayout(this, text, font, this.getGraphics2D().getFontRenderContext(), format,
                        layoutRect.getWidth(), layoutRect.getHeight(), true);
                for (TextLine line = layout.nextLine(); line != null; line = layout.nextLine()) {
                    for (int index = 0; index < ranges.length; index++) {
                        int start = ranges[index].getFirst();
                        int length = ranges[index].getLength();
                        // When hotkey prefixes are active, a range containing '&' is shortened by
                        // one character.
                        if (text.substring(start, start + length).contains("&") && format.getHotkeyPrefix() != 0) {
                            length--;
                        }
                        int end = start + length;
                        int lineStart = line.getStart();
                        // Uses a half-open overlap test. A range from 8 to 12 touches a line
                        // covering 0 to 10, but a range starting exactly at the line end does not.
                        if (start < line.getEnd() && end > lineStart) {
                            float leading;
                            // A range that begins before the line is clamped to the line start
                            // with zero leading.
                            if (start > lineStart) {
                                leading = line.measure(lineStart, start);
                            } else {
                                leading = 0.0F;
                                start = lineStart;
                            }
                            float rangeWidth = end < line.getEnd() ? line.measure(start, end) : line.getWidth() - leading;
                            float lineHeight = line.getAscent() + line.getDescent();
                            float left = line.getLeft();
                            // Vertical lines move the box down by the leading and put its edge one
                            // descent left of the line. Horizontal lines shift by the leading and
                            // move up from the baseline by the ascent, but only when line
                            // alignment is 0.
                            float top = line.getBaseline();
                            float rangeLeft;
                            if (format.isVertical()) {
                                top += leading;
                                rangeLeft = left - line.getDescent();
                            } else {
                                rangeLeft = left + leading;
                                if (format.getLineAlignment() == 0) {
                                    top -= line.getAscent();
                                }
                            }
                            // A line that extends past the layout height is cut to the visible
                            // part. For vertical right-to-left text the cut is taken from the left
                            // edge instead.
                            if (line.getOffset() + lineHeight > layout.getMaxHeight()) {
                                float visibleHeight = layout.getMaxHeight() - line.getOffset();
                                if (format.isVertical() && format.isRightToLeft()) {
                                    rangeLeft += visibleHeight;
                                    lineHeight -= visibleHeight;
                                } else {
                                    lineHeight = visibleHeight;
                                }
                            }
                            // The rectangle's corner is truncated to whole units and its sizes are
                            // rounded up. Vertical text swaps the width and height of the box.
                            if (format.isVertical()) {
                                paths[index].addRectangle((int) (rangeLeft + layoutRect.getX()), (int) (top + layoutRect.getY()),
                                        (float) Math.ceil(lineHeight), (float) Math.ceil(rangeWidth));
                            } else {
                                paths[index].addRectangle((int) (rangeLeft + layoutRect.getX()), (int) (top + layoutRect.getY()),
                                        (float) Math.ceil(rangeWidth), (float) Math.ceil(lineHeight));
                            }
                        }
                    }
                }
                AffineTransform regionTransform = layout.getRegionTransform();
                // The layout's region transform, when present, is applied to every range path so
                // the rectangles follow rotated or vertical layouts.
                if (regionTransform != null) {
                    for (DrawingPath path : paths) {
                        path.getPath().transform(regionTransform);
                    }
                }
                Region2[] regions = new Region2[ranges.length];
                for (int index = 0; index < regions.length; index++) {
                    // A negative remaining width or height returns the current clip for each range
                    // instead of the measured path.
                    if (!(layoutRect.getWidth() < 0.0F) && !(layoutRect.getHeight() < 0.0F)) {
                        regions[index] = new Region2(paths[index]);
                    } else {
                        regions[index] = this.getClip();
                    }
                }
                return regions;
            }
            return new Region2[0];
        }
        return new Region2[0];
    }

    @Override
    public SizeF2 measureString(String text, FontInfo font) {
        // Measures with no layout limit in either direction and no format.
        return this.measureStringCore(text, font, (TextFormat) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF2 measureString(String text, FontInfo font, SizeF2 layoutArea) {
        return this.measureString(text, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF2 measureString(String text, FontInfo font, int width) {
        return this.measureString(text, font, width, null);
    }

    @Override
    public SizeF2 measureString(String text, FontInfo font, SizeF2 layoutArea, TextFormat format) {
        return this.measureStringCore(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF2 measureString(String text, FontInfo font, int width, TextFormat format) {
        // Only the width limits the layout; the height is a very large finite value.
        return this.measureStringCore(text, font, format, width, 2.1474836E09F, null);
    }

    @Override
    public SizeF2 measureString(String text, FontInfo font, PointF2 origin, TextFormat format) {
        return this.measureStringCore(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF2 measureString(String text, FontInfo font, SizeF2 layoutArea, TextFormat format, int[] linesFilled,
            int[] charactersFitted) {
        // The caller's arrays are zeroed first and then filled from counts, where index 0 is
        // characters fitted and index 1 is lines filled.
        charactersFitted[0] = 0;
        linesFilled[0] = 0;
        int[] counts = new int[2];
        SizeF2 size = this.measureStringCore(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), counts);
        charactersFitted[0] = counts[0];
        linesFilled[0] = counts[1];
        return size;
    }

    private SizeF2 measureStringCore(String text, FontInfo font, TextFormat format, float width, float height,
            int[] counts) {
        // Null or empty text returns a copy of the empty size without checking the font.
        if (text != null && !text.isEmpty()) {
            if (font == null) {
                throw new ArgumentNullException("font");
            }
            FontInfo requestedFont = font;
            // Non-positive limits are replaced by a very large finite value, so they mean no
            // limit. Infinite limits stay infinite.
            if (width <= 0.0F) {
                width = 2.1474836E09F;
            }
            if (height <= 0.0F) {
                height = 2.1474836E09F;
            }
            if (counts != null) {
                counts[0] = 0;
                counts[1] = 0;
            }
            // The text rendering hint is saved and re-applied in finally, which also rewrites the
            // Graphics2D text hints from the stored value.
            int savedHint = this.getTextRenderingHint();
            try {
                // Uses the same text preparation and font substitution as drawString, so measured
                // and drawn text match.
                String preparedText = FontNames.prepareText(font, FontNames.mapText(font.getName(), text));
                FontInfo resolvedFont = FontNames.resolveFont(font, preparedText);
                String resolvedName = resolvedFont.getName();
                FontInfo substitutedFont = substituteFont(resolvedFont);
                if (!resolvedName.equalsIgnoreCase(substitutedFont.getName())) {
                    substitutedFont = FontNames.findFallback(substitutedFont, preparedText, 1);
                }
                String cleanText = this.collapseCombiningMarks(removeNulls(preparedText));
                // Unlike renderString, the device font is taken before adjustFont is applied.
                FontInfo deviceFont = FontResolver.toDeviceFont(this, substitutedFont);
                FontInfo deviceOriginalFont = FontResolver.toDeviceFont(this, requestedFont);
                FontInfo adjustedFont = FontResolver.adjustFont(deviceFont, format, this.getTextRenderingHint());
                TextLayout layout = new TextLayout(this, cleanText, adjustedFont, deviceOriginalFont,
                        this.getGraphics2D().getFontRenderContext(), format, width, height, true);
                int charactersFitted = layout.getCharactersFitted();
                float measuredWidth = layout.getWidth();
                float measuredHeight = layout.getHeight();
                // Vertical formats swap the measured width and height.
                if (format != null && format.isVertical()) {
                    float swap = measuredHeight;
                    measuredHeight = measuredWidth;
                    measuredWidth = swap;
                }
                if (counts != null) {
                    counts[0] = charactersFitted;
                    counts[1] = layout.getLinesFilled();
                }
                // Unless the format asks for no clipping, the size is limited to the layout box.
                // For example, text measured 130 wide in a box 100 wide reports 100.
                if (format == null || !format.isNoClip()) {
                    if (measuredWidth > width) {
                        measuredWidth = width;
                    }
                    if (measuredHeight > height) {
                        measuredHeight = height;
                    }
                }
                return new SizeF2(measuredWidth, measuredHeight);
            } finally {
                this.setTextRenderingHint(savedHint);
            }
        }
        return SizeF2.EMPTY.copy();
    }

    @Override
    public void multiplyTransform(Matrix transformMatrix) {
        this.multiplyTransform(transformMatrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix transformMatrix, int order) {
        if (transformMatrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        // A non-invertible matrix is rejected before anything changes, so the inverse cached
        // afterwards always exists.
        if (!transformMatrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        this.applyTransform(transformMatrix.getAffineTransform(), order);
        // The cached inverse is recomputed after every change to the world matrix, because getClip
        // depends on it.
        this.currentTransform = invertTransform(this.getTransform());
    }

    @Override
    public void resetClip() {
        // The cached inverse is recomputed from the world matrix along with the clip reset.
        this.currentTransform = invertTransform(this.getTransform());
        // Removing the Graphics2D clip makes getClip report an infinite Region2.
        this.applyClip((Shape) null);
    }

    @Override
    public void resetTransform() {
        this.getMatrixContainer().reset();
        // Resetting the world matrix to identity makes the cached inverse identity too.
        this.currentTransform = new AffineTransform();
    }

    @Override
    public void rotateTransform(float angle) {
        this.rotateTransform(angle, 0);
    }

    @Override
    public void rotateTransform(float angle, int order) {
        // The angle is given in degrees and converted to radians for AWT.
        this.applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        this.currentTransform = invertTransform(this.getTransform());
    }

    @Override
    public void scaleTransform(float scaleX, float scaleY) {
        this.scaleTransform(scaleX, scaleY, 0);
    }

    @Override
    public void scaleTransform(float scaleX, float scaleY, int order) {
        // A zero factor would collapse an axis and make the matrix non-invertible, so it is
        // rejected with no change.
        if (scaleX != 0.0F && scaleY != 0.0F) {
            this.applyTransform(AffineTransform.getScaleInstance(scaleX, scaleY), order);
            this.currentTransform = invertTransform(this.getTransform());
            return;
        }
        throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
    }

    @Override
    public void setClip(RectF2 rect) {
        // The plain setClip overloads use mode 0, which replaces the existing clip.
        this.setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(DrawingPath path) {
        this.setClip(path, 0);
    }

    @Override
    public void setClip(Rect2 rect) {
        this.setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(GraphicsContext source) {
        this.setClip(source, 0);
    }

    @Override
    public void setClip(Region2 region) {
        this.setClip(region, 0);
    }

    @Override
    public void setClip(GraphicsContext source, int mode) {
        if (source == null) {
            // A null source throws NullPointerException here, not the ArgumentNullException used
            // elsewhere.
            throw new NullPointerException();
        }
        Region2 sourceClip = source.getClip();
        AffineTransform inverseSourceTransform = new AffineTransform();
        AffineTransform inverseUnitTransform = new AffineTransform();
        try {
            inverseUnitTransform = buildUnitTransform(source).createInverse();
            inverseSourceTransform = source.getTransform().getAffineTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            // If the source transforms cannot be inverted, the assertion is reported and identity
            // transforms are used.
            Assert.fail(e.getMessage());
        }
        // The source's clip is mapped back through the inverse of its unit transform and then its
        // inverse world transform. The infinite default region is left as is. combineClip then
        // maps the result through this context's transforms.
        Area area = sourceClip.getArea();
        if (!Region2.areEqual(sourceClip, new Region2())) {
            area.transform(inverseUnitTransform);
            area.transform(inverseSourceTransform);
        }
        this.combineClip(area, mode);
    }

    @Override
    public void setClip(Rect2 rect, int mode) {
        this.setClip(RectF2.fromRect(rect), mode);
    }

    @Override
    public void setClip(RectF2 rect, int mode) {
        this.combineClip(new Area(rect.toRectangle2D()), mode);
    }

    @Override
    public void setClip(Region2 region, int mode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // Infinite regions go to setInfiniteClip, which for some modes simply removes the
        // Graphics2D clip.
        if (region.isInfinite(this)) {
            this.setInfiniteClip(region, mode);
            return;
        }
        // A clone of the region's area is combined, so the region keeps its own Area object.
        this.combineClip((Area) region.getArea().clone(), mode);
    }

    @Override
    public void setClip(DrawingPath path, int mode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        // The path's shape becomes an Area, so its fill rule decides which parts are inside.
        this.combineClip(new Area(PathShapes.toShape(path.getPath())), mode);
    }

    private void setInfiniteClip(Region2 region, int mode) {
        Area area = (Area) region.getArea().clone();
        // Checks whether the current clip is infinite before choosing how to apply the infinite
        // region.
        boolean currentInfinite = this.getClip().isInfinite(this);
        switch (mode) {
            // Replacing with (0) or adding (2) an infinite region leaves no limit, so the clip is
            // removed. Intersecting (1) removes it only when the current clip is already infinite.
            case 0:
                this.applyClip((Shape) null);
                break;
            case 1:
                if (currentInfinite) {
                    this.applyClip((Shape) null);
                    break;
                }
                this.combineClip(area, mode);
                break;
            case 2:
                this.applyClip((Shape) null);
                break;
            // Modes 3 to 5 combine the infinite region's area with the current clip normally, and
            // unknown modes throw ArgumentException.
            case 3:
            case 4:
            case 5:
                this.combineClip(area, mode);
                break;
            default:
                throw new ArgumentException();
        }
    }

    private void combineClip(Area area, int mode) {
        // The area is mapped through the world transform and then the device transform, and
        // normalized, so it is stored in Graphics2D device space.
        Shape shape = GeometryUtil.normalize(GeometryUtil.transform(GeometryUtil.transform(area,
                this.getTransform().getAffineTransform()), getDeviceTransform(this)));
        // Mode 0 replaces the clip and refreshes the cached inverse.
        if (mode == 0) {
            this.currentTransform = invertTransform(this.getTransform());
            this.applyClip(shape);
        } else {
            Shape clip = this.getGraphics2D().getClip();
            // A missing clip counts as the infinite default region, so combining starts from an
            // unlimited area.
            Shape currentClip = clip == null ? new Region2().getArea() : clip;
            Area clipArea = new Area(GeometryUtil.normalize(currentClip));
            Area newArea = new Area(shape);
            // Modes: 1 intersects, 2 unites, 3 keeps the symmetric difference, 4 removes the new
            // area, and 5 keeps the new area minus the current clip. For a current clip of x 0 to
            // 100 and a new area of 50 to 150, modes 1, 4 and 5 give 50 to 100, 0 to 50 and 100 to
            // 150.
            switch (mode) {
                case 1:
                    clipArea.intersect(newArea);
                    this.applyClip((Shape) clipArea);
                    break;
                case 2:
                    clipArea.add(newArea);
                    this.applyClip((Shape) clipArea);
                    break;
                case 3:
                    clipArea.exclusiveOr(newArea);
                    this.applyClip((Shape) clipArea);
                    break;
                case 4:
                    clipArea.subtract(newArea);
                    this.applyClip((Shape) clipArea);
                    break;
                case 5:
                    newArea.subtract(clipArea);
                    this.applyClip((Shape) newArea);
                    // Mode 5 is the only combining mode that also refreshes the cached inverse.
                    this.currentTransform = invertTransform(this.getTransform());
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    static AffineTransform invertTransform(Matrix source) {
        // Inverts a copy, so the source matrix is left unchanged.
        Matrix inverse = source.copy();
        inverse.invert();
        return inverse.getAffineTransform();
    }

    void applyClip(Shape shape) {
        if (shape == null) {
            this.getGraphics2D().setClip(null);
        } else {
            // A shape that simplifies to a Rectangle2D.Double is stored as that rectangle. If it
            // is as wide or as tall as the infinite region's bounds, the clip is removed instead.
            // Other shapes are stored unsimplified.
            Shape simplified = GeometryUtil.simplify(shape);
            if (simplified instanceof Rectangle2D.Double) {
                Rectangle infiniteBounds = new Region2().getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) simplified;
                if (!(rect.getWidth() >= infiniteBounds.width) && !(rect.getHeight() >= infiniteBounds.height)) {
                    this.getGraphics2D().setClip(rect);
                } else {
                    this.getGraphics2D().setClip(null);
                }
            } else {
                this.getGraphics2D().setClip(shape);
            }
        }
    }

    static AffineTransform buildUnitTransform(GraphicsContext context) {
        // Always combines the DPI ratio to the screen, the page scale and the unit factor. All
        // three are pure scales, so their order does not change the result. For example, a DPI
        // ratio of 2 with page scale 0.5 and unit factor 1 gives a total scale of 1.
        AffineTransform transform = new AffineTransform();
        AffineTransform dpiScale = new AffineTransform();
        dpiScale.scale(context.getDpiX() / GeometryUtil.getScreenDpiX(), context.getDpiY() / GeometryUtil.getScreenDpiY());
        transform.concatenate(dpiScale);
        AffineTransform pageScaleTransform = new AffineTransform();
        pageScaleTransform.scale(context.getPageScale(), context.getPageScale());
        transform.concatenate(pageScaleTransform);
        AffineTransform unitScale = new AffineTransform();
        double unitFactor = GeometryUtil.convertUnits(context.getPageUnit(), 1, 1.0);
        unitScale.scale(unitFactor, unitFactor);
        transform.concatenate(unitScale);
        return transform;
    }

    static AffineTransform getDeviceTransform(GraphicsContext context) {
        AffineTransform transform = new AffineTransform();
        // Unlike buildUnitTransform, the DPI ratio is skipped for unit-scale page units, and the
        // page scale is skipped when the page unit is 1.
        if (!GeometryUtil.isUnitScale(context.getPageUnit())) {
            AffineTransform dpiScale = new AffineTransform();
            dpiScale.scale(context.getDpiX() / GeometryUtil.getScreenDpiX(), context.getDpiY() / GeometryUtil.getScreenDpiY());
            transform.concatenate(dpiScale);
        }
        if (context.getPageUnit() != 1) {
            AffineTransform pageScaleTransform = new AffineTransform();
            pageScaleTransform.scale(context.getPageScale(), context.getPageScale());
            transform.concatenate(pageScaleTransform);
        }
        AffineTransform unitScale = new AffineTransform();
        double unitFactor = GeometryUtil.convertUnits(context.getPageUnit(), 1, 1.0);
        unitScale.scale(unitFactor, unitFactor);
        transform.concatenate(unitScale);
        return transform;
    }

    static AffineTransform getInverseDeviceTransform(GraphicsContext context) {
        AffineTransform transform = getDeviceTransform(context);
        try {
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            // When the inverse does not exist, the assertion is reported and the identity
            // transform is returned.
            Assert.fail(e.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, PointF2[] points) {
        // Each point is replaced in place by its image under the world transform; the space
        // arguments are not read.
        AffineTransform transform = this.getTransform().getAffineTransform();
        float[] coords = new float[2];
        for (PointF2 point : points) {
            coords[0] = point.getX();
            coords[1] = point.getY();
            transform.transform(coords, 0, coords, 0, 1);
            point.setX(coords[0]);
            point.setY(coords[1]);
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, Point2[] points) {
        AffineTransform transform = this.getTransform().getAffineTransform();
        float[] coords = new float[2];
        for (Point2 point : points) {
            coords[0] = point.getX();
            coords[1] = point.getY();
            transform.transform(coords, 0, coords, 0, 1);
            // Integer points are truncated toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            point.setX((int) coords[0]);
            point.setY((int) coords[1]);
        }
    }

    @Override
    public void translateClip(int dx, int dy) {
        this.translateClip((float) dx, (float) dy);
    }

    @Override
    public void translateClip(float dx, float dy) {
        // Without a clip there is nothing to move.
        if (this.getGraphics2D().getClip() != null) {
            Shape clip = this.getGraphics2D().getClip();
            AffineTransform worldTransform = this.getTransform().getAffineTransform();
            AffineTransform deviceTransform = getDeviceTransform(this);
            try {
                AffineTransform inverseWorld = worldTransform.createInverse();
                // The clip is taken back from device space to world space, translated by the
                // offsets in world units, and mapped forward again. With a world scale of 2 and an
                // identity device transform, dx = 5 moves the device clip 10 pixels.
                clip = deviceTransform.createInverse().createTransformedShape(clip);
                clip = inverseWorld.createTransformedShape(clip);
            } catch (NoninvertibleTransformException e) {
                Assert.fail(e.getMessage());
            }
            Shape shape = deviceTransform.createTransformedShape(worldTransform.createTransformedShape(
                    AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(clip)));
            this.applyClip((Shape) new Area(shape));
        }
    }

    @Override
    public void translateTransform(float dx, float dy) {
        this.translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float dx, float dy, int order) {
        this.applyTransform(AffineTransform.getTranslateInstance(dx, dy), order);
        this.currentTransform = invertTransform(this.getTransform());
    }

    @Override
    public Region2 getClip() {
        Shape clip = this.getGraphics2D().getClip();
        // A missing Graphics2D clip is reported as an infinite region, and an empty clip as an
        // empty region.
        if (clip == null) {
            return new Region2();
        }
        Area area = new Area(clip);
        if (area.isEmpty()) {
            Region2 emptyRegion = new Region2();
            emptyRegion.makeEmpty();
            return emptyRegion;
        }
        // The clip is mapped from device space through the inverse device transform and then the
        // cached inverse world transform.
        return this.toRegion(area.createTransformedArea(getInverseDeviceTransform(this)).createTransformedArea(this.currentTransform));
    }

    private Region2 toRegion(Shape shape) {
        if (shape == null) {
            return null;
        }
        DrawingPath path = DrawingPath.fromShape(shape);
        return new Region2(path);
    }

    @Override
    public RectF2 getClipBounds() {
        Shape clip = this.getGraphics2D().getClip();
        Area area;
        if (clip == null) {
            area = new Region2().getArea();
        } else {
            // Only the clip's bounding box is used, so the result covers the whole rectangle
            // around a non-rectangular clip.
            area = new Area(clip.getBounds2D());
        }
        Area deviceArea = area.createTransformedArea(getInverseDeviceTransform(this));
        // The inverse world transform is computed from the matrix here instead of using the cached
        // currentTransform.
        Rectangle2D bounds2D = new Area(deviceArea).createTransformedArea(invertTransform(this.getTransform())).getBounds2D();
        double x = bounds2D.getX();
        double y = bounds2D.getY();
        double width = bounds2D.getWidth();
        double height = bounds2D.getHeight();
        return new RectF2((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getCompositingMode() {
        return this.hintStore.getCompositingMode();
    }

    @Override
    public void setCompositingMode(int mode) {
        this.hintStore.setCompositingMode(mode);
    }

    @Override
    public int getCompositingQuality() {
        return this.hintStore.getCompositingQuality();
    }

    @Override
    public void setCompositingQuality(int quality) {
        this.hintStore.setCompositingQuality(quality);
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        // Qualities 0, 1 and 4 select alpha interpolation for speed, and 2 and 3 select it for
        // quality. Other values are only stored in hintStore.
        switch (quality) {
            case 0:
            case 1:
            case 4:
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }
        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public float getDpiX() {
        return this.dpiX;
    }

    @Override
    public float getDpiY() {
        return this.dpiY;
    }

    @Override
    public int getInterpolationMode() {
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        // The stored mode is kept only while it matches the hint. For example, 7 survives under
        // bicubic, but if the hint was changed to bilinear elsewhere the mode becomes 3 and is
        // stored.
        if (renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object hint = renderingHints.get(RenderingHints.KEY_INTERPOLATION);
            if (hint == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (this.interpolationMode.intValue() == 3 || this.interpolationMode.intValue() == 6
                        || this.interpolationMode.intValue() == 2) {
                    return this.interpolationMode;
                }
                this.interpolationMode = 3;
            } else if (hint == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (this.interpolationMode.intValue() == 4 || this.interpolationMode.intValue() == 7
                        || this.interpolationMode.intValue() == 1) {
                    return this.interpolationMode;
                }
                this.interpolationMode = 4;
            } else if (hint == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                // Nearest neighbour always reports 5, and a missing or unknown hint reports 0.
                this.interpolationMode = 5;
            } else {
                this.interpolationMode = 0;
            }
        } else {
            this.interpolationMode = 0;
        }
        return this.interpolationMode;
    }

    @Override
    public void setInterpolationMode(int mode) {
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        // Maps the requested mode to a Graphics2D hint. Modes 0, 1, 3 and 6 select bilinear, with
        // 0 and 1 reported as 3; modes 2, 4 and 7 select bicubic, with 2 reported as 7; mode 5
        // selects nearest neighbour.
        switch (mode) {
            case 0:
            case 1:
            case 3:
            case 6:
                this.interpolationSetting = mode;
                this.interpolationMode = mode != 1 && mode != 0 ? mode : 3;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                this.interpolationSetting = mode;
                this.interpolationMode = mode == 2 ? 7 : mode;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                this.interpolationSetting = mode;
                this.interpolationMode = mode;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                // Unknown modes throw before the hints or fields change.
                throw new ArgumentException("InterpolationMode is wrong: " + mode, "InterpolationMode");
        }
        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public boolean isClipEmpty() {
        return this.getClip().isEmpty(this);
    }

    @Override
    public boolean isVisibleClipEmpty() {
        if (this.getClip().isEmpty(this)) {
            return true;
        }
        // A non-empty clip can still be invisible when it lies entirely outside the image, which
        // the visible bounds detect.
        return this.getVisibleClipBounds().isEmpty();
    }

    @Override
    public float getPageScale() {
        return this.pageScale;
    }

    @Override
    public void setPageScale(float pageScale) {
        // Zero and negative scales are rejected.
        if (pageScale <= 0.0F) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = pageScale;
    }

    @Override
    public int getPageUnit() {
        return this.pageUnit;
    }

    @Override
    public void setPageUnit(int pageUnit) {
        // Only 0 is rejected; other values are stored unchecked.
        if (pageUnit == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.pageUnit = pageUnit;
    }

    AffineTransform getPageTransform() {
        // Combines the world transform with the page unit and page scale through GeometryUtil;
        // renderString draws text under this transform.
        return GeometryUtil.pageTransform(this.getTransform().getAffineTransform(), this.getPageUnit(), this.getPageScale());
    }

    @Override
    public int getPixelOffsetMode() {
        return this.pixelOffsetMode;
    }

    @Override
    public void setPixelOffsetMode(int pixelOffsetMode) {
        this.pixelOffsetMode = pixelOffsetMode;
    }

    @Override
    public Point2 getRenderingOrigin() {
        return this.renderingOrigin;
    }

    @Override
    public void setRenderingOrigin(Point2 renderingOrigin) {
        if (renderingOrigin == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }
        this.renderingOrigin = renderingOrigin;
    }

    int getStoredSmoothingMode() {
        // Returns the raw stored value, which can differ from getSmoothingMode; for example, after
        // setSmoothingMode(2) this returns 2 while getSmoothingMode returns 4.
        return this.smoothingMode;
    }

    @Override
    public int getSmoothingMode() {
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        // Antialiasing on gives 4 unless the render hint is speed, which gives 3. Antialiasing
        // off, default or absent gives 3, so values 0, 1 and 2 are never returned.
        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object antialiasing = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
            if (antialiasing == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object rendering = renderingHints.get(RenderingHints.KEY_RENDERING);
                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (rendering == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            }
            if (antialiasing == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    @Override
    public void setSmoothingMode(int mode) {
        this.smoothingMode = mode;
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        // Modes 0, 1 and 3 turn antialiasing off and select speed rendering; modes 2 and 4 turn it
        // on and select quality rendering.
        switch (mode) {
            case 0:
            case 1:
            case 3:
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public int getTextContrast() {
        return this.textContrast;
    }

    @Override
    public void setTextContrast(int textContrast) {
        // Accepts values from 0 to 12 inclusive and throws ArgumentException for anything else.
        if (textContrast >= 0 && textContrast <= 12) {
            this.textContrast = textContrast;
            return;
        }
        throw new ArgumentException();
    }

    @Override
    public int getTextRenderingHint() {
        return this.textRenderingHint;
    }

    @Override
    public void setTextRenderingHint(int textRenderingHint) {
        this.textRenderingHint = textRenderingHint;
        RenderingHints renderingHints = this.getGraphics2D().getRenderingHints();
        // Modes 2, 4 and 5 set the same two hints. Values outside 0 to 5 are stored but leave the
        // Graphics2D hints unchanged.
        switch (textRenderingHint) {
            case 0:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }
        this.getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public Matrix getTransform() {
        // Returns a copy, so changing the result does not affect this context.
        return this.getMatrixContainer().copy();
    }

    @Override
    public void setTransform(Matrix value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        // Non-invertible matrices are rejected so the inverse can be cached below.
        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        // The values are copied into the existing matrix object, so holders of getMatrixContainer
        // see the change.
        value.copyTo(this.getMatrixContainer());
        this.currentTransform = invertTransform(value);
    }

    @Override
    public Shape getDeviceBounds() {
        return this.clipBounds;
    }

    static Bitmap2 scaleBitmap(Bitmap2 bitmap, float scaleX, float scaleY) {
        float absScaleX = Math.abs(scaleX);
        float absScaleY = Math.abs(scaleY);
        // When both absolute scales are within 1e-6 of 1, the input bitmap itself is returned
        // without copying.
        if (Math.abs(1.0F - absScaleX) <= 1e-06F && Math.abs(1.0F - absScaleY) <= 1e-06F) {
            return bitmap;
        }
        // The scaler receives the reciprocal of each absolute scale; for example, a scale of 2
        // passes 0.5, and a negative scale loses its sign.
        float inverseX = 1.0F / absScaleX;
        float inverseY = 1.0F / absScaleY;
        Bitmap2 result;
        // Indexed bitmaps are first drawn into a new bitmap of the same size in the pixel format
        // given by the constant; others are deep-cloned.
        if (ImageBase.isIndexedPixelFormat(bitmap.getPixelFormat())) {
            result = new Bitmap2(bitmap.getWidth(), bitmap.getHeight(), 2498570);
            GraphicsContext.fromImage(result).drawImage(bitmap, new Point2(0, 0));
        } else {
            result = (Bitmap2) bitmap.deepClone();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are copied into an array indexed [x][y] with channels in A, R, G, B order, which
        // PixelScaler works on. The result is written back at the source's width and height.
        int[][][] pixels = new int[width][height][4];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                ArgbColor color = bitmap.getPixel(x, y);
                pixels[x][y][0] = color.getAlpha() & 0xff;
                pixels[x][y][1] = color.getRed() & 0xff;
                pixels[x][y][2] = color.getGreen() & 0xff;
                pixels[x][y][3] = color.getBlue() & 0xff;
            }
        }
        PixelScaler.scale(pixels, inverseX, inverseY);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                result.setPixel(x, y, ArgbColor.of(pixels[x][y][0], pixels[x][y][1], pixels[x][y][2], pixels[x][y][3]));
            }
        }
        return result;
    }

    private static String removeNulls(String text) {
        // Removes every NUL character from the text.
        return text.replaceAll("\0", "");
    }

    private static FontInfo substituteFont(FontInfo font) {
        // Replaces only the family name with the fixed one and keeps size, style, unit, charset
        // and vertical flag. When no replacement is needed, the same instance is returned.
        if (FontResolver.needsReplacement(font)) {
            return new FontInfo("Times New Roman", font.getSize(), font.getStyle(), font.getUnit(), font.getCharSet(),
                    font.isVerticalFont());
        }
        return font;
    }

    @Override
    public RectF2 getVisibleClipBounds() {
        // An empty clip and a clip with a zero-size bounding box both return RectF2.EMPTY.
        if (this.getClip().isEmpty(this)) {
            return RectF2.EMPTY;
        }
        Rectangle2D clipRect = this.getClipBounds().toRectangle2D();
        Rectangle2D deviceRect = (Rectangle2D) this.clipBounds.clone();
        if (!(clipRect.getWidth() <= 0.0) && !(clipRect.getHeight() <= 0.0)) {
            // The clip bounds are intersected with the image rectangle mapped into world space.
            // For a 100x100 image with world scale 2, the image covers 0 to 50, so a clip of 0 to
            // 80 becomes 0 to 50.
            Rectangle2D.intersect(clipRect, invertTransform(this.getTransform()).createTransformedShape(deviceRect).getBounds2D(), clipRect);
            return new RectF2(clipRect);
        }
        return RectF2.EMPTY;
    }

    private void applyTransform(AffineTransform transform, int order) {
        // Passes the matrix's AffineTransform and the order to Matrix.multiply. Every caller
        // refreshes the cached inverse right afterwards.
        Matrix.multiply(this.getMatrixContainer().getAffineTransform(), transform, order);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF2[] destPoints, GraphicsContext.MetafileRecordHandler handler) {
        // Overloads without a source rectangle use the metafile's bounds. The unit is 2 for
        // pixel-based metafiles and 3 otherwise; the one-element array passed to getBounds is not
        // read afterwards.
        this.enumerateMetafile(metafile, destPoints, metafile.getBounds(new int[1]), this.getMetafileUnit(metafile), handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point2[] destPoints, GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, PointF2.from(destPoints), handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point2 destPoint, GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, PointF2.from(destPoint), handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF2 destPoint, GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, destPoint, metafile.getBounds(new int[1]), this.getMetafileUnit(metafile), handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Rect2 destRect, GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, RectF2.fromRect(destRect), handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, RectF2 destRect, GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, destRect, metafile.getBounds(new int[1]), this.getMetafileUnit(metafile), handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point2 destPoint, Rect2 srcRect, int unit,
            GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, PointF2.from(destPoint), RectF2.fromRect(srcRect), unit, handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF2 destPoint, RectF2 srcRect, int unit,
            GraphicsContext.MetafileRecordHandler handler) {
        Rectangle2D.Float headerBounds = metafile.getHeader().getBounds();
        // The ratio of header bounds to metafile size scales the destination. For example, a
        // header width of 200, a metafile width of 100 and a 50-pixel source give a destination
        // 100 wide.
        float scaleX = (float) headerBounds.getWidth() / metafile.getWidth();
        float scaleY = (float) headerBounds.getHeight() / metafile.getHeight();
        float width = (float) GeometryUtil.convertUnits(unit, 2, (double) srcRect.getWidth());
        float height = (float) GeometryUtil.convertUnits(unit, 2, (double) srcRect.getHeight());
        // The three points are the origin, the origin moved right by the scaled width, and the
        // origin moved down by the scaled height.
        this.enumerateMetafile(metafile, new PointF2[]{destPoint, new PointF2(destPoint.getX() + width * scaleX, destPoint.getY()),
                new PointF2(destPoint.getX(), destPoint.getY() + height * scaleY)}, srcRect, unit, handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Point2[] destPoints, Rect2 srcRect, int unit,
            GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, PointF2.from(destPoints), RectF2.fromRect(srcRect), unit, handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, PointF2[] destPoints, RectF2 srcRect, int unit,
            GraphicsContext.MetafileRecordHandler handler) {
        int pixelUnit = 2;
        // The source rectangle is converted to unit 2 before building the mapping from the source
        // onto the destination parallelogram.
        RectF2 sourceRect = GeometryUtil.convertRect(unit, 2, srcRect);
        Matrix mapping = new Matrix(sourceRect, destPoints);
        // A non-invertible mapping or one with a NaN determinant plays nothing and leaves the clip
        // unchanged.
        if (mapping.isInvertible() && !Double.isNaN(mapping.getAffineTransform().getDeterminant())) {
            AffineTransform transform = mapping.getAffineTransform();
            // For units other than 2, the ratio of this context's DPI to the metafile resolution
            // is appended to the mapping.
            AffineTransform resolutionScale = this.getMetafileScale(metafile, unit);
            if (resolutionScale != null) {
                transform.concatenate(resolutionScale);
            }
            Region2 savedClip = this.getClip();
            // The clip is replaced by the destination parallelogram during playback and then
            // replaced again by the saved region.
            this.setClip(this.createParallelogram(destPoints));
            this.playMetafile(metafile, handler, transform);
            this.setClip(savedClip);
            return;
        }
    }

    @Override
    public void enumerateMetafile(Metafile metafile, Rect2 destRect, Rect2 srcRect, int unit,
            GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, RectF2.fromRect(destRect), RectF2.fromRect(srcRect), unit, handler);
    }

    @Override
    public void enumerateMetafile(Metafile metafile, RectF2 destRect, RectF2 srcRect, int unit,
            GraphicsContext.MetafileRecordHandler handler) {
        this.enumerateMetafile(metafile, new PointF2[]{new PointF2(destRect.getLeft(), destRect.getTop()),
                new PointF2(destRect.getRight(), destRect.getTop()), new PointF2(destRect.getLeft(), destRect.getBottom())},
                srcRect, unit, handler);
    }

    private boolean isPixelBased(Metafile metafile) {
        // Counts as pixel-based only for an EMF whose extended header is not EMF+.
        return metafile.getRawFormat().isEmf() && !((ExtendedMetafileHeader) metafile.getHeader()).isEmfPlus();
    }

    private int getMetafileUnit(Metafile metafile) {
        return this.isPixelBased(metafile) ? 2 : 3;
    }

    private void playMetafile(Metafile metafile, GraphicsContext.MetafileRecordHandler handler, AffineTransform transform) {
        // The final transform is the saved Graphics2D transform times the world matrix times the
        // mapping, so record coordinates pass through the mapping first.
        AffineTransform savedTransform = this.getGraphics2D().getTransform();
        float savedDpiX = this.dpiX;
        float savedDpiY = this.dpiY;
        try {
            transform.preConcatenate(this.matrix.getAffineTransform());
            if (savedTransform != null) {
                transform.preConcatenate(savedTransform);
            }
            this.getGraphics2D().setTransform(transform);
            MetafileHeader header = metafile.getHeader();
            int type = header.getType();
            // For header types 4 and 5, handlers read the metafile's DPI through getDpiX and
            // getDpiY during playback.
            if (type == 4 || type == 5) {
                DpiMetafileHeader dpiHeader = (DpiMetafileHeader) header;
                this.dpiX = dpiHeader.getDpiX();
                this.dpiY = dpiHeader.getDpiY();
            }
            try {
                // Every record is handed to the handler in order. endEnumeration runs even if a
                // handler throws, and the outer finally restores DPI and transform.
                IEnumerator2 records = metafile.beginEnumeration(this);
                while (records.hasNext()) {
                    handler.handle(metafile, (MetafileRecord) records.next(), this, null);
                }
            } finally {
                metafile.endEnumeration(this);
            }
        } finally {
            this.dpiX = savedDpiX;
            this.dpiY = savedDpiY;
            this.getGraphics2D().setTransform(savedTransform);
        }
    }

    private AffineTransform getMetafileScale(Metafile metafile, int unit) {
        if (unit != 2) {
            // Unit 2 needs no scale and returns null. For example, other units with this DPI at 96
            // and a metafile at 72 scale by 96/72 ≈ 1.333.
            return AffineTransform.getScaleInstance(this.getDpiX() / metafile.getHorizontalResolution(),
                    this.getDpiY() / metafile.getVerticalResolution());
        }
        return null;
    }

    // completes the three destination points to a closed parallelogram
    private DrawingPath createParallelogram(PointF2[] points) {
        // The fourth corner is the first point reflected through the midpoint of the second and
        // third. For (0,0), (10,0) and (0,5), the midpoint is (5,2.5) and the corner is (10,5),
        // listed between the second and third points.
        PointF2 center = new PointF2((points[1].getX() + points[2].getX()) / 2.0F, (points[1].getY() + points[2].getY()) / 2.0F);
        return new DrawingPath(new PointF2[]{points[0], points[1],
                new PointF2(2.0F * center.getX() - points[0].getX(), 2.0F * center.getY() - points[0].getY()), points[2]},
                new byte[]{0, 1, 1, 1});
    }

    @Override
    public boolean equals(Object obj) {
        // Identity and type are checked first; the field comparisons are done in areEqual.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ImageGraphics)) {
            return false;
        }
        return areEqual(this, obj);
    }

    public static boolean areEqual(ImageGraphics first, Object other) {
        if (first == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof ImageGraphics)) {
            return false;
        }
        ImageGraphics second = (ImageGraphics) other;
        Shape firstClip = first.getGraphics2D().getClip();
        Shape secondClip = second.getGraphics2D().getClip();
        // Clips that are not equal objects still count as equal when their shapes convert to paths
        // with the same points.
        if (firstClip == null) {
            if (secondClip != null) {
                return false;
            }
        } else if (!firstClip.equals(secondClip)) {
            DrawingPath firstPath = DrawingPath.fromShape(firstClip);
            DrawingPath secondPath = DrawingPath.fromShape(secondClip);
            if (!Arrays.equals(firstPath.getPoints(), secondPath.getPoints())) {
                return false;
            }
        }
        // Compares compositing quality, both interpolation fields, the Graphics2D, the state stack
        // top, page settings, pixel offset, origin, text settings, matrix and device bounds. DPI,
        // smoothing mode and the image are not compared.
        if (first.getCompositingQuality() != second.getCompositingQuality()) {
            return false;
        }
        if (first.interpolationMode == null) {
            if (second.interpolationMode != null) {
                return false;
            }
        } else if (!first.interpolationMode.equals(second.interpolationMode)) {
            return false;
        }
        if (first.interpolationSetting == null) {
            if (second.interpolationSetting != null) {
                return false;
            }
        } else if (!first.interpolationSetting.equals(second.interpolationSetting)) {
            return false;
        }
        if (first.graphics == null) {
            if (second.graphics != null) {
                return false;
            }
        } else if (!first.graphics.equals(second.graphics)) {
            return false;
        }
        if (first.state == null) {
            if (second.state != null) {
                return false;
            }
        } else if (!first.state.equals(second.state)) {
            return false;
        }
        // Page scales are compared by their bit patterns, so 0.0 and -0.0 differ and NaN equals
        // NaN.
        if (Float.floatToIntBits(first.pageScale) != Float.floatToIntBits(second.pageScale)) {
            return false;
        }
        if (first.pageUnit != second.pageUnit) {
            return false;
        }
        if (first.pixelOffsetMode != second.pixelOffsetMode) {
            return false;
        }
        if (first.renderingOrigin == null) {
            if (second.renderingOrigin != null) {
                return false;
            }
        } else if (!first.renderingOrigin.equals(second.renderingOrigin)) {
            return false;
        }
        if (first.textContrast != second.textContrast) {
            return false;
        }
        if (first.textRenderingHint != second.textRenderingHint) {
            return false;
        }
        if (first.matrix == null) {
            if (second.matrix != null) {
                return false;
            }
        } else if (!first.matrix.equals(second.matrix)) {
            return false;
        }
        if (first.clipBounds == null) {
            return second.clipBounds == null;
        }
        return first.clipBounds.equals(second.clipBounds);
    }
}
