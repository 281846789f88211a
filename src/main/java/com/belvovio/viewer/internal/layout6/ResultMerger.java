/*
 * Connector router that draws every link with a directed connector. Forward and backward routing,
 * and their loop variants, are redirected to the base class's upward and downward routines. The
 * end, head and step cases each create a connector between points resolved on the frames and
 * attach it to a frame. routeToEnd and routeHead record the link in the shared visitedEdges map,
 * while routeStep does not.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

class ResultMerger extends ConnectorRouter2
{
	ResultMerger(LineBreaker lineBreaker, Dictionary2<Link, Boolean> visitedEdges)
	{
		super(lineBreaker, visitedEdges);
	}

	@Override
	protected void routeForward(ConnectorFrame startFrame, ConnectorFrame endFrame, LayoutSource start, LayoutSource end, Link connector)
	{
		routeUpward(startFrame, endFrame, start, end, connector);
	}

	@Override
	protected void routeBackward(ConnectorFrame startFrame, ConnectorFrame endFrame, LayoutSource start, LayoutSource end, Link connector)
	{
		routeDownward(startFrame, endFrame, start, end, connector);
	}

	@Override
	protected void routeToEnd(ConnectorFrame startFrame, ConnectorFrame endFrame, LayoutSource start, LayoutSource end, Link connector)
	{
		// The start point is the start shape resolved at end's x scale and the end frame's index,
		// drawn as shape 5 with a filled arrow. The connector is attached only when the factory
		// returns one, but the link is marked visited either way.
		AbstractDrawer endConnector = createConnector(connector, startFrame.resolveFrame(start.getShape(),
				new FloatPoint(end.getScaleX(), endFrame.getIndex())), end, 5, true);
		if (endConnector != null)
		{
			endFrame.attach(endConnector);
		}

		visitedEdges().addItem(connector, true);
	}

	@Override
	protected void routeHead(ConnectorFrame startFrame, ConnectorFrame endFrame, LayoutSource start, LayoutSource end, Link connector)
	{
		// Works like routeToEnd but is anchored at the end frame's end index and uses shape 4 with
		// an unfilled arrow. It is attached without a null check.
		endFrame.attach(createConnector(connector, startFrame.resolveFrame(start.getShape(), new FloatPoint(end.getScaleX(),
				endFrame.getEndIndex())), end, 4, false));
		visitedEdges().addItem(connector, true);
	}

	@Override
	protected void routeForwardLoop(ConnectorFrame startFrame, ConnectorFrame endFrame, LayoutSource start, LayoutSource end,
									Link connector)
	{
		routeUpwardLoop(startFrame, endFrame, start, end, connector);
	}

	@Override
	protected void routeBackwardLoop(ConnectorFrame startFrame, ConnectorFrame endFrame, LayoutSource start, LayoutSource end,
									 Link connector)
	{
		routeDownwardLoop(startFrame, endFrame, start, end, connector);
	}

	@Override
	protected void routeStep(int stepIndex, ConnectorFrame startFrame, ConnectorFrame endFrame, LayoutSource start, LayoutSource end,
							 Link connector)
	{
		ConnectorFrame stepFrame = pageAt(stepIndex);
		// Both ends are resolved against the step frame. The start sits at start's x scale and the
		// step frame's end index, and the end sits at end's x scale and the step frame's index.
		stepFrame.attach(createConnector(connector, startFrame.resolveFrame(start.getShape(), new FloatPoint(start.getScaleX(),
				stepFrame.getEndIndex())), endFrame.resolveFrame(end.getShape(), new FloatPoint(end.getScaleX(),
				stepFrame.getIndex())), 8, true));
	}

	@Override
	protected AbstractDrawer createConnector(Link connector, LayoutSource start, LayoutSource end, int shape, boolean arrowEndFill)
	{
		// The link's checkOverlap result is passed through as the first factory argument.
		return ConnectorFactory.createDirected(connector.checkOverlap(), start, end, arrowEndFill, shape);
	}
}
