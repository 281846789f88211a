package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;

/**
 * A source of drawing data.
 */
public interface DrawingSource
{
	/**
	 * Gets a value indicating whether this source is finished.
	 */
	boolean isFinished();

	/**
	 * regionFilter works on byte buffers, unlike Renderer.render's filter.
	 */
	void draw(IntRectangle area, RenderParameters params, ByteRegionFilter regionFilter);
}
