/*
 * Draws a block arrow whose shaft thickness y1 and shaft length x1 come from two adjust values,
 * pointing right for zOrder 1 and 2 and left for 3 and 4. buildPath is the shared geometry step
 * and returns a seven-point outline, a triangle, a line-only stroke, or null for a fill it cannot
 * make. draw calls it up to twice inside a saved canvas state, once to fill and once to stroke,
 * then registers any hyperlink and calls drawContent. getRotatedBounds repeats the same y1 and x1
 * rules to box the shaft for zOrder 1, and expandHeight grows the text rectangle around its
 * vertical center.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.office.shapes.drawing.engine.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class FlowChartShape extends ElementRenderer
{

    /**
     * Initializes a new instance of the <see cref="FlowChartShape"/> class.
     *
     * @param canvas The canvas to draw on.
     * @param currentX X position of the shape's enclosing rectangle in the target display area.
     * @param currentY Y position of the shape's enclosing rectangle in the target display area.
     * @param element A instance of <see cref="ShapeElement"/> class.
     */
    FlowChartShape(DrawingCanvas canvas, float currentX, float currentY, ShapeElement element) throws Exception
    {
        super(canvas, currentX, currentY, element);
    }

    /**
     * Updates the given rectangle with the body bounds of the shape.
     *
     * @param rect The rectangle to update
     * @return Shape bounds.
     */
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 rect)
    {
        // Uses the same inherited x and y origin and element size as draw, so the box lines up
        // with the drawn arrow.
        RectangleF2 bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());

        float y1 = 0;
        float x1 = 0;

        float dy1 = 1;
        float dx1 = 1;

        PointF2[] vertices = new PointF2[7];

        // dy1 holds the aspect ratio of the bounds
        dy1 = (float) bounds.getWidth() / bounds.getHeight();

        // The y1 and x1 rules, including the defaults and the tall-shape reset of dy1, are the
        // same as in buildPath; a change to either method must be mirrored in the other.
        if (element.getDataLinks() != null)
        {
            if (element.getDataLinks().els.size() > 1)
            {
                // y1 is the vertical adjustment scaled to the height.
                y1 = (bounds.getHeight() * UnitConverter.toFloat(element.getDataLinks().els.get(0))) / 100000f;

                if (bounds.getWidth() < bounds.getHeight())
                {
                    // No aspect correction for tall shapes
                    dy1 = 1f;
                }
                // x1 is the horizontal adjustment scaled to the width.
                x1 = bounds.getWidth() * (1f - UnitConverter.toFloat(element.getDataLinks().els.get(1)) / (100000f * dy1));
            }
            else
            {
                y1 = bounds.getHeight() * 0.5f;

                if (bounds.getWidth() < bounds.getHeight())
                {
                    // No aspect correction for tall shapes
                    dy1 = 1f;
                }
                // x1 is the horizontal adjustment scaled to the width.
                x1 = bounds.getWidth() * (1f - 50000f / (100000f * dy1));
            }
        }
        else
        {
            y1 = bounds.getHeight() * 0.5f;

            if (bounds.getWidth() < bounds.getHeight())
            {
                // No aspect correction for tall shapes
                dy1 = 1f;
            }
            // x1 is the horizontal adjustment scaled to the width.
            x1 = bounds.getWidth() * (1f - 50000f / (100000f * dy1));
        }

        // Zero thickness with x1 at the full width leaves no body to bound; this is the same case
        // in which buildPath gives no fill outline.
        if (y1 <= 0 && x1 == bounds.getWidth())
            return RectangleF2.empty();

        if (y1 <= 0 && x1 <= 0)
        {
            // empty set of rect
            return RectangleF2.empty();
        }

        // Only zOrder 1 writes into rect; for any other value the caller's rect is returned as it
        // was passed in.
        switch (element.zOrder)
        {
            case 1:
                vertices[0] = new PointF2(bounds.getX(),                   // 0
                        (bounds.getHeight() - y1) / 2f + bounds.getY());
                vertices[1] = new PointF2(x1 + bounds.getX(),              // 1
                        (bounds.getHeight() - y1) / 2f + bounds.getY());

                vertices[2] = new PointF2(x1 + bounds.getX(),              // 2
                        bounds.getY());
                vertices[3] = new PointF2(bounds.getWidth() + bounds.getX(),        // 3
                        bounds.getHeight() / 2f + bounds.getY());
                vertices[4] = new PointF2(x1 + bounds.getX(),              // 4
                        bounds.getHeight() + bounds.getY());

                vertices[5] = new PointF2(x1 + bounds.getX(),              // 5
                        bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());
                vertices[6] = new PointF2(bounds.getX(),                   // 6
                        bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());

                // offset is the horizontal run from vertex 1 to where the head edge from vertex 2
                // to vertex 3 crosses the shaft's top line. Example at the origin, 200 x 100,
                // defaults: v1 = (150, 25), v2 = (150, 0), v3 = (200, 50), so offset = 25 * 50 /
                // 50 = 25.
                float offset = (vertices[1].getY() - vertices[2].getY()) * (vertices[3].getX() - vertices[1].getX()) / (vertices[3].getY() - vertices[2].getY());

                // With the numbers above the result is x = 0, y = 25, width = 150 + 25 = 175 and
                // height = 75 - 25 = 50: the shaft's full height, reaching partway into the head.
                rect.setX(vertices[0].getX());
                rect.setY(vertices[0].getY());
                rect.setWidth(vertices[1].getX() - vertices[0].getX() + offset);
                rect.setHeight(vertices[6].getY() - vertices[0].getY());

                break;
            case 2:
                vertices[0] = new PointF2(bounds.getX(),                   // 0
                        (bounds.getHeight() - y1) / 2f + bounds.getY());
                vertices[1] = new PointF2(x1 + bounds.getX(),              // 1
                        (bounds.getHeight() - y1) / 2f + bounds.getY());

                vertices[2] = new PointF2(x1 + bounds.getX(),              // 2
                        bounds.getY());
                vertices[3] = new PointF2(bounds.getWidth() + bounds.getX(),        // 3
                        bounds.getHeight() / 2f + bounds.getY());
                vertices[4] = new PointF2(x1 + bounds.getX(),              // 4
                        bounds.getHeight() + bounds.getY());

                vertices[5] = new PointF2(x1 + bounds.getX(),              // 5
                        bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());
                vertices[6] = new PointF2(bounds.getX(),                   // 6
                        bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());
                break;
            // Mirrored layout: the tip sits at the left middle, and the shaft runs from width - x1
            // to the right edge.
            case 3:
            case 4:

                vertices[0] = new PointF2(bounds.getX(),                   // 0
                        bounds.getHeight() / 2f + bounds.getY());
                vertices[1] = new PointF2(bounds.getWidth() - x1 + bounds.getX(), // 1
                        bounds.getY());
                vertices[2] = new PointF2(bounds.getWidth() - x1 + bounds.getX(), // 2
                        (bounds.getHeight() - y1) / 2f + bounds.getY());
                vertices[3] = new PointF2(bounds.getWidth() + bounds.getX(),        // 3
                        (bounds.getHeight() - y1) / 2f + bounds.getY());
                vertices[4] = new PointF2(bounds.getWidth() + bounds.getX(),        // 4
                        (bounds.getHeight() - y1) / 2f + y1 + bounds.getY());
                vertices[5] = new PointF2(bounds.getWidth() - x1 + bounds.getX(), // 5
                        bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());
                vertices[6] = new PointF2(bounds.getWidth() - x1 + bounds.getX(), // 6
                        bounds.getHeight() + bounds.getY());
                break;
            default:
                break;
        }

        return rect;

    }

    /**
     * Draws the shape.
     */
    @Override
    void draw() throws Exception
    {
        // Get rendering areas
        RectangleF2 bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());

        // Save graphics state.
        GraphicsState state = canvas.saveState();

        canvas.setOption(4, true);

        // The null check covers the fill case in which buildPath has no outline to give.
        if (!element.getShapeTransform().isEmpty())
        {
            // Draw specified fill path.
            PathBuilder fillPath = buildPath(element, bounds, true);
            if (fillPath != null)
            {
                Brush2 fill;
                boolean darkenColor = false;
                if (!element.getShapeTransform().isEmpty() && element.getShapeTransform().getColor().getColorType() == 0 && !(element.getShapeTransform().getColor().getTransparency().isDefault()))
                    darkenColor = true;
                // The original transparency is saved first and written back after filling.
                // Example: a value of 0.5 and a rotation of 0.2 give a fill built at 0.3.
                float transparency = element.getShapeTransform().getColor().getTransparency().getValue();
                // Temporarily adjust the transparency while drawing a transformed shape
                if (transformed && darkenColor)
                    element.getShapeTransform().getColor().getTransparency().setValue(element.getShapeTransform().getColor().getTransparency().getValue() - element.getRotation());
                fill = BrushFactory.createFillFor(element.getShapeTransform(), fillPath);
                // Fill the path.
                canvas.fillPath(fill, fillPath);
                // Restore the original transparency
                if (transformed && darkenColor)
                    element.getShapeTransform().getColor().getTransparency().setValue(transparency);
            }
        }
        // Draw specified stroke path.
        if (!(element.getSizing().isHidden()))
        {
            // With fill false, buildPath returns a path on every branch, so no null check is
            // needed here.
            PathBuilder strokePath = buildPath(element, bounds, false);
            GraphicsState2 stroke = BrushFactory.createStroke(element.getSizing());
            canvas.drawPath(stroke, strokePath);
        }

        // The link covers element.getBounds(), not the x and y rectangle used for drawing, and is
        // added only when an address exists and linkEnabled is set.
        Hyperlink hyperlink = element.element.getHyperlink();
        if (hyperlink != null && hyperlink.getAddress() != null && element.linkEnabled)
        {
            canvas.addHyperlink(element.getBounds(), hyperlink.getAddress());
        }

        // Content comes after the fill, the stroke and the link, and before the state is restored.
        drawContent();

        // Restore state.
        canvas.restoreState(state);
    }

    /**
     * Builds the arrow outline. It returns null only when fill is requested and the shaft has zero
     * height with x1 at the full width. The degenerate stroke return below skips the transform
     * step.
     */
    static PathBuilder buildPath(ShapeElement element, RectangleF2 bounds, boolean fill)
    {
        // These zeros are placeholders: every branch below assigns y1 and x1 before they are read.
        float y1 = 0;
        float x1 = 0;

        float dy1 = 1;
        float dx1 = 1;

        PointF2[] tmpArray = new PointF2[7];

        PathBuilder path = new PathBuilder();

        // dy1 holds the aspect ratio of the bounds
        dy1 = (float) bounds.getWidth() / bounds.getHeight();

        // x1 is the shaft length and width - x1 is the head length. Because dy1 stays width /
        // height for wide shapes and becomes 1 for tall ones, the head length works out to
        // min(width, height) * second adjust / 100000. Example, 200 x 100 with the default 50000:
        // dy1 = 2, x1 = 200 * (1 - 50000 / 200000) = 150, and the head is 50 = 100 * 0.5.
        if (element.getDataLinks() != null)
        {
            // Both adjusts are read only when at least two entries exist; a single entry is
            // ignored, and both defaults then apply.
            if (element.getDataLinks().els.size() > 1)
            {
                // y1 is the vertical adjustment scaled to the height.
                y1 = (bounds.getHeight() * UnitConverter.toFloat(element.getDataLinks().els.get(0))) / 100000f;

                // Example, tall 100 x 200 with the default: dy1 = 0.5 is reset to 1, so x1 = 100 *
                // 0.5 = 50 and the head is 50 long.
                if (bounds.getWidth() < bounds.getHeight())
                {
                    // No aspect correction for tall shapes
                    dy1 = 1f;
                }
                // x1 is the horizontal adjustment scaled to the width.
                x1 = bounds.getWidth() * (1f - UnitConverter.toFloat(element.getDataLinks().els.get(1)) / (100000f * dy1));
            }
            else
            {
                // The default thickness is half the height: a height of 100 gives y1 = 50, so the
                // shaft runs from y = 25 to y = 75.
                y1 = bounds.getHeight() * 0.5f;

                if (bounds.getWidth() < bounds.getHeight())
                {
                    // No aspect correction for tall shapes
                    dy1 = 1f;
                }
                // x1 is the horizontal adjustment scaled to the width.
                x1 = bounds.getWidth() * (1f - 50000f / (100000f * dy1));
            }
        }
        else
        {
            y1 = bounds.getHeight() * 0.5f;

            if (bounds.getWidth() < bounds.getHeight())
            {
                // No aspect correction for tall shapes
                dy1 = 1f;
            }
            // x1 is the horizontal adjustment scaled to the width.
            x1 = bounds.getWidth() * (1f - 50000f / (100000f * dy1));
        }

        // Example: zero height with positive width makes dy1 infinite, so 50000 / infinity is 0,
        // x1 equals the width, and y1 is 0.
        if (y1 <= 0 && x1 == bounds.getWidth())
        {
            if (fill)
                return null;
            else
            {
                // The stroke is a horizontal midline plus the full right edge.
                tmpArray[0] = new PointF2(bounds.getX(),
                        bounds.getHeight() / 2f + bounds.getY());
                tmpArray[1] = new PointF2(bounds.getWidth() + bounds.getX(),
                        bounds.getY());

                tmpArray[2] = new PointF2(bounds.getWidth() + bounds.getX(),
                        bounds.getHeight() / 2f + bounds.getY());
                tmpArray[3] = new PointF2(bounds.getWidth() + bounds.getX(),
                        bounds.getHeight() + bounds.getY());

                path.addLine(tmpArray[0], tmpArray[2]);
                path.addLine(tmpArray[1], tmpArray[3]);
                path.addLine(tmpArray[2], tmpArray[3]);

                return path;
            }
        }
        else if (x1 <= 0)
        {
            // Triangle over the whole bounds, pointing the same way as the arrow head
            if (element.zOrder == 3 || element.zOrder == 4)
            {
                tmpArray[0] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
                tmpArray[1] = new PointF2(bounds.getX(),
                        bounds.getHeight() / 2f + bounds.getY());
                tmpArray[2] = new PointF2(bounds.getWidth() + bounds.getX(),
                        bounds.getHeight() + bounds.getY());
            }
            else
            {
                tmpArray[0] = new PointF2(bounds.getX(), bounds.getY());
                tmpArray[1] = new PointF2(bounds.getWidth() + bounds.getX(),
                        bounds.getHeight() / 2f + bounds.getY());
                tmpArray[2] = new PointF2(bounds.getX(),
                        bounds.getHeight() + bounds.getY());
            }

            path.addLine(tmpArray[0], tmpArray[1]);
            path.addLine(tmpArray[1], tmpArray[2]);
            path.addLine(tmpArray[2], tmpArray[0]);
        }
        else
        {
            // For zOrder 1 and 2, points 0 to 6 run along the shaft's top, up the head to the tip
            // at point 3, and back along the bottom.
            switch (element.zOrder)
            {
                case 1:
                case 2:
                    tmpArray[0] = new PointF2(bounds.getX(),
                            (bounds.getHeight() - y1) / 2f + bounds.getY());
                    tmpArray[1] = new PointF2(x1 + bounds.getX(),
                            (bounds.getHeight() - y1) / 2f + bounds.getY());

                    tmpArray[2] = new PointF2(x1 + bounds.getX(),
                            bounds.getY());
                    tmpArray[3] = new PointF2(bounds.getWidth() + bounds.getX(),
                            bounds.getHeight() / 2f + bounds.getY());
                    tmpArray[4] = new PointF2(x1 + bounds.getX(),
                            bounds.getHeight() + bounds.getY());

                    tmpArray[5] = new PointF2(x1 + bounds.getX(),
                            bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());
                    tmpArray[6] = new PointF2(bounds.getX(),
                            bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());
                    break;
                case 3:
                case 4:
                    // Here the tip is point 0, and the head base is at width - x1; 200 x 100 with
                    // the defaults puts it at x = 50.
                    tmpArray[0] = new PointF2(bounds.getX(),
                            bounds.getHeight() / 2f + bounds.getY());
                    tmpArray[1] = new PointF2(bounds.getWidth() - x1 + bounds.getX(),
                            bounds.getY());

                    tmpArray[2] = new PointF2(bounds.getWidth() - x1 + bounds.getX(),
                            (bounds.getHeight() - y1) / 2f + bounds.getY());
                    tmpArray[3] = new PointF2(bounds.getWidth() + bounds.getX(),
                            (bounds.getHeight() - y1) / 2f + bounds.getY());
                    tmpArray[4] = new PointF2(bounds.getWidth() + bounds.getX(),
                            (bounds.getHeight() - y1) / 2f + y1 + bounds.getY());

                    tmpArray[5] = new PointF2(bounds.getWidth() - x1 + bounds.getX(),
                            bounds.getHeight() - (bounds.getHeight() - y1) / 2f + bounds.getY());
                    tmpArray[6] = new PointF2(bounds.getWidth() - x1 + bounds.getX(),
                            bounds.getHeight() + bounds.getY());

                    break;
                default:
                    break;
            }

            path.addLine(tmpArray[0], tmpArray[1]);
            path.addLine(tmpArray[1], tmpArray[2]);
            path.addLine(tmpArray[2], tmpArray[3]);
            path.addLine(tmpArray[3], tmpArray[4]);
            path.addLine(tmpArray[4], tmpArray[5]);
            path.addLine(tmpArray[5], tmpArray[6]);
            path.addLine(tmpArray[6], tmpArray[0]);
            path.closeIfOpen();
        }

        // The triangle and the seven-edge outline reach here; the degenerate path is returned
        // untransformed.
        if (element.transformInfo != null && element.transformInfo.matrix != null)
        {
            path.transform(element.transformInfo.matrix);
        }
        return path;
    }

    /**
     * With no data entries, no content and a style B other than 1, the bounds are kept except for
     * clamping; any other element gets a rectangle of neededHeight centered on the old one
     * vertically.
     */
    @Override
    RectangleF2 expandHeight(RectangleF2 bounds, int neededHeight)
    {
        if (element.getDataList().size() == 0 && element.element.getContentCount() == 0 && element.getStyleB() != 1)
        {
            // Only negative sizes are clamped, zero passes through, and the caller's object is
            // changed in place.
            if (bounds.getWidth() < 0)
            {
                bounds.setWidth(0.001f);
            }

            if (bounds.getHeight() < 0)
            {
                bounds.setHeight(0.001f);
            }
        }
        else
        {
            // Expand text box height
            float offset = (neededHeight - bounds.getHeight()) / 2;
            // A new object is returned, leaving the caller's rectangle untouched. Example: height
            // 40 and neededHeight 60 give offset 10, so the box grows by 10 above and 10 below.
            bounds = new RectangleF2(bounds.getX(), bounds.getY() - offset, bounds.getWidth(), neededHeight);
        }

        return bounds;
    }
}
