/*
 * Produces each block with one read of the base class buffer from the stream, returning a true
 * flag and the count that read reported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class StreamBlockReader extends BlockReaderBase
{
	public StreamBlockReader(OffsetStream offsetStream, int blockLength)
	{
		super(offsetStream, blockLength, 1, 0);
	}
	
	@Override
    protected StripResult readBlock()
	{
		byte[] buffer = this.getBuffer();

		// A single read, so a short read is passed on as it is.
		int bytesRead = this.getStream().read(buffer, 0, buffer.length);

		StripResult result = new StripResult();
        result.addBit(true);
        result.addInt(bytesRead);

        return result;
	}	
}
