/*
 * Builds the outline of a block-arrow shape as one 11-point polygon: a full-height box joined to a
 * narrower shaft and a pointed head. It also records a rectangle for the element's text.
 * createPath derives the shaft thickness, head size and box width from the element's bounds, using
 * its data-link values or fixed defaults. It picks the arrow's direction from zOrder and
 * overwrites textBounds on each call. drawContent draws text into whatever rectangle the last
 * createPath left, or into the constructor's rectangle if createPath has not run.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;

class ArrowShapeRenderer extends ElementRenderer {
    /**
     * Text rectangle shared between createPath, which replaces it, and drawContent, which reads
     * it.
     */
    private RectangleF2 textBounds = new RectangleF2();

    /**
     * Initializes a new instance of the &lt;see cref="ArrowShapeRenderer" /&gt; class.
     *
     * @param canvas    the canvas.
     * @param currentX  the current x.
     * @param currentY  the current y.
     * @param element   the element.
     */
    ArrowShapeRenderer(DrawingCanvas canvas, float currentX, float currentY, ShapeElement element) throws Exception {
        super(canvas, currentX, currentY, element);
        // Starts as the element's full width and height placed at the current position, so text
        // has an area even before any path is built.
        this.textBounds = new RectangleF2(currentX, currentY, element.getBounds().getWidth(),
                element.getBounds().getHeight());
    }

    @Override
    PathBuilder createPath(RectangleF2 shapeSize) {
        // Default text area is the whole shapeSize; only the right-pointing cases narrow it
        // afterwards.
        textBounds = new RectangleF2(shapeSize.getX(), shapeSize.getY(),
                shapeSize.getWidth(), shapeSize.getHeight());
        PathBuilder path;
        float currentX = this.currentX;
        float currentY = this.currentY;
        float width = element.getBounds().getWidth();
        float height = element.getBounds().getHeight();
        float shapeWidth = 0;
        float shapeHeight = 0;
        float ssize = 0;
        float textLength = 0;
        float a = 0;
        float f = 0;
        float g = 0;
        float t = 0;

        // Shaft and head sizes scale by the shorter side so the arrow keeps its proportions; for
        // width 200 and height 100, minValue is 100.
        float minValue = Math.min(width, height);
        if (element.getDataLinks() != null) {

            if (element.getDataLinks().els.size() > 0) {
                // A non-empty list must hold at least four entries, read in order as shaft
                // thickness, head half-height, head length and box width; each converted value is
                // divided by 100000, so 25000 with minValue 100 gives 25.
                textLength = (minValue * (UnitConverter.toFraction(element.getDataLinks().els.get(0)) / 100000f));
                shapeHeight = (minValue * UnitConverter.toFraction(element.getDataLinks().els.get(1)) / 100000f);
                shapeWidth = (minValue * UnitConverter.toFraction(element.getDataLinks().els.get(2)) / 100000f);
                a = (width * UnitConverter.toFraction(element.getDataLinks().els.get(3)) / 100000F);
            } else {

                // Defaults for width 200 and height 100 give a shaft 25 thick, a head 25 long
                // spanning 50 high, and a box a = 129.232 wide.
                textLength = (minValue * .25F);
                shapeHeight = (minValue * .25F);
                shapeWidth = (minValue * .25F);
                a = (width * .64616F);
            }
        } else {

            textLength = (minValue * .25F);
            shapeHeight = (minValue * .25F);
            shapeWidth = (minValue * .25F);
            a = (width * .64616F);
        }
        // f is the x offset where the head starts, g the head's inset from top and bottom, and t
        // the shaft's inset; with the defaults above, f = 175, g = 25 and t = 37.5.
        f = width - shapeWidth;
        g = (height / 2) - shapeHeight;
        t = (height / 2) - textLength / 2;

        path = new PathBuilder();
        PointF2[] polygonPoints = new PointF2[11];
        // zOrder 1 or 2 points the arrow right, 3 or 4 points it left; any other value returns an
        // empty path.
        switch (element.zOrder) {

            case 1:
            case 2:
                // Points run clockwise from the top-left corner: along the box top, down to the
                // shaft, out to the head, round the tip at mid-height, and back along the bottom.
                polygonPoints[0] = new PointF2(currentX, currentY);
                polygonPoints[1] = new PointF2(currentX + a, currentY);
                polygonPoints[2] = new PointF2(currentX + a, currentY + t);
                polygonPoints[3] = new PointF2(currentX + f, currentY + t);
                polygonPoints[4] = new PointF2(currentX + f, currentY + g);
                polygonPoints[5] = new PointF2(currentX + width, currentY + (height / 2));
                polygonPoints[6] = new PointF2(currentX + f, currentY + height - g);
                polygonPoints[7] = new PointF2(currentX + f, currentY + height - t);
                polygonPoints[8] = new PointF2(currentX + a, currentY + height - t);
                polygonPoints[9] = new PointF2(currentX + a, currentY + height);
                polygonPoints[10] = new PointF2(currentX, currentY + height);
                path.addPolygon(polygonPoints);
                // The text goes into the box part only: width a from the left edge, full height.
                textBounds = new RectangleF2(polygonPoints[0],
                        new TextSize(polygonPoints[1].getX() - polygonPoints[0].getX(), height));
                break;
            case 3:
            case 4:
                // Mirror image: the box hugs the right edge and the tip sits at the left edge at
                // mid-height, with head and shaft measured from the left; textBounds keeps the
                // shapeSize rectangle.
                polygonPoints[0] = new PointF2(currentX + width - a, currentY);
                polygonPoints[1] = new PointF2(currentX + width, currentY);
                polygonPoints[2] = new PointF2(currentX + width, currentY + height);
                polygonPoints[3] = new PointF2(currentX + width - a, currentY + height);
                polygonPoints[4] = new PointF2(currentX + width - a, currentY + height - t);
                polygonPoints[5] = new PointF2(currentX + shapeWidth, currentY + height - t);
                polygonPoints[6] = new PointF2(currentX + shapeWidth, currentY + height - g);
                polygonPoints[7] = new PointF2(currentX, currentY + height / 2);
                polygonPoints[8] = new PointF2(currentX + shapeWidth, currentY + g);
                polygonPoints[9] = new PointF2(currentX + shapeWidth, currentY + t);
                polygonPoints[10] = new PointF2(currentX + width - a, currentY + t);

                path.addPolygon(polygonPoints);
                break;
            default:
                break;

        }

        return path;
    }

    @Override
    void drawContent() throws Exception {
        // Uses the rectangle chosen by the most recent createPath.
        super.drawText(textBounds);
    }

}
