/*
 * Base for stream wrappers: reads, writes, seeking, length, position, capability queries, flush
 * and close all go unchanged to wrapped, so a subclass overrides only the calls it changes.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.pdf.engine.output.system.lang.io.OutputStream2;

/**
 * Stream that forwards every call to a wrapped stream.
 */
public abstract class StreamDecorator extends OutputStream2 {
    /**
     * Target of every forwarded call, and also reachable by subclasses; the decorator keeps no
     * position or length of its own.
     */
    protected OutputStream2 wrapped;

    protected StreamDecorator(OutputStream2 wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void flush() throws Exception {
        this.wrapped.flush();
    }

    @Override
    public long seek(long offset, int origin) throws Exception {
        // Seek, getPosition and setPosition all act on the wrapped stream, so a subclass that
        // buffers data must override them together to keep positions consistent.
        return this.wrapped.seek(offset, origin);
    }

    @Override
    public void setLength(long length) throws Exception {
        this.wrapped.setLength(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws Exception {
        return this.wrapped.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception {
        this.wrapped.write(buffer, offset, count);
    }

    @Override
    public int readByte() throws Exception {
        return this.wrapped.readByte();
    }

    @Override
    public void writeByte(byte value) throws Exception {
        this.wrapped.writeByte(value);
    }

    @Override
    public boolean canRead() throws Exception {
        return this.wrapped.canRead();
    }

    @Override
    public boolean canSeek() throws Exception {
        return this.wrapped.canSeek();
    }

    @Override
    public boolean canWrite() throws Exception {
        return this.wrapped.canWrite();
    }

    @Override
    public long getLength() throws Exception {
        return this.wrapped.getLength();
    }

    @Override
    public long getPosition() throws Exception {
        return this.wrapped.getPosition();
    }

    @Override
    public void setPosition(long position) throws Exception {
        this.wrapped.setPosition(position);
    }

    @Override
    public void close() throws Exception {
        // Closing the decorator also closes the wrapped stream.
        this.wrapped.close();
    }
}
