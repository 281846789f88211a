/*
 * Static helpers that stroke lines and fill rectangles on a DrawingCanvas with a pen built from a
 * ContentNode's paint and size info, stroking only stroked nodes and filling only filled ones.
 * createDashPen turns the node's dash style code into a dash phase and pattern, choosing different
 * patterns below width 2. For codes 8, 12 and 11 it swaps in a black-to-white GradientPaintFont
 * pen instead. Each pen is released in a finally block, so it is freed even when drawing throws,
 * and the Rectangle2 variants convert to RectangleF2 and delegate.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

final class ShapeDrawer2
{
    public static void strokeSegment(DrawingCanvas canvas, float x1, float y1, float x2, float y2, ContentNode node)
    {
        if (node.isStroked())
        {
            GraphicsState2 pen = createDashPen(node);

            try
            {
                canvas.strokeLine(pen, x1, y1, x2, y2);
            }
            finally
            {
                if (pen != null)
                {
                    pen.release();
                }
            }
        }
    }

    public static void drawSegment(DrawingCanvas canvas, PointF2 pt1, PointF2 pt2, ContentNode node)
    {
        strokeSegment(canvas, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), node);
    }

    public static void drawRectangle(DrawingCanvas g, RectangleF2 r, ContentNode n)
    {
        // Despite the name this fills rather than strokes, and it draws nothing unless the node is
        // filled.
        fillSegment(g, r.getX(), r.getY(), r.getWidth(), r.getHeight(), n);
    }

    // True when the point lies outside the rectangle
    public static boolean isOutside(PointF2 pt, RectangleF2 r)
    {
        // Edges count as inside: a point whose x equals getRight() or whose y equals getY() is not
        // outside.
        return pt.getX() < r.getX() || (pt.getX() > r.getRight()) || pt.getY() < r.getY() || pt.getY() > r.getBottom();
    }

    public static void fillSegment(DrawingCanvas canvas, float x1, float y1, float width, float height, ContentNode style)
    {
        if (style.isFilled())
        {
            GraphicsState2 pen = createDashPen(style);

            try
            {
                // fillLine receives the position and size as x, y, width and height, not as two
                // endpoints.
                canvas.fillLine(pen, x1, y1, width, height);
            }
            finally
            {
                if (pen != null)
                {
                    pen.release();
                }
            }
        }
    }

    public static GraphicsState2 createDashPen(ContentNode style)
    {
        // The width sets the pen thickness and also picks the pattern branch below.
        float widthFl = (float) style.getSizeInfo().getWidth();

        GraphicsState2 pen = new GraphicsState2(style.getPaint(), widthFl);


        // Code 6 and any code not listed get phase 0 with no pattern set here.
        if (style.getSizeInfo().getDashStyle() == 6)
        {
            pen.setDashPhase(0);
        }
        else if (style.getSizeInfo().getDashStyle() == 0)
        {
            pen.setDashPhase(5);
            // Thin pens get a long dash: width 1.5 yields {19, 5}, and width 2 or more yields {7,
            // 4}.
            if (widthFl < 2)
            {
                pen.setDashPattern(new float[]{19, 5});
            }
            else
            {
                pen.setDashPattern(new float[]{7, 4});
            }
        }
        else if (style.getSizeInfo().getDashStyle() == 10)
        {
            pen.setDashPhase(5);
            if (widthFl < 2)
            {
                // Below 1.25 the pattern scales with the width, so width 1 gives {3, 1.2}; from
                // 1.25 up to 2 it is fixed at {3, 1}.
                if (widthFl < 1.25)
                {
                    pen.setDashPattern(new float[]{widthFl * 3, widthFl * 1.2f});
                }
                else
                {
                    pen.setDashPattern(new float[]{3, 1});
                }
            }
            else
            {
                pen.setDashPattern(new float[]{2, 4});
            }
        }
        else if (style.getSizeInfo().getDashStyle() == 1)
        {
            pen.setDashPhase(5);
            if (widthFl < 2)
            {
                pen.setDashPattern(new float[]{9, 6, 3, 6});
            }
            else
            {
                pen.setDashPattern(new float[]{7, 4, 2, 4});
            }
        }
        else if (style.getSizeInfo().getDashStyle() == 9)
        {
            pen.setDashPhase(5);
            if (widthFl < 2)
            {

                pen.setDashPattern(new float[]{9, 3, 3, 3, 3, 3});
            }
            else
            {
                pen.setDashPattern(new float[]{7, 4, 2, 4, 2, 4});
            }
        }
        else if (style.getSizeInfo().getDashStyle() == 8)
        {
            // The pen built above is replaced here, so the node's paint isn't used for this code.
            // Only the first GradientPaintFont argument differs among codes 8, 12 and 11.
            ArgbColor kk = ArgbColor.black();
            ArgbColor wk = ArgbColor.white();
            GradientPaintFont gFont = new GradientPaintFont(14, kk, wk);
            pen = new GraphicsState2(gFont, widthFl);
        }
        else if (style.getSizeInfo().getDashStyle() == 12)
        {
            ArgbColor kk = ArgbColor.black();
            ArgbColor wk = ArgbColor.white();
            GradientPaintFont gFont = new GradientPaintFont(12, kk, wk);
            pen = new GraphicsState2(gFont, widthFl);
        }
        else if (style.getSizeInfo().getDashStyle() == 11)
        {
            ArgbColor kk = ArgbColor.black();
            ArgbColor wk = ArgbColor.white();
            GradientPaintFont gFont = new GradientPaintFont(9, kk, wk);
            pen = new GraphicsState2(gFont, widthFl);
        }
        else
        {
            pen.setDashPhase(0);
        }

        return pen;
    }

    public static void drawShape(DrawingCanvas g, Rectangle2 r, ContentNode n)
    {
        // The rectangle is copied field for field into a RectangleF2.
        drawRectangle(g, new RectangleF2(r.getX(), r.getY(), r.getWidth(), r.getHeight()), n);
    }

    public static boolean isOutsideShape(PointF2 pt, Rectangle2 r)
    {
        return isOutside(pt, new RectangleF2(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    }
}
