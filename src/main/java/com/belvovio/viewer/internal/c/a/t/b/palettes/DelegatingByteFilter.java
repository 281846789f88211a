/*
 * Forwards each byte strip to a delegate filter, handing it copies of the rectangle and both
 * points while passing the same buffer array. The release method has an empty body.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;

public class DelegatingByteFilter implements ByteRegionFilter
{
	private ByteRegionFilter delegate;

    @Override
    public final void filterBytes(IntRectangle sourceRectangle, byte[] buffer,
                                  IntPoint sourcePoint, IntPoint destinationPoint)
    {
        delegate.filterBytes(sourceRectangle.copy(), buffer, sourcePoint.copy(), destinationPoint.copy());
    }

	public final void release()
	{
	}
}
