/*
 * Adapts a ZlibCodec to the Stream2 API. The codec is built over the base stream with format
 * argument 1951, where ZlibStream passes 1950. Reads, writes and flushes go straight to the codec
 * after a disposed check. Length, seeking and position setting throw NotImplementedException2.
 * position reports the codec's byte counters by mode.
 */
package com.belvovio.viewer.internal.c.a.a.c.zlib;

import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;

public class DeflateStream extends Stream2 {
    /**
     * Does all compression work and owns the stream queried by canRead and canWrite.
     */
    ZlibCodec state;
    Stream2 baseStream;
    /**
     * Set once by dispose. After that, every guarded member throws ObjectDisposedException2.
     */
    private boolean disposed;

    /**
     * Uses compression level 6 and leaveOpen false.
     */
    public DeflateStream(Stream2 baseStream, int windowBits) {
        this(baseStream, windowBits, 6, false);
    }

    public DeflateStream(Stream2 baseStream, int windowBits, int compressionLevel, boolean leaveOpen) {
        this.baseStream = baseStream;
        this.state = new ZlibCodec(baseStream, windowBits, compressionLevel, 1951, leaveOpen);
    }

    @Override
    protected void dispose(boolean disposing) {
        try {
            // disposed is set only after close returns, so if close throws, a later dispose call
            // tries again. The finally block runs the base dispose either way.
            if (!this.disposed) {
                if (disposing && state != null) {
                    state.close();
                }
                this.disposed = true;
            }
        } finally {
            super.dispose(disposing);
        }
    }

    @Override
    public boolean canRead() {
        // Throws after disposal instead of reporting false.
        if (this.disposed) {
            throw new ObjectDisposedException2("DeflateStream");
        }
        return state.stream.canRead();
    }

    @Override
    public boolean canSeek() {
        // Fixed false, consistent with seek and setPosition always throwing.
        return false;
    }

    @Override
    public boolean canWrite() {
        if (this.disposed) {
            throw new ObjectDisposedException2("DeflateStream");
        }
        return state.stream.canWrite();
    }

    @Override
    public void flush() {
        if (this.disposed) {
            throw new ObjectDisposedException2("DeflateStream");
        }
        state.flush();
    }

    @Override
    public long length2() {
        throw new NotImplementedException2();
    }

    @Override
    public long position() {
        // Mode 0 reports bytes written out and mode 1 bytes read in. Any other mode gives 0. This
        // member skips the disposed check.
        if (state.mode == 0) {
            return state.zstream.totalWritten;
        }
        if (state.mode == 1) {
            return state.zstream.totalRead;
        }
        return 0L;
    }

    @Override
    public void setLength(long value) {
        throw new NotImplementedException2();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException2("DeflateStream");
        }
        // Returns whatever count the codec reports for this call.
        return state.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException2();
    }

    @Override
    public void setPosition(long position) {
        throw new NotImplementedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException2("DeflateStream");
        }
        state.write(buffer, offset, count);
    }
}
