package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2;

/**
 * A frame producer - that can construct a frame from the stream data.
 */
public interface FrameFactory
{
	/**
	 * Reads a RasterImage2 from istream according to options.
	 */
	RasterImage2 createFrame(OffsetStream istream, LoadOptions2 options);
}
