package com.belvovio.viewer.internal.c.a.ps.internal.stroke;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;

/**
 * <p>Draws a line segment outline with start and end caps.</p>
 */
public class DoubleLineStroke extends StrokeBase {
	/** Instantiates a new DoubleLineStroke to be drawn.
	 * @param width The width of the double line.
	 * @param pen The pen used to draw the double line.
	 * @param start The start point of the double line.
	 * @param end The end point of the double line. */
	public DoubleLineStroke(float width, com.belvovio.viewer.internal.c.a.ps.internal.pen.StrokePen pen, PointF2 start, PointF2 end, PointF2 reversedStart, PointF2 reversedEnd) {
		super(width, pen, start, end, reversedStart, reversedEnd);
	}

	/** {@inheritDoc} */
	@Override
	public void computePoints() {
		// Corners come from start and end, while the caps are built from the end points of the
		// first and second cap sources.
		this.computeOffsets(this.start, this.end);
		
		this.connect(this.outerStart, this.innerStart);
		
		this.connect(this.outerEnd, this.innerEnd);
		
		// Both caps must exist before the two connect calls below, which read their anchors.
		this.startCap = this.createCap(this.capSource.getFirst().getEnd());
		
		this.endCap = this.createCap(this.capSource.getSecond().getEnd());
		
		this.connect(this.outline.getEnds().getStart(), this.startCap.getAnchor());
		
		this.connect(this.outline.getEnds().getEnd(), this.endCap.getAnchor());
	}

	/** {@inheritDoc} */
	@Override
	public void applyAdjustments() {
		// A cap with no join point adds nothing to the outline.
		if (this.startCap.getJoinPoint() != null)
		{
			this.outline.addStartPoint(this.startCap.getJoinPoint().getX(), this.startCap.getJoinPoint().getY());
		}
		
		if (this.endCap.getJoinPoint() != null)
		{
			this.outline.addEndPoint(this.endCap.getJoinPoint().getX(), this.endCap.getJoinPoint().getY());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void draw() {
		// Traces outer start, outer end, inner end, inner start. MirroredLineStroke begins on the
		// inner side, so its winding is the opposite of this one.
		this.outline.moveTo(this.outerStart.getX(), this.outerStart.getY());
		
		this.outline.lineTo(this.outerEnd.getX(), this.outerEnd.getY());
		
		this.outline.lineTo(this.innerEnd.getX(), this.innerEnd.getY());
		
		this.outline.lineTo(this.innerStart.getX(), this.innerStart.getY());
	}
}
