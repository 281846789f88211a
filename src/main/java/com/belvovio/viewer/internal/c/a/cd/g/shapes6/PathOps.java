package com.belvovio.viewer.internal.c.a.cd.g.shapes6;

import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.FontContext;
import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.geometry4.DoublePoint;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/** 
 Set of operations performed during path creation from drawing queue
*/
public class PathOps
{
	/** 
	 Transfer relative coords to absolute based on render's state
	 
	 @param state &lt;see cref="RenderState"/&gt; to work with
	 @param dX relative coord X
	 @param dY relative coord Y
	 @return Absolute coords
	*/
	public static MoveSegment moveTo(RenderState state, double dX, double dY)
	{
		FontContext context = state.getCanvas().getState();
		// The current point is kept untransformed and advanced by the deltas. Only the copy placed
		// in the segment is transformed.
		context.setEncoding(new DoublePoint(context.getEncoding().getX() + dX, context.getEncoding().getY() + dY));
		// These one-element arrays serve as output parameters for transformPoint.
		double[] outX = {0.0};
		double[] outY = {0.0};
		context.getStack().transformPoint(context.getEncoding().getX(), context.getEncoding().getY(), outX, outY);
		MoveSegment segment = new MoveSegment(outX[0], outY[0]);
		context.getDictionary().getSegments().addSegment(segment);
		return segment;
	}

	/** 
	 Transfer relative coords to absolute based on render's state
	 
	 @param state &lt;see cref="RenderState"/&gt; to work with
	 @param dX relative coord X
	 @param dY relative coord Y
	 @return Absolute coords
	*/
	public static LineSegment lineTo(RenderState state, double dX, double dY)
	{
		FontContext context = state.getCanvas().getState();
		// The deltas are applied the same way as in moveTo; only the segment type differs.
		context.setEncoding(new DoublePoint(context.getEncoding().getX() + dX, context.getEncoding().getY() + dY));
		double[] outX = {0.0};
		double[] outY = {0.0};
		context.getStack().transformPoint(context.getEncoding().getX(), context.getEncoding().getY(), outX, outY);
		LineSegment segment = new LineSegment(outX[0], outY[0]);
		context.getDictionary().getSegments().addSegment(segment);
		return segment;
	}
	/** 
	 Transfer three relative coords to absolute based on render's state
	 
	 @param state &lt;see cref="RenderState"/&gt; to work with
	 @param dX1 relative coord X1
	 @param dY1 relative coord Y1
	 @param dX2 relative coord X2
	 @param dY2 relative coord Y2
	 @param dX3 relative coord X3
	 @param dY3 relative coord Y3
	 @return Absolute coords
	*/
	public static CubicSegment cubicTo(RenderState state, double dX1, double dY1, double dX2, double dY2, double dX3, double dY3)
	{
		FontContext context = state.getCanvas().getState();
		double X1 = context.getEncoding().getX();
		double Y1 = context.getEncoding().getY();
		double X2 = 0.0;
		double Y2 = 0.0;
		double X3 = 0.0;
		double Y3 = 0.0;
		double[] outX1 = {0.0};
		double[] outY1 = {0.0};
		double[] outX2 = {0.0};
		double[] outY2 = {0.0};
		double[] outX3 = {0.0};
		double[] outY3 = {0.0};
		// Each point is relative to the one before it, not to the start. From (10,10) with deltas
		// (1,0), (2,0) and (3,0), the points are (11,10), (13,10) and (16,10).
		X1 += dX1;
		Y1 += dY1;
		X2 = X1 + dX2;
		Y2 = Y1 + dY2;
		X3 = X2 + dX3;
		Y3 = Y2 + dY3;
		// The current point becomes the curve's end point, still untransformed.
		context.setEncoding(new DoublePoint(X3, Y3));
		context.getStack().transformPoint(X1, Y1, outX1, outY1);
		context.getStack().transformPoint(X2, Y2, outX2, outY2);
		context.getStack().transformPoint(X3, Y3, outX3, outY3);
		CubicSegment segment = new CubicSegment(outX1[0], outY1[0], outX2[0], outY2[0], outX3[0], outY3[0]);
		context.getDictionary().getSegments().addSegment(segment);
		return segment;
	}
	/** 
	 Detect and return move's start point based on its end point
	 
	 @param state &lt;see cref="RenderState"/&gt; to work with
	 @return Start point of path's move
	*/
	public static PointSegment closePath(RenderState state)
	{
		FontContext context = state.getCanvas().getState();
		PointSegment point = null;
		// The scan runs backward so that the most recent move, the start of the current subpath,
		// is found.
		for (int i = context.getDictionary().getSegments().size() - 1; i >= 0; i--)
		{
			if (TypeHelper.isType(context.getDictionary().getSegments().getSegment(i), MoveSegment.class))
			{
				MoveSegment move = (MoveSegment)context.getDictionary().getSegments().getSegment(i);
				point = new PointSegment(move.getX(), move.getY());
				context.getDictionary().getSegments().addSegment(point);
				break;
			}
		}
		// With no move present this returns null and appends nothing. The current point is never
		// reset to the move's position.
		return point;
	}
}
