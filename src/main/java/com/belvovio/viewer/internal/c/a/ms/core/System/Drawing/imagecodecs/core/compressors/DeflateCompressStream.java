package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

/**
 * Write-only stream that deflates everything written to it into the wrapped stream. Position,
 * reading and seeking always throw. Compressed output is completed only by close.
 */
public class DeflateCompressStream extends Stream {
    private CRC32 crc;
    private final boolean leaveOpen;
    private final int level;
    private final boolean wantRfc1950Header;
    private boolean _disposed;
    private ZlibEncoder encoder;
    protected Stream stream;
    protected int _bufferSize = 8192;
    protected byte[] _workingBuffer;

    public DeflateCompressStream(Stream stream, int level, boolean wantRfc1950Header, boolean leaveOpen) {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
        this.level = level;
        this.wantRfc1950Header = wantRfc1950Header;

        // A CRC32 of the uncompressed bytes is kept only with this flag. finish appends it, and
        // getCrc32 returns 0 without it.
        if (this.wantRfc1950Header) {
            crc = new CRC32();
        }
    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     *
     * @return true if the stream supports reading; otherwise, false.
     */
    @Override
    public boolean canRead() {
        return this.stream.canRead();
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     *
     * @return true if the stream supports seeking; otherwise, false.
     */
    @Override
    public boolean canSeek() {
        return false;
    }

    /**
     * Gets a value indicating whether the current stream supports writing.
     *
     * @return true if the stream supports writing; otherwise, false.
     */
    @Override
    public boolean canWrite() {
        return this.stream.canWrite();
    }

    /**
     * Gets the length of the stream in bytes.
     *
     * @return A long value representing the length of the stream in bytes.
     */
    @Override
    public long getLength() {
        return this.stream.getLength();
    }

    /**
     * Not supported; always throws.
     */
    @Override
    public long getPosition() {
        throw new NotImplementedException();
    }

    /**
     * Not supported; always throws.
     *
     * @param value A long value representing the current position within the stream.
     */
    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    /**
     * ReadOnly. Retrieve the CRC32 for all bytes written so far.
     *
     * @return 0 if DeflateCompressStream was not initialized with truly argument.
     */
    /* package */ int getCrc32() {
        return (this.crc == null) ? 0 : this.crc.getCrc32Result();
    }

    /**
     * Created on first use, so level and header choice are fixed from then on. If nothing was ever
     * written, finish emits no compressed data.
     */
    private ZlibEncoder getEncoder() {
        if (this.encoder == null) {
            this.encoder = new ZlibEncoder();
            this.encoder.Strategy = 0;
            this.encoder.initializeDeflate(this.level, this.wantRfc1950Header);
        }
        return this.encoder;
    }

    /**
     * Allocated once with _bufferSize (8192), so changing _bufferSize after the first write has no
     * effect.
     */
    private byte[] getworkingBuffer() {
        if (this._workingBuffer == null) {
            this._workingBuffer = new byte[this._bufferSize];
        }
        return this._workingBuffer;
    }

    /**
     * Finishes compression and closes the underlying stream unless it is left open.
     */
    @Override
    public void close() {
        // A null stream marks an already closed instance, so repeated close calls do nothing.
        if (stream == null) {
            return;
        }

        // finish runs first so all pending output reaches the stream. The finally block ends the
        // encoder and releases the stream even when finish throws.
        try {
            this.finish();
        } finally {
            // getEncoder never returns null, and it creates an encoder here when nothing was
            // written.
            if (getEncoder() != null) {
                this.encoder.endDeflate();
            }

            if (!this.leaveOpen) {
                this.stream.close();
            }

            // Cleared after closing, which also makes dispose skip a second close.
            stream = null;
        }
    }

    /**
     * When overridden in a derived class, clears all buffers for this stream and causes any buffered data to be
     * written to the underlying device.
     */
    @Override
    public void flush() {
        this.stream.flush();
    }

    /**
     * Not supported; always throws.
     *
     * @param buffer A byte array.
     * @param offset The zero-based byte offset in buffer.
     * @param count  The maximum number of bytes to be read.
     * @return Never returns.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }

    /**
     * Not supported; always throws.
     *
     * @param offset A byte offset relative to the origin parameter.
     * @param origin A value of type SeekOrigin indicating the reference point used to obtain the new position.
     * @return Never returns.
     */
    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    /**
     * When overridden in a derived class, sets the length of the current stream.
     *
     * @param value The desired length of the current stream in bytes.
     */
    @Override
    public void setLength(long value) {
        this.stream.setLength(value);
    }

    /**
     * When overridden in a derived class, writes a sequence of bytes to the current stream and advances the current
     * position within this stream by the number of bytes written.
     *
     * @param buffer A byte array. This method copies count bytes from buffer to the current stream.
     * @param offset The zero-based byte offset in buffer at which to begin copying bytes to the current stream.
     * @param count  The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The CRC covers the raw input, so it is updated before compression, even for zero-length
        // writes.
        if (this.crc != null) {
            this.crc.slurpBlock(buffer, offset, count);
        }

        if (count == 0) {
            return;
        }

        // The encoder reads straight from the caller's array, starting at offset, for count bytes.
        this.getEncoder().InputBuffer = buffer;
        this.encoder.NextIn = offset;
        this.encoder.AvailableBytesIn = count;
        do {
            this.encoder.OutputBuffer = this.getworkingBuffer();
            this.encoder.NextOut = 0;
            this.encoder.AvailableBytesOut = this._workingBuffer.length;
            // deflate(false) compresses without finishing the stream.
            int rc = this.encoder.deflate(false);
            // only status codes 0 and 1 are accepted as success
            if (rc != 0 && rc != 1) {
                throw new InvalidOperationException(StringExtensions.format("CompressorException: deflating error."));
            }

            // Only produced bytes are written. For example, with an 8192-byte buffer and 8000
            // bytes of space left, 192 bytes are written.
            this.stream.write(this._workingBuffer, 0, this._workingBuffer.length - this.encoder.AvailableBytesOut);
        } while (!(this.encoder.AvailableBytesIn == 0 && this.encoder.AvailableBytesOut != 0));
    }

    /**
     * IDisposable
     *
     * @param disposing - indicating whether to dispose managed resources.
     */
    @Override
    protected void dispose(boolean disposing) {
        // Runs once. The stream is closed only when disposing is true and it is still open.
        if (!this._disposed) {
            if (disposing && this.stream != null) {
                this.close();
            }

            this._disposed = true;
        }
    }

    /**
     * Finishes deflating, flushes the stream and writes the CRC32 and length trailer when requested.
     */
    private void finish() {
        // Nothing was written, so no compressed data and no trailer are produced.
        if (this.encoder == null) {
            return;
        }

        boolean done = false;
        do {
            this.encoder.OutputBuffer = this.getworkingBuffer();
            this.encoder.NextOut = 0;
            this.encoder.AvailableBytesOut = this._workingBuffer.length;
            // deflate(true) drains and terminates the compressed stream. The same exit test as in
            // write applies.
            int rc = this.encoder.deflate(true);

            if (rc != 1 && rc != 0) {
                throw new InvalidOperationException(StringExtensions.format("CompressorException: deflating error."));
            }

            // Empty chunks are skipped.
            if (this._workingBuffer.length - this.encoder.AvailableBytesOut > 0) {
                this.stream.write(this._workingBuffer, 0, this._workingBuffer.length - this.encoder.AvailableBytesOut);
            }

            done = this.encoder.AvailableBytesIn == 0 && this.encoder.AvailableBytesOut != 0;

        } while (!done);

        this.flush();

        // Trailer is 4 bytes of CRC32 then 4 bytes of input length, each in the order
        // BitConverter.getBytesInt32 gives. The length is kept modulo 2^32, so 5,000,000,000 bytes
        // are stored as 705,032,704.
        if (this.wantRfc1950Header) {
            int crcValue = this.crc.getCrc32Result();
            this.stream.write(BitConverter.getBytesInt32(crcValue), 0, 4);
            int totalBytes = (int) (this.crc.getTotalBytesRead() & 0x00000000FFFFFFFF);
            this.stream.write(BitConverter.getBytesInt32(totalBytes), 0, 4);
        }
    }
}
