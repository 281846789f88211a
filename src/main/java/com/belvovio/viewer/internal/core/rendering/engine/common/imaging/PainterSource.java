package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;

/**
 * Tells whether a stream is accepted and provides a {@link FrameFactory}.
 */
public interface PainterSource
{
	/**
	 * Takes the same stream and options types as FrameFactory.createFrame.
	 */
	boolean accepts(OffsetStream istream, LoadOptions2 options);

	FrameFactory getFactory();
}
