/*
 * Defines the abstract drawing surface used by the renderer, and a factory that chooses the
 * concrete subclass by image type. Metafile2 images get WmfGraphics and every other image gets
 * ImageGraphics. Nearly all drawing, text, state and transform operations are abstract, but the
 * few concrete helpers go straight to the Graphics2D returned by getGraphics2D. That makes
 * getGraphics2D the one point where subclass state and these helpers meet. The static wrap and
 * unwrap helpers convert between this type and a plain Graphics2D. The nested Painter type is a
 * Delegate that decides whether it accepts a metafile record.
 */
package com.belvovio.viewer.internal.core.api.rendering.graphics.geometry6;

import com.belvovio.viewer.internal.core.api.rendering.delegates.Delegate;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.image.ClipContext;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.image.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.core.api.rendering.graphics.reflection2.Disposable;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Base graphics abstraction backed by {@link Graphics2D}. Concrete subclasses complete the drawing
 * surface: {@link ImageGraphics} for raster buffers, and {@link WmfGraphics} for metafile output.
 */
public abstract class Graphics implements Disposable {

    // ── Factory ─────────────────────────────────────────────────────────────────────────────────

    public static Graphics create(BaseImage image) {
        // The Metafile2 test has to run first, because any image that fails it falls through to
        // raster graphics; instanceof is false for null, so a null image reaches the ImageGraphics
        // constructor.
        if (image instanceof Metafile2) {
            // The cast only succeeds because the instanceof check just above has already matched.
            return new WmfGraphics((Metafile2) image);
        }
        return new ImageGraphics(image);
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────────────────────────

    @Override
    public abstract void dispose();

    // ── Fill operations ─────────────────────────────────────────────────────────────────────────

    public abstract void fillRegion(ArgbColor color);

    /**
     * Integer coordinates; fillPointF and fillPoint are the float-based fills on the same image
     * argument.
     */
    public abstract void fillRectangle(BaseImage image, int x, int y, int width, int height);

    public abstract void fillPointF(BaseImage image, float x, float y);

    // ── Stroke operations ────────────────────────────────────────────────────────────────────────

    public abstract void drawArc(Pen pen, FloatRectangle rect, float startAngle, float sweepAngle);

    public abstract void drawLine(Pen pen, FloatPoint from, FloatPoint to);

    public abstract void drawBezier(Pen pen, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4);

    /**
     * Six bare floats rather than points, matching the shape of drawTextCurve below.
     */
    public abstract void drawCurve(Pen pen, float a, float b, float c, float d, float e, float f);

    /**
     * The bevel and capStyle arguments go to the subclass as given; no range is enforced at this
     * level.
     */
    public abstract void drawPolylineWithWidth(Pen pen, FloatPoint[] points, float bevel, int capStyle);

    public abstract void drawArcPoints(Pen pen, FloatPoint[] points, int from, int to, float bevel);

    public abstract void drawPie(Pen pen, FloatRectangle rect, float startAngle, float sweepAngle);

    // ── Text operations ──────────────────────────────────────────────────────────────────────────

    public abstract void strokeTextRectangleF(TransformedPaint paint, float x, float y, float width, float height);

    /**
     * Integer twin of strokeTextRectangleF above; both take the same TransformedPaint as the paint
     * source.
     */
    public abstract void strokeTextRectangle(TransformedPaint paint, int x, int y, int width, int height);

    public abstract void drawTextPolylineWidth(TransformedPaint paint, FloatPoint[] points, int pageIndex);

    public abstract void drawTextPolyline(TransformedPaint paint, FloatPoint[] points);

    public abstract void drawTextClosedCurve(TransformedPaint paint, FloatPoint[] points, int mode, float tension);

    public abstract void drawTextCurve(TransformedPaint paint, float a, float b, float c, float d, float e, float f);

    public abstract void drawStroke(Pen pen, VectorPath path);

    public abstract void drawTextStroke(TransformedPaint paint, VectorPath path);

    public abstract void drawTextOutline(TransformedPaint paint, IntRectangle rect);

    // ── Paint operations ─────────────────────────────────────────────────────────────────────────

    public abstract void drawPoint(Pen pen, FloatRectangle rect);

    public abstract void drawTextPoint(TransformedPaint paint, FloatRectangle rect);

    public abstract void strokeTextPoint(TransformedPaint paint, FloatRectangle rect);

    // ── Shape operations ─────────────────────────────────────────────────────────────────────────

    public abstract void fillShape(BaseImage image, IntRectangle rect);

    public abstract void strokeShape(BaseImage image, IntRectangle rect);

    public abstract void clipShape(BaseImage image, IntRectangle rect);

    public abstract void drawTextShape(TransformedPaint paint, IntRectangle rect, float xOffset, float yOffset);

    public abstract void drawTextLines(TransformedPaint paint, FloatRectangle[] lines);

    public abstract void drawLines(Pen pen, FloatRectangle[] lines);

    public abstract void drawShape(Pen pen, IntRectangle rect);

    public abstract void drawTextImage(TransformedPaint paint, DefaultGraphics image);

    // ── Region operations ────────────────────────────────────────────────────────────────────────

    public abstract void fillPathsWithPaint(BaseImage image, IntPoint[] paths, IntRectangle region, int pathFlags, ImageSettings settings);

    public abstract void fillShapeWithPaint(BaseImage image, IntRectangle rect, int xOffset, int yOffset, int width, int height, int flags, ImageSettings settings);

    public abstract void fillPolygonWithPaint(BaseImage image, FloatPoint[] polygon, FloatRectangle polyBounds, int vertexIndex, ImageSettings settings);

    public abstract void fillLine(BaseImage image, FloatRectangle from, FloatRectangle to, int gradientStyle);

    public abstract void fillPolygon(BaseImage image, FloatPoint[] polygon, FloatRectangle polyBounds, int vertexIndex);

    public abstract void fillShapePair(BaseImage image, IntRectangle rect1, IntRectangle rect2, int index);

    public abstract void fillPixel(BaseImage image, int x, int y);

    public abstract void clearPixel(BaseImage image, int x, int y);

    public abstract void drawPolyline(Pen pen, FloatPoint[] points);

    public abstract void drawPolygon(Pen pen, FloatPoint[] points, float bevel);

    public abstract void drawPaths(Pen pen, IntPoint[] paths);

    /**
     * Integer form of the rectangle stroke; strokeRectangleF takes the same four values as floats.
     */
    public abstract void strokeRectangle(Pen pen, int x, int y, int width, int height);

    public abstract void strokeRectangleF(Pen pen, float x, float y, float width, float height);

    public abstract void fillPath(BaseImage image, IntPoint point);

    public abstract void fillPoint(BaseImage image, FloatPoint point);

    // ── Outline operations ───────────────────────────────────────────────────────────────────────

    public abstract void strokePolyline(Pen pen, FloatPoint[] points);

    public abstract void strokeEllipseF(Pen pen, float x, float y, float width, float height);

    /**
     * Integer form of strokeEllipseF; subclasses must implement both overloads.
     */
    public abstract void strokeEllipse(Pen pen, int x, int y, int width, int height);

    public abstract void strokePolygon(Pen pen, FloatPoint[] points);

    // ── Text ─────────────────────────────────────────────────────────────────────────────────────

    public abstract void drawStringAt(String text, TextFont font, TransformedPaint paint, FloatRectangle origin);

    public abstract void drawStringPoint(String text, TextFont font, TransformedPaint paint, FloatPoint origin);

    // ── Paint utilities ───────────────────────────────────────────────────────────────────────────

    public abstract void setColor(GraphicsStateHolder color);

    public abstract GraphicsStateHolder getColor();

    public abstract GraphicsStateHolder createGradient(FloatRectangle rect1, FloatRectangle rect2, int angle);

    // ── Pen / state stack utilities ───────────────────────────────────────────────────────────────

    public abstract GraphicsState getStroke();

    public abstract void setStroke(GraphicsState state);

    /**
     * Takes and returns nothing, so whatever it saves is held inside the subclass instance and
     * popState has to find it there.
     */
    public abstract void pushState();

    public abstract void popState();

    // ── Text drawing with explicit position ──────────────────────────────────────────────────────

    public abstract void drawStringPointStyled(String text, TextFont font, TransformedPaint paint, FloatPoint origin, StringFormat2 fmt);

    public abstract void drawStringStyled(String text, TextFont font, TransformedPaint paint, FloatRectangle origin, StringFormat2 fmt);

    // ── Text measurement ─────────────────────────────────────────────────────────────────────────

    public abstract DefaultGraphics[] measureText(String text, TextFont font, FloatRectangle origin, StringFormat2 fmt);

    // ── Font metrics ─────────────────────────────────────────────────────────────────────────────

    public abstract FloatDimension getFontMetrics2(String text, TextFont font);

    public abstract FloatDimension getFontFor(String text, TextFont font, FloatDimension origin, StringFormat2 fmt);

    // ── Transform utilities ──────────────────────────────────────────────────────────────────────

    public abstract void setTransform5(AffineMatrix matrix);

    public abstract void setTransformMode(AffineMatrix matrix, int flags);

    public abstract void setAlpha(float alpha, int mode);

    public abstract void translate(float dx, float dy);

    public abstract void scaleWithMode(float sx, float sy, int mode);

    public abstract void setImage(DefaultGraphics image);

    public abstract void setPointMode(FloatRectangle point, int mode);

    public abstract void setImageMode(DefaultGraphics image, int mode);

    public abstract void setStrokeMode(VectorPath path, int mode);

    public abstract void shear(float sx, float sy);

    public abstract void rotateWithMode(float angle, float centerX, int mode);

    public abstract DefaultGraphics getImage();

    public abstract int getFillMode();

    public abstract void setFillMode(int mode);

    public abstract int getFontStyle();

    public abstract void setFontStyle(int style);

    public abstract float getLineWidth();

    public abstract float getMiterLimit();

    public abstract int getCapStyle();

    public abstract void setCapStyle(int cap);

    public abstract float getOpacity();

    public abstract void setOpacity(float opacity);

    public abstract int getJoinStyle();

    public abstract void setJoinStyle(int join);

    public abstract int getRenderHints();

    public abstract void setRenderHints(int hints);

    /**
     * The clip is read and written here as an IntPoint, while getClipShape further down exposes it
     * as an AWT Shape.
     */
    public abstract IntPoint getClipPath();

    public abstract void setClipPath(IntPoint bounds);

    public abstract int getCompositeMode();

    public abstract void setCompositeMode(int mode);

    public abstract int getAntialiasMode();

    public abstract void setAntialiasMode(int mode);

    public abstract int getTextMode();

    public abstract void setTextMode(int mode);

    /**
     * Returns the abstract subclass view of the transform, separate from getCurrentTransform,
     * which reads the Graphics2D directly.
     */
    public abstract AffineMatrix getTransform4();

    // ── Transform and image drawing ──────────────────────────────────────────────────────────────

    public abstract void applyTransform(AffineMatrix matrix);

    /**
     * getCurrentTransform, restoreTransform, concatenateTransform and unwrapGraphics all call this
     * on every use, so it must return the Graphics2D that drawing really goes to; a null return
     * makes the three transform helpers throw NullPointerException.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void drawWithTransform(BaseImage image, AffineMatrix matrix);

    public AffineMatrix getCurrentTransform() {
        // Graphics2D.getTransform returns a copy of the current transform, so the wrapped matrix
        // is a snapshot, and later translate or scale calls on the graphics do not change it.
        return AffineMatrix.wrap(getGraphics2D().getTransform());
    }

    public void restoreTransform(AffineMatrix matrix) {
        // setTransform replaces the whole current transform instead of combining with it, so a
        // matrix saved earlier by getCurrentTransform undoes every change made since; a null
        // matrix throws NullPointerException before the graphics is touched.
        getGraphics2D().setTransform(matrix.getTransform());
    }

    public void concatenateTransform(AffineTransform xf) {
        // Graphics2D.transform concatenates xf after the current transform, so xf acts on user
        // coordinates first; with a current translate of (10, 0) and xf scaling by 2, the point
        // (1, 0) becomes (2, 0) and then (12, 0) on the device.
        getGraphics2D().transform(xf);
    }

    /**
     * Returned as a java.awt.Shape so callers can pass it straight to Java2D clip or intersection
     * calls.
     */
    public abstract Shape getClipShape();

    public static Graphics2D unwrapGraphics(Graphics g) {
        // A null Graphics gives back null instead of throwing, so callers can unwrap an optional
        // surface without checking it first.
        if (g == null) {
            return null;
        }
        // Delegates to the subclass, so the result is whatever Graphics2D that subclass currently
        // holds.
        return g.getGraphics2D();
    }

    // Wraps an existing Graphics2D in image graphics over a 1x1 placeholder raster.
    public static Graphics wrapGraphics(Graphics2D g2d) {
        // A raster is needed only because the ImageGraphics constructor takes an image; at 1x1 it
        // costs almost nothing.
        RasterBitmap dummy = new RasterBitmap(1, 1);
        ImageGraphics wrapper = new ImageGraphics(dummy);
        // Assigned after construction so it replaces any Graphics2D the constructor set up from
        // the raster, and from here on getGraphics2D-based helpers act on the caller's Graphics2D;
        // the field is written directly, so it must be visible from this package.
        wrapper.g2d = g2d;
        // Returned as the base type, so callers see only the abstract API even though the object
        // is an ImageGraphics.
        return wrapper;
    }

    // ── Nested types ──────────────────────────────────────────────────────────────────────────────

    public static abstract class Painter extends Delegate {
        /**
         * Given the metafile, the current record, the target graphics and the clip context, it
         * answers with a boolean whether this painter takes the record; what happens after
         * acceptance is left to the caller.
         */
        public abstract boolean accepts(Metafile2 metafile, MetafileRecord record, Graphics g, ClipContext clipCtx);
    }
}
