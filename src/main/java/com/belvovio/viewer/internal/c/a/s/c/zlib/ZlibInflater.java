/*
 * Decodes the zlib wrapper around deflate data: the two-byte header, an optional four-byte
 * dictionary id, the compressed blocks handed to InflateBlocks and the four-byte check value at
 * the end. initialize must run first, because it creates the window and calls reset, which picks
 * the starting mode. inflate is a resumable state machine: mode names the next step, and each case
 * falls through to the next. When input runs out it returns, so the next call resumes at the same
 * byte of the shared ZlibCodec.
 */
package com.belvovio.viewer.internal.c.a.s.c.zlib;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class ZlibInflater {
    /**
     * Current inflate mode. 
     */
    public int mode;

    public int returnCode; // error code recorded when entering the bad state
    public int header; // first header byte: compression method and window size
    public ZlibCodec stream;
    public InflateBlocks window;

    public int windowBits; // log2(window size) (8..15)

    public long checksum; // check value read from the stream
    public long[] checksumHolder = new long[1]; // check value computed while inflating

    /**
     * True by default; false means raw deflate data with no header or check value, so decoding
     * starts and ends at the blocks.
     */
    private boolean wrapped = true;

    public final boolean isWrapped() {
        return wrapped;
    }

    public ZlibInflater() {
    }

    public ZlibInflater(boolean wrapped) {
        this.wrapped = wrapped;
    }

    // preset dictionary flag in zlib header 
    private static final int PRESET_DICT = 0x20;

    private static final byte[] SYNC_MARKER = {0, 0, -1, -1};

    public final int reset() {
        // Restarts at the header for wrapped data or directly at the blocks for raw data; stream
        // and window must already be set by initialize.
        stream.totalBytesOut = stream.totalBytesIn = 0;
        stream.message = null;
        mode = isWrapped() ? 0 : 7;
        this.window.reset(null);
        return 0;
    }

    public final int releaseWindow() {
        if (this.window != null) {
            this.window.free();
        }
        this.window = null;
        return 0;
    }

    public final int initialize(ZlibCodec stream, int windowBits) {
        this.stream = stream;
        this.stream.message = null;
        // initialize window to null
        this.window = null;
        // Out-of-range sizes throw before any window is made; 15, for example, gives a 1 << 15 =
        // 32768-byte window.
        if (windowBits < 8 || windowBits > 15) {
            this.releaseWindow();
            throw new InflateException("Bad window size.");
        }

        this.windowBits = windowBits;
        this.window = new InflateBlocks(stream, this.isWrapped() ? this : null, 1 << windowBits);

        // reset state
        this.reset();
        return 0;
    }

    public final int inflate(int flush) {

        int b;

        if (stream.inputBuffer == null) {
            throw new InflateException("InputBuffer is null. ");
        }

        // f is the result once any input is consumed: -5 when flush is 4, otherwise 0; r starts at
        // -5, so a call that consumes nothing returns -5.
        int f = flush == 4 ? -5 : 0;

        int r = -5;
        while (true) {
            switch (mode) {
                case 0: // compression method byte

                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    // The low four bits of the first byte must be 8; break re-enters the loop, so
                    // case 13 throws within the same call.
                    if (((this.header = stream.inputBuffer[stream.nextIn++] & 0xff) & 0xf) != 8) {
                        mode = 13;
                        stream.message = StringUtil.format("unknown compression method (0x{0:X2})", this.header);
                        this.returnCode = 5;
                        break;
                    }
                    // The high four bits plus 8 give the stream's window size, which may not
                    // exceed the one from initialize; for 0x78 that is 7 + 8 = 15.
                    if ((header >> 4) + 8 > this.windowBits) {
                        mode = 13;
                        stream.message = StringUtil.format("invalid window size ({0})", (header >> 4) + 8);
                        this.returnCode = 5;
                        break;
                    }
                    mode = 1;

                case 1: // flag byte
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    b = stream.inputBuffer[stream.nextIn++] & 0xff;

                    // Both header bytes read as one 16-bit number must be a multiple of 31; 0x78
                    // 0x9C gives 30876 = 31 × 996 and passes.
                    if (((header << 8) + b) % 31 != 0) {
                        mode = 13;
                        stream.message = "incorrect header check";
                        this.returnCode = 5;
                        break;
                    }

                    if ((b & PRESET_DICT) == 0) {
                        mode = 7;
                        break;
                    }
                    mode = 2;

                case 2: // dictionary id, four bytes
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    // The id is read big-endian over four steps; the int shift goes negative for a
                    // first byte of 0x80 or more, and the long cast and mask keep that sign, so
                    // checksum may be negative.
                    this.checksum = (long) ((stream.inputBuffer[stream.nextIn++] & 0xff) << 24) & ~0xffffff;
                    mode = 3;

                case 3:
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    this.checksum += (long) ((stream.inputBuffer[stream.nextIn++] & 0xff) << 16) & 0xff0000;
                    mode = 4;

                case 4:
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    this.checksum += (long) ((stream.inputBuffer[stream.nextIn++] & 0xff) << 8) & 0xff00;
                    mode = 5;

                case 5:
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    this.checksum += (stream.inputBuffer[stream.nextIn++] & 0xff);
                    // The assembled id is copied to the codec so the caller can read it after
                    // inflate returns 2.
                    stream.checksum = this.checksum;
                    mode = 6;
                    return 2;

                case 6: // a preset dictionary would be required
                    // Reached on the call after the id was returned: it returns -2 once, and mode
                    // 13 makes any later call throw.
                    mode = 13;
                    stream.message = "need dictionary";
                    this.returnCode = 0;
                    return -2;

                case 7: // compressed blocks

                    // A -3 from the blocks marks the stream bad; 0 becomes f, 1 means the blocks
                    // are finished and moves on, and any other result is returned as is.
                    r = this.window.process(r);

                    if (r == -3) {
                        mode = 13;
                        this.returnCode = 0;
                        break;
                    }

                    if (r == 0) {
                        r = f;
                    }

                    if (r != 1) {
                        return r;
                    }
                    r = f;
                    // Given checksumHolder, whose first element the trailer comparison later
                    // reads.
                    this.window.reset(this.checksumHolder);

                    if (!isWrapped()) {
                        mode = 12;
                        break;
                    }
                    mode = 8;

                case 8: // trailing check value, four bytes
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    // The trailer value is built big-endian exactly like the dictionary id,
                    // replacing it.
                    this.checksum = (long) ((stream.inputBuffer[stream.nextIn++] & 0xff) << 24) & ~0xffffff;
                    mode = 9;

                case 9:
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    this.checksum += (long) ((stream.inputBuffer[stream.nextIn++] & 0xff) << 16) & 0xff0000L;
                    mode = 10;

                case 10:
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }
                    r = f;

                    stream.availableBytesIn--;
                    stream.totalBytesIn++;
                    this.checksum += (long) ((stream.inputBuffer[stream.nextIn++] & 0xff) << 8) & 0xff00;
                    mode = 11;

                case 11:
                    if (stream.availableBytesIn == 0) {
                        return r;
                    }

                    r = f;
                    stream.availableBytesIn--;
                    stream.totalBytesIn++;

                    this.checksum += (stream.inputBuffer[stream.nextIn++] & 0xff);

                    // Only the low 32 bits are compared, so the sign carried from the first byte
                    // does not matter; a stored value of 0 skips the comparison.
                    if ((this.checksum != 0L) && (int) this.checksumHolder[0] != (int) this.checksum) {
                        mode = 13;
                        stream.message = "incorrect data check";
                        this.returnCode = 5;
                        break;
                    }
                    mode = 12;

                case 12: // done
                    return 1;

                case 13: // bad state
                    // mode stays 13, so this call and every later one throws with the recorded
                    // message.
                    throw new InflateException(StringUtil.format("Bad state ({0})", stream.message));
                default:
                    throw new InflateException("Stream error.");

            }
        }
    }
}
