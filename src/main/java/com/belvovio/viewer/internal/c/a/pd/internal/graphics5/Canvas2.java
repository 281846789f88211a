/*
 * Wraps one ObjectType renderer that every drawing call goes through and turns what was drawn into
 * an SvgImage2 through getImage. One constructor builds a blank page sized in points from a pixel
 * size and resolution. The other builds the renderer on an existing SvgImage2's preview at a fixed
 * 96. Each draw method first sets its pen, brush, font or color on the shared renderer and then
 * makes one renderer call, so the setters must stay ahead of the draw they serve. Plain draws pass
 * false to the renderer; the variants that also set a brush pass true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics5;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.SvgImage2;

public class Canvas2 {
    /**
     * Set once by a constructor and never replaced; every draw method configures and uses this
     * same instance.
     */
    private final ObjectType renderer;

    public Canvas2(int width, int height, int resolution) {
        // Converts pixels to points as pixels * 72 / resolution, rounded, and the next line does
        // the same for height: 800 px at 96 gives 600 points, 1000 px at 300 gives 240. The
        // division is in float, so a resolution of 0 does not throw here but gives an infinite
        // value before rounding.
        final int widthPt = TypeHelper.toInt(MathHelper.round(width * 72.0F / resolution));
        final int heightPt = TypeHelper.toInt(MathHelper.round(height * 72.0F / resolution));
        Page2 page = new Page2(widthPt, heightPt);
        this.renderer = new ObjectType(page, resolution);
    }

    public Canvas2(SvgImage2 image) {
        if (image.getPreview() == null) {
            // Only when the image has no preview yet, the loader's unique id is set to its own
            // current value; getPreview is read after this step, so the renderer gets whatever
            // preview exists once it has run.
            image.getDataLoader().setUniqueId(image.getDataLoader().uniqueId());
        }

        this.renderer = new ObjectType(image.getPreview(), 96);
    }

    /**
     * Uses the image's full bounds as the source and a destination of the image's own size at
     * location: a 100x50 image at (10,20) is placed in the rectangle 10..110 by 20..70.
     */
    public final void drawBounds(RasterImage2 image, Point2 location) {
        this.renderer.drawImage(RectangleF2.to_RectangleF(image.getBounds()),
                RectangleF2.to_RectangleF(new Rectangle2(location, image.getSize())), image);
    }

    /**
     * Same source as drawBounds, but the destination rectangle takes the given size instead of the
     * image's size.
     */
    public final void drawBoundsSized(RasterImage2 image, Point2 location, Size2 size) {
        this.renderer.drawImage(RectangleF2.to_RectangleF(image.getBounds()),
                RectangleF2.to_RectangleF(new Rectangle2(location, size)), image);
    }

    public final void drawRegion(Rectangle2 source, Rectangle2 destination, RasterImage2 image) {
        this.renderer.drawImage(RectangleF2.to_RectangleF(source).Clone(),
                RectangleF2.to_RectangleF(destination).Clone(), image);
    }

    /**
     * Sets the pen, then draws rectangle at (x, y) with the flag false; drawMaskedImage makes the
     * same call after also setting a brush and passes true.
     */
    public final void drawImage(Pen pen, Rectangle2 rectangle, float x, float y) {
        this.renderer.setPen(pen);
        this.renderer.drawImageAt(rectangle.Clone(), x, y, false);
    }

    public final void drawMaskedImage(Pen pen, Brush2 brush, Rectangle2 rectangle, float x, float y) {
        this.renderer.setPen(pen);
        this.renderer.setBrush(brush);
        this.renderer.drawImageAt(rectangle.Clone(), x, y, true);
    }

    /**
     * The four points go in argument order as one array to drawCurves, so swapping arguments
     * changes the point order the renderer receives.
     */
    public final void drawQuad(Pen pen, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4) {
        this.renderer.setPen(pen);
        this.renderer.drawCurves(new PointF2[]{point1, point2, point3, point4});
    }

    /**
     * Font and color are set before drawString, which has to come last for the text to use them.
     */
    public final void drawText(Font2 font, String text, Point2 location, Color2 color) {
        this.renderer.setFont(font);
        this.renderer.setColor(color.Clone());
        this.renderer.drawString(text, location.Clone());
    }

    /**
     * Integer endpoints are widened to float points and passed as a two-point array, start first.
     */
    public final void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        PointF2[] points = new PointF2[]{new PointF2(x1, y1), new PointF2(x2, y2)};
        this.renderer.setPen(pen);
        this.renderer.fillCurves(points);
    }

    /**
     * Flag false for the path alone; drawMaskedPath also sets a brush and passes true.
     */
    public final void drawPath(Pen pen, GraphicsPath path) {
        this.renderer.setPen(pen);
        this.renderer.drawGraphicsPath(path, false);
    }

    public final void drawMaskedPath(Pen pen, Brush2 brush, GraphicsPath path) {
        this.renderer.setPen(pen);
        this.renderer.setBrush(brush);
        this.renderer.drawGraphicsPath(path, true);
    }

    /**
     * Integer position and size are widened into a float rectangle as given, with no check for
     * zero or negative width or height.
     */
    public final void drawRectangle(Pen pen, int x, int y, int width, int height) {
        this.renderer.setPen(pen);
        this.renderer.drawRectangle(new RectangleF2(x, y, width, height), false);
    }

    public final void drawMaskedRectangle(Pen pen, Brush2 brush, int x, int y, int width, int height) {
        this.renderer.setPen(pen);
        this.renderer.setBrush(brush);
        this.renderer.drawRectangle(new RectangleF2(x, y, width, height), true);
    }

    /**
     * Returns the renderer's output as an SvgImage2, so it reflects the draw calls made before it;
     * call it once drawing is done.
     */
    public final SvgImage2 getImage() {
        return this.renderer.toImageStream();
    }
}
