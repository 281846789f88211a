/*
 * Recognizes another tagged record type and copies its sized payload into a LayerInfoResource.
 * tryRead tests the signature and key in the first 8 bytes at the current position. read reads the
 * 4-byte length at offset 8, checks it and reads exactly that many bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerInfoResource;

public class LayerMetadataReader implements RecordReader
{
	@Override
	public final boolean tryRead(OffsetStream stream, int length)
	{
		boolean result = false;
		byte[] buf = new byte[8];
		// A short read leaves result false, so a truncated stream is reported as a non-match.
		if (stream.read(buf) == 8)
		{
			int recordSignature = ByteConverter2.readInt(buf, 0);
			int recordType = ByteConverter2.readInt(buf, 4);

			// '8BIM' signature with the 'Patt' key
			result = recordSignature == 943868237 && 
					1348564084 == recordType;
		}
		
		return result;
	}
	
	@Override
	public final RecordHeader read(OffsetStream stream, int length)
	{
		// Origin 0 is used as absolute, as the rewind in the phfl reader shows, so the length is
		// found at offset 8 wherever tryRead stopped.
		stream.seek(8, 0);
		int dataSize = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4), 0);
		// For example, a size of 0 passes and yields an empty payload, while -1 throws.
		if (dataSize < 0 || dataSize > length)
		{
			throw new ColorSectionException("Invalid resource data length");
		}
		
		byte[] data = StreamUtils.readBytes(stream, dataSize);
		return new LayerInfoResource(data);
	}
}
