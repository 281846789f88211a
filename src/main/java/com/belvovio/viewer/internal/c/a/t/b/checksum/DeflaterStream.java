/*
 * Compresses bytes written to it with a lazily created ZlibDeflater and forwards the compressed
 * output to the wrapped Stream2 through a reusable 8192-byte buffer. Each write hands the caller's
 * array to the deflater as input and drains output until the input is consumed. Close runs finish,
 * which drains the deflater with its finish flag set and then ends it. When checksum use is
 * enabled, a Crc32 tracks the uncompressed bytes, and finish appends its value and the byte count
 * after the compressed data. Read, seek and position calls throw.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.core.shared.toolkit.runtime.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.core.shared.toolkit.util.arrays.StringUtil;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpSchemaException;
import com.belvovio.viewer.internal.io7.Stream2;

/**
 * Class {@code DeflaterStream} is responsible for zlib stream compression.
 *
 */
public class DeflaterStream extends Stream2 {
    private boolean closed;
    private final int level;
    private final boolean useChecksum;
    protected Stream2 out;
    private final boolean closeOutput;
    protected byte[] buffer;
    protected int bufferSize = 8192;

    private ZlibDeflater deflater;
    private Crc32 checksum;

    public DeflaterStream(Stream2 outputStream, int compressionLevel,
                          boolean useChecksum, boolean leaveStreamOpen) {
        this.out = outputStream;
        // A true leaveStreamOpen is stored here, and close closes out only when this field is
        // false, so true keeps the wrapped stream open.
        this.closeOutput = leaveStreamOpen;
        this.level = compressionLevel;
        this.useChecksum = useChecksum;
        if (this.useChecksum) {
            this.checksum = new Crc32();
        }
    }

    @Override
    public boolean canRead() {
        return out.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return out.canWrite();
    }

    @Override
    public long getLength() {
        return out.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotImplementedException2();
    }

    @Override
    public void setPosition(long lPosition) {
        throw new NotImplementedException2();
    }

    private ZlibDeflater getDeflater() {
        if (deflater == null) {
            deflater = new ZlibDeflater();
            deflater.strategy = 0;
            deflater.init(level, useChecksum);
        }
        return deflater;
    }

    private byte[] getBuffer() {
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }
        return buffer;
    }

    @Override
    public void close() {
        if (this.out == null)
            return;
        try {
            finish();
        } finally {
            // getDeflater creates a deflater if none exists, so end runs even when no data was
            // ever written.
            if (getDeflater() != null)
                deflater.end();
            if (!closeOutput)
                this.out.close();
            // Clearing out makes a second close return at the null check instead of finishing
            // again.
            this.out = null;
        }
    }

    @Override
    public void flush() {
        out.flush();
    }

    @Override
    public int read(byte[] lpBuffer, int offset, int count) {
        throw new NotImplementedException2();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException2();
    }

    @Override
    public void setLength(long lValue) {
        this.out.setLength(lValue);
    }

    @Override
    public void write(byte[] lpBuffer, int offset, int count) {
        if (checksum != null) {
            checksum.update(lpBuffer, offset, count);
        }
        // The checksum is updated before this check, so a zero count changes nothing and returns
        // without creating the deflater.
        if (count == 0)
            return;

        getDeflater().input = lpBuffer;
        this.deflater.inputOffset = offset;
        this.deflater.inputAvail = count;
        // The loop repeats while input remains or the last pass filled the whole buffer, since a
        // full buffer may leave compressed output pending.
        do {
            this.deflater.output = getBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputAvail = buffer.length;

            // 0 and 1 are the only accepted deflate results
            int err = this.deflater.deflate(false);
            if (err != 0 && err != 1) {
                throw new XmpSchemaException("deflating error ");
            }
            // outputAvail is the unfilled space left by deflate, so the difference is the bytes
            // produced; with 8192 and 192 left, 8000 bytes are written.
            out.write(buffer, 0, buffer.length - this.deflater.outputAvail);
        } while (this.deflater.inputAvail != 0
                || this.deflater.outputAvail == 0);
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!this.closed) {

            // The closed flag makes repeated dispose calls do nothing, and close runs only when
            // disposing with out still set.
            if (disposing && this.out != null) {
                close();
            }
            this.closed = true;
        }
    }

    private void finish() {
        // A null deflater means nothing was written, so no compressed data and no checksum trailer
        // are emitted.
        if (deflater == null) {
            return;
        }
        do {
            this.deflater.output = getBuffer();
            this.deflater.outputOffset = 0;
            this.deflater.outputAvail = buffer.length;

            // 0 and 1 are the only accepted deflate results
            int err = this.deflater.deflate(true);
            if (err == 1) {
            } else if (err == 0) {
            } else {
                throw new XmpSchemaException(StringUtil.format(
                        "deflating error.", new Object[]{}));
            }
            // Zero-length writes are skipped when the final pass produced nothing.
            if (buffer.length - this.deflater.outputAvail > 0) {
                out.write(buffer, 0,
                        buffer.length - this.deflater.outputAvail);
            }
        } while (this.deflater.inputAvail != 0
                || this.deflater.outputAvail == 0);
        flush();
        if (useChecksum) {
            int iValue = this.checksum.getValue();
            out.write(ByteConverter2.getBytesInt32(iValue), 0, 4);
            // The total input count is cast to int, so only its low 32 bits are written.
            iValue = (int) this.checksum.getTotalIn();
            out.write(ByteConverter2.getBytesInt32(iValue), 0, 4);
        }
    }
}
