/*
 * Builds the outline of a shape with a triangular head at the top and at the bottom, joined by a
 * vertical shaft and fitted to a rectangle placed at startX and startY. Shaft width and head depth
 * come from the values of the shape's layout items, converted and divided by 21600 into fractions
 * of the rectangle, or from fixed ratios when the items do not supply them. Two degenerate size
 * combinations draw a few plain lines instead of the ten-point polygon.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.core.shapes.drawing.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

class ShapePathBuilder3 extends ShapeRenderer4 {
    ShapePathBuilder3(DrawingCanvas canvas, float startX, float startY, ShapeStyle8 shape) {
        super(canvas, startX, startY, shape);
    }

    /**
     * innerWidth ends up as the shaft width, and rect height minus innerHeight as the depth of
     * each head; both are in the same units as rect.
     */
    @Override
    PathBuilder newClip(RectangleF2 rect) {
        float innerHeight = 1.0F;
        float innerWidth = 1.0F;
        // There is one slot for each vertex of the full outline; the degenerate branches fill only
        // the first three or four.
        PointF2[] points = new PointF2[10];
        PathBuilder polyPath = new PathBuilder();
        // The number of layout items decides which sizes come from item values and which keep the
        // default ratios.
        switch (this.textItem.layout.items.size()) {
            case 1:
                // A lone item of type 327 sets the shaft's side margins, each side taking its
                // fraction of the width, while head depth keeps the default 0.20101851 of the
                // height.
                if (((LayoutItem)this.textItem.layout.items.get(0)).getType() == 327) {
                    innerWidth = rect.getWidth()
                            - 2.0F
                            * (UnitConverter.convert(Integer.valueOf(((LayoutItem)this.textItem.layout.items.get(0)).getValue())) / 21600.0F)
                            * rect.getWidth();
                    innerHeight = rect.getHeight() - rect.getHeight() * 0.20101851F;
                    break;
                }

                // Any other lone item sets head depth instead: innerHeight = height − fraction ×
                // height, so the fraction is the head depth, and each shaft margin keeps the
                // default 0.23685186 of the width.
                innerWidth = rect.getWidth() - 2.0F * (rect.getWidth() * 0.23685186F);
                innerHeight = rect.getHeight()
                        - UnitConverter.convert(Integer.valueOf(((LayoutItem)this.textItem.layout.items.get(0)).getValue())) / 21600.0F * rect.getHeight();
                break;
            // With two items, the first sets the shaft margins and the second sets the head depth.
            case 2:
                innerWidth = rect.getWidth()
                        - 2.0F
                        * (UnitConverter.convert(Integer.valueOf(((LayoutItem)this.textItem.layout.items.get(0)).getValue())) / 21600.0F)
                        * rect.getWidth();
                innerHeight = rect.getHeight()
                        - UnitConverter.convert(Integer.valueOf(((LayoutItem)this.textItem.layout.items.get(1)).getValue())) / 21600.0F * rect.getHeight();
                break;
            // With no items or more than two, both defaults apply; a 100 × 200 rect gives
            // innerWidth 100 − 2 × 23.685 ≈ 52.63 and innerHeight 200 − 40.20 ≈ 159.80.
            default:
                innerHeight = rect.getHeight() - rect.getHeight() * 0.20101851F;
                innerWidth = rect.getWidth() - 2.0F * (rect.getWidth() * 0.23685186F);
        }

        // This branch draws three separate segments meeting at the midpoint of the right edge: one
        // from the left edge's midpoint and one from each right corner. The path is returned
        // without being closed.
        if (innerWidth <= 0.0F && innerHeight == rect.getWidth()) {
            points[0] = new PointF2(this.startX, this.startY + rect.getHeight() / 2.0F);
            points[1] = new PointF2(this.startX + rect.getWidth(), this.startY);
            points[2] = new PointF2(this.startX + rect.getWidth(), this.startY + rect.getHeight() / 2.0F);
            points[3] = new PointF2(this.startX + rect.getWidth(), this.startY + rect.getHeight());
            polyPath.addLine(points[0], points[2]);
            polyPath.addLine(points[1], points[2]);
            polyPath.addLine(points[2], points[3]);
            return polyPath;
        }

        // With neither shaft width nor body height left, the outline collapses to a triangle
        // pointing right, closed by its own third line rather than by closeIfOpen.
        if (innerWidth <= 0.0F && innerHeight <= 0.0F) {
            points[0] = new PointF2(this.startX, this.startY);
            points[1] = new PointF2(this.startX + rect.getWidth(), this.startY + rect.getHeight() / 2.0F);
            points[2] = new PointF2(this.startX, this.startY + rect.getHeight());
            polyPath.addLine(points[0], points[1]);
            polyPath.addLine(points[1], points[2]);
            polyPath.addLine(points[2], points[0]);
            return polyPath;
        }

        // Each of the four preset cases places the same ten points: the top head's left tip, the
        // top apex, the top head's right tip, the shaft's right side down to the bottom head, that
        // head's right tip, the bottom apex, its left tip, and the shaft's left side back up.
        switch (this.textItem.presetType) {
            case 1:
                // rect height minus innerHeight is the head depth; in the 100 × 200 example the
                // top head's base lies at startY + 40.2 and the shaft spans startX + 23.69 to
                // startX + 76.32.
                points[0] = new PointF2(this.startX, rect.getHeight() - innerHeight + this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY);
                points[2] = new PointF2(this.startX + rect.getWidth(), rect.getHeight() - innerHeight + this.startY);
                points[3] = new PointF2(
                        (rect.getWidth() - innerWidth) / 2.0F + innerWidth + this.startX, rect.getHeight() - innerHeight + this.startY
                );
                points[4] = new PointF2((rect.getWidth() - innerWidth) / 2.0F + innerWidth + this.startX, this.startY + innerHeight);
                points[5] = new PointF2(this.startX + rect.getWidth(), this.startY + innerHeight);
                points[6] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY + rect.getHeight());
                points[7] = new PointF2(this.startX, this.startY + innerHeight);
                points[8] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, this.startY + innerHeight);
                points[9] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, rect.getHeight() - innerHeight + this.startY);
                break;
            case 2:
                points[0] = new PointF2(this.startX, rect.getHeight() - innerHeight + this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY);
                points[2] = new PointF2(this.startX + rect.getWidth(), rect.getHeight() - innerHeight + this.startY);
                points[3] = new PointF2(
                        (rect.getWidth() - innerWidth) / 2.0F + innerWidth + this.startX, rect.getHeight() - innerHeight + this.startY
                );
                points[4] = new PointF2((rect.getWidth() - innerWidth) / 2.0F + innerWidth + this.startX, this.startY + innerHeight);
                points[5] = new PointF2(this.startX + rect.getWidth(), this.startY + innerHeight);
                points[6] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY + rect.getHeight());
                points[7] = new PointF2(this.startX, this.startY + innerHeight);
                points[8] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, this.startY + innerHeight);
                points[9] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, rect.getHeight() - innerHeight + this.startY);
                break;
            case 3:
                points[0] = new PointF2(this.startX, rect.getHeight() - innerHeight + this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY);
                points[2] = new PointF2(this.startX + rect.getWidth(), rect.getHeight() - innerHeight + this.startY);
                points[3] = new PointF2(innerWidth + (rect.getWidth() - innerWidth) / 2.0F + this.startX, rect.getHeight() - innerHeight + this.startY);
                points[4] = new PointF2(innerWidth + (rect.getWidth() - innerWidth) / 2.0F + this.startX, this.startY + innerHeight);
                points[5] = new PointF2(this.startX + rect.getWidth(), this.startY + innerHeight);
                points[6] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY + rect.getHeight());
                points[7] = new PointF2(this.startX, this.startY + innerHeight);
                points[8] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, this.startY + innerHeight);
                points[9] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, rect.getHeight() - innerHeight + this.startY);
                break;
            case 4:
                points[0] = new PointF2(this.startX, rect.getHeight() - innerHeight + this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY);
                points[2] = new PointF2(this.startX + rect.getWidth(), rect.getHeight() - innerHeight + this.startY);
                points[3] = new PointF2(
                        (rect.getWidth() - innerWidth) / 2.0F + innerWidth + this.startX, rect.getHeight() - innerHeight + this.startY
                );
                points[4] = new PointF2((rect.getWidth() - innerWidth) / 2.0F + innerWidth + this.startX, this.startY + innerHeight);
                points[5] = new PointF2(this.startX + rect.getWidth(), this.startY + innerHeight);
                points[6] = new PointF2(this.startX + rect.getWidth() / 2.0F, this.startY + rect.getHeight());
                points[7] = new PointF2(this.startX, this.startY + innerHeight);
                points[8] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, this.startY + innerHeight);
                points[9] = new PointF2(this.startX + (rect.getWidth() - innerWidth) / 2.0F, rect.getHeight() - innerHeight + this.startY);
        }

        // Ten lines join the points in order, and the last one returns to points[0] before
        // closeIfOpen marks the figure closed.
        polyPath.addLine(points[0], points[1]);
        polyPath.addLine(points[1], points[2]);
        polyPath.addLine(points[2], points[3]);
        polyPath.addLine(points[3], points[4]);
        polyPath.addLine(points[4], points[5]);
        polyPath.addLine(points[5], points[6]);
        polyPath.addLine(points[6], points[7]);
        polyPath.addLine(points[7], points[8]);
        polyPath.addLine(points[8], points[9]);
        polyPath.addLine(points[9], points[0]);
        polyPath.closeIfOpen();
        return polyPath;
    }
}
