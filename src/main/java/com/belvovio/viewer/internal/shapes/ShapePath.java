/*
 * Builds the outline path for a shape that is a band along two edges of its bounds, cut off by a
 * diagonal. createPath turns the element's first two adjust entries into a vertical and a
 * horizontal inset. It then returns a plain rectangle, a right triangle or a six-point band,
 * chosen by those insets, their sum and element.direction. Points are placed from the inherited
 * currentX and currentY, while bounds supplies only the width and height.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.render.core.shapes.graphics.base.drawing.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ShapePath extends ElementRenderer {
    ShapePath(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[6];
        float adjustSum = 0.0F;
        float verticalInset;
        float horizontalInset;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().entries.size() > 0) {
                // Each entry scales the shorter side as a share of 100000: with width 200, height
                // 100 and an entry of 25000, the inset is 100 * 25000 / 100000 = 25. A non-empty
                // entry list must hold at least two values, because index 1 is read.
                verticalInset = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().entries.get(0)) / 100000.0F;
                horizontalInset = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().entries.get(1)) / 100000.0F;
                // adjustSum is set only here, so when there are no entries it stays 0 and the
                // triangle branch below is not taken.
                adjustSum = UnitConverter.toFloat(this.element.getDataLinks().entries.get(0)) + UnitConverter.toFloat(this.element.getDataLinks().entries.get(1));
            } else {
                // Without entries, both insets default to a third of the shorter side, e.g. 33.333
                // for bounds of 200 by 100.
                verticalInset = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333F;
                horizontalInset = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333F;
            }
        } else {
            verticalInset = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333F;
            horizontalInset = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333F;
        }

        // Only verticalInset is checked. A zero width or height makes it zero, so this early
        // return keeps the divisions further down from dividing by a zero height or width.
        if (verticalInset <= 0.0F) {
            path.addRectangle(bounds);
            path.closeFigure();
            return path;
        } else {
            float diagonalX;
            // This is an exact float comparison, so the two entries must sum to exactly 100000.
            // The triangle puts its right angle at the corner given by direction, as the band does.
            if (adjustSum == 100000.0F) {
                // Both adjust values together fill the shape: draw a plain triangle
                switch (this.element.direction) {
                    // The right-angle corner for each direction is bottom-left for 2, bottom-right
                    // for 3, top-right for 4, and top-left for any other value.
                    case 2:
                        points[0] = new PointF2(this.currentX, this.currentY);
                        points[1] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
                        points[2] = new PointF2(bounds.getWidth() + this.currentX, bounds.getHeight() + this.currentY);
                        break;
                    case 3:
                        points[0] = new PointF2(bounds.getWidth() + this.currentX, this.currentY);
                        points[1] = new PointF2(bounds.getWidth() + this.currentX, bounds.getHeight() + this.currentY);
                        points[2] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
                        break;
                    case 4:
                        points[0] = new PointF2(this.currentX, this.currentY);
                        points[1] = new PointF2(bounds.getWidth() + this.currentX, this.currentY);
                        points[2] = new PointF2(bounds.getWidth() + this.currentX, bounds.getHeight() + this.currentY);
                        break;
                    default:
                        points[0] = new PointF2(this.currentX, this.currentY);
                        points[1] = new PointF2(bounds.getWidth() + this.currentX, this.currentY);
                        points[2] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
                        break;
                }
                // The three edges are added in order, and the last one ends back at points[0].
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[0]);
            } else {
                // diagonalX is where the diagonal from the top-right corner to the bottom-left
                // corner crosses the line verticalInset below the top, and diagonalY is where it
                // crosses the line horizontalInset in from the left; the mirrored cases use width
                // minus diagonalX or height minus diagonalY. For bounds of 200 by 100 with both
                // insets 25, diagonalX = 75 * 200 / 100 = 150 and diagonalY = 175 * 100 / 200 =
                // 87.5.
                diagonalX = (bounds.getHeight() - verticalInset) * bounds.getWidth() / bounds.getHeight();
                float diagonalY = (bounds.getWidth() - horizontalInset) * bounds.getHeight() / bounds.getWidth();
                switch (this.element.direction) {
                    // Direction 1 traces a band along the top and left edges; for the example
                    // above the points are (0,0), (200,0), (150,25), (25,25), (25,87.5) and
                    // (0,100), offset by currentX and currentY.
                    case 1:
                        points[0] = new PointF2(this.currentX, this.currentY);
                        points[1] = new PointF2(bounds.getWidth() + this.currentX, this.currentY);
                        points[2] = new PointF2(diagonalX + this.currentX, verticalInset + this.currentY);
                        points[3] = new PointF2(horizontalInset + this.currentX, verticalInset + this.currentY);
                        points[4] = new PointF2(horizontalInset + this.currentX, diagonalY + this.currentY);
                        points[5] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
                        break;
                    // This case traces a band along the left and bottom edges, cut by the diagonal
                    // from the top-left corner to the bottom-right corner.
                    case 2:
                        points[0] = new PointF2(this.currentX, this.currentY);
                        points[1] = new PointF2(horizontalInset + this.currentX, bounds.getHeight() - diagonalY + this.currentY);
                        points[2] = new PointF2(horizontalInset + this.currentX, bounds.getHeight() - verticalInset + this.currentY);
                        points[3] = new PointF2(diagonalX + this.currentX, bounds.getHeight() - verticalInset + this.currentY);
                        points[4] = new PointF2(bounds.getWidth() + this.currentX, bounds.getHeight() + this.currentY);
                        points[5] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
                        break;
                    // This case traces a band along the right and bottom edges, cut by the
                    // diagonal from the bottom-left corner to the top-right corner.
                    case 3:
                        points[0] = new PointF2(this.currentX + bounds.getWidth(), this.currentY);
                        points[1] = new PointF2(bounds.getWidth() + this.currentX, this.currentY + bounds.getHeight());
                        points[2] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
                        points[3] = new PointF2(bounds.getWidth() - diagonalX + this.currentX, bounds.getHeight() - verticalInset + this.currentY);
                        points[4] = new PointF2(bounds.getWidth() - horizontalInset + this.currentX, bounds.getHeight() - verticalInset + this.currentY);
                        points[5] = new PointF2(this.currentX + bounds.getWidth() - horizontalInset, bounds.getHeight() - diagonalY + this.currentY);
                        break;
                    // This case traces a band along the top and right edges, cut by the diagonal
                    // from the top-left corner to the bottom-right corner.
                    case 4:
                        points[0] = new PointF2(this.currentX, this.currentY);
                        points[1] = new PointF2(bounds.getWidth() + this.currentX, this.currentY);
                        points[2] = new PointF2(bounds.getWidth() + this.currentX, bounds.getHeight() + this.currentY);
                        points[3] = new PointF2(bounds.getWidth() - horizontalInset + this.currentX, diagonalY + this.currentY);
                        points[4] = new PointF2(bounds.getWidth() - horizontalInset + this.currentX, verticalInset + this.currentY);
                        points[5] = new PointF2(bounds.getWidth() - diagonalX + this.currentX, verticalInset + this.currentY);
                        break;
                    default:
                        break;
                }

                // The six points are joined in order, and the last segment returns to points[0]
                // before the figure is closed.
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[4]);
                path.addLine(points[4], points[5]);
                path.addLine(points[5], points[0]);
                path.closeFigure();
            }

            return path;
        }
    }
}
