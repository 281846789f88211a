package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ResourceFormatException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.RawDataResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class CmlsResourceLoader implements ResourceLoader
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
			result = signature == 0x3842494D && 0x636D6C73 == type;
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
		int length;
		byte[] tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 8);
		length = BigEndianBytes.readInt(tmp, 4);
		long startPosition = stream.getPosition();
		byte[] descriptorBytes = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, length);
		stream.seek(startPosition, 0);
		tmp = com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper.readBytes(stream, 4);
		int descriptorVersion = BigEndianBytes.readInt(tmp, 0);
		if (descriptorVersion != 16 && (descriptorVersion != 1 || descriptorBytes.length != 16)) {
			throw new ResourceFormatException("Wrong descriptor version specified for Cmls resource");
		}
		RawDataResource result = new RawDataResource(descriptorBytes);
		stream.seek(startPosition + descriptorBytes.length, 0);
		return result;
	}
}
