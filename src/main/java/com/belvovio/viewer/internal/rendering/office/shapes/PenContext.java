/*
 * Draws one office shape onto a DrawingCanvas from a ParagraphFormat, which supplies the type
 * code, the adjustment values, a tip point (spacing) and the fill and line formats. draw picks a
 * builder by type code. Types 1 to 9 return a PathBuilder that draw fills and then strokes; types
 * 10 to 13 fill and stroke inside their own methods. Every builder normalizes the same bounds and
 * uses the shape's adjustments only when their count equals ShapeOptions3.getAdjustmentCount for
 * the type; otherwise it uses fixed defaults or the tip point. The two wedge-callout builders
 * write their computed tip back into the shape's spacing object, so that point is state shared
 * with the shape.
 */
package com.belvovio.viewer.internal.rendering.office.shapes;

import com.belvovio.viewer.internal.rendering.office.shapes.drawing.core.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * The three fields are set only by the constructor and are read by every builder; no method
 * reassigns them, so one instance always draws the same shape on the same canvas.
 */
class PenContext {
    /**
     * Target canvas. draw saves its state before painting and restores it at the end, and the four
     * stroke methods paint on it directly between those two calls.
     */
    private DrawingCanvas painter;
    /**
     * Source of the type code, the adjustments, the tip point held in spacing, and the fill and
     * line formats that make the brushes and pens.
     */
    private ParagraphFormat shape;
    /**
     * Shape rectangle as given. Each builder passes it through MathUtil.normalize before reading
     * any coordinate, so the code below works on the normalized form.
     */
    private RectangleF2 bounds;

    /**
     * Stores the references as given and computes nothing; all geometry is worked out when draw
     * runs.
     */
    PenContext(DrawingCanvas painter, ParagraphFormat shape, RectangleF2 bounds) {
        this.painter = painter;
        this.shape = shape;
        this.bounds = bounds;
    }

    /**
     * Makes two passes over the type code. The first builds a path for types 1 to 9. The second
     * handles types 10 to 13, which fill and stroke themselves. A type outside 1 to 13 paints
     * nothing but still saves and restores the canvas state.
     */
    void draw() throws Exception {
        // Stays null for every type the first switch does not handle, so the fill-and-stroke block
        // below is skipped for those types.
        PathBuilder path = null;

        switch (shape.getShapeType()) {
            case 1:
                path = buildRoundedRect();
                break;

            case 2:
                path = buildEllipse();
                break;

            case 3:
                path = buildRightArrow();
                break;

            case 4:
                path = buildDownArrow();
                break;

            case 5:
                path = buildLeftArrow();
                break;

            case 6:
                path = buildUpArrow();
                break;

            case 7:
                path = buildWedgeRectCallout();
                break;

            case 8:
                path = buildWedgeRoundRectCallout();
                break;

            case 9:
                // buildPresetGeometry can return null when the shape definition produces no paths;
                // draw then skips the fill and stroke the same way it does for an unknown type.
                path = buildPresetGeometry();
                break;
        }

        // The state is saved before the smoothing mode changes, so the restore at the end removes
        // that setting for later drawing on the same canvas.
        GraphicsState savedState = painter.saveState();
        painter.setSmoothingMode(4);

        // Fill and stroke the built path
        if (path != null) {
            // The fill is painted first and the outline second, so the stroke lies on top of the
            // fill and is not covered by it. The brush and the pen are each created for this same
            // path.
            Brush2 fill = shape.getFormatting().getFillFormat().createBrush(path);
            this.painter.fillPath(fill, path);

            GraphicsState2 pen = shape.getFormatting().getLineFormat().createPen(path);
            this.painter.drawPath(pen, path);

            // Disposed only after both the fill and the stroke have used it.
            path.dispose();
        }
        // Shapes that fill and stroke themselves
        switch (this.shape.getShapeType()) {
            // Types 10 to 13 never get a path from the first switch, so this switch is the only
            // place they are painted. Each of these methods builds, paints and disposes its own
            // paths.
            case 10:
                this.strokeFrame();
                break;

            case 11:
                this.strokeElbow();
                break;

            case 12:
                this.strokeCross();
                break;

            case 13:
                this.strokeArc();
                break;
        }
        // Restore graphics state.
        painter.restoreState(savedState);
    }

    /**
     * Builds the path of a Rounded Rectangle shape.
     */
    private PathBuilder buildRoundedRect() {
        // The rectangle is enlarged by boundsForDiagonal before the corners are rounded, so the
        // shape is drawn larger than the normalized bounds. Bounds of 100 by 60 become about 141.4
        // by 84.9 around the same center.
        RectangleF2 rect = boundsForDiagonal(MathUtil.normalize(bounds));
        PathBuilder path = new PathBuilder();

        // Radius of arc, percent of minimal side.
        float radius;
        // Adjustment 0 is a fraction of the shorter side of the enlarged rectangle. Without a full
        // adjustment set the radius is 20% of that side, about 84.9 * 0.2 = 17.0 in the example
        // above.
        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
            radius = Math.min(rect.getWidth(), rect.getHeight()) *
                    UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
        else
            radius = Math.min(rect.getWidth(), rect.getHeight()) * 0.2f;

        // A radius of zero or less, for example from adjustment 0 set to 0, gives a plain
        // rectangle with square corners.
        if (radius <= 0)
            path.addRectangle(rect);
        else {
            // Each corner arc lies in a square whose side is the diameter; the square starts at
            // the rectangle's top-left corner.
            float diameter = radius * 2;
            TextSize size = new TextSize(diameter, diameter);
            RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
            // Corners are added clockwise: top-left (180 to 270 degrees), then top-right,
            // bottom-right and bottom-left. Each step changes only one coordinate of rect2, so the
            // setX and setY calls must stay in this order for each square to land on the right
            // corner.
            path.addArc(rect2, 180, 90);
            rect2.setX(rect.getRight() - diameter);
            path.addArc(rect2, 270, 90);
            rect2.setY(rect.getBottom() - diameter);
            path.addArc(rect2, 0, 90);
            rect2.setX(rect.getLeft());
            path.addArc(rect2, 90, 90);
        }
        // Closing the figure joins the end of the bottom-left arc back to the start of the first
        // arc, which forms the left edge.
        path.closeFigure();
        return path;
    }

    /**
     * Builds the path of an Ellipse shape.
     */
    private PathBuilder buildEllipse() {
        // The ellipse uses the enlarged rectangle, so it passes through the corners of the
        // normalized bounds instead of touching their sides.
        RectangleF2 rect = boundsForDiagonal(MathUtil.normalize(bounds));
        PathBuilder path = new PathBuilder();
        path.addEllipse(rect);
        return path;
    }

    /**
     * Builds the path of a Right Arrow shape.
     */
    private PathBuilder buildRightArrow() {
        // Builds an eleven-point outline: a body from the left edge to arrowLength, a step out to
        // the tip's base, and a triangular tip that ends at tipLength, mirrored about half the
        // height.
        RectangleF2 rect = MathUtil.normalize(bounds);
        float startX = rect.getX();
        float startY = rect.getY();
        float bodyThickness, tipLength, sidesThickness, tipSpaceLength, arrowLength;
        float height = rect.getHeight();
        float width = rect.getWidth();

        // Use the shape's adjustment values when all of them are present.
        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            // Adjustment 3 first divides the width to give tipLength and later multiplies
            // tipLength back, so arrowLength equals the width up to float rounding. A factor of 0
            // makes tipLength infinite when the width is positive.
            float widthFactor = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
            tipLength = width / widthFactor;
            // Adjustments 0 to 2 are fractions of the smaller of tipLength and height, so the
            // thicknesses scale with the height of a wide arrow.
            float sizeScale = Math.min(tipLength, height);
            tipSpaceLength = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
            bodyThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue()));
            sidesThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue()));
            arrowLength = tipLength * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
        }
        else
        {
            // Default: width 100 and height 40 give tipLength 154.76, sizeScale 40, each thickness
            // 10 and arrowLength 100.
            tipLength = width / 0.64616f;
            float sizeScale = Math.min(tipLength, height);
            tipSpaceLength = sizeScale * 0.25f;
            bodyThickness = sizeScale * 0.25f;
            sidesThickness = sizeScale * 0.25f;
            arrowLength = tipLength * 0.64616f;
        }

        // joinX is where the sides of the tip start. spaceBorder1 is the distance from the top
        // edge to the tip's base, and spaceBorder2 is the distance to the body's edge. In the
        // example these are 144.76, 10 and 15.
        float joinX = tipLength - sidesThickness;
        float spaceBorder1 = height / 2 - bodyThickness;
        float spaceBorder2 = height / 2 - tipSpaceLength / 2;
        PathBuilder path = new PathBuilder();
        // Relative to the start, the example runs (0,0), (100,0), (100,15), (144.76,15),
        // (144.76,10), (154.76,20) and then back up through the mirrored points, so the tip
        // reaches past the right edge of the bounds by tipLength minus width.
        PointF2[] points = {
                new PointF2(startX, startY),
                new PointF2(startX + arrowLength, startY),
                new PointF2(startX + arrowLength, startY + spaceBorder2),
                new PointF2(startX + joinX, startY + spaceBorder2),
                new PointF2(startX + joinX, startY + spaceBorder1),
                new PointF2(startX + tipLength, startY + height / 2),
                new PointF2(startX + joinX, startY + height - spaceBorder1),
                new PointF2(startX + joinX, startY + height - spaceBorder2),
                new PointF2(startX + arrowLength, startY + height - spaceBorder2),
                new PointF2(startX + arrowLength, startY + height),
                new PointF2(startX, startY + height)
        };
        // The polygon's last point is on the left edge at the bottom, so closing it back to the
        // first point draws the left edge.
        path.addPolygon(points);
        return path;
    }

    /**
     * Builds the path of a Down Arrow shape.
     */
    private PathBuilder buildDownArrow() {
        // Same construction as buildRightArrow with the axes swapped: the lengths run along the
        // height, the thicknesses across the width, and the default factor is 0.66019.
        RectangleF2 rect = MathUtil.normalize(bounds);
        float startX = rect.getX();
        float startY = rect.getY();
        float bodyThickness, tipLength, sidesThickness, tipSpaceLength, arrowLength;
        float width = rect.getWidth();
        float height = rect.getHeight();

        // Use the shape's adjustment values when all of them are present.
        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            float heightFactor = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
            tipLength = height / heightFactor;
            float sizeScale = Math.min(width, tipLength);
            tipSpaceLength = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
            bodyThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue()));
            sidesThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue()));
            arrowLength = tipLength * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
        }
        else
        {
            // Default: height 100 and width 40 give tipLength 151.47, sizeScale 40, each thickness
            // 10 and arrowLength 100, so the tip ends 51.47 below the bounds.
            tipLength = height / 0.66019f;
            float sizeScale = Math.min(width, tipLength);
            tipSpaceLength = sizeScale * 0.25f;
            bodyThickness = sizeScale * 0.25f;
            sidesThickness = sizeScale * 0.25f;
            arrowLength = tipLength * 0.66019f;
        }

        // joinY is where the sides of the tip begin along the height. The two borders are measured
        // in from the left edge, as the right-arrow borders are measured from the top.
        float joinY = tipLength - sidesThickness;
        float spaceBorder1 = width / 2 - bodyThickness;
        float spaceBorder2 = width / 2 - tipSpaceLength / 2;
        // The points go down the left side of the body, out along the tip's base, to the tip at
        // half the width, back up the right side, and end at the top-right corner.
        PointF2[] points = {
                new PointF2(startX, startY),
                new PointF2(startX, startY + arrowLength),
                new PointF2(startX + spaceBorder2, startY + arrowLength),
                new PointF2(startX + spaceBorder2, startY + joinY),
                new PointF2(startX + spaceBorder1, startY + joinY),
                new PointF2(startX + width / 2, startY + tipLength),
                new PointF2(startX + width - spaceBorder1, startY + joinY),
                new PointF2(startX + width - spaceBorder2, startY + joinY),
                new PointF2(startX + width - spaceBorder2, startY + arrowLength),
                new PointF2(startX + width, startY + arrowLength),
                new PointF2(startX + width, startY),
        };
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    /**
     * Builds the path of a Left Arrow shape.
     */
    private PathBuilder buildLeftArrow() {
        // Mirror of buildRightArrow. The tip points left, so the body is anchored at the right
        // edge of the bounds and the tip can reach past the left edge.
        RectangleF2 rect = MathUtil.normalize(bounds);
        float startX = rect.getX();
        float startY = rect.getY();
        float bodyThickness, tipLength, sidesThickness, tipSpaceLength, arrowLength;
        float height = rect.getHeight();
        float width = rect.getWidth();

        // Use the shape's adjustment values when all of them are present.
        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            float widthFactor = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
            tipLength = width / widthFactor;
            float sizeScale = Math.min(tipLength, height);
            tipSpaceLength = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
            bodyThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue()));
            sidesThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue()));
            arrowLength = tipLength * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
        }
        else
        {
            tipLength = width / 0.64616f;
            float sizeScale = Math.min(tipLength, height);
            tipSpaceLength = sizeScale * 0.25f;
            bodyThickness = sizeScale * 0.25f;
            sidesThickness = sizeScale * 0.25f;
            arrowLength = tipLength * 0.64616f;
        }

        // Left edge of the arrow, with the tip allowed to stick out of the bounds
        float fGDiffX = startX - (tipLength - width);
        float joinX = tipLength - sidesThickness;
        float spaceBorder1 = height / 2 - bodyThickness;
        float spaceBorder2 = height / 2 - tipSpaceLength / 2;
        // Default example, width 100 and height 40: fGDiffX is startX - 54.76. The body spans
        // startX to startX + 100, the tip's base is at startX - 44.76, and the tip point is at
        // (startX - 54.76, startY + 20).
        PointF2[] points = {
                new PointF2(fGDiffX + tipLength - arrowLength, startY),
                new PointF2(fGDiffX + tipLength, startY),
                new PointF2(fGDiffX + tipLength, startY + height),
                new PointF2(fGDiffX + tipLength - arrowLength, startY + height),
                new PointF2(fGDiffX + tipLength - arrowLength, startY + height - spaceBorder2),
                new PointF2(fGDiffX + sidesThickness, startY + height - spaceBorder2),
                new PointF2(fGDiffX + sidesThickness, startY + height - spaceBorder1),
                new PointF2(fGDiffX, startY + height / 2),
                new PointF2(fGDiffX + sidesThickness, startY + spaceBorder1),
                new PointF2(fGDiffX + sidesThickness, startY + spaceBorder2),
                new PointF2(fGDiffX + tipLength - arrowLength, startY + spaceBorder2)
        };
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    /**
     * Builds the path of an Up Arrow shape.
     */
    private PathBuilder buildUpArrow() {
        // Mirror of buildDownArrow. The tip points up, the body stays anchored at the bottom edge
        // of the bounds, and the tip can reach above the top.
        RectangleF2 rect = MathUtil.normalize(bounds);
        float startX = rect.getX();
        float startY = rect.getY();
        float bodyThickness, tipLength, sidesThickness, tipSpaceLength, arrowLength;
        float width = rect.getWidth();
        float height = rect.getHeight();

        // Use the shape's adjustment values when all of them are present.
        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            float heightFactor = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
            tipLength = height / heightFactor;
            float sizeScale = Math.min(width, tipLength);
            tipSpaceLength = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
            bodyThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue()));
            sidesThickness = sizeScale * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue()));
            arrowLength = tipLength * UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue()));
        }
        else
        {
            tipLength = height / 0.66019f;
            float sizeScale = Math.min(width, tipLength);
            tipSpaceLength = sizeScale * 0.25f;
            bodyThickness = sizeScale * 0.25f;
            sidesThickness = sizeScale * 0.25f;
            arrowLength = tipLength * 0.66019f;
        }

        // Top edge of the arrow, with the tip allowed to stick out of the bounds
        float fGDiffY = startY - (tipLength - height);
        float joinY = tipLength - sidesThickness;
        float spaceBorder1 = width / 2 - bodyThickness;
        float spaceBorder2 = width / 2 - tipSpaceLength / 2;
        // Default example, height 100 and width 40: tipLength 151.47 and fGDiffY = startY - 51.47.
        // The body spans startY to startY + 100, and the tip point is at (startX + 20, startY -
        // 51.47).
        PointF2[] points = {
                new PointF2(startX, fGDiffY + tipLength - arrowLength),
                new PointF2(startX + spaceBorder2, fGDiffY + tipLength - arrowLength),
                new PointF2(startX + spaceBorder2, fGDiffY + sidesThickness),
                new PointF2(startX + spaceBorder1, fGDiffY + sidesThickness),
                new PointF2(startX + width / 2, fGDiffY),
                new PointF2(startX + width - spaceBorder1, fGDiffY + sidesThickness),
                new PointF2(startX + width - spaceBorder2, fGDiffY + sidesThickness),
                new PointF2(startX + width - spaceBorder2, fGDiffY + tipLength - arrowLength),
                new PointF2(startX + width, fGDiffY + tipLength - arrowLength),
                new PointF2(startX + width, fGDiffY + tipLength),
                new PointF2(startX, fGDiffY + tipLength)
        };
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
    }

    /**
     * Builds the path of a rectangular Callout shape.
     */
    private PathBuilder buildWedgeRectCallout() {
        // Unlike the rounded callout, this builder uses the normalized bounds without enlarging
        // them; rect itself can still move below when the tip lies left of or above it.
        RectangleF2 rect = MathUtil.normalize(bounds);

        PathBuilder path = new PathBuilder();
        float dxPos, dyPos, dx, dy, pang;
        // Seven outline points: the tip, the two ends of the wedge's base on one edge, and the
        // four box corners between them. They are ordered so the polygon walks round the box with
        // the wedge in its place.
        PointF2[] rPs = new PointF2[7];

        //  Calculate shape center
        PointF2 pShapeCenter = PointF2.empty();
        pShapeCenter.setX(rect.getX() + rect.getWidth() / 2);
        pShapeCenter.setY(rect.getY() + rect.getHeight() / 2);

        //  Calculate tip pos
        PointF2 pTip = this.shape.spacing;
        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            // Adjustments 0 and 1 are the tip's offsets from the center as fractions of width and
            // height. dx and dy become the distance from the far edge to the tip, so dx greater
            // than the width means the tip lies outside the box horizontally.
            dxPos = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
            dyPos = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue()));
            dx = rect.getWidth() / 2 + rect.getWidth() * Math.abs(dxPos);
            dy = rect.getHeight() / 2 + rect.getHeight() * Math.abs(dyPos);
            // The tip is the center plus the fractional offsets; for example, dxPos -1 on a box at
            // x 0 with width 100 puts the tip at x -50.
            pTip.setX(pShapeCenter.getX() + rect.getWidth() * dxPos);
            pTip.setY(pShapeCenter.getY() + rect.getHeight() * dyPos);

            // Move the rectangle origin to the tip when the tip lies left of or above it
            if (pTip.getX() < rect.getX())
                rect.setX(pTip.getX());
            if (pTip.getY() < rect.getY())
                rect.setY(pTip.getY());
        }
        else
        {
            // The default offsets put the tip straight below the center at 1.6 heights. A 100 by
            // 50 box gives dx 50 and dy 105, so the tip is outside and a wedge is drawn.
            dxPos = 0.0f;
            dyPos = 1.6f;
            dx = rect.getWidth() / 2 + rect.getWidth() * Math.abs(dxPos);
            dy = rect.getHeight() / 2 + rect.getHeight() * Math.abs(dyPos);

            // A tip point that is set replaces the defaults. Its distances from the center give dx
            // and dy, and the side of the center it lies on gives the signs of dxPos and dyPos,
            // which choose the quadrant for pang.
            if (!pTip.isEmpty())
            {
                dx = rect.getWidth() / 2 + Math.abs(pTip.getX() - pShapeCenter.getX());
                dy = rect.getHeight() / 2 + Math.abs(pTip.getY() - pShapeCenter.getY());
                dxPos = (dx - rect.getWidth() / 2) / rect.getWidth();
                if (pTip.getX() < pShapeCenter.getX()) dxPos = -dxPos;
                dyPos = (dy - rect.getHeight() / 2) / rect.getHeight();
                if (pTip.getY() < pShapeCenter.getY()) dyPos = -dyPos;

                if (pTip.getX() < rect.getX())
                    rect.setX(pTip.getX());
                if (pTip.getY() < rect.getY())
                    rect.setY(pTip.getY());
            }
        }

        //  Tip inside the rectangle: plain rectangle
        if (dx <= rect.getWidth() && dy <= rect.getHeight())
            path.addRectangle(rect);
        else
        {
            // alfa is the angle of the box's diagonal from the vertical, in degrees, and 90 - alfa
            // is its angle from the horizontal. The branches use them to tell whether the tip
            // faces a vertical edge or a horizontal one; for 100 by 50, alfa is 63.43.
            float alfa = (float) (Math.atan(rect.getWidth() / rect.getHeight()) * 180 / Math.PI);
            float pang1 = 0;
            // pang is the tip's direction in degrees from 0 to 360, measured with y growing
            // downward. The signs of dxPos and dyPos pick the quadrant and atan(dy/dx) gives the
            // angle inside it. Example: dxPos 0 and dyPos 1.6 on 100 by 50 give 180 - 64.54 =
            // 115.46.
            if (dxPos > 0 && dyPos > 0)
                pang = (float) (Math.atan(dy / dx) * 180 / Math.PI);
            else if (dxPos <= 0 && dyPos > 0)
                pang = 180 - (float) (Math.atan(dy / dx) * 180 / Math.PI);
            else if (dxPos < 0 && dyPos <= 0)
                pang = 180 + (float) (Math.atan(dy / dx) * 180 / Math.PI);
            else
                pang = 360 - (float) (Math.atan(dy / dx) * 180 / Math.PI);

            // Tip facing the right edge below the center: the wedge's base is on that edge between
            // 58% and 83% of the height, and the corners follow clockwise from the bottom right.
            // Where pang equals a sector boundary, the earlier branch wins.
            if (pang >= 0 && pang <= 90 - alfa)
            {
                rPs[0] = new PointF2(rect.getX() + dx, rect.getY() + dy);
                rPs[1] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.83f);
                rPs[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
                rPs[3] = new PointF2(rect.getX(), rect.getY() + rect.getHeight());
                rPs[4] = new PointF2(rect.getX(), rect.getY());
                rPs[5] = new PointF2(rect.getX() + rect.getWidth(), rect.getY());
                rPs[6] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.58f);
            }
            else if (pang >= 90 - alfa && pang <= 90)
            {
                rPs[0] = new PointF2(rect.getX() + dx, rect.getY() + dy);
                rPs[1] = new PointF2(rect.getX() + rect.getWidth() * 0.58f, rect.getY() + rect.getHeight());
                rPs[2] = new PointF2(rect.getX(), rect.getY() + rect.getHeight());
                rPs[3] = new PointF2(rect.getX(), rect.getY());
                rPs[4] = new PointF2(rect.getX() + rect.getWidth(), rect.getY());
                rPs[5] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
                rPs[6] = new PointF2(rect.getX() + rect.getWidth() * 0.83f, rect.getY() + rect.getHeight());
            }
            else if (pang > 90 && pang <= 90 + alfa)
            {
                if (dx > rect.getWidth())
                {
                    float ddx = dx - rect.getWidth();
                    rPs[0] = new PointF2(rect.getX(), dy + rect.getY());
                    rPs[1] = new PointF2(ddx + 0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[2] = new PointF2(ddx + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[3] = new PointF2(ddx + rect.getX(), rect.getY());
                    rPs[4] = new PointF2(dx + rect.getX(), rect.getY());
                    rPs[5] = new PointF2(dx + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[6] = new PointF2(ddx + 0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                }
                else
                {
                    // Continuing the 100 by 50 default (pang 115.46, dx 50): the tip is (x+50,
                    // y+105), and the wedge's base is on the bottom edge at x+17 and x+42.
                    rPs[0] = new PointF2(rect.getX() + rect.getWidth() - dx, dy + rect.getY());
                    rPs[1] = new PointF2(0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[2] = new PointF2(rect.getX(), rect.getHeight() + rect.getY());
                    rPs[3] = new PointF2(rect.getX(), rect.getY());
                    rPs[4] = new PointF2(rect.getWidth() + rect.getX(), rect.getY());
                    rPs[5] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[6] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                }
            }
            else if (pang >= 90 + alfa && pang <= 180)
            {
                // Tip facing the left edge: rect starts at the tip, so the box spans ddx to dx
                // from it. Example: a box at x 0 with width 100 and dxPos -1 moves rect.x to -50,
                // giving dx 150 and ddx 50, so the box is drawn back at x 0 to 100.
                float ddx = dx - rect.getWidth();
                rPs[0] = new PointF2(rect.getX(), dy + rect.getY());
                rPs[1] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.58f + rect.getY());
                rPs[2] = new PointF2(ddx + rect.getX(), rect.getY());
                rPs[3] = new PointF2(dx + rect.getX(), rect.getY());
                rPs[4] = new PointF2(dx + rect.getX(), rect.getY() + rect.getHeight());
                rPs[5] = new PointF2(ddx + rect.getX(), rect.getHeight() + rect.getY());
                rPs[6] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.83f + rect.getY());
            }
            else if (pang > 180 && pang <= 180 + (90 - alfa))
            {
                // Tip facing the left edge above the center: ddx restores the box horizontally as
                // above. When dy exceeds the height, rect.y was also moved up to the tip and ddy
                // restores the box vertically; otherwise the tip's y is mirrored as height minus
                // dy.
                if (dy > rect.getHeight())
                {
                    float ddx = dx - rect.getWidth();
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(rect.getX(), rect.getY());
                    rPs[1] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.17f + ddy + rect.getY());
                    rPs[2] = new PointF2(ddx + rect.getX(), ddy + rect.getY());
                    rPs[3] = new PointF2(dx + rect.getX(), ddy + rect.getY());
                    rPs[4] = new PointF2(dx + rect.getX(), rect.getY() + dy);
                    rPs[5] = new PointF2(ddx + rect.getX(), dy + rect.getY());
                    rPs[6] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.42f + ddy + rect.getY());
                }
                else
                {
                    float ddx = dx - rect.getWidth();
                    rPs[0] = new PointF2(rect.getX(), rect.getHeight() - dy + rect.getY());
                    rPs[1] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
                    rPs[2] = new PointF2(ddx + rect.getX(), rect.getY());
                    rPs[3] = new PointF2(dx + rect.getX(), rect.getY());
                    rPs[4] = new PointF2(dx + rect.getX(), rect.getY() + rect.getHeight());
                    rPs[5] = new PointF2(ddx + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[6] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.42f + rect.getY());
                }
            }
            else if (pang >= 180 + (90 - alfa) && pang <= 270)
            {
                // Tip facing the top edge left of center, with the wedge's base at 17% and 42% of
                // the width. ddx and ddy shift the box back from the moved origin where the tip
                // lies outside on that axis.
                if (dx > rect.getWidth())
                {
                    float ddx = dx - rect.getWidth();
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(rect.getX(), rect.getY());
                    rPs[1] = new PointF2(ddx + 0.42f * rect.getWidth() + rect.getX(), ddy + rect.getY());
                    rPs[2] = new PointF2(dx + rect.getX(), ddy + rect.getY());
                    rPs[3] = new PointF2(dx + rect.getX(), dy + rect.getY());
                    rPs[4] = new PointF2(ddx + rect.getX(), rect.getY() + dy);
                    rPs[5] = new PointF2(ddx + rect.getX(), ddy + rect.getY());
                    rPs[6] = new PointF2(ddx + 0.17f * rect.getWidth() + rect.getX(), ddy + rect.getY());
                }
                else
                {
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(rect.getX() + rect.getWidth() - dx, rect.getY());
                    rPs[1] = new PointF2(0.42f * rect.getWidth() + rect.getX(), ddy + rect.getY());
                    rPs[2] = new PointF2(rect.getWidth() + rect.getX(), ddy + rect.getY());
                    rPs[3] = new PointF2(rect.getWidth() + rect.getX(), dy + rect.getY());
                    rPs[4] = new PointF2(rect.getX(), rect.getY() + dy);
                    rPs[5] = new PointF2(rect.getX(), ddy + rect.getY());
                    rPs[6] = new PointF2(rect.getWidth() * 0.17f + rect.getX(), ddy + rect.getY());
                }
            }
            else if (pang > 270 && pang <= 270 + alfa)
            {
                // Tip facing the top edge right of center: only the vertical shift ddy is needed,
                // because a tip right of center never moves rect.x.
                float ddy = dy - rect.getHeight();
                rPs[0] = new PointF2(rect.getX() + dx, rect.getY());
                rPs[1] = new PointF2(0.83f * rect.getWidth() + rect.getX(), ddy + rect.getY());
                rPs[2] = new PointF2(rect.getWidth() + rect.getX(), ddy + rect.getY());
                rPs[3] = new PointF2(rect.getWidth() + rect.getX(), dy + rect.getY());
                rPs[4] = new PointF2(rect.getX(), rect.getY() + dy);
                rPs[5] = new PointF2(rect.getX(), ddy + rect.getY());
                rPs[6] = new PointF2(0.58f * rect.getWidth() + rect.getX(), ddy + rect.getY());
            }
            else if (pang >= 270 + alfa && pang <= 360)
            {
                // Tip facing the right edge above the center, with the wedge's base at 17% and 42%
                // of the height, measured from the box's top after the ddy shift.
                if (dy > rect.getHeight())
                {
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(rect.getX() + dx, rect.getY());
                    rPs[1] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + ddy + rect.getY());
                    rPs[2] = new PointF2(rect.getWidth() + rect.getX(), dy + rect.getY());
                    rPs[3] = new PointF2(rect.getX(), dy + rect.getY());
                    rPs[4] = new PointF2(rect.getX(), rect.getY() + ddy);
                    rPs[5] = new PointF2(rect.getWidth() + rect.getX(), ddy + rect.getY());
                    rPs[6] = new PointF2(rect.getWidth() + rect.getX(), ddy + rect.getHeight() * 0.17f + rect.getY());
                }
                else
                {
                    rPs[0] = new PointF2(rect.getX() + dx, rect.getY() + rect.getHeight() - dy);
                    rPs[1] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + rect.getY());
                    rPs[2] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[3] = new PointF2(rect.getX(), rect.getHeight() + rect.getY());
                    rPs[4] = new PointF2(rect.getX(), rect.getY());
                    rPs[5] = new PointF2(rect.getWidth() + rect.getX(), rect.getY());
                    rPs[6] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
                }
            }

            // Closing the polygon joins the last base point back to the tip, which completes the
            // wedge's second side.
            path.addPolygon(rPs);
            path.closeFigure();
        }
        return path;
    }

    /**
     * Builds the path of a rounded rectangular Callout shape.
     */
    private PathBuilder buildWedgeRoundRectCallout() {
        // Works like buildWedgeRectCallout but starts from the enlarged rectangle from
        // boundsForDiagonal, and builds the outline from four corner arcs and two wedge lines
        // instead of a polygon.
        RectangleF2 rect = boundsForDiagonal(MathUtil.normalize(bounds));

        PathBuilder path = new PathBuilder();
        float dxPos, dyPos, dx, dy, pang;
        PointF2[] rPs = new PointF2[7];

        //  Calculate shape center
        PointF2 pShapeCenter = PointF2.empty();
        pShapeCenter.setX(rect.getX() + rect.getWidth() / 2);
        pShapeCenter.setY(rect.getY() + rect.getHeight() / 2);

        //  Calculate tip pos
        PointF2 pTip = this.shape.spacing;

        // The tip offsets, the write-back into the shape's spacing point and the move of rect
        // follow the same rules as in buildWedgeRectCallout.
        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            dxPos = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
            dyPos = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue()));
            dx = rect.getWidth() / 2 + rect.getWidth() * Math.abs(dxPos);
            dy = rect.getHeight() / 2 + rect.getHeight() * Math.abs(dyPos);
            pTip.setX(pShapeCenter.getX() + rect.getWidth() * dxPos);
            pTip.setY(pShapeCenter.getY() + rect.getHeight() * dyPos);

            if (pTip.getX() < rect.getX())
                rect.setX(pTip.getX());

            if (pTip.getY() < rect.getY())
                rect.setY(pTip.getY());

        }
        else
        {
            dxPos = 0;
            dyPos = 1.6f;
            dx = rect.getWidth() / 2 + rect.getWidth() * Math.abs(dxPos);
            dy = rect.getHeight() / 2 + rect.getHeight() * Math.abs(dyPos);

            if (!pTip.isEmpty())
            {
                dx = rect.getWidth() / 2 + Math.abs(pTip.getX() - pShapeCenter.getX());
                dy = rect.getHeight() / 2 + Math.abs(pTip.getY() - pShapeCenter.getY());
                dxPos = (dx - rect.getWidth() / 2) / rect.getWidth();
                if (pTip.getX() < pShapeCenter.getX())
                    dxPos = -dxPos;

                dyPos = (dy - rect.getHeight() / 2) / rect.getHeight();
                if (pTip.getY() < pShapeCenter.getY())
                    dyPos = -dyPos;

                if (pTip.getX() < rect.getX())
                    rect.setX(pTip.getX());
                if (pTip.getY() < rect.getY())
                    rect.setY(pTip.getY());
            }
        }

        //  Tip inside the rectangle: plain rectangle
        if (dx <= rect.getWidth() && dy <= rect.getHeight())
            path.addRectangle(rect);
        else
        {
            float alfa = (float) (Math.atan(rect.getWidth() / rect.getHeight()) * 180 / Math.PI);
            float angleDegrees = 0;
            if (dxPos > 0 && dyPos > 0)
                pang = (float) (Math.atan(dy / dx) * 180 / Math.PI);
            else if (dxPos <= 0 && dyPos > 0)
                pang = 180 - (float) (Math.atan(dy / dx) * 180 / Math.PI);
            else if (dxPos < 0 && dyPos <= 0)
                pang = 180 + (float) (Math.atan(dy / dx) * 180 / Math.PI);
            else pang = 360 - (float) (Math.atan(dy / dx) * 180 / Math.PI);

            // Size of the square bounding each corner arc
            float diameter = 2 * Math.min(rect.getWidth(), rect.getHeight()) * 0.15f;

            if (pang >= 0 && pang <= 90 - alfa)
            {
                // rect2 starts at the top-left corner, and each setX or setY moves it to the next
                // corner clockwise, so in every branch the arc calls must keep this order.
                TextSize size = new TextSize(diameter, diameter);
                RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                // rPs[1] is the tip, and rPs[0] and rPs[2] are the wedge's base on the right edge.
                // The wedge lines go between the top-right and bottom-right arcs, which is where
                // the right edge falls in the clockwise walk.
                rPs[0] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.58f);
                rPs[1] = new PointF2(rect.getX() + dx, rect.getY() + dy);
                rPs[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.83f);

                // Arc
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - diameter);
                path.addArc(rect2, 270, 90);

                // Line
                path.addLine(rPs[0], rPs[1]);
                path.addLine(rPs[1], rPs[2]);

                //  Arc
                rect2.setY(rect.getBottom() - diameter);
                path.addArc(rect2, 0, 90);
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            }
            else if (pang >= 90 - alfa && pang <= 90)
            {
                TextSize size = new TextSize(diameter, diameter);
                RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                // Here the wedge is on the bottom edge, so its lines go between the bottom-right
                // and bottom-left arcs.
                rPs[0] = new PointF2(rect.getX() + rect.getWidth() * 0.83f, rect.getY() + rect.getHeight());
                rPs[1] = new PointF2(rect.getX() + dx, rect.getY() + dy);
                rPs[2] = new PointF2(rect.getX() + rect.getWidth() * 0.58f, rect.getY() + rect.getHeight());

                // Arc
                path.addArc(rect2, 180, 90);
                rect2.setX(rect.getRight() - diameter);
                path.addArc(rect2, 270, 90);

                rect2.setY(rect.getBottom() - diameter);
                path.addArc(rect2, 0, 90);

                // Line
                path.addLine(rPs[0], rPs[1]);
                path.addLine(rPs[1], rPs[2]);


                //  Arc
                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            }
            else if (pang > 90 && pang <= 90 + alfa)
            {
                // Same box shift as in the rectangular callout: when the tip is left of the box,
                // every corner square is offset by ddx so the rounded box keeps its place while
                // rect starts at the tip.
                if (dx > rect.getWidth())
                {

                    TextSize size = new TextSize(diameter, diameter);
                    float ddx = dx - rect.getWidth();
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    rPs[0] = new PointF2(ddx + 0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[1] = new PointF2(rect.getX(), dy + rect.getY());
                    rPs[2] = new PointF2(ddx + 0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());

                    rect2.setX(rect2.getX() + ddx);
                    // Arc
                    path.addArc(rect2, 180, 90);
                    rect2.setX(rect.getRight() - diameter + ddx);
                    path.addArc(rect2, 270, 90);

                    rect2.setY(rect.getBottom() - diameter);
                    path.addArc(rect2, 0, 90);

                    // Line
                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);


                    //  Arc
                    rect2.setX(rect.getLeft() + ddx);
                    path.addArc(rect2, 90, 90);
                }
                else
                {
                    TextSize size = new TextSize(diameter, diameter);
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    // The tip's x is mirrored as width minus dx because the tip lies within the
                    // box's horizontal extent, on the left of center.
                    rPs[0] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                    rPs[1] = new PointF2(rect.getX() + rect.getWidth() - dx, dy + rect.getY());
                    rPs[2] = new PointF2(0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());

                    //  Arc
                    path.addArc(rect2, 180, 90);
                    rect2.setX(rect.getRight() - diameter);
                    path.addArc(rect2, 270, 90);

                    rect2.setY(rect.getBottom() - diameter);
                    path.addArc(rect2, 0, 90);

                    // Line
                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);

                    //  Arc
                    rect2.setX(rect.getLeft());
                    path.addArc(rect2, 90, 90);
                }
            }
            else if (pang >= 90 + alfa && pang <= 180)
            {
                // Left-edge wedge: all four arcs are added first and the wedge lines last. Closing
                // the figure then joins them back to the first arc, so the wedge forms part of the
                // left edge.
                TextSize size = new TextSize(diameter, diameter);
                RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);

                float ddx = dx - rect.getWidth();
                rPs[0] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.83f + rect.getY());
                rPs[1] = new PointF2(rect.getX(), dy + rect.getY());
                rPs[2] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.58f + rect.getY());

                // Arc
                rect2.setX(rect2.getX() + ddx);
                path.addArc(rect2, 180, 90);

                rect2.setX(rect.getRight() - diameter + ddx);
                path.addArc(rect2, 270, 90);

                rect2.setY(rect.getBottom() - diameter);
                path.addArc(rect2, 0, 90);


                //  Arc
                rect2.setX(rect.getLeft() + ddx);
                path.addArc(rect2, 90, 90);

                // Line
                path.addLine(rPs[0], rPs[1]);
                path.addLine(rPs[1], rPs[2]);
            }
            else if (pang > 180 && pang <= 180 + (90 - alfa))
            {
                // Tip above the box and toward the left: when dy exceeds the height, the corner
                // squares are also offset by ddy, which undoes the upward move of rect.y.
                if (dy > rect.getHeight())
                {
                    TextSize size = new TextSize(diameter, diameter);
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    float ddx = dx - rect.getWidth();
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.42f + ddy + rect.getY());
                    rPs[1] = new PointF2(rect.getX(), rect.getY());
                    rPs[2] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.17f + ddy + rect.getY());

                    //  Arc
                    rect2.setX(rect2.getX() + ddx);
                    rect2.setY(rect2.getY() + ddy);
                    path.addArc(rect2, 180, 90);

                    rect2.setX(rect.getRight() - diameter + ddx);
                    path.addArc(rect2, 270, 90);

                    rect2.setY(rect.getBottom() - diameter + ddy);
                    path.addArc(rect2, 0, 90);

                    rect2.setX(rect.getLeft() + ddx);
                    path.addArc(rect2, 90, 90);


                    // Line
                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);
                }
                else
                {
                    TextSize size = new TextSize(diameter, diameter);
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    float ddx = dx - rect.getWidth();
                    rPs[0] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.42f + rect.getY());
                    rPs[1] = new PointF2(rect.getX(), rect.getHeight() - dy + rect.getY());
                    rPs[2] = new PointF2(ddx + rect.getX(), rect.getHeight() * 0.17f + rect.getY());

                    //  Arc
                    rect2.setX(rect2.getX() + ddx);
                    path.addArc(rect2, 180, 90);

                    rect2.setX(rect.getRight() - diameter + ddx);
                    path.addArc(rect2, 270, 90);

                    rect2.setY(rect.getBottom() - diameter);
                    path.addArc(rect2, 0, 90);


                    rect2.setX(rect.getLeft() + ddx);
                    path.addArc(rect2, 90, 90);

                    // Line
                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);
                }
            }
            else if (pang >= 180 + (90 - alfa) && pang <= 270)
            {
                // Top-edge wedge: the wedge lines follow the top-left arc, so they form part of
                // the top edge before the top-right arc.
                if (dx > rect.getWidth())
                {
                    TextSize size = new TextSize(diameter, diameter);
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    float ddx = dx - rect.getWidth();
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(ddx + 0.17f * rect.getWidth() + rect.getX(), ddy + rect.getY());
                    rPs[1] = new PointF2(rect.getX(), rect.getY());
                    rPs[2] = new PointF2(ddx + 0.42f * rect.getWidth() + rect.getX(), ddy + rect.getY());

                    //  Arc
                    rect2.setX(rect2.getX() + ddx);
                    rect2.setY(rect2.getY() + ddy);
                    path.addArc(rect2, 180, 90);

                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);

                    rect2.setX(rect.getRight() - diameter + ddx);
                    path.addArc(rect2, 270, 90);

                    rect2.setY(rect.getBottom() - diameter + ddy);
                    path.addArc(rect2, 0, 90);

                    rect2.setX(rect.getLeft() + ddx);
                    path.addArc(rect2, 90, 90);
                }
                else
                {
                    TextSize size = new TextSize(diameter, diameter);
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(rect.getWidth() * 0.17f + rect.getX(), ddy + rect.getY());
                    rPs[1] = new PointF2(rect.getX() + rect.getWidth() - dx, rect.getY());
                    rPs[2] = new PointF2(0.42f * rect.getWidth() + rect.getX(), ddy + rect.getY());

                    rect2.setY(rect2.getY() + ddy);
                    path.addArc(rect2, 180, 90);

                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);


                    rect2.setX(rect.getRight() - diameter);
                    path.addArc(rect2, 270, 90);

                    rect2.setY(rect.getBottom() - diameter + ddy);
                    path.addArc(rect2, 0, 90);

                    rect2.setX(rect.getLeft());
                    path.addArc(rect2, 90, 90);

                }
            }
            else if (pang > 270 && pang <= 270 + alfa)
            {
                // Tip facing the top edge right of center: only ddy is applied to the corner
                // squares, and the wedge lines sit between the top-left and top-right arcs.
                TextSize size = new TextSize(diameter, diameter);
                RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                float ddy = dy - rect.getHeight();
                rPs[0] = new PointF2(0.58f * rect.getWidth() + rect.getX(), ddy + rect.getY());
                rPs[1] = new PointF2(rect.getX() + dx, rect.getY());
                rPs[2] = new PointF2(0.83f * rect.getWidth() + rect.getX(), ddy + rect.getY());

                rect2.setY(rect2.getY() + ddy);
                path.addArc(rect2, 180, 90);

                path.addLine(rPs[0], rPs[1]);
                path.addLine(rPs[1], rPs[2]);


                rect2.setX(rect.getRight() - diameter);
                path.addArc(rect2, 270, 90);

                rect2.setY(rect.getBottom() - diameter + ddy);
                path.addArc(rect2, 0, 90);

                rect2.setX(rect.getLeft());
                path.addArc(rect2, 90, 90);
            }
            else if (pang >= 270 + alfa && pang <= 360)
            {
                // Right-edge wedge above the center: the lines go after the top-right arc and
                // before the bottom-right one, with squares below the top offset by ddy.
                if (dy > rect.getHeight())
                {
                    TextSize size = new TextSize(diameter, diameter);
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    float ddx = dx - rect.getWidth();
                    float ddy = dy - rect.getHeight();
                    rPs[0] = new PointF2(rect.getWidth() + rect.getX(), ddy + rect.getHeight() * 0.17f + rect.getY());
                    rPs[1] = new PointF2(rect.getX() + dx, rect.getY());
                    rPs[2] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + ddy + rect.getY());

                    rect2.setY(rect2.getY() + ddy);
                    path.addArc(rect2, 180, 90);

                    rect2.setX(rect.getRight() - diameter);
                    path.addArc(rect2, 270, 90);

                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);

                    rect2.setY(rect.getBottom() - diameter + ddy);
                    path.addArc(rect2, 0, 90);

                    rect2.setX(rect.getLeft());
                    path.addArc(rect2, 90, 90);
                }
                else
                {
                    TextSize size = new TextSize(diameter, diameter);
                    RectangleF2 rect2 = new RectangleF2(rect.getLocation(), size);
                    float ddx = dx - rect.getWidth();

                    rPs[0] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
                    rPs[1] = new PointF2(rect.getX() + dx, rect.getY() + rect.getHeight() - dy);
                    rPs[2] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + rect.getY());

                    path.addArc(rect2, 180, 90);

                    rect2.setX(rect.getRight() - diameter);
                    path.addArc(rect2, 270, 90);

                    path.addLine(rPs[0], rPs[1]);
                    path.addLine(rPs[1], rPs[2]);

                    rect2.setY(rect.getBottom() - diameter);
                    path.addArc(rect2, 0, 90);

                    rect2.setX(rect.getLeft());
                    path.addArc(rect2, 90, 90);
                }
            }

            // Closing joins the final segment back to the start of the top-left arc, so every
            // branch ends as one closed outline.
            path.closeFigure();
        }

        return path;
    }
    /**
     * Builds the path of a Preset shape.
     */
    private PathBuilder buildPresetGeometry() {
        // Uses the same tip logic as the callouts on the enlarged rectangle, but the final outline
        // comes from a shape definition evaluated by Shape. Unlike the callouts, it never moves
        // rect and never writes the tip back.
        RectangleF2 rect = boundsForDiagonal(MathUtil.normalize(bounds));

        long adj1 = 0;
        long adj2 = 0;
        float dxPos = 0, dyPos = 0, dx, dy;

        //  Calculate shape center
        PointF2 pShapeCenter = PointF2.empty();
        pShapeCenter.setX(rect.getX() + rect.getWidth() / 2);
        pShapeCenter.setY(rect.getY() + rect.getHeight() / 2);

        //  Calculate tip pos
        PointF2 pTip = this.shape.spacing;

        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            // With a full adjustment set, adjustments 0 and 1 are used directly and the tip point
            // is ignored.
            dxPos = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue()));
            dyPos = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue()));
            dx = rect.getWidth() / 2 + rect.getWidth() * Math.abs(dxPos);
            dy = rect.getHeight() / 2 + rect.getHeight() * Math.abs(dyPos);
        }
        else // Default adjustment values (-20833, 62500)
        {
            adj1 = -20833;
            adj2 = 62500;
            // Defaults are dxPos -0.20833 and dyPos 0.625. An enlarged rectangle of 100 by 60
            // gives dx 70.83, which is inside, and dy 67.5, which is outside, so the shape is not
            // drawn as a plain ellipse.
            dxPos = UnitConverter.toSingle(Float.valueOf(adj1 / 100000.0f));
            dyPos = UnitConverter.toSingle(Float.valueOf(adj2 / 100000.0f));
            dx = rect.getWidth() / 2 + rect.getWidth() * Math.abs(dxPos);
            dy = rect.getHeight() / 2 + rect.getHeight() * Math.abs(dyPos);

            if (!pTip.isEmpty())
            {
                dx = rect.getWidth() / 2 + Math.abs(pTip.getX() - pShapeCenter.getX());
                dy = rect.getHeight() / 2 + Math.abs(pTip.getY() - pShapeCenter.getY());
                dxPos = (dx - rect.getWidth() / 2) / rect.getWidth();
                if (pTip.getX() < pShapeCenter.getX())
                    dxPos = -dxPos;
                dyPos = (dy - rect.getHeight() / 2) / rect.getHeight();
                if (pTip.getY() < pShapeCenter.getY())
                    dyPos = -dyPos;
            }
        }

        //  Convert to adjustment values in 1/100000 units
        adj1 = UnitConverter.toInt64(dxPos * 100000.0f);
        // With the defaults these return to the starting values, give or take float rounding. With
        // a tip point they encode its offset; for example, a tip a quarter width left of center
        // gives adj1 near -25000.
        adj2 = UnitConverter.toInt64(dyPos * 100000.0f);

        // Tip inside the ellipse bounds: plain ellipse
        if (dx <= rect.getWidth() && dy <= rect.getHeight())
        {
            // The tip lies within both extents, so the shape falls back to the ellipse that fills
            // the rectangle and the shape definition is never evaluated.
            PathBuilder path = new PathBuilder();
            path.addEllipse(new RectangleF2(rect.getX(), rect.getY(),
                    rect.getWidth(), rect.getHeight()));
            return path;
        }
        else
        {
            // The two adjustment values are passed by name as adj1 and adj2. The guide formulas,
            // ranges, path command and scaled path together make up the definition that Shape
            // evaluates.
            Shape shapeInfo = new Shape(
                    new CacheEntry[]
                            {
                                    new CacheEntry("adj1", adj1),
                                    new CacheEntry("adj2", adj2)
                            },
                    new GuideFormula[]
                            {
                                    new GuideFormula("dxPos", (byte)0, -27273042329602L, 27273042316901L, 100000L, false),
                                    new GuideFormula("dyPos", (byte)0, -27273042329603L, 27273042316902L, 100000L, false),
                                    new GuideFormula("xPos", (byte)1, -27273042329606L, -27273042329612L, 0L, false),
                                    new GuideFormula("yPos", (byte)1, -27273042329607L, -27273042329613L, 0L, false),
                                    new GuideFormula("sdx", (byte)0, -27273042329612L, -27273042329603L, 1L, false),
                                    new GuideFormula("sdy", (byte)0, -27273042329613L, -27273042329602L, 1L, false),
                                    new GuideFormula("pang", (byte)5, -27273042329616L, -27273042329617L, 0L, false),
                                    new GuideFormula("stAng", (byte)1, -27273042329618L, 660000L, 0L, false),
                                    new GuideFormula("enAng", (byte)1, -27273042329618L, 0L, 660000L, false),
                                    new GuideFormula("dx1", (byte)7, -27273042329640L, -27273042329619L, 0L, false),
                                    new GuideFormula("dy1", (byte)13, -27273042329641L, -27273042329619L, 0L, false),
                                    new GuideFormula("x1", (byte)1, -27273042329606L, -27273042329621L, 0L, false),
                                    new GuideFormula("y1", (byte)1, -27273042329607L, -27273042329622L, 0L, false),
                                    new GuideFormula("dx2", (byte)7, -27273042329640L, -27273042329620L, 0L, false),
                                    new GuideFormula("dy2", (byte)13, -27273042329641L, -27273042329620L, 0L, false),
                                    new GuideFormula("x2", (byte)1, -27273042329606L, -27273042329625L, 0L, false),
                                    new GuideFormula("y2", (byte)1, -27273042329607L, -27273042329626L, 0L, false),
                                    new GuideFormula("stAng1", (byte)5, -27273042329621L, -27273042329622L, 0L, false),
                                    new GuideFormula("enAng1", (byte)5, -27273042329625L, -27273042329626L, 0L, false),
                                    new GuideFormula("swAng1", (byte)1, -27273042329630L, 0L, -27273042329629L, false),
                                    new GuideFormula("swAng2", (byte)1, -27273042329631L, 21600000L, 0L, false),
                                    new GuideFormula("swAng", (byte)3, -27273042329631L, -27273042329631L, -27273042329632L, false),
                                    new GuideFormula("idx", (byte)7, -27273042329640L, 2700000L, 0L, false),
                                    new GuideFormula("idy", (byte)13, -27273042329641L, 2700000L, 0L, false),
                                    new GuideFormula("il", (byte)1, -27273042329606L, 0L, -27273042329634L, false),
                                    new GuideFormula("ir", (byte)1, -27273042329606L, -27273042329634L, 0L, false),
                                    new GuideFormula("it", (byte)1, -27273042329607L, 0L, -27273042329635L, false),
                                    new GuideFormula("ib", (byte)1, -27273042329607L, -27273042329635L, 0L, false),
                                    new GuideFormula("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
                                    new GuideFormula("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
                                    new GuideFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
                                    new GuideFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
                            },
                    new PositionedRange[]
                            {
                                    new PositionedRange(-27273042329606L, -27273042329609L, -27273042329642L),
                                    new PositionedRange(-27273042329636L, -27273042329638L, -27273042329642L),
                                    new PositionedRange(-27273042329636L, -27273042329639L, -27273042329643L),
                                    new PositionedRange(-27273042329606L, -27273042329611L, -27273042329643L),
                                    new PositionedRange(-27273042329637L, -27273042329639L, -27273042329643L),
                                    new PositionedRange(-27273042329610L, -27273042329607L, 0L),
                                    new PositionedRange(-27273042329637L, -27273042329638L, -27273042329642L),
                                    new PositionedRange(-27273042329614L, -27273042329615L, -27273042329618L)
                            },
                    new PathCommand2[]
                            {
                                    new PathCommand2(
                                            false,
                                            27273042316901L, -2147483647L, 2147483647L,
                                            27273042316902L, -2147483647L, 2147483647L,
                                            -27273042329614L, -27273042329615L
                                   )
                            },
                    new ScaledPath[]
                            {
                                    new ScaledPath(
                                            new byte[] { 1, 2, 3, 0 },
                                            new long[]
                                                    {
                                                            -27273042329614L, -27273042329615L, -27273042329623L, -27273042329624L,
                                                            -27273042329640L, -27273042329641L, -27273042329629L, -27273042329633L
                                                    },
                                            0L, 0L, (byte)1, true, true
                                            )
                            },
                    new ChartAxis(-27273042329636L, -27273042329638L),
                    new ChartAxis(-27273042329637L, -27273042329639L));

            shapeInfo.setPathIndex(0);
            // createPaths receives the enlarged rectangle's position and size, so the definition
            // is laid out in the same area that the ellipse case would fill.
            PathBuilder[] paths = shapeInfo.createPaths(rect.getX(), rect.getY(),
                    rect.getWidth(), rect.getHeight());
            // Only the first path is returned. An empty result gives null, which draw treats as
            // nothing to fill or stroke.
            if (paths.length > 0)
                return paths[0];
            return null;
        }
    }

    /**
     * Returns the bounds of the ellipse that passes through the corners of
     * the specified rectangle: same center, both half-sides scaled by sqrt(2).
     *
     * @param rectangle Inscribed rectangle.
     * @return Ellipse bounds.
     */
    private RectangleF2 boundsForDiagonal(RectangleF2 rectangle) {
        // Example: 100 by 60 at (0,0) gives a 50, b 30, x 70.71 and y 42.43, so the result is
        // (-20.71, -12.43, 141.42, 84.85). y equals sqrt(2) * b; with a zero width it is 0 divided
        // by 0, which Java float arithmetic gives as NaN.
        float a = rectangle.getWidth() / 2;
        float b = rectangle.getHeight() / 2;

        float x = (float) Math.sqrt(2) * a;
        float y = x * b / a;
        // The center is kept, so the enlarged rectangle grows by the same amount on opposite
        // sides.
        PointF2 center = PointF2.empty();

        // Center point of that rectangle on draw surface.
        center.setX(rectangle.getX() + rectangle.getWidth() / 2);
        center.setY(rectangle.getY() + rectangle.getHeight() / 2);
        return new RectangleF2(center.getX() - x, center.getY() - y, 2 * x, 2 * y);
    }

    /**
     * Fills and strokes the Frame shape.
     */
    private void strokeFrame() throws Exception {
        // Fills the normalized rectangle, then strokes its border together with one straight line
        // whose ends come from the adjustments or from the shape's tip point. All line coordinates
        // are offsets from (x0, y0).
        RectangleF2 rect = MathUtil.normalize(bounds);
        float x0 = rect.getX();
        float y0 = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        PathBuilder path;
        // The shape's tip point. When it is set, it replaces the second end of the line in the
        // default branch.
        PointF2 point = this.shape.spacing;
        // Line from (x1, y1) to (x2, y2), relative to the shape origin
        float x1, y1, x2, y2;

        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            // Adjustments come in y, x pairs: items 0 and 1 give the first end and items 2 and 3
            // the second, each as a fraction of height or width.
            y1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue())) * height;
            x1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue())) * width;
            y2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue())) * height;
            x2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue())) * width;

            // x0 and y0 move left or up to the furthest end that lies outside the box, making them
            // the top-left corner of the area the line reaches.
            if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
            if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
            if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
            if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
        }
        else
        {
            // Default ends for 100 by 40: the first is (-8.33, 7.5) and the second (-38.33, 45).
            // Both lie left of the box, and the second also lies below it.
            y1 = 0.1875f * height;
            x1 = -0.08333f * width;

            y2 = 1.125f * height;
            x2 = -0.38333f * width;

            if (!point.isEmpty())
            {
                y2 = point.getY() - rect.getY();
                x2 = point.getX() - rect.getX();

                if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
                if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
                if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
                if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
            }
        }

        // Extents of the line relative to the box origin; only a negative minimum produces a shift
        // in dx or dy.
        float minX = x1 > x2 ? x2 : x1;
        float maxX = x1 < x2 ? x2 : x1;
        float minY = y1 > y2 ? y2 : y1;
        float maxY = y1 < y2 ? y2 : y1;

        float dx = 0;
        float dy = 0;
        // dx and dy push the drawing right and down by how far the line reaches left of or above
        // the box. In the default example without a tip point, dx is 38.33, so the box is filled
        // at x0 + 38.33 and the line runs from x0 + 30 to x0.
        if (minX < 0) dx = -minX;
        if (maxX > width) {
            float overflowX = maxX - width;
        }
        if (maxY > height) {
            float overflowY = maxY - height;
        }
        if (minY < 0) dy = -minY;

        //  Fill frame area of shape
        path = new PathBuilder();
        // The fill rectangle and the line use the same x0 + dx and y0 + dy, so the line keeps its
        // place relative to the box. When x0 was moved to a negative extent, dx equals that move,
        // and the box lands back at its normalized x.
        path.addRectangle(new RectangleF2(x0 + dx, y0 + dy, width, height));
        Brush2 brush = this.shape.getFormatting().getFillFormat().createBrush(path);
        this.painter.fillPath(brush, path);
        // The line starts a new figure in the same path as the rectangle, so the pen strokes both
        // the box border and the line, while the fill before it used only the rectangle.
        path.startFigure();
        path.addLine(x0 + x1 + dx, y0 + y1 + dy, x0 + x2 + dx, y0 + y2 + dy);

        GraphicsState2 pen = this.shape.getFormatting().getLineFormat().createPen(path);
        this.painter.drawPath(pen, path);
        path.dispose();
    }

    /**
     * Fills and strokes the Elbow Connector shape.
     */
    private void strokeElbow() throws Exception {
        // Like strokeFrame, except that the stroked line is a two-segment polyline through three
        // points, stroked in the same path as the box border.
        RectangleF2 rect = MathUtil.normalize(bounds);
        float x0 = rect.getX();
        float y0 = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        PathBuilder path;
        PointF2 point = this.shape.spacing;
        // Polyline (x1, y1) - (x2, y2) - (x3, y3), relative to the shape origin
        float x1, y1, x2, y2, x3, y3;

        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            // Adjustments come in y, x pairs: items 0 and 1 give the first point, 2 and 3 the
            // middle point, and 4 and 5 the end point.
            x3 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(5).getValue())) * width;
            y3 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(4).getValue())) * height;
            x1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue())) * width;
            y1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue())) * height;
            x2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue())) * width;
            y2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue())) * height;

            if (rect.getX() + x3 < x0) x0 = rect.getX() + x3;
            if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
            if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
            if (rect.getY() + y3 < y0) y0 = rect.getY() + y3;
            if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
            if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
        }
        else
        {
            // Default for 100 by 40: the points are (-8.33, 7.5), (-16.67, 7.5) and (-46.67, 45),
            // so the first segment is horizontal and the second slants down and to the left.
            x3 = -0.46667f * width;
            y3 = 1.125f * height;
            x1 = -0.08333f * width;
            y1 = 0.1875f * height;
            x2 = -0.16667f * width;
            y2 = 0.1875f * height;

            if (!point.isEmpty())
            {
                // A tip point that is set replaces only the end point; the first and middle points
                // keep their defaults.
                y3 = point.getY() - rect.getY();
                x3 = point.getX() - rect.getX();

                if (rect.getX() + x3 < x0) x0 = rect.getX() + x3;
                if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
                if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
                if (rect.getY() + y3 < y0) y0 = rect.getY() + y3;
                if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
                if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
            }
        }

        // Each nested conditional takes the smaller (or larger) of x1 and x3 and then compares it
        // with x2, giving the extreme of all three points on that axis.
        float minX = x2 > (x3 > x1 ? x1 : x3) ? x3 > x1 ? x1 : x3 : x2;
        float maxX = x2 < (x3 < x1 ? x1 : x3) ? x3 < x1 ? x1 : x3 : x2;
        float minY = y2 > (y3 > y1 ? y1 : y3) ? y3 > y1 ? y1 : y3 : y2;
        float maxY = y2 < (y3 < y1 ? y1 : y3) ? y3 < y1 ? y1 : y3 : y2;

        float dx = 0, dy = 0;
        // In the default example without a tip point, minX is -46.67, so dx is 46.67; minY is 7.5,
        // so dy stays 0.
        if (minX < 0) dx = -minX;
        if (maxX > width) {
            float overflowX = maxX - width;
        }
        if (maxY > height) {
            float overflowY = maxY - height;
        }
        if (minY < 0) dy = -minY;

        //  Fill frame area of shape
        path = new PathBuilder();
        path.addRectangle(new RectangleF2(x0 + dx, y0 + dy, width, height));
        Brush2 brush = this.shape.getFormatting().getFillFormat().createBrush(path);
        this.painter.fillPath(brush, path);
        path.startFigure();
        // The two addLine calls share the middle point, so the polyline bends there.
        path.addLine(x0 + x1 + dx, y0 + y1 + dy, x0 + x2 + dx, y0 + y2 + dy);
        path.addLine(x0 + x2 + dx, y0 + y2 + dy, x0 + x3 + dx, y0 + y3 + dy);
        GraphicsState2 pen = this.shape.getFormatting().getLineFormat().createPen(path);
        this.painter.drawPath(pen, path);
        path.dispose();
    }

    /**
     * Fills and strokes the Cross shape.
     */
    private void strokeCross() throws Exception {
        // Unlike strokeFrame, the fill and the stroke use separate paths, so the box border is not
        // stroked; only the slanted line and a vertical line are.
        RectangleF2 rect = MathUtil.normalize(bounds);
        float x0 = rect.getX();
        float y0 = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        PathBuilder path;
        PointF2 point = this.shape.spacing;
        // Line from (x1, y1) to (x2, y2), relative to the shape origin
        float x1, y1, x2, y2;

        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            // Same adjustment layout as strokeFrame: items 0 to 3 give y1, x1, y2 and x2 as
            // fractions of height and width.
            x1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue())) * width;
            y1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue())) * height;
            x2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue())) * width;
            y2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue())) * height;

            if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
            if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
            if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
            if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
        }
        else
        {
            x1 = -0.08333f * width;
            y1 = 0.1875f * height;

            x2 = -0.38333f * width;
            y2 = 1.125f * height;

            if (!point.isEmpty())
            {
                // Get Y and X coordinates among rectangle
                y2 = point.getY() - rect.getY();
                x2 = point.getX() - rect.getX();

                if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
                if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
                if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
                if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
            }
        }

        float minX = x1 > x2 ? x2 : x1;
        float maxX = x1 < x2 ? x2 : x1;
        float minY = y1 > y2 ? y2 : y1;
        float maxY = y1 < y2 ? y2 : y1;

        float dx = 0, dy = 0;
        if (minX < 0) dx = -minX;
        if (maxX > width) {
            float overflowX = maxX - width;
        }
        if (maxY > height) {
            float overflowY = maxY - height;
        }
        if (minY < 0) dy = -minY;

        //  Fill frame area of shape
        path = new PathBuilder();
        path.addRectangle(new RectangleF2(x0 + dx, y0 + dy, width, height));
        Brush2 brush = this.shape.getFormatting().getFillFormat().createBrush(path);
        this.painter.fillPath(brush, path);
        // The fill path is disposed before the stroke path is built, so nothing that was filled
        // here is stroked.
        path.dispose();

        path = new PathBuilder();
        path.startFigure();
        path.addLine(x0 + x1 + dx, y0 + y1 + dy, x0 + x2 + dx, y0 + y2 + dy);
        path.startFigure();
        // Second figure: a vertical line at x1 that spans the box's full height. With the defaults
        // for 100 by 40 it lies 8.33 left of the box's left edge.
        path.addLine(x0 + x1 + dx, y0 + dy, x0 + x1 + dx, y0 + height + dy);
        GraphicsState2 pen = this.shape.getFormatting().getLineFormat().createPen(path);
        this.painter.drawPath(pen, path);
        path.dispose();
    }

    /**
     * Fills and strokes the Arc shape.
     */
    private void strokeArc() throws Exception {
        // Combines strokeElbow's three-point polyline with strokeCross's separate vertical line at
        // x1. The box is filled, but its border is not stroked.
        RectangleF2 rect = MathUtil.normalize(bounds);
        float x0 = rect.getX();
        float y0 = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        PathBuilder path;
        PointF2 point = this.shape.spacing;
        // Polyline (x3, y3) - (x2, y2) - (x1, y1), relative to the shape origin
        float x1, y1, x2, y2, x3, y3;

        if (this.shape.getAdjustments().getCount() == ShapeOptions3.getAdjustmentCount(this.shape.getShapeType()))
        {
            // Same adjustment layout as strokeElbow: items 0 to 5 give y1, x1, y2, x2, y3 and x3.
            x3 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(5).getValue())) * width;
            y3 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(4).getValue())) * height;
            x1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(1).getValue())) * width;
            y1 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(0).getValue())) * height;
            x2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(3).getValue())) * width;
            y2 = UnitConverter.toSingle(Double.valueOf(this.shape.getAdjustments().getItem(2).getValue())) * height;

            if (rect.getX() + x3 < x0) x0 = rect.getX() + x3;
            if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
            if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
            if (rect.getY() + y3 < y0) y0 = rect.getY() + y3;
            if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
            if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
        }
        else
        {
            // Defaults match strokeElbow, and a tip point that is set replaces only the end point
            // (x3, y3).
            x3 = -0.46667f * width;
            y3 = 1.125f * height;

            x1 = -0.08333f * width;
            y1 = 0.1875f * height;

            x2 = -0.16667f * width;
            y2 = 0.1875f * height;

            if (!point.isEmpty())
            {
                y3 = point.getY() - rect.getY();
                x3 = point.getX() - rect.getX();

                if (rect.getX() + x3 < x0) x0 = rect.getX() + x3;
                if (rect.getX() + x1 < x0) x0 = rect.getX() + x1;
                if (rect.getX() + x2 < x0) x0 = rect.getX() + x2;
                if (rect.getY() + y3 < y0) y0 = rect.getY() + y3;
                if (rect.getY() + y1 < y0) y0 = rect.getY() + y1;
                if (rect.getY() + y2 < y0) y0 = rect.getY() + y2;
            }
        }

        float minX = x2 > (x3 > x1 ? x1 : x3) ? x3 > x1 ? x1 : x3 : x2;
        float maxX = x2 < (x3 < x1 ? x1 : x3) ? x3 < x1 ? x1 : x3 : x2;
        float minY = y2 > (y3 > y1 ? y1 : y3) ? y3 > y1 ? y1 : y3 : y2;
        float maxY = y2 < (y3 < y1 ? y1 : y3) ? y3 < y1 ? y1 : y3 : y2;

        float dx = 0, dy = 0;
        // Same shift rule as the other stroke methods: only negative extents move the drawing
        // right or down.
        if (minX < 0) dx = -minX;
        if (minY < 0) dy = -minY;
        if (maxX > width) {
            float overflowX = maxX - width;
        }
        if (maxY > height) {
            float overflowY = maxY - height;
        }

        //  Fill frame area of shape
        path = new PathBuilder();
        new RectangleF2();
        path.addRectangle(new RectangleF2(x0 + dx, y0 + dy, width, height));
        Brush2 brush = this.shape.getFormatting().getFillFormat().createBrush(path);
        this.painter.fillPath(brush, path);
        path.dispose();

        path = new PathBuilder();
        path.startFigure();
        // The polyline runs from the end point back through the middle point to (x1, y1), the
        // reverse of strokeElbow's order. It ends on the vertical line at x1 that is added as the
        // next figure.
        path.addLine(x0 + x3 + dx, y0 + y3 + dy, x0 + x2 + dx, y0 + y2 + dy);
        path.addLine(x0 + x2 + dx, y0 + y2 + dy, x0 + x1 + dx, y0 + y1 + dy);
        path.startFigure();
        path.addLine(x0 + x1 + dx, y0 + dy, x0 + x1 + dx, y0 + dy + height);
        GraphicsState2 pen = this.shape.getFormatting().getLineFormat().createPen(path);
        this.painter.drawPath(pen, path);
        path.dispose();
    }
}
