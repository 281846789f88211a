/*
 * Drives a ZStream in one direction chosen at construction: mode 0 compresses and any other mode
 * decompresses. inflate pulls bytes from the wrapped stream into the 8192-byte buffer and runs the
 * codec into the caller's array. write pushes the caller's bytes through the codec into that same
 * buffer and hands each chunk to the wrapped stream. finish drains what the codec still holds,
 * close runs finish and then end in compress mode, and end frees the ZStream, so end must come
 * after every other call.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.core.libs.ported.runtime.system.io.OutputStream2;

import java.io.IOException;

public class DeflaterStream {
    protected ZStream zstream;
    protected int bufferSize;
    protected int flushMode;
    /**
     * Serves as codec input in inflate, wired up by the constructor, and as codec output in write
     * and finish.
     */
    protected byte[] buffer;
    protected byte[] singleByte;
    protected boolean compress;
    protected OutputStream2 output = null;
    private boolean closeUnderlying;
    /**
     * Byte limit for reads in inflate; -1 means read until the wrapped stream returns nothing.
     */
    long totalLength;
    private boolean finished = false;

    public DeflaterStream(OutputStream2 stream, long len, int mode, int level, int options, boolean CloseUnderlying) {
        this.zstream = new ZStream();
        this.bufferSize = 8192;
        this.flushMode = 0;
        this.buffer = new byte[this.bufferSize];
        this.singleByte = new byte[1];

        this.totalLength = len;
        boolean nowrap = options != 1950;
        this.output = stream;
        this.closeUnderlying = CloseUnderlying;
        this.compress = (mode == 0);
        if (this.compress) {
            this.zstream.initDeflateLevel(level, nowrap);
        } else {
            this.zstream.initInflate(nowrap);
        }
        // Starts with no input, so the first inflate call refills from the wrapped stream.
        this.zstream.inputBuffer = this.buffer;
        this.zstream.nextInIndex = 0;
        this.zstream.availIn = 0;
    }

    /**
     * Fills buff from dofs onward with up to level bytes of codec output and returns how many were
     * produced; level 0 returns at once without touching the stream.
     */
    public int inflate(byte[] buff, int dofs, int level) throws Exception {
        int err = 0;

        if (level == 0) {
            return 0;
        }
        this.zstream.outputBuffer = buff;
        this.zstream.nextOutIndex = dofs;
        this.zstream.availOut = level;
        do {
            // Refills only once the previous chunk is fully consumed; after the wrapped stream
            // reports its end, no more reads are made.
            if ((this.zstream.availIn == 0) && (!this.finished)) {
                this.zstream.nextInIndex = 0;
                int readLength = this.bufferSize;
                // Caps the read so the wrapped stream's position does not pass totalLength, e.g.
                // totalLength 10000 at position 9000 reads 1000 bytes instead of 8192.
                if (this.totalLength != -1L) {
                    long remaining = this.totalLength - this.output.position();
                    if (readLength > remaining) {
                        readLength = (int) remaining;
                    }
                }
                this.zstream.availIn = this.output.read(this.buffer, 0, readLength);
                // A zero or negative read count marks the input as exhausted.
                if (this.zstream.availIn <= 0) {
                    this.zstream.availIn = 0;
                    this.finished = true;
                }
            }
            if (this.compress) {
                err = this.zstream.deflate(this.flushMode);
            } else {
                err = this.zstream.inflate(this.flushMode);
            }
            // Once input has run out, err -5 ends the call with 0 rather than an exception.
            if ((this.finished) && (err == -5)) {
                return 0;
            }
            if ((err != 0) && (err != 1)) {
                throw new IOException((this.compress ? "de" : "in") + "flating: " + this.zstream.message);
            }
        }
        while ((((!this.finished) && (err != 1)) || (this.zstream.availOut != level)) && (this.zstream.availOut > 0) && (!this.finished) && (err == 0));
        if (this.zstream.availOut > 0) {
            if ((err == 0) && (this.zstream.availIn == 0)) {
            }
            // When compressing and the input has ended, one more deflate with flush mode 4 moves
            // what the codec still holds into the space left in buff.
            if ((this.finished) && (this.compress)) {
                err = this.zstream.deflate(4);
                if ((err != 0) && (err != 1)) {
                    throw new IOException((this.compress ? "de" : "in") + "flating: " + this.zstream.message);
                }
            }
        }
        // Bytes written into buff, e.g. level 100 with 40 slots left gives 60.
        return level - this.zstream.availOut;
    }

    public void close()
            throws Exception {
        // Once output has been cleared, repeat calls return at once.
        if (this.output == null) {
            return;
        }
        if (this.compress) {
            try {
                // end runs in finally so the codec is released even when finish throws.
                finish();
            } finally {
                end();
            }
        }
        if (!this.closeUnderlying) {
            this.output.close();
        }
        this.output = null;
    }

    public void writeByte(int bval) throws Exception {
        this.singleByte[0] = ((byte) bval);
        write(this.singleByte, 0, 1);
    }

    /**
     * Feeds len bytes of b to the codec and writes each chunk of its output to the wrapped stream;
     * any nonzero codec result throws.
     */
    public void write(byte[] b, int off, int len) throws Exception {
        if (len == 0) {
            return;
        }
        this.zstream.inputBuffer = b;
        this.zstream.nextInIndex = off;
        this.zstream.availIn = len;
        // Repeats while input remains or the last pass filled the whole buffer, since a full
        // buffer can mean more output is pending.
        do {
            this.zstream.outputBuffer = this.buffer;
            this.zstream.nextOutIndex = 0;
            this.zstream.availOut = this.bufferSize;
            int err;
            if (this.compress) {
                err = this.zstream.deflate(this.flushMode);
            } else {
                err = this.zstream.inflate(this.flushMode);
            }
            if (err != 0) {
                throw new IOException((this.compress ? "de" : "in") + "flating: " + this.zstream.message);
            }
            this.output.write(this.buffer, 0, this.bufferSize - this.zstream.availOut);
        } while ((this.zstream.availIn > 0) || (this.zstream.availOut == 0));
    }

    /**
     * Calls the codec with flush mode 4 until input is used up and a pass leaves the buffer partly
     * empty, writing only non-empty chunks, then flushes the wrapped stream; results 0 and 1 are
     * both accepted.
     */
    public void finish()
            throws Exception {
        do {
            this.zstream.outputBuffer = this.buffer;
            this.zstream.nextOutIndex = 0;
            this.zstream.availOut = this.bufferSize;
            int err;
            if (this.compress) {
                err = this.zstream.deflate(4);
            } else {
                err = this.zstream.inflate(4);
            }
            if ((err != 1) && (err != 0)) {
                throw new IOException((this.compress ? "de" : "in") + "flating: " + this.zstream.message);
            }
            if (this.bufferSize - this.zstream.availOut > 0) {
                this.output.write(this.buffer, 0, this.bufferSize - this.zstream.availOut);
            }
        } while ((this.zstream.availIn > 0) || (this.zstream.availOut == 0));
        flush();
    }

    /**
     * Ends the codec for the chosen direction and releases its buffers; the null check makes
     * repeat calls return at once.
     */
    public void end() {
        if (this.zstream == null) {
            return;
        }
        if (this.compress) {
            this.zstream.endDeflate();
        } else {
            this.zstream.endInflate();
        }
        this.zstream.release();
        this.zstream = null;
    }

    public void flush()
            throws Exception {
        this.output.flush();
    }
}
