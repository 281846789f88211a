/*
 * Turns the path events of one stroke into joins, caps and outline ends drawn on three PathSink
 * outputs. The constructor reads the start, end and dash modes from the state's defaults and
 * prebuilds the start and end cap shapes plus the line geometry. Each drawing call after moveTo
 * samples tangents, builds the shared line style on the first segment only, and records CapShape
 * points at the subpath start and at the current end. finishSegment and endPath then decide which
 * joins and outline ends to paint. They decide from the modes, the simple flag, and whether a cap
 * origin sits exactly on the traced start or on the saved end position.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.path;

import com.belvovio.viewer.internal.c.a.ps.internal.blend.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.DefaultState;

/**
 * Traces a stroked path into a PathSink.
 */
public class StrokePathTracer implements com.belvovio.viewer.internal.c.a.ps.internal.tracing.PathConsumer
{
	/**
	 * Kept only to build a fresh JoinPainter for each join drawn.
	 */
	private final RenderContext2 renderContext;

	/**
	 * Any bit in the 0xF0 mask forces a start join; exactly 0x10 also forces the start connector
	 * outside simple mode.
	 */
	private final int startMode;

	private final int endMode;

	/**
	 * Nonzero means dashed; in simple mode it alone decides the connector checks, and in any mode
	 * it enables outline ends.
	 */
	private final int dashMode;

	private final boolean simple;

	// Output sinks
	private final PathSink startSink;

	private final PathSink endSink;

	private final PathSink pathSink;

	/**
	 * Counts finishSegment calls; 0 marks the first segment, which gets a join and a conditional
	 * start connector instead of both outline ends.
	 */
	private int segmentIndex = 0;

	/**
	 * Built from the first drawn segment's tangent and not reset by moveTo, so later subpaths
	 * reuse it; it stays null until a segment is drawn.
	 */
	public com.belvovio.viewer.internal.c.a.ps.internal.render.style.LineStyle pendingStroke = null;

	/**
	 * Its origin is compared with startX/startY to choose between a join and a connector.
	 */
	private com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape startStyle;

	private com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape endStyle;

	private com.belvovio.viewer.internal.c.a.ps.internal.geometry.LineGeometry geometry;

	private final com.belvovio.viewer.internal.c.a.ps.internal.outline.OutlinePainter outlinePainter;

	private com.belvovio.viewer.internal.c.a.ps.internal.caps.TangentSampler pointSampler = new com.belvovio.viewer.internal.c.a.ps.internal.caps.TangentSampler();

	/**
	 * Made once, by the first drawn segment after moveTo.
	 */
	private com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape startPoint;

	/**
	 * Replaced by each drawn segment and carries that segment's end tangent.
	 */
	private com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape currentPoint;

	/**
	 * currentPoint as it was at the last finishSegment; emitEndPoint paints this one.
	 */
	private com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape lastPoint;

	/**
	 * Position of the last moveTo.
	 */
	private float startX, startY;

	private float currentX, currentY;

	/**
	 * Position at the last finishSegment, tested against endStyle's origin.
	 */
	private float savedX, savedY;

	/**
	 * Creates a new stroke path tracer.
	 *
	 * @param renderContext The current rendering context
	 * @param shape The shape to stroke
	 * @param simple Whether to use simple joining
	 * @param segmentInfo Line segment configuration
	 * @param startSink Sink for start decorations
	 * @param endSink Sink for end decorations
	 * @param pathSink Sink for joins within the path
	 */
	public StrokePathTracer(RenderContext2 renderContext, BlendSpec shape, boolean simple, com.belvovio.viewer.internal.c.a.ps.internal.capstyle.CapSettings segmentInfo, PathSink startSink, PathSink endSink, PathSink pathSink)
	{
		this.renderContext = renderContext;
		DefaultState defaultState = renderContext.getState().getDefaults();
		this.startMode = defaultState.getStartMode();
		this.endMode = defaultState.getEndMode();
		this.dashMode = renderContext.getState().getDefaults().getDashMode();
		this.simple = simple;

		// Store output sinks
		this.startSink = startSink;
		this.endSink = endSink;
		this.pathSink = pathSink;

		// Prepare line segment style
		com.belvovio.viewer.internal.c.a.ps.internal.capstyle.CapStyle segmentStyle = segmentInfo.getCapStyle();
		// A kind of 1 or below is replaced by a style derived from the shape spec.
		if (segmentStyle.getKind() <= 1)
		{
			segmentStyle = com.belvovio.viewer.internal.c.a.ps.internal.capstyle.CapStyles.forSpec(shape);
		}

		// Generate start join style
		com.belvovio.viewer.internal.c.a.ps.internal.geometry.LineGeometry geometry = com.belvovio.viewer.internal.c.a.ps.internal.geometry.LineGeometries.createStart(renderContext.getState(), shape);
		// Explicit start data overrides the style; otherwise the start cap is built from
		// segmentStyle.
		if (segmentInfo.getStartData() != null)
		{
			this.startStyle = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(geometry, segmentInfo.getStartKind(), segmentInfo.getStartData());
		}
		else
		{
			this.startStyle = createStartCap(geometry, segmentStyle);
		}

		// Generate end join style
		geometry = com.belvovio.viewer.internal.c.a.ps.internal.geometry.LineGeometries.createEnd(renderContext.getState(), shape);
		if (segmentInfo.getEndData() != null)
		{
			this.endStyle = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(geometry, segmentInfo.getEndKind(), segmentInfo.getEndData());
		}
		else
		{
			this.endStyle = createEndCap(geometry, segmentStyle);
		}

		// Generate line geometry
		this.geometry = com.belvovio.viewer.internal.c.a.ps.internal.geometry.LineGeometries.createLine(renderContext.getState(), shape);
		this.outlinePainter = com.belvovio.viewer.internal.c.a.ps.internal.painting.OutlinePainters.create(defaultState, this.geometry);
	}

	@Override
	public void moveTo(float x, float y)
	{
		// Clearing both cap points makes the next segment create a fresh startPoint; segmentIndex,
		// lastPoint and pendingStroke carry over.
		this.startX = currentX = x;
		this.startY = currentY = y;
		this.startPoint = null;
		this.currentPoint = null;
	}

	@Override
	public void lineTo(float x, float y)
	{
		// A zero-length line, within the 1e-7 tolerance, returns before sampling and leaves every
		// point and position unchanged.
		if (com.belvovio.viewer.internal.c.a.ps.internal.render.PointMath.nearlyEqual(currentX, currentY, x, y, 0.0000001f))
		{
			// Don't stroke single points
			return;
		}

		// Entries 0 and 1 serve the segment start, for the style and startPoint; entries 2 and 3
		// serve the end, for currentPoint.
		float[] parameters = pointSampler.sample(currentX, currentY, x, y);
		if (pendingStroke == null)
		{
			// Generate line style
			pendingStroke = this.geometry.styleBuilder(parameters[0], parameters[1]).build(currentX, currentY, parameters[0], parameters[1]);
		}

		if (startPoint == null)
		{
			startPoint = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(this.geometry, startX, startY, parameters[0], parameters[1]);
		}
		currentPoint = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(this.geometry, x, y, parameters[2], parameters[3]);

		// Update current position
		currentX = x;
		currentY = y;
	}

	@Override
	public void quadTo(float cpx, float cpy, float x, float y)
	{
		// Same steps as lineTo, without the zero-length check; the control point also feeds the
		// sampler.
		float[] parameters = pointSampler.sample(currentX, currentY, cpx, cpy, x, y);
		if (pendingStroke == null)
		{
			pendingStroke = this.geometry.styleBuilder(parameters[0], parameters[1]).build(currentX, currentY, parameters[0], parameters[1]);
		}

		if (startPoint == null)
		{
			startPoint = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(this.geometry, startX, startY, parameters[0], parameters[1]);
		}
		currentPoint = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(this.geometry, x, y, parameters[2], parameters[3]);

		currentX = x;
		currentY = y;
	}

	@Override
	public void curveTo(float cpx1, float cpy1, float cpx2, float cpy2, float x, float y)
	{
		float[] parameters = pointSampler.sample(currentX, currentY, cpx1, cpy1, cpx2, cpy2, x, y);
		if (pendingStroke == null)
		{
			pendingStroke = this.geometry.styleBuilder(parameters[0], parameters[1]).build(currentX, currentY, parameters[0], parameters[1]);
		}

		if (startPoint == null)
		{
			startPoint = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(this.geometry, startX, startY, parameters[0], parameters[1]);
		}
		currentPoint = com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape.create(this.geometry, x, y, parameters[2], parameters[3]);

		currentX = x;
		currentY = y;
	}

	@Override
	public void closePath()
	{

	}

	@Override
	public void endPath()
	{
		// endPath draws the start join itself only when no segment was finished; otherwise
		// finishSegment already handled it.
		if (segmentIndex == 0 && needsStartJoin()) drawStartJoin(); // Draw initial join
		// The end checks use savedX/savedY and lastPoint from the last finishSegment; before any
		// finishSegment, lastPoint is null and emitEndPoint paints nothing.
		if (needsEndJoin()) drawEndJoin(); // Draw final join

		// Paint the end connector when needed
		if (shouldDrawEnd())
		{
			emitEndPoint();
		}
	}

	@Override
	public void finishSegment()
	{
		// Later segments paint both outline ends, each still gated inside the emit methods.
		if (segmentIndex == 0)
		{
			// First line segment
			if (needsStartJoin()) drawStartJoin();

			if (shouldDrawStart()) emitStartPoint();
		}
		else
		{
			// Draw start line styling
			emitStartPoint();

			// Draw end line styling
			emitEndPoint();
		}

		// The snapshot follows the painting, so emitEndPoint in this call still uses the previous
		// segment's lastPoint.
		lastPoint = currentPoint;
		savedX = currentX;
		savedY = currentY;
		segmentIndex++;
	}

	private boolean needsStartJoin()
	{
		// Example: startMode 0x12 masks to 0x10, so the join is drawn whatever the cap origin is.
		if ((startMode & 0xF0) != 0)
			return true;
		// Exact float equality means the join is drawn only when the cap sits precisely on the
		// subpath start.
		if (startStyle != null && startStyle.origin.getX() == startX && startStyle.origin.getY() == startY)
			return true;
		return false;
	}

	private boolean needsEndJoin()
	{
		if ((endMode & 0xF0) != 0)
			return true;
		if (endStyle != null && endStyle.origin.getX() == savedX && endStyle.origin.getY() == savedY)
			return true;
		return false;
	}

	private boolean shouldDrawStart()
	{
		return needsConnector(startMode, startStyle, startX, startY);
	}

	private boolean shouldDrawEnd()
	{
		return needsConnector(endMode, endStyle, savedX, savedY);
	}

	// Whether drawing a line cap is needed for a given stroking shape position
	private boolean needsConnector(int linecap, com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape connector, float x, float y)
	{
		// In simple mode the cap mode and origin are ignored.
		if (simple)
		{
			return dashMode != 0;
		}

		// This is the inverse of the origin test in the join checks. Example: with startMode 0x10,
		// both needsStartJoin and this check return true.
		return linecap == 0x10 || (connector != null && (connector.origin.getX() != x || connector.origin.getY() != y));
	}

	private void drawStartJoin()
	{
		// The true flag selects the start variant, and a null painter or a missing cap skips
		// drawing.
		com.belvovio.viewer.internal.c.a.ps.internal.joins.JoinPainter joinSink = com.belvovio.viewer.internal.c.a.ps.internal.joins.JoinPainters.create(renderContext, simple, true);
		if (joinSink != null && startStyle != null)
		{
			joinSink.paintStart(startSink, startStyle, pendingStroke);
		}
	}

	private void drawEndJoin()
	{
		com.belvovio.viewer.internal.c.a.ps.internal.joins.JoinPainter joinSink = com.belvovio.viewer.internal.c.a.ps.internal.joins.JoinPainters.create(renderContext, simple, false);
		if (joinSink != null && endStyle != null)
		{
			joinSink.paintEnd(endSink, endStyle, pendingStroke);
		}
	}

	private void emitStartPoint()
	{
		// startPoint stays null until a segment is drawn after moveTo, so an empty subpath paints
		// no outline start.
		if (outlinePainter != null && startPoint != null)
		{
			if (dashMode != 0 || startMode == 0x10) // Only paint when dashed or for mode 0x10
				outlinePainter.paintStart(pathSink, startPoint, pendingStroke);
		}
	}

	private void emitEndPoint()
	{
		if (outlinePainter != null && lastPoint != null)
		{
			if (dashMode != 0 || endMode == 0x10) // Only paint when dashed or for mode 0x10
				outlinePainter.paintEnd(pathSink, lastPoint, pendingStroke);
		}
	}

	private com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape createStartCap(com.belvovio.viewer.internal.c.a.ps.internal.geometry.LineGeometry baseStyle, com.belvovio.viewer.internal.c.a.ps.internal.capstyle.CapStyle cap)
	{
		return new com.belvovio.viewer.internal.c.a.ps.internal.caps.StartCapBuilder(baseStyle).build(cap);
	}

	private com.belvovio.viewer.internal.c.a.ps.internal.caps.CapShape createEndCap(com.belvovio.viewer.internal.c.a.ps.internal.geometry.LineGeometry baseStyle, com.belvovio.viewer.internal.c.a.ps.internal.capstyle.CapStyle cap)
	{
		return new com.belvovio.viewer.internal.c.a.ps.internal.caps.EndCapBuilder(baseStyle).build(cap);
	}
}
