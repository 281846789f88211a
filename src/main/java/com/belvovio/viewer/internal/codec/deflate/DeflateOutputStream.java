/*
 * Compresses written bytes through a ZStream and forwards the compressed output to a base sink;
 * the stream is write-only and cannot seek. The ZStream and an output buffer of bufferSize bytes
 * are created on the first non-empty write, each write runs deflate until its input is consumed,
 * and close drives the final flush. When writeChecksum is set, a Crc32 tracks the uncompressed
 * bytes and its value and length are appended after the compressed data.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.core.shared.codec.errors.DisposableIterator;
import com.belvovio.viewer.internal.core.shared.codec.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DeflateOutputStream extends OutputSink {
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
        throw new NotImplementedException2();
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException2();

    }

    private Crc32 crc;

    protected OutputSink baseStream;
    /**
     * When false, closing this stream also closes the base sink.
     */
    private final boolean leaveOpen;
    private final int level;
    private final boolean writeChecksum;
    private boolean disposed;
    // The ZStream instance is created lazily and reused across all calls.
    private ZStream zstream;
    protected byte[] buffer;
    protected int bufferSize = 8 * 1024;

    public DeflateOutputStream(OutputSink toCompress, int compressionLevel, boolean writeChecksum, boolean leaveOpen) {
        this.baseStream = toCompress;
        this.leaveOpen = leaveOpen;
        this.level = compressionLevel;
        this.writeChecksum = writeChecksum;
        // The CRC exists only when a checksum trailer is requested; write skips it while it is
        // null.
        if (this.writeChecksum) this.crc = new Crc32();
    }

    private ZStream ensureZStream() {
        if (this.zstream == null) {
            this.zstream = new ZStream();
            this.zstream.strategy = 0;
            // initWithLevel replaces the deflate state the ZStream constructor created with one
            // using the configured level and wrap setting.
            this.zstream.initWithLevel(this.level, this.writeChecksum);
        }
        return this.zstream;
    }

    private byte[] ensureBuffer() {
        if (this.buffer == null) this.buffer = new byte[this.bufferSize];
        return this.buffer;
    }

    @Override
    public void close() {
        // A null base sink marks the stream as already closed, so repeated close calls do nothing.
        if (baseStream == null) return;

        try {
            finish();
        } finally {
            // The ZStream is released even if finish throws, and the base sink is closed unless
            // leaveOpen is true.
            if (this.zstream != null) {
                this.zstream.end();
                this.zstream = null;
            }

            if (this.leaveOpen == false)
                this.baseStream.close();

            this.baseStream = null;
        }
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public int read(byte[] data, int offset, int length) {
        throw new NotImplementedException2();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException2();

    }

    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        // The checksum covers the uncompressed input, before compression.
        if (this.crc != null) this.crc.update(data, offset, length);
        if (length == 0) return;

        int rc;

        CancellationToken token = ThreadCancellationToken.getCurrent();

        this.ensureZStream().input = data;
        this.zstream.nextIn = offset;
        this.zstream.availIn = length;
        // The output buffer is reset each pass and whatever deflate filled is forwarded; the loop
        // ends once all input is consumed and a pass left free space, meaning deflate had nothing
        // more to emit.
        do {
            if (token != null && token.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            this.zstream.output = this.ensureBuffer();
            this.zstream.nextOut = 0;
            this.zstream.availOut = this.buffer.length;

            rc = this.zstream.deflate(false);
            // Return codes 0 and 1 are accepted; any other aborts the write.
            if (rc != 0 && rc != 1)
                throw new DisposableIterator("deflating error ");

            this.baseStream.write(this.buffer, 0, (this.buffer.length - this.zstream.availOut));
        }
        while (!(this.zstream.availIn == 0 && this.zstream.availOut != 0));
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.baseStream != null) {
                    this.close();
                }
            }
            this.disposed = true;
        }
    }

    private void finish() {
        // If nothing was ever written, no ZStream exists and close emits no bytes at all, not even
        // a checksum.
        if (this.zstream == null) return;

        int rc;
        do {
            this.zstream.output = this.ensureBuffer();
            this.zstream.nextOut = 0;
            this.zstream.availOut = this.buffer.length;

            rc = this.zstream.deflate(true);

            if (rc != 1 && rc != 0)
                throw new DisposableIterator(Strings.format("deflating error."));

            if ((this.buffer.length - this.zstream.availOut) > 0)
                this.baseStream.write(this.buffer, 0, (this.buffer.length - this.zstream.availOut));

        }
        while (!(this.zstream.availIn == 0 && this.zstream.availOut != 0));

        this.flush();

        // The trailer is the CRC of all uncompressed bytes followed by their count truncated to 32
        // bits, each as four bytes from BitConverter2.
        if (writeChecksum) {
            int signCrc32 = this.crc.getValue();
            baseStream.write(BitConverter2.getBytesInt32(signCrc32), 0, 4);

            int sizeCrc32 = (int) (this.crc.getLength() & 0xFFFFFFFFL);
            baseStream.write(BitConverter2.getBytesInt32(sizeCrc32), 0, 4);
        }
    }
}
