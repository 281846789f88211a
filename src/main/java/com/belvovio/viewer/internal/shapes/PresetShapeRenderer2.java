/*
 * Draws a block arrow, a seven-point outline made of a triangular head and a rectangular shaft,
 * and lays the shape's text in a rectangle that follows the shaft into the head. buildPaths
 * derives the shaft width and head length from up to two adjustment values and returns both the
 * outline and the text rectangle. createPath stores that rectangle's bounds in the bounds field,
 * which drawContent reads later. zOrder 1 and 4 put the head at the top, while 2 and 3 put it at
 * the bottom and also turn the text a half turn. draw saves state, fills, strokes, restores state
 * and then draws the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.GraphicsPath;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class PresetShapeRenderer2 extends ElementRenderer
{
    /**
     * Text area for drawContent: it starts as the whole shape box and is replaced by the text
     * rectangle each time createPath runs.
     */
    private RectangleF2 bounds = new RectangleF2();

    PresetShapeRenderer2(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception
    {
        super(canvas, x, y, shape);
        this.bounds = new RectangleF2(x, y, shape.getBounds().getWidth(), shape.getBounds().getHeight());
    }

    @Override
    GraphicsPath createPath(RectangleF2 rect)
    {
        // Element 0 is the outline and element 1 the text rectangle; with onlyPath false
        // buildPaths always returns the array.
        GraphicsPath[] paths = buildPaths(shape, rect, false);
        // Calling createPath is what moves the text area, and draw calls it only when fill or
        // stroke is enabled, so otherwise the constructor's box stays.
        this.bounds = paths[1].getBounds(new Matrix2());
        return paths[0];
    }

    /**
     * value1 is the shaft width and value2 the height left after the head, which is the shaft
     * length. The head length works out to the shorter side of the box times adjustment 2 over
     * 100000. With onlyPath true the degenerate bar case returns null instead of building lines.
     */
    static GraphicsPath[] buildPaths(ShapeElement shape, RectangleF2 rect, boolean onlyPath)
    {
        float value1 = 1f;
        float value2 = 1f;

        PointF2[] points = new PointF2[7];
        GraphicsPath path = new GraphicsPath();
        GraphicsPath path2 = new GraphicsPath();
        if (shape.getAdjustments() != null)
        {
            // An empty adjustment list takes the same defaults as a missing one.
            if (shape.getAdjustments().values.size() > 0)
            {
                // Adjustment 1 is a fraction of the width in units of 100000; width 80 with 25000
                // gives a shaft 20 wide.
                value1 = rect.getWidth() * UnitConverter.toFloat(shape.getAdjustments().values.get(0)) / 100000F;
                // The ratio differs from 1 only when the box is taller than wide. Dividing by it
                // below turns the head length into a fraction of the width, so extra height does
                // not lengthen the head.
                if (rect.getHeight() > rect.getWidth())
                {
                    value2 = rect.getHeight() / rect.getWidth();
                }
                else
                {
                    value2 = 1F;
                }
                // Example: width 100, height 200 and a second adjustment of 50000 give a ratio of
                // 2 and a head of 200*50000/200000 = 50, leaving value2 = 150.
                // A missing second entry takes the default 50000.
                float adjust2 = shape.getAdjustments().values.size() > 1
                        ? UnitConverter.toFloat(shape.getAdjustments().values.get(1)) : 50000F;
                value2 = rect.getHeight() * (1F - (adjust2 / (100000F * value2)));
            }
            else
            {
                // if shape sizing isn't set we assume the default proportions
                value1 = rect.getWidth() * 0.5f;
                // Same as adjustments of 50000 and 50000: a shaft half the width and a head half
                // the shorter side.
                if (rect.getHeight() > rect.getWidth())
                {
                    value2 = rect.getHeight() / rect.getWidth();
                }
                else
                {
                    value2 = 1F;
                }
                value2 = rect.getHeight() * (1F - 50000F / (100000F * value2));
            }
        }
        else
        {
            // if shape sizing isn't set we assume the default proportions
            value1 = rect.getWidth() * 0.5f;
            if (rect.getHeight() > rect.getWidth())
            {
                value2 = rect.getHeight() / rect.getWidth();
            }
            else
            {
                value2 = 1F;
            }
            value2 = rect.getHeight() * (1F - 50000F / (100000F * value2));
        }
        // A zero shaft width with a zero-length head draws no polygon, only open lines: a bar
        // across the top and a stem down the middle; path2 stays empty.
        if ((value1 <= 0f) && (value2 == rect.getHeight()))
        {
            if (onlyPath)
                return null;
            points[0] = new PointF2(rect.getX(), rect.getY()); // leftTop
            points[1] = new PointF2(rect.getX() + (rect.getWidth() / 2), rect.getY());
            points[2] = new PointF2(rect.getX() + (rect.getWidth()), rect.getY());
            points[3] = new PointF2(rect.getX() + (rect.getWidth() / 2),
                    rect.getHeight() + rect.getY());

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[1], points[3]);
        }
        else if (value2 <= 0f)
        {
            points[0] = new PointF2(rect.getX() + (rect.getWidth() / 2), rect.getY());
            points[1] = new PointF2(rect.getX() + (rect.getWidth()), rect.getHeight() + rect.getY());
            points[2] = new PointF2(rect.getX(), rect.getHeight() + rect.getY()); // leftBtm

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
        }
        else
        {
            // The points run around the outline in order, so the seven addLine calls below close
            // it. Cases 1 and 4 build the same outline with the apex at the top middle, and cases
            // 2 and 3 put the apex at the bottom middle.
            switch (shape.zOrder)
            {
            case 1:
            {
                // The head base lies value2 above the bottom edge; height 200 and value2 150 put
                // it at y 50 within the box.
                points[0] = new PointF2(rect.getX(), rect.getHeight() - value2 + rect.getY()); // leftTop
                points[1] = new PointF2(rect.getWidth() / 2 + rect.getX(), rect.getY());
                points[2] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() - value2
                        + rect.getY());
                points[3] =
                        new PointF2((rect.getWidth() - value1) / 2 + value1 + rect.getX(),
                                rect.getHeight() - value2 + rect.getY()); // rightTopHor
                points[4] =
                        new PointF2((rect.getWidth() - value1) / 2 + value1 + rect.getX(),
                                rect.getHeight() + rect.getY());
                points[5] = new PointF2((rect.getWidth() - value1) / 2 + rect.getX(),
                        rect.getHeight() + rect.getY());
                points[6] = new PointF2((rect.getWidth() - value1) / 2 + rect.getX(),
                        rect.getHeight() - value2 + rect.getY());
                PointF2 midPnts = new PointF2();
                PointF2[] pnts =
                        new PointF2[] {
                            points[0], points[1]
                        };
                PointF2[] pnts2 =
                        new PointF2[] {
                            points[5], points[6]
                        };
                PointF2[] midPnts2 = new PointF2[]
                {
                    midPnts
                };
                // Crosses the head's left slope with the line along the shaft's left side.
                // midPnts2 is a one-slot holder that the call fills and that is read back below.
                // The text rectangle then starts where the shaft line meets the slope, reaching up
                // into the head.
                boolean isAreOverlapingInTwoDimensions = !ShapeGeometry4.intersectLines(pnts, pnts2, midPnts2);
                midPnts = midPnts2[0];
                // When no intersection is reported, the rectangle starts at the shaft's left
                // corner on the head base instead.
                if (isAreOverlapingInTwoDimensions)
                {
                    midPnts = points[6];
                }

                // Spans from that start point to the shaft's bottom right corner, points[4].
                RectangleF2 btmRect = new RectangleF2((midPnts), new TextSize((points[4].getX() - midPnts.getX()), (points[4].getY() - midPnts.getY())));
                path2.addRectangle(btmRect);
                break;
            }
            case 2:
            case 3:
            {
                // Here the shaft runs from the top edge down to y = value2, where the head base
                // spans the full width.
                points[0] = new PointF2(rect.getX() + (rect.getWidth() - value1) / 2, rect.getY()); // leftTop
                points[1] = new PointF2(rect.getX() + (rect.getWidth() - value1) / 2 + value1, rect.getY());
                points[2] = new PointF2(rect.getX() + (rect.getWidth() - value1) / 2 + value1, value2
                        + rect.getY()); // rightTopHor
                points[3] = new PointF2(rect.getX() + (rect.getWidth()), value2 + rect.getY()); // rightTop
                points[4] = new PointF2(rect.getX() + (rect.getWidth() / 2), rect.getHeight() + rect.getY()); // midleBtm
                points[5] = new PointF2(rect.getX(), value2 + rect.getY()); // leftBtm
                points[6] = new PointF2(rect.getX() + (rect.getWidth() - value1) / 2, value2 + rect.getY()); // leftTopHor
                PointF2 midPnts = new PointF2();
                PointF2[] pnts =
                        new PointF2[] {
                            points[1], points[2]
                        };
                PointF2[] pnts2 =
                        new PointF2[] {
                            points[3], points[4]
                        };
                PointF2[] midPnts2 = new PointF2[]
                {
                    midPnts
                };
                // The shaft's right side is crossed with the head's right slope, so the text
                // rectangle runs from the shaft's top left corner down into the head.
                boolean isAreOverlapingInTwoDimensions = !ShapeGeometry4.intersectLines(pnts, pnts2, midPnts2);
                midPnts = midPnts2[0];
                if (isAreOverlapingInTwoDimensions)
                {
                    // Without an intersection the rectangle ends at the shaft's right corner on
                    // the head base.
                    midPnts = points[2];
                }
                RectangleF2 btmRect =
                        new RectangleF2((points[0]), new TextSize((midPnts.getX() - points[0].getX()),
                                (midPnts.getY() - points[0].getY())));
                path2.addRectangle(btmRect);

                break;
            }
            case 4:
            {
                // Same outline and text rectangle as case 1.
                points[0] = new PointF2(rect.getX(), rect.getHeight() - value2 + rect.getY()); // leftTop
                points[1] = new PointF2(rect.getX() + (rect.getWidth() / 2), rect.getY());
                points[2] = new PointF2(rect.getX() + (rect.getWidth()), rect.getHeight() - value2
                        + rect.getY());
                points[3] =
                        new PointF2(rect.getX() + (rect.getWidth() - value1) / 2 + value1, rect.getHeight()
                                - value2 + rect.getY()); // rightTopHor
                points[4] =
                        new PointF2(rect.getX() + (rect.getWidth() - value1) / 2 + value1, rect.getHeight()
                                + rect.getY());
                points[5] =
                        new PointF2(rect.getX() + (rect.getWidth() - value1) / 2, rect.getHeight() + rect.getY());
                points[6] =
                        new PointF2(rect.getX() + (rect.getWidth() - value1) / 2, rect.getHeight() - value2
                                + rect.getY());

                PointF2 midPnts = new PointF2();
                PointF2[] pnts =
                        new PointF2[] {
                            points[0], points[1]
                        };
                PointF2[] pnts2 =
                        new PointF2[] {
                            points[5], points[6]
                        };
                PointF2[] midPnts2 = new PointF2[]
                {
                    midPnts
                };
                boolean isAreOverlapingInTwoDimensions = !ShapeGeometry4.intersectLines(pnts, pnts2, midPnts2);
                midPnts = midPnts2[0];
                if (isAreOverlapingInTwoDimensions)
                {
                    midPnts = points[6];
                }

                RectangleF2 btmRect = new RectangleF2(midPnts, new TextSize(points[4].getX() - midPnts.getX(),points[4].getY() - midPnts.getY()));
                path2.addRectangle(btmRect);
                break;
            }
            }

            // Joins the seven points in order and closes the figure, giving the outline that draw
            // fills and strokes.
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[0]);
            path.closeFigure();
        }

        return new GraphicsPath[] {
            path, path2
        };
    }

    @Override
    void drawContent() throws Exception
    {

        // For zOrder 2 and 3 the matrix maps (x, y) to (2cx - x, 2cy - y), a half turn about the
        // text area's centre. With centre (50, 30), the point (10, 20) goes to (90, 40). It is
        // applied after draw restores state, so it affects the text drawn next.
        switch (shape.zOrder)
        {
        case 2:
        case 3:

            float centerX = (bounds.getX() + bounds.getWidth() / 2);
            float centerY = (bounds.getY() + bounds.getHeight() / 2);

            Matrix2 matrix = new Matrix2(-1, 0, 0, -1, 2 * centerX, 2 * centerY);
            graphics.transform(matrix);
            break;
        }

        super.drawText(bounds);
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 boundsF)
    {
        // Returns the box as given, so no rotation adjustment is made.
        return boundsF;
    }

    /** {@inheritDoc} */
    @Override
    void draw() throws Exception
    {

        // determine shape bounds
        RectangleF2 rect = new RectangleF2(x, y, shape.getBounds().getWidth(), shape.getBounds().getHeight());

        // Paired with the restoreState before drawContent, so the render mode and fill and stroke
        // settings set here end before the text is drawn.
        GraphicsState drState = graphics.saveState();

        graphics.setRenderMode(4, true);

        // fill
        if (!shape.getShapeTransform().isNone())
        {
            // The path is built here and again for the stroke, and each call also updates bounds.
            GraphicsPath shapePath = createPath(rect);
            if (shapePath != null)
            {
                // The shadow counts only when the line style is 0 and the shadow is not hidden.
                boolean isShadowVisible =
                        (!shape.getShapeTransform().isNone()
                                && shape.getShapeTransform().getLine().getStyle() == 0 && !shape.getShapeTransform()
                                .getLine().getShadow().isHidden());
                // Keeps the original offset so the temporary change below can be undone after
                // filling.
                float tmpValue = shape.getShapeTransform().getLine().getShadow().getOffset();

                // For a transformed shape the offset is reduced by the rotation for this fill
                // only; offset 45 and rotation 30 give 15, and 45 is put back afterwards.
                if (transformed && isShadowVisible)
                    shape.getShapeTransform().getLine().getShadow().setOffset(shape.getShapeTransform().getLine().getShadow().getOffset() - shape.getRotation());

                Brush2 fillBrush = ShapeGeometry4.createFillFor(shape.getShapeTransform(), shapePath);
                graphics.fillPath(fillBrush, shapePath);

                if (transformed && isShadowVisible)
                    shape.getShapeTransform().getLine().getShadow().setOffset(tmpValue);
            }
        }

        // stroke
        if (!shape.getSizing().isNone())
        {
            // A fresh path for the stroke, with the pen taken from the sizing settings rather than
            // the fill settings.
            GraphicsPath shapePath = createPath(rect);
            GraphicsState2 pen = ShapeGeometry4.createStroke(shape.getSizing());

            graphics.strokePath(pen, shapePath);
        }

        graphics.restoreState(drState);

        // draw shape contents
        drawContent();
    }

}
