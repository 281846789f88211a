/*
 * Serves reads from a byte array in memory, moving a position (offset) toward a logical end
 * (limit) that may be shorter than the array. Each read, seek and position method first forwards
 * to a delegate when DataStream.attach has set one. Otherwise it works on the data between offset
 * and limit.
 */
package com.belvovio.viewer.internal.io.stream;

import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.util.ArrayHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ByteArrayStream
		extends DataStream
{
	/**
	 * length becomes the limit without being checked against the array size; reading starts at 0.
	 */
	public ByteArrayStream(byte[] stream, long length)
	{
		this.data = stream;
		this.limit = length;
		this.offset = 0;
	}

	private byte[] data;

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		data = value;
	}

	private long offset;

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long value)
	{
		offset = value;
	}

	private long limit;

	public long getLimit()
	{
		return limit;
	}

	public void setLimit(long value)
	{
		limit = value;
	}

	@Override
	public boolean hasData()
	{
		return data != null && data.length > 0;
	}

	@Override
	public int readBlocks(byte[][] buf, long buffSize, long blocksCount)
	{
		if (delegate != null)
		{
			return delegate.readBlocks(buf, buffSize, blocksCount);
		}
		// The request is cut to the bytes left. For example, buffSize 512, blocksCount 4 and 1000
		// bytes left copy 1000 bytes into a buffer resized to 1000 and return (1000 + 511) / 512 =
		// 2, so a partial block counts as one. With nothing left it returns 0 and leaves buf[0]
		// unchanged.
		long fullLength = buffSize * blocksCount;
		if (fullLength > this.limit - this.offset)
			fullLength = this.limit - this.offset;
		if (fullLength < 1) return 0;

		if (buf[0] == null) buf[0] = new byte[(int) fullLength];
		else buf[0] = ArrayHelper.resizeBytes(buf[0], (int) fullLength);
		System.arraycopy(data, (int) offset, buf[0], 0, (int) fullLength);
		offset += fullLength;

		return (int) ((fullLength + buffSize - 1) / (buffSize > 0 ? buffSize : 1));
	}

	@Override
	public int seek(long offset, long origin)
	{
		if (delegate != null) return delegate.seek(offset, origin);
		// origin: 0 = begin, 1 = current position, 2 = end
		switch ((int) origin)
		{
			case 0:
				if (offset < 0) this.offset = 0;
				else if (-1L - offset > this.limit) this.offset = this.limit;
				else this.offset = offset;
				break;
			// Origin 1 moves relative to the position and clamps to 0 and to limit. At offset 10
			// with limit 20, seek(15, 1) gives 20 and seek(-11, 1) gives 0.
			case 1:
				if (offset < 0)
				{
					if (-1L - offset >= this.offset) this.offset = 0;
					else this.offset += offset;
				}
				else if (offset > 0)
				{
					if (offset + this.offset > this.limit) this.offset = this.limit;
					else this.offset += offset;
                }
                break;
            // Origin 2 counts back from limit: with limit 100, seek(-30, 2) gives 70, and any
            // positive offset gives 100.
            case 2:

                if (offset > 0)
                    this.offset = this.limit;
                else if (-1L - offset > this.limit)
                    this.offset = 0;
                else 
                    this.offset = this.limit + offset;
                break;
        }
        // Returns 0 whatever the new position is; an unknown origin changes nothing.
        return 0;
    }

    @Override
    public long getPosition()
    {
        if (delegate != null)
            return delegate.getPosition();
        return offset;
    }

    @Override
    public long getLength()
    {
        return limit;
    }

    @Override
    public int readByte()
    {
        if (delegate != null)
        {
            return delegate.readByte();
        }
        if (offset >= limit)
            return -1;
        // Masking gives 0 to 255, so -1 alone marks the end.
        return data[(int) (offset++)] & 0xFF;
    }

    @Override
    public String readLine(String[] buf, int index, Stream2 caller)
    {
        if (delegate != null)
        {
            return delegate.readLine(buf, index, caller);
        }
        long fullLength = this.offset;
        int count = 0;
        TextBuilder builder = new TextBuilder();
        for (; fullLength < this.limit; ++fullLength, ++count)
        {
            builder.append((char) (data[(int) fullLength] & 0xFF));
            if ((char) (data[(int) fullLength] & 0xFF) == '\n')
                break;
        }
        if (fullLength < this.limit) ++fullLength;
        // Each byte becomes the char of the same value, and the line keeps its '\n'. For data
        // "ab\ncd", offset 0 and index 5, the line is "ab\n" and count is 2, so a NUL char is
        // appended and offset moves to 3.
        if (count < index)
            builder.append((char) 0);
        this.offset = fullLength;
        buf[0] = builder.toString();
        return buf[0];
    }

    @Override
    public boolean isEof()
    {
        if (delegate != null)
        {
            return delegate.isEof();
        }
        return offset >= limit;
    }
}
