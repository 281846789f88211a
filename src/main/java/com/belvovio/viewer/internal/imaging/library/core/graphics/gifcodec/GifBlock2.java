package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Basic interface for blocks of GIF file.
 */
public interface GifBlock2 {

	/**
	 * Writes the block to the specified stream.
	 */
	void writeTo(OutputSink stream);
}
