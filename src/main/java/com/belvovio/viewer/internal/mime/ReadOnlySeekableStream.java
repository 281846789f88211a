/*
 * Gives a read-only, seekable view of a source stream wrapped in a StreamReader2 that clones
 * share. Each instance keeps its own position and reads through readAt, so clones move
 * independently over the same data. Writing, flushing and setLength throw InvalidStateException.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.mime.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.mime.system.io.SeekableStream;

final class ReadOnlySeekableStream extends StreamUtils implements Transformable {
    private long position;
    private RtfStreamBase source;

    /**
     * The source is retained before it is shared, so each clone's close can release it once
     * without ending the others' access.
     */
    private ReadOnlySeekableStream(ReadOnlySeekableStream other)
    {
        other.source.retain();
        source = other.source;
        position = other.position;
    }

    public ReadOnlySeekableStream(SeekableStream source, boolean sourceOwned)
    {
        this.source = new StreamReader2(source, sourceOwned);
        // This reads the parameter, not the field, so the view starts where the given stream
        // currently stands.
        position = source.getPosition();
    }

    @Override
    public final SeekableStream cloneStream()
    {
        return new ReadOnlySeekableStream(this);
    }

    @Override
    public void close()
    {
        if (source != null)
        {
            // Nulling the field makes a second close skip release; afterwards canRead and canSeek
            // report false.
            source.release();
            source = null;
        }
       super.close();
    }

    @Override
    public void flush()
    {
        throw new InvalidStateException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        int actual = source.readAt(position, buffer, offset, count);
        position += actual;
        return actual;
    }

    @Override
    public long seek(long offset, int origin)
    {
        // Origin 0 treats offset as absolute, 1 adds the current position and 2 adds the length;
        // e.g. seek(-10, 2) on a 100-byte source moves to 90. Any resulting offset from zero up is
        // accepted, including one past the end.
        switch (origin)
        {
            case 0:
                break;
            case 1:
                offset += position;
                break;
            case 2:
                offset += getLength();
                break;
            default:
                throw new ArgumentException2(XorStrings.decode(new byte[] {}));
        }

        if (0 > offset) 
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {}));

        return (position = offset);
    }

    @Override
    public void setLength(long value)
    {
        throw new InvalidStateException();
    }

    @Override
   public void write(byte[] buffer, int offset, int count)
    {
        throw new InvalidStateException();
    }

    @Override
    public boolean canRead()
    {
        return source != null;
    }

    @Override
    public boolean canSeek()
    {
        return source != null;
    }

    @Override
    public boolean canWrite()
    {
        return false;
    }

    @Override
    public long getLength()
    {
        return source.getLength();
    }

    @Override
    public long getPosition()
    {
        return position;
    }

    @Override
    public void setPosition(long value)
    {
        if (value < 0) 
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {}));

        position = value;
    }
}
