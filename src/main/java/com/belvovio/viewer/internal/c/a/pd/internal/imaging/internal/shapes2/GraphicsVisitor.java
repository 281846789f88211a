/*
 * Defines the callbacks that elements' accept methods call on a visitor. Each does nothing by
 * default, so a subclass overrides only the kinds it handles. Paired visit and leave hooks exist
 * for containers such as pages, canvas shapes, paths and figures.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

/**
 * Base class for visitors, with empty callbacks for each element kind
 */
public class GraphicsVisitor
{

    public void leave(Page2 page)
    {
    }

    public void leaveFinal(Page2 page)
    {
    }

    public void visit(CanvasShape shape)
    {
    }

    public void leave(CanvasShape shape)
    {
    }

    public void visit(TextElement2 text)
    {
    }

    public void visit(GraphicsPath2 gps)
    {
    }

    public void leave(GraphicsPath2 gps)
    {
    }

    public void visit(PathFigure2 figure)
    {
    }

    public void leave(PathFigure2 figure)
    {
    }

    public void visit(PolyLineSegment2 segment)
    {
    }

    public void visit(BezierSegment2 segment)
    {
    }

    public void visit(RasterImage2 image)
    {
    }

    public void visit(LabelShape label)
    {
    }

    public void visit(IdentifiedShape shape)
    {
    }

    public void visit(EllipseShape ellipse)
    {
    }

    public void visit(RadialShape radialShape)
    {
    }

    public void visit(MultilineText multilineText)
    {
    }

    public void visit(PolygonShape polygon)
    {
    }

    public void visit(TextShape text)
    {
    }

    /**
     * Returns true by default, so every conditional element is visited. leaveCondition is the
     * matching exit hook.
     */
    public boolean shouldVisit(ValueElement cond)
    {
        return true;
    }

    public void leaveCondition(ValueElement cond)
    {
    }
}
