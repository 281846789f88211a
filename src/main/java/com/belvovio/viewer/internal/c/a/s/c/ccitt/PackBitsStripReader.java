/*
 * Decodes PackBits-style run-length data for a TIFF strip loader. setupReader wraps the strip bit
 * reader in a nested decoder, and decompress fills the caller's buffer from it. The decoder pulls
 * input chunks from the codec provider on demand. It keeps its run state across calls, so a run
 * split across output buffers or input chunks resumes where it stopped. setupReader must run
 * before decompress.
 */
package com.belvovio.viewer.internal.c.a.s.c.ccitt;

import com.belvovio.viewer.internal.lib.imaging.engine.core.pixels.CodecProvider;
import com.belvovio.viewer.internal.codec.bits.StripBitReader;
import com.belvovio.viewer.internal.imaging.raster3.RenderOptionsState;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.StyleData;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class PackBitsStripReader extends TiffPixelLoader {
    private PackBitsDecoder decoder;

    /**
     * Three-state machine over the current chunk. chunk, chunkLength and position hold the unread
     * input. runLength and copied track how far the current literal or repeat run has progressed.
     */
    private static class PackBitsDecoder {
        private byte[] chunk = null;
        private int chunkLength;
        private CodecProvider codecProvider;
        // 0: reading a run header, 1: copying a literal run, 2: repeating one byte
        private int state = 0;
        private int copied;
        private int runLength;
        private int position;

        public PackBitsDecoder(CodecProvider codecProvider) {
            this.codecProvider = codecProvider;
        }

        /**
         * Fills up to buffer.length bytes, whatever count the caller passed. It returns flag true
         * with value set to the bytes written, either when the buffer is full or when the provider
         * reports columnIndex 1. A chunk with columnIndex 2 instead returns flag false carrying
         * that chunk's name, and leaves the run state untouched.
         */
        public final RenderOptionsState decode(byte[] buffer) {
            new RenderOptionsState();
            int i = 0;
            int length = buffer.length;
            while (i < length) {
                // chunkLength, not the array length, marks the valid bytes. A new chunk is fetched
                // once position passes the last valid index. This happens before any state runs,
                // so every state reads from a chunk that still has data.
                if (this.chunk == null || this.position > this.chunkLength - 1) {
                    StyleData nextChunk = this.codecProvider.getCodec().copy();
                    if (nextChunk.columnIndex == 1) {
                        break;
                    } else if (nextChunk.columnIndex == 2) {
                        RenderOptionsState interruptedResult = new RenderOptionsState();
                        interruptedResult.flag = false;
                        interruptedResult.name = nextChunk.name;
                        return interruptedResult;
                    } else {
                        this.chunk = nextChunk.bytes;
                        this.chunkLength = nextChunk.rowIndex;
                        this.position = 0;
                    }
                }
                if (this.state == 0) {
                    byte[] source = this.chunk;
                    int index = this.position;
                    this.position = index + 1;
                    byte header = source[index];
                    if (header < 0 || header > Byte.MAX_VALUE) {
                        if (header > -1 || header < -127) {
                            // -128 is a no-op header; only the header byte itself is consumed.
                            this.state = 0;
                        } else {
                            // Headers -1 to -127 repeat the next byte 1 - header times; for
                            // example, header -3 gives runLength 4.
                            this.state = 2;
                            this.runLength = (-header) + 1;
                            this.copied = 0;
                        }
                    } else {
                        // Headers 0 to 127 copy the next header + 1 bytes literally; for example,
                        // header 5 copies 6 bytes.
                        this.state = 1;
                        this.runLength = header + 1;
                        this.copied = 0;
                    }
                } else if (this.state == 1) {
                    // Stops at run end, chunk end or full buffer. If the chunk runs out
                    // mid-literal, state stays 1 and the outer loop fetches the next chunk before
                    // continuing.
                    while (this.copied < this.runLength && this.position < this.chunkLength && i < length) {
                        byte[] source = this.chunk;
                        int index = this.position;
                        this.position = index + 1;
                        buffer[i] = source[index];
                        this.copied++;
                        i++;
                    }
                    if (this.copied == this.runLength) {
                        this.state = 0;
                    }
                } else if (this.state == 2) {
                    // The repeated byte is read without advancing position, so a run cut short by
                    // a full buffer reuses the same byte on the next call. Position moves past it
                    // only once the run is complete.
                    byte value = this.chunk[this.position];
                    while (this.copied < this.runLength && i < length) {
                        buffer[i] = value;
                        this.copied++;
                        i++;
                    }
                    if (this.copied == this.runLength) {
                        this.position++;
                        this.state = 0;
                    }
                }
            }
            RenderOptionsState result = new RenderOptionsState();
            result.flag = true;
            result.value = i;
            return result;
        }
    }

    public PackBitsStripReader(TiffOptions2 tiffOptions2, int width, int height, RenderState renderState) {
        super(tiffOptions2, width, height, renderState);
    }

    @Override
    protected void setupReader(StripBitReader stripBitReader) {
        // A new decoder discards any run state left from a previous strip.
        this.decoder = new PackBitsDecoder(stripBitReader);
    }

    @Override
    protected RenderOptionsState decompress(byte[] buffer, int count) {
        return this.decoder.decode(buffer);
    }
}
