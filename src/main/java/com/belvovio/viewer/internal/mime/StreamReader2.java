/*
 * Serves reads at absolute offsets from a Stream for RtfStreamBase; on release it closes the
 * stream only if it was constructed as the owner.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.io.Stream;

class StreamReader2 extends RtfStreamBase
{
	private final boolean ownsStream;
	private Stream stream;

	public StreamReader2(Stream stream, boolean needsDispose)
	{
		this.stream = stream;
		ownsStream = needsDispose;
	}

	@Override
	protected void onReleased()
	{
		if (ownsStream)
		{
			stream.close();
		}

		stream = null;
		super.onReleased();
	}

	@Override
	int readAt(long sourceIndex, byte[] dataSink, int destinationIndex, int count)
	{
		// Each read repositions first, so no earlier cursor position is relied on.
		stream.setPosition(sourceIndex);
		return stream.read(dataSink, destinationIndex, count);
	}

	@Override
	long getLength()
	{
		return stream.getLength();
	}
}
