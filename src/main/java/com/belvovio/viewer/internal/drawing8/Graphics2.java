/*
 * Defines an abstract 2D drawing surface. Subclasses implement stroking with a Pen, filling with a
 * TransformablePaint, image and text drawing, clipping, transform changes and state save and
 * restore, and the static create factory picks an implementation from the runtime type of the
 * image. Many mode settings are passed and returned as plain ints. A few concrete methods read or
 * change the transform directly on the AWT Graphics2D that each subclass exposes through
 * getGraphics2D. Static helpers convert between that AWT object and this type, and a nested
 * callback type lets callers render single metafile records onto an instance.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateHolder;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.imaging2.BasePage;
import com.belvovio.viewer.internal.core.api.shared.render.imaging.ImageAttributes;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentNullException3;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class Graphics2 implements Disposable {

    /**
     * Creates a Graphics for the given image
     * @param image The image to create Graphics from
     * @return Created Graphics object
     */
    public static Graphics2 create(PixelFormats image) {
        // A null image is rejected before any type test, so the isInstance checks below never see
        // null.
        if (image == null)
            throw new ArgumentNullException3("Value of 'image' cannot be null");

        // The PageSource test runs before the RasterBitmap test, so an object that passes both
        // checks becomes a WmfCanvas; swapping these two tests would change which implementation
        // such an object gets.
        if (PageSource.class.isInstance(image))
            return new WmfCanvas(PageSource.class.cast(image));

        // The isInstance and cast pair on the class object behaves like instanceof followed by a
        // plain cast, so the cast cannot fail once the test has passed.
        if (RasterBitmap.class.isInstance(image))
            return GraphicsContext.fromRaster(RasterBitmap.class.cast(image));

        // Any other PixelFormats subtype ends here, and the message carries its runtime class
        // name; for example, a subtype named Foo in package p gives "Unsupported image type:
        // p.Foo", with "image" passed as the parameter name.
        throw new ArgumentException2("Unsupported image type: " + image.getClass().getName(), "image");
    }

    /**
     * Releases all resources used by this object.
     */
    @Override
    public abstract void dispose();

    public abstract void clear(ArgbColor argbColor);

    /**
     * Most shape primitives come in int-based (IntRect, IntPoint) and float-based (RectangleF2,
     * FloatPoint) overloads, and arcs and pies take a start angle and a sweep angle as floats.
     */
    public abstract void drawArc(Pen pen, IntRect rect, float startAngle, float sweepAngle);

    public abstract void drawArc(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle);

    public abstract void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void drawBeziers(Pen pen, IntPoint[] points);

    public abstract void drawBeziers(Pen pen, FloatPoint[] points);

    public abstract void drawClosedCurve(Pen pen, FloatPoint[] points, float tension, int fillMode);

    public abstract void drawCurve(Pen pen, IntPoint[] points);

    public abstract void drawCurve(Pen pen, FloatPoint[] points, int segmentsCount, int x, float y);

    public abstract void drawEllipse(Pen pen, IntRect rect);

    public abstract void drawEllipse(Pen pen, RectangleF2 rect);

    /**
     * The drawImage overloads differ in how the destination is given: a point, a rectangle, plain
     * coordinates, or a points array. Overloads that also take a source rectangle pass an int
     * graphicsUnit, and some also take optional ImageAttributes.
     */
    public abstract void drawImage(PixelFormats image, IntPoint point);

    public abstract void drawImage(PixelFormats image, FloatPoint point);

    public abstract void drawImage(PixelFormats image, IntRect rect);

    public abstract void drawImage(PixelFormats image, RectangleF2 rect);

    public abstract void drawImage(PixelFormats image, int x, int y);

    public abstract void drawImage(PixelFormats image, IntRect rect1, IntRect rect2, int graphicsUnit);

    public abstract void drawImage(PixelFormats image, RectangleF2 rect1, RectangleF2 rect2, int graphicsUnit);

    public abstract void drawImage(PixelFormats image, FloatPoint[] points, RectangleF2 rect, int graphicsUnit);

    public abstract void drawImage(PixelFormats image, IntPoint[] points, IntRect rect, int graphicsUnit,
                           ImageAttributes imageAttributes);

    public abstract void drawImage(PixelFormats image, FloatPoint[] points, RectangleF2 rect, int graphicsUnit,
                           ImageAttributes imageAttributes);

    public abstract void drawImage(PixelFormats image, int x, int y, int width, int height);

    public abstract void drawImage(PixelFormats image, float x, float y, float width, float height);

    public abstract void drawImage(PixelFormats image, int x, int y, IntRect rect, int graphicsUnit);

    public abstract void drawImage(PixelFormats image, IntRect rect, int x, int y, int width, int height,
                           int graphicsUnit, ImageAttributes imageAttributes);

    public abstract void drawImage(PixelFormats image, IntRect rect, float x, float y, float width, float height,
                           int graphicsUnit, ImageAttributes imageAttributes);

    public abstract void drawImageUnscaled(PixelFormats image, int x, int y);

    public abstract void drawLine(Pen pen, FloatPoint point1, FloatPoint point2);

    public abstract void drawLine(Pen pen, IntPoint point1, IntPoint point2);

    public abstract void drawLine(Pen pen, int x1, int y1, int x2, int y2);

    public abstract void drawLine(Pen pen, float x1, float y1, float x2, float y2);

    public abstract void drawLines(Pen pen, FloatPoint[] points);

    public abstract void drawLines(Pen pen, IntPoint[] points);

    public abstract void drawPath(Pen pen, GraphicsPath graphicsPath);

    public abstract void drawPie(Pen pen, IntRect rect, float startAngle, float sweepAngle);

    public abstract void drawPie(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle);

    public abstract void drawPolygon(Pen pen, IntPoint[] points);

    public abstract void drawPolygon(Pen pen, FloatPoint[] points);

    public abstract void drawRectangle(Pen pen, IntRect rect);

    public abstract void drawRectangle(Pen pen, float x, float y, float width, float height);

    public abstract void drawRectangles(Pen pen, RectangleF2[] rects);

    /**
     * Text is filled with a TransformablePaint rather than stroked with a Pen, and some overloads
     * add a StringFormat2 to control layout.
     */
    public abstract void drawString(String s, FontValue fontValue, TransformablePaint brush, RectangleF2 layoutRectangle);

    public abstract void drawString(String s, FontValue fontValue, TransformablePaint brush, FloatPoint point);

    public abstract void drawString(String s, FontValue fontValue, TransformablePaint brush, FloatPoint point,
                           StringFormat2 stringFormat);

    public abstract void drawString(String s, FontValue fontValue, TransformablePaint brush, RectangleF2 layoutRectangle,
                           StringFormat2 stringFormat);

    public abstract void drawString(String s, FontValue fontValue, TransformablePaint brush, float x, float y,
                           StringFormat2 stringFormat);

    /**
     * endContainer accepts the GraphicsStateHolder type that both beginContainer overloads return,
     * so a holder obtained from one of them is the value a caller has on hand to end that
     * container.
     */
    public abstract void endContainer(GraphicsStateHolder graphicsState);

    public abstract GraphicsStateHolder beginContainer();

    public abstract GraphicsStateHolder beginContainer(RectangleF2 destRect, RectangleF2 srcRect, int i);

    /**
     * save returns the GraphicsStateSnapshot type that restore takes, a separate state mechanism
     * from the container holders above.
     */
    public abstract GraphicsStateSnapshot save();

    public abstract void restore(GraphicsStateSnapshot graphicsStateSnapshot);

    /**
     * fillClosedCurve takes fillMode before tension, while drawClosedCurve takes tension before
     * fillMode, so argument order must be matched to each method.
     */
    public abstract void fillClosedCurve(TransformablePaint brush, FloatPoint[] points, int fillMode, float tension);

    public abstract void fillEllipse(TransformablePaint brush, IntRect rect);

    public abstract void fillEllipse(TransformablePaint brush, RectangleF2 rect);

    public abstract void fillPath(TransformablePaint brush, GraphicsPath graphicsPath);

    public abstract void fillPie(TransformablePaint brush, IntRect rect, float startAngle, float sweepAngle);

    public abstract void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle,
                           float sweepAngle);

    public abstract void fillPolygon(TransformablePaint brush, FloatPoint[] points);

    public abstract void fillPolygon(TransformablePaint brush, IntPoint[] points, int fillMode);

    public abstract void fillPolygon(TransformablePaint brush, FloatPoint[] points, int fillMode);

    public abstract void fillRectangle(TransformablePaint brush, RectangleF2 rect);

    public abstract void fillRectangle(TransformablePaint brush, IntRect rect);

    public abstract void fillRectangle(TransformablePaint brush, int x, int y, int width, int height);

    public abstract void fillRectangle(TransformablePaint brush, float x, float y, float width, float height);

    public abstract void fillRectangles(TransformablePaint brush, RectangleF2[] rects);

    /**
     * ColorMatrix2 serves as the region type in this class: getClip returns it,
     * measureCharacterRanges returns an array of it, and fillRegion, intersectClip and two setClip
     * overloads accept it.
     */
    public abstract void fillRegion(TransformablePaint brush, ColorMatrix2 matrix);

    public abstract void flush();

    public abstract void intersectClip(ColorMatrix2 matrix);

    public abstract ColorMatrix2[] measureCharacterRanges(String s, FontValue fontValue, RectangleF2 layoutRect,
                                     StringFormat2 stringFormat);

    /**
     * Each overload returns a SizeF2; the later overloads bound the layout by a size, a width or
     * an origin point and take a StringFormat2.
     */
    public abstract SizeF2 measureString(String s, FontValue font);

    public abstract SizeF2 measureString(String s, FontValue fontValue, SizeF2 size, StringFormat2 stringFormat);

    public abstract SizeF2 measureString(String s, FontValue fontValue, int width, StringFormat2 stringFormat);

    public abstract SizeF2 measureString(String s, FontValue fontValue, FloatPoint point, StringFormat2 stringFormat);

    /**
     * Overloads with an int matrixOrder select how the matrix is combined with the current
     * transform, and the shorter overloads leave that choice to the subclass.
     */
    public abstract void multiplyTransform(TransformMatrix transformMatrix);

    public abstract void multiplyTransform(TransformMatrix transformMatrix, int matrixOrder);

    public abstract void resetClip();

    public abstract void resetTransform();

    public abstract void rotateTransform(float angle, int matrixOrder);

    public abstract void scaleTransform(float x, float y);

    public abstract void scaleTransform(float x, float y, int matrixOrder);

    public abstract void setClip(RectangleF2 rect);

    public abstract void setClip(IntRect rect);

    public abstract void setClip(ColorMatrix2 matrix2);

    /**
     * The combineMode overloads take an int that selects how the new clip is merged with the
     * existing one; the overloads without it leave that to the subclass.
     */
    public abstract void setClip(IntRect rect, int combineMode);

    public abstract void setClip(RectangleF2 rect, int combineMode);

    public abstract void setClip(ColorMatrix2 matrix2, int combineMode);

    public abstract void setClip(GraphicsPath graphicsPath, int combineMode);

    public abstract void translateTransform(float x, float y);

    public abstract void translateTransform(float x, float y, int matrixOrder);

    public abstract ColorMatrix2 getClip();

    public abstract RectangleF2 getClipBounds();

    /**
     * Compositing, interpolation, pixel offset, smoothing, text contrast and text rendering
     * settings are all plain ints, and each has a getter and a setter.
     */
    public abstract int getCompositingMode();

    public abstract void setCompositingMode(int value);

    public abstract int getCompositingQuality();

    public abstract void setCompositingQuality(int value);

    /**
     * Resolution can only be read here, since no setter is declared for either axis.
     */
    public abstract float getDpiX();

    public abstract float getDpiY();

    public abstract int getInterpolationMode();

    public abstract void setInterpolationMode(int value);

    public abstract float getPageScale();

    public abstract void setPageScale(float value);

    public abstract int getPageUnit();

    public abstract void setPageUnit(int value);

    public abstract int getPixelOffsetMode();

    public abstract void setPixelOffsetMode(int value);

    public abstract IntPoint getRenderingOrigin();

    public abstract void setRenderingOrigin(IntPoint point);

    public abstract int getSmoothingMode();

    public abstract void setSmoothingMode(int value);

    public abstract int getTextContrast();

    public abstract void setTextContrast(int value);

    public abstract int getTextRenderingHint();

    public abstract void setTextRenderingHint(int value);

    public abstract TransformMatrix getTransform();

    public abstract void setTransform(TransformMatrix matrix);

    public abstract RectangleF2 getVisibleClipBounds();

    // Reads the transform straight from the underlying AWT graphics.
    public TransformMatrix getGraphicsTransform() {
        // Goes through getGraphics2D rather than the abstract getTransform, so it reflects
        // whatever transform the AWT object holds; if getGraphics2D returns null, this throws
        // NullPointerException.
        return TransformMatrix.wrap(this.getGraphics2D().getTransform());
    }

    public void setGraphicsTransform(TransformMatrix matrix) {
        // Replaces the current AWT transform instead of combining with it; a null matrix throws
        // NullPointerException when getTransform is called on it.
        this
            .getGraphics2D()
            .setTransform(matrix.getTransform());
    }

    public void applyTransform(AffineTransform transform) {
        // Graphics2D.transform concatenates with the current transform, so the given transform is
        // applied to coordinates first. For example, with a current scale of 2, applying a
        // translate of 10 maps x = 0 to 10 and then to 20.
        this
            .getGraphics2D()
            .transform(transform);
    }

    /**
     * Exposes the clip as an AWT Shape, alongside the ColorMatrix2 value returned by getClip.
     */
    public abstract Shape getClipShape();

    public abstract Graphics2D getGraphics2D();

    public static Graphics2D toGraphics2D(Graphics2 graphics) {
        // A null wrapper gives null instead of throwing, so callers can pass an absent Graphics2
        // without checking it first.
        if (graphics == null)
            return null;
        return graphics.getGraphics2D();
    }

    public static Graphics2 fromGraphics2D(Graphics2D graphics) {
        // Uses the same null passthrough as toGraphics2D; only non-null values reach
        // GraphicsContext.fromGraphics.
        if (graphics == null)
            return null;
        return GraphicsContext.fromGraphics(graphics);
    }

    public static Graphics2 wrapGraphics2D(Graphics2D graphics) {
        // Unlike fromGraphics2D, this method does not check for null, so the argument reaches
        // GraphicsContext.wrapGraphics unchanged.
        return GraphicsContext.wrapGraphics(graphics);
    }

    // Callback that renders a single metafile record onto the given graphics.
    public static abstract class RecordHandler extends Delegate {
        /**
         * An implementation receives the source metafile, the record to draw, the target Graphics2
         * and the page, and returns a boolean whose meaning is left to its callers.
         */
        public abstract boolean handle(PageSource metafile, MetafileRecord record, Graphics2 graphics, BasePage page);
    }
}
