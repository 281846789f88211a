/*
 * Adds header matching to EmbeddedResourceReader. tryRead accepts only the tagged header checked
 * below, and read hands all parsing to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;

public class SectionedResourceReader extends EmbeddedResourceReader implements RecordReader
{
	public SectionedResourceReader()
	{
		// Every instance gives the superclass constructor the same argument, 16.
		super(16);
	}

	@Override
	public boolean tryRead(OffsetStream stream, int length)
	{
		boolean result = false;
		byte[] buf = new byte[8];
		// Fewer than 8 readable bytes gives false rather than an error.
		if (stream.read(buf) == 8)
		{
			int recordSignature = ByteConverter2.readInt(buf, 0);
			int recordType = ByteConverter2.readInt(buf, 4);

			// '8BIM' signature with the 'Lr16' key
			result = recordSignature == 943868237 && 1282552118 == recordType;
		}
		
		return result;
	}
	
	@Override
	public RecordHeader read(OffsetStream stream, int length)
	{
		// The length limit is passed through unchanged to the superclass read.
		return super.read(stream, length);
	}
}
