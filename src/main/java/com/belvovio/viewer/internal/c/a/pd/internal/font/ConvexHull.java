/*
 * Finds the turn direction of one contour of a PathData. The constructor takes the contour's
 * inclusive point range from contourEnds, and isConvexAt takes the sign of the cross product at
 * the contour's leftmost point, with neighbours wrapping around the range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class ConvexHull
{
	private PathData points;
	private int index;

	public int start;
	public int end;

	public ConvexHull(PathData points, int index)
	{
		this.points = points;
		this.index = index;

		this.initRange();
	}

	// Checks the turn direction at the contour point with the smallest x
	public boolean isConvexAt()
	{
		// Example: leftmost (0,0), prev (1,-1), next (1,1) gives 1*1 - (-1)*1 = 2, so true. A
		// one-point contour gives 0, so false.
		int minIndex = findMinIndex(this.start, this.end);
		int prev = minIndex != this.start ? minIndex - 1 : this.end;
		int next = minIndex != this.end ? minIndex + 1 : this.start;

		if (cross(points.xs[minIndex], points.ys[minIndex], points.xs[prev],
				points.ys[prev], points.xs[next], points.ys[next]) > 0)
		{
			return true;
		}
		return false;
	}

	private int findMinIndex(int start, int end)
	{
		double minValue = points.xs[start];
		int minIndex = start;
		for (int j = start + 1; j < end + 1; j++)
		{
			// The strict comparison keeps the first point when several share the smallest x.
			if (minValue > this.points.xs[j])
			{
				minValue = this.points.xs[j];
				minIndex = j;
			}
		}
		return minIndex;
	}

	double cross(double x0, double y0, double x1, double y1, double x2,
			double y2)
	{
		return (x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0);
	}

	private void initRange()
	{
		// Example: contourEnds {3, 7} and index 1 give start 4 and end 7; index 0 gives start 0
		// and end 3.
		this.end = this.points.contourEnds[this.index];
		if (this.index != 0)
		{
			this.start = this.points.contourEnds[this.index - 1] + 1;
		}
		else
			this.start = 0;
	}
}
