/*
 * Measures drawing instead of painting it: each drawing call is turned into points that are added
 * to a DefaultState, so that state ends up holding the extent of everything drawn. Stroked shapes
 * are padded by half the current pen width, text is added as its transformed box with no padding,
 * and boxed shapes contribute two opposite corners. Arcs, chords and pies add their two end points
 * and then the box edge midpoints the sweep passes, chosen by drawEdge from the quarters the end
 * points fall in. Pen, text and transform settings come from the inherited graphics state.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;

public class PathRenderer extends FontFormatException2 {
    /**
     * Receives every included point and is the only state this class adds; getLineWriter exposes
     * it.
     */
    private final DefaultState lineWriter;

    public PathRenderer(PdfRenderContext context) {
        super(context);
        this.lineWriter = new DefaultState(context);
    }

    @Override
    public void drawString(PointF2 origin, String text) throws Exception {
        drawText(origin, text);
    }

    @Override
    public void setPixel(PointF2 center, Color color) throws Exception {
        // The color does not affect the extent; a pixel counts as one point grown by half the pen
        // width.
        float r = halfLineWidth();
        lineWriter.includePoint(center, r);
    }

    @Override
    public void lineTo(PointF2 point) throws Exception {
        float halfLineWidth = halfLineWidth();
        // Only the segment from the current point to the target is added; the current point is
        // read from the inherited state.
        lineWriter.includePoints(new PointF2[]{getCurrentPoint(), point}, halfLineWidth);
    }

    @Override
    public void drawRectangle(RectangleF2 rectangle) throws Exception {
        // Outline and fill give the same extent, the rectangle padded by half the pen width.
        drawBounds(rectangle);
    }

    @Override
    public void fillRectangle(RectangleF2 rectangle) throws Exception {
        drawBounds(rectangle);
    }

    @Override
    public void drawPolyline(PointF2[] points) throws Exception {
        lineWriter.includePoints(points, halfLineWidth());
    }

    @Override
    public void drawPolygon(PointF2[] points) throws Exception {
        lineWriter.includePoints(points, halfLineWidth());
    }

    @Override
    public void drawPolyPolygon(PointF2[][] points) throws Exception {
        // Every point set is padded by the same half width.
        lineWriter.includePointSets(points, halfLineWidth());
    }

    @Override
    public void drawArc(RectangleF2 box, PointF2 corner1, PointF2 corner2) throws Exception {
        drawEdge(box, corner1, corner2);
    }

    @Override
    public void drawEllipse(RectangleF2 rectangle) throws Exception {
        // An ellipse lies inside its box, so the box corners bound it.
        drawBounds(rectangle);
    }

    @Override
    public void drawChord(RectangleF2 rect, PointF2 center, PointF2 inRadius) throws Exception {
        drawEdge(rect, center, inRadius);
    }

    @Override
    public void drawPie(RectangleF2 rect, PointF2 center, PointF2 inRadius) throws Exception {
        drawEdge(rect, center, inRadius);
    }

    @Override
    public void drawRoundRectangle(RectangleF2 rectangle, SizeF2 size) throws Exception {
        // Rounded corners stay inside the rectangle, so the corner size is not needed.
        drawBounds(rectangle);
    }

    @Override
    public void drawImage(RectangleF2 rect1, RectangleF2 rect2, byte[] bytes) throws Exception {
        // Only the destination rectangle counts; the first rectangle and the bytes do not change
        // the extent.
        drawBounds(rect2);
    }

    private void drawText(PointF2 origin, String text) throws Exception {
        // The box starts at the origin with the measured size and is then widened by the character
        // spacing once per character; 5 characters at spacing 2 add 10.
        RectangleF2 rectangle = new RectangleF2(origin, getGraphicsState().measureString(text));
        rectangle.setWidth(rectangle.getWidth() + getGraphicsState().getCharacterSpacing() * text.length());
        PointF2[] location = new PointF2[]{origin};
        // The origin goes in through a one-element array and the box location is read back from
        // it, so alignment can move where the box starts.
        TransformMatrix transform = getGraphicsState().getTextTransform(location, rectangle.getSize(), getGraphicsState().getTextAlignment());
        rectangle.setLocation(location[0]);

        // All four corners are used because a rotating or skewing transform can carry any corner
        // to the edge of the extent.
        PointF2[] boundPoints = new PointF2[4];
        boundPoints[0] = new PointF2(rectangle.getX(), rectangle.getY());
        boundPoints[1] = new PointF2(rectangle.getX() + rectangle.getWidth(), rectangle.getY());
        boundPoints[2] = new PointF2(rectangle.getX(), rectangle.getY() + rectangle.getHeight());
        boundPoints[3] = new PointF2(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());

        transform.transformPoints(boundPoints);

        // Text is added with zero padding, so the pen width plays no part.
        lineWriter.includeOutline(boundPoints, 0f);
    }

    private void drawBounds(RectangleF2 rectangle) throws Exception {
        float halfLineWidth = halfLineWidth();
        // Only the top-left and bottom-right corners are passed; a 10 by 4 rectangle at (2, 3)
        // gives (2, 3) and (12, 7).
        PointF2[] boundPoints = new PointF2[2];
        boundPoints[0] = new PointF2(rectangle.getX(), rectangle.getY());
        boundPoints[1] = new PointF2(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());

        lineWriter.includePoints(boundPoints, halfLineWidth);
    }

    private void drawEdge(RectangleF2 owner, PointF2 left, PointF2 right) throws Exception {
        float halfLineWidth = halfLineWidth();
        // The end points are added here, before they are shifted below.
        lineWriter.includePoints(new PointF2[]{left, right}, halfLineWidth);

        PointF2 leftTop = new PointF2(owner.getX(), owner.getY());
        PointF2 rightBottom = new PointF2(owner.getX() + owner.getWidth(), owner.getY() + owner.getHeight());
        PointF2 center = new PointF2((leftTop.getX() + rightBottom.getX()) / 2, (leftTop.getY() + rightBottom.getY()) / 2);

        // The caller's two points are changed in place into offsets from the box center; for box
        // (0, 0, 100, 100) the center is (50, 50) and end (100, 40) becomes (50, -10).
        left.setX(left.getX() - center.getX());
        left.setY(left.getY() - center.getY());
        right.setX(right.getX() - center.getX());
        right.setY(right.getY() - center.getY());
        int leftQuarter = quadrantOf(left);
        int rightQuarter = quadrantOf(right);

        // Quarters follow the sweep as 1, 2, 3, 4 and back to 1, and each step passes one edge
        // midpoint: 1 to 2 the top middle, 2 to 3 the left middle, 3 to 4 the bottom middle, 4 to
        // 1 the right middle. Each case adds the midpoints passed from the start quarter to the
        // end quarter; start (50, -10) in quarter 1 and end (-40, 0) in quarter 3 add the left
        // middle (0, 50) and the top middle (50, 0).
        switch (leftQuarter) {
            case 1:
                switch (rightQuarter) {
                    case 1:
                        // With both ends in quarter 1, an end with smaller x and smaller y lies
                        // further on along the sweep, which gives a short arc with no midpoint;
                        // any other pair counts as going all the way round and adds all four.
                        if (right.getX() < left.getX() && right.getY() < left.getY()) {
                            break;
                        }
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        break;
                    case 2:
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        break;
                    case 3:
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        break;
                    case 4:
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 2:
                switch (rightQuarter) {
                    case 1:
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        break;
                    case 2:
                        // In quarter 2 the sweep moves toward smaller x and larger y, so that pair
                        // means the short arc.
                        if (right.getX() < left.getX() && right.getY() > left.getY()) {
                            break;
                        }
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        break;
                    case 3:
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        break;
                    case 4:
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 3:
                switch (rightQuarter) {
                    case 1:
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        break;
                    case 2:
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        break;
                    case 3:
                        // In quarter 3 the sweep moves toward larger x and larger y.
                        if (right.getX() > left.getX() && right.getY() > left.getY()) {
                            break;
                        }
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        break;
                    case 4:
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 4:
                switch (rightQuarter) {
                    case 1:
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        break;
                    case 2:
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        break;
                    case 3:
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        break;
                    case 4:
                        // In quarter 4 the sweep moves toward larger x and smaller y.
                        if (right.getX() > left.getX() && right.getY() < left.getY()) {
                            break;
                        }
                        lineWriter.includePoint(new PointF2(center.getX(), rightBottom.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(leftTop.getX(), center.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(center.getX(), leftTop.getY()), halfLineWidth);
                        lineWriter.includePoint(new PointF2(rightBottom.getX(), center.getY()), halfLineWidth);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            default:
                throw new IllegalStateException("Unknown quarter.");
        }
    }

    /**
     * Gives the quarter of a center-relative offset, and each axis belongs to exactly one quarter.
     * Examples: (20, 0) is 1, (0, -5) is 2 and (-3, 0) is 3. Both (0, 0) and (0, 5) are 4.
     */
    private static int quadrantOf(PointF2 rightBottom) {
        // Each axis goes to the quarter that begins there in sweep order, so an arc ending exactly
        // on a midpoint counts as having passed it.
        if (rightBottom.getX() > 0 && rightBottom.getY() <= 0) return 1;
        else if (rightBottom.getX() <= 0 && rightBottom.getY() < 0) return 2;
        else if (rightBottom.getX() < 0 && rightBottom.getY() >= 0) return 3;
        return 4;
    }

    private float halfLineWidth() throws Exception {
        // No pen means zero padding; a pen of width 3 pads each point by 1.5.
        return getGraphicsState().getPen() != null ? getGraphicsState().getPen().getWidth() / 2 : 0;
    }

    /**
     * Gives access to the points collected so far.
     */
    public DefaultState getLineWriter() {
        return lineWriter;
    }
}
