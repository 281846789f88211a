package com.belvovio.viewer.internal.c.a.ps.internal.stroke;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;

/**
 * <p>Draws an offset line segment.</p>
 */
public class OffsetLineSegment extends ShapeStroke {
	/** The value that indicates whether the drawing points must be reversed. */
	private boolean reversed;

	/** The outer start point. */
	protected PointF2 outerStart;
	
	/** The outer end point. */
	protected PointF2 outerEnd;
	
	/** The inner start point. */
	protected PointF2 innerStart;
	
	/** The inner end point. */
	protected PointF2 innerEnd;

	/** Instantiates a new OffsetLineSegment to be drawn.
	 * @param reversed If set to <c>true</c> the drawing points must be reversed.
	 * @param width The width of the OffsetLineSegment.
	 * @param pen The pen used to draw the OffsetLineSegment.
	 * @param start The start point of the OffsetLineSegment.
	 * @param end The end point of the OffsetLineSegment. */
	public OffsetLineSegment(boolean reversed, float width, com.belvovio.viewer.internal.c.a.ps.internal.pen.StrokePen pen, PointF2 start, PointF2 end, PointF2 reversedStart, PointF2 reversedEnd) {
		super(width, pen, start, end, reversedStart, reversedEnd);
		
		this.reversed = reversed;
	}

	/** {@inheritDoc} */
	@Override
	public void computePoints() {
		// Only the forward direction connects the outer corners to the inner ones. The reversed
		// direction just computes them.
		if (this.reversed)
		{
			this.computeOffsets(this.reversedStart, this.reversedEnd);
		}
		else
		{
			this.computeOffsets(this.start, this.end);
			
			this.connect(this.outerStart, this.innerStart);
			
			this.connect(this.outerEnd, this.innerEnd);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void applyAdjustments() {
	}

	/** {@inheritDoc} */
	@Override
	public void draw() {
		// Both branches trace the same four corners. The reversed one starts on the inner side, so
		// the winding is opposite.
		if (this.reversed)
		{
			this.outline.moveTo(this.innerStart.getX(), this.innerStart.getY());
			
			this.outline.lineTo(this.innerEnd.getX(), this.innerEnd.getY());
			
			this.outline.lineTo(this.outerEnd.getX(), this.outerEnd.getY());
			
			this.outline.lineTo(this.outerStart.getX(), this.outerStart.getY());
		}
		else
		{
			this.outline.moveTo(this.outerStart.getX(), this.outerStart.getY());
			
			this.outline.lineTo(this.outerEnd.getX(), this.outerEnd.getY());
			
			this.outline.lineTo(this.innerEnd.getX(), this.innerEnd.getY());
			
			this.outline.lineTo(this.innerStart.getX(), this.innerStart.getY());
		}
	}

	/** Computes the offsets of the center line.
	 * @param startPoint The start point of the center line.
	 * @param endPoint The end point of the center line. */
	protected void computeOffsets(PointF2 startPoint, PointF2 endPoint) {
		// All four corners are placed around endPoint, not along the segment. startNormal lies
		// half a width back from endPoint along the line and endNormal half a width past it. If
		// the two points coincide, the hypotenuse is 0, the inclines are NaN and every corner
		// becomes NaN.
		float halfLineWidth = this.width / 2f;
		
		// horizontalOffset holds |dy| and verticalOffset holds |dx|. So (normalOffsetX,
		// normalOffsetY) is half a width along the line direction, with both parts non-negative.
		float horizontalOffset = (float)Math.abs(startPoint.getY() - endPoint.getY());
		
		float verticalOffset = (float)Math.abs(startPoint.getX() - endPoint.getX());
		
		float hypotenuse = (float)Math.sqrt(verticalOffset * verticalOffset + horizontalOffset * horizontalOffset);
		
		float verticalIncline = horizontalOffset / hypotenuse;
		
		float horizontalIncline = verticalOffset / hypotenuse;
		
		float normalOffsetY = halfLineWidth * verticalIncline;
		
		float normalOffsetX = halfLineWidth * horizontalIncline;
		
		float x = endPoint.getX();
		
		float y = endPoint.getY();
		
		// Example: start (0,0), end (10,0) and width 4 give normal offsets (2,0), startNormal
		// (8,0) and endNormal (12,0).
		float startNormalX = startPoint.getX() < endPoint.getX() ? x - normalOffsetX : x + normalOffsetX;
		
		float startNormalY = startPoint.getY() < endPoint.getY() ? y - normalOffsetY : y + normalOffsetY;
		
		float endNormalX = startPoint.getX() < endPoint.getX() ? x + normalOffsetX : x - normalOffsetX;
		
		float endNormalY = startPoint.getY() < endPoint.getY() ? y + normalOffsetY : y - normalOffsetY;
		
		// This is the line direction scaled to half a width: (2,0) in the example above.
		PointF2 normalVector = new PointF2(x - startNormalX, y - startNormalY);
		
		PointF2 offsetVector;
		
		// A horizontal direction gives the perpendicular (0,1) directly; its x part is a signed
		// zero that the abs below removes. Otherwise (1, -nx/ny) is perpendicular, since nx*1 +
		// ny*(-nx/ny) = 0.
		if (normalVector.getY() == 0f)
		{
			offsetVector = new PointF2((-normalVector.getY()) / normalVector.getX(), 1f);
		}
		else
		{
			offsetVector = new PointF2(1f, (-normalVector.getX()) / normalVector.getY());
		}
		
		PointF2 finalVector = this.scaleVector(offsetVector, halfLineWidth);
		
		// Only magnitudes are kept here; the quadrant branches below restore the signs.
		float endNormalOffsetX = (float)Math.abs(finalVector.getX());
		
		float endNormalOffsetY = (float)Math.abs(finalVector.getY());
		
		// For direction (dx,dy) and offset (ox,oy), every branch puts the outer corners on the
		// side where dx*oy - dy*ox > 0. For example, direction (1,0) puts outer at +y and inner at
		// -y. A zero nx or ny falls into a non-positive branch, which still keeps that side.
		if (normalVector.getX() > 0f)
		{
			if (normalVector.getY() > 0f)
			{
				this.outerStart = new PointF2(startNormalX - endNormalOffsetX, startNormalY + endNormalOffsetY);
				
				this.outerEnd = new PointF2(endNormalX - endNormalOffsetX, endNormalY + endNormalOffsetY);
				
				this.innerStart = new PointF2(startNormalX + endNormalOffsetX, startNormalY - endNormalOffsetY);
				
				this.innerEnd = new PointF2(endNormalX + endNormalOffsetX, endNormalY - endNormalOffsetY);
			}
			else
			{
				this.outerStart = new PointF2(startNormalX + endNormalOffsetX, startNormalY + endNormalOffsetY);
				
				this.outerEnd = new PointF2(endNormalX + endNormalOffsetX, endNormalY + endNormalOffsetY);
				
				this.innerStart = new PointF2(startNormalX - endNormalOffsetX, startNormalY - endNormalOffsetY);
				
				this.innerEnd = new PointF2(endNormalX - endNormalOffsetX, endNormalY - endNormalOffsetY);
			}
		}
		else
		{
			if (normalVector.getY() > 0f)
			{
				this.outerStart = new PointF2(startNormalX - endNormalOffsetX, startNormalY - endNormalOffsetY);
				
				this.outerEnd = new PointF2(endNormalX - endNormalOffsetX, endNormalY - endNormalOffsetY);
				
				this.innerStart = new PointF2(startNormalX + endNormalOffsetX, startNormalY + endNormalOffsetY);
				
				this.innerEnd = new PointF2(endNormalX + endNormalOffsetX, endNormalY + endNormalOffsetY);
			}
			else
			{
				this.outerStart = new PointF2(startNormalX + endNormalOffsetX, startNormalY - endNormalOffsetY);
				
				this.outerEnd = new PointF2(endNormalX + endNormalOffsetX, endNormalY - endNormalOffsetY);
				
				this.innerStart = new PointF2(startNormalX - endNormalOffsetX, startNormalY + endNormalOffsetY);
				
				this.innerEnd = new PointF2(endNormalX - endNormalOffsetX, endNormalY + endNormalOffsetY);
			}
		}
	}
}
