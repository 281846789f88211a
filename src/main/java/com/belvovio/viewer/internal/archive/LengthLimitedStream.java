/*
 * Wraps another stream so that reads stop after a fixed number of bytes and writes pass through a
 * Crc32Counter that tracks a CRC-32 and a byte count. Reads add to the same count without updating
 * the checksum, so getCrc reflects written data only, while getBytesRead and position report bytes
 * read and written together. Seeking and resizing are unsupported, and close leaves the base
 * stream open when leaveOpen is set.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.core.libs.ported.runtime.system.Drawable;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.io.OutputStream2;

public class LengthLimitedStream extends OutputStream2 implements Drawable {
    OutputStream2 baseStream;
    private Crc32Counter counter;
    // -99 means no length limit
    private long length = -99L;
    private boolean leaveOpen;
    private byte[] oneByte;

    /**
     * Unlimited wrapper; options becomes leaveOpen.
     */
    public LengthLimitedStream(OutputStream2 baseStream, boolean options) {
        this(options, -99L, baseStream, null);
    }

    /**
     * Limited wrapper that always leaves the base stream open; a negative length, including -99,
     * is rejected after the fields are set.
     */
    public LengthLimitedStream(OutputStream2 baseStream, long length) {
        this(true, length, baseStream, null);
        if (length < 0L) {
            throw new IllegalArgumentException("length");
        }
    }

    private LengthLimitedStream(boolean leaveOpen, long length, OutputStream2 baseStream,
                                Crc32Counter parent) {
        this.baseStream = baseStream;
        this.counter = (parent == null ? new Crc32Counter() : parent);
        this.length = length;
        this.leaveOpen = leaveOpen;
        this.oneByte = new byte[1];
    }

    @Override
    public int readByte() throws Exception {
        int result = this.read(this.oneByte, 0, 1);

        // A result of 0, which read returns once the limit is reached, is reported as -1 for end
        // of stream; otherwise the byte comes back as 0 to 255.
        return result < 0 ? result : (result == 0 ? -1 : this.oneByte[0] & 0xFF);
    }

    public long getBytesRead() {
        return this.counter.getCount();
    }

    public int getCrc() {
        return ((int) this.counter.getChecksum());
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws Exception {
        int readLen = len;

        if (this.length != -99L) {
            if (this.counter.getCount() >= this.length) {
                return 0;
            }
            // Clamps the request to what is left, e.g. length 10 with 7 already counted turns a
            // request for 8 into 3.
            long remaining = this.length - this.counter.getCount();

            if (remaining < len) {
                readLen = ((int) remaining);
            }
        }

        int bytesRead = this.baseStream.read(buffer, offset, readLen);

        // Only positive counts are added, so a negative end-of-stream result leaves the count
        // unchanged.
        if (bytesRead > 0) {
            this.counter.count += bytesRead;
        }
        return bytesRead;
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws Exception {
        if (len > 0) {
            // A zero or negative len skips the checksum but is still passed to the base stream.
            this.counter.update(buffer, offset, len);
        }
        this.baseStream.write(buffer, offset, len);
    }

    @Override
    public void writeByte(byte value) throws Exception {
        this.counter.update(value);
        this.baseStream.putByte(value);
    }

    @Override
    public boolean canRead()
            throws Exception {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite()
            throws Exception {
        return this.baseStream.canWrite();
    }

    @Override
    public void flush()
            throws Exception {
        this.baseStream.flush();
    }

    @Override
    public long length()
            throws Exception {
        if (this.length == -99L) {
            return this.baseStream.length();
        }
        return this.length;
    }

    @Override
    public long position() {
        // Counts bytes moved through this wrapper, not the base stream's own position.
        return this.counter.getCount();
    }

    @Override
    public void setPosition(long pos) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLength(long length) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close()
            throws Exception {
        if (!this.leaveOpen) {
            this.baseStream.close();
        }
    }
}
