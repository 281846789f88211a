/*
 * Builds the outline path of a horizontal block arrow inside a given rectangle. newClip reads up
 * to two adjust values from the text item's property set to get the horizontal position of the
 * head's base and the vertical thickness of the shaft, falling back to fixed fractions of the
 * bounds. It then builds a seven-point arrow polygon, pointing right for kinds 1 and 2 and left
 * for kinds 3 and 4, or one of two reduced shapes when the shaft thickness is zero or negative.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.runtime.core.NumberConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowOutline extends FrameElement {
    ArrowOutline(DrawingCanvas ec, float width, float height, Style style) {
        super(ec, width, height, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        // Both values end up as lengths in bounds units: the first is the head base's distance
        // from the edge opposite the tip, the second is the shaft's vertical thickness, which is
        // height minus twice an adjust fraction of the height.
        float headWidthRatio;
        float headLengthRatio;
        // adjust values are scaled from a 21600-unit range to the bounds
        switch (textItem.propertySet.entries.size()) {
            // With one entry, its id decides what it supplies: id 327 gives the head base position
            // and the shaft takes the default fraction; any other id makes it the shaft adjust,
            // and the head base takes the default fraction of the width.
            case 1:
                if (((ShapeProperty) textItem.propertySet.entries.get(0)).getId() == 327) {
                    headWidthRatio = NumberConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.propertySet.entries.get(0)).getValue()))
                            / 21600.0F;
                    headLengthRatio = bounds.getHeight() - 2.0F * (bounds.getHeight() * 0.2336574F);
                    headWidthRatio *= bounds.getWidth();
                    break;
                }

                headWidthRatio = 0.74703705F * bounds.getWidth();
                // Example: an adjust of 5400 on height 40 gives 5400 / 21600 = 0.25, so the shaft
                // is 40 - 2 * 10 = 20, leaving 10 above and 10 below.
                headLengthRatio = bounds.getHeight() - 2.0F
                        * (NumberConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.propertySet.entries.get(0)).getValue()))
                        / 21600.0F * bounds.getHeight());
                break;
            // With two entries, the first is always read as the head base and the second as the
            // shaft adjust; their ids are not checked.
            case 2:
                headWidthRatio = NumberConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.propertySet.entries.get(0)).getValue()))
                        / 21600.0F;
                headLengthRatio = bounds.getHeight() - 2.0F
                        * (NumberConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.propertySet.entries.get(1)).getValue()))
                        / 21600.0F * bounds.getHeight());
                headWidthRatio *= bounds.getWidth();
                break;
            // No entries, or more than two, use both defaults; for bounds 100 by 50 the shaft is
            // 50 - 2 * 11.68287 = 26.63426 and the head base is 74.703705.
            default:
                headLengthRatio = bounds.getHeight() - 2.0F * (bounds.getHeight() * 0.2336574F);
                headWidthRatio = bounds.getWidth() * 0.74703705F;
                break;
        }
        // A shaft of zero or less, together with a head base at exactly the full width, goes to
        // the else branch.
        if (!(headLengthRatio <= 0.0F && headWidthRatio == bounds.getWidth())) {
            // A non-positive shaft with the head base at or left of the origin leaves only the
            // head: a triangle from the top-left corner to the right middle to the bottom-left
            // corner, built from three lines without closeFigure.
            if (headLengthRatio <= 0.0F && headWidthRatio <= 0.0F) {
                PointF2[] pathPoints = new PointF2[3];
                pathPoints[0] = new PointF2(bounds.getX(), bounds.getY());
                pathPoints[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
                pathPoints[2] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());

                PathBuilder path = new PathBuilder();
                path.addLine(pathPoints[0], pathPoints[1]);
                path.addLine(pathPoints[1], pathPoints[2]);
                path.addLine(pathPoints[2], pathPoints[0]);
                return path;
            } else {
                PointF2[] dPoints = new PointF2[7];
                // The shaft's top edge sits at (height - shaft) / 2 and its bottom edge at height
                // minus that, so the shaft is centred vertically; with height 50 and shaft
                // 26.63426 these are about 11.68 and 38.32.
                switch (textItem.kind) {
                    // Kinds 1 and 2 give identical points: the shaft runs from the left edge to x
                    // + head base, and the tip is at the right middle.
                    case 1:
                        dPoints[0] = new PointF2(bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[1] = new PointF2(headWidthRatio + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[2] = new PointF2(headWidthRatio + bounds.getX(), bounds.getY());
                        dPoints[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
                        dPoints[4] = new PointF2(headWidthRatio + bounds.getX(), bounds.getHeight() + bounds.getY());
                        dPoints[5] = new PointF2(headWidthRatio + bounds.getX(), bounds.getHeight() - (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[6] = new PointF2(bounds.getX(), bounds.getHeight() - (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        break;
                    case 2:
                        dPoints[0] = new PointF2(bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[1] = new PointF2(headWidthRatio + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[2] = new PointF2(headWidthRatio + bounds.getX(), bounds.getY());
                        dPoints[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
                        dPoints[4] = new PointF2(headWidthRatio + bounds.getX(), bounds.getHeight() + bounds.getY());
                        dPoints[5] = new PointF2(headWidthRatio + bounds.getX(), bounds.getHeight() - (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[6] = new PointF2(bounds.getX(), bounds.getHeight() - (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        break;
                    // Kinds 3 and 4 mirror that: the tip is at the left middle, and the head base
                    // lies at width - head base, measured back from the right edge, where the
                    // shaft ends.
                    case 3:
                        dPoints[0] = new PointF2(bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
                        dPoints[1] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), bounds.getY());
                        dPoints[2] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[3] = new PointF2(bounds.getWidth() + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[4] = new PointF2(bounds.getWidth() + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + headLengthRatio + bounds.getY());
                        dPoints[5] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), bounds.getHeight() - (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[6] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), bounds.getHeight() + bounds.getY());
                        break;
                    case 4:
                        dPoints[0] = new PointF2(bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
                        dPoints[1] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), bounds.getY());
                        dPoints[2] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[3] = new PointF2(bounds.getWidth() + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[4] = new PointF2(bounds.getWidth() + bounds.getX(), (bounds.getHeight() - headLengthRatio) / 2.0F + headLengthRatio + bounds.getY());
                        dPoints[5] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), bounds.getHeight() - (bounds.getHeight() - headLengthRatio) / 2.0F + bounds.getY());
                        dPoints[6] = new PointF2(bounds.getWidth() - headWidthRatio + bounds.getX(), bounds.getHeight() + bounds.getY());
                        break;
                    default:
                        break;
                }

                // The seven points are joined in order and the figure is closed, tracing the arrow
                // outline once.
                PathBuilder path = new PathBuilder();
                path.addLine(dPoints[0], dPoints[1]);
                path.addLine(dPoints[1], dPoints[2]);
                path.addLine(dPoints[2], dPoints[3]);
                path.addLine(dPoints[3], dPoints[4]);
                path.addLine(dPoints[4], dPoints[5]);
                path.addLine(dPoints[5], dPoints[6]);
                path.addLine(dPoints[6], dPoints[0]);
                path.closeFigure();
                return path;
            }
        } else {
            // Here the path is three open segments: left middle to right middle, top-right to
            // right middle, and right middle to bottom-right, with no closeFigure.
            PointF2[] points = new PointF2[4];
            points[0] = new PointF2(bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
            points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
            points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
            points[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());

            PathBuilder path = new PathBuilder();
            path.addLine(points[0], points[2]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            return path;
        }
    }
}
