/*
 * Gathers side-by-side pieces of one row band into the bounds given at construction.
 * accumulatedRect records how much of that band has been copied so far, and isSameAsInput reports
 * when it matches the bounds exactly. Once the right edge is reached, any further piece is
 * rejected.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tilebuffer;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntPixelRegionCopier;

public class BoundedRowProcessor extends IntPixelRegionCopier
{
	private final Rectangle2 accumulatedRect = new Rectangle2();

	public BoundedRowProcessor(Rectangle2 example)
	{
		super(example);
	}

	public final boolean isSameAsInput()
	{
		return Rectangle2.areEqual(this.accumulatedRect, getBounds());
	}

	public final Rectangle2 getAccumulatedRect()
	{
		// A copy is returned so callers cannot change the accumulated state.
		return this.accumulatedRect.copy();
	}

	@Override
	public void process(Rectangle2 rectFrom, int[] input, Point2 pointFrom, Point2 pointTo)
	{
		// When the accumulated right edge reaches the bounds' right edge, the next call throws
		// ArgumentOutOfRangeException.
		if (this.accumulatedRect.getRight() < getBounds().getRight())
		{
			super.process(rectFrom, input, pointFrom, pointTo);

			// The first piece sets the position and size, and later pieces only add their width.
			// For bounds 100 wide, pieces 40 and 60 wide give widths 40 then 100.
			if (this.accumulatedRect.isEmpty())
			{
				rectFrom.copyTo(this.accumulatedRect);
			}
			else
			{
				this.accumulatedRect.setWidth(this.accumulatedRect.getWidth() + rectFrom.getWidth());
			}
		}
		else
		{
			throw new ArgumentOutOfRangeException("pixelsRectangle");
		}
	}
}
