/*
 * Exposes a java.nio.ByteBuffer as a seekable Stream2 whose position and length are the buffer's
 * own position and limit. Reads, writes and seeks therefore all move the same cursor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bytestream;

import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.nio.ByteBuffer;

public class ByteBufferStream extends Stream2
{
    private final ByteBuffer buffer;


    public ByteBufferStream(ByteBuffer buffer)
    {
        this.buffer = buffer;
    }


    @Override
    public boolean canRead()
    {
        return true;
    }

    @Override
    public boolean canSeek()
    {
        return true;
    }

    @Override
    public boolean canWrite()
    {
        return !buffer.isReadOnly();
    }

    @Override
    public long getLength()
    {
        // Length is the limit, not the capacity, so bytes between the limit and the capacity are
        // invisible to readers.
        return buffer.limit();
    }

    @Override
    public long getPosition()
    {
        return buffer.position();
    }

    @Override
    public void setPosition(long value)
    {
        if (buffer.position() == value)
        {
            return;
        }
        buffer.position((int)value);
    }


    @Override
    public void flush()
    {
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        // Reads at most what remains before the limit, and returns 0, not -1, when nothing
        // remains.
        int result = Math.min(this.buffer.remaining(), count);
        this.buffer.get(buffer, offset, result);
        return result;
    }

    @Override
    public long seek(long value, int origin)
    {
        // Origin 0 is absolute, 1 adds the current position and 2 adds the limit, so seek(-4, 2)
        // with limit 100 lands on 96. Any other origin is treated as absolute.
        switch (origin)
        {
        case 0: //Begin
            break;

        case 1: //Current
            value += buffer.position();
            break;

        case 2: //End
            value += buffer.limit();
            break;
        }

        if (buffer.position() == value)
        {
            return buffer.position();
        }

        buffer.position((int)value);

        return buffer.position();
    }

    @Override
    public void setLength(long value)
    {
        // ByteBuffer.limit also pulls the position back to the new limit when the position lies
        // beyond it.
        buffer.limit((int)value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        this.buffer.put(buffer, offset, count);
    }
}
