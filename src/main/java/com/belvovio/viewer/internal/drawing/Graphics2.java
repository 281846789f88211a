/*
 * Defines the abstract drawing surface the viewer renders through: draw, fill, text-measurement,
 * clipping, transform and render-setting operations that subclasses implement, plus static
 * factories that pick an implementation. create chooses a metafile-recording surface for
 * FrameImage targets and a Java2D surface for RasterImage2 targets, while wrap and unwrap convert
 * between this type and a plain Graphics2D. Three concrete transform helpers skip the abstract
 * matrix methods and act directly on the Graphics2D returned by getNativeGraphics. GraphicsHandler
 * is the callback shape for code that renders one metafile record of a FrameImage onto a
 * Graphics2.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;
import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.drawing.paint.DrawState;
import com.belvovio.viewer.internal.drawing.paint.DrawStateHolder;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging2.FrameImage;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet;
import com.belvovio.viewer.internal.imaging2.ImageOptions;
import com.belvovio.viewer.internal.metafile.MetafileRecord;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Subclasses must supply every drawing, state and transform operation. The only concrete members
 * are create, wrap, unwrap, getTransform3, setTransform3 and transform2. Mode and order arguments
 * are plain ints whose accepted values are decided by each implementation.
 */
public abstract class Graphics2 implements Task {

    /**
     * Without this check, a null image would fail both instanceof tests, reach the else branch and
     * throw NullPointerException from getClass() instead of the intended ArgumentNullException2.
     */
    public static Graphics2 create(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }
        // FrameImage is tested first, so an object that is both a FrameImage and a RasterImage2
        // gets the WmfGraphics surface.
        if (image instanceof FrameImage) {
            return new WmfGraphics((FrameImage) image);
        } else if (image instanceof RasterImage2) {
            return Java2DGraphics.create((RasterImage2) image);
        } else {
            // Any other ImageBase subtype is refused, and the exception message carries the
            // rejected class name.
            throw new ArgumentException2("Unsupported image type: " + image.getClass().getName(), "image");
        }
    }

    public abstract void run2();

    public abstract void fillWithColor(ArgbColor color);

    public abstract void drawRectangleOffset(Pen pen, RectangleF2 rect, float offsetX, float offsetY);

    public abstract void drawCubicCurve(
            Pen pen,
            float x1, float y1,
            float x2, float y2,
            float x3, float y3
    );

    public abstract void drawPolygon(Pen pen, PointF2[] points);

    public abstract void drawCurve(Pen pen, PointF2[] points, float amount, int mode);

    public abstract void drawPointCurve(Pen pen, PointInt[] points);

    public abstract void drawCurveRange(Pen pen, PointF2[] points, int offset, int count, float amount);

    public abstract void drawRectangle(Pen pen, RectangleF2 rect);

    public abstract void drawImage2(ImageBase image, PointInt point);

    public abstract void drawImageInRect(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int mode);

    public abstract void drawImageMapped(ImageBase image, PointF2[] destPoints, RectangleF2 rect, int mode);

    public abstract void drawImageWithEffects(
            ImageBase image,
            PointF2[] destPoints,
            RectangleF2 rect,
            int mode,
            FrameSet frameset
    );

    public abstract void drawImageRect(ImageBase image, int x, int y, int width, int height);

    public abstract void drawRectangle(Pen pen, int x, int y, int width, int height);

    public abstract void drawLine(Pen pen, float x1, float y1, float x2, float y2);

    public abstract void drawLines(Pen pen, PointF2[] points);

    public abstract void drawPath(Pen pen, VectorPath path);

    public abstract void drawRectangleAt(Pen pen, RectangleF2 rect, float x, float y);

    public abstract void drawRegion(Pen pen, Rectangle2 rect);

    public abstract void drawEllipse(
            Pen pen,
            float x, float y,
            float width, float height
    );

    public abstract void drawRectangles(Pen pen, RectangleF2[] rects);

    public abstract void drawStringInRect(String s, FontSpec font, PaintBase brush, RectangleF2 layoutRect);

    public abstract void drawStringAtPoint(String s, FontSpec font, PaintBase brush, PointF2 point);

    public abstract void drawStringFormatted(
            String s,
            FontSpec font,
            PaintBase brush,
            RectangleF2 rect,
            StringFormat2 format
    );

    public abstract void drawStringAt(String s, FontSpec font, PaintBase brush, float x, float y);

    public abstract void applyState(DrawStateHolder state);

    public abstract DrawStateHolder getContainer();

    /**
     * createClipState takes the same destination, source and mode arguments as drawImageInRect,
     * and returns a DrawStateHolder of the kind that applyState accepts and getContainer returns.
     */
    public abstract DrawStateHolder createClipState(RectangleF2 destRect, RectangleF2 srcRect, int mode);

    /**
     * saveState hands out a DrawState that restoreState takes back. Whether saved states nest is
     * left to each implementation.
     */
    public abstract DrawState saveState();

    public abstract void restoreState(DrawState graphicsState);

    public abstract void fillCurve(
            PaintBase pen,
            PointF2[] points,
            int mode,
            float amount
    );

    public abstract void fillRectangle(PaintBase paint, RectangleF2 rect);

    public abstract void fillPath(PaintBase pen, VectorPath path);

    public abstract void fillArc(
            PaintBase paint,
            float x, float y,
            float width, float height,
            float angle1, float angle2
    );

    public abstract void fillPolygon(PaintBase paint, PointF2[] points);

    public abstract void fillPolygon(PaintBase paint, PointInt[] points);

    public abstract void fillRectBounds(PaintBase paint, RectangleF2 rect);

    public abstract void fillRegion(PaintBase paint, Rectangle2 rect);

    public abstract void fillRectangle(PaintBase paint, int x, int y, int width, int height);

    public abstract void fillRect(
            PaintBase paint,
            float x, float y,
            float width, float height
    );

    public abstract void fillRectangles(PaintBase paint, RectangleF2[] rects);

    public abstract void fillAsync(PaintBase paint, AsyncResult region);

    public abstract AsyncResult[] measureCharacterRanges(String s, FontSpec font, RectangleF2 rect, StringFormat2 format);

    public abstract SizeF2 measureString(String s, FontSpec font, SizeF2 size, StringFormat2 format);

    /**
     * Several transform mutators come in pairs, one without and one with an int order argument,
     * such as scaleBy and scaleXY, or translate and translateWith. The order value is passed
     * through unchanged to the implementation.
     */
    public abstract void applyMatrix(Matrix2 matrix);

    public abstract void appendMatrix(Matrix2 matrix, int order);

    public abstract void resetTransform();

    public abstract void resetMatrix();

    public abstract void setScale(float value);

    public abstract void scaleBy(float value, int order);

    public abstract void scaleXY(float sx, float sy, int order);

    public abstract void setClipRect(RectangleF2 rect, int mode);

    public abstract void setClipRegion(AsyncResult region, int mode);

    public abstract void setClipPath(VectorPath path, int mode);

    public abstract void translate(float dx, float dy);

    public abstract void translateWith(float dx, float dy, int order);

    public abstract AsyncResult getClipRegion();

    public abstract int getRenderState();

    public abstract void setRenderQuality(int value);

    public abstract int getRenderQuality();

    public abstract void setAlphaInterpolation(int value);

    public abstract float getResolutionX();

    public abstract float getResolutionY();

    public abstract int getInterpolation();

    public abstract void setInterpolation(int value);

    public abstract float getPageScale();

    public abstract void setPageScale(float value);

    public abstract int getScaleFactor();

    public abstract void setScaleFactor(int value);

    public abstract int getExtraState();

    public abstract void setExtraState(int value);

    public abstract PointInt getOffset();

    public abstract void setOffset(PointInt point);

    public abstract int getAntialiasMode();

    public abstract void setAntialiasing(int value);

    public abstract int getTextMode();

    public abstract void setTextMode(int value);

    public abstract int getTextAntialias();

    public abstract void setTextAntialiasing(int value);

    public abstract Matrix2 getMatrix();

    public abstract void setMatrix2(Matrix2 matrix);

    /**
     * Unlike getMatrix, which each subclass implements, this reads the current transform directly
     * from the Graphics2D returned by getNativeGraphics and wraps it in a Matrix2.
     */
    public Matrix2 getTransform3() {
        return Matrix2.wrap(
                this.getNativeGraphics().getTransform()
        );
    }

    public void setTransform3(Matrix2 matrix) {
        // Replaces the native transform rather than concatenating onto it. A null matrix throws
        // NullPointerException when getTransform is called on it.
        this.getNativeGraphics().setTransform(matrix.getTransform());
    }

    public void transform2(AffineTransform transform) {
        // Concatenates onto the existing native transform with Graphics2D.transform semantics. The
        // given transform is applied to coordinates first, then the existing one.
        this.getNativeGraphics().transform(transform);
    }

    public abstract Shape getClip2();

    public abstract Graphics2D getNativeGraphics();

    public static Graphics2D unwrap(Graphics2 graphics) {
        // Null-tolerant counterpart of getNativeGraphics, so callers holding an optional Graphics2
        // need no separate check.
        return graphics == null
                ? null
                : graphics.getNativeGraphics();
    }

    public static Graphics2 wrap(Graphics2D graphics) {
        // Builds the Java2D-backed surface around an existing Graphics2D, the reverse direction of
        // unwrap.
        return Java2DGraphics.createFromGraphics(graphics);
    }

    /**
     * Base for per-record renderers. handle receives the FrameImage being drawn, one
     * MetafileRecord, the target surface and the image options, and reports its outcome as a
     * boolean.
     */
    public static abstract class GraphicsHandler extends AbstractNamedValue {

        public abstract boolean handle(
                FrameImage image,
                MetafileRecord record,
                Graphics2 graphics,
                ImageOptions options
        );
    }
}
