package com.belvovio.viewer.internal.core.graphics.imaging.internal.render;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resampling.Rect2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * A strip decoder that handles PackBits-compressed strips.
 */
public class RunLengthDecoder extends StripDecoder {
    /**
     * Created by setSource. It keeps the PackBits progress between decodeStream calls, so a run
     * can continue across output rows and source blocks.
     */
    private RunLengthState state;

    /**
     * Initializes a new instance of the <see cref="RunLengthDecoder"/> class.
     */
    public RunLengthDecoder(TiffImageOptions page, int index, int channels, LoadOptions2 options) {
        super(page, index, channels, options);
    }

    /**
     * Assigns the reader that provides encoded strips.
     *
     * @param value A strip reader.
     */
    @Override
    public void setSource(StripReader value) {
        // A new source replaces the whole state: the position, the mode and any partly written run
        // start over.
        this.state = new RunLengthState(value);
    }

    /**
     * Fills the provided buffer with decoded data.
     *
     * @param buffer A buffer awaiting pixel data.
     * @param count  Not used by this decoder; the buffer length is used instead.
     * @return The result of the decoding.
     */
    @Override
    public CacheKey decodeStream(ByteBuffer2 buffer, int count) {
        // The count argument is ignored. The output is filled up to row.getLength(), or until the
        // source ends.
        return this.state.decodeRow(buffer);
    }

    /**
     * Holds the current source block, the read position in it, the mode and the progress of the
     * current run. A run cut short by a full row or an exhausted block resumes on the next call.
     */
    private static class RunLengthState {
        private final Rect2 source;
        private byte[] buffer = null;
        private int bufferLimit;
        private int bufferPos;
        private int mode = RunMode.NUMBER_MODE;
        private int runLength;
        private int runCount;

        public RunLengthState(Rect2 source) {
            this.source = source;
        }

        /**
         * Performs the PackBits decoding operation.
         *
         * @param row The output buffer.
         * @return A result with the number of decoded bytes, or a failed result
         *         carrying the message of the source block.
         */
        public final CacheKey decodeRow(ByteBuffer2 row) {
            // Number of bytes written to the row so far. It becomes the count of the successful
            // result.
            int consts = 0;
            int length = row.getLength();

            while (consts < length) {
                // Fetch a new block when none is loaded or the current one is used up (bufferPos
                // >= bufferLimit). This also covers a repeat value byte that falls at the start of
                // the next block.
                if (this.buffer == null || this.bufferPos > this.bufferLimit - 1) {
                    CacheKey2 current = this.source.readBlock();
                    // A block whose length field is 1 ends decoding. The bytes written so far are
                    // returned as a successful, possibly short, result.
                    if (current.length == 1) {
                        break;
                    }

                    // A block whose length field is 2 returns a disabled result labelled with the
                    // block's name. Bytes already written to the row are not reported.
                    if (current.length == 2) {
                        CacheKey caching = new CacheKey();
                        caching.setEnabled(false);
                        caching.setLabel(current.name);
                        return caching;
                    }

                    this.buffer = current.bytes;
                    // The usable end comes from the block's offset, not from bytes.length. Bytes
                    // past offset are never read.
                    this.bufferLimit = current.offset;
                    this.bufferPos = 0;
                }

                // Header byte n: for 0..127, copy n + 1 literal bytes (n = 2 copies 3). For
                // -1..-127, repeat the next byte -n + 1 times (n = -3 writes it 4 times).
                if (this.mode == RunMode.NUMBER_MODE) {
                    byte n = this.buffer[this.bufferPos++];
                    if (n >= 0) {
                        this.mode = RunMode.COPY_MODE;
                        this.runLength = n + 1;
                        this.runCount = 0;
                    } else if (n >= -127) {
                        this.mode = RunMode.REPEAT_MODE;
                        this.runLength = -n + 1;
                        this.runCount = 0;
                    } else {
                        // -128 is a no-op; the next byte is read as a new header.
                    }
                } else if (this.mode == RunMode.COPY_MODE) {
                    // Copying stops at the end of the run, the end of the block or the end of the
                    // row, whichever comes first. runCount records where to resume.
                    while (this.runCount < this.runLength && this.bufferPos < this.bufferLimit && consts < length) {
                        row.set(consts++, this.buffer[this.bufferPos++]);
                        this.runCount++;
                    }
                    // Return to reading headers only once every literal byte of the run has been
                    // written.
                    if (this.runCount == this.runLength) {
                        this.mode = RunMode.NUMBER_MODE;
                    }
                } else if (this.mode == RunMode.REPEAT_MODE) {
                    // The value byte is read but not consumed. A repeat cut short by a full row
                    // rereads the same byte on the next call.
                    byte current = this.buffer[this.bufferPos];
                    while (this.runCount < this.runLength && consts < length) {
                        row.set(consts++, current);
                        this.runCount++;
                    }
                    if (this.runCount == this.runLength) {
                        // The value byte is consumed only after the whole repeat has been written.
                        this.bufferPos++;
                        this.mode = RunMode.NUMBER_MODE;
                    }
                }
            }

            // Success is reported even when the source ended early. The count then tells how much
            // of the row is valid.
            CacheKey collector = new CacheKey();
            collector.setEnabled(true);
            collector.setCount(consts);
            return collector;
        }

        /**
         * Modes are plain ints. The static block registers their display names with EnumBase when
         * this class is initialised.
         */
        private static final class RunMode {
            public static final int NUMBER_MODE = 0;
            public static final int COPY_MODE = 1;
            public static final int REPEAT_MODE = 2;

            static {
                EnumBase.register(new RunModeInfo());
            }

            private static final class RunModeInfo extends EnumBase.PlainEnumInfo {
                RunModeInfo() {
                    super(RunMode.class, Integer.class);
                    addConstant("Number", (long) NUMBER_MODE);
                    addConstant("Copying", (long) COPY_MODE);
                    addConstant("Repeating", (long) REPEAT_MODE);
                }
            }
        }
    }
}
