package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 * A {@link Processor} that also gives values for a region and a limit.
 */
public interface BoundsProcessor extends Processor {
	long x(IntRectangle bounds);
	long y(IntRectangle bounds);
	/**
	 * Unlike x and y, the limit takes no region.
	 */
	long getLimit();
}
