/*
 * Draws a full-width box joined by a narrow stem to a pointed head as one 11-point polygon, and
 * lays out text inside the box. createPath takes the proportions from the element's data links
 * when it has any values, and otherwise uses fixed defaults. It also stores the box's rectangle in
 * bounds. drawContent draws text into bounds, so before createPath has run it uses the full-size
 * rectangle set by the constructor.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CylinderShape extends ElementRenderer {
    private PathBuilder cachedPath = null;
    private RectangleF2 bounds = new RectangleF2();

    CylinderShape(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
        this.bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());
    }

    @Override
    PathBuilder createPath(RectangleF2 area) {
        // The path is placed at currentX and currentY; the area argument is not read.
        float x = this.currentX;
        float y = this.currentY;
        float width = this.element.getBounds().getWidth();
        float height = this.element.getBounds().getHeight();
        float headInset = 0.0F;
        float headLength = 0.0F;
        float stemAdjust = 0.0F;
        float stemLength = 0.0F;
        float headStart = 0.0F;
        float stemInset = 0.0F;
        float headHalfWidth = 0.0F;
        float stemWidth = 0.0F;
        float minSide = Math.min(width, height);
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().values.size() > 0) {
                // Each adjustment is a proportion scaled by 100000. The first three multiply the
                // shorter side and the fourth multiplies the height; for example, 25000 on a 100
                // by 200 element gives 25.
                stemWidth = minSide * (UnitConverter.parseValue(this.element.getDataLinks().values.get(0)) / 100000.0F);
                headHalfWidth = minSide * UnitConverter.parseValue(this.element.getDataLinks().values.get(1)) / 100000.0F;
                headLength = minSide * UnitConverter.parseValue(this.element.getDataLinks().values.get(2)) / 100000.0F;
                stemAdjust = height * UnitConverter.parseValue(this.element.getDataLinks().values.get(3)) / 100000.0F;
            } else {
                // Defaults on a 100 by 200 element: stemWidth, headHalfWidth and headLength are 25
                // and the box height is about 132.04. That makes headStart 175, headInset 25 and
                // stemInset 37.5.
                stemWidth = minSide * 0.25F;
                headHalfWidth = minSide * 0.25F;
                headLength = minSide * 0.25F;
                stemAdjust = height * 0.66019F;
            }
        } else {
            stemWidth = minSide * 0.25F;
            headHalfWidth = minSide * 0.25F;
            headLength = minSide * 0.25F;
            stemAdjust = height * 0.66019F;
        }

        stemLength = stemAdjust;
        headStart = height - headLength;
        headInset = width / 2.0F - headHalfWidth;
        stemInset = width / 2.0F - stemWidth / 2.0F;
        PointF2[] points = new PointF2[11];
        PathBuilder path = new PathBuilder();
        switch (this.element.zOrder) {
            // Orders 1 and 4 put the box at the top and the tip at the bottom centre; orders 2 and
            // 3 mirror this, with the tip at the top centre and the box along the bottom.
            case 1:
            case 4:
                points[0] = new PointF2(x, y);
                points[1] = new PointF2(x, y + stemLength);
                points[2] = new PointF2(x + stemInset, y + stemLength);
                points[3] = new PointF2(x + stemInset, y + headStart);
                points[4] = new PointF2(x + headInset, y + headStart);
                points[5] = new PointF2(x + width / 2.0F, y + height);
                points[6] = new PointF2(x + width - headInset, y + headStart);
                points[7] = new PointF2(x + width - stemInset, y + headStart);
                points[8] = new PointF2(x + width - stemInset, y + stemLength);
                points[9] = new PointF2(x + width, y + stemLength);
                points[10] = new PointF2(x + width, y);
                break;
            case 2:
            case 3:
                points[0] = new PointF2(x, y + height - stemLength);
                points[1] = new PointF2(x + stemInset, y + height - stemLength);
                points[2] = new PointF2(x + stemInset, y + headLength);
                points[3] = new PointF2(x + headInset, y + headLength);
                points[4] = new PointF2(x + width / 2.0F, y);
                points[5] = new PointF2(x + width - headInset, y + headLength);
                points[6] = new PointF2(x + width - stemInset, y + headLength);
                points[7] = new PointF2(x + width - stemInset, y + height - stemLength);
                points[8] = new PointF2(x + width, y + height - stemLength);
                points[9] = new PointF2(x + width, y + height);
                points[10] = new PointF2(x, y + height);
        }

        // points[0] is the box's top-left corner in both layouts, so this rectangle covers exactly
        // the box: full width, stemLength high.
        this.bounds = new RectangleF2(points[0].getX(), points[0].getY(), width, stemLength);
        path.addPolygon(points);
        return path;
    }

    @Override
    void drawContent() throws Exception {
        super.drawText(this.bounds);
    }
}
