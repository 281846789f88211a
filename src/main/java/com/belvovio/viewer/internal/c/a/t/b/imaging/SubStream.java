/*
 * Presents a view of another stream that starts where that stream was positioned when the view was
 * created. Positions, lengths and begin-relative seeks are shifted by that origin, while reads and
 * writes pass straight through. Every public member other than the constructors first calls
 * checkNotDisposed. When constructed with takeOwnership, the view disposes the wrapped stream on
 * its own disposal, between the beforeClose and afterClose hooks.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.io7.Stream2;

public class SubStream extends DisposableBase {
    private final Stream2 stream;
    /**
     * Captured once in the constructor and never updated afterwards.
     */
    private final long origin;
    private final boolean closeUnderlying;
    
    public long getPosition() {
        this.checkNotDisposed();
        return this.stream.getPosition() - this.origin;
    }
    
    public void setPosition(final long value) {
        this.checkNotDisposed();
        this.stream.setPosition(value + this.origin);
    }
    
    public Stream2 getStream() {
        this.checkNotDisposed();
        return this.stream;
    }
    
    public long getLength() {
        this.checkNotDisposed();
        // Example: origin 100 and an underlying length of 150 report 50; setLength(50) sets the
        // underlying length back to 150.
        return this.stream.getLength() - this.origin;
    }
    
    public void setLength(final long value) {
        this.checkNotDisposed();
        this.stream.setLength(value + this.origin);
    }
    
    public SubStream(final Stream2 stream) {
        this(stream, false);
    }
    
    public SubStream(final Stream2 stream, final boolean takeOwnership) {
        super();
        if (stream == null) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3("stream");
        }
        this.stream = stream;
        this.closeUnderlying = takeOwnership;
        this.origin = this.stream.getPosition();
    }
    
    public void write(final byte[] bytes) {
        this.checkNotDisposed();
        if (bytes == null) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3("bytes");
        }
        this.stream.write(bytes, 0, bytes.length);
    }
    
    public void writeByte(final byte value) {
        this.checkNotDisposed();
        this.stream.writeByte(value);
    }
    
    public int read(final byte[] buffer) {
        this.checkNotDisposed();
        if (buffer == null) {
            throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3("bytes");
        }
        return this.stream.read(buffer, 0, buffer.length);
    }
    
    public int read(final byte[] buffer, final int offset, final int count) {
        this.checkNotDisposed();
        return this.stream.read(buffer, offset, count);
    }
    
    public int readByte() {
        this.checkNotDisposed();
        return this.stream.readByte();
    }
    
    /**
     * Only begin-relative seeks are shifted. Example: with origin 100, seek(20, 0) moves the
     * wrapped stream to 120 and returns 20. Other origins pass through unchanged, and the result
     * is still reported relative to the origin.
     */
    public long seek(long offset, final int origin) {
        this.checkNotDisposed();
        if (origin == 0) {
            offset += this.origin;
            this.stream.seek(offset, origin);
        }
        else {
            this.stream.seek(offset, origin);
        }
        return this.getPosition();
    }
    
    public void rewind() {
        this.checkNotDisposed();
        this.stream.seek(this.origin, 0);
    }
    
    public void write(final byte[] buffer, final int offset, final int count) {
        this.checkNotDisposed();
        this.stream.write(buffer, offset, count);
    }
    
    protected void afterClose() {
    }
    
    protected void beforeClose() {
    }
    
    @Override
    protected void onDispose() {
        // The base disposal runs even when disposing the wrapped stream throws.
        try {
            this.disposeUnderlying();
        }
        finally {
            super.onDispose();
        }
    }
    
    private void disposeUnderlying() {
        if (this.closeUnderlying) {
            this.beforeClose();
            try {
                this.stream.dispose();
            }
            finally {
                // afterClose runs even if disposing the wrapped stream throws.
                this.afterClose();
            }
        }
    }
}
