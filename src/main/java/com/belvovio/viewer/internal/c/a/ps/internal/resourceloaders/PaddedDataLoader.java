/*
 * Matches a keyed block by its 8-byte header and stores its length-prefixed payload as the bytes
 * of a TextResource. When the length is not a multiple of 4, the stored copy is zero-padded up to
 * one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.TextResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class PaddedDataLoader implements ResourceLoader
{
	@Override
	public final boolean canLoad(StreamContainer2 container, int version)
	{
		byte[] headerBuffer = new byte[8];
		if (container.read(headerBuffer) == headerBuffer.length)
		{
			int signature = BigEndianBytes.readInt(headerBuffer, 0);
			int resourceId = BigEndianBytes.readInt(headerBuffer, 4);
			// "8BIM" signature followed by the resource key
			return signature == 943868237 && 1819635305 == resourceId;
		}

		return false;
	}

	@Override
	public final ImageResource load(StreamContainer2 container, int version)
	{
		container.seek(8L, 0);
		int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
		byte[] xmpData = PsdStreamHelper.readBytes(container, length);
		// Rounds up to the next multiple of 4: length 10 gives 10 % 4 = 2, so 10 + 2 = 12 bytes,
		// the last two zero. Lengths divisible by 4, including 0, keep the array as read. Only the
		// in-memory copy grows; the container stays just after the declared length.
		if (length % 4 != 0)
		{
			byte[] paddedData = new byte[length + (4 - (length % 4))];
			Array2.copy(xmpData, 0, paddedData, 0, length);
			xmpData = paddedData;
		}
		TextResource textResource = new TextResource();
		textResource.setBytes(xmpData);
		return textResource;
	}
}
