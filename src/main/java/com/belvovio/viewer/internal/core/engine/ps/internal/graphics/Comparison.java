/*
 * Defines an abstract drawing context over an image, with factory methods that pick the concrete
 * subclass and helpers that bridge to java.awt.Graphics2D. wrap and wrapTemporary choose a
 * WMF-oriented subclass when the image is a ButtonAppearance and ImageGraphics otherwise.
 * wrapGraphics2D builds an ImageGraphics on a fresh bitmap, copies the caller's clip, transform,
 * rendering hints and composite into it, and then attaches the Graphics2D itself. The concrete
 * transform helpers and unwrapGraphics2D all go through the abstract getGraphics2D. Nested types
 * supply a path iterator that moves segment end points to pixel centres, a stroke that cannot
 * produce an outline, and two callback bases whose invoke can run through AsyncInvoker, with the
 * boolean result read back by endInvoke.
 */
package com.belvovio.viewer.internal.core.engine.ps.internal.graphics;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2d.BlendSpec;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2d.LayoutContext;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.core.engine.ps.internal.drawing2d.PaintSource;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.AutoShape;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.ButtonAppearance;
import com.belvovio.viewer.internal.core.engine.ps.internal.imaging.ContextFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.MetafileRecord;
import com.belvovio.viewer.internal.core.engine.ps.internal.threading.AsyncInvoker;
import com.belvovio.viewer.internal.core.engine.ps.internal.threading.AsyncTask;
import com.belvovio.viewer.internal.core.engine.ps.internal.util.ArrayConverter;
import com.belvovio.viewer.internal.core.engine.ps.internal.util.DisplayInfo;
import com.belvovio.viewer.internal.core.engine.ps.internal.util.ResolutionHints;
import com.belvovio.viewer.internal.core.engine.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.core.engine.ps.system.AsyncResult;
import com.belvovio.viewer.internal.core.engine.ps.system.TypedBase;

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
 * Subclasses implement every drawing, clipping, transform, text-measuring and metafile-enumeration
 * operation. The only concrete instance methods here are the three transform helpers, and they
 * work on whatever getGraphics2D returns.
 */
public abstract class Comparison implements Disposable {

    /**
     * Creates a graphics context for the image.
     *
     * @param image An image to wrap in graphics context.
     * @return a new graphics context.
     */
    public static Comparison wrap(ImageBase image) {
        // The type test is the only branch. A ButtonAppearance image gets WmfGraphics, and every
        // other ImageBase gets ImageGraphics. A null image fails the instanceof test and is passed
        // to the ImageGraphics constructor as is.
        if (image instanceof ButtonAppearance) {
            return new WmfGraphics((ButtonAppearance) image);
        }
        return new ImageGraphics(image);
    }

    /**
     * Creates a temporary graphics context for the image.
     *
     * @param image An image to wrap in graphics context.
     * @return a new graphics context.
     */
    public static Comparison wrapTemporary(ImageBase image) {
        // Differs from wrap only for ButtonAppearance images, which get TemporaryWmfGraphics
        // instead of WmfGraphics. All other images still get a plain ImageGraphics, so for them
        // the two factories return the same kind of context.
        if (image instanceof ButtonAppearance) {
            return new TemporaryWmfGraphics((ButtonAppearance) image);
        }
        return new ImageGraphics(image);
    }

    /**
     * Redeclared as abstract, so each subclass must supply its own body for the Disposable
     * contract.
     */
    @Override
    public abstract void dispose();

    /**
     * Takes an ArgbColor, the same type saveState returns, so a value obtained from saveState can
     * be passed back here.
     */
    public abstract void applyState(ArgbColor savedState);

    public abstract void drawArc(SharedResource tag, Rect2 rectangle, float startAngle, float sweepAngle);

    public abstract void drawArc(SharedResource tag, ColorValue color, float startAngle, float sweepAngle);

    public abstract void drawArc(SharedResource tag, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawArc(SharedResource tag, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawBezier(SharedResource tag, RenderState x1, RenderState y1, RenderState x2, RenderState y2);

    public abstract void drawBezier(SharedResource tag, LongHash x1, LongHash y1, LongHash x2, LongHash y2);

    public abstract void drawBezier(SharedResource tag, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    public abstract void drawBeziers(SharedResource tag, LongHash[] points);

    public abstract void drawBeziers(SharedResource tag, RenderState[] points);

    public abstract void drawClosedCurve(SharedResource tag, RenderState[] points);

    public abstract void drawClosedCurve(SharedResource tag, LongHash[] points);

    public abstract void drawClosedCurve(SharedResource tag, LongHash[] points, float tension, int fillMode);

    public abstract void drawClosedCurve(SharedResource tag, RenderState[] points, float tension, int fillMode);

    public abstract void drawCurve(SharedResource tag, LongHash[] points);

    public abstract void drawCurve(SharedResource tag, RenderState[] points);

    public abstract void drawCurve(SharedResource tag, RenderState[] points, float tension);

    public abstract void drawCurve(SharedResource tag, LongHash[] points, float tension);

    public abstract void drawCurve(SharedResource tag, RenderState[] points, int offset, int numberOfSegments);

    public abstract void drawCurve(SharedResource tag, LongHash[] points, int offset, int numberOfSegments, float tension);

    public abstract void drawCurve(SharedResource tag, RenderState[] points, int offset, int numberOfSegments, float tension);

    public abstract void drawEllipse(SharedResource tag, Rect2 rectangle);

    public abstract void drawEllipse(SharedResource tag, ColorValue color);

    public abstract void drawEllipse(SharedResource tag, int x, int y, int width, int height);

    public abstract void drawEllipse(SharedResource tag, float x, float y, float width, float height);

    public abstract void drawIcon(RangeOwner sourceRectangle, Rect2 destinationRectangle);

    public abstract void drawIcon(RangeOwner image, int x, int y);

    public abstract void drawIconUnstretched(RangeOwner sourceRectangle, Rect2 destinationRectangle);

    public abstract void drawImage(ImageBase image, LongHash x1);

    public abstract void drawImage(ImageBase image, RenderState x1);

    public abstract void drawImage(ImageBase image, LongHash[] points);

    public abstract void drawImage(ImageBase image, RenderState[] points);

    public abstract void drawImage(ImageBase image, Rect2 destinationRectangle);

    public abstract void drawImage(ImageBase image, ColorValue color);

    public abstract void drawImage(ImageBase image, int x, int y);

    public abstract void drawImage(ImageBase image, float x, float y);

    public abstract void drawImage(ImageBase image, Rect2 destinationRectangle, Rect2 sourceRectangle, int graphicsUnit);

    public abstract void drawImage(ImageBase image, ColorValue color1, ColorValue color2, int graphicsUnit);

    public abstract void drawImage(ImageBase image, LongHash[] points, Rect2 sourceRectangle, int graphicsUnit);

    public abstract void drawImage(ImageBase image, RenderState[] points, ColorValue color, int graphicsUnit);

    public abstract void drawImage(ImageBase image, LongHash[] points, Rect2 sourceRectangle, int graphicsUnit, ContextFactory attr);

    public abstract void drawImage(ImageBase image, RenderState[] points, ColorValue color, int graphicsUnit, ContextFactory attr);

    public abstract void drawImage(ImageBase image, int x, int y, int width, int height);

    public abstract void drawImage(ImageBase image, float x, float y, float width, float height);

    public abstract void drawImage(ImageBase image, int x, int y, Rect2 srcRect, int unit);

    public abstract void drawImage(ImageBase image, float x, float y, ColorValue srcRect, int unit);

    public abstract void drawImage(ImageBase image, Rect2 destRect, int x, int y, int width, int height, int unit);

    public abstract void drawImage(ImageBase image, Rect2 destRect, float x, float y, float width, float height, int unit);

    public abstract void drawImage(ImageBase image, Rect2 destRect, int x, int y, int width, int height, int unit, ContextFactory attr);

    public abstract void drawImage(ImageBase image, Rect2 destRect, float x, float y, float width, float height, int unit, ContextFactory attr);

    /**
     * The overloads taking a DeferredOperation accept a callback whose invoke, defined in the
     * nested class below, returns a boolean. When a subclass calls it is up to that subclass.
     */
    public abstract void drawImage(ImageBase image, LongHash[] points, Rect2 sourceRectangle, int units, ContextFactory attr, DeferredOperation callback);

    public abstract void drawImage(ImageBase image, RenderState[] points, ColorValue color, int units, ContextFactory attr, DeferredOperation callback);

    public abstract void drawImage(ImageBase image, LongHash[] points, Rect2 sourceRectangle, int units, ContextFactory attr, DeferredOperation callback, int callbackData);

    public abstract void drawImage(ImageBase image, RenderState[] points, ColorValue color, int units, ContextFactory attr, DeferredOperation callback, int callbackData);

    public abstract void drawImage(ImageBase image, Rect2 destRect, int x, int y, int width, int height, int unit, ContextFactory attr, DeferredOperation callback);

    public abstract void drawImage(ImageBase image, Rect2 destRect, float x, float y, float width, float height, int unit, ContextFactory attr, DeferredOperation callback);

    public abstract void drawImage(ImageBase image, Rect2 destRect, int x, int y, int width, int height, int unit, ContextFactory attr, DeferredOperation callback, PlatformInfo callbackData);

    public abstract void drawImage(ImageBase image, Rect2 destRect, float x, float y, float width, float height, int unit, ContextFactory attr, DeferredOperation callback, PlatformInfo callbackData);

    public abstract void drawImageUnscaled(ImageBase image, LongHash x1);

    public abstract void drawImageUnscaled(ImageBase image, Rect2 destinationRectangle);

    public abstract void drawImageUnscaled(ImageBase image, int x, int y);

    public abstract void drawImageUnscaled(ImageBase image, int x, int y, int width, int height);

    public abstract void drawImageUnscaledAndClipped(ImageBase image, Rect2 destinationRectangle);

    public abstract void drawLine(SharedResource tag, RenderState point1, RenderState point2);

    public abstract void drawLine(SharedResource tag, LongHash point1, LongHash point2);

    public abstract void drawLine(SharedResource tag, int x, int y, int width, int height);

    public abstract void drawLine(SharedResource tag, float x, float y, float width, float height);

    public abstract void drawLines(SharedResource tag, RenderState[] points);

    public abstract void drawLines(SharedResource tag, LongHash[] points);

    public abstract void drawPath(SharedResource tag, BlendSpec path);

    public abstract void drawPie(SharedResource tag, Rect2 rectangle, float startAngle, float sweepAngle);

    public abstract void drawPie(SharedResource tag, ColorValue color, float startAngle, float sweepAngle);

    public abstract void drawPie(SharedResource tag, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawPie(SharedResource tag, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawPolygon(SharedResource tag, LongHash[] points);

    public abstract void drawPolygon(SharedResource tag, RenderState[] points);

    public abstract void drawRectangle(SharedResource tag, ColorValue color);

    public abstract void drawRectangle(SharedResource tag, Rect2 rectangle);

    public abstract void drawRectangle(SharedResource tag, float x, float y, float width, float height);

    public abstract void drawRectangle(SharedResource tag, int x, int y, int width, int height);

    public abstract void drawRectangles(SharedResource tag, ColorValue[] regions);

    public abstract void drawRectangles(SharedResource tag, Rect2[] regions);

    public abstract void drawString(String s, FontInstance data, TransformablePaint font, ColorValue mode);

    public abstract void drawString(String s, FontInstance data, TransformablePaint font, RenderState mode);

    public abstract void drawString(String s, FontInstance data, TransformablePaint font, RenderState mode, PathData dataList);

    public abstract void drawString(String s, FontInstance data, TransformablePaint font, ColorValue mode, PathData dataList);

    public abstract void drawString(String s, FontInstance data, TransformablePaint font, float mode, float x);

    public abstract void drawString(String s, FontInstance data, TransformablePaint font, float mode, float x, PathData dataList);

    public abstract void endContainer(PaintSource format);

    public abstract PaintSource beginContainer();

    public abstract PaintSource beginContainer(Rect2 format, Rect2 x, int y);

    public abstract PaintSource beginContainer(ColorValue argbColor, ColorValue format, int x);

    public abstract LayoutContext getLayoutContext();

    public abstract void setLayoutContext(LayoutContext points);

    public abstract void addMetafileComment(byte[] state);

    public abstract void excludeClip(Rect2 rect);

    public abstract void excludeClip(RectLayout rect);

    public abstract void fillClosedCurve(TransformablePaint point1, RenderState[] point2);

    public abstract void fillClosedCurve(TransformablePaint point1, LongHash[] point2);

    public abstract void fillClosedCurve(TransformablePaint point1, RenderState[] point2, int point3);

    public abstract void fillClosedCurve(TransformablePaint point1, LongHash[] point2, int point3);

    public abstract void fillClosedCurve(TransformablePaint point1, RenderState[] point2, int point3, float point4);

    public abstract void fillClosedCurve(TransformablePaint point1, LongHash[] point2, int point3, float point4);

    public abstract void fillEllipse(TransformablePaint point1, Rect2 rectangle);

    public abstract void fillEllipse(TransformablePaint point1, ColorValue color);

    public abstract void fillEllipse(TransformablePaint point1, float x, float y, float width, float height);

    public abstract void fillEllipse(TransformablePaint point1, int x, int y, int width, int height);

    public abstract void fillPath(TransformablePaint point1, BlendSpec path);

    public abstract void fillPie(TransformablePaint point1, Rect2 rectangle, float startAngle, float sweepAngle);

    public abstract void fillPie(TransformablePaint point1, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillPie(TransformablePaint point1, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillPolygon(TransformablePaint point1, RenderState[] point2);

    public abstract void fillPolygon(TransformablePaint point1, LongHash[] point2);

    public abstract void fillPolygon(TransformablePaint point1, LongHash[] point2, int point3);

    public abstract void fillPolygon(TransformablePaint point1, RenderState[] point2, int point3);

    public abstract void fillRectangle(TransformablePaint point1, ColorValue color);

    public abstract void fillRectangle(TransformablePaint point1, Rect2 rectangle);

    public abstract void fillRectangle(TransformablePaint point1, int x, int y, int width, int height);

    public abstract void fillRectangle(TransformablePaint point1, float x, float y, float width, float height);

    public abstract void fillRectangles(TransformablePaint point1, Rect2[] point2);

    public abstract void fillRectangles(TransformablePaint point1, ColorValue[] point2);

    public abstract void fillRegion(TransformablePaint point1, RectLayout point2);

    public abstract void flush();

    public abstract void flush(int depth);

    public abstract ArgbColor saveState(ArgbColor savedState);

    public abstract void intersectClip(RectLayout path);

    public abstract void intersectClip(ColorValue brushColor);

    public abstract void intersectClip(Rect2 rect);

    public abstract boolean isVisible(LongHash point);

    public abstract boolean isVisible(ColorValue color);

    public abstract boolean isVisible(RenderState point);

    public abstract boolean isVisible(Rect2 rectangle);

    public abstract boolean isVisible(float x, float y);

    public abstract boolean isVisible(int x, int y);

    public abstract boolean isVisible(float x, float y, float width, float height);

    public abstract boolean isVisible(int x, int y, int width, int height);

    public abstract RectLayout[] measureCharacterRanges(String s, FontInstance font, ColorValue firstCaretPos, PathData lastCaretPos);

    public abstract TextExtent measureString(String text, FontInstance font);

    public abstract TextExtent measureString(String text, FontInstance font, TextExtent size);

    public abstract TextExtent measureString(String text, FontInstance font, int width);

    public abstract TextExtent measureString(String text, FontInstance font, TextExtent size, PathData textPathData);

    public abstract TextExtent measureString(String text, FontInstance font, int width, PathData textPathData);

    public abstract TextExtent measureString(String text, FontInstance font, RenderState renderState, PathData textPathData);

    public abstract TextExtent measureString(String text, FontInstance font, TextExtent size, PathData textPathData, int[] fittedCharactersCount, int[] linesFilled);

    public abstract void multiplyTransform(Matrix matrix);

    public abstract void multiplyTransform(Matrix matrix, int order);

    public abstract void resetClip();

    public abstract void resetTransform();

    public abstract void rotateTransform(float markX);

    public abstract void rotateTransform(float markX, int order);

    public abstract void scaleTransform(float x, float y);

    public abstract void scaleTransform(float x, float y, int order);

    public abstract void setClip(ColorValue sourceColor);

    public abstract void setClip(BlendSpec path);

    public abstract void setClip(Rect2 rect);

    public abstract void setClip(Comparison graphics);

    public abstract void setClip(RectLayout path);

    public abstract void setClip(Comparison graphics, int combineMode);

    public abstract void setClip(Rect2 rect, int combineMode);

    public abstract void setClip(ColorValue color, int combineMode);

    public abstract void setClip(RectLayout path, int combineMode);

    public abstract void setClip(BlendSpec graphicsPath, int combineMode);

    public abstract void transformPoints(int x, int y, RenderState[] points);

    public abstract void transformPoints(int x, int y, LongHash[] points);

    public abstract void translateClip(int x, int y);

    public abstract void translateClip(float x, float y);

    public abstract void translateTransform(float x, float y);

    public abstract void translateTransform(float x, float y, int combineMode);

    public abstract RectLayout getClipPath();

    public abstract ColorValue getStrokeStyle();

    public abstract int getFillRule();

    public abstract void setHintState(int fillMode);

    public abstract int getLineCap();

    public abstract void setTextAntialiasing(int lineCap);

    public abstract float getLineWidth();

    public abstract float getMiterWidth();

    public abstract int getLineJoin();

    public abstract void setInterpolationMode(int lineJoin);

    public abstract boolean isAntialiased();

    /**
     * Declares the checked NoninvertibleTransformException, so every caller must catch or
     * propagate it even though the method also returns a boolean.
     */
    public abstract boolean isInvertible() throws NoninvertibleTransformException;

    public abstract float getMiterLimit();

    public abstract void setMiterLimit(float miterLimit);

    public abstract int getInterpolation();

    public abstract void setInterpolation(int interpolationMode);

    public abstract int getRenderQuality();

    public abstract void setRenderQuality(int renderMode);

    public abstract LongHash getComposite();

    public abstract void setComposite(LongHash compositingMode);

    public abstract int getTextAntialias();

    public abstract void setRenderMode(int textRenderingHint);

    public abstract int getFractionalMetrics();

    public abstract void setFractionalMetrics(int textContrast);

    public abstract int getAlphaInterpolation();

    public abstract void setTextHintMode(int alphaInterpolationMode);

    public abstract Matrix getCurrentTransform();

    public abstract void setCurrentTransform(Matrix transform);

    public abstract ColorValue getVisibleClipBounds();

    /**
     * Each enumerateMetafile overload takes a DeferredOperationWithClip. Its invoke receives the
     * metafile, a MetafileRecord, a Comparison and an AutoShape.
     */
    public abstract void enumerateMetafile(ButtonAppearance metaFile, RenderState[] parameters, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, LongHash[] parameters, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, LongHash parameter, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, RenderState parameter, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, Rect2 destinationRect, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, ColorValue destinationPoint, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, LongHash parameter, Rect2 destinationRect, int unit, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, RenderState parameter, ColorValue destinationPoint, int unit, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, LongHash[] parameters, Rect2 destinationRect, int unit, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, RenderState[] parameters, ColorValue destinationPoint, int unit, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, Rect2 destinationRect, Rect2 sourceRect, int unit, DeferredOperationWithClip operation);

    public abstract void enumerateMetafile(ButtonAppearance metaFile, ColorValue destinationPoint, ColorValue sourcePoint, int unit, DeferredOperationWithClip operation);

    /**
     * Reads the transform straight from the AWT graphics rather than through getCurrentTransform,
     * and converts it with Matrix.fromAffineTransform. The result reflects whatever Graphics2D
     * getGraphics2D returns at call time, and a null from getGraphics2D raises
     * NullPointerException.
     */
    public Matrix getGraphicsTransform() {
        return Matrix.fromAffineTransform(getGraphics2D().getTransform());
    }

    /**
     * Replaces the AWT transform with the converted matrix rather than concatenating it. A null
     * transform throws NullPointerException before setTransform runs.
     */
    public void setGraphicsTransform(Matrix transform) {
        getGraphics2D().setTransform(transform.toAffineTransform());
    }

    /**
     * Graphics2D.transform composes xform with the current transform so that xform acts on user
     * coordinates first. For example, with a current scale of 2, concatenating a translation of 10
     * moves shapes by 20 device pixels.
     */
    public void concatenateTransform(AffineTransform xform) {
        getGraphics2D().transform(xform);
    }

    /**
     * getGraphicsTransform, setGraphicsTransform and concatenateTransform dereference this result
     * without checking it, so they need a non-null value here.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void drawImage(ImageBase image, Matrix imageTransform);

    public abstract Shape getClipShape();

    public abstract void strokePath(SharedResource tag, BlendSpec path);

    /**
     * A null context yields null instead of an exception; otherwise the call defers to the
     * subclass's getGraphics2D.
     */
    public static Graphics2D unwrapGraphics2D(Comparison a) {
        if (a == null) {
            return null;
        }
        return a.getGraphics2D();
    }

    /**
     * Creates an image graphics context that takes over the transform, clip, hints and composite
     * of the given AWT graphics.
     */
    public static Comparison wrapGraphics2D(Graphics2D a) {
        // A null source returns null before any device or hint lookup.
        if (a == null) {
            return null;
        }

        // The hint map is read once and consulted for every mapping below. Each key is tested with
        // containsKey before its value is compared, and a value matching none of the listed
        // constants leaves that setting as ImageGraphics created it.
        RenderingHints hints = a.getRenderingHints();

        // The bitmap takes the size of the whole device configuration, not of the current clip. A
        // device 1920 by 1080 yields a 1920 by 1080 compatible image however small the clip is.
        Rectangle clientRectangle = a.getDeviceConfiguration().getBounds();
        int width = clientRectangle.width;
        int height = clientRectangle.height;

        BufferedImage bufferedImage = a.getDeviceConfiguration().createCompatibleImage(width, height);
        Bitmap2 bitmap = Bitmap2.fromBufferedImage(bufferedImage);

        // Resolution comes from the ResolutionHints keys when present and falls back to
        // DisplayInfo separately for each axis. A map holding only RESOLUTION_X of 300 gives 300
        // horizontally and the display value vertically. The cast needs the hint values to be
        // Number instances; anything else throws ClassCastException.
        Number resolutionX = (Number) hints.get(ResolutionHints.RESOLUTION_X);
        float dpiX = resolutionX != null ? resolutionX.floatValue() : DisplayInfo.getDpiX();

        Number resolutionY = (Number) hints.get(ResolutionHints.RESOLUTION_Y);
        float dpiY = resolutionY != null ? resolutionY.floatValue() : DisplayInfo.getDpiY();

        // Set before wrap, so the context is built over a bitmap that already carries the chosen
        // resolution.
        bitmap.setResolution(dpiX, dpiY);

        // The cast holds because wrap returns ImageGraphics for every image that is not a
        // ButtonAppearance. It would throw ClassCastException if Bitmap2 were one.
        ImageGraphics g = (ImageGraphics) Comparison.wrap(bitmap);

        AffineTransform transform = a.getTransform();
        Shape clip = a.getClip();

        // A null clip means the source is unclipped, so no clip is set and the new context keeps
        // its own. A non-null shape goes through BlendSpec.fromShape and is wrapped in a
        // RectLayout for setClip.
        if (clip != null) {
            g.setClip(new RectLayout(BlendSpec.fromShape(clip)));
        }

        // Graphics2D.getTransform is specified to return a copy, so the Matrix built here does not
        // follow later changes to the source graphics.
        if (transform != null) {
            g.setCurrentTransform(Matrix.fromAffineTransform(transform));
        }

        // Text hinting is mapped only when text antialiasing and fractional metrics are both
        // present and both ON. Any other combination, such as antialiasing ON with fractional
        // metrics OFF, leaves setTextHintMode uncalled.
        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING) && hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS)) {
            if (hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON) && hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON)) {
                g.setTextHintMode(4);
            }
        }

        // Each known interpolation constant maps to one code for setInterpolationMode: bilinear to
        // 3, bicubic to 7 and nearest neighbour to 5. The tests are separate ifs, but the
        // constants differ, so at most one matches.
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);

            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
                g.setInterpolationMode(3);
            }
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC)) {
                g.setInterpolationMode(7);
            }
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
                g.setInterpolationMode(5);
            }
        }

        // Quality maps to 2 and speed to 1 in setRenderMode. The default rendering value matches
        // neither and leaves the mode unset.
        if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object value = hints.get(RenderingHints.KEY_RENDERING);

            if (value.equals(RenderingHints.VALUE_RENDER_QUALITY)) {
                g.setRenderMode(2);
            }
            if (value.equals(RenderingHints.VALUE_RENDER_SPEED)) {
                g.setRenderMode(1);
            }
        }
        // Runs after the rendering mapping, so when antialiasing is ON its code 4 replaces the 1
        // or 2 set above. For example, QUALITY together with ANTIALIAS_ON ends with 4.
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING) && hints.get(RenderingHints.KEY_ANTIALIASING).equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
            g.setRenderMode(4);
        }

        // The alpha interpolation hint is passed through setTextAntialiasing. Quality gives 2,
        // speed gives 1, and the default value gives no call.
        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);

            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY)) {
                g.setTextAntialiasing(2);
            }
            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED)) {
                g.setTextAntialiasing(1);
            }
        }

        // AlphaComposite.equals compares both the rule and the extra alpha, so only the fully
        // opaque Src and SrcOver instances match. SrcOver with an alpha of 0.5, or any composite
        // that is not an AlphaComposite, leaves setHintState uncalled.
        if (a.getComposite() != null) {
            if (a.getComposite().equals(AlphaComposite.Src)) {
                g.setHintState(1);
            }
            if (a.getComposite().equals(AlphaComposite.SrcOver)) {
                g.setHintState(0);
            }
        }
        // The source graphics is attached only after every setting above has gone through the
        // wrapper's setters. The returned context holds a reference to the caller's Graphics2D, so
        // both share that one object.
        g.graphics = a;
        return g;
    }

    /**
     * A 1 by 1 bitmap backs the ImageGraphics, and the given graphics is attached directly. Unlike
     * wrapGraphics2D, this copies no clip, transform, hints or composite and has no null check, so
     * a null argument is stored as is.
     */
    public static Comparison createBufferedContext(Graphics2D graphics2D) {
        Bitmap2 bitmap = new Bitmap2(1, 1);
        ImageGraphics graphics = new ImageGraphics(bitmap);
        graphics.graphics = graphics2D;
        return graphics;
    }

    // Snaps the end point of each segment to the centre of a pixel.
    protected static final class PixelAlignedPathIterator implements PathIterator {

        /**
         * next, isDone and getWindingRule pass straight through to this iterator, so only
         * currentSegment changes the geometry.
         */
        PathIterator iter;
        private static final float HALF_OFFSET = 0.5f;
        private static final float ZERO_OFFSET = 0f;

        /**
         * These hold the shifts applied to the previous segment's end point and to the current
         * subpath's start point. All begin at 0, so a quad or cubic segment read before any move
         * uses no previous shift.
         */
        private float prevDx = 0;
        private float prevDy = 0;
        private float startDx = 0;
        private float startDy = 0;

        public PixelAlignedPathIterator(PathIterator iter) {
            this.iter = iter;
        }

        /**
         * Returns the offset of a segment's end point within the coordinate array: 0 for move and
         * line, 2 for quad, 4 for cubic and -1 for close. Any other type also returns -1 because
         * the variable starts there, so currentSegment treats it like a close.
         */
        public static int toAwtSegmentType(int segmentType) {
            int coordsIndexOfAwt = -1;
            switch (segmentType) {
                case SEG_MOVETO:
                case SEG_LINETO:
                    coordsIndexOfAwt = 0;
                    break;
                case SEG_QUADTO:
                    coordsIndexOfAwt = 2;
                    break;
                case SEG_CUBICTO:
                    coordsIndexOfAwt = 4;
                    break;
                case SEG_CLOSE:
                    //no coords
                    coordsIndexOfAwt = -1;
                    break;
            }
            return coordsIndexOfAwt;
        }

        @Override
        public void next() {
            iter.next();
        }

        @Override
        public boolean isDone() {
            return iter.isDone();
        }

        @Override
        public int getWindingRule() {
            return iter.getWindingRule();
        }

        /**
         * Works through the double overload with a temporary array of the same length, then passes
         * the adjusted values with coords to ArrayConverter.copy. Because it delegates, one call
         * here advances the shift state exactly as one double call does.
         */
        @Override
        public int currentSegment(float[] coords) {
            double[] coordsD = new double[coords.length];
            int segmentType = currentSegment(coordsD);
            ArrayConverter.copy(coordsD, coords);
            return segmentType;
        }

        @Override
        public int currentSegment(double[] coords) {
            // The wrapped iterator fills coords first, and the end point is then overwritten in
            // place, so the caller's array receives the aligned values.
            int segmentType = iter.currentSegment(coords);
            int coordsIndexOfAwt = toAwtSegmentType(segmentType);
            // Close segments carry no coordinates and take the else branch.
            if (coordsIndexOfAwt >= 0) {
                float origX = (float) coords[coordsIndexOfAwt];
                float origY = (float) coords[coordsIndexOfAwt + 1];
                // Adding ZERO_OFFSET leaves the value unchanged, so this floors the raw coordinate
                // and adds half a pixel. For example, 4.9 becomes 4.5 and -1.7 becomes -1.5,
                // giving dx of -0.4 and 0.2.
                float currentX = (float) Math.floor(origX + ZERO_OFFSET) + HALF_OFFSET;
                float currentY = (float) Math.floor(origY + ZERO_OFFSET) + HALF_OFFSET;
                coords[coordsIndexOfAwt] = currentX;
                coords[coordsIndexOfAwt + 1] = currentY;
                // dx and dy measure the move from the original end point to the half-pixel
                // position written back. For 3.2 to 3.5, dx is 0.3. Because
                // frac(x) lies in [0, 1), both shifts always lie in (-0.5, 0.5].
                float dx = currentX - origX;
                float dy = currentY - origY;
                // Control points are shifted by the shifts of the end points next to them.
                switch (segmentType) {
                    case SEG_MOVETO:
                        // A move starts a subpath, so its shift is kept for the close that returns
                        // to this point.
                        startDx = dx;
                        startDy = dy;
                        break;
                    case SEG_QUADTO:
                        // A quad's single control point moves by the average of the previous and
                        // current end shifts. With prevDx 0.3 and dx -0.4, it moves by -0.05.
                        coords[0] += (dx + prevDx) / 2f;
                        coords[1] += (dy + prevDy) / 2f;
                        break;
                    case SEG_CUBICTO:
                        // A cubic's first control point moves with the previous end point and its
                        // second with the new end point, so each control point keeps its offset
                        // from the end point beside it.
                        coords[0] += prevDx;
                        coords[1] += prevDy;
                        coords[2] += dx;
                        coords[3] += dy;
                        break;
                    // Line segments need no control adjustment, but their shift is still recorded
                    // below.
                    default:
                        break;
                }
                // Because the shift is recorded here, segments must be read in order and only once
                // each. A second currentSegment call on the same quad or cubic would use this
                // segment's own shift as the previous one.
                prevDx = dx;
                prevDy = dy;
            } else {
                // A close returns to the subpath start, so the next segment's previous shift is
                // the start's shift rather than the last end point's.
                prevDx = startDx;
                prevDy = startDy;
            }
            return segmentType;
        }
    }

    /**
     * Every request for an outline throws NotImplementedException, so this stroke works only where
     * createStrokedShape is never called.
     */
    protected static final class StubStroke implements Stroke {
        @Override
        public Shape createStrokedShape(Shape p) {
            throw new NotImplementedException("DummyStroke");
        }
    }

    /**
     * A boolean callback that can be run directly through invoke, or asynchronously through
     * beginInvoke followed by endInvoke.
     */
    public static abstract class DeferredOperation extends TypedBase {
        public abstract boolean invoke(PlatformInfo attr);

        /**
         * Wraps invoke in an AsyncTask handed to AsyncInvoker.beginInvoke, and attr is final so
         * the anonymous task can capture it. The task's execute stores invoke's result with
         * pushResult on this operation, not on the returned AsyncResult.
         */
        public final AsyncResult beginInvoke(final PlatformInfo attr, AsyncCallback callback, Object userData) {
            return AsyncInvoker.beginInvoke(new AsyncTask(this, callback, userData) {
                @Override
                public void execute() {
                    DeferredOperation.this.pushResult(DeferredOperation.this.invoke(attr));
                }
            });
        }

        /**
         * Waits through AsyncInvoker.endInvoke, then reads the value back with peekResult and
         * unboxes it. If no Boolean is there, the cast throws ClassCastException or the unboxing
         * throws NullPointerException. The value is read from this object, so endInvoke must be
         * called on the instance that started the call.
         */
        public final boolean endInvoke(AsyncResult iAsyncResult) {
            AsyncInvoker.endInvoke(this, iAsyncResult);
            return (Boolean) peekResult();
        }
    }

    /**
     * Callback passed to the metafile enumeration methods.
     */
    public static abstract class DeferredOperationWithClip extends TypedBase {
        /**
         * Called with the metafile, a MetafileRecord, a Comparison and an AutoShape. On the
         * asynchronous path, the boolean it returns is the value endInvoke yields.
         */
        public abstract boolean invoke(ButtonAppearance metaFile, MetafileRecord destinationRect, Comparison clippingGraphics, AutoShape autoShape);

        /**
         * Follows DeferredOperation.beginInvoke: all four arguments are final so the task can
         * capture them, and execute passes invoke's result to pushResult on this instance.
         */
        public final AsyncResult beginInvoke(final ButtonAppearance metaFile, final MetafileRecord destinationRect,
                                             final Comparison clippingGraphics, final AutoShape autoShape,
                                             AsyncCallback callback, Object userData) {
            return AsyncInvoker.beginInvoke(new AsyncTask(this, callback, userData) {
                @Override
                public void execute() {
                    DeferredOperationWithClip.this.pushResult(
                            DeferredOperationWithClip.this.invoke(metaFile, destinationRect, clippingGraphics, autoShape));
                }
            });
        }

        /**
         * As in DeferredOperation.endInvoke, the result comes from this instance's peekResult
         * after AsyncInvoker.endInvoke returns. A missing or non-Boolean value throws on the cast
         * or the unboxing.
         */
        public final boolean endInvoke(AsyncResult iAsyncResult) {
            AsyncInvoker.endInvoke(this, iAsyncResult);
            return (Boolean) peekResult();
        }
    }
}
