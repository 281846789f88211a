/*
 * Buffers everything written in an in-memory ByteStream and copies it to the target OutputStream
 * only when disposed. Every OutputSink operation (reads, seeks, length, position, flush) is
 * delegated to that buffer, so callers can rewrite or read back data before it is sent. Nothing
 * reaches the target before dispose.
 */
package com.belvovio.viewer.internal.c.a.cd.g.streams;

import com.belvovio.viewer.internal.c.a.cd.g.streams2.StreamUtils;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.Closeable;
import java.io.OutputStream;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

public final class BufferedWriteStream extends OutputSink implements Closeable {

    private final OutputSink buffer;
    private final OutputStream output;

    private boolean open = true;

    public BufferedWriteStream(OutputStream output) {
        this.output = output;
        // The initial capacity is 1024 * 1024 = 1,048,576 bytes.
        this.buffer = new ByteStream(1024 * 1024);

        new PhantomReference<>(this, cleanupQueue);
    }

    @Override
    public boolean canRead() {
        return buffer.canRead();
    }

    @Override
    public boolean canSeek() {
        return buffer.canSeek();
    }

    @Override
    public boolean canWrite() {
        return buffer.canWrite();
    }

    @Override
    public long getLength() {
        return buffer.getLength();
    }

    @Override
    public long getPosition() {
        return buffer.getPosition();
    }

    @Override
    public void setPosition(long newPosition) {
        buffer.setPosition(newPosition);
    }

    @Override
    public void flush() {
        // Flushes only the in-memory buffer; the target stream receives nothing until dispose.
        buffer.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return this.buffer.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int seekOrigin) {
        return buffer.seek(offset, seekOrigin);
    }

    @Override
    public void setLength(long newLength) {
        buffer.setLength(newLength);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        this.buffer.write(buffer, offset, count);
    }

    @Override
    protected void dispose(boolean disposing) {
        // The open flag makes the copy happen at most once, so a second dispose call does nothing.
        if (disposing && open) {
            super.dispose(true);

            // write the buffered content to the target stream
            StreamUtils.copyFromPosition(buffer, output, 0L);

            buffer.dispose();

            // Cleared only after the copy and the buffer dispose have run.
            open = false;
        }
    }

    private static final ReferenceQueue<BufferedWriteStream> cleanupQueue = new ReferenceQueue<>();
}
