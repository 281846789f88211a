package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 * A {@link DrawingSource} that renders a region through a {@link RegionFilter}.
 */
public interface Renderer extends DrawingSource
{
	/**
	 * Takes an int RegionFilter, while the inherited draw takes a byte filter.
	 */
	void render(IntRectangle target, RegionFilter areaFilter);
}
