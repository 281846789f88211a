package com.belvovio.viewer.internal.io.stream;

import com.belvovio.viewer.internal.shared.lib.imaging.internal.text.Encoding;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;

/**
 * Adapts a Stream2 to DataStream, forwarding to it unless a delegate is attached.
 */
public class ExternalStream
    extends DataStream
{
    private final Stream2 source;

    public ExternalStream(Stream2 stream)
    {
        source = stream;
    }

    @Override
    public boolean hasData()
    {
        // True whenever a source was given, even if it is empty or already at its end.
        return source != null;
    }

    @Override
    public int readBlocks(byte[][] buf, long buffSize, long blocksCount)
    {
        if (delegate != null)
            return delegate.readBlocks(buf, buffSize, blocksCount); 
        // The buffer is sized to the whole request. The return value is the byte count
        // actually read, not a block count as in ByteArrayStream.
        long fullLength = buffSize * blocksCount;
        if (buf[0] == null) 
            buf[0] = new byte[(int) fullLength];
        else
            buf[0] = Arrays.copyOf(buf[0], (int) fullLength);
        int bytesRead = source.read(buf[0], 0, (int) fullLength);

        return bytesRead;
    }

    @Override
    public int seek(long offset, long origin)
    {
        if (delegate != null)
            return delegate.seek(offset, origin); 
        return (int) source.seek(offset, (int) origin);
    }

    @Override
    public long getPosition()
    {
        if(delegate != null)
            return delegate.getPosition();
        return source.getPosition();
    }

    @Override
    public long getLength()
    {
        // Length always comes from the source, even while a delegate is attached.
        return source.getLength();
    }

    @Override
    public int readByte()
    {
        if(delegate != null)
            return delegate.readByte();
        return source.readByte();
    }

    @Override
    public String readLine(String[] buf, int index, Stream2 caller)
    {
        if(delegate != null)
            return delegate.readLine(buf, index, caller);
        // No newline search happens here. It reads index bytes from the source, then decodes
        // those index bytes in the default encoding.
        Encoding enc = Encoding.getDefault();
        byte[] buff = new byte[index];
        source.read(buff, 0, buff.length);
        buf[0] = enc.getString(buff, 0, index);
        return buf[0];
    }

    @Override
    public boolean isEof()
    {
        if(delegate != null)
            return delegate.isEof();
        // End is reached when the source position is at or past its length.
        return source.getPosition() >= source.getLength();
    }
}
