/*
 * Draws a rectangle with some corners cut off at 45 degrees and places its text in a smaller inner
 * box. createPath reads up to two adjustment values and turns each into a cut length relative to
 * the shorter side. It builds a hexagon when one cut is set, an octagon when both are, and a plain
 * rectangle when neither is; zOrder 1 or 4 puts the first cut on the top corners, and 2 or 3 puts
 * it on the bottom corners. drawContent insets the element's own bounds by half those cuts and
 * then hands them to the inherited text drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.rendering.shapes.support.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * element is inherited from ElementRenderer. This subclass only supplies the outline and the box
 * the text goes into.
 */
class CornerShape extends ElementRenderer
{
    /**
     * Hands everything to ElementRenderer; any exception from its setup propagates.
     */
    CornerShape(DrawingCanvas canvas, float width, float height, ShapeElement shapeElement) throws Exception
    {
        super(canvas, width, height, shapeElement);
    }

    /**
     * Builds the outline inside clipBounds as a closed path of straight edges. Both point arrays
     * are allocated up front, but only the one matching the chosen branch is filled. Each polygon
     * branch adds its own closing edge back to the first point.
     */
    @Override
    PathBuilder createPath(RectangleF2 clipBounds)
    {
        RectangleF2 rect = clipBounds;
        PointF2[] hexPoints = new PointF2[6];
        PointF2[] octPoints = new PointF2[8];
        PathBuilder path = new PathBuilder();
        // A null data-link list selects the default geometry in the final else. A non-null but
        // empty list gives two zero cuts and so a plain rectangle.
        if (element.getDataLinks() != null)
        {
            float firstCut;
            float secondCut;
            if (element.getDataLinks().els.size() > 0)
            {
                // Values are in thousandths of a percent of the shorter side. For a 200 by 100
                // rect and a value of 25000, firstCut = 100 * 25000 / 100000 = 25.
                firstCut = Math.min(rect.getWidth(), rect.getHeight()) * UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000.0F;
                // The second value is optional; without it secondCut stays 0 and one of the
                // single-cut branches below applies.
                secondCut = element.getDataLinks().els.size() > 1
                        ? Math.min(rect.getWidth(), rect.getHeight())
                                * UnitConverter.toFloat(element.getDataLinks().els.get(1)) / 100000.0F
                        : 0.0F;
            } else
                firstCut = secondCut = 0.0F;
            // Four outcomes follow: only firstCut gives a hexagon, only secondCut gives a hexagon
            // cut at the opposite corners, both give an octagon, and neither falls back to
            // addRectangle. A value of exactly 0 counts as unset.
            if (firstCut != 0.0F && secondCut == 0.0F)
            {
                // zOrder 1 and 4 trim the top-left and top-right corners by firstCut, while 2 and
                // 3 trim the bottom two. Points run clockwise on screen from the top edge. With
                // rect (0,0,200,100), cut 25 and zOrder 1 they are (25,0), (175,0), (200,25),
                // (200,100), (0,100), (0,25).
                switch (element.zOrder)
                {
                    case 1:
                        hexPoints[0] = new PointF2(rect.getX() + firstCut, rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight() - firstCut, rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getY() + firstCut);
                        hexPoints[3] = new PointF2(rect.getRight(), rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX(), rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getY() + firstCut);
                        break;
                    // Bottom-cut hexagon: it starts at the uncut top-left corner and walks
                    // clockwise, trimming the bottom-right and bottom-left corners.
                    case 2:
                        hexPoints[0] = new PointF2(rect.getX(), rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight(), rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getBottom() - firstCut);
                        hexPoints[3] = new PointF2(rect.getRight() - firstCut, rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX() + firstCut, rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getBottom() - firstCut);
                        break;
                    // Same points as case 2.
                    case 3:
                        hexPoints[0] = new PointF2(rect.getX(), rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight(), rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getBottom() - firstCut);
                        hexPoints[3] = new PointF2(rect.getRight() - firstCut, rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX() + firstCut, rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getBottom() - firstCut);
                        break;
                    // Same points as case 1.
                    case 4:
                        hexPoints[0] = new PointF2(rect.getX() + firstCut, rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight() - firstCut, rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getY() + firstCut);
                        hexPoints[3] = new PointF2(rect.getRight(), rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX(), rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getY() + firstCut);
                        break;
                }

                // Six edges; the last one returns from point 5 to point 0.
                path.addLine(hexPoints[0], hexPoints[1]);
                path.addLine(hexPoints[1], hexPoints[2]);
                path.addLine(hexPoints[2], hexPoints[3]);
                path.addLine(hexPoints[3], hexPoints[4]);
                path.addLine(hexPoints[4], hexPoints[5]);
                path.addLine(hexPoints[5], hexPoints[0]);
            } else if (firstCut == 0.0F && secondCut != 0.0F)
            {
                // Mirror of the branch above: with only secondCut set, zOrder 1 and 4 trim the
                // bottom corners and 2 and 3 trim the top ones.
                switch (element.zOrder)
                {
                    case 1:
                        hexPoints[0] = new PointF2(rect.getX(), rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight(), rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getBottom() - secondCut);
                        hexPoints[3] = new PointF2(rect.getRight() - secondCut, rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX() + secondCut, rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getBottom() - secondCut);
                        break;
                    case 2:
                        hexPoints[0] = new PointF2(rect.getX() + secondCut, rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight() - secondCut, rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getY() + secondCut);
                        hexPoints[3] = new PointF2(rect.getRight(), rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX(), rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getY() + secondCut);
                        break;
                    case 3:
                        hexPoints[0] = new PointF2(rect.getX() + secondCut, rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight() - secondCut, rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getY() + secondCut);
                        hexPoints[3] = new PointF2(rect.getRight(), rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX(), rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getY() + secondCut);
                        break;
                    case 4:
                        hexPoints[0] = new PointF2(rect.getX(), rect.getY());
                        hexPoints[1] = new PointF2(rect.getRight(), rect.getY());
                        hexPoints[2] = new PointF2(rect.getRight(), rect.getBottom() - secondCut);
                        hexPoints[3] = new PointF2(rect.getRight() - secondCut, rect.getBottom());
                        hexPoints[4] = new PointF2(rect.getX() + secondCut, rect.getBottom());
                        hexPoints[5] = new PointF2(rect.getX(), rect.getBottom() - secondCut);
                        break;
                }
                path.addLine(hexPoints[0], hexPoints[1]);
                path.addLine(hexPoints[1], hexPoints[2]);
                path.addLine(hexPoints[2], hexPoints[3]);
                path.addLine(hexPoints[3], hexPoints[4]);
                path.addLine(hexPoints[4], hexPoints[5]);
                path.addLine(hexPoints[5], hexPoints[0]);
            } else if (firstCut != 0.0F && secondCut != 0.0F)
            {
                // Octagon: zOrder 1 and 4 trim the top corners by firstCut and the bottom ones by
                // secondCut, and 2 and 3 swap the two sizes. With rect (0,0,200,100), firstCut 25,
                // secondCut 10 and zOrder 1 the points are (25,0), (175,0), (200,25), (200,90),
                // (190,100), (10,100), (0,90), (0,25).
                switch (element.zOrder)
                {
                    case 1:
                        octPoints[0] = new PointF2(rect.getX() + firstCut, rect.getY());
                        octPoints[1] = new PointF2(rect.getRight() - firstCut, rect.getY());
                        octPoints[2] = new PointF2(rect.getRight(), rect.getY() + firstCut);
                        octPoints[3] = new PointF2(rect.getRight(), rect.getBottom() - secondCut);
                        octPoints[4] = new PointF2(rect.getRight() - secondCut, rect.getBottom());
                        octPoints[5] = new PointF2(rect.getX() + secondCut, rect.getBottom());
                        octPoints[6] = new PointF2(rect.getX(), rect.getBottom() - secondCut);
                        octPoints[7] = new PointF2(rect.getX(), rect.getY() + firstCut);
                        break;
                    case 2:
                        octPoints[0] = new PointF2(rect.getX() + secondCut, rect.getY());
                        octPoints[1] = new PointF2(rect.getRight() - secondCut, rect.getY());
                        octPoints[2] = new PointF2(rect.getRight(), rect.getY() + secondCut);
                        octPoints[3] = new PointF2(rect.getRight(), rect.getBottom() - firstCut);
                        octPoints[4] = new PointF2(rect.getRight() - firstCut, rect.getBottom());
                        octPoints[5] = new PointF2(rect.getX() + firstCut, rect.getBottom());
                        octPoints[6] = new PointF2(rect.getX(), rect.getBottom() - firstCut);
                        octPoints[7] = new PointF2(rect.getX(), rect.getY() + secondCut);
                        break;
                    case 3:
                        octPoints[0] = new PointF2(rect.getX() + secondCut, rect.getY());
                        octPoints[1] = new PointF2(rect.getRight() - secondCut, rect.getY());
                        octPoints[2] = new PointF2(rect.getRight(), rect.getY() + secondCut);
                        octPoints[3] = new PointF2(rect.getRight(), rect.getBottom() - firstCut);
                        octPoints[4] = new PointF2(rect.getRight() - firstCut, rect.getBottom());
                        octPoints[5] = new PointF2(rect.getX() + firstCut, rect.getBottom());
                        octPoints[6] = new PointF2(rect.getX(), rect.getBottom() - firstCut);
                        octPoints[7] = new PointF2(rect.getX(), rect.getY() + secondCut);
                        break;
                    case 4:
                        octPoints[0] = new PointF2(rect.getX() + firstCut, rect.getY());
                        octPoints[1] = new PointF2(rect.getRight() - firstCut, rect.getY());
                        octPoints[2] = new PointF2(rect.getRight(), rect.getY() + firstCut);
                        octPoints[3] = new PointF2(rect.getRight(), rect.getBottom() - secondCut);
                        octPoints[4] = new PointF2(rect.getRight() - secondCut, rect.getBottom());
                        octPoints[5] = new PointF2(rect.getX() + secondCut, rect.getBottom());
                        octPoints[6] = new PointF2(rect.getX(), rect.getBottom() - secondCut);
                        octPoints[7] = new PointF2(rect.getX(), rect.getY() + firstCut);
                        break;
                }

                // Eight edges, ending back on point 0.
                path.addLine(octPoints[0], octPoints[1]);
                path.addLine(octPoints[1], octPoints[2]);
                path.addLine(octPoints[2], octPoints[3]);
                path.addLine(octPoints[3], octPoints[4]);
                path.addLine(octPoints[4], octPoints[5]);
                path.addLine(octPoints[5], octPoints[6]);
                path.addLine(octPoints[6], octPoints[7]);
                path.addLine(octPoints[7], octPoints[0]);
            } else
                path.addRectangle(clipBounds);
        } else
        {
            // No adjustment values: a single cut of 16% of the shorter side
            float cut = Math.min(rect.getWidth(), rect.getHeight()) * (16.0F / 100.0F);
            // Default shape, using the same hexagons as a lone firstCut: zOrder 1 and 4 trim the
            // top corners, and 2 and 3 trim the bottom ones. For a 200 by 100 rect the cut is 100
            // * 0.16 = 16.
            switch (element.zOrder)
            {
                case 1:
                    hexPoints[0] = new PointF2(rect.getX() + cut, rect.getY());
                    hexPoints[1] = new PointF2(rect.getRight() - cut, rect.getY());
                    hexPoints[2] = new PointF2(rect.getRight(), rect.getY() + cut);
                    hexPoints[3] = new PointF2(rect.getRight(), rect.getBottom());
                    hexPoints[4] = new PointF2(rect.getX(), rect.getBottom());
                    hexPoints[5] = new PointF2(rect.getX(), rect.getY() + cut);
                    break;
                case 2:
                    hexPoints[0] = new PointF2(rect.getX(), rect.getY());
                    hexPoints[1] = new PointF2(rect.getRight(), rect.getY());
                    hexPoints[2] = new PointF2(rect.getRight(), rect.getBottom() - cut);
                    hexPoints[3] = new PointF2(rect.getRight() - cut, rect.getBottom());
                    hexPoints[4] = new PointF2(rect.getX() + cut, rect.getBottom());
                    hexPoints[5] = new PointF2(rect.getX(), rect.getBottom() - cut);
                    break;
                case 3:
                    hexPoints[0] = new PointF2(rect.getX(), rect.getY());
                    hexPoints[1] = new PointF2(rect.getRight(), rect.getY());
                    hexPoints[2] = new PointF2(rect.getRight(), rect.getBottom() - cut);
                    hexPoints[3] = new PointF2(rect.getRight() - cut, rect.getBottom());
                    hexPoints[4] = new PointF2(rect.getX() + cut, rect.getBottom());
                    hexPoints[5] = new PointF2(rect.getX(), rect.getBottom() - cut);
                    break;
                case 4:
                    hexPoints[0] = new PointF2(rect.getX() + cut, rect.getY());
                    hexPoints[1] = new PointF2(rect.getRight() - cut, rect.getY());
                    hexPoints[2] = new PointF2(rect.getRight(), rect.getY() + cut);
                    hexPoints[3] = new PointF2(rect.getRight(), rect.getBottom());
                    hexPoints[4] = new PointF2(rect.getX(), rect.getBottom());
                    hexPoints[5] = new PointF2(rect.getX(), rect.getY() + cut);
                    break;
            }
            path.addLine(hexPoints[0], hexPoints[1]);
            path.addLine(hexPoints[1], hexPoints[2]);
            path.addLine(hexPoints[2], hexPoints[3]);
            path.addLine(hexPoints[3], hexPoints[4]);
            path.addLine(hexPoints[4], hexPoints[5]);
            path.addLine(hexPoints[5], hexPoints[0]);
        }
        // Reached from every branch, including the addRectangle one, before the path is returned.
        path.closeIfOpen();
        return path;
    }

    @Override
    void drawContent() throws Exception
    {
        // The text box comes from the element's own bounds, not the clipBounds that createPath
        // received, shrunk by half the cut sizes.
        RectangleF2 textBounds = insetBounds(element.getBounds());
        super.drawText(textBounds);
    }

    /**
     * Returns bounds itself when no cut applies and a new rectangle otherwise; the given rectangle
     * is only read, never modified.
     */
    private RectangleF2 insetBounds(RectangleF2 bounds)
    {
        float firstSize = 0.0F;
        float secondSize = 0.0F;
        if (element.getDataLinks() != null)
        {
            if (element.getDataLinks().els.size() > 0)
            {
                firstSize = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(element.getDataLinks().els.get(0)) / 100000.0F;
                if (element.getDataLinks().els.size() > 1)
                    secondSize = Math.min(bounds.getWidth(), bounds.getHeight())
                            * UnitConverter.toFloat(element.getDataLinks().els.get(1)) / 100000.0F;
            }
        } else
        {
            // With no data links only secondSize gets the 16% default. The box then shrinks on the
            // bottom for zOrder 1 and 4 and on the top otherwise, plus the same half-cut on the
            // left and right: for 200 by 100 that is 8 on each of those three sides.
            secondSize = Math.min(bounds.getWidth(), bounds.getHeight()) * (16.0F / 100.0F);
        }

        // Both sizes at zero or below leave the text box as the element bounds object itself.
        if (firstSize <= 0.0F && secondSize <= 0.0F)
            return bounds;

        RectangleF2 inset = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        float halfFirst = firstSize / 2.0F;
        float halfSecond = secondSize / 2.0F;
        float leftInset = 0.0F;
        float rightInset = 0.0F;
        float topInset = 0.0F;
        float bottomInset = 0.0F;
        if (element.zOrder == 1 || element.zOrder == 4)
        {
            // Both sides take the larger half-cut; top takes half the first cut and bottom half
            // the second, the same rows createPath trims for these zOrders. Example: firstSize 25
            // and secondSize 10 on (0,0,200,100) give left and right 12.5, top 12.5 and bottom 5,
            // so the box is (12.5,12.5,175,82.5).
            leftInset = halfFirst > halfSecond ? halfFirst : halfSecond;
            rightInset = halfFirst > halfSecond ? halfFirst : halfSecond;
            topInset = halfFirst;
            bottomInset = halfSecond;
        } else
        {
            // Any other zOrder, including 2 and 3, swaps top and bottom, so half the first cut
            // lands on the bottom.
            leftInset = halfFirst > halfSecond ? halfFirst : halfSecond;
            rightInset = halfFirst > halfSecond ? halfFirst : halfSecond;
            topInset = halfSecond;
            bottomInset = halfFirst;
        }
        // X moves right by leftInset and width drops by both insets, leaving the right edge
        // rightInset in from the original. The same pattern follows for y and height.
        inset.setX(inset.getX() + leftInset);
        inset.setWidth(inset.getWidth() - leftInset);
        inset.setWidth(inset.getWidth() - rightInset);
        inset.setY(inset.getY() + topInset);
        inset.setHeight(inset.getHeight() - topInset);
        inset.setHeight(inset.getHeight() - bottomInset);
        return inset;
    }
}
