package com.belvovio.viewer.internal.c.a.ps.internal.stroke;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;

/**
 * <p>Draws a centered line segment.</p>
 */
public class CenteredLineSegment extends ShapeStroke {
	/** The value that indicates whether the drawing points must be reversed. */
	private boolean reversed;

	/** The center point. */
	private PointF2 centerPoint;
	
	/** The start point. */
	private PointF2 startPoint;
	
	/** The end point. */
	private PointF2 endPoint;

	/** Instantiates a new CenteredLine to be drawn.
	 * @param reversed If set to <c>true</c> the drawing points must be reversed.
	 * @param width The width of the CenteredLine.
	 * @param pen The pen used to draw the CenteredLine.
	 * @param start The start point of the CenteredLine.
	 * @param end The end point of the CenteredLine. */
	protected CenteredLineSegment(boolean reversed, float width, com.belvovio.viewer.internal.c.a.ps.internal.pen.StrokePen pen, PointF2 start, PointF2 end, PointF2 reversedStart, PointF2 reversedEnd) {
		super(width, pen, start, end, reversedStart, reversedEnd);
		
		this.reversed = reversed;
	}

	/** {@inheritDoc} */
	@Override
	public void computePoints() {
		// As in OffsetLineSegment, only the forward direction connects its points.
		if (this.reversed)
		{
			this.computeOffsets(this.reversedStart, this.reversedEnd);
		}
		else
		{
			this.computeOffsets(this.start, this.end);
			
			this.connect(this.startPoint, this.endPoint);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void applyAdjustments() {
	}

	/** {@inheritDoc} */
	@Override
	public void draw() {
		// Both branches trace the two side points with centerPoint between them. The reversed one
		// begins at endPoint.
		if (this.reversed)
		{
			this.outline.moveTo(this.endPoint.getX(), this.endPoint.getY());
			
			this.outline.lineTo(this.centerPoint.getX(), this.centerPoint.getY());
			
			this.outline.lineTo(this.startPoint.getX(), this.startPoint.getY());
		}
		else
		{
			this.outline.moveTo(this.startPoint.getX(), this.startPoint.getY());
			
			this.outline.lineTo(this.centerPoint.getX(), this.centerPoint.getY());
			
			this.outline.lineTo(this.endPoint.getX(), this.endPoint.getY());
		}
	}

	/** Computes the offsets of the center line.
	 * @param startPoint The start point of the center line.
	 * @param endPoint The end point of the center line. */
	private void computeOffsets(PointF2 startPoint, PointF2 endPoint) {
		// The parameters shadow the startPoint and endPoint fields. Unqualified names in this
		// method read the arguments, while the this. names are the ones written.
		float halfLineWidth = this.width / 2f;
		
		// horizontalOffset holds |dy| and verticalOffset holds |dx|. A zero-length segment makes
		// the hypotenuse 0 and every computed point NaN.
		float horizontalOffset = (float)Math.abs(startPoint.getY() - endPoint.getY());
		
		float verticalOffset = (float)Math.abs(startPoint.getX() - endPoint.getX());
		
		float hypotenuse = (float)Math.sqrt((verticalOffset * verticalOffset) + (horizontalOffset * horizontalOffset));
		
		float verticalIncline = horizontalOffset / hypotenuse;
		
		float horizontalIncline = verticalOffset / hypotenuse;
		
		float normalOffsetY = halfLineWidth * verticalIncline;
		
		float normalOffsetX = halfLineWidth * horizontalIncline;
		
		// centerPoint lies half a width past endPoint along the line, and startNormal steps back
		// onto endPoint, up to rounding. Example: start (0,0), end (10,0) and width 4 give
		// centerPoint (12,0), startNormal (10,0) and normalVector (2,0).
		float centerPointX = startPoint.getX() < endPoint.getX() ? endPoint.getX() + normalOffsetX : endPoint.getX() - normalOffsetX;
		
		float centerPointY = startPoint.getY() < endPoint.getY() ? endPoint.getY() + normalOffsetY : endPoint.getY() - normalOffsetY;
		
		float startNormalX = startPoint.getX() < endPoint.getX() ? centerPointX - normalOffsetX : centerPointX + normalOffsetX;
		
		float startNormalY = startPoint.getY() < endPoint.getY() ? centerPointY - normalOffsetY : centerPointY + normalOffsetY;
		
		PointF2 normalVector = new PointF2(centerPointX - startNormalX, centerPointY - startNormalY);
		
		PointF2 offsetVector;
		
		if (normalVector.getY() == 0f)
		{
			offsetVector = new PointF2((-normalVector.getY()) / normalVector.getX(), 1f);
		}
		else
		{
			offsetVector = new PointF2(1f, (-normalVector.getX()) / normalVector.getY());
		}
		
		PointF2 finalVector = this.scaleVector(offsetVector, this.width / 2f);
		
		float endNormalOffsetX = (float)Math.abs(finalVector.getX());
		
		float endNormalOffsetY = (float)Math.abs(finalVector.getY());
		
		// startPoint and endPoint sit on opposite sides of the line through startNormal.
		// startPoint is always on the side where dx*oy - dy*ox > 0, the side OffsetLineSegment
		// uses for its outer corners. In the example with direction (1,0), startPoint is at +y.
		if (normalVector.getX() > 0f)
		{
			if (normalVector.getY() > 0f)
			{
				this.startPoint = new PointF2(startNormalX - endNormalOffsetX, startNormalY + endNormalOffsetY);
				
				this.endPoint = new PointF2(startNormalX + endNormalOffsetX, startNormalY - endNormalOffsetY);
			}
			else
			{
				this.startPoint = new PointF2(startNormalX + endNormalOffsetX, startNormalY + endNormalOffsetY);
				
				this.endPoint = new PointF2(startNormalX - endNormalOffsetX, startNormalY - endNormalOffsetY);
			}
		}
		else
		{
			if (normalVector.getY() > 0f)
			{
				this.startPoint = new PointF2(startNormalX - endNormalOffsetX, startNormalY - endNormalOffsetY);
				
				this.endPoint = new PointF2(startNormalX + endNormalOffsetX, startNormalY + endNormalOffsetY);
			}
			else
			{
				this.startPoint = new PointF2(startNormalX + endNormalOffsetX, startNormalY - endNormalOffsetY);
				
				this.endPoint = new PointF2(startNormalX - endNormalOffsetX, startNormalY + endNormalOffsetY);
			}
		}
		
		this.centerPoint = new PointF2(centerPointX, centerPointY);
	}
}
