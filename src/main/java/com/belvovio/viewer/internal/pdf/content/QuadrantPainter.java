/*
 * Path renderer that draws nothing and instead grows a shared BoundsCalculator with the points
 * each drawing call covers. Rectangles, rounded rectangles, clips and tiles are reduced to two
 * opposite corners, polylines and polygons pass their points directly, and arcs add their end
 * points plus each extreme point of the ellipse the arc passes. Most shapes are padded by half the
 * current pen width, read fresh from the state on each call, while text corners go in with no
 * padding after the text matrix is applied. After drawing, the result is read through
 * getShapeWriter().
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

public class QuadrantPainter extends PathRenderer {

    /**
     * Accumulates the points of every call made on this painter; built from the same drawing
     * context as the base renderer.
     */
    private final BoundsCalculator shapeWriter;

    public QuadrantPainter(DrawingContext renderer) {
        super(renderer);
        shapeWriter = new BoundsCalculator(renderer);
    }

    public BoundsCalculator getShapeWriter() {
        return shapeWriter;
    }

    @Override
    public void drawText(PointF2 baseLine, String str) throws Exception {
        // Only the measured text box is added; see includeTextBounds for how it is built and
        // transformed.
        includeTextBounds(baseLine, str);
    }

    @Override
    public void drawImage(PointF2 location, ArgbColor srcSize) throws Exception {
        // Only the location point is added, padded by half the pen width, so the image size does
        // not grow the bounds.
        shapeWriter.includePoint(location, halfLineWidth());
    }

    @Override
    public void moveTo(PointF2 point) throws Exception {
        // The segment's start is the point stored in the state before this call, so both ends are
        // added together.
        float offset = halfLineWidth();
        shapeWriter.includePoints(new PointF2[]{getCurrentPoint(), point}, offset);
    }

    @Override
    public void fillRect(RectangleF2 rect) throws Exception {
        drawBox(rect);
    }

    @Override
    public void drawRect(RectangleF2 rect) throws Exception {
        drawBox(rect);
    }

    @Override
    public void drawPolyline(PointF2[] points) throws Exception {
        shapeWriter.includePoints(points, halfLineWidth());
    }

    @Override
    public void fillPolygon(PointF2[] points) throws Exception {
        shapeWriter.includePoints(points, halfLineWidth());
    }

    @Override
    public void drawPolygons(PointF2[][] points) throws Exception {
        shapeWriter.includePointGroups(points, halfLineWidth());
    }

    @Override
    public void drawArc(RectangleF2 rect, PointF2 start, PointF2 end) throws Exception {
        drawQuadrants(rect, start, end);
    }

    @Override
    public void clipRect(RectangleF2 rect) throws Exception {
        drawBox(rect);
    }

    @Override
    public void fillArc(RectangleF2 rect, PointF2 start, PointF2 end) throws Exception {
        drawQuadrants(rect, start, end);
    }

    @Override
    public void drawSector(RectangleF2 rect, PointF2 start, PointF2 end) throws Exception {
        drawQuadrants(rect, start, end);
    }

    @Override
    public void drawRoundedRect(RectangleF2 rect, TextSize size) throws Exception {
        drawBox(rect);
    }

    @Override
    public void drawTiledImage(RectangleF2 rect, RectangleF2 tile, byte[] image) throws Exception {
        drawBox(tile);
    }

    private void includeTextBounds(PointF2 baseLine, String str) throws Exception {
        // The box starts at the baseline with the measured string size for the current font.
        RectangleF2 textBounds = new RectangleF2(baseLine, TextFont.measureStringWidth(str, getState().getFont()));
        // Character spacing widens the box once per character; a width of 50 with spacing 2 and 5
        // characters gives 60.
        textBounds.setWidth(textBounds.getWidth() + getState().getCharacterSpacing() * str.length());
        PointF2[] boundsPoints = new PointF2[]{baseLine};
        // The baseline goes in through an array so the point left in it after createTextMatrix can
        // be used to shift the box below.
        Matrix2 txtMatrix = getState().createTextMatrix(boundsPoints, textBounds.getSize(), getState().getFont());
        textBounds.offset(boundsPoints[0]);
        // All four corners are needed because the text matrix may rotate or skew the box, moving
        // any corner to an extreme.
        PointF2[] fontz = new PointF2[]{
                new PointF2(textBounds.getX(), textBounds.getY()),
                new PointF2(textBounds.getX() + textBounds.getWidth(), textBounds.getY()),
                new PointF2(textBounds.getX(), textBounds.getY() + textBounds.getHeight()),
                new PointF2((textBounds.getX() + textBounds.getWidth()), (textBounds.getY() + textBounds.getHeight()))
        };
        txtMatrix.transformPoints(fontz);
        // Text is passed with no pen padding, unlike the other shapes.
        shapeWriter.includeAllPoints(fontz, 0);
    }

    private void drawBox(RectangleF2 rect) throws Exception {
        float offset = halfLineWidth();
        // Two opposite corners span the whole axis-aligned rectangle.
        PointF2[] points = new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2((rect.getX() + rect.getWidth()), (rect.getY() + rect.getHeight()))
        };
        shapeWriter.includePoints(points, offset);
    }

    // Adds the arc end points and every extreme point of the ellipse the arc passes
    // on its way from the start quadrant to the end quadrant.
    private void drawQuadrants(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) throws Exception {
        int quadStart, quadEnd;
        float offset = halfLineWidth();
        // The end points are added while still absolute; the lines below then shift them into
        // center-relative coordinates.
        shapeWriter.includePoints(new PointF2[]{startPoint, endPoint}, offset);
        PointF2 topLeft = new PointF2(rect.getX(), rect.getY());
        PointF2 bottomRight = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
        // For a rect at (0,0) sized 10 by 20 the center is (5,10).
        PointF2 center = new PointF2((topLeft.getX() + bottomRight.getX()) / 2, (topLeft.getY() + bottomRight.getY()) / 2);
        // These assignments change the caller's start and end point objects in place, which hold
        // center-relative values after the call.
        startPoint.setX(startPoint.getX() - center.getX());
        startPoint.setY(startPoint.getY() - center.getY());
        endPoint.setX(endPoint.getX() - center.getX());
        endPoint.setY(endPoint.getY() - center.getY());
        quadStart = quadrantOf(startPoint);
        quadEnd = quadrantOf(endPoint);
        // The extreme points are the right (bottomRight.x, center.y), top (center.x, topLeft.y),
        // left (topLeft.x, center.y) and bottom (center.x, bottomRight.y) of the ellipse; the arc
        // is taken to run in quadrant order 1, 2, 3, 4, 1, adding each extreme between the two
        // quadrants.
        switch (quadStart) {
            case (1):
                switch (quadEnd) {
                    case (1):
                        // Inside quadrant 1 the arc moves toward lower x and lower y; if the end
                        // lies that way it stays in the quadrant and adds nothing, otherwise it
                        // goes almost all the way round and all four extremes are added, which
                        // also happens when start and end are equal.
                        if (endPoint.getX() < startPoint.getX() && endPoint.getY() < startPoint.getY()) {
                            break;
                        }
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        break;
                    case (2):
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        break;
                    case (3):
                        // From quadrant 1 to 3 the arc passes the top and then the left extreme,
                        // so those two points are added.
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        break;
                    case (4):
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        break;
                    // quadrantOf only returns 1 to 4, so the default branches here and below are
                    // not reached.
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case (2):
                switch (quadEnd) {
                    case (1):
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        break;
                    case (2):
                        // Inside quadrant 2 the arc moves toward lower x and higher y, so an end
                        // lying that way adds no extremes.
                        if (endPoint.getX() < startPoint.getX() && endPoint.getY() > startPoint.getY()) {
                            break;
                        }
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        break;
                    case (3):
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        break;
                    case (4):
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case (3):
                switch (quadEnd) {
                    case (1):
                        shapeWriter.includePoint(new PointF2((bottomRight.getX()), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        break;
                    case (2):
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        break;
                    case (3):
                        // Inside quadrant 3 the arc moves toward higher x and higher y, so an end
                        // lying that way adds no extremes.
                        if (endPoint.getX() > startPoint.getX() && endPoint.getY() > startPoint.getY()) {
                            break;
                        }
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        break;
                    case (4):
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case (4):
                switch (quadEnd) {
                    case (1):
                        // Crossing from quadrant 4 into 1 passes only the right extreme.
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        break;
                    case (2):
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        break;
                    case (3):
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        break;
                    case (4):
                        // Inside quadrant 4 the arc moves toward higher x and lower y, so an end
                        // lying that way adds no extremes.
                        if (endPoint.getX() > startPoint.getX() && endPoint.getY() < startPoint.getY()) {
                            break;
                        }
                        shapeWriter.includePoint(new PointF2(center.getX(), bottomRight.getY()), offset);
                        shapeWriter.includePoint(new PointF2(topLeft.getX(), center.getY()), offset);
                        shapeWriter.includePoint(new PointF2(center.getX(), topLeft.getY()), offset);
                        shapeWriter.includePoint(new PointF2(bottomRight.getX(), center.getY()), offset);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            default:
                throw new IllegalStateException("Unknown quarter.");
        }
    }

    // Quadrant (1..4) of a point relative to the ellipse center.
    private static int quadrantOf(PointF2 p) {
        // Each axis ray belongs to exactly one quadrant: positive x to 1, negative y to 2,
        // negative x to 3, positive y and the center itself to 4.
        if (p.getX() > 0 && p.getY() <= 0) {
            return 1;
        }
        if (p.getX() <= 0 && p.getY() < 0) {
            return 2;
        }
        if (p.getX() < 0 && p.getY() >= 0) {
            return 3;
        }
        return 4;
    }

    /**
     * With no pen the padding is 0; a pen width of 3 pads each point by 1.5.
     */
    private float halfLineWidth() throws Exception {
        return getState().getPen() != null ? getState().getPen().getWidth() / 2 : 0;
    }
}
