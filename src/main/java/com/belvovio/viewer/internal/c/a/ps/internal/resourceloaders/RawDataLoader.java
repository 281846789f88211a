/*
 * Matches a keyed block by its 8-byte header and wraps its length-prefixed payload, unparsed, in a
 * ProtectionResource.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ProtectionResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class RawDataLoader implements ResourceLoader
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
			return signature == 943868237 && 1819504742 == resourceId;
		}

		return false;
	}

	@Override
	public final ImageResource load(StreamContainer2 container, int version)
	{
		// load ignores where canLoad left the stream and seeks to offset 8, past the signature and
		// key. Afterwards the container sits just after the payload; length 4 ends at 16.
		container.seek(8L, 0);
		int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
		byte[] protectionMarker = PsdStreamHelper.readBytes(container, length);
		return new ProtectionResource(protectionMarker);
	}
}
