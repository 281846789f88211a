/*
 * A write-only stream that compresses whatever is passed to write with a lazily created
 * DeflateStream and forwards the output to baseStream in chunks the size of one reusable buffer.
 * Closing runs finish, which drains the remaining compressed output, then ends the deflater and
 * closes baseStream unless leaveOpen was set. Reading, seeking and position access throw
 * NotImplementedException. getChecksum returns 0 while crc is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DeflateOutputStream extends Stream2 {
    protected int bufferSize = 8192;
    protected byte[] outputBuffer;
    protected Stream2 baseStream;
    private Crc32 crc;
    private final boolean leaveOpen;
    private final int compressionLevel;
    private final boolean nowrap;
    private boolean disposed;
    private DeflateStream deflater;

    /**
     * Only stores the settings; the deflater and output buffer are created on the first write.
     */
    public DeflateOutputStream(Stream2 baseStream, int level, boolean nowrap, boolean leaveOpen) {
        this.baseStream = baseStream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = level;
        this.nowrap = nowrap;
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
        throw new NotImplementedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    int getChecksum() {
        if (crc == null)
            return 0;

        return crc.getValue();
    }

    /**
     * Created once and then reused, with adler set to 0 before initialize receives the level and
     * nowrap values given to the constructor.
     */
    private DeflateStream getDeflater() {
        if (deflater == null) {
            deflater = new DeflateStream();
            deflater.adler = 0;
            deflater.initialize(this.compressionLevel, this.nowrap);
        }
        return deflater;
    }

    private byte[] getOutputBuffer() {
        if (outputBuffer == null)
            outputBuffer = new byte[bufferSize];

        return outputBuffer;
    }

    @Override
    public void close() {
        // A null baseStream marks the stream as closed, so a second close returns at once.
        if (this.baseStream == null)
            return;

        try {
            finish();
        } finally {
            // getDeflater never returns null, so if nothing was ever written this creates a
            // deflater just to end it.
            if (getDeflater() != null)
                deflater.end();

            if (!leaveOpen)
                this.baseStream.close();

            // Cleared inside finally, so the stream counts as closed even when finish throws.
            this.baseStream = null;
        }
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The checksum, when present, covers the uncompressed caller bytes and is updated before
        // the zero-count return.
        if (crc != null)
            crc.update(buffer, offset, count);

        if (count == 0)
            return;

        // The deflater reads straight from the caller's array at offset, without copying it.
        getDeflater().inputBuffer = buffer;
        deflater.nextIn = offset;
        deflater.availIn = count;

        // Each pass resets the output window to the whole buffer. The loop ends only when all
        // input is consumed and the deflater left some room free; if a pass fills all 8192 bytes,
        // it runs again even with no input left, because more output may be pending.
        do {
            deflater.outputBuffer = getOutputBuffer();
            deflater.nextOut = 0;
            deflater.availOut = outputBuffer.length;

            // Return codes 0 and 1 are accepted; any other code aborts the write with an
            // exception.
            int err_code = deflater.deflate(false);
            if ((err_code != 0) && (err_code != 1))
                throw new InvalidOperationException(StringUtils.format("CompressorException: deflating error."));

            baseStream.write(outputBuffer, 0, outputBuffer.length - deflater.availOut);
        } while (!((deflater.availIn == 0) && (deflater.availOut != 0)));
    }

    @Override
    protected void dispose(boolean disposing) {
        // The disposed flag makes this run once; close is called only when disposing is true and
        // the stream is still open.
        if (!this.disposed) {
            if (disposing && (this.baseStream != null))
                close();

            this.disposed = true;
        }
    }

    /**
     * Returns at once if write never created a deflater, so nothing is emitted for an empty
     * stream.
     */
    private void finish() {
        if (deflater == null)
            return;

        int err_code;
        do {
            deflater.outputBuffer = getOutputBuffer();
            deflater.nextOut = 0;
            deflater.availOut = outputBuffer.length;

            // Unlike write, deflate is called with true here, and it is repeated until the same
            // loop-exit test as in write holds.
            err_code = deflater.deflate(true);

            if ((err_code != 1) && (err_code != 0))
                throw new InvalidOperationException(StringUtils.format("CompressorException: deflating error."));

            // Only non-empty output is forwarded.
            if (outputBuffer.length - deflater.availOut > 0)
                baseStream.write(outputBuffer, 0, outputBuffer.length - deflater.availOut);
        } while (!((deflater.availIn == 0) && (deflater.availOut != 0)));

        // Forwards the flush to baseStream.
        flush();
    }
}
