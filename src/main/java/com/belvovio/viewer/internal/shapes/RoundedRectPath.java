/*
 * Renders a rectangle with rounded corners, using one radius for each diagonal pair of corners.
 * createPath builds the outline, and computeInnerBounds shrinks the element's bounds to the text
 * area that drawContent passes to drawText. Both take the radii adj and adj2 from the element's
 * first two data links. With fewer than two links, adj defaults to 0.16 of the shorter side and
 * adj2 stays 0. zOrder 1 or 3 puts adj on the top-left and bottom-right corners, and zOrder 2 or 4
 * puts it on the top-right and bottom-left.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.system.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedRectPath extends ElementRenderer {

    RoundedRectPath(final DrawingCanvas canvas, final float orgX, final float orgY, final ShapeElement element) throws Exception {
        super(canvas, orgX, orgY, element);
    }

    @Override
    PathBuilder createPath(final RectangleF2 ellipse) {
        float adj = 0.0f;
        float adj2 = 0.0f;
        final PointF2[] points = new PointF2[6];
        final PathBuilder path = new PathBuilder();
        // Adjustment values are given in 1/100000 of the shorter side.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 1) {
                // For example, a 200×100 bounds and a link value of 16667 give 100 × 16667 /
                // 100000 ≈ 16.67.
                adj = Math.min(ellipse.getWidth(), ellipse.getHeight()) * UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000.0f;
                adj2 = Math.min(ellipse.getWidth(), ellipse.getHeight()) * UnitConverter.toFloat(element.getDataLinks().els.get(1)) / 100000.0f;
            } else {
                // A single link is ignored: only the default radius applies, and it rounds just
                // the adj corners.
                adj = Math.min(ellipse.getWidth(), ellipse.getHeight()) * 0.16f;
            }
        } else {
            adj = Math.min(ellipse.getWidth(), ellipse.getHeight()) * 0.16f;
        }
        // With no rounding at all, the plain rectangle is returned; a negative adj with adj2 at 0
        // also ends up here.
        if (adj <= 0.0f && adj2 == 0.0f) {
            path.addRectangle(ellipse);
            path.closeFigure();
            return path;
        }
        // Each arc's bounding square has side 2 × radius and starts at the top-left corner. The
        // branches below move these same two objects corner by corner with setX/setY, so every arc
        // depends on the position left by the previous step.
        final RectangleF2 rect1 = new RectangleF2(ellipse.getLocation(), new TextSize(adj * 2.0f, adj * 2.0f));
        final RectangleF2 rect2 = new RectangleF2(ellipse.getLocation(), new TextSize(adj2 * 2.0f, adj2 * 2.0f));
        // Only arcs are added in this branch, with start angles 180, 270, 0 and 90 going clockwise
        // from the top-left. For zOrder values other than 1–4, none of the branches adds a
        // segment.
        if (adj != 0.0f && adj2 != 0.0f) {
            switch (element.zOrder) {
                case 1:
                case 3: {
                    // The top-left and bottom-right arcs use rect1 (adj), and the top-right and
                    // bottom-left arcs use rect2 (adj2).
                    path.addArc(rect1, 180.0f, 90.0f);
                    rect2.setX(ellipse.getRight() - adj2 * 2.0f);
                    path.addArc(rect2, 270.0f, 90.0f);
                    rect1.setX(ellipse.getRight() - adj * 2.0f);
                    rect1.setY(ellipse.getBottom() - adj * 2.0f);
                    path.addArc(rect1, 0.0f, 90.0f);
                    rect2.setX(ellipse.getLeft());
                    rect2.setY(ellipse.getBottom() - adj2 * 2.0f);
                    path.addArc(rect2, 90.0f, 90.0f);
                    break;
                }
                case 2:
                case 4: {
                    // The radii are mirrored: rect2 (adj2) goes on the top-left and bottom-right,
                    // and rect1 (adj) on the top-right and bottom-left.
                    path.addArc(rect2, 180.0f, 90.0f);
                    rect1.setX(ellipse.getRight() - adj * 2.0f);
                    path.addArc(rect1, 270.0f, 90.0f);
                    rect2.setX(ellipse.getRight() - adj2 * 2.0f);
                    rect2.setY(ellipse.getBottom() - adj2 * 2.0f);
                    path.addArc(rect2, 0.0f, 90.0f);
                    rect1.setX(ellipse.getLeft());
                    rect1.setY(ellipse.getBottom() - adj * 2.0f);
                    path.addArc(rect1, 90.0f, 90.0f);
                    break;
                }
            }
        } else if (adj != 0.0f && adj2 == 0.0f) {
            switch (element.zOrder) {
                case 1:
                case 3: {
                    // The top-left and bottom-right corners are arcs; the top-right and
                    // bottom-left corners are the sharp points[1] and points[4].
                    points[0] = new PointF2(adj + ellipse.getX(), ellipse.getY());
                    points[1] = new PointF2(ellipse.getRight(), ellipse.getY());
                    points[2] = new PointF2(ellipse.getRight(), ellipse.getBottom() - adj);
                    points[3] = new PointF2(ellipse.getRight() - adj, ellipse.getBottom());
                    points[4] = new PointF2(ellipse.getX(), ellipse.getBottom());
                    points[5] = new PointF2(ellipse.getX(), adj + ellipse.getY());
                    path.addArc(rect1, 180.0f, 90.0f);
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    rect1.setX(ellipse.getRight() - adj * 2.0f);
                    rect1.setY(ellipse.getBottom() - adj * 2.0f);
                    path.addArc(rect1, 0.0f, 90.0f);
                    path.addLine(points[3], points[4]);
                    path.addLine(points[4], points[5]);
                    break;
                }
                case 2:
                case 4: {
                    // The top-right and bottom-left corners are arcs; points[0] and points[3] are
                    // sharp corners.
                    points[0] = new PointF2(ellipse.getX(), ellipse.getY());
                    points[1] = new PointF2(ellipse.getRight() - adj, ellipse.getY());
                    points[2] = new PointF2(ellipse.getRight(), adj + ellipse.getY());
                    points[3] = new PointF2(ellipse.getRight(), ellipse.getBottom());
                    points[4] = new PointF2(adj + ellipse.getX(), ellipse.getBottom());
                    points[5] = new PointF2(ellipse.getX(), ellipse.getBottom() - adj);
                    path.addLine(points[0], points[1]);
                    rect1.setX(ellipse.getRight() - adj * 2.0f);
                    path.addArc(rect1, 270.0f, 90.0f);
                    path.addLine(points[2], points[3]);
                    path.addLine(points[3], points[4]);
                    rect1.setX(ellipse.getLeft());
                    rect1.setY(ellipse.getBottom() - adj * 2.0f);
                    path.addArc(rect1, 90.0f, 90.0f);
                    path.addLine(points[5], points[0]);
                    break;
                }
            }
        } else if (adj == 0.0f && adj2 != 0.0f) {
            switch (element.zOrder) {
                case 1:
                case 3: {
                    // The top-right and bottom-left corners are rounded by adj2, matching where
                    // adj2 sits for zOrder 1 or 3 in the two-radius case.
                    points[0] = new PointF2(ellipse.getX(), ellipse.getY());
                    points[1] = new PointF2(ellipse.getRight() - adj2, ellipse.getY());
                    points[2] = new PointF2(ellipse.getRight(), adj2 + ellipse.getY());
                    points[3] = new PointF2(ellipse.getRight(), ellipse.getBottom());
                    points[4] = new PointF2(adj2 + ellipse.getX(), ellipse.getBottom());
                    points[5] = new PointF2(ellipse.getX(), ellipse.getBottom() - adj2);
                    path.addLine(points[0], points[1]);
                    rect2.setX(ellipse.getRight() - adj2 * 2.0f);
                    path.addArc(rect2, 270.0f, 90.0f);
                    path.addLine(points[2], points[3]);
                    path.addLine(points[3], points[4]);
                    rect2.setX(ellipse.getLeft());
                    rect2.setY(ellipse.getBottom() - adj2 * 2.0f);
                    path.addArc(rect2, 90.0f, 90.0f);
                    path.addLine(points[5], points[0]);
                    break;
                }
                case 2:
                case 4: {
                    // The top-left and bottom-right corners are rounded by adj2.
                    points[0] = new PointF2(adj2 + ellipse.getX(), ellipse.getY());
                    points[1] = new PointF2(ellipse.getRight(), ellipse.getY());
                    points[2] = new PointF2(ellipse.getRight(), ellipse.getBottom() - adj2);
                    points[3] = new PointF2(ellipse.getRight() - adj2, ellipse.getBottom());
                    points[4] = new PointF2(ellipse.getX(), ellipse.getBottom());
                    points[5] = new PointF2(ellipse.getX(), adj2 + ellipse.getY());
                    path.addArc(rect2, 180.0f, 90.0f);
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    rect2.setX(ellipse.getRight() - adj2 * 2.0f);
                    rect2.setY(ellipse.getBottom() - adj2 * 2.0f);
                    path.addArc(rect2, 0.0f, 90.0f);
                    path.addLine(points[3], points[4]);
                    path.addLine(points[4], points[5]);
                    break;
                }
            }
        }
        // Closes the figure back to its first point, which supplies the remaining edge, such as
        // the left edge after points[5].
        path.closeFigure();
        return path;
    }

    @Override
    void drawContent() throws Exception {
        // The text is laid out inside the element's bounds shrunk to keep it clear of the rounded
        // corners.
        super.drawText(this.computeInnerBounds(super.element.getBounds()));
    }

    /**
     * Repeats createPath's radius derivation on the given rectangle, so both methods agree on adj
     * and adj2 for the same bounds.
     */
    private RectangleF2 computeInnerBounds(final RectangleF2 size) {
        float adj = 0.0f;
        float adj2 = 0.0f;
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 1) {
                adj = Math.min(size.getWidth(), size.getHeight()) * UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000.0f;
                adj2 = Math.min(size.getWidth(), size.getHeight()) * UnitConverter.toFloat(element.getDataLinks().els.get(1)) / 100000.0f;
            } else {
                adj = Math.min(size.getWidth(), size.getHeight()) * 0.16f;
            }
        } else {
            adj = Math.min(size.getWidth(), size.getHeight()) * 0.16f;
        }
        // Returns the caller's own instance, not a copy, when neither corner is rounded.
        if (adj <= 0.0f && adj2 <= 0.0f) {
            return size;
        }
        // Works on a copy so the element's bounds are left unchanged.
        final RectangleF2 result = new RectangleF2(size.getX(), size.getY(), size.getWidth(), size.getHeight());
        // Inset the text area on every side by a third of the larger corner size.
        final float padding1 = adj / 3.0f;
        final float padding2 = adj2 / 3.0f;
        final float padding = padding1 > padding2 ? padding1 : padding2;
        final float padding3 = padding;
        final float padding4 = padding;
        final float padding5 = padding;
        result.setX(result.getX() + padding);
        // Width and height each lose the padding twice, once per side. For a 200×100 default
        // shape, adj = 16 and padding ≈ 5.33, which gives roughly 189.33×89.33 offset by 5.33 on
        // each axis.
        result.setWidth(result.getWidth() - padding);
        result.setWidth(result.getWidth() - padding3);
        result.setY(result.getY() + padding4);
        result.setHeight(result.getHeight() - padding4);
        result.setHeight(result.getHeight() - padding5);
        return result;
    }
}
