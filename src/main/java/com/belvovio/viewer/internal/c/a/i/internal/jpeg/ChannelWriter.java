/*
 * Moves one row at a time between a byte array and a ByteBuffer2 through
 * BufferUtils.copyBufferRange. It starts at the offset given to the constructor and advances by
 * stride after each row, so successive calls walk down the buffer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;

public class ChannelWriter implements RowSink
{
    private final ByteBuffer2 buffer;
    private int offset;
    private final int bytesPerSample;
    private final int stride;

    public ChannelWriter( ByteBuffer2 buffer, int offset, int bytesPerSample, int stride )
    {
        this.buffer = buffer;
        this.offset = offset;
        this.bytesPerSample = bytesPerSample;
        this.stride = stride;
    }

    @Override
    public void writeRow( byte[] data, int startIndex, int segmentLength, int scale )
    {
    	// The length is in bytes: segmentLength samples times bytesPerSample, widened to long
    	// before multiplying. writeRow and readRow pass the buffer and the array in opposite
    	// argument positions. Both share offset, so mixing the two still advances a single
    	// position.
    	BufferUtils.copyBufferRange(buffer, offset, FlatArray.wrap(data), startIndex, (long)segmentLength * bytesPerSample );
        offset += this.stride;
    }

    @Override
    public void readRow( byte[] data, int startIndex, int segmentLength, int scale )
    {
    	BufferUtils.copyBufferRange(FlatArray.wrap(data), startIndex, buffer, offset, (long)segmentLength * bytesPerSample );
        offset += this.stride;
    }
}
