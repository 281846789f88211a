/*
 * Declares an abstract drawing surface with two families of subclass, one for Metafile2 images and
 * one for any other ImageBase, chosen by the static factories, and bridges that surface to
 * java.awt.Graphics2D in both directions. wrapGraphics2D builds an ImageGraphics over a compatible
 * image sized to the device bounds. It then copies the source's clip, transform, rendering hints
 * and composite into the wrapper's settings before attaching the Graphics2D itself, while
 * unwrapGraphics attaches it without copying anything. The concrete transform accessors all route
 * through getGraphics2D, so they act on whatever Graphics2D an implementation returns. Nested
 * helpers supply a path iterator that snaps segment end points to pixel centres, a stroke that
 * refuses to stroke, and two Delegate-based operations that run a boolean test on TaskRunner and
 * read back its result.
 */
package com.belvovio.viewer.internal.core.common.graphics.internal.drawing6;

import com.belvovio.viewer.internal.core.common.graphics.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterTask;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.core.common.graphics.internal.util.FontHints;
import com.belvovio.viewer.internal.core.common.graphics.internal.util.FontMath;
import com.belvovio.viewer.internal.core.common.graphics.internal.util.PointConverter;
import com.belvovio.viewer.internal.core.common.graphics.internal.threading.TaskAction;
import com.belvovio.viewer.internal.core.common.graphics.internal.threading.TaskRunner;
import com.belvovio.viewer.internal.core.common.graphics.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsState;
import com.belvovio.viewer.internal.core.common.graphics.internal.patterns.PathLayer;
import com.belvovio.viewer.internal.core.common.graphics.internal.patterns.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.TaskHandle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * dispose() stays abstract here, so each subclass decides what a surface from the factories
 * releases.
 */
public abstract class Comparison implements Disposable {
    /**
     * Picks the subclass by runtime type: a Metafile2 gets a WmfGraphics built on it, and every
     * other ImageBase gets an ImageGraphics, null included, because instanceof is false for null.
     */
    public static Comparison wrapGraphics(ImageBase obj) {
        return obj instanceof Metafile2 ? new WmfGraphics((Metafile2) obj) : new ImageGraphics(obj);
    }

    /**
     * Same dispatch as wrapGraphics except that a Metafile2 is handed to BufferedRenderer instead
     * of WmfGraphics; non-metafile images still get ImageGraphics.
     */
    public static Comparison wrapGraphicsAlt(ImageBase obj) {
        return obj instanceof Metafile2 ? new BufferedRenderer((Metafile2) obj) : new ImageGraphics(obj);
    }

    @Override
    public abstract void dispose();

    public abstract void setState(Color2 color);

    /**
     * The arc-style overloads share one shape: IntRect or RectF bounds, or separate int or float
     * x, y, width and height, followed by a start angle and a sweep angle.
     */
    public abstract void drawPathAt(Pen pen, IntRect rect, float startAngle, float sweepAngle);

    public abstract void drawShapeAt(Pen pen, RectF rect, float startAngle, float sweepAngle);

    public abstract void drawArcInt(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawArcFloat(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawCurveX(Pen pen, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4);

    public abstract void drawCurveW(Pen pen, IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4);

    public abstract void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    /**
     * Among the point-taking methods of this class, the suffix W marks IntPoint parameters and the
     * suffix X marks FloatPoint ones; the two members of each such pair otherwise take the same
     * arguments.
     */
    public abstract void drawGlyphsW(Pen pen, IntPoint[] points);

    public abstract void drawGlyphsX(Pen pen, FloatPoint[] points);

    public abstract void fillGlyphsX(Pen pen, FloatPoint[] points);

    public abstract void fillGlyphsW(Pen pen, IntPoint[] points);

    public abstract void drawGlyphsSpaced(Pen pen, IntPoint[] points, float spacing, int mode);

    public abstract void drawGlyphsSpacedX(Pen pen, FloatPoint[] points, float spacing, int mode);

    public abstract void outlineGlyphsW(Pen pen, IntPoint[] points);

    public abstract void outlineGlyphsX(Pen pen, FloatPoint[] points);

    public abstract void drawGlyphsScaled(Pen pen, FloatPoint[] points, float scale);

    public abstract void drawGlyphsScaledW(Pen pen, IntPoint[] points, float scale);

    public abstract void drawGlyphsAt(Pen pen, FloatPoint[] points, int offset, int count);

    public abstract void drawGlyphsAtW(Pen pen, IntPoint[] points, int offset, int count, float scale);

    public abstract void drawGlyphsAtX(Pen pen, FloatPoint[] points, int offset, int count, float scale);

    public abstract void drawPath(Pen pen, IntRect rect);

    public abstract void drawShape(Pen pen, RectF rect);

    public abstract void drawRectInt(Pen pen, int x, int y, int width, int height);

    public abstract void drawRectFloat(Pen pen, float x, float y, float width, float height);

    public abstract void fillPath(Icon icon, IntRect rect);

    public abstract void fillAt(Icon icon, int x, int y);

    public abstract void clipPath(Icon icon, IntRect rect);

    public abstract void showGlyph(ImageBase image, IntPoint point);

    public abstract void showGlyphX(ImageBase image, FloatPoint point);

    public abstract void showGlyphsW(ImageBase image, IntPoint[] points);

    public abstract void showGlyphsX(ImageBase image, FloatPoint[] points);

    public abstract void paintPath(ImageBase image, IntRect rect);

    public abstract void paintShape(ImageBase image, RectF rect);

    public abstract void paintAt(ImageBase image, int x, int y);

    public abstract void paintAtFloat(ImageBase image, float x, float y);

    /**
     * Segment overloads take a destination and a source rectangle plus an int unit, the same unit
     * parameter that recurs through the glyph, path and metafile overloads below.
     */
    public abstract void paintSegment(ImageBase image, IntRect destRect, IntRect srcRect, int unit);

    public abstract void paintSegmentShape(ImageBase image, RectF destRect, RectF srcRect, int unit);

    public abstract void paintGlyphsPath(ImageBase image, IntPoint[] points, IntRect srcRect, int unit);

    public abstract void paintGlyphsShape(ImageBase image, FloatPoint[] points, RectF srcRect, int unit);

    public abstract void paintGlyphsPathPaint(ImageBase image, IntPoint[] points, IntRect srcRect, int unit, ImageSettings settings);

    public abstract void paintGlyphsShapePaint(ImageBase image, FloatPoint[] points, RectF srcRect, int unit, ImageSettings settings);

    public abstract void paintRectInt(ImageBase image, int x, int y, int width, int height);

    public abstract void paintRectFloat(ImageBase image, float x, float y, float width, float height);

    public abstract void paintAtPath(ImageBase image, int x, int y, IntRect srcRect, int unit);

    public abstract void paintAtShape(ImageBase image, float x, float y, RectF srcRect, int unit);

    public abstract void paintPathInt(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit);

    public abstract void paintPathFloat(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit);

    public abstract void paintPathIntPaint(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageSettings settings);

    public abstract void paintPathFloatPaint(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageSettings settings);

    /**
     * The Effect overloads add an AsyncDrawOperation, the nested Delegate whose matches(Handle)
     * test is run through TaskRunner by startOperation.
     */
    public abstract void paintGlyphsPathEffect(ImageBase image, IntPoint[] points, IntRect srcRect, int unit, ImageSettings settings, AsyncDrawOperation operation);

    public abstract void paintGlyphsShapeEffect(ImageBase image, FloatPoint[] points, RectF srcRect, int unit, ImageSettings settings, AsyncDrawOperation operation);

    public abstract void paintGlyphsPathEffectAt(ImageBase image, IntPoint[] points, IntRect srcRect, int unit, ImageSettings settings, AsyncDrawOperation operation, int data);

    public abstract void paintGlyphsShapeEffectAt(ImageBase image, FloatPoint[] points, RectF srcRect, int unit, ImageSettings settings, AsyncDrawOperation operation, int data);

    public abstract void paintPathEffect(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageSettings settings, AsyncDrawOperation operation);

    public abstract void paintPathEffectFloat(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageSettings settings, AsyncDrawOperation operation);

    /**
     * The Full variants pass a Handle as well, the same type that AsyncDrawOperation.matches
     * tests.
     */
    public abstract void paintPathEffectFull(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageSettings settings, AsyncDrawOperation operation, Handle handle);

    public abstract void paintPathEffectFullFloat(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageSettings settings, AsyncDrawOperation operation, Handle handle);

    public abstract void showGlyphAlt(ImageBase image, IntPoint point);

    public abstract void strokePath(ImageBase image, IntRect rect);

    public abstract void strokeAt(ImageBase image, int x, int y);

    public abstract void strokeRect(ImageBase image, int x, int y, int width, int height);

    public abstract void clipToPath(ImageBase image, IntRect rect);

    public abstract void drawLineX(Pen pen, FloatPoint start, FloatPoint end);

    public abstract void drawLineW(Pen pen, IntPoint start, IntPoint end);

    public abstract void fillRectInt(Pen pen, int x1, int y1, int x2, int y2);

    public abstract void fillRectFloat(Pen pen, float x1, float y1, float x2, float y2);

    public abstract void fillGlyphsAltX(Pen pen, FloatPoint[] points);

    public abstract void fillGlyphsAltW(Pen pen, IntPoint[] points);

    public abstract void drawImage(Pen pen, GraphicsPath path);

    public abstract void fillPathAt(Pen pen, IntRect rect, float startAngle, float sweepAngle);

    public abstract void fillShapeAt(Pen pen, RectF rect, float startAngle, float sweepAngle);

    public abstract void fillArcFloat(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillArcInt(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillGlyphsOutlineW(Pen pen, IntPoint[] points);

    public abstract void fillGlyphsOutlineX(Pen pen, FloatPoint[] points);

    public abstract void fillShape(Pen pen, RectF rect);

    public abstract void fillPathPlain(Pen pen, IntRect rect);

    public abstract void clearRectFloat(Pen pen, float x, float y, float width, float height);

    public abstract void clearRectInt(Pen pen, int x, int y, int width, int height);

    public abstract void drawShapes(Pen pen, RectF[] rects);

    public abstract void drawPaths(Pen pen, IntRect[] rects);

    public abstract void drawTextShape(String text, TextFont font, TransformablePaint paint, RectF layout);

    public abstract void drawTextX(String text, TextFont font, TransformablePaint paint, FloatPoint point);

    public abstract void drawTextXPaint(String text, TextFont font, TransformablePaint paint, FloatPoint point, StringFormat2 format);

    public abstract void drawTextShapePaint(String text, TextFont font, TransformablePaint paint, RectF layout, StringFormat2 format);

    public abstract void drawTextAt(String text, TextFont font, TransformablePaint paint, float x, float y);

    public abstract void drawTextAtPaint(String text, TextFont font, TransformablePaint paint, float x, float y, StringFormat2 format);

    public abstract void setLayer(PathLayer layer);

    public abstract PathLayer getLayer();

    public abstract PathLayer createLayerPath(IntRect destRect, IntRect srcRect, int unit);

    public abstract PathLayer createLayerShape(RectF destRect, RectF srcRect, int unit);

    public abstract GraphicsState getClipRegion();

    public abstract void restoreState(GraphicsState state);

    public abstract void setBytes(byte[] data);

    public abstract void setPath(IntRect rect);

    public abstract void setAreaPath(Region region);

    public abstract void drawTextToX(TransformablePaint paint, FloatPoint[] points);

    public abstract void drawTextToW(TransformablePaint paint, IntPoint[] points);

    public abstract void drawTextToXAt(TransformablePaint paint, FloatPoint[] points, int mode);

    public abstract void drawTextToWAt(TransformablePaint paint, IntPoint[] points, int mode);

    public abstract void drawTextToXScaled(TransformablePaint paint, FloatPoint[] points, int mode, float scale);

    public abstract void drawTextToWScaled(TransformablePaint paint, IntPoint[] points, int mode, float scale);

    public abstract void drawTextToPath(TransformablePaint paint, IntRect rect);

    public abstract void drawTextToShape(TransformablePaint paint, RectF rect);

    public abstract void drawTextToRectFloat(TransformablePaint paint, float x, float y, float width, float height);

    public abstract void drawTextToRectInt(TransformablePaint paint, int x, int y, int width, int height);

    public abstract void drawTextToImage(TransformablePaint paint, GraphicsPath path);

    public abstract void drawTextToPathAt(TransformablePaint paint, IntRect rect, float startAngle, float sweepAngle);

    public abstract void drawTextToArcInt(TransformablePaint paint, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawTextToArcFloat(TransformablePaint paint, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillToX(TransformablePaint paint, FloatPoint[] points);

    public abstract void fillToW(TransformablePaint paint, IntPoint[] points);

    public abstract void fillToWAt(TransformablePaint paint, IntPoint[] points, int mode);

    public abstract void fillToXAt(TransformablePaint paint, FloatPoint[] points, int mode);

    public abstract void fillToShape(TransformablePaint paint, RectF rect);

    public abstract void fillToPath(TransformablePaint paint, IntRect rect);

    public abstract void fillToRectInt(TransformablePaint paint, int x, int y, int width, int height);

    public abstract void fillToRectFloat(TransformablePaint paint, float x, float y, float width, float height);

    public abstract void drawTextToArea(TransformablePaint paint, Region region);

    public abstract void drawTextToPaths(TransformablePaint paint, IntRect[] rects);

    public abstract void drawTextToShapes(TransformablePaint paint, RectF[] rects);

    public abstract void flush3();

    public abstract void setFlags(int flags);

    public abstract Color2 copyState(Color2 color);

    public abstract void clipToArea(Region region);

    public abstract void clipToShape(RectF rect);

    public abstract void clipToPathAlt(IntRect rect);

    public abstract boolean containsGlyph(IntPoint point);

    public abstract boolean containsShape(RectF rect);

    public abstract boolean containsGlyphX(FloatPoint point);

    public abstract boolean containsPath(IntRect rect);

    public abstract boolean containsPointFloat(float x, float y);

    public abstract boolean containsPointInt(int x, int y);

    public abstract boolean intersectsFloat(float x, float y, float width, float height);

    public abstract boolean intersectsInt(int x, int y, int width, int height);

    public abstract Region[] measureShapes(String text, TextFont font, RectF layout, StringFormat2 format);

    public abstract RenderState measureText(String text, TextFont font);

    public abstract RenderState measureTextWith(String text, TextFont font, RenderState layoutArea);

    public abstract RenderState measureTextAt(String text, TextFont font, int width);

    public abstract RenderState measureTextPaint(String text, TextFont font, RenderState layoutArea, StringFormat2 format);

    public abstract RenderState measureTextAtPaint(String text, TextFont font, int width, StringFormat2 format);

    public abstract RenderState measureTextX(String text, TextFont font, FloatPoint origin, StringFormat2 format);

    public abstract RenderState measureTextFull(String text, TextFont font, RenderState layoutArea, StringFormat2 format, int[] charactersFitted, int[] linesFilled);

    public abstract void setTransform8(TransformMatrix matrix);

    public abstract void setTransformFlags(TransformMatrix matrix, int order);

    public abstract void resetClip();

    public abstract void restore();

    public abstract void setWidth(float angle);

    public abstract void setWidthFlags(float angle, int order);

    public abstract void translate(float dx, float dy);

    public abstract void scaleFlags(float sx, float sy, int order);

    public abstract void clipShape(RectF rect);

    public abstract void setGraphicsPath(GraphicsPath path);

    public abstract void clipPathD(IntRect rect);

    public abstract void drawCanvas(Comparison other);

    public abstract void clipArea(Region region);

    public abstract void drawCanvasFlags(Comparison other, int mode);

    public abstract void setPathFlags(IntRect rect, int mode);

    public abstract void setShapeFlags(RectF rect, int mode);

    public abstract void setAreaFlags(Region region, int mode);

    public abstract void setGraphicsPathFlags(GraphicsPath path, int mode);

    public abstract void drawAtX(int destSpace, int srcSpace, FloatPoint[] points);

    public abstract void drawAtW(int destSpace, int srcSpace, IntPoint[] points);

    public abstract void moveTo(int dx, int dy);

    public abstract void scaleFloat(float sx, float sy);

    public abstract void shearFloat(float dx, float dy);

    public abstract void moveToFlags(float dx, float dy, int order);

    public abstract Region getPathState();

    public abstract RectF getShapeState();

    public abstract int getHint();

    public abstract void setHint(int value);

    public abstract int getMode();

    public abstract void setMode(int value);

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract int getQuality();

    public abstract void setQuality(int value);

    public abstract boolean isAntialiased();

    /**
     * isInvertible is the only abstract member here that declares NoninvertibleTransformException,
     * so every caller must catch it or propagate it.
     */
    public abstract boolean isInvertible() throws NoninvertibleTransformException;

    public abstract float getWidth();

    public abstract void setAlpha(float value);

    public abstract int getAlpha();

    public abstract void setStyle(int value);

    public abstract int getStyle();

    public abstract void setCap(int value);

    public abstract IntPoint getPaint3();

    public abstract void setFont(IntPoint point);

    public abstract int getJoin();

    public abstract void setJoin(int value);

    public abstract int getAntialias();

    public abstract void setAntialias(int value);

    public abstract int getTextMode();

    public abstract void setTextMode(int value);

    public abstract TransformMatrix getTransformR();

    public abstract void setTransformR(TransformMatrix matrix);

    public abstract RectF getClipShape();

    /**
     * These overloads pair a Metafile2 with an AsyncRenderOperation, whose matchesRender receives
     * the image together with a Codec, a Comparison and a RasterTask.
     */
    public abstract void drawTextPaintX(Metafile2 metafile, FloatPoint[] points, AsyncRenderOperation callback);

    public abstract void drawTextPaintW(Metafile2 metafile, IntPoint[] points, AsyncRenderOperation callback);

    public abstract void drawGlyphPaint(Metafile2 metafile, IntPoint point, AsyncRenderOperation callback);

    public abstract void drawGlyphPaintX(Metafile2 metafile, FloatPoint point, AsyncRenderOperation callback);

    public abstract void drawPathPaint(Metafile2 metafile, IntRect rect, AsyncRenderOperation callback);

    public abstract void drawShapePaint(Metafile2 metafile, RectF rect, AsyncRenderOperation callback);

    public abstract void drawGlyphPathPaint(Metafile2 metafile, IntPoint point, IntRect srcRect, int unit, AsyncRenderOperation callback);

    public abstract void drawGlyphShapePaint(Metafile2 metafile, FloatPoint point, RectF srcRect, int unit, AsyncRenderOperation callback);

    public abstract void drawGlyphsPathPaint(Metafile2 metafile, IntPoint[] points, IntRect srcRect, int unit, AsyncRenderOperation callback);

    public abstract void drawGlyphsShapePaint(Metafile2 metafile, FloatPoint[] points, RectF srcRect, int unit, AsyncRenderOperation callback);

    public abstract void drawSegmentPathPaint(Metafile2 metafile, IntRect destRect, IntRect srcRect, int unit, AsyncRenderOperation callback);

    public abstract void drawSegmentShapePaint(Metafile2 metafile, RectF destRect, RectF srcRect, int unit, AsyncRenderOperation callback);

    /**
     * getTransformCurrent, setTransformCurrent, transformBy and toGraphics2D all read through this
     * method, so their effect depends entirely on the Graphics2D each subclass returns.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void applyTransform(ImageBase image, TransformMatrix matrix);

    /**
     * Reads the live AWT transform on every call and converts it with TransformMatrix.fromAffine;
     * nothing is cached, so changes made directly on the Graphics2D show up here.
     */
    public TransformMatrix getTransformCurrent() {
        return TransformMatrix.fromAffine(this.getGraphics2D().getTransform());
    }

    public void setTransformCurrent(TransformMatrix value) {
        // Replaces the current transform rather than composing with it, as Graphics2D.setTransform
        // does; use transformBy to concatenate. value must not be null, since toAwt() is called on
        // it.
        this.getGraphics2D().setTransform(value.toAwt());
    }

    public void transformBy(AffineTransform at) {
        // Graphics2D.transform appends at after the current transform, so at acts on user
        // coordinates first: with a current scale of 2, transformBy(translate 10,0) moves shapes
        // by 20 device pixels.
        this.getGraphics2D().transform(at);
    }

    public abstract Shape getShape();

    public abstract void fillImage(Pen pen, GraphicsPath path);

    public static Graphics2D toGraphics2D(Comparison gc) {
        // A null wrapper yields null instead of throwing; otherwise the call delegates to
        // getGraphics2D.
        if (gc == null) return null;
        return gc.getGraphics2D();
    }

    public static Comparison wrapGraphics2D(Graphics2D g2d) {
        // A null Graphics2D yields a null wrapper, mirroring toGraphics2D.
        if (g2d == null) return null;

        RenderingHints hints = g2d.getRenderingHints();

        // The device configuration's bounds give the pixel size of the backing image, so the
        // wrapper's bitmap matches the output device rather than the current clip.
        Rectangle size_dpi = g2d.getDeviceConfiguration().getBounds();

        int width = size_dpi.width;
        int height = size_dpi.height;

        // createCompatibleImage yields an image in the device's native layout, which
        // Bitmap2.fromBufferedImage then wraps.
        Bitmap2 b = Bitmap2.fromBufferedImage(g2d.getDeviceConfiguration().createCompatibleImage(width, height));
        // Resolution comes from two hint keys defined in FontHints. Each missing key falls back to
        // its own FontMath default, and a present value must be a Number or the cast throws
        // ClassCastException.
        Number sizeHint = (Number) hints.get(FontHints.sizeKey);
        float size = sizeHint != null ? sizeHint.floatValue() : FontMath.defaultAscent();
        Number dpiHint = (Number) hints.get(FontHints.dpiKey);
        float dpi = dpiHint != null ? dpiHint.floatValue() : FontMath.defaultDescent();
        b.setResolution(size, dpi);

        // wrapGraphics returns ImageGraphics for every ImageBase that is not a Metafile2, which is
        // what this cast relies on.
        ImageGraphics gc = (ImageGraphics) wrapGraphics(b);

        AffineTransform at = g2d.getTransform();
        // Graphics2D.getClip returns null when no clip is set, and in that case clipArea is not
        // called at all.
        Shape clip = g2d.getClip();

        if (clip != null) {
            // Converts the AWT clip shape to a GraphicsPath and wraps it in a Region, so it goes
            // through clipArea like any other region clip.
            Region region = new Region(GraphicsPath.fromShape(clip));
            gc.clipArea(region);
        }

        // Graphics2D.getTransform returns a copy, so the matrix handed to setTransformR is
        // independent of later changes made to g2d.
        if (at != null)
            gc.setTransformR(TransformMatrix.fromAffine(at));

        // map the AWT rendering hints onto the wrapper's settings
        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING))
            if (hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS))
                if (hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON) &&
                        hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON))
                    gc.setTextMode(4);

        // Each of the three interpolation values sets its own quality code: bilinear 3, bicubic 7,
        // nearest neighbour 5. Any other value leaves the quality untouched, and at most one of
        // the independent ifs can match, since a hint holds a single value.
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR))
                gc.setQuality(3);

            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC))
                gc.setQuality(7);

            if (value.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR))
                gc.setQuality(5);
        }

        // Rendering quality and speed set join codes 2 and 1. The antialiasing block below runs
        // afterwards and, when antialiasing is on, overwrites either of them with 4.
        if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object value = hints.get(RenderingHints.KEY_RENDERING);
            if (value.equals(RenderingHints.VALUE_RENDER_QUALITY))
                gc.setJoin(2);

            if (value.equals(RenderingHints.VALUE_RENDER_SPEED))
                gc.setJoin(1);
        }

        // Only VALUE_ANTIALIAS_ON is mapped; OFF or DEFAULT leave whatever join code the rendering
        // hint chose.
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            if (hints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON))
                gc.setJoin(4);
        }


        // Alpha interpolation quality maps to mode 2 and speed to mode 1; DEFAULT leaves the mode
        // unchanged.
        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY))
                gc.setMode(2);

            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED))
                gc.setMode(1);
        }

        // AlphaComposite.equals compares both the rule and the extra alpha, so only a fully opaque
        // Src or SrcOver matches. A SrcOver at alpha 0.5, or any non-AlphaComposite composite,
        // sets no hint.
        if (g2d.getComposite() != null) {
            if (g2d.getComposite().equals(AlphaComposite.Src))
                gc.setHint(1);
            if (g2d.getComposite().equals(AlphaComposite.SrcOver))
                gc.setHint(0);
        }


        // The caller's Graphics2D is attached only after every setting above has been written to
        // the wrapper.
        gc.graphics2D = g2d;

        return gc;
    }

    /**
     * Attaches g2d to an ImageGraphics backed by a 1x1 Bitmap2. Unlike wrapGraphics2D, it copies
     * no clip, transform, hints or composite, and for a null g2d it still returns a wrapper
     * instead of null.
     */
    public static Comparison unwrapGraphics(Graphics2D g2d) {
        Bitmap2 b = new Bitmap2(1, 1);
        ImageGraphics gc = new ImageGraphics(b);
        gc.graphics2D = g2d;
        return gc;
    }

    // Snaps the end point of each segment to a pixel position and shifts control points along with it.
    protected static final class PixelAlignedPathIterator implements PathIterator {
        /**
         * The wrapped iterator; stepping, completion and the winding rule are delegated to it
         * unchanged.
         */
        PathIterator source;

        private static final float HALF_PIXEL = 0.5f;
        private static final float ZERO = 0.0f;

        /**
         * Shift applied to the previous segment's end point, which is where the current segment
         * starts; quadratic and cubic control points are moved by it.
         */
        private float prevDx = 0f;
        private float prevDy = 0f;
        /**
         * Shift of the latest MOVETO. It is copied into prevDx and prevDy on a close, so a segment
         * after SEG_CLOSE starts from the shifted subpath start.
         */
        private float moveDx = 0f;
        private float moveDy = 0f;

        public PixelAlignedPathIterator(PathIterator source) {
            this.source = source;
        }

        /**
         * Gives the index of a segment's end point in the coordinate array: 0 for MOVETO and
         * LINETO, 2 for QUADTO, 4 for CUBICTO. It gives -1 for SEG_CLOSE or any unknown type,
         * which have no end point to snap.
         */
        public static int mapSegmentType(int type) {
            int y;
            switch (type) {
                default:
                    y = -1;
                    break;
                case 0:
                case 1:
                    y = 0;
                    break;
                case 2:
                    y = 2;
                    break;
                case 3:
                    y = 4;
                    break;
            }
            return y;
        }

        @Override
        public void next() {
            // Only advances the source; the shift state carries over into the next currentSegment
            // call.
            source.next();
        }

        @Override
        public boolean isDone() {
            return source.isDone();
        }

        @Override
        public int currentSegment(float[] coords) {
            // The float overload goes through the double one so that both share the same shift
            // state.
            double[] i = new double[coords.length];
            int result = currentSegment(i);
            // PointConverter.convert receives the adjusted doubles together with the caller's
            // float array.
            PointConverter.convert(i, coords);
            return result;
        }

        /**
         * Aligns the end point of each segment to floor(v) + 0.5, and dx and dy measure the shift
         * to that half-pixel value. For x = 3.2: floor gives 3, plus 0.5 gives 3.5, stored as 3.5,
         * and dx = 0.3. For x = -1.2: -2 + 0.5 = -1.5, stored as -1.5, and dx = -0.3.
         */
        @Override
        public int currentSegment(double[] coords) {
            // Coordinates are read fresh from the source on each call, but prevDx and prevDy
            // change on every call. Each segment must therefore be read exactly once, through
            // either overload, for control points to shift by the right amounts.
            int type = source.currentSegment(coords);
            int k = mapSegmentType(type);
            // SEG_CLOSE maps to -1, so it skips snapping and only restores the MOVETO shift in the
            // else branch.
            if (k >= 0) {
                float x = (float)coords[k];
                float y = (float)coords[k + 1];

                float xx = (float)Math.floor(x + ZERO) + HALF_PIXEL;
                float yy = (float)Math.floor(y + ZERO) + HALF_PIXEL;
                coords[k] = xx;
                coords[k + 1] = yy;

                // dx and dy always lie in (-0.5, 0.5]: for x = 7.0 the snapped value is 7.5 and dx
                // = 0.5, while for x = 7.9 it is also 7.5 and dx = -0.4.
                float dx = xx - x;
                float dy = yy - y;

                switch (type) {
                    case 2: // QUADTO
                        // shifts the control point by the mean of the begin and end point shifts
                        coords[0] += (dx + prevDx) / 2;
                        coords[1] += (dy + prevDy) / 2;
                        break;
                    // Each cubic control point moves with the end point it hangs from, so the
                    // tangent directions at both ends of the curve are preserved.
                    case 3: // CUBICTO
                        // shifts the first control point with the begin point
                        // shifts the second control point with the end point
                        coords[0] += prevDx;
                        coords[1] += prevDy;

                        coords[2] += dx;
                        coords[3] += dy;
                        break;
                    case 0: // MOVETO
                        // A MOVETO opens a subpath, so its shift is kept for the close that ends
                        // it.
                        moveDx = dx;
                        moveDy = dy;
                        break;
                    default:
                        break;
                }
                // Recorded after the switch, so the QUADTO and CUBICTO cases above still see the
                // previous segment's shift.
                prevDx = dx;
                prevDy = dy;
            } else {
                // After SEG_CLOSE the pen returns to the subpath start, whose shift was saved at
                // the MOVETO: a MOVETO shifted by 0.2 makes a cubic that follows the close move
                // its first control point by 0.2.
                prevDx = moveDx;
                prevDy = moveDy;
            }
            // The segment type is returned unchanged; only coordinates are altered.
            return type;
        }

        @Override
        public int getWindingRule() {
            return source.getWindingRule();
        }
    }

    /**
     * createStrokedShape throws NotImplementedException, so any code that asks this stroke for an
     * outline fails instead of receiving a shape.
     */
    protected static final class DummyStroke implements Stroke {
        @Override
        public Shape createStrokedShape(Shape p) {
            throw new NotImplementedException("DummyStroke");
        }
    }

    /**
     * Wraps a boolean test against a Handle as a Delegate whose result is produced through
     * TaskRunner and read back after waiting.
     */
    public abstract static class AsyncDrawOperation
            extends Delegate {
        /**
         * The test that startOperation runs; its boolean is boxed and stored through pushResult.
         */
        public abstract boolean matches(Handle handle);

        /**
         * graphics is final so the anonymous TaskAction can capture it. callback and state go to
         * the TaskAction constructor along with this delegate, and the returned TaskHandle is what
         * awaitResult needs.
         */
        public final TaskHandle startOperation(final Handle graphics, AsyncCallback callback, Object state) {
            return TaskRunner.start(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    AsyncDrawOperation.this.pushResult(AsyncDrawOperation.this.matches(graphics));
                }
            });
        }

        /**
         * Blocks in TaskRunner.awaitTask for the handle and then unboxes peekResult. It relies on
         * that result being the Boolean pushed by startOperation; any other or null value throws
         * on the cast or the unboxing.
         */
        public final boolean awaitResult(TaskHandle handle) {
            TaskRunner.awaitTask(this, handle);
            return (Boolean) this.peekResult();
        }
    }

    /**
     * Same start-then-await pattern as AsyncDrawOperation, but the test takes a Metafile2, a
     * Codec, a Comparison and a RasterTask, matching the metafile draw overloads of the outer
     * class.
     */
    public abstract static class AsyncRenderOperation
            extends Delegate {
        public abstract boolean matchesRender(Metafile2 image, Codec codec, Comparison graphics, RasterTask task);

        /**
         * Every argument the action reads is final so the anonymous TaskAction can capture it; the
         * returned TaskHandle goes to awaitRenderResult.
         */
        public final TaskHandle startRenderOperation(final Metafile2 image, final Codec codec, final Comparison graphics, final RasterTask task, AsyncCallback callback, Object state) {
            return TaskRunner.start(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    AsyncRenderOperation.this.pushResult(AsyncRenderOperation.this.matchesRender(image, codec, graphics, task));
                }
            });
        }

        /**
         * Needs the handle returned by startRenderOperation on this same delegate, since awaitTask
         * is passed this and the result is read from this delegate's peekResult.
         */
        public final boolean awaitRenderResult(TaskHandle handle) {
            TaskRunner.awaitTask(this, handle);
            return (Boolean) this.peekResult();
        }
    }
}
