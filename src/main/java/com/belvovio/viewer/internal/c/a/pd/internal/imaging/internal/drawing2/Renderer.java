/*
 * Declares an abstract drawing surface, with static factories that pick a concrete subclass and
 * adapters that connect it to java.awt. wrap and wrapForImage choose an implementation by whether
 * the image is a BitmapImage2. fromGraphics builds a raster-backed renderer that copies an
 * existing Graphics2D's clip, transform, selected rendering hints and composite. The three
 * concrete instance methods pass transform handling to the Graphics2D that the abstract
 * getGraphics2D returns. Nested helpers supply a path iterator that snaps points to pixel centres,
 * a stroke that refuses to build outlines, and two callback types that run an evaluation through
 * ActionRunner and read back its boolean result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.DpiKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.TextHandler;
import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;

/**
 * Subclasses must implement every abstract member. The only concrete instance behaviour is
 * getTransform, setTransform and transform, and all three go through getGraphics2D.
 */
public abstract class Renderer implements Disposable {
    /**
     * Returns a MetafileGraphics for a BitmapImage2 and a RasterGraphics for any other image. A
     * null image also takes the RasterGraphics branch, because instanceof is false for null.
     */
    public static Renderer wrap(ImageBase image) {
        if (image instanceof BitmapImage2)
            return new MetafileGraphics((BitmapImage2) image);
        else
            return new RasterGraphics(image);
    }

    /**
     * Splits images the same way as wrap, except that a BitmapImage2 gets an OffscreenGraphics
     * instead of a MetafileGraphics.
     */
    public static Renderer wrapForImage(ImageBase image) {
        return image instanceof BitmapImage2 ? new OffscreenGraphics((BitmapImage2) image) : new RasterGraphics(image);
    }

    /**
     * Implements the Disposable contract.
     */
    @Override
    public abstract void dispose();

    public abstract void setColor(Color2 color);

    public abstract void drawRectangleAt(Pen pen, IntRectangle rect, float x, float y);

    public abstract void drawRectangleFAt(Pen pen, RectangleF2 rect, float x, float y);

    public abstract void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawArcF(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawBezier(Pen pen, FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end);

    public abstract void drawBezierInt(Pen pen, IntPoint start, IntPoint control1, IntPoint control2, IntPoint end);

    public abstract void drawBezierF(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    public abstract void drawLines(Pen pen, IntPoint[] points);

    public abstract void drawLinesF(Pen pen, FloatPoint[] points);

    public abstract void drawPolyline(Pen pen, FloatPoint[] points);

    public abstract void drawPolylineInt(Pen pen, IntPoint[] points);

    public abstract void drawCurve(Pen pen, IntPoint[] points, float tension, int mode);

    public abstract void drawCurveF(Pen pen, FloatPoint[] points, float tension, int mode);

    public abstract void drawClosedCurve(Pen pen, IntPoint[] points);

    public abstract void drawClosedCurveF(Pen pen, FloatPoint[] points);

    public abstract void drawCardinalSpline(Pen pen, FloatPoint[] points, float tension);

    public abstract void drawCardinalSplineInt(Pen pen, IntPoint[] points, float tension);

    public abstract void drawSegmentRange(Pen pen, FloatPoint[] points, int offset, int count);

    public abstract void drawSegmentsInt(Pen pen, IntPoint[] points, int offset, int count, float tension);

    public abstract void drawSegments(Pen pen, FloatPoint[] points, int offset, int count, float tension);

    public abstract void drawRectangle(Pen pen, IntRectangle rect);

    public abstract void drawRectangleF(Pen pen, RectangleF2 rect);

    public abstract void drawRectangleInt(Pen pen, int x, int y, int width, int height);

    public abstract void drawRectangleFloat(Pen pen, float x, float y, float width, float height);

    public abstract void drawLine(Pen pen, IntPoint start, IntPoint end);

    public abstract void drawLineF(Pen pen, FloatPoint start, FloatPoint end);

    public abstract void drawGroup(PathGroup group, IntRectangle rect);

    public abstract void drawGroupAt(PathGroup group, int x, int y);

    public abstract void drawGroupInRect(PathGroup group, IntRectangle rect);

    public abstract void drawImage(ImageBase image, IntPoint point);

    public abstract void drawImageF(ImageBase image, FloatPoint point);

    public abstract void drawImagePoints(ImageBase image, IntPoint[] points);

    public abstract void drawImagePointsF(ImageBase image, FloatPoint[] points);

    public abstract void drawImageRect(ImageBase image, IntRectangle rect);

    public abstract void drawImageRectF(ImageBase image, RectangleF2 rect);

    public abstract void drawImageAt(ImageBase image, int x, int y);

    public abstract void drawImageAtF(ImageBase image, float x, float y);

    public abstract void drawImageCropped(ImageBase image, IntRectangle destRect, IntRectangle srcRect, int unit);

    public abstract void drawImageCroppedF(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int unit);

    public abstract void drawImageMapped(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int unit);

    public abstract void drawImageMappedF(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit);

    public abstract void drawImageMappedOptions(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int unit, ImageOptions options);

    public abstract void drawImageMappedOptionsF(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit, ImageOptions options);

    public abstract void drawImageScaled(ImageBase image, int x, int y, int width, int height);

    public abstract void drawImageScaledF(ImageBase image, float x, float y, float width, float height);

    public abstract void drawImageTiled(ImageBase image, int x, int y, IntRectangle srcRect, int unit);

    public abstract void drawImageTiledF(ImageBase image, float x, float y, RectangleF2 srcRect, int unit);

    public abstract void drawImageRegion(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit);

    public abstract void drawImageRegionF(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit);

    public abstract void drawImageRegionOptions(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageOptions options);

    public abstract void drawImageRegionOptionsF(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageOptions options);

    /**
     * callbackData is an int here. The Region Ex2 variants below take an Int128 instead, which is
     * the type that BooleanResultTask.evaluate receives.
     */
    public abstract void drawImageMappedEx(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int unit, ImageOptions options, Renderer.BooleanResultTask callback);

    public abstract void drawImageMappedExF(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit, ImageOptions options, Renderer.BooleanResultTask callback);

    public abstract void drawImageMappedEx2(ImageBase image, IntPoint[] destPoints, IntRectangle srcRect, int unit, ImageOptions options, Renderer.BooleanResultTask callback, int callbackData);

    public abstract void drawImageMappedExF2(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit, ImageOptions options, Renderer.BooleanResultTask callback, int callbackData);

    public abstract void drawImageRegionEx(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageOptions options, Renderer.BooleanResultTask callback);

    public abstract void drawImageRegionExF(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageOptions options, Renderer.BooleanResultTask callback);

    public abstract void drawImageRegionEx2(ImageBase image, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageOptions options, Renderer.BooleanResultTask callback, Int128 callbackData);

    public abstract void drawImageRegionExF2(ImageBase image, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageOptions options, Renderer.BooleanResultTask callback, Int128 callbackData);

    public abstract void drawImageRaw(ImageBase image, IntPoint point);

    public abstract void drawImageRawRect(ImageBase image, IntRectangle rect);

    public abstract void drawImageRawAt(ImageBase image, int x, int y);

    public abstract void drawImageRawScaled(ImageBase image, int x, int y, int width, int height);

    public abstract void drawImageRawClip(ImageBase image, IntRectangle rect);

    public abstract void drawEllipse(Pen pen, int x, int y, int width, int height);

    public abstract void drawEllipseF(Pen pen, float x, float y, float width, float height);

    public abstract void drawPathPoints(Pen pen, FloatPoint[] points);

    public abstract void drawPathPointsInt(Pen pen, IntPoint[] points);

    public abstract void drawPath(Pen pen, GraphicsPath path);

    public abstract void drawRectangleAt2(Pen pen, IntRectangle rect, float x, float y);

    public abstract void drawRectangleFAt2(Pen pen, RectangleF2 rect, float x, float y);

    public abstract void drawArcF2(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawArc2(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawPolygon(Pen pen, IntPoint[] points);

    public abstract void drawPolygonF(Pen pen, FloatPoint[] points);

    public abstract void drawRectangleF2(Pen pen, RectangleF2 rect);

    public abstract void drawRectangle2(Pen pen, IntRectangle rect);

    public abstract void drawEllipseF2(Pen pen, float x, float y, float width, float height);

    public abstract void drawEllipse2(Pen pen, int x, int y, int width, int height);

    public abstract void drawRectangles(Pen pen, IntRectangle[] rects);

    public abstract void drawRectanglesF(Pen pen, RectangleF2[] rects);

    public abstract void drawString(String text, ImageFont font, Brush2 brush, RectangleF2 layout);

    public abstract void drawString(String text, ImageFont font, Brush2 brush, FloatPoint point);

    public abstract void drawString(String text, ImageFont font, Brush2 brush, FloatPoint point, StringFormat2 format);

    public abstract void drawString(String text, ImageFont font, Brush2 brush, RectangleF2 layout, StringFormat2 format);

    public abstract void drawString(String text, ImageFont font, Brush2 brush, float x, float y);

    public abstract void drawString(String text, ImageFont font, Brush2 brush, float x, float y, StringFormat2 format);

    public abstract void applyObject(ObjectType object);

    public abstract ObjectType captureObject();

    public abstract ObjectType createObject(IntRectangle destRect, IntRectangle srcRect, int unit);

    public abstract ObjectType createObject(RectangleF2 destRect, RectangleF2 srcRect, int unit);

    public abstract ResourceContext getResourceContext();

    public abstract void setResourceContext(ResourceContext context);

    public abstract void setData(byte[] data);

    public abstract void setClipRectInt(IntRectangle rect);

    public abstract void setClipRegion(Region region);

    public abstract void fillPolygonF(Brush2 brush, FloatPoint[] points);

    public abstract void fillPolygon(Brush2 brush, IntPoint[] points);

    public abstract void fillPolygonMode(Brush2 brush, FloatPoint[] points, int fillMode);

    public abstract void fillPolygonModeInt(Brush2 brush, IntPoint[] points, int fillMode);

    public abstract void fillPolygonTension(Brush2 brush, FloatPoint[] points, int fillMode, float tension);

    public abstract void fillPolygonTensionInt(Brush2 brush, IntPoint[] points, int fillMode, float tension);

    public abstract void fillRectangle(Brush2 brush, IntRectangle rect);

    public abstract void fillRectangleF(Brush2 brush, RectangleF2 rect);

    public abstract void fillRectangleFloat(Brush2 brush, float x, float y, float width, float height);

    public abstract void fillRectangleInt(Brush2 brush, int x, int y, int width, int height);

    public abstract void fillPathWithBrush(Brush2 brush, GraphicsPath path);

    public abstract void fillRectangleAt(Brush2 brush, IntRectangle rect, float x, float y);

    public abstract void fillArc(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillArcF(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillPolygonClosedF(Brush2 brush, FloatPoint[] points);

    public abstract void fillPolygonClosed(Brush2 brush, IntPoint[] points);

    public abstract void fillPolygonClosedMode(Brush2 brush, IntPoint[] points, int fillMode);

    public abstract void fillPolygonClosedModeF(Brush2 brush, FloatPoint[] points, int fillMode);

    public abstract void fillEllipseF(Brush2 brush, RectangleF2 rect);

    public abstract void fillEllipse(Brush2 brush, IntRectangle rect);

    public abstract void fillEllipseInt(Brush2 brush, int x, int y, int width, int height);

    public abstract void fillEllipseFloat(Brush2 brush, float x, float y, float width, float height);

    public abstract void fillRectangles(Brush2 brush, IntRectangle[] rects);

    public abstract void fillRectanglesF(Brush2 brush, RectangleF2[] rects);

    public abstract void fillRegion(Brush2 brush, Region region);

    public abstract void clear();

    public abstract void flush(int intention);

    public abstract Color2 adjustColor(Color2 color);

    public abstract void replaceClipRegion(Region region);

    public abstract boolean isVisible(IntPoint point);

    public abstract void setClipRect(RectangleF2 rect);

    public abstract void replaceClipRectInt(IntRectangle rect);

    public abstract void intersectClipRect(RectangleF2 rect);

    public abstract void intersectClipRectInt(IntRectangle rect);

    public abstract void intersectClipRegion(Region region);

    public abstract void combineClipRegion(Region region, int combineMode);

    public abstract void combineClipRect(RectangleF2 rect, int combineMode);

    public abstract void combineClipRectInt(IntRectangle rect, int combineMode);

    public abstract void applyState(Renderer source);

    public abstract void applyStateMode(Renderer source, int combineMode);

    public abstract void fillPath(GraphicsPath path);

    public abstract void fillPathMode(GraphicsPath path, int combineMode);

    public abstract void drawPointsAt(int destSpace, int srcSpace, FloatPoint[] points);

    public abstract void drawPointsAtInt(int destSpace, int srcSpace, IntPoint[] points);

    public abstract boolean isVisible(RectangleF2 rect);

    public abstract boolean isVisible(int x, int y);

    public abstract boolean isVisible(float x, float y);

    public abstract boolean isVisible(int x, int y, int width, int height);

    public abstract boolean isVisible(float x, float y, float width, float height);

    public abstract boolean isVisible(FloatPoint point);

    public abstract boolean isVisible(IntRectangle rect);

    public abstract Region[] measureCharacterRegions(String text, ImageFont font, RectangleF2 layout, StringFormat2 format);

    public abstract FloatSize measureString(String text, ImageFont font);

    public abstract FloatSize measureString(String text, ImageFont font, FloatSize layoutSize);

    public abstract FloatSize measureString(String text, ImageFont font, int width);

    public abstract FloatSize measureString(String text, ImageFont font, FloatSize layoutSize, StringFormat2 format);

    public abstract FloatSize measureString(String text, ImageFont font, int width, StringFormat2 format);

    public abstract FloatSize measureString(String text, ImageFont font, FloatPoint origin, StringFormat2 format);

    public abstract FloatSize measureString(String text, ImageFont font, FloatSize layoutSize, StringFormat2 format, int[] charactersFitted, int[] linesFilled);

    public abstract void multiplyTransform(Matrix2 matrix);

    public abstract void multiplyTransformOrdered(Matrix2 matrix, int order);

    public abstract void resetTransform();

    public abstract void resetClip();

    public abstract void rotate(float angle);

    public abstract void rotateOrdered(float angle, int order);

    public abstract void scale(float sx, float sy);

    public abstract void translateOrdered(float dx, float dy, int order);

    public abstract void scaleOrdered(float sx, float sy, int order);

    public abstract void setPageScale(float pageScale);

    public abstract void translateClip(float dx, float dy);

    public abstract void translate(float dx, float dy);

    public abstract void setViewport(int width, int height);

    public abstract Region getClipRegion();

    public abstract RectangleF2 getBoundsF();

    public abstract int getSmoothing();

    public abstract void setSmoothing(int mode);

    public abstract int getRenderingModeField();

    public abstract void setAlphaInterpolation(int mode);

    public abstract void setInterpolationMode(int mode);

    public abstract void setPageUnit(int unit);

    public abstract void setWidth(int width);

    public abstract void setRenderingMode(int mode);

    public abstract void setTextQuality(int quality);

    public abstract void setTextAntialiasing(int mode);

    public abstract void setOrigin(IntPoint origin);

    public abstract IntPoint getOrigin();

    public abstract int getAntialiasing();

    public abstract int getWidth();

    public abstract int getPageUnit();

    public abstract float getPageScale();

    /**
     * Declared to throw NoninvertibleTransformException, so every caller must handle a transform
     * that cannot be inverted.
     */
    public abstract boolean isFullyVisible() throws NoninvertibleTransformException;

    public abstract boolean isClipEmpty();

    public abstract int getInterpolationMode();

    public abstract float getDpiY();

    public abstract float getDpiX();

    public abstract int getTextQuality();

    public abstract int getTextAntialiasing();

    public abstract Matrix2 getTransformState();

    public abstract void setTransformState(Matrix2 matrix);

    public abstract RectangleF2 getVisibleRegion();

    /**
     * Twelve drawImageTask overloads take an ImageResultTask callback. Its evaluate receives the
     * source image, a TextHandler, a Renderer and a RenderState.
     */
    public abstract void drawImageTask(BitmapImage2 image, FloatPoint[] points, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, IntPoint[] points, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, IntPoint point, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, FloatPoint point, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, IntRectangle rect, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, RectangleF2 rect, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, IntPoint point, IntRectangle srcRect, int unit, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, FloatPoint point, RectangleF2 srcRect, int unit, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, IntPoint[] points, IntRectangle srcRect, int unit, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, FloatPoint[] points, RectangleF2 srcRect, int unit, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, IntRectangle destRect, IntRectangle srcRect, int unit, Renderer.ImageResultTask callback);

    public abstract void drawImageTask(BitmapImage2 image, RectangleF2 destRect, RectangleF2 srcRect, int unit, Renderer.ImageResultTask callback);

    /**
     * getTransform, setTransform and transform below all dereference this result. A subclass that
     * returns null here makes those three throw NullPointerException.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void drawImageTransformed(ImageBase image, Matrix2 matrix);

    /**
     * Graphics2D.getTransform returns a copy of the transform, so changing the resulting Matrix2
     * does not affect the renderer until it is passed back through setTransform.
     */
    public Matrix2 getTransform() {
        return Matrix2.fromTransform(this.getGraphics2D().getTransform());
    }

    /**
     * Replaces the whole transform instead of composing with it, so any transform already on the
     * Graphics2D is discarded. matrix must not be null because it is dereferenced.
     */
    public void setTransform(Matrix2 matrix) {
        this.getGraphics2D().setTransform(matrix.toAwtTransform());
    }

    /**
     * Concatenates onto the current transform as Graphics2D.transform does, so the given transform
     * acts on coordinates first. For example, with a current translate of (10, 0), passing a scale
     * of 2 maps x = 1 to 2, then to 12.
     */
    public void transform(AffineTransform affineTransform) {
        this.getGraphics2D().transform(affineTransform);
    }

    /**
     * Returns a java.awt Shape, while getClipRegion returns the library's own Region for the same
     * concept.
     */
    public abstract Shape getClip();

    public abstract void drawPathOutline(Pen pen, GraphicsPath path);

    /**
     * Null-safe accessor: a null renderer yields null instead of throwing.
     */
    public static Graphics2D getGraphics(Renderer renderer) {
        return renderer == null ? null : renderer.getGraphics2D();
    }

    /**
     * Returns null for a null graphics. Otherwise it returns a RasterGraphics over a new bitmap,
     * carries over clip, transform, selected hints and composite, and finally attaches the given
     * Graphics2D to it.
     */
    public static Renderer fromGraphics(Graphics2D graphics) {
        if (graphics == null)
            return null;

        RenderingHints renderingHints = graphics.getRenderingHints();
        // The backing image is sized to the whole device configuration bounds, not to the current
        // clip or to any drawing area.
        Rectangle bounds = graphics.getDeviceConfiguration().getBounds();
        int width = bounds.width;
        int height = bounds.height;
        BufferedImage bufferedImage = graphics.getDeviceConfiguration().createCompatibleImage(width, height);

        Bitmap2 bitmap = Bitmap2.fromBufferedImage(bufferedImage);
        // DPI comes from the custom DpiKeys hints when present, read as any Number, and otherwise
        // from DefaultValues. A hint value that is not a Number would throw ClassCastException
        // here.
        float dpiX = renderingHints.get(DpiKeys.DPI_X_KEY) != null ? ((Number) renderingHints.get(DpiKeys.DPI_X_KEY)).floatValue() : DefaultValues.getDefaultDpiX();
        float dpiY = renderingHints.get(DpiKeys.DPI_Y_KEY) != null ? ((Number) renderingHints.get(DpiKeys.DPI_Y_KEY)).floatValue() : DefaultValues.getDefaultDpiY();
        bitmap.setResolution(dpiX, dpiY);
        // The cast relies on wrap taking its RasterGraphics branch, which holds only while this
        // Bitmap2 is not a BitmapImage2. Otherwise the cast throws ClassCastException.
        RasterGraphics rasterGraphics = (RasterGraphics) Renderer.wrap(bitmap);

        AffineTransform transform = graphics.getTransform();
        Shape clip = graphics.getClip();
        // The clip is applied by intersection, and only when the source has one. A null clip from
        // getClip means unclipped, so the new renderer's clip is left as it was.
        if (clip != null)
            rasterGraphics.intersectClipRegion(new Region(GraphicsPath.fromShape(clip)));
        // Copies the source transform as the renderer's transform state, converted through
        // Matrix2.fromTransform.
        if (transform != null)
            rasterGraphics.setTransformState(Matrix2.fromTransform(transform));
        // The text antialiasing code is set only when text antialiasing and fractional metrics are
        // both explicitly on. Either hint alone, or either one set to another value, leaves the
        // renderer's own setting.
        if (renderingHints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING) &&
                renderingHints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS) &&
                renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON) &&
                renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON))
            rasterGraphics.setTextAntialiasing(4);
        // Each AWT interpolation value maps to its own integer code. The checks are separate ifs,
        // but the values are distinct, so at most one fires. An unmatched value such as a default
        // leaves the mode unchanged.
        if (renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object interpolation = renderingHints.get(RenderingHints.KEY_INTERPOLATION);
            if (interpolation.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR))
                rasterGraphics.setInterpolationMode(3);
            if (interpolation.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC))
                rasterGraphics.setInterpolationMode(7);
            if (interpolation.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR))
                rasterGraphics.setInterpolationMode(5);
        }
        // Quality and speed map to two different rendering-mode codes. Any other value of this
        // hint leaves the mode unchanged.
        if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object renderingMode = renderingHints.get(RenderingHints.KEY_RENDERING);
            if (renderingMode.equals(RenderingHints.VALUE_RENDER_QUALITY))
                rasterGraphics.setRenderingMode(2);
            if (renderingMode.equals(RenderingHints.VALUE_RENDER_SPEED))
                rasterGraphics.setRenderingMode(1);
        }
        // This runs after the KEY_RENDERING block and calls the same setRenderingMode. With
        // antialiasing on, its code therefore replaces whatever quality or speed code was set just
        // above.
        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING) && renderingHints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON))
            rasterGraphics.setRenderingMode(4);
        // Same pattern as interpolation: quality and speed each select one alpha-interpolation
        // code, and other values change nothing.
        if (renderingHints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object alphaInterpolation = renderingHints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
            if (alphaInterpolation.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY))
                rasterGraphics.setAlphaInterpolation(2);
            if (alphaInterpolation.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED))
                rasterGraphics.setAlphaInterpolation(1);
        }
        // AlphaComposite.equals compares both the rule and the extra alpha. So only the exact Src
        // and SrcOver singletons select a smoothing code here. A Src with partial alpha, or any
        // other composite, leaves smoothing as it was.
        if (graphics.getComposite() != null && graphics.getComposite().equals(AlphaComposite.Src))
            rasterGraphics.setSmoothing(1);
        if (graphics.getComposite() != null && graphics.getComposite().equals(AlphaComposite.SrcOver))
            rasterGraphics.setSmoothing(0);

        // Attaches the source Graphics2D to the result after every copied setting has been
        // applied.
        rasterGraphics.graphics = graphics;
        return rasterGraphics;
    }

    /**
     * Unlike fromGraphics, this copies no clip, transform, hints or DPI and does not check for
     * null. It wraps a 1 by 1 Bitmap2 and attaches graphics as given.
     */
    public static Renderer fromNewGraphics(Graphics2D graphics) {
        Bitmap2 bitmap = new Bitmap2(1, 1);
        RasterGraphics rasterGraphics = new RasterGraphics(bitmap);
        rasterGraphics.graphics = graphics;

        return rasterGraphics;
    }

    // Snaps segment end points to pixel centres and spreads the shift over the control points.
    protected static final class PathFlattener implements PathIterator {
        /**
         * The wrapped source. Every method except currentSegment forwards to it unchanged, so the
         * iteration order and winding rule are the source's own.
         */
        PathIterator iterator;

        /**
         * Shift applied to the previous segment's end point, which is the current point when the
         * next segment starts. Control points next to that point move by the same amount, so
         * curves stay attached to it.
         */
        private float prevDx = 0.0F;
        private float prevDy = 0.0F;
        /**
         * Shift of the last SEG_MOVETO point. It is copied into prevDx and prevDy on SEG_CLOSE,
         * because closing returns the current point to the subpath start.
         */
        private float startDx = 0.0F;
        private float startDy = 0.0F;
        private static final float ZERO_OFFSET = 0.0F;
        /**
         * floor(x) + 0.5 lands on the centre of the unit pixel that contains x, so the shift is
         * always greater than -0.5 and at most 0.5.
         */
        private static final float HALF_OFFSET = 0.5F;

        public PathFlattener(PathIterator iterator) {
            this.iterator = iterator;
        }

        /**
         * Maps a PathIterator segment type to the index of its end point in the coordinate array.
         * SEG_MOVETO and SEG_LINETO give 0, SEG_QUADTO gives 2 (after one control point), and
         * SEG_CUBICTO gives 4 (after two). SEG_CLOSE and any other value give -1, meaning there is
         * no point to snap.
         */
        public static int mapSegmentType(int segmentType) {
            int segmentType1;
            switch (segmentType) {
                case 0:
                case 1:
                    segmentType1 = 0;
                    break;
                case 2:
                    segmentType1 = 2;
                    break;
                case 3:
                    segmentType1 = 4;
                    break;
                default:
                    segmentType1 = -1;
            }

            return segmentType1;
        }

        @Override
        public void next() {
            this.iterator.next();
        }

        @Override
        public boolean isDone() {
            return this.iterator.isDone();
        }

        /**
         * Goes through the double overload, so snapping and the shift state update happen in one
         * place. The temporary array has the caller's length, so the caller must leave room for
         * six values, as PathIterator requires for cubic segments.
         */
        @Override
        public int currentSegment(float[] floatArray) {
            double[] doubleArray = new double[floatArray.length];
            int currentSegment = this.currentSegment(doubleArray);
            ArrayUtils.copyToFloat(doubleArray, floatArray);
            return currentSegment;
        }

        /**
         * Call this once per segment, before next(). Each call overwrites prevDx and prevDy, so a
         * second call on the same segment would shift its control points by that segment's own
         * shift instead of the previous one.
         */
        @Override
        public int currentSegment(double[] doubleArray) {
            int segmentType = this.iterator.currentSegment(doubleArray);
            int mappedSegmentType = mapSegmentType(segmentType);
            if (mappedSegmentType >= 0) {
                // Reads the end point through the mapped index, so moves, lines and both curve
                // types share one snapping step.
                float x = (float) doubleArray[mappedSegmentType];
                float y = (float) doubleArray[mappedSegmentType + 1];
                // Worked example: x = 3.2 gives newX = 3.5 and dx = 0.3, and 3.5 is stored. So dx
                // is the same amount the stored end point moved.
                // For x = -1.7, newX is -1.5, dx is 0.2, and -1.5 is stored.
                float newX = (float) Math.floor(x + ZERO_OFFSET) + HALF_OFFSET;
                float newY = (float) Math.floor(y + ZERO_OFFSET) + HALF_OFFSET;
                doubleArray[mappedSegmentType] = newX;
                doubleArray[mappedSegmentType + 1] = newY;
                float dx = newX - x;
                float dy = newY - y;
                // SEG_LINETO needs no case: it has no control points, so only its end point moves.
                // Its shift is still recorded below.
                switch (segmentType) {
                    case 0:
                        startDx = dx;
                        startDy = dy;
                        break;
                    case 2:
                        // A quadratic control point influences both ends, so it moves by the mean
                        // of their shifts. For example, a previous shift of 0.3 and a current
                        // shift of -0.1 move the control point by 0.1.
                        doubleArray[0] += (dx + prevDx) / 2.0F;
                        doubleArray[1] += (dy + prevDy) / 2.0F;
                        break;
                    case 3:
                        // Each cubic control point follows its own neighbouring end: the first
                        // moves with the previous end, the second with this end. Moving an end and
                        // its adjacent control point together keeps the tangent direction at that
                        // end unchanged.
                        doubleArray[0] += prevDx;
                        doubleArray[1] += prevDy;
                        doubleArray[2] += dx;
                        doubleArray[3] += dy;
                }

                // Saved after the switch so the next segment sees this end point's shift. A
                // SEG_MOVETO is recorded too, since it sets the current point for the following
                // segment.
                prevDx = dx;
                prevDy = dy;
            } else {
                // On close the current point jumps back to the subpath start. The next segment's
                // previous shift is therefore the one stored at the last SEG_MOVETO, and the close
                // itself has no coordinates to change.
                prevDx = startDx;
                prevDy = startDy;
            }

            // Returns the source's segment type unchanged; only the coordinates were adjusted.
            return segmentType;
        }

        @Override
        public int getWindingRule() {
            return this.iterator.getWindingRule();
        }
    }

    /**
     * Every call to createStrokedShape throws NotImplementedException; this type implements
     * nothing else.
     */
    protected static final class DummyStroke implements Stroke {
        @Override
        public Shape createStrokedShape(Shape shape) {
            throw new NotImplementedException("DummyStroke");
        }
    }

    /**
     * Callback type taken by the image-drawing Ex overloads. run executes evaluate through
     * ActionRunner, and awaitResult returns the boolean that evaluate produced.
     */
    public abstract static class BooleanResultTask extends DelegateBase {
        public abstract boolean evaluate(Int128 flags);

        /**
         * flags is final so the anonymous ActionBase can capture it. execute stores the result of
         * evaluate with pushResult, and awaitResult later reads that value back through
         * peekResult.
         */
        public final IAsyncResult run(final Int128 flags, AsyncCallback callback, Object state) {
            return ActionRunner.run(new ActionBase(this, callback, state) {
                @Override
                public void execute() {
                    BooleanResultTask.this.pushResult(BooleanResultTask.this.evaluate(flags));
                }
            });
        }

        /**
         * Passes this task and asyncResult to ActionRunner before reading. The stored result is
         * then cast to Boolean and unboxed, which matches the boolean that execute pushes.
         */
        public final boolean awaitResult(IAsyncResult asyncResult) {
            ActionRunner.run(this, asyncResult);
            return (Boolean) this.peekResult();
        }
    }

    /**
     * Callback type taken by the drawImageTask overloads. It follows the same run and awaitResult
     * pattern as BooleanResultTask, but evaluate takes an image, a TextHandler, a Renderer and a
     * RenderState.
     */
    public abstract static class ImageResultTask extends DelegateBase {
        public abstract boolean evaluate(BitmapImage2 sourceImage, TextHandler textHandler, Renderer renderer, RenderState renderState);

        /**
         * All four evaluation arguments are final so the anonymous ActionBase can capture them.
         * callback and state go to ActionBase along with this task.
         */
        public final IAsyncResult run(final BitmapImage2 sourceImage, final TextHandler textHandler, final Renderer renderer, final RenderState renderState, AsyncCallback callback, Object state) {
            return ActionRunner.run(new ActionBase(this, callback, state) {
                @Override
                public void execute() {
                    ImageResultTask.this.pushResult(ImageResultTask.this.evaluate(sourceImage, textHandler, renderer, renderState));
                }
            });
        }

        /**
         * Reads back the boolean that execute pushed, after passing the task and asyncResult to
         * ActionRunner, in the same way as BooleanResultTask.awaitResult.
         */
        public final boolean awaitResult(IAsyncResult asyncResult) {
            ActionRunner.run(this, asyncResult);
            return (Boolean) this.peekResult();
        }
    }
}
