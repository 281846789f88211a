/*
 * Defines the rectangle element and draws it onto a Canvas2 as path nodes. renderElement reads the
 * element's hand attribute and hands off to renderHandle. renderHandle first fills the shape and
 * then strokes up to four edges. A corner child with a round join turns the fill outline and every
 * edge into curved paths built by the nested BorderPathBuilder; otherwise plain rectangles and
 * straight lines are used. Edge children are matched to sides by position in the order top, right,
 * bottom, left. The opacity argument decides whether the top and bottom edges are drawn.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.pdf.internal.foundation.rendering.PathNode;

/**
 Represents the rectangle element and renders its fill and edges.
 */
class RectangleElement extends ElementBase2
{

    public RectangleElement()
    {
        // Registers hand with the default even, which renderElement later reads, plus use and
        // usehref starting empty.
        TextRenderer.createObjectAttribute(this, "hand", TypeHelper.wrap(ITextStyleSource.ZoomKind.even));
        TextRenderer.createStringAttribute(this, "use", StringHelper.EMPTY);
        TextRenderer.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element5 newElement()
    {
        return new RectangleElement();
    }

    static String getTagName()
    {
        return "rectangle";
    }

    @Override
    String getElementName()
    {
        return getTagName();
    }

    @Override
    String[] getChildNames()
    {
        // A rectangle may hold corner, edge and fill children.
        return new String[] { 
            Corner.cornerName(), Edge.edgeName(), FillElement.tagName() 
        };
    }

    /**
     Appends the segments of one figure to another.

     @param src
     The source  
     @param dest
     The target */
    private static void appendSegments(PathFigure2 src, PathFigure2 dest)
    {
        // Keeps segment order, so appending the top, right, bottom and left paths in turn yields
        // one continuous outline for the fill.
        for (int i = 0; i < src.getSegmentCount(); i++)
            dest.addSegment(src.getSegment(i));
    }

    /**
     Renders the fill and the edges of a rectangle.

     @param element
     The element
     @param zoom
     The hand of the edges
     @param canvas
     The canvas
     @param position
     The position
     @param size
     The size
     @param scale
     The scale
     @param opacity
     Selects the drawn top (1 or 3) and bottom (2 or 3) edges
     @param disabled
     Skips the edges when true */
    static void renderHandle(ElementBase2 element, ITextStyleSource.ZoomKind zoom, Canvas2 canvas, PointF2 position, SizeF2 size, float scale, int opacity, boolean disabled)
    {
        // Selects every edge child. A null result ends rendering before anything is drawn,
        // including the fill.
        ItemList items = element.selectItems(StringHelper.format("#{0}[*]", new Object[] { Edge.edgeName() }));
        if (items == null)
            return;

        BorderPathBuilder builder = new BorderPathBuilder();
        PointF2 radius = PointF2.ShapingMode.copy();
        Corner corner = TypeHelper.castTo(element.getChildByName(Corner.cornerName()), Corner.class);
        // Only a round join sets a radius, and the corner radius is doubled on both axes, e.g. a
        // radius of 4 gives (8, 8); the same point is then used for every corner.
        if (corner != null && corner.getJoin().equals(ITextStyleSource.PushMode.round))
        {
            float r = corner.getRadius() * 2;
            radius = new PointF2(r, r);
        }

        Rectangle2 rec = new Rectangle2(position.copy(), size.copy());
        FillElement fill = TypeHelper.castTo(element.getChildByName(FillElement.tagName()), FillElement.class);
        if (fill != null)
        {
            DrColor color = null;
            PathNode node = new PathNode();
            // Without a radius the fill is a closed plain rectangle; with one it is the four
            // curved side paths joined together.
            if (radius.isEmpty())
            {
                PathFigure2 fig = new PathFigure2();
                node.setFigure((ApsNode) fig);
                fig.addRectangle(rec.copy());
                fig.setClosed(true);
            }
            else
            {
                PathFigure2 fig = new PathFigure2();
                appendSegments(builder.buildTopPath(rec.copy(), radius.copy(), radius.copy()), fig);
                appendSegments(builder.buildRightPath(rec.copy(), radius.copy(), radius.copy()), fig);
                appendSegments(builder.buildBottomPath(rec.copy(), radius.copy(), radius.copy()), fig);
                appendSegments(builder.buildLeftPath(rec.copy(), radius.copy(), radius.copy()), fig);
                node.setFigure((ApsNode) fig);
                // The curved outline uses fill mode 1, and its colour comes from the corner's
                // colour child only when that child exists and has a value; otherwise null is
                // passed to fill.paint.
                node.setFillMode(1);

                ColorElement cl = TypeHelper.castTo(corner.getChildByName(ColorElement.getName68()), ColorElement.class);
                if (cl != null && cl.getValue() != null)
                    color = cl.toColor();
            }

            fill.paint(canvas, position.copy(), size.copy(), node, color);
            applyStrokeWidth(scale, node);
        }

        // The fill has already been painted, so disabled suppresses only the edges.
        if (disabled)
            return;

        if (items.getCount() > 0)
        {
            Edge edge = null;
            float[] thickness = new float[4];

            // When fewer than four edges exist, the last edge read is reused for the remaining
            // sides. For example, a single edge of thickness 2 gives thicknesses [2, 2, 2, 2].
            for (int tx = 0; tx < 4; tx++)
            {
                if (tx < items.getCount())
                    edge = TypeHelper.castTo(items.getItemAt(tx), Edge.class);

                thickness[tx] = edge.getThickness();
            }

            // shifts the edge lines by half their thickness depending on the hand
            float mode = 0;
            // hand value 1 moves each edge outward by half its thickness, value 2 moves it inward,
            // and any other value leaves it on the rectangle.
            switch (zoom.getValue())
            {
                case 1:
                mode = 0.5f;
                break;

                case 2:
                mode = -0.5f;
                break;
            }

            // Slot 0 is the top, 1 the right, 2 the bottom and 3 the left. For example, with a
            // left of 10, a left thickness of 2 and mode 0.5, the stroked left side sits at 10 -
            // 0.5 * 2 = 9.
            Rectangle2 bounds = Rectangle2.ofLTRB(
                    rec.getLeft() - mode * thickness[3],
                    rec.getTop() - mode * thickness[0],
                    rec.getRight() + mode * thickness[1],
                    rec.getBottom() + mode * thickness[2]).copy();

            for (int lx = 0; lx < 4; lx++)
            {
                // The same reuse as in the thickness loop applies, so missing sides are stroked
                // with the last edge's pen settings.
                if (lx < items.getCount())
                    edge = TypeHelper.castTo(items.getItemAt(lx), Edge.class);

                // skip when not a valid visible edge
                if (edge == null || edge.getPresence().equals(ITextStyleSource.VisibilityState.hidden) || edge.getPresence().equals(ITextStyleSource.VisibilityState.inactive) || edge.getPresence().equals(ITextStyleSource.VisibilityState.invisible) || FloatHelper.isEqual(edge.getThickness(), 0))
                    continue;

                // draw line edge
                DrColor brush = DrColor.BLACK;
                // The brush stays black unless the edge has a colour child whose
                // isColorSpaceEmpty() reports true.
                if (edge != null)
                {
                    ColorElement cl = TypeHelper.castTo(edge.getChildByName(ColorElement.getName68()), ColorElement.class);
                    if (cl != null && cl.isColorSpaceEmpty())
                        brush = cl.toColor();
                }

                // The four sides are traced clockwise: top left to right, right top to bottom,
                // bottom right to left, and left bottom to top.
                switch (lx)
                {
                    // top edge
                    case 0:
                    // The top edge is drawn only when opacity is 1 or 3; the right and left edges
                    // do not depend on opacity.
                    if (opacity == 3 || opacity == 1)
                    {
                        Pen pen = new Pen(brush, edge.getThickness());
                        setLineCap(pen, edge.getStroke());
                        PathNode node = new PathNode(pen);
                        if (radius.isEmpty())
                        {
                            PathFigure2 fig = new PathFigure2();
                            node.setFigure((ApsNode) fig);
                            fig.addLine(new PointF2(bounds.getLeft(), bounds.getTop()), new PointF2(bounds.getRight(), bounds.getTop()));
                        }
                        else
                        {
                            // With a radius, the top stroke follows the same curved path used in
                            // the fill, built on the shifted bounds so it moves with the hand
                            // offset.
                            node.setFigure((ApsNode) builder.buildTopPath(bounds.copy(), radius.copy(), radius.copy()));
                        }

                        // Each edge gets its own node and its own scale matrix, and is added to
                        // the canvas separately so pens can differ per side.
                        applyStrokeWidth(scale, node);
                        canvas.addNode((ApsNode) node);
                    }
                    break;

                    // right edge
                    case 1:
                    {
                        Pen pen = new Pen(brush, edge.getThickness());
                        setLineCap(pen, edge.getStroke());
                        PathNode node = new PathNode(pen);
                        if (radius.isEmpty())
                        {
                            PathFigure2 fig = new PathFigure2();
                            node.setFigure((ApsNode) fig);
                            fig.addLine(new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getRight(), bounds.getBottom()));
                        }
                        else
                        {
                            node.setFigure((ApsNode) builder.buildRightPath(bounds.copy(), radius.copy(), radius.copy()));
                        }

                        applyStrokeWidth(scale, node);
                        canvas.addNode((ApsNode) node);
                    }
                    break;

                    // bottom edge
                    case 2:
                    // The bottom edge is drawn only when opacity is 2 or 3.
                    if (opacity == 3 || opacity == 2)
                    {
                        Pen pen = new Pen(brush, edge.getThickness());
                        setLineCap(pen, edge.getStroke());
                        PathNode node = new PathNode(pen);
                        if (radius.isEmpty())
                        {
                            PathFigure2 fig = new PathFigure2();
                            node.setFigure((ApsNode) fig);
                            fig.addLine(new PointF2(bounds.getRight(), bounds.getBottom()), new PointF2(bounds.getLeft(), bounds.getBottom()));
                        }
                        else
                        {
                            node.setFigure((ApsNode) builder.buildBottomPath(bounds.copy(), radius.copy(), radius.copy()));
                        }

                        applyStrokeWidth(scale, node);
                        canvas.addNode((ApsNode) node);
                    }
                    break;

                    // left edge
                    case 3:
                    {
                        Pen pen = new Pen(brush, edge.getThickness());
                        setLineCap(pen, edge.getStroke());
                        PathNode node = new PathNode(pen);
                        if (radius.isEmpty())
                        {
                            PathFigure2 fig = new PathFigure2();
                            node.setFigure((ApsNode) fig);
                            fig.addLine(new PointF2(bounds.getLeft(), bounds.getBottom()), new PointF2(bounds.getLeft(), bounds.getTop()));
                        }
                        else
                        {
                            node.setFigure((ApsNode) builder.buildLeftPath(bounds.copy(), radius.copy(), radius.copy()));
                        }

                        applyStrokeWidth(scale, node);
                        canvas.addNode((ApsNode) node);
                    }
                    break;
                }
            }
        }
    }

    // maps the edge stroke style to the pen dash style
    private static void setLineCap(Pen pen, ITextStyleSource.LineStyle lineStyle)
    {
        // Stroke values 0 to 4 map to dash styles 0, 3, 4, 1 and 2 in that order; any other value
        // leaves the pen's dash style as constructed.
        switch (lineStyle.getValue())
        {
            case 0:
            pen.setDashStyle(0);
            break;

            case 1:
            pen.setDashStyle(3);
            break;

            case 2:
            pen.setDashStyle(4);
            break;

            case 3:
            pen.setDashStyle(1);
            break;

            case 4:
            pen.setDashStyle(2);
            break;
        }
    }

    /**
     Applies stroke width.

     @param scale
     The scale.
     @param node
     The node. */
    private static void applyStrokeWidth(float scale, PathNode node)
    {
        // A scale equal to zero leaves the node without a matrix; any other scale attaches a fresh
        // Matrix2 whose width is set to the scale.
        if (!FloatHelper.isEqual(scale, 0))
        {
            node.setMatrix(new Matrix2());
            node.getMatrix().setWidth(scale);
        }
    }

    /**
     Renders this rectangle with its own hand.

     @param canvas
     The canvas
     @param position
     The position
     @param size
     The size
     @param scale
     The scale
     @param opacity
     Selects the drawn top (1 or 3) and bottom (2 or 3) edges
     @param disabled
     Skips the edges when true */
    void renderElement(Canvas2 canvas, PointF2 position, SizeF2 size, float scale, int opacity, boolean disabled)
    {
        // Reads the hand attribute registered in the constructor, which defaults to even, and
        // passes copies of the position and size on.
        ITextStyleSource.ZoomKind kind = (ITextStyleSource.ZoomKind)getProperty("hand").getValue();
        renderHandle(this, kind, canvas, position.copy(), size.copy(), scale, opacity, disabled);
    }

    /**
     Builds the edge paths of a rectangle with rounded corners.
     */
    private static class BorderPathBuilder
    {
        /**
         * Computes to about 0.5 - 0.6667 * 0.41421 = 0.22386.
         */
        private static double arcControl = 0.5 - ((2.0 / 3.0) * (MathHelper.sqrt(2.0) - 1.0)); 
        /**
         * These tables are static and so shared by all builders, and each constructor call refills
         * them with the same values.
         */
        private static double[][] topEdge;
        private static double[][] rightEdge;
        private static double[][] bottomEdge;
        private static double[][] leftEdge;
        /**
         * Each table row is processed as one step: row 0 moves, row 1 adds a curve, row 2 adds a
         * line, and row 3 adds another curve. Every table therefore needs exactly four rows.
         */
        private int[] sideOrder = new int[] { 0, 3, 1, 3 };

        /**
         * These constants serve two roles. They are column offsets inside a four-value point
         * group, and two of them (0 and 1), along with 3, are also step codes in sideOrder.
         */
        private static final int caToX = 0;
        private static final int caToY = 1;
        private static final int caRaX = 2;
        private static final int curve = 3;

        BorderPathBuilder()
        {
            topEdge = new double[4][];
            // Each group of four values (a, b, c, d) gives the point x = left + a*width + b*edgeX
            // and y = top + c*height + d*edgeY. A curve row holds three groups: two control points
            // and then the end point.
            topEdge[0] = new double[] {
                0 + 0,
                0,
                0,
                0.5f + ( 0 )
            };

            topEdge[1] = new double[] { 
                0 + 0,
                0,
                0,
                0 + arcControl,
                0,
                0 + arcControl,
                0 + 0,
                0,
                0,
                0.5f + ( 0 ),
                0,
                0
            };

            // For a rectangle at (0, 0) sized 100 by 50, this row gives x = 100 - 0.5 * edgeX and
            // y = 0, which is where the straight top line ends.
            topEdge[2] = new double[] { 
                1 + 0,
                0 + -0.5f,
                0,
                0
            };

            // The end point (1, 0, 0, 0.5) lands at the right side, half an edgeY down, so the top
            // path finishes past the top-right corner.
            topEdge[3] = new double[] { 
                1 + ( 0 ),
                0 + -arcControl,
                0,
                0,
                1 + ( 0 ),
                0 + ( 0 ),
                0,
                0 + arcControl,
                1 + ( 0 ),
                0 + ( 0 ),
                0,
                0.5f + ( 0 )
            };

            rightEdge = new double[4][];
            // The first two rows repeat the top table's last two rows. Each side therefore starts
            // where the previous side's straight part ended and curves round the shared corner.
            // The bottom and left tables continue the same pattern, and the left table ends with
            // the top table's first two rows.
            rightEdge[0] = new double[] { 
                1 + 0,
                0 + -0.5f,
                0,
                0
            };

            rightEdge[1] = new double[] { 
                1 + ( 0 ),
                0 + -arcControl,
                0,
                0,
                1 + ( 0 ),
                0 + ( 0 ),
                0,
                0 + arcControl,
                1 + ( 0 ),
                0 + ( 0 ),
                0,
                0.5f + ( 0 )
            };

            rightEdge[2] = new double[] { 
                1 + 0,
                0 + 0,
                1,
                0 + -0.5f
            };

            rightEdge[3] = new double[] { 
                1 + ( 0 ),
                0 + 0,
                1,
                0 + -arcControl,
                1 + ( 0 ),
                0 + -arcControl,
                1 + ( 0 ),
                0 + 0,
                1,
                0 + -0.5f,
                1 + ( 0 ),
                0 + 0
            };

            bottomEdge = new double[4][];
            bottomEdge[0] = new double[] { 
                1 + 0,
                0 + 0,
                1,
                0 + -0.5f
            };

            bottomEdge[1] = new double[] { 
                1 + ( 0 ),
                0 + 0,
                1,
                0 + -arcControl,
                1 + ( 0 ),
                0 + -arcControl,
                1 + ( 0 ),
                0 + 0,
                1,
                0 + -0.5f,
                1 + ( 0 ),
                0 + 0
            };

            bottomEdge[2] = new double[] { 
                0 + 0,
                0 + 0.5f,
                1 + 0,
                0 + 0
            };

            bottomEdge[3] = new double[] { 
                0 + ( 0 ),
                0 + arcControl,
                1 + ( 0 ),
                0 + ( 0 ),
                0 + ( 0 ),
                0 + ( 0 ),
                1,
                0 + -arcControl,
                0 + ( 0 ),
                0 + ( 0 ),
                1,
                0 + -0.5f
            };

            leftEdge = new double[4][];
            leftEdge[0] = new double[] { 
                0 + 0,
                0 + 0.5f,
                1 + 0,
                0 + 0
            };

            leftEdge[1] = new double[] { 
                0 + ( 0 ),
                0 + arcControl,
                1 + ( 0 ),
                0 + ( 0 ),
                0 + ( 0 ),
                0 + ( 0 ),
                1,
                0 + -arcControl,
                0 + ( 0 ),
                0 + ( 0 ),
                1,
                0 + -0.5f
            };

            leftEdge[2] = new double[] { 
                0 + 0,
                0 + 0,
                0,
                0 + 0.5f
            };

            leftEdge[3] = new double[] { 
                0 + ( 0 ),
                0 + ( 0 ),
                0 + ( 0 ),
                0 + arcControl,
                0 + ( 0 ),
                0 + arcControl,
                0 + ( 0 ),
                0 + ( 0 ),
                0,
                0.5f + ( 0 ),
                0,
                0
            };
        }

        PathFigure2 buildTopPath(Rectangle2 rectangle, PointF2 topLeft, PointF2 topRight)
        {
            // The side wrappers differ only in the table they pass; copies keep the caller's
            // rectangle and points unchanged.
            return buildPath(topEdge, rectangle.copy(), topLeft.copy(), topRight.copy());
        }

        PathFigure2 buildRightPath(Rectangle2 rectangle, PointF2 topRight, PointF2 bottomRight)
        {
            return buildPath(rightEdge, rectangle.copy(), topRight.copy(), bottomRight.copy());
        }

        PathFigure2 buildBottomPath(Rectangle2 rectangle, PointF2 bottomLeft, PointF2 bottomRight)
        {
            return buildPath(bottomEdge, rectangle.copy(), bottomLeft.copy(), bottomRight.copy());
        }

        PathFigure2 buildLeftPath(Rectangle2 rectangle, PointF2 ptopLeft, PointF2 pbottomLeft)
        {
            return buildPath(leftEdge, rectangle.copy(), ptopLeft.copy(), pbottomLeft.copy());
        }

        private PathFigure2 buildPath(double[][] arrays, Rectangle2 rectangle, PointF2 topLeft, PointF2 bottomRight)
        {
            PointF2 currentPoint = PointF2.ShapingMode.copy();
            PathFigure2 fig = new PathFigure2();

            int quantity = 0;
            // Runs one pass per table row; the check on arrays.length ends the loop after the last
            // row.
            for (int i = 0; i <= arrays.length; i++)
            {
                float[] edgePoint = new float[6];
                if (i == arrays.length)
                    break;

                int vars = 0;
                double[] edge = arrays[i];
                // Rows 0 and 1 scale by the first radius point and rows 2 and 3 by the second. The
                // X offset takes the point's Y component, and the Y offset takes its X component.
                float edgeX = MathHelper.scale(rectangle.getWidth(), i <= 1 ? topLeft.getY() : bottomRight.getY());
                float edgeY = MathHelper.scale(rectangle.getHeight(), i <= 1 ? topLeft.getX() : bottomRight.getX());
                for (int j = 0; j < edge.length; j += 4)
                {
                    // Converts every four-value group of the row into one point, so a move or line
                    // row yields one point and a curve row yields three.
                    edgePoint[vars++] = (float) (rectangle.getX() + (edge[j + caToX] * rectangle.getWidth()) + (edge[j + caToY] * edgeX));
                    edgePoint[vars++] = (float) (rectangle.getY() + (edge[j + caRaX] * rectangle.getHeight()) + (edge[j + curve] * edgeY));
                }

                // A move only sets the current point, a line adds a segment from it, and a curve
                // adds a BezierSegment starting at it. The line and curve steps then advance the
                // current point to their end, so segments stay connected.
                switch (sideOrder[i])
                {
                    case caToX:
                        currentPoint = new PointF2(edgePoint[0], edgePoint[1]);
                        break;

                    case caToY:
                        {
                            PointF2 lineToPoint = new PointF2(edgePoint[0], edgePoint[1]);
                            fig.addLine(currentPoint.copy(), lineToPoint.copy());
                            lineToPoint.copyTo(currentPoint);
                            break;
                        }

                    case curve:
                        {
                            PointF2 toPoint = new PointF2(edgePoint[4], edgePoint[5]);
                            BezierSegment seg = new BezierSegment(currentPoint.copy(), new PointF2(edgePoint[0], edgePoint[1]), new PointF2(edgePoint[2], edgePoint[3]), toPoint.copy());
                            toPoint.copyTo(currentPoint);
                            fig.addSegment(seg);
                            quantity++;
                            break;
                        }
                }
            }

            return fig;
        }
    }
}
