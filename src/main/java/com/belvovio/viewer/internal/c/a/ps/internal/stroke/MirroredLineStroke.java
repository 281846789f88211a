package com.belvovio.viewer.internal.c.a.ps.internal.stroke;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;

/**
 * <p>Draws a line segment outline in reversed order with start and end caps.</p>
 */
public class MirroredLineStroke extends StrokeBase {
	/** Instantiates a new MirroredLineStroke to be drawn.
	 * @param width The width of the reversed line.
	 * @param pen The pen used to draw the reversed line.
	 * @param start The start point of the reversed line.
	 * @param end The end point of the reversed line. */
	public MirroredLineStroke(float width, com.belvovio.viewer.internal.c.a.ps.internal.pen.StrokePen pen, PointF2 start, PointF2 end, PointF2 reversedStart, PointF2 reversedEnd) {
		super(width, pen, start, end, reversedStart, reversedEnd);
	}

	/** {@inheritDoc} */
	@Override
	public void computePoints() {
		// Works on the reversed pair and takes cap points from the start of each reversed cap
		// source, where DoubleLineStroke uses the ends of capSource.
		this.computeOffsets(this.reversedStart, this.reversedEnd);
		
		this.startCap = this.createCap(this.reversedCapSource.getFirst().getStart());
		
		this.endCap = this.createCap(this.reversedCapSource.getSecond().getStart());
		
		// These calls take the cap anchors as end points, so they must run after both caps are
		// created above.
		this.computeOffsets(this.outline.getReversedEnds().getStart(), this.startCap.getAnchor());
		
		this.computeOffsets(this.outline.getReversedEnds().getEnd(), this.endCap.getAnchor());
	}

	/** {@inheritDoc} */
	@Override
	public void applyAdjustments() {
		if (this.startCap.getJoinPoint() != null)
		{
			this.outline.addReversedStartPoint(this.startCap.getJoinPoint().getX(), this.startCap.getJoinPoint().getY());
		}
		
		if (this.endCap.getJoinPoint() != null)
		{
			this.outline.addReversedEndPoint(this.endCap.getJoinPoint().getX(), this.endCap.getJoinPoint().getY());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void draw() {
		// Inner side first, the opposite winding to DoubleLineStroke.
		this.outline.moveTo(this.innerStart.getX(), this.innerStart.getY());
		
		this.outline.lineTo(this.innerEnd.getX(), this.innerEnd.getY());
		
		this.outline.lineTo(this.outerEnd.getX(), this.outerEnd.getY());
		
		this.outline.lineTo(this.outerStart.getX(), this.outerStart.getY());
	}
}
