package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * This abstract class give us the abstraction layer in order to Manage byte data buffer
 * This is enabling us to have an abstracted layer to interract with differnet types of buffer
 * by using a common interface
 * for the purpose of managing capacity and border is checked
 **/
abstract class AbstractByteBuffer
{
    /**
     * Chunk size for the copy and read loops; copying 20000 bytes goes in chunks of 8192, 8192 and
     * 3616.
     */
    private static int bufferSize = 8192;

    /**
     The maximum the buffer can grow in size.
     */
    private int length;

    /**
     The actual number of bytes that the buffer contains.
     */
    private int count;

    /**
     Is this buffer readonly?
     */
    private boolean readOnly;

    protected AbstractByteBuffer(int initialCount, int maxSize, boolean expandable)
    {
        this.length = maxSize;
        // length must be set first, since setCount clamps the count to it.
        this.setCount( initialCount );
        this.readOnly = expandable;
    }

    protected AbstractByteBuffer(int initialCount, int maxSize)
    {
        this( initialCount, maxSize, false );
    }

    /**
     get an unsigned byte value from the buffer that will return either 0-255 or -1 on EOF
     *@param  offset is the index for which we would like to get the value
     */
    public int getByte(int offset)
    {
        // Offsets at or past count return -1 even when they lie inside the allocated length.
        if (offset < 0 || offset >= this.count)
        {
            return -1;
        }

        return getRawByte(offset) & 0xFF;
    }

    /**
     Reads from the buffer starting at offset into the target array. Returns the number of bytes
     succesfully read.

     @param offset The offset into the buffer to begin reading.
     @param target An array of bytes that receives the data.
     @return The actual number of bytes read.
     */
    public int readAt(int offset, byte[] target)
    {
        return readAt( offset, target, 0, target.length );
    }

    public int readAt(int offset, byte[] target, int index, int count)
    {
        if (offset < 0 || offset >= this.count)
        {
            return 0;
        }

        // Reads are clamped to the filled part: with count 100, readAt(90, target, 0, 50) asks
        // readRaw for only 10 bytes. An offset outside 0..count-1 returns 0 without calling
        // readRaw.
        count = MathHelper.min( count, this.count - offset );

        return this.readRaw( offset, target, index, count );
    }

    protected abstract int readRaw(int offset, byte[] target, int index, int count);

    /**
     * The number of bytes in the stream.
     */
    public int getCount()
    {
        return count;
    }

    public int getLength()
    {
        return length;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }
    public abstract void clear();
    /**
     * The actual size of the block this stream contains
     */
    public int setCount(int value)
    {
        // count can never exceed length; a larger value is cut down and the clamped value is
        // returned.
        this.count = MathHelper.min( value, length );
        return getCount();
    }

    public void setByte(int offset, byte value)
    {
        if (offset >= 0 && offset < this.getLength())
        {
            this.setRawByte(offset, value);
            // Writing past the current count extends it, so any gap before offset becomes part of
            // the counted data.
            count = MathHelper.max(this.count, offset + 1);
        }
        else
        {
            throw new IndexOutOfRangeException3("Attempt to write outside the bounds of the data.");
        }

    }
    protected abstract void setRawByte(int offset, byte value);
    protected abstract int getRawByte(int offset);

    public int writeAt(int offset, byte[] bytes)
    {
        return this.writeAt( offset, bytes, 0, bytes.length);
    }
    protected abstract int writeRaw(int offset, byte[] buffer, int index, int count);

    public int writeAt(int offset, byte[] buffer, int index, int count)
    {
        if (offset >= 0 && offset < this.getLength())
        {
            // Writes may go beyond count up to length; bytes beyond length are not written and the
            // smaller written count is returned.
            count = MathHelper.min( count, this.getLength() - offset);

            int written = writeRaw(offset, buffer, index, count);

            this.count = MathHelper.max(this.count, offset + written);

            return written;
        }
        else
        {
            throw new IndexOutOfRangeException3("Attempt to write outside the bounds of the data.");
        }
    }

    public int copyTo(AbstractByteBuffer dest)
    {
        return this.copyTo(dest, 0, this.getCount());
    }

    public int copyTo(AbstractByteBuffer dest, int start, int count)
    {
        // Copies from sourceStart start into the destination beginning at offset 0.
        return this.copyTo(0, dest, start, count);
    }

    public int copyTo(int destStart, AbstractByteBuffer dest, int sourceStart, int count)
    {
        byte[] buffer = new byte[bufferSize];
        int numRead = 0;
        int numWritten = 0;

        int numToRead = MathHelper.min( buffer.length, count);

        numRead = this.readAt( numWritten + sourceStart, buffer, 0, numToRead);

        // The loop stops as soon as readAt reports no bytes.
        while (numRead > 0)
        {
            dest.writeAt( numWritten + destStart, buffer, 0, numRead);
            numWritten += numRead;
            count -= numRead;

            numToRead = MathHelper.min( buffer.length, count);

            numRead = this.readAt( numWritten + sourceStart, buffer, 0, numToRead);
        }

        return numWritten;

    }

    public int copyTo(StreamWriter2 output)
    {
        return this.copyTo(output, 0, this.getCount());
    }

    public int copyTo(StreamWriter2 output, int start, int count)
    {
        byte[] buffer = new byte[bufferSize];
        int numRead = 0;
        int numWritten = 0;

        int numToRead = MathHelper.min( buffer.length, count);

        numRead = readAt( numWritten + start, buffer, 0, numToRead);

        while (numRead > 0)
        {
            output.getStream().write( buffer,0 , numRead );

            numWritten += numRead;

            numToRead = MathHelper.min( buffer.length, count - numWritten);

            numRead = readAt( numWritten + start, buffer, 0, numToRead);
        }

        return numWritten;

    }

    public void readFrom(LineReader input, int size)
    {
        byte[] buffer = new byte[bufferSize];
        int numWritten = 0;
        int numRead = 0;

        int numToRead = MathHelper.min( buffer.length, size);

        numRead = input.getStream().read( buffer, 0, numToRead);

        while (numRead > 0)
        {
            // A short write means the incoming data does not fit within length; it is reported as
            // an I/O error, with the bytes before it already written.
            if (this.writeAt( numWritten, buffer, 0, numRead) != numRead)
            {
                throw new IOException3("Error writing bytes.");
            }

            numWritten += numRead;
            size -= numRead;

            numToRead = MathHelper.min( buffer.length, size);

            numRead = input.getStream().read( buffer, 0, numToRead);
        }

    }

    public void readFrom(LineReader input)
    {
        byte[] buffer = new byte[bufferSize];
        int numWritten = 0;
        int numRead = 0;

        int numToRead = buffer.length;

        numRead = input.getStream().read( buffer, 0, numToRead);

        while (numRead > 0)
        {
            if (this.writeAt( numWritten, buffer, 0, numRead) != numRead)
            {
                throw new IOException3("Error writing bytes.");
            }

            numWritten += numRead;

            // Without a size limit, reading continues until the stream returns no more bytes.
            numRead = input.getStream().read( buffer, 0, numToRead);
        }

    }

    public String toHexString(int offset, int max)
    {
        // max of -1 means all counted bytes; any other value is limited to count.
        if (max == -1)
        {
            max = getCount();
        }
        else
        {
            max = MathHelper.min(max, getCount());
        }
        TextBuilder output = new TextBuilder();

        output.append("[l=" + count + ", s=" + getLength() + "]");
        if( max > 0 )
        {
            output.append("\n");
        }
        for (int ix = 0; ix < max; ix++)
        {
            int val = this.getByte(ix + offset);
            if (val < 0x10) output.append("0");

            output.append(StringHelper.format("{0:x}", new Object[] { TypeHelper.box( val) }));
            output.append(" ");
            // Breaks the line after every 16 bytes, after indexes 15, 31 and so on.
            if (ix > 0 && (ix + 1) % 16 == 0)
            {
                output.append("\n");
            }
        }
        return output.toString();
    }

    /**
     return the count and size of this buffer
     */
    @Override
    public String toString()
    {
        // max 0 prints only the header with count and length, no bytes.
        return toHexString( 0, 0);
    }
}
