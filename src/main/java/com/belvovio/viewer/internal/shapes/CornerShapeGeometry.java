/*
 * Builds a rectangle outline with one corner rounded and another cut off on a diagonal, and draws
 * the element's text in bounds pulled in away from those corners. createPath and adjustBounds
 * derive the same two sizes, a radius and a cut length. They come from the element's data links
 * scaled by the shorter side, or default to 0.16 of that side when there are no data links. The
 * element's zOrder, from 1 to 4, picks which corners are rounded and cut. drawContent passes the
 * element bounds through adjustBounds to the inherited drawText.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing.UnitConverter;

class CornerShapeGeometry extends ElementRenderer {
    CornerShapeGeometry(final DrawingCanvas baseStreamRenderer, final float n, final float n2, final ShapeElement shapeElement) throws Exception {
        super(baseStreamRenderer, n, n2, shapeElement);
    }

    @Override
    PathBuilder createPath(final RectangleF2 rectangleF) {
        float n = 0.0f;
        float n2 = 0.0f;
        float n3 = 0.0f;
        float n4 = 0.0f;
        float n5 = 0.0f;
        final PointF2[] array = new PointF2[6];
        final PathBuilder graphicsPath = new PathBuilder();
        // n3 is the radius, n4 the cut length and n5 the side of the arc's bounding square; when
        // data links are present, a zero value removes that corner feature.
        if (this.element.getDataLinks() != null) {
            // adjustment values are in 1/100000 of the shorter side
            if (this.element.getDataLinks().els.size() > 0) {
                // Index 0 gives the radius and index 1 the cut; a list without index 1 leaves
                // the cut at zero. Example: shorter side 100 and value 16667 give 16.667. An
                // empty list leaves both at zero and falls through to the plain rectangle.
                n3 = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().els.get(0)) / 100000.0f;
                n4 = this.element.getDataLinks().els.size() > 1
                        ? Math.min(rectangleF.getWidth(), rectangleF.getHeight())
                                * UnitConverter.toFloat(this.element.getDataLinks().els.get(1)) / 100000.0f
                        : 0.0f;
            }
            // The arc square is twice the radius on a side and starts at the rectangle's top-left,
            // so each case moves it with setX or setY to the corner it rounds. Example: radius
            // 16.667 gives a 33.334 square, which case 4 places at x 166.666 on a rectangle whose
            // right edge is 200.
            n5 = n3 * 2.0f;
            final TextSize sizeF = new TextSize(n5, n5);
            final RectangleF2 rectangleF2 = new RectangleF2(rectangleF.getLocation(), sizeF);
            // Both sizes nonzero: case 4 rounds top-right and cuts top-left, case 2 cuts
            // bottom-right and rounds bottom-left, case 3 rounds bottom-right and cuts
            // bottom-left, and case 1 rounds top-left and cuts top-right.
            if (n3 != 0.0f && n4 != 0.0f) {
                // A zOrder outside 1 to 4 matches no label, so this branch then adds no arc or
                // line.
                switch (this.element.zOrder) {
                    case 4: {
                        array[0] = new PointF2(n4 + rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight() - n3, rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), n3);
                        array[3] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        array[5] = new PointF2(rectangleF.getX(), n4 + rectangleF.getY());
                        rectangleF2.setX(rectangleF.getRight() - n5);
                        // array[1] and array[2] are computed but not added as lines; the arc takes
                        // their place, and the lines then run along the bottom and left edges to
                        // the cut.
                        graphicsPath.addArc(rectangleF2, 270.0f, 90.0f);
                        graphicsPath.addLine(array[3], array[4]);
                        graphicsPath.addLine(array[4], array[5]);
                        graphicsPath.addLine(array[5], array[0]);
                        break;
                    }
                    case 2: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom() - n4);
                        array[3] = new PointF2(rectangleF.getRight() - n4, rectangleF.getBottom());
                        array[4] = new PointF2(n3 + rectangleF.getX(), rectangleF.getBottom());
                        array[5] = new PointF2(rectangleF.getX(), rectangleF.getBottom() - n3);
                        // Top edge, then the right edge down to the cut, then the diagonal across
                        // the bottom-right corner; the arc at the bottom-left comes last.
                        graphicsPath.addLine(array[0], array[1]);
                        graphicsPath.addLine(array[1], array[2]);
                        graphicsPath.addLine(array[2], array[3]);
                        rectangleF2.setY(rectangleF.getBottom() - n5);
                        graphicsPath.addArc(rectangleF2, 90.0f, 90.0f);
                        break;
                    }
                    case 3: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom() - n3);
                        array[3] = new PointF2(rectangleF.getRight() - n3, rectangleF.getBottom());
                        array[4] = new PointF2(n4 + rectangleF.getX(), rectangleF.getBottom());
                        array[5] = new PointF2(rectangleF.getX(), rectangleF.getBottom() - n4);
                        graphicsPath.addLine(array[0], array[1]);
                        rectangleF2.setX(rectangleF.getRight() - n5);
                        rectangleF2.setY(rectangleF.getBottom() - n5);
                        // The square is moved both across and down to sit in the bottom-right
                        // corner before the arc is added.
                        graphicsPath.addArc(rectangleF2, 0.0f, 90.0f);
                        graphicsPath.addLine(array[4], array[5]);
                        graphicsPath.addLine(array[5], array[0]);
                        break;
                    }
                    case 1: {
                        array[0] = new PointF2(n3 + rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight() - n4, rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), n4 + rectangleF.getY());
                        array[3] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        array[5] = new PointF2(rectangleF.getX(), n3 + rectangleF.getY());
                        // Case 1 rounds the top-left, where the square already sits, so it needs
                        // no setX or setY.
                        graphicsPath.addArc(rectangleF2, 180.0f, 90.0f);
                        graphicsPath.addLine(array[1], array[2]);
                        graphicsPath.addLine(array[2], array[3]);
                        graphicsPath.addLine(array[3], array[4]);
                        break;
                    }
                }
            }
            else if (n3 == 0.0f && n4 != 0.0f) {
                switch (this.element.zOrder) {
                    case 4: {
                        array[0] = new PointF2(n4 + rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[3] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), n4 + rectangleF.getY());
                        break;
                    }
                    case 2: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom() - n4);
                        array[3] = new PointF2(rectangleF.getRight() - n4, rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        break;
                    }
                    case 3: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[3] = new PointF2(n4 + rectangleF.getX(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom() - n4);
                        break;
                    }
                    case 1: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight() - n4, rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), n4 + rectangleF.getY());
                        array[3] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        break;
                    }
                }
                // All four cases share these lines, which visit the five points in order and
                // return to array[0].
                graphicsPath.addLine(array[0], array[1]);
                graphicsPath.addLine(array[1], array[2]);
                graphicsPath.addLine(array[2], array[3]);
                graphicsPath.addLine(array[3], array[4]);
                graphicsPath.addLine(array[4], array[0]);
            }
            else if (n3 != 0.0f && n4 == 0.0f) {
                switch (this.element.zOrder) {
                    case 4: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight() - n3, rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), n3 + rectangleF.getY());
                        array[3] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        rectangleF2.setX(rectangleF.getRight() - n5);
                        graphicsPath.addArc(rectangleF2, 270.0f, 90.0f);
                        graphicsPath.addLine(array[3], array[4]);
                        graphicsPath.addLine(array[4], array[0]);
                        break;
                    }
                    case 2: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[3] = new PointF2(n3 + rectangleF.getX(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom() - n3);
                        graphicsPath.addLine(array[0], array[1]);
                        graphicsPath.addLine(array[1], array[2]);
                        rectangleF2.setY(rectangleF.getBottom() - n5);
                        graphicsPath.addArc(rectangleF2, 90.0f, 90.0f);
                        break;
                    }
                    case 3: {
                        array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom() - n3);
                        array[3] = new PointF2(rectangleF.getRight() - n3, rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        graphicsPath.addLine(array[0], array[1]);
                        rectangleF2.setX(rectangleF.getRight() - n5);
                        rectangleF2.setY(rectangleF.getBottom() - n5);
                        graphicsPath.addArc(rectangleF2, 0.0f, 90.0f);
                        graphicsPath.addLine(array[3], array[4]);
                        break;
                    }
                    case 1: {
                        array[0] = new PointF2(n3 + rectangleF.getX(), rectangleF.getY());
                        array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                        array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                        array[3] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                        array[4] = new PointF2(rectangleF.getX(), n3 + rectangleF.getY());
                        // As in the first branch, case 1 uses the square at its starting place at
                        // the rectangle's top-left.
                        graphicsPath.addArc(rectangleF2, 180.0f, 90.0f);
                        graphicsPath.addLine(array[1], array[2]);
                        graphicsPath.addLine(array[2], array[3]);
                        break;
                    }
                }
            }
            else {
                // Reached when both sizes are zero, which includes an empty data-link list, so the
                // outline is the plain rectangle.
                graphicsPath.addRectangle(rectangleF);
            }
        }
        else {
            // Without data links both sizes are 16% of the shorter side, for example 16 each on a
            // 200 by 100 rectangle. With no zero checks, the corner layout below is always the one
            // from the first branch.
            n3 = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
            n4 = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
            n5 = n3 * 2.0f;
            final TextSize sizeF2 = new TextSize(n5, n5);
            final RectangleF2 rectangleF3 = new RectangleF2(rectangleF.getLocation(), sizeF2);
            switch (this.element.zOrder) {
                case 4: {
                    // Corner for corner the same layout as the first branch, using rectangleF3 as
                    // the arc square.
                    array[0] = new PointF2(n4 + rectangleF.getX(), rectangleF.getY());
                    array[1] = new PointF2(rectangleF.getRight() - n3, rectangleF.getY());
                    array[2] = new PointF2(rectangleF.getRight(), n3 + rectangleF.getY());
                    array[3] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                    array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                    array[5] = new PointF2(rectangleF.getX(), n4 + rectangleF.getY());
                    rectangleF3.setX(rectangleF.getRight() - n5);
                    graphicsPath.addArc(rectangleF3, 270.0f, 90.0f);
                    graphicsPath.addLine(array[3], array[4]);
                    graphicsPath.addLine(array[4], array[5]);
                    graphicsPath.addLine(array[5], array[0]);
                    break;
                }
                case 2: {
                    array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                    array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                    array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom() - n4);
                    array[3] = new PointF2(rectangleF.getRight() - n4, rectangleF.getBottom());
                    array[4] = new PointF2(n3 + rectangleF.getX(), rectangleF.getBottom());
                    array[5] = new PointF2(rectangleF.getX(), rectangleF.getBottom() - n3);
                    graphicsPath.addLine(array[0], array[1]);
                    graphicsPath.addLine(array[1], array[2]);
                    graphicsPath.addLine(array[2], array[3]);
                    rectangleF3.setY(rectangleF.getBottom() - n5);
                    graphicsPath.addArc(rectangleF3, 90.0f, 90.0f);
                    break;
                }
                case 3: {
                    array[0] = new PointF2(rectangleF.getX(), rectangleF.getY());
                    array[1] = new PointF2(rectangleF.getRight(), rectangleF.getY());
                    array[2] = new PointF2(rectangleF.getRight(), rectangleF.getBottom() - n3);
                    array[3] = new PointF2(rectangleF.getRight() - n3, rectangleF.getBottom());
                    array[4] = new PointF2(n4 + rectangleF.getX(), rectangleF.getBottom());
                    array[5] = new PointF2(rectangleF.getX(), rectangleF.getBottom() - n4);
                    graphicsPath.addLine(array[0], array[1]);
                    rectangleF3.setX(rectangleF.getRight() - n5);
                    rectangleF3.setY(rectangleF.getBottom() - n5);
                    graphicsPath.addArc(rectangleF3, 0.0f, 90.0f);
                    graphicsPath.addLine(array[4], array[5]);
                    graphicsPath.addLine(array[5], array[0]);
                    break;
                }
                case 1: {
                    array[0] = new PointF2(n3 + rectangleF.getX(), rectangleF.getY());
                    array[1] = new PointF2(rectangleF.getRight() - n4, rectangleF.getY());
                    array[2] = new PointF2(rectangleF.getRight(), n4 + rectangleF.getY());
                    array[3] = new PointF2(rectangleF.getRight(), rectangleF.getBottom());
                    array[4] = new PointF2(rectangleF.getX(), rectangleF.getBottom());
                    array[5] = new PointF2(rectangleF.getX(), n3 + rectangleF.getY());
                    graphicsPath.addArc(rectangleF3, 180.0f, 90.0f);
                    graphicsPath.addLine(array[1], array[2]);
                    graphicsPath.addLine(array[2], array[3]);
                    graphicsPath.addLine(array[3], array[4]);
                    break;
                }
            }
        }
        // Every branch ends here, so the plain rectangle and the pentagon also pass through
        // closeIfOpen before the path is returned.
        graphicsPath.closeIfOpen();
        return graphicsPath;
    }

    @Override
    void drawContent() throws Exception {
        // The text is placed in the adjusted bounds rather than the element's full bounds.
        super.drawText(this.adjustBounds(this.element.getBounds()));
    }

    // shrinks the bounds so that text stays clear of the cut and rounded corners
    private RectangleF2 adjustBounds(final RectangleF2 rectangleF) {
        float n = 0.0f;
        float n2 = 0.0f;
        float n3;
        float n4;
        // The sizes are derived as in createPath, except that here an empty list sets both
        // explicitly to zero.
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() > 0) {
                n3 = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().els.get(0)) / 100000.0f;
                n4 = this.element.getDataLinks().els.size() > 1
                        ? Math.min(rectangleF.getWidth(), rectangleF.getHeight())
                                * UnitConverter.toFloat(this.element.getDataLinks().els.get(1)) / 100000.0f
                        : 0.0f;
            }
            else {
                n3 = 0.0f;
                n4 = 0.0f;
            }
        }
        else {
            n3 = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
            n4 = Math.min(rectangleF.getWidth(), rectangleF.getHeight()) * 0.16f;
        }
        // If both sizes are zero or negative, the same bounds object is returned. Otherwise a copy
        // is changed, so the element's own rectangle is left as it was.
        if (n3 <= 0.0f && n4 <= 0.0f) {
            return rectangleF;
        }
        final RectangleF2 copy = new RectangleF2(rectangleF.getX(), rectangleF.getY(), rectangleF.getWidth(), rectangleF.getHeight());
        // The insets are a third of the radius and half of the cut; n7, n8, n9 and n10 are the
        // left, top, right and bottom insets.
        final float n5 = n3 / 3.0f;
        final float n6 = n4 / 2.0f;
        float n7 = 0.0f;
        float n8 = 0.0f;
        float n9 = 0.0f;
        float n10 = 0.0f;
        // The edge shared by the two treated corners, top for cases 4 and 1 and bottom for cases 2
        // and 3, moves in by the larger inset. The side edges each take one of the two insets. For
        // any other zOrder all insets stay zero and the copy equals the input.
        switch (this.element.zOrder) {
            case 4: {
                n8 = ((n5 > n6) ? n5 : n6);
                n7 = n5;
                n9 = n6;
                break;
            }
            case 2: {
                n9 = n5;
                n10 = ((n5 > n6) ? n5 : n6);
                n7 = n6;
                break;
            }
            case 3: {
                n7 = n5;
                n10 = ((n5 > n6) ? n5 : n6);
                n9 = n6;
                break;
            }
            case 1: {
                n8 = ((n5 > n6) ? n5 : n6);
                n9 = n5;
                n7 = n6;
                break;
            }
        }
        // Example with default sizes, bounds (0, 0, 200, 100) and zOrder 4: the radius and cut are
        // both 16, giving insets of left 5.333, top 8 and right 8. The result is x 5.333, y 8,
        // width 186.667 and height 92.
        copy.setX(copy.getX() + n7);
        copy.setWidth(copy.getWidth() - n7);
        copy.setWidth(copy.getWidth() - n9);
        copy.setY(copy.getY() + n8);
        copy.setHeight(copy.getHeight() - n8);
        copy.setHeight(copy.getHeight() - n10);
        return copy;
    }
}
