/*
 * Lays out a connector between two shapes as a layout node with two PositionState children, one
 * for each end. refreshEndpoints copies the start shape's start connector and the end shape's end
 * connector into the children's offsets and flags both children. beforeUpdate then sizes both
 * ends. prepareRender passes their centers to the start shape's route context to be drawn.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

class ConnectorLayoutTask extends LayoutNode2
{
    private final ChartSeries routeContext;

    ConnectorLayoutTask(ZOrderedShape start, ZOrderedShape end)
    {
        // The route context comes only from the start shape's model; the end shape's model is
        // never consulted.
        routeContext = start.getModel().getRouteContext();

        startSource = start;
        endSource = end;

        startSegments = new PositionState();

        endSegments = new PositionState();

        addChild(startSegments);
        addChild(endSegments);

    }

    private ZOrderedShape startSource;
    private ZOrderedShape endSource;
    private PositionState startSegments;
    private PositionState endSegments;

    @Override
    protected void beforeUpdate(FloatSize size)
    {
        startSegments.update(size);
        endSegments.update(size);
    }

    @Override
    protected void onUpdate(FloatSize size)
    {
        LayoutNode2[] children = getChildren();
        for (LayoutNode2 child : children)
        {
            // Every child is flagged again after each update, so a later pass works on both ends
            // again.
            child.markPending();
        }
    }

    public final void refreshEndpoints()
    {
        FloatPoint startPoint = startSource.getStartConnector().copy();
        FloatPoint endPoint = endSource.getEndConnector().copy();

        startSegments.setOffsetX(startPoint.getX());
        startSegments.setOffsetY(startPoint.getY());

        endSegments.setOffsetX(endPoint.getX());
        endSegments.setOffsetY(endPoint.getY());

        startSegments.markPending();
        endSegments.markPending();
    }

    @Override
    protected void prepareRender()
    {
        routeContext.drawBarFill(startSegments.getCenter().copy(), endSegments.getCenter().copy());
    }
}
