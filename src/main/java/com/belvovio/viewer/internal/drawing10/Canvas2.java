/*
 * Defines an abstract drawing surface whose subclasses implement the drawing, text, clipping,
 * transform and state operations declared here. The static forImage factory picks an
 * implementation from the runtime type of an image. The wrap and toGraphics2D methods convert
 * between a canvas and a java.awt Graphics2D. The few concrete members route transform work
 * through getGraphics2D, so each subclass has to expose a Graphics2D. RecordPlayer is a callback
 * type that receives a metafile record together with a target canvas.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.imaging3.ImageBase;
import com.belvovio.viewer.internal.imaging3.MetafileImage;
import com.belvovio.viewer.internal.imaging3.MultiFrameImage;
import com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord;
import com.belvovio.viewer.internal.compat.runtime.system.lib.transform.ClipState;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathData;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class Canvas2 implements CloseableIterator {

    /**
     * Chooses the implementation by runtime type: a MetafileImage gets a WmfGraphics, and a
     * RasterBitmap gets a Graphics2D-based canvas built from that bitmap. A null image throws
     * ArgumentNullException3 before any type test runs.
     */
    public static Canvas2 forImage(ImageWriter2 image) {
        if (image == null)
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        if (image instanceof MetafileImage)
            return new WmfGraphics((MetafileImage) image);
        if (image instanceof RasterBitmap)
            return Graphics2DCanvas.fromBitmap((RasterBitmap) image);
        // Any other image type ends here with ArgumentException2, which names the parameter
        // "image". This includes an ImageWriter2 that is neither a MetafileImage nor a
        // RasterBitmap.
        throw new ArgumentException2("Unsupported image type: " + image.getClass().getName(), "image");
    }

    @Override
    public abstract void dispose();

    public abstract void drawPage(ArgbColor argbColor);

    public abstract void drawImageAt(Pen pen, FloatRectangle floatRectangle, float x, float y);

    public abstract void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawCurve(Pen pen, FloatPoint[] points);

    public abstract void drawCurveTension(Pen pen, FloatPoint[] points, float tension, int fillMode);

    public abstract void drawSpline(Pen pen, IntPoint[] points);

    public abstract void drawCurveRange(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension);

    public abstract void drawRect(Pen pen, FloatRectangle rect);

    public abstract void drawImagePoint(ImageWriter2 image, IntPoint point);

    public abstract void drawImagePointL(ImageWriter2 image, FloatPoint point);

    public abstract void drawImageSized(ImageWriter2 image, int width, int height);

    public abstract void drawImageAtF(ImageWriter2 image, float x, float y);

    public abstract void copyRegionBounds(ImageWriter2 image, IntRectangle bounds, IntRectangle point, int srcX);

    public abstract void copyRegion(ImageWriter2 image, FloatRectangle bounds, FloatRectangle point, int srcX);

    public abstract void drawText(ImageWriter2 image, FloatPoint[] points, FloatRectangle rect, int flags);

    public abstract void drawTextStyled(ImageWriter2 image, FloatPoint[] points, FloatRectangle rect, int flags, MultiFrameImage style);

    public abstract void drawImageRect(ImageWriter2 image, int x, int y, int width, int height);

    public abstract void drawImageAtInt(ImageWriter2 image, int x, int y);

    public abstract void drawRectangle(Pen pen, int x, int y, int width, int height);

    public abstract void drawRectangleF(Pen pen, float x, float y, float width, float height);

    public abstract void drawPoints(Pen pen, FloatPoint[] points);

    public abstract void drawPath(Pen pen, GraphicsPath path);

    public abstract void drawArcRect(Pen pen, FloatRectangle rect, float startAngle, float sweepAngle);

    public abstract void fillRectOffset(Pen pen, float x, float y, float width, float height);

    public abstract void drawRects(Pen pen, FloatRectangle[] rects);

    public abstract void drawString(String s, StyledFont font, TransformablePaint brush, FloatRectangle layoutRectangle);

    public abstract void drawStringAtPoint(String s, StyledFont font, TransformablePaint brush, FloatPoint point);

    public abstract void drawStringAtPointStyled(String s, StyledFont font, TransformablePaint brush, FloatPoint point, StringFormat2 format);

    public abstract void drawStringInRect(String s, StyledFont font, TransformablePaint brush, FloatRectangle layoutRectangle, StringFormat2 format);

    /**
     * Clip state is exchanged as a ClipState value through getClip and setClip, and as a
     * ClipRegion through getClipRegion and setClipRegion; subclasses implement both pairs.
     */
    public abstract void setClip(ClipState clip);

    public abstract ClipState getClip();

    public abstract ClipState combineClip(FloatRectangle rect, FloatRectangle rect1, int combineMode);

    public abstract PathData getPathData();

    public abstract void setPathData(PathData pathData);

    public abstract void drawCurveWith(TransformablePaint brush, FloatPoint[] points, int offset, float tension);

    public abstract void drawRectWith(TransformablePaint brush, FloatRectangle rect);

    public abstract void drawPathWith(TransformablePaint brush, GraphicsPath path);

    public abstract void drawArcWith(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawPointsWith(TransformablePaint brush, FloatPoint[] points);

    public abstract void fillRectWithC(TransformablePaint brush, FloatRectangle rect);

    public abstract void drawBoundsWith(TransformablePaint brush, IntRectangle rect);

    public abstract void drawRectWithInt(TransformablePaint brush, int x, int y, int width, int height);

    public abstract void drawRectWithF(TransformablePaint brush, float x, float y, float width, float height);

    public abstract void drawRectsWith(TransformablePaint brush, FloatRectangle[] rects);

    public abstract void drawClipWith(TransformablePaint brush, ClipRegion clip);

    public abstract FloatSize measureString(String s, StyledFont font, FloatPoint layoutRectangle, StringFormat2 format);

    /**
     * Both this and setTransform24 are left to subclasses. applyTransform, by contrast, writes the
     * matrix straight into the Graphics2D without passing through either.
     */
    public abstract void setTransform(Matrix2 matrix2);

    public abstract void concatenate(Matrix2 transform, int wrapMode);

    public abstract void save();

    public abstract void restore();

    public abstract void rotate(float x, int y);

    public abstract void translate(float dx, float dy);

    public abstract void translate(float dx, float dy, int p2);

    public abstract void setClipRegion(ClipRegion region);

    public abstract void clipRect(FloatRectangle rect, int combineMode);

    public abstract void clipRegion(ClipRegion region, int combineMode);

    public abstract void clipPath(GraphicsPath path, int combineMode);

    public abstract void scale(float sx, float sy);

    public abstract void scale(float sx, float sy, int p2);

    public abstract ClipRegion getClipRegion();

    public abstract int getCompositeMode();

    public abstract void setCompositeMode(int composite);

    public abstract int getDashStyle();

    public abstract void setLineCap(int cap);

    public abstract float getPosX();

    public abstract float getPosY();

    public abstract int getLineJoin();

    public abstract void setLineJoin(int argbColor);

    public abstract float getOpacity();

    public abstract void setOpacity(float opacity);

    public abstract int getStrokeWidth();

    public abstract void setStrokeWidth(int pw);

    public abstract int getFontSize();

    public abstract void setFontSize(int fs);

    public abstract IntPoint getOrigin();

    public abstract void setOrigin(IntPoint point);

    public abstract int getTextAngle();

    public abstract void setTextAngle(int angle);

    public abstract int getTextDirection();

    public abstract void setTextDirection(int direction);

    public abstract int getAntiAlias();

    public abstract void setAntiAlias(int antiAlias);

    public abstract Matrix2 getTransform();

    public abstract void setTransform24(Matrix2 matrix2);

    /**
     * Wraps the transform reported by the Graphics2D. Graphics2D.getTransform returns a copy, so
     * later transform calls on the canvas do not change that AffineTransform.
     */
    public Matrix2 getTransformCopy() {
        return Matrix2.wrap(this.getGraphics2D().getTransform());
    }

    /**
     * Replaces the whole Graphics2D transform, dropping any translation, scale or rotation set
     * before; transform composes with the existing one instead.
     */
    public void applyTransform(Matrix2 transform) {
        this.getGraphics2D().setTransform(transform.toAffineTransform());
    }

    /**
     * Composes onto the current Graphics2D transform by the last-specified-first-applied rule of
     * Graphics2D.transform. The given transform therefore acts on coordinates before the existing
     * one does.
     */
    public void transform(AffineTransform transform) {
        this.getGraphics2D().transform(transform);
    }

    public abstract Shape getClipShape();

    /**
     * The three concrete transform helpers above call methods on this result directly, so an
     * implementation that returns null makes them throw NullPointerException.
     */
    public abstract Graphics2D getGraphics2D();

    /**
     * Null-safe: a null canvas yields null rather than an exception.
     */
    public static Graphics2D toGraphics2D(Canvas2 canvas) {
        return canvas == null ? null : canvas.getGraphics2D();
    }

    /**
     * Delegates to Graphics2DCanvas.fromGraphics, the same implementation family that forImage
     * uses for raster bitmaps.
     */
    public static Canvas2 wrap(Graphics2D g) {
        return Graphics2DCanvas.fromGraphics(g);
    }

    /**
     * Callback for playing one metafile record. The implementation receives the source
     * MetafileImage, the record, the target canvas and an ImageBase, and reports its outcome as a
     * boolean.
     */
    public static abstract class RecordPlayer extends Delegate {

        public abstract boolean playRecord(MetafileImage wmfImage, MetafileRecord record, Canvas2 canvas, ImageBase imageBase);
    }
}
