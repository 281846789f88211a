/*
 * Compresses the bytes written to it and passes the compressed output to a wrapped Stream2;
 * reading and seeking are not supported. Each write hands the caller's array to a ZStream, created
 * on first use, as pending input, and drains compressed output through one reusable 8192-byte
 * buffer into the base stream. Closing runs finish, which drains the remaining output with the
 * flush flag set, flushes, and appends a two-value trailer when addChecksum was given. The
 * deflater is ended and the base stream is closed (unless leaveOpen) even if finish throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DeflateException;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DeflateStream extends Stream2 {

    protected int bufferSize = 8192;

    protected byte[] buffer;

    protected Stream2 baseStream;

    private final boolean leaveOpen;

    private final int compressionLevel;

    private final boolean writeChecksum;

    private Checksum checksum;

    private ZStream deflater;

    private boolean disposed;

    /**
     * addChecksum both creates the Checksum that every write feeds and becomes the ZStream header
     * flag.
     */
    public DeflateStream(Stream2 stream, int compressionLevel, boolean addChecksum, boolean leaveOpen) {
        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = compressionLevel;
        this.writeChecksum = addChecksum;

        if (this.writeChecksum) {
            this.checksum = new Checksum();
        }
    }

    @Override
    public boolean canRead() {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotImplementedException();
    }

    @Override
    public void setPosition(long position) {
        throw new NotImplementedException();
    }

    /**
     * The ZStream constructor already builds a deflate state; initWithLevelAndHeader replaces it
     * with one using the chosen level and the addChecksum flag as the header setting.
     */
    private ZStream ensureDeflater() {
        if (this.deflater == null) {
            this.deflater = new ZStream();
            this.deflater.dataType = 0;
            this.deflater.initWithLevelAndHeader(this.compressionLevel, this.writeChecksum);
        }
        return this.deflater;
    }

    private byte[] ensureBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[this.bufferSize];
        }
        return this.buffer;
    }

    @Override
    public void close() {
        // baseStream is nulled at the end of close, so a second close returns here without
        // finishing again.
        if (this.baseStream == null) {
            return;
        }

        try {
            this.finish();
        } finally {
            if (this.deflater != null) {
                this.deflater.end();
                this.deflater = null;
            }

            if (!this.leaveOpen) {
                this.baseStream.close();
            }

            this.baseStream = null;
        }
    }

    @Override
    public void flush() {
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] array, int offset, int count) {
        throw new NotImplementedException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        this.baseStream.setLength(value);
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        // Updated before the zero-count check, so the checksum covers exactly the bytes passed to
        // each call.
        if (this.checksum != null) {
            this.checksum.update(array, offset, count);
        }

        if (count == 0) {
            return;
        }

        CancellationToken token = CancellationToken2.getCurrent();

        // The deflater reads input directly from the caller's array through these pending fields
        // rather than from a copy.
        this.ensureDeflater().pendingBuffer = array;
        this.deflater.pendingOffset = offset;
        this.deflater.pendingCount = count;

        int cancellationCounter = 0;
        // Loops until all pending input is consumed and a pass leaves free room in the output
        // buffer, so the deflater has no more output ready.
        do {
            // The token is polled only when the counter passes 100, which is once every 102
            // passes; a cancelled token throws.
            if (cancellationCounter++ > 100) {
                if (token.isCancelled()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
                cancellationCounter = 0;
            }

            this.deflater.outputBuffer = this.ensureBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputAvailable = this.buffer.length;
            int result = this.deflater.deflate(false);
            // Only deflate results 0 and 1 are accepted; any other value throws.
            if (result != 0 && result != 1) {
                throw new DeflateException("deflating error ");
            }

            this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.outputAvailable);
        } while (!(this.deflater.pendingCount == 0 && this.deflater.outputAvailable != 0));
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            // The disposed flag makes repeat calls do nothing.
            if (disposing && (this.baseStream != null)) {
                this.close();
            }
            this.disposed = true;
        }
    }

    private void finish() {

        if (this.deflater == null) {
            return;
        }

        // Same drain loop as in write, but with the flush flag set, and empty output is not
        // written.
        do {
            this.deflater.outputBuffer = this.ensureBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputAvailable = this.buffer.length;
            int result = this.deflater.deflate(true);
            if (result != 1 && result != 0) {
                throw new DeflateException(StringUtils.format("deflating error.", new Object[0]));
            }

            if (this.buffer.length - this.deflater.outputAvailable > 0) {
                this.baseStream.write(this.buffer, 0, this.buffer.length - this.deflater.outputAvailable);
            }
        } while (!(this.deflater.pendingCount == 0 && this.deflater.outputAvailable != 0));

        this.flush();

        // The trailer is two 4-byte values, getValue and then the low 32 bits of getLongValue,
        // each converted by ByteConverter2.intToBytes.
        if (writeChecksum) {
            int value = this.checksum.getValue();
            this.baseStream.write(ByteConverter2.intToBytes(value), 0, 4);

            int longValue = (int) (this.checksum.getLongValue() & 0xFFFFFFFFL);
            this.baseStream.write(ByteConverter2.intToBytes(longValue), 0, 4);
        }
    }
}
