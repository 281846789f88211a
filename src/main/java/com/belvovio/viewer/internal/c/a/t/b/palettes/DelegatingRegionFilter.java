/*
 * Forwards each integer sample strip to a delegate region filter. The rectangle and points are
 * copied, but the samples array is shared. Release does nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;

class DelegatingRegionFilter implements RegionFilter
{
	private RegionFilter delegate;


	@Override
	public final void filter(IntRectangle sourceRectangle, int[] samples,
		IntPoint sourcePoint, IntPoint destPoint)
	{
		delegate.filter(sourceRectangle.copy(), samples, sourcePoint.copy(),
		    destPoint.copy());
	}

	public final void release()
	{
	}
}
