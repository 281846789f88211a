/*
 * Adapts a plain byte array to the AbstractByteBuffer contract: the base class tracks positions
 * and bounds, and this class supplies only raw element access, bulk copies in both directions and
 * a direct write to an output stream. The array is the only state, shared by every method until
 * clear drops it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

class ByteArrayStream extends AbstractByteBuffer
{
    private byte[] data;

    /**
     * Starts with a zeroed array of the given size and a start position of 0.
     */
    public ByteArrayStream(int capacity) {
		this(new byte[capacity], 0);
    }

    /**
     * Passes the array length as the start position, so the buffer begins at the end of the
     * existing content.
     */
    public ByteArrayStream(byte[] b) {
        this(b, b.length);
    }

    public ByteArrayStream(byte[] b, int startPos) {
        super(startPos, b.length);
        this.data = b;
    }

    @Override
	protected void setRawByte(int index, byte value) {
		this.data[index] = value;
	}

	@Override
	protected int writeRaw(int writeIndex, byte[] buffer, int bufferIndex, int count) {
        ArrayUtil.copy(
                ArrayUtil.asSystemArray(buffer),
                bufferIndex,
                ArrayUtil.asSystemArray(this.data),
                writeIndex,
                count);
		return count;
	}

	@Override
	protected int getRawByte(int index) {
		// Masking returns the byte unsigned, in 0 to 255; a stored -1 comes back as 255.
		return this.data[index] & 0xFF;
	}

	@Override
	protected int readRaw(int readIndex, byte[] buffer, int bufferIndex, int count) {
        ArrayUtil.copy(
                ArrayUtil.asSystemArray(this.data),
                readIndex,
                ArrayUtil.asSystemArray(buffer),
                bufferIndex,
                count);
		return count;
	}

	@Override
	public void clear() {
		// Drops the array reference; the buffer must not be read, written or copied after this.
		this.data = null;
	}

    @Override
    public int copyTo(StreamWriter2 stream, int startIndex, int count) {
		// Writes straight from the backing array to the writer's stream and reports count as
		// written.
		stream.getStream().write(this.data, startIndex, count);
		return count;
	}
}
