/*
 * Presents a DeflaterStream as an ordinary stream: writes are handed to the deflater for
 * compression and reads pull inflated bytes from it, with mode, level and options passed straight
 * through. It cannot seek or report a length. Once closed it stops forwarding anything: reads
 * return 0, writes and flushes are dropped, and canRead and canWrite report false.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.io.OutputStream2;

// A stream that compresses or decompresses through a DeflaterStream.
public class DeflateStream extends OutputStream2 {

    DeflaterStream deflater;

    private boolean closed;

    private byte[] singleByte;

    public DeflateStream(OutputStream2 output, long offsetLen, int mode, int level, int options, boolean leaveOpen) {
        this.deflater = new DeflaterStream(output, offsetLen, mode, level, options, leaveOpen);
        this.singleByte = new byte[1];
    }

    public DeflateStream(OutputStream2 output, int mode, int level, int options, boolean leaveOpen) {
        // -1 is passed as offsetLen when the caller gives none.
        this.deflater = new DeflaterStream(output, -1L, mode, level, options, leaveOpen);
        this.singleByte = new byte[1];
    }

    @Override
    public int readByte() throws Exception {
        int b = read(this.singleByte, 0, 1);
        // A read of zero or fewer bytes, including the 0 returned after close, becomes -1;
        // otherwise the byte is masked to 0..255, e.g. byte -1 becomes 255.
        return b <= 0 ? -1 : (this.singleByte[0] & 0xff);
    }

    @Override
    protected void dispose(boolean disposing) throws Exception {
        try {
            // The closed flag makes repeated close calls harmless: the deflater is closed at most
            // once, and only when disposing is true, while the base dispose still runs every time
            // through finally.
            if (!this.closed) {
                if (disposing && this.deflater != null) {
                    this.deflater.close();
                }

                this.closed = true;
            }
        }
        finally {
            super.dispose(disposing);
        }
    }

    @Override
    public void close() throws Exception {
        this.dispose(true);
    }

    @Override
    public boolean canRead() throws Exception {
        if (this.closed) {
            return false;
        }
        return this.deflater.output.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() throws Exception {
        if (this.closed) {
            return false;
        }
        return this.deflater.output.canWrite();
    }

    @Override
    public void flush() throws Exception {
        if (this.closed) {
            return;
        }
        this.deflater.flush();
    }

    @Override
    public long getLength() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long tell() {
        // Always reports position 0 rather than throwing like the other position members.
        return 0L;
    }

    @Override
    public void setPosition(long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws Exception {
        if (this.closed) {
            return 0;
        }

        return this.deflater.inflate(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLength(long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception {
        if (this.closed) {
            return;
        }

        this.deflater.write(buffer, offset, count);
    }

    @Override
    public void writeByte(byte value) throws Exception {
        if (this.closed) {
            return;
        }

        this.deflater.writeByte(value);
    }
}
