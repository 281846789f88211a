package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.system.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpIoException;

/**
 * Deflater stream
 */
public class DeflateOutputStream extends AsyncStream {
    /**
     * Size of each chunk of compressed output handed to the base stream. The buffer is allocated
     * on first use.
     */
    protected int bufferSize = 8192;
    protected byte[] outputBuffer;
    protected AsyncStream baseStream;
    private Crc32 crc;
    private final boolean leaveOpen;
    private final int compressionLevel;
    private final boolean computeCrc;
    private boolean disposed;

    private ZlibDeflater deflater;

    /**
     * A CRC is kept only when computeCrc is set. In that case finish appends a CRC-32 and length
     * trailer after the compressed data.
     */
    public DeflateOutputStream(AsyncStream baseStream, int compressionLevel, boolean computeCrc, boolean leaveOpen) {
        this.baseStream = baseStream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = compressionLevel;
        this.computeCrc = computeCrc;

        if (this.computeCrc) {
            this.crc = new Crc32();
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
        throw new NotSupportedException2();
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException2();
    }

    /**
     * Created lazily. Write with a positive count is the first caller, and finish does nothing
     * while the deflater is still null.
     */
    private ZlibDeflater getDeflater() {
        if (this.deflater == null) {
            this.deflater = new ZlibDeflater();
            this.deflater.strategy = 0;
            this.deflater.initLevel(this.compressionLevel, this.computeCrc);
        }
        return this.deflater;
    }

    private byte[] getOutputBuffer() {
        if (this.outputBuffer == null) {
            this.outputBuffer = new byte[this.bufferSize];
        }

        return this.outputBuffer;
    }


    // <summary>
    // Finishes compression, releases the deflater and closes the underlying stream unless it is to be left open.
    // </summary>
    @Override
    public void close() {
        // A null base stream marks this stream as already closed, so repeated close calls do
        // nothing.
        if (this.baseStream == null) {
            return;
        }
        try {
            // finish must run before the deflater is ended and the base stream closed, because it
            // still uses both.
            this.finish();
        } finally {
            if (getDeflater() != null) {
                this.deflater.end();
            }
            if (!this.leaveOpen) {
                this.baseStream.close();
            }
            this.baseStream = null;
        }
    }

    // <summary>
    // Flushes the underlying stream.
    // </summary>
    @Override
    public void flush() {
        this.baseStream.flush();
    }

    // <summary>
    // Reading is not supported; this stream is write-only.
    // </summary>
    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException2();
    }

    // <summary>
    // Seeking is not supported.
    // </summary>
    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException2();
    }

    // <summary>
    // Sets the length of the underlying stream.
    // <param name="value">The desired length of the underlying stream in bytes.</param>
    // </summary>
    @Override
    public void setLength(long value) {

        this.baseStream.setLength(value);
    }

    // <summary>
    // Compresses count bytes from buffer, starting at offset, and writes them to the underlying stream.
    // <param name="buffer">An array of bytes. This method copies count bytes from buffer to the current stream.</param>
    // <param name="offset">The zero-based byte offset in buffer at which to begin copying bytes to the current stream.</param>
    // <param name="count">The number of bytes to be written to the current stream.</param>
    // </summary>
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The CRC covers the uncompressed input, so it is updated before compression. A zero count
        // leaves it unchanged.
        if (this.crc != null) {
            this.crc.updateCrc(buffer, offset, count);
        }
        if (count == 0) {
            return;
        }

        // The deflater is given the caller's array itself, not a copy.
        getDeflater().pendingBuffer = buffer;
        this.deflater.pendingOffset = offset;
        this.deflater.pendingCount = count;

        // Each pass resets the output window to the whole buffer. The loop repeats while input is
        // left or while the last pass filled the buffer, since a full buffer may mean more output
        // is waiting.
        do {
            this.deflater.outBuffer = this.getOutputBuffer();
            this.deflater.outPos = 0;
            this.deflater.outRemaining = this.outputBuffer.length;
            int result = this.deflater.deflate(false);
            // 0 and 1 are the accepted deflate results
            if (result != 0 && result != 1) {
                throw new XmpIoException("deflating error ");
            }
            // Writes only the bytes produced in this pass, e.g. 8192 - 8000 = 192 when 8000 bytes
            // are still free.
            this.baseStream.write(this.outputBuffer, 0, this.outputBuffer.length - this.deflater.outRemaining);
        }
        while (this.deflater.pendingCount != 0 || this.deflater.outRemaining == 0);
    }

    // <summary>
    // Closes the stream the first time it is disposed.
    // <param name="disposing">true to release both managed and unmanaged resources; false to release only unmanaged resources.</param>
    // </summary>
    @Override
    protected void dispose(boolean disposing) {
        // Only the first dispose acts, and close runs only when disposing and the stream is not
        // already closed.
        if (!this.disposed) {
            if (disposing && this.baseStream != null) {
                this.close();
            }
            this.disposed = true;
        }
    }

    /**
     * If no data was ever written, this returns at once, and neither compressed data nor the CRC
     * trailer is emitted.
     */
    private void finish() {
        if (this.deflater == null) {
            return;
        }
        do {
            this.deflater.outBuffer = this.getOutputBuffer();
            this.deflater.outPos = 0;
            this.deflater.outRemaining = this.outputBuffer.length;
            // deflate(true) drains everything still held, using the same loop condition as write.
            int result = this.deflater.deflate(true);
            if (result != 1 && result != 0) {
                throw new XmpIoException(StringUtil.format("deflating error."));
            }
            if ((this.outputBuffer.length - this.deflater.outRemaining) > 0) {
                this.baseStream.write(this.outputBuffer, 0, this.outputBuffer.length - this.deflater.outRemaining);
            }
        }
        while (this.deflater.pendingCount != 0 || this.deflater.outRemaining == 0);
        this.flush();
        if (this.computeCrc) {
            // Trailer: CRC-32 of the input followed by the input length
            int crcValue = this.crc.getCrcValue();
            // The trailer is 8 bytes after the compressed data: the CRC-32 of all input, then the
            // input length, each as 4 bytes from BinaryConverter.
            this.baseStream.write(BinaryConverter.getBytesInt32(crcValue), 0, 4);

            // Only the low 32 bits of the length are kept, e.g. 5368709120 bytes of input is
            // written as 1073741824.
            int length = (int) (this.crc.getTotalLength() & 0xffffffffL);
            this.baseStream.write(BinaryConverter.getBytesInt32(length), 0, 4);
        }
    }
}
