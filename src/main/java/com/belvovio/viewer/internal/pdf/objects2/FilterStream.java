package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Provides access to a sequence of bytes processed by a filter.
 */
public class FilterStream extends OutputSink {

    protected final OutputSink target;
    private WaitState filterParams;

    /**
     * Initializes a new stream that will process data written to a target stream.
     */
    FilterStream(OutputSink target) {
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long seek(long offset, int origin) {
        throw new InvalidOperationException2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLength(long value) {
        throw new InvalidOperationException2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readByte() {
        throw new InvalidOperationException2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new InvalidOperationException2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeByte(byte value) {
        throw new InvalidOperationException2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] data, int offset, int count) {
        target.write(data, offset, count);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRead() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canSeek() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canWrite() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLength() {
        return target.getLength();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getPosition() {
        return target.getPosition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPosition(long value) {
        throw new InvalidOperationException2();
    }

    /**
     * Gets the additional properties of the filter.
     */
    final WaitState getFilterParams() {
        return filterParams;
    }

    /**
     * Sets the additional properties of the filter.
     */
    final void setFilterParams(WaitState filterParams) {
        this.filterParams = filterParams;
    }
}
