/*
 * Reads records whose payload begins with a 2-byte version and picks the resource class from that
 * version. tryRead matches the header at the current position. read seeks past the header to the
 * 4-byte length, checks it against the caller's limit and peeks the version. It then reads the
 * whole payload, version included, so PhflResourceV2 or PhflResourceV3 receives the bytes exactly
 * as stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PhflResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PhflResourceV2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PhflResourceV3;

public class PhflResourceReader implements RecordReader
{
	@Override
	public final boolean tryRead(OffsetStream stream, int length)
	{
		boolean result = false;
		byte[] buf = new byte[8];
		if (stream.read(buf) == 8)
		{
			int recordSignature = ByteConverter2.readInt(buf, 0);
			int recordType = ByteConverter2.readInt(buf, 4);

			// '8BIM' signature with the 'phfl' key
			result = recordSignature == 943868237 && 
					1885890156 == recordType;
		}
		
		return result;
	}
	
	@Override
	public final RecordHeader read(OffsetStream stream, int length)
	{
		long offset = 8;
		stream.seek(offset, 0);

		int dataSize = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);
		// A size below zero or above length is refused before any payload is read; with length 64,
		// a size of 64 passes and 65 throws.
		if (dataSize < 0 || dataSize > length)
		{
			throw new ColorSectionException("Invalid resource data length");
		}
		
		// peek the version, then rewind so it stays part of the data
		offset = stream.getPosition();
		short version = ByteConverter2.readShort(StreamUtils.readBytes(stream, 2), 0);
		stream.seek(offset, 0);
		
		// This read starts at the rewound offset, so the 2 version bytes are the first bytes of
		// data.
		byte[] data = StreamUtils.readBytes(stream, dataSize);
		
		PhflResource res = null;
		
		// Only versions 2 and 3 are handled, and any other value such as 1 ends in
		// NotSupportedException, so a null res is never returned.
		switch (version)
		{
			case 2:
				res = new PhflResourceV2(data);
				break;
			case 3:
				res = new PhflResourceV3(data);
				break;
			default:
				throw new NotSupportedException("Version of PhflResource is not supported");
		}
		
		return res;
	}
}
