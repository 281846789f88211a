package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Represents a block of a GIF stream.
 */
public interface GifBlock2
{
	/**
	 * Writes this block's bytes. The image writes its blocks in list order.
	 */
	void writeTo(OutputSink sink);
}
