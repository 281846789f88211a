package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Base for streams that only write into an underlying stream.
 */
public class WriteOnlyStream extends Stream2 {
    /**
     * Belongs to the caller: flush and close here do not pass through to it.
     */
    protected final Stream2 baseStream;

    WriteOnlyStream(Stream2 baseStream) {
        this.baseStream = baseStream;
    }

    @Override
    public void flush() {
        // flush and close is no-op
    }

    @Override
    public void close() {
        // flush and close is no-op
    }

    /**
     * Reading and seeking always throw. writeByte also throws unless a subclass overrides it, as
     * Rc4Stream does.
     */
    @Override
    public long seek(long offset, int origin) {
        throw new InvalidOperationException();
    }

    @Override
    public void setLength(long value) {
        throw new InvalidOperationException();
    }

    @Override
    public int readByte() {
        throw new InvalidOperationException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new InvalidOperationException();
    }

    @Override
    public void writeByte(byte value) {
        throw new InvalidOperationException();
    }

    /**
     * Passes bytes through unchanged. Subclasses replace this with their own encoding.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        baseStream.write(buffer, offset, count);
    }

    /**
     * Returns true, if stream is readable.
     *
     * @return always false.
     */
    @Override
    public boolean canRead() {
        return false;
    }

    /**
     * Returns true, if stream supports seeking.
     *
     * @return always false.
     */
    @Override
    public boolean canSeek() {
        return false;
    }

    /**
     * Returns true, if stream is writable.
     *
     * @return always true.
     */
    @Override
    public boolean canWrite() {
        return true;
    }

    /**
     * Length and position come from the base stream, so they reflect output already written there,
     * not the bytes passed to write.
     */
    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        return baseStream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        throw new InvalidOperationException();
    }
}
