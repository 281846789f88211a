/*
 * Wraps one GraphicsRenderer over a page so callers can draw images, arcs, polygons, lines, text,
 * paths and rectangles on it, then read the page back as a CellType. The page is built either from
 * a pixel size and dpi converted to points, or taken from an existing CellType at 96 dpi. Each
 * drawing call sets the pen, brush, font or colour it needs just before drawing, because the
 * renderer keeps these between calls. getImage is the last step and turns the page into an image.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.formats.cells.canvas;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.imaging.drawing.formats.cells.CellType;
import com.belvovio.viewer.internal.drawing3.internal.graphics.GraphicsRenderer;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.DrawParams;

public class PageCanvas {
    /**
     * The only renderer all drawing goes through; its pen, brush, font and colour persist from one
     * call to the next.
     */
    private final GraphicsRenderer renderer;

    public PageCanvas(int width, int height, int dpi) {
        // Pixel size converted to points (72 per inch) at the given resolution.
        int widthInPoints = TypeHelper.toInt(MathHelper.RoundAwayFromZero(width * 72.0F / dpi));
        // Example: 800 by 600 pixels at 96 dpi gives 800*72/96 = 600 by 600*72/96 = 450 points,
        // and a fractional 0.75 (1 pixel at 96 dpi) rounds away from zero to 1.
        int heightInPoints = TypeHelper.toInt(MathHelper.RoundAwayFromZero(height * 72.0F / dpi));
        PageNode page = new PageNode(widthInPoints, heightInPoints);
        // The renderer gets the same dpi used for the conversion above.
        this.renderer = new GraphicsRenderer(page, dpi);
    }

    public PageCanvas(CellType image) {
        // Create the page first when the image has none yet.
        if(image.getPage() == null) {
            image.getPageHolder().setPage(image.getPageHolder().createPage());
        }

        // Resolution is fixed at 96 dpi on this path.
        this.renderer = new GraphicsRenderer(image.getPage(), 96);
    }

    public final void drawImage(RasterImage3 source, Point2 location) {
        // The whole source is mapped onto a rectangle of its own size at location, so it is drawn
        // unscaled.
        this.renderer.drawImage(RectangleF2.fromRectangle(source.getBounds()), RectangleF2.fromRectangle(new Rectangle2(location, source.getSize())), source);
    }

    public final void drawImageWithSize(RasterImage3 source, Point2 location, Size2 size) {
        // The whole source is mapped onto the given size, so it is stretched or shrunk to fit.
        this.renderer.drawImage(RectangleF2.fromRectangle(source.getBounds()), RectangleF2.fromRectangle(new Rectangle2(location, size)), source);
    }

    public final void drawImageInRect(Rectangle2 sourceRect, Rectangle2 destRect, RasterImage3 source) {
        // Only sourceRect of the image is drawn, scaled into destRect.
        this.renderer.drawImage(RectangleF2.fromRectangle(sourceRect), RectangleF2.fromRectangle(destRect), source);
    }

    public final void drawString(Pen pen, Rectangle2 bounds, float startAngle, float sweepAngle) {
        this.renderer.setPen(pen);
        // Sets only the pen and draws the arc outline inside bounds, passing false as the unfilled
        // path and rectangle calls do.
        this.renderer.drawArc(bounds, startAngle, sweepAngle, false);
    }

    public final void drawStyledString(Pen pen, Translucent brush, Rectangle2 bounds, float startAngle, float sweepAngle) {
        this.renderer.setPen(pen);
        this.renderer.setBrush(brush);
        // The brush is set too because true, as in fillPath and fillRectangle, selects the filled
        // variant.
        this.renderer.drawArc(bounds, startAngle, sweepAngle, true);
    }

    public final void drawQuadrilateral(Pen pen, PointF2 first, PointF2 second, PointF2 third, PointF2 fourth) {
        this.renderer.setPen(pen);
        // The four points are passed in the given order, so that order decides the polygon's
        // edges.
        this.renderer.drawPolygon(new PointF2[]{first, second, third, fourth});
    }

    public final void drawText(Font2 font, String text, Point2 location, Color2 color) {
        this.renderer.setFont(font);
        this.renderer.setColor(color);
        // A copy of location is passed, so the renderer never holds the caller's point.
        this.renderer.drawString(text, location.copy());
    }

    public final void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        // Integer endpoints are widened to float, and two points give a single segment.
        PointF2[] points = new PointF2[]{new PointF2(x1, y1), new PointF2(x2, y2)};
        this.renderer.setPen(pen);
        this.renderer.drawLines(points);
    }

    public final void drawPath(Pen pen, DrawParams path) {
        this.renderer.setPen(pen);
        this.renderer.drawPath(path, false);
    }

    public final void fillPath(Pen pen, Translucent brush, DrawParams path) {
        this.renderer.setPen(pen);
        this.renderer.setBrush(brush);
        this.renderer.drawPath(path, true);
    }

    public final void drawRectangle(Pen pen, int x, int y, int width, int height) {
        this.renderer.setPen(pen);
        // The integer arguments become a float rectangle, and false draws only the outline.
        this.renderer.drawRectangle(new RectangleF2(x, y, width, height), false);
    }

    public final void fillRectangle(Pen pen, Translucent brush, int x, int y, int width, int height) {
        this.renderer.setPen(pen);
        this.renderer.setBrush(brush);
        this.renderer.drawRectangle(new RectangleF2(x, y, width, height), true);
    }

    public final CellType getImage() {
        CellType image = this.renderer.toImage();
        // The current license from LicenseGuard is applied to every image before it is returned.
        image.applyLicense(LicenseGuard.current());
        return image;
    }
}
