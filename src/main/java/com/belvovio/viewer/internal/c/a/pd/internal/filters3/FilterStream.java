package com.belvovio.viewer.internal.c.a.pd.internal.filters3;

import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;

/**
 * Write-only base for encoding filters: bytes go to baseStream, while reading, seeking and
 * resizing throw InvalidOperationException2.
 */
public class FilterStream extends  Stream
{
    protected Stream baseStream;

    /**
     Initializes new instance of stream filter object.
     @param baseStream  Underlying filter stream.
     */
    public FilterStream(Stream baseStream)
    {
        this.baseStream = baseStream;
    }

    @Override
    public void flush()
    {
    }

    /**
     * Does nothing, so closing the filter leaves baseStream open; whoever owns baseStream must
     * close it.
     */
    @Override
    public void close() {
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new InvalidOperationException2();
    }


    @Override
    public int readByte()
    {
        throw new InvalidOperationException2();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        throw new InvalidOperationException2();
    }

    @Override
    public void writeByte(byte value)
    {
        throw new InvalidOperationException2();
    }

    @Override
    public void write(byte[] srcBuffer, int srcOffset, int srcCount)
    {
        // Passes bytes through unchanged; subclasses override this to encode.
        baseStream.write(srcBuffer, srcOffset, srcCount);
    }

    /**
     <p>
     Setting this property to <b>false</b> means that filter only encode data and
     could not be read.
     </p>
     */
    @Override
    public boolean canRead()
    {
        return false;
    }

    /**
     <p>
     Setting this property to <b>false</b> means that this filter does not support
     searching in stream.
     </p>
     */
    @Override
    public boolean canSeek()
    {
        return false;
    }

    /**
     <p>
     Setting this property to <b>true</b> means that filter only encode data and
     could be written.
     </p>
     */
    @Override
    public boolean canWrite()
    {
        return true;
    }

    /**
     Returns length of underlying stream.
     @return Length of underlying stream.
     */
    @Override
    public long getLength()
    {
        // This reports the underlying stream, so after writing it counts encoded output, not the
        // bytes passed in.
        return baseStream.getLength();
    }
    @Override
    public void setLength(long value)
    {
        throw new InvalidOperationException2();
    }

    /**
     Returns current position in underlying stream.
     */
    @Override
    public long getPosition()
    {
        // Like getLength, this is a position in baseStream, not in the data given to write.
        return baseStream.getPosition();
    }
    @Override
    public void setPosition(long value)
    {
        throw new InvalidOperationException2();
    }
}
