/*
 * Reads a tagged record's payload into a StringResource. The payload is zero-padded to a multiple
 * of 4 bytes. accepts matches two int32 tags in the first 8 bytes. createResource reads the int32
 * length at offset 8 and then that many bytes. If the length is not a multiple of 4, it copies
 * them into a larger array first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StringResource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class SimpleRecordReader implements RecordCodec
{
	@Override
	public boolean accepts(StreamContainer stream, int streamLength)
	{
		byte[] format = new byte[8];
		if ((stream.read(format) == 8))
		{
			int tag = ByteConverter2.toInt32(format, 0);
			int descriptorTag = ByteConverter2.toInt32(format, 4);
			return (tag == 943868237) && (1819635305 == descriptorTag);
		}
		else
		{
			return false;
		}
	}

	@Override
	public ContentHeader createResource(StreamContainer stream, int streamLength)
	{
		stream.seek(8, 0);
		// This value is the payload length that was read, so the padding below is based on it and
		// not on the size of the array.
		int filedataLength = ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0);
		byte[] filedata = StreamHelper.readBytes(stream, filedataLength);
		// pad the data to a multiple of 4 bytes
		if ((filedataLength % 4 != 0))
		{
			// Example: a length of 10 gives 10 + (4 − 2) = 12 bytes. Java zero-initializes the
			// array, so the two extra bytes are 0.
			byte[] pedFilledata = new byte[filedataLength + (4 - (filedataLength % 4))];
			ArrayUtils2.copy(filedata, 0, pedFilledata, 0, filedataLength);
			filedata = pedFilledata;
		}
		// The resource is set through setBytes, not through a constructor.
		StringResource resource = new StringResource();
		resource.setBytes(filedata);
		return resource;
	}
}
