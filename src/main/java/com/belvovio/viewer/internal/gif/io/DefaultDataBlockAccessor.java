/*
 * Reads and writes GIF data sub-blocks by delegating to GifStreamHelper after rejecting null
 * arguments.
 */
package com.belvovio.viewer.internal.gif.io;

import com.belvovio.viewer.internal.external.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DefaultDataBlockAccessor implements DataBlockAccessor
{
	@Override
	public byte[] readDataBlock(StreamContainer streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}
		// The returned array is whatever readApplicationData collects from the sub-blocks at the
		// current position.
		return GifStreamHelper.readApplicationData(streamContainer);
	}

	@Override
	public void writeDataBlock(byte[] data, OutputSink stream)
	{
		if (data == null)
		{
			throw new ArgumentNullException2("data");
		}
		if (stream == null)
		{
			throw new ArgumentNullException2("stream");
		}
		// Null data is rejected up front, while an empty array is passed on to GifStreamHelper
		// unchanged.
		GifStreamHelper.writeDataSubBlocks(data, stream);
	}

}
