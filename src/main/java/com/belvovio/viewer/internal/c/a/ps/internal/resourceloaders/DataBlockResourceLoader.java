package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.SwitchableResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class DataBlockResourceLoader implements ResourceLoader
{
	/**
	Checks if this loader can read given image resource
	@param stream The stream container
	@param version The PSD version
	@return A bool, indicating that there can be an attempt to load the stream
	*/
	@Override
	public final boolean canLoad(StreamContainer2 stream, int version)
	{
		boolean result = false;
		byte[] header = new byte[8];
		if (stream.read(header) == 8)
		{
			int signature = BigEndianBytes.readInt(header, 0);
			int type = BigEndianBytes.readInt(header, 4);
			// "8BIM" signature followed by the resource key
			result = signature == 0x3842494D && 0x63757276 == type;
		}
		return result;
	}

	/**
	Loads the resource. This method does not close the stream.
	@param stream The stream container
	@param version The PSD version
	@return The loaded resource.
	*/
	@Override
	public final ImageResource load(StreamContainer2 stream, int version) {
		stream.seek(8, 0);

		byte[] tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);

		int length = BigEndianBytes.readInt(tmp, 0);

		byte[] data = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, length);

		return new SwitchableResource(data);
	}
}
