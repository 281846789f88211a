/*
 * Decodes PackBits-compressed TIFF strips. setupStripReader wraps the strip reader in a stateful
 * run-length decoder, and each decodeStrip call asks that decoder to fill the whole buffer. The
 * decoder pulls source blocks on demand and keeps its position and any unfinished run between
 * calls. For that reason setupStripReader must come before the first decodeStrip.
 */
package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.render.callbacks.SourceProvider;
import com.belvovio.viewer.internal.imaging.color.DataBlock2;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.engine.core.shared.common.RenderState;
import com.belvovio.viewer.internal.c.a.a.c.strip.StripReader2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class PackBitsTiffFrame extends TiffStripLoader {
    private PackBitsDecoder decoder;

    public PackBitsTiffFrame(TiffOptions2 tiffOptions, int width, int height, LoadState options) {
        super(tiffOptions, width, height, options);
    }

    @Override
    protected void setupStripReader(StripReader2 dataReader) {
        decoder = new PackBitsDecoder(dataReader);
    }

    @Override
    protected RenderState decodeStrip(byte[] buffer, int size) {
        // The returned state's index is the number of bytes written into buffer.
        return decoder.decodePackBits(buffer);
    }

    // Run-length decoder that keeps its state between calls, so runs may span blocks.
    private static class PackBitsDecoder {

        /**
         * Current source block; it stays null until the first block is fetched.
         */
        private byte[] data = null;
        /**
         * Number of valid bytes in data, taken from the block's index rather than from the array
         * length.
         */
        private int dataLength;
        private int pos;
        /**
         * 0 means the next byte is a header, 1 means literal bytes are being copied, and 2 means
         * one byte is being repeated.
         */
        private int mode = 0;
        /**
         * Bytes emitted so far for the current run, compared with runLength to detect the end of
         * the run.
         */
        private int copied;
        private int runLength;
        private SourceProvider source;

        public final RenderState decodePackBits(byte[] buffer) {

            RenderState result = new RenderState();
            int i = 0;
            for (int limit = buffer.length; i < limit; ) {
                // Fetches a new block when none is loaded or every valid byte has been consumed. A
                // count of 1 stops the fill and reports the bytes written so far. A count of 2
                // returns a disabled state carrying the block's label.
                if (data == null || pos > dataLength - 1) {
                    DataBlock2 block = source.getSource().copy();
                    if (block.count == 1) {
                        break;
                    } else if (block.count == 2) {
                        result = new RenderState();
                        result.enabled = false;
                        result.label = block.label;
                        return result;
                    }

                    data = block.data;
                    dataLength = block.index;
                    pos = 0;
                }

                if (mode == 0) {
                    byte command = data[pos++];
                    // A header n from 0 to 127 starts a literal run of n+1 bytes, so 2 copies the
                    // next 3 bytes. A header n from -1 to -127 repeats the next byte 1-n times, so
                    // -3 gives 4 copies.
                    if (command >= 0 && command <= 127) {
                        mode = 1;
                        runLength = command + 1;
                        copied = 0;
                    } else if (command <= -1 && command >= -127) {
                        mode = 2;
                        runLength = -command + 1;
                        copied = 0;
                    } else {
                        // -128 is a no-op header; the next byte is read as a new header.
                    }
                } else if (mode == 1) {
                    // Stops at the end of the block or of the buffer as well as at the end of the
                    // run. Mode stays 1, so the rest of the run continues from the next block or
                    // the next call.
                    while (copied < runLength && pos < dataLength && i < limit) {
                        buffer[i++] = data[pos++];
                        ++copied;
                    }

                    if (copied == runLength) {
                        mode = 0;
                    }
                } else if (mode == 2) {
                    // The repeated byte stays at pos until the run completes, so a run cut short
                    // by a full buffer resumes with the same value on the next call.
                    byte value = data[pos];
                    while (copied < runLength && i < limit) {
                        buffer[i++] = value;
                        ++copied;
                    }

                    if (copied == runLength) {
                        ++pos;
                        mode = 0;
                    }
                }
            }

            // The index is less than buffer.length only when a count-1 block ended the fill.
            result = new RenderState();
            result.enabled = true;
            result.index = i;
            return result;
        }

        public PackBitsDecoder(SourceProvider source) {
            this.source = source;
        }
    }
}
