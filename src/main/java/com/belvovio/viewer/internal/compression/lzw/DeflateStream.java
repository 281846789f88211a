/*
 * Wraps a SeekableStream as a write-only compressing stream. Written bytes go to a lazily created
 * DeflateCompressor, and its output is copied to the base stream through an 8192-byte buffer.
 * Closing drains the compressor with finish, ends it and, unless leaveOpen is set, closes the base
 * stream. Reading, seeking and position are unsupported.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shared.lib.engine.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.shared.lib.engine.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.shared.lib.engine.system.io.SeekableStream;

public class DeflateStream extends SeekableStream {

    protected SeekableStream baseStream;
    protected byte[] buffer;
    protected int bufferSize = 8192;
    /**
     * When set, this is updated with the uncompressed bytes before they are compressed.
     */
    private Crc32 checksum;
    /**
     * If true, close ends compression but leaves the base stream open for the caller.
     */
    private final boolean leaveOpen;
    private final int level;
    private final boolean noWrap;
    /**
     * Lets dispose run its body only once.
     */
    private boolean disposed;

    private DeflateCompressor deflater;

    public DeflateStream(SeekableStream stream, int level, boolean noWrap, boolean leaveOpen) {
        baseStream = stream;
        this.leaveOpen = leaveOpen;

        this.level = level;
        this.noWrap = noWrap;
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotSupportedException2();
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException2();
    }

    /**
     * The compressor is built on first use with strategy 0 and the level and noWrap given to the
     * constructor, then reused.
     */
    private DeflateCompressor ensureDeflater() {
        if (deflater == null) {
            deflater = new DeflateCompressor();
            deflater.strategy = 0;
            deflater.initWithLevel(level, noWrap);
        }

        return deflater;
    }

    /**
     * The output buffer is allocated on first use and reused for every deflate pass.
     */
    private byte[] getBuffer() {
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }

        return buffer;
    }

    /**
     * A null baseStream marks the stream as closed, so a second close returns at once.
     */
    @Override
    public void close() {
        if (baseStream == null) {
            return;
        }

        try {
            finish();
        } finally {
            // ensureDeflater builds a compressor if none exists yet, so end is reached on the
            // close path either way. The finally block runs even if finish throws.
            if (ensureDeflater() != null) {
                deflater.end();
            }

            if (!leaveOpen) {
                baseStream.close();
            }

            // Clearing the reference marks the stream closed for close and dispose.
            this.baseStream = null;
        }
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public int read(byte[] data, int position, int length) {
        throw new NotSupportedException2();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException2();
    }

    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }

    /**
     * The checksum sees the data even when length is 0, and only then does the method return.
     */
    @Override
    public void write(byte[] data, int position, int length) {
        if (checksum != null) checksum.update(data, position, length);
        if (length == 0) {
            return;
        }
        ensureDeflater().inputBuffer = data;
        deflater.inputOffset = position;
        deflater.availIn = length;
        // Each pass refills the whole buffer. The loop ends once all input is consumed and the
        // last pass left room in the buffer, meaning the compressor had no more output pending.
        do {
            deflater.outputBuffer = getBuffer();
            deflater.outputOffset = 0;
            deflater.availOut = buffer.length;
            // Only results 0 and 1 are accepted; any other result aborts with
            // InvalidOperationException2.
            int c = deflater.deflate(false);
            if (c != 0 && c != 1) {
                throw new InvalidOperationException2(StringHelper.format("CompressorException: deflating error.", new Object[0]));
            }
            // The number of produced bytes is the buffer length minus the space the compressor
            // left unused.
            baseStream.write(buffer, 0, buffer.length - deflater.availOut);
        } while (!(deflater.availIn == 0 && deflater.availOut != 0));
    }

    /**
     * Close runs only when disposing and not already closed. The flag is set either way.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }

        if (disposing && this.baseStream != null) {
            close();
        }

        disposed = true;
    }

    /**
     * Nothing is written if no bytes were ever compressed. Otherwise it calls deflate(true) until
     * the compressor stops filling the buffer, then flushes the base stream.
     */
    private void finish() {
        if (deflater == null) {
            return;
        }
        do {
            deflater.outputBuffer = getBuffer();
            deflater.outputOffset = 0;
            deflater.availOut = buffer.length;
            int c = deflater.deflate(true);
            if (c != 1 && c != 0) {
                throw new InvalidOperationException2(StringHelper.format("CompressorException: deflating error.", new Object[0]));
            }
            // Empty passes are skipped, so the base stream never gets zero-length writes here.
            if (buffer.length - deflater.availOut > 0) {
                baseStream.write(buffer, 0, buffer.length - deflater.availOut);
            }
        } while (!(deflater.availIn == 0 && deflater.availOut != 0));
        flush();
    }

}
