/*
 * Builds the individual segments of a routed connector. Each override creates a directed connector
 * between a layout source and a made-up source pinned to a frame's top or bottom edge, then adds
 * it to the frame that owns it. All connectors are made through createConnector, which passes the
 * edge owner, both endpoints, the flag and the stage number to ShapeChild.createDirectedAlt.
 * routeToEnd and routeHead record the edge in the visitedEdges dictionary shared with the base
 * class. The forward, backward and loop cases are handed to the base class's upward and downward
 * routines.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

class ConnectorPathRouter extends ConnectorRouter2 {

    ConnectorPathRouter(LineBreaker pageStream, Dictionary2<Link, Boolean> visitedEdges) {
        super(pageStream, visitedEdges);
    }

    @Override
    protected void routeForward(ConnectorFrame sibling, ConnectorFrame previous, LayoutSource current, LayoutSource start, Link edge) {
        routeUpward(sibling, previous, current, start, edge);
    }

    @Override
    protected void routeBackward(ConnectorFrame sibling, ConnectorFrame previous, LayoutSource current, LayoutSource start, Link edge) {
        routeDownward(sibling, previous, current, start, edge);
    }

    @Override
    protected void routeAlongRow(ConnectorFrame sibling, LayoutSource current, LayoutSource start, Link edge) {
        // The far endpoint is created in sibling at start's x and sibling's top edge, so the
        // segment joins current to that edge. A null connector is dropped rather than added.
        PictureBullet conn = createConnector(edge, current, sibling.createSource(start.getShape(), new FloatPoint(start.getOffset().getX(), sibling.getTop())), 7, false);
        if (conn != null) {
            sibling.addConnector(conn);
        }
    }

    @Override
    protected void routeToEnd(ConnectorFrame sibling, ConnectorFrame previous, LayoutSource start, LayoutSource end, Link edge) {
        // Starts at end's x on previous's top edge, although sibling creates that source, and ends
        // at end itself. The result goes to previous, not sibling.
        PictureBullet connector = createConnector(edge, sibling.createSource(start.getShape(), new FloatPoint(end.getOffset().getX(), previous.getTop())), end, 5, true);
        if (connector != null) {
            previous.addConnector(connector);
        }

        // The edge is marked visited even when createConnector returned null.
        visitedEdges().addItem(edge, true);
    }

    @Override
    protected void routeTailSegment(ConnectorFrame sibling, LayoutSource current, LayoutSource end, Link edge) {
        PictureBullet connector = createConnector(edge, current, sibling.createSource(end.getShape(), new FloatPoint(end.getOffset().getX(), sibling.getBottom())), 6, true);
        if (connector != null) {
            sibling.addConnector(connector);
        }
    }

    @Override
    protected void routeHead(ConnectorFrame sibling, ConnectorFrame previous, LayoutSource current, LayoutSource start, Link edge) {
        // The x comes from current's scaleX rather than its offset, and the y from previous's
        // bottom edge.
        previous.addConnector(createConnector(edge, sibling.createSource(current.getShape(), new FloatPoint(current.getScaleX(), previous.getBottom())), start, 4, false));
        visitedEdges().addItem(edge, true);
    }

    @Override
    protected void routeForwardLoop(ConnectorFrame sibling, ConnectorFrame previous, LayoutSource current, LayoutSource start, Link edge) {
        routeUpwardLoop(sibling, previous, current, start, edge);
    }

    @Override
    protected void routeBackwardLoop(ConnectorFrame sibling, ConnectorFrame previous, LayoutSource current, LayoutSource start, Link edge) {
        routeDownwardLoop(sibling, previous, current, start, edge);
    }

    @Override
    protected void routeStep(int index, ConnectorFrame sibling, ConnectorFrame previous, LayoutSource current, LayoutSource start, Link edge) {
        // Both endpoints share start's x and sit on the bottom and top edges of the frame at
        // index, so the segment spans that frame at a single x.
        float midX = start.getOffset().getX();
        ConnectorFrame r = pageAt(index);
        r.addConnector(createConnector(edge, sibling.createSource(current.getShape(), new FloatPoint(midX, r.getBottom())), previous.createSource(start.getShape(), new FloatPoint(midX, r.getTop())), 8, true));
    }

    @Override
    protected PictureBullet createConnector(Link edge, LayoutSource child, LayoutSource sibling, int stage, boolean boredParameter) {
        // The argument order changes here: the flag comes before the stage.
        return ShapeChild.createDirectedAlt(edge.getOwner(), child, sibling, boredParameter, stage);
    }
}
