/*
 * Matches a keyed block by its 8-byte header and builds a ColorEffectResource subtype from its
 * length-prefixed payload. The subtype is chosen from the payload's first 16-bit big-endian value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ColorEffectResource;
import com.belvovio.viewer.internal.psd.resources.LabColorResource;
import com.belvovio.viewer.internal.psd.resources.PhotoFilterResource;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class VersionedResourceLoader implements ResourceLoader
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
			return signature == 943868237 && 1885890156 == resourceId;
		}

		return false;
	}

	@Override
	public final ImageResource load(StreamContainer2 container, int version)
	{
		container.seek(8L, 0);
		int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);

		// The format is peeked and the position restored, so the full payload, including those two
		// bytes, reaches the resource constructor.
		long position = container.getPosition();
		short format = BigEndianBytes.readShort(PsdStreamHelper.readBytes(container, 2), 0);
		container.seek(position, 0);

		byte[] dataArray = PsdStreamHelper.readBytes(container, length);

		Object result = null;
		ColorEffectResource phfl;
		// Format 2 yields PhotoFilterResource and 3 yields LabColorResource. Any other value
		// throws NotSupportedException after the payload has already been read, leaving the
		// container past the block.
		switch (format)
		{
			case 2:
				phfl = new PhotoFilterResource(dataArray);
				break;
			case 3:
				phfl = new LabColorResource(dataArray);
				break;
			default:
				throw new NotSupportedException("Version of PhflResource is not supported");
		}
		return phfl;
	}
}
