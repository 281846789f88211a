/*
 * Recognizes one tagged record kind and stores its raw payload in a FlagsResource. accepts
 * compares the first 8 bytes, read as two int32 values, with fixed constants. createResource seeks
 * to offset 8, reads an int32 payload length and then that many bytes. No part of the payload is
 * interpreted here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.FlagsResource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class ListResourceReader implements RecordCodec
{
	@Override
	public boolean accepts(StreamContainer stream, int streamLength)
	{
		// A read that returns fewer than 8 bytes is treated as no match.
		byte[] format = new byte[8];
		if ((stream.read(format) == 8))
		{
			int tag = ByteConverter2.toInt32(format, 0);
			int descriptorTag = ByteConverter2.toInt32(format, 4);
			return (tag == 943868237) && (1819504742 == descriptorTag);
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
		// The length prefix sits at offset 8, and the payload begins right after it at offset 12.
		byte[] tag = StreamHelper.readBytes(stream, ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0));
		return new FlagsResource(tag);
	}
}
