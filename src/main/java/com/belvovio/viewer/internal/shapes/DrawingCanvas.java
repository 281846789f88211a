/*
 * Drawing target that the shape renderers in this package are built with, extending Drawable.
 * Outline calls take a GraphicsState2 pen, fill calls a Brush2, and text calls a Font2 with a
 * Brush2. Transform, clip, page unit, smoothing and text-hint settings are set through the same
 * object. Most operations come as overload families that differ only in taking float, int or
 * rectangle arguments.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.imaging.engine.shapes.graphics.common.Drawable;
import com.belvovio.viewer.internal.imaging.engine.shapes.graphics.common.color.Brush2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.shapes.Surface2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

public interface DrawingCanvas extends Drawable
{
    RenderSettings3 getRenderSettings();

    ShapeBuilder2 getShapeBuilder();

    /**
     * This and getSurface are the only methods here that declare a checked exception, so callers
     * must handle or rethrow Exception.
     */
    void flush() throws Exception;

    Surface2 getSurface() throws Exception;

    void addLink(final RectangleF2 bounds, final String target);

    /**
     * Both arc overloads take the same start and sweep angles, with the box given either as a
     * RectangleF2 or as x, y, width and height floats.
     */
    void drawArc(final GraphicsState2 pen, final RectangleF2 bounds, final float startAngle, final float sweepAngle);

    void drawArc(final GraphicsState2 pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle);

    void drawBeziers(final GraphicsState2 pen, final PointF2[] points);

    void drawCurve(final GraphicsState2 pen, final PointF2[] points, final float tension);

    void drawCurve(final GraphicsState2 pen, final PointF2[] points, final int offset, final int segmentCount, final float tension);

    void drawEllipse(final GraphicsState2 pen, final RectangleF2 bounds);

    void drawEllipse(final GraphicsState2 pen, final float x, final float y, final float width, final float height);

    void drawImage(final Canvas2 image, final float x, final float y, final float width, final float height);

    /**
     * Here the source is four floats against an integer Rectangle2 destination, with unit as an
     * int code; the next overload takes both rectangles as RectangleF2.
     */
    void drawImage(final Canvas2 image, final Rectangle2 destination, final float sourceX, final float sourceY, final float sourceWidth, final float sourceHeight, final int unit);

    void drawImage(final Canvas2 image, final RectangleF2 destination, final RectangleF2 source, final int unit);

    void drawLine(final GraphicsState2 pen, final PointF2 start, final PointF2 end);

    void drawLine(final GraphicsState2 pen, final float x1, final float y1, final float x2, final float y2);

    void drawLines(final GraphicsState2 pen, final PointF2[] points);

    /**
     * drawPath and fillPath differ only in taking a pen or a brush; both take the PathBuilder type
     * that createPath returns in the shape renderers.
     */
    void drawPath(final GraphicsState2 pen, final PathBuilder path);

    void drawPie(final GraphicsState2 pen, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle);

    void drawPolygon(final GraphicsState2 pen, final PointF2[] points);

    /**
     * Outlines accept a Rectangle2 or int or float coordinates, while fillRectangle adds a
     * RectangleF2 form as well.
     */
    void drawRectangle(final GraphicsState2 pen, final Rectangle2 rectangle);

    void drawRectangle(final GraphicsState2 pen, final int x, final int y, final int width, final int height);

    void drawRectangle(final GraphicsState2 pen, final float x, final float y, final float width, final float height);

    void drawRectangles(final GraphicsState2 pen, final RectangleF2[] rectangles);

    /**
     * Seven drawString overloads place text by PointF2, by a RectangleF2 layout or by float x and
     * y, each with or without a TextStyle; the Rectangle2 layout form always takes one.
     */
    void drawString(final String text, final Font2 font, final Brush2 brush, final PointF2 point);

    void drawString(final String text, final Font2 font, final Brush2 brush, final RectangleF2 layout);

    void drawString(final String text, final Font2 font, final Brush2 brush, final PointF2 point, final TextStyle format);

    void drawString(final String text, final Font2 font, final Brush2 brush, final RectangleF2 layout, final TextStyle format);

    void drawString(final String text, final Font2 font, final Brush2 brush, final Rectangle2 layout, final TextStyle format);

    void drawString(final String text, final Font2 font, final Brush2 brush, final float x, final float y);

    void drawString(final String text, final Font2 font, final Brush2 brush, final float x, final float y, final TextStyle format);

    void fillEllipse(final Brush2 brush, final RectangleF2 bounds);

    void fillEllipse(final Brush2 brush, final float x, final float y, final float width, final float height);

    void fillPath(final Brush2 brush, final PathBuilder path);

    void fillPie(final Brush2 brush, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle);

    void fillPolygon(final Brush2 brush, final PointF2[] points);

    void fillRectangle(final Brush2 brush, final Rectangle2 rectangle);

    void fillRectangle(final Brush2 brush, final RectangleF2 rectangle);

    void fillRectangle(final Brush2 brush, final int x, final int y, final int width, final int height);

    void fillRectangle(final Brush2 brush, final float x, final float y, final float width, final float height);

    /**
     * fillRegion takes the same SegmentQuery type that setClip accepts as a region.
     */
    void fillRegion(final Brush2 brush, final SegmentQuery region);

    /**
     * measureString returns a TextSize; the overloads add an origin point, a TextSize layout area
     * or an int width, each with a TextStyle.
     */
    TextSize measureString(final String text, final Font2 font);

    TextSize measureString(final String text, final Font2 font, final PointF2 origin, final TextStyle format);

    TextSize measureString(final String text, final Font2 font, final TextSize layoutArea, final TextStyle format);

    TextSize measureString(final String text, final Font2 font, final int width, final TextStyle format);

    void multiplyTransform(final Matrix2 matrix);

    /**
     * Each of multiply, rotate, scale and translate has a form with an extra int order;
     * resetTransform and setTransform have none.
     */
    void multiplyTransform(final Matrix2 matrix, final int order);

    void resetTransform();

    void restore(final GraphicsState state);

    void rotateTransform(final float angle);

    void rotateTransform(final float angle, final int order);

    /**
     * save returns the GraphicsState type that restore takes, so a caller can wrap transform or
     * clip changes in a save and restore pair.
     */
    GraphicsState save();

    void scaleTransform(final float scaleX, final float scaleY);

    void scaleTransform(final float scaleX, final float scaleY, final int order);

    void setClip(final Rectangle2 rectangle);

    void setClip(final RectangleF2 rectangle);

    void translateTransform(final float dx, final float dy);

    void translateTransform(final float dx, final float dy, final int order);

    void setClip(final SegmentQuery region);

    /**
     * The clip can be set from a Rectangle2, a RectangleF2 or a SegmentQuery but is read back only
     * as RectangleF2 bounds.
     */
    RectangleF2 getClipBounds();

    float getDpiX();

    float getDpiY();

    int getPageUnit();

    void setPageUnit(final int unit);

    int getSmoothingMode();

    /**
     * Both setters take a boolean flag next to the mode; smoothing can be read back as an int,
     * while the text hint has no getter here.
     */
    void setSmoothingMode(final int mode, final boolean flag);

    void setTextRenderingHint(final int hint, final boolean flag);

    Matrix2 getTransform();

    void setTransform(final Matrix2 matrix);
}
