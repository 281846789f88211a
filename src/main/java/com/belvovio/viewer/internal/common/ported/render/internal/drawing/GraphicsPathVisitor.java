/*
 * Builds a GraphicsPath from outline geometry: each outline starts a new path sized by the node's
 * depth, and each frame starts a new figure that is closed at its end if the frame is closed.
 * Polylines add connected lines and spans add a single Bezier segment. The path is exposed through
 * getPathSet and released by dispose; GraphicsRenderer and PathBoundsBuilder drive it with the
 * same visit calls.
 */
package com.belvovio.viewer.internal.common.ported.render.internal.drawing;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;

public class GraphicsPathVisitor extends NodeVisitor
{
    private GraphicsPath path;

    @Override
    public void visitOutline(GraphicNode node)
    {
        // Replaces the current path, so one instance holds only the latest outline's path.
        path = new GraphicsPath(node.getDepth());
    }

    @Override
    public void visitFrame(PathGeometry2 node)
    {
        path.markNewFigure();
    }

    @Override
    public void visitFrameEnd(PathGeometry2 node)
    {
        if (node.isClosed())
        {
            path.closeFigure();
        }
    }

    @Override
    public void visitGraphic(PolylinePath node)
    {
        FloatPoint[] points = new FloatPoint[node.getPoints().size()];
        node.getPoints().toArray(points);

        // Checks whether every point coincides with the first; arrays of zero or one point pass
        // through unchanged.
        if (points != null && points.length > 1)
        {
            boolean isClosedShape = true;
            FloatPoint start = points[0].copy();

            for (int i = 1; i < points.length; ++i)
            {
                if (FloatPoint.areNotEqual(start, points[i]))
                {
                    isClosedShape = false;
                    break;
                }
            }

            if (isClosedShape)
            {
                // all points coincide: shift the last one by half a unit so the figure has an extent
                points[points.length - 1] = new FloatPoint(start.getX() + 0.5F, start.getY());
            }
        }

        path.addLines(points);
    }

    @Override
    public void visitSpan(FormElement node)
    {
        // When all four corners are equal after roundDigits to 2, the segment is degenerate and
        // one line is added instead of a curve; x values 1.004 and 1.001 both round to 1.00 and
        // count as equal.
        if (MathUtils.roundDigits(node.getCorners().getTopLeft().getX(), 2) == MathUtils.roundDigits(node.getCorners().getTopRight().getX(), 2)
                && MathUtils.roundDigits(node.getCorners().getTopLeft().getY(), 2) == MathUtils.roundDigits(node.getCorners().getTopRight().getY(), 2)
                && MathUtils.roundDigits(node.getCorners().getTopRight().getX(), 2) == MathUtils.roundDigits(node.getCorners().getBottomRight().getX(), 2)
                && MathUtils.roundDigits(node.getCorners().getTopRight().getY(), 2) == MathUtils.roundDigits(node.getCorners().getBottomRight().getY(), 2)
                && MathUtils.roundDigits(node.getCorners().getBottomRight().getX(), 2) == MathUtils.roundDigits(node.getCorners().getBottomLeft().getX(), 2)
                && MathUtils.roundDigits(node.getCorners().getBottomRight().getY(), 2) == MathUtils.roundDigits(node.getCorners().getBottomLeft().getY(), 2))

        {
            path.addLine(node.getCorners().getTopLeft().copy(), node.getCorners().getBottomLeft().copy());
            return;
        }

        // The corners are passed in the order top-left, top-right, bottom-right, bottom-left as
        // the four Bezier points.
        path.addBezier(node.getCorners().getTopLeft().copy(), node.getCorners().getTopRight().copy(), node.getCorners().getBottomRight().copy(), node
                .getCorners().getBottomLeft().copy());
    }

    /**
     * Returns the live path, not a copy; null before any outline is visited.
     */
    public GraphicsPath getPathSet()
    {
        return path;
    }

    protected void setPathSet(GraphicsPath value)
    {
        path = value;
    }

    @Override
    public void dispose()
    {
        if (path != null)
        {
            path.dispose();
        }
    }
}
