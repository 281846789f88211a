/*
 * Contract for a reader of one GIF block kind: canRead probes a stream for that kind, and
 * createBlock builds the block using the given color palette.
 */
package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

import com.belvovio.viewer.internal.imaging.engine.lib.core.raster.ColorPalette2;
import com.belvovio.viewer.internal.buffers.PixelStream;

public interface GifBlockFactory
{
    public abstract boolean canRead(PixelStream stream);
	public abstract GifBlock2 createBlock(PixelStream stream, ColorPalette2 colorPalette);
}
