/*
 * Builds up image bytes across calls. Each call reads one fixed-size chunk and appends it to a
 * buffer, which is created on the first call and passed back in on later ones.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TargetHolder;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.core.lib.graphics.format.system.Disposable;

class ImageFillReader
{

	/**
	 * Holder from an earlier call; null starts a new buffer.
	 */
	private final TargetHolder imageData;
	/**
	 * Number of bytes read on each call.
	 */
	private final int maskIndex;
	/**
	 * Capacity given to a newly created buffer.
	 */
	private final int dimension;

	public ImageFillReader(TargetHolder imageData, int maskIndex, int dimension)
	{
		this.imageData = imageData;
		this.maskIndex = maskIndex;
		this.dimension = dimension;
	}

	public final TargetHolder readImageFill(InputStreamReader2 bcr)
	{
		TargetHolder fill;
		if (this.imageData == null)
		{
			fill = new TargetHolder();
			fill.setTarget(new ByteWriter(this.dimension));
		}
		else
		{
			fill = this.imageData;
		}
		byte[] data = bcr.readBytes(maskIndex);
		// append reports whether the buffer is now complete, and a stream is built over it only
		// then.
		if (fill.getTarget().append(data))
		{
			// a stream over the completed buffer is opened and released right away
			Disposable ms = new ByteStream(fill.getTarget().getBuffer());
			ms.dispose();
		}
		return fill;
	}

}
