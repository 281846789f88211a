/*
 * Walks a node tree as a NodeVisitor and keeps a single running minimum and maximum over every
 * number it includes. X and y coordinates, widths, heights and pen widths all go into the same
 * range, not into separate axes. calculate resets the state and starts the walk, and only then do
 * getMinValue, getMaxValue and isInitialized describe that tree; the first value included sets
 * both extremes. Groups, text runs, strokes, paints, polylines, curves and regions supply points,
 * sizes and rectangles, and nested children and marker targets are walked recursively.
 */
package com.belvovio.viewer.internal.shapes4;

public class BoundsCalculator extends NodeVisitor
{
    /**
     * False until the first value is included; while false, min and max are only the reset zeros
     * and say nothing about the tree.
     */
    private boolean initialized;
    private float maxValue;
    private float minValue;

    public BoundsCalculator()
    {
    }

    public void calculate(Node2 node)
    {
        // Resetting here keeps a second calculate from carrying extremes over from an earlier
        // tree.
        minValue = 0.0f;
        maxValue = 0.0f;
        initialized = false;
        node.accept(this);
    }

    @Override
    public void visitGroupEnter(StyledGroup group)
    {
        if (group.getTransform() != null)
        {
            includeMatrix(group.getTransform());
        }
        if (group.getClip() != null)
        {
            // Only the clip's bounding rectangle counts, not its mode.
            includeElement(group.getClip());
        }
        if (group.getChild() != null)
        {
            group.getChild().accept(this);
        }
    }

    @Override
    public void visitMarkerEnter(PointNode marker)
    {
    }

    @Override
    public void visitImageEnter(PathNode image)
    {
    }

    private void includeElement(Clip clip)
    {
        includeRect(clip.getBounds().copy());
    }

    /**
     * Example: including 5, then -2, then 9 sets min and max to 5, then lowers min to -2, then
     * raises max to 9.
     */
    private void include(float coord)
    {
        if (!isInitialized())
        {
            initialized = true;
            this.minValue = coord;
            this.maxValue = coord;
        }
        else
        {
            if (coord < getMinValue())
            {
                this.minValue = coord;
            }
            if (coord > getMaxValue())
            {
                this.maxValue = coord;
            }
        }
    }

    public void includeRect(com.belvovio.viewer.internal.drawing10.FloatRectangle rect)
    {
        // The four edges are added as plain numbers to the shared range.
        include(rect.getTop());
        include(rect.getLeft());
        include(rect.getRight());
        include(rect.getBottom());
    }

    private static void includeMatrix(com.belvovio.viewer.internal.paint4.Fill transform)
    {
    }

    @Override
    public void visitRectangle(TextRun run)
    {
        if (run.getChild() != null)
        {
            run.getChild().accept(this);
        }
        if (run.getTransform() != null)
        {
            includeMatrix(run.getTransform());
        }
        if (run.getFont() != null)
        {
            includeCoordinate(run.getFont());
        }
        // Position and size go in as separate numbers: position (10, 20) with size (30, 40) gives
        // a range of 10 to 40, not the right and bottom edges 40 and 60.
        includePoint(run.getPosition().copy());
        includeSize(run.getSize().copy());
    }

    private static void includeCoordinate(com.belvovio.viewer.internal.paint4.FontRequest font)
    {
    }

    @Override
    public void visitStroke(TextNode path)
    {
        if (path.getTransform() != null)
        {
            includeMatrix(path.getTransform());
        }
        if (path.getFont() != null)
        {
            // The pen width goes into the same range as coordinates.
            includeWidth(path.getFont());
        }
        if (path.getPaint() != null)
        {
            includeAction(path.getPaint());
        }
        if (path.getChild() != null)
        {
            path.getChild().accept(this);
        }
    }

    private void includeAction(com.belvovio.viewer.internal.paint4.Operand action)
    {
        // Operands that do not coerce to AbstractFill add nothing.
        com.belvovio.viewer.internal.paint4.AbstractFill f = com.belvovio.viewer.internal.reflection4.TypeHelper.<com.belvovio.viewer.internal.paint4.AbstractFill>coerce(action, com.belvovio.viewer.internal.paint4.AbstractFill.class);
        if (f == null)
        {
            return;
        }
        includeMatrix(f.getTransform());
        // The kind value selects the concrete class for the casts below, so kind 3 must always be
        // a Graphic and kind 5 a Marker.
        switch (action.getKind())
        {
            case 3:
                com.belvovio.viewer.internal.core.render.vector.model.paint4.Graphic ar = (com.belvovio.viewer.internal.core.render.vector.model.paint4.Graphic)action;
                includeRect(ar.getBounds().copy());
                break;
            case 5:
                com.belvovio.viewer.internal.core.render.vector.model.paint4.Marker mr = (com.belvovio.viewer.internal.core.render.vector.model.paint4.Marker)action;
                includePoint(mr.getPosition().copy());
                // The marker's target subtree is walked with this same calculator, so its values
                // join the same range.
                mr.getTarget().accept(this);
                break;
            default:
                break;
        }
    }

    private void includeWidth(com.belvovio.viewer.internal.paint4.Pen pen)
    {
        include(pen.getWidth());
    }

    @Override
    public void visitPoints(Polyline2 p)
    {
        // Each point adds both its x and its y.
        for (int i = 0; i < p.getPoints().size(); i++)
            includePoint(p.getPoints().get(i).copy());
    }

    private void includePoint(com.belvovio.viewer.internal.drawing10.FloatPoint p)
    {
        include(p.getX());
        include(p.getY());
    }

    @Override
    public void visitCurve(BezierGeometry p)
    {
        // Control points are included as well as the ends, so the range covers the curve's control
        // polygon, not only the curve.
        includePoint(p.getSegment().getControl1().copy());
        includePoint(p.getSegment().getControl2().copy());
        includePoint(p.getSegment().getEnd().copy());
        includePoint(p.getSegment().getStart().copy());
    }

    @Override
    public void visitRegion(Figure region)
    {
        if (region.getClip() != null)
        {
            includeElement(region.getClip());
        }
        includePoint(region.getOrigin().copy());
        includeSize(region.getSize().copy());
    }

    private void includeSize(com.belvovio.viewer.internal.drawing10.FloatSize size)
    {
        include(size.getWidth());
        include(size.getHeight());
    }

    @Override
    public boolean shouldVisit(Container2 container)
    {
        // Every container is entered.
        return true;
    }

    public float getMaxValue()
    {
        return this.maxValue;
    }

    public float getMinValue()
    {
        return this.minValue;
    }

    public boolean isInitialized()
    {
        return this.initialized;
    }

}
