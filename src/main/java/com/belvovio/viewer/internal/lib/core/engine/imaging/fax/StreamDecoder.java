/*
 * Reads a strip-based stream as bits, least significant first, and also serves raw chunks through
 * SourceProvider. seekTo picks the segment that holds a byte offset and opens a StreamChunkReader
 * over that strip's offset and byte count. readBits then refills the shared accumulator from that
 * reader one byte at a time, and used bits are dropped with discard. window, windowLength and
 * byteIndex hold the current chunk and the read position in it.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

import com.belvovio.viewer.internal.lib.core.engine.imaging.bits.BitOrder;
import com.belvovio.viewer.internal.lib.core.engine.imaging.common.ContextPolicies;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.StreamChunkReader;
import com.belvovio.viewer.internal.lib.core.engine.imaging.segments.OffsetTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.SourceProvider;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class StreamDecoder extends BitBuffer implements SourceProvider {
    private final OffsetTable offsets;
    private final int mode;
    private final OutputSink source;
    private final long[] starts;
    private final long[] ends;

    private StreamChunkReader reader;
    private int index;
    private byte[] window;
    private int windowLength;

    public StreamDecoder(OutputSink source, TiffOptions2 decoder, int totalBytes, int segments, int segmentSize) {
        this.source = source;
        mode = decoder.getFillOrder();
        offsets = new OffsetTable(totalBytes, segments, segmentSize);

        starts = decoder.getStripOffsets();
        ends = decoder.getStripByteCounts();
    }

    public int getIndex() {
        return index;
    }

    public int nextOffset() {
        // For distinct boundaries, the start offset of the current index maps back to that index,
        // so this returns the next boundary, or the last one when already at the end.
        return offsetAfter(offsets.offsetAt(index));
    }

    /**
     * Example with boundaries 0, 100, 200, 250: offset 150 gives 200, offset 250 stays at 250, and
     * an offset of 0 or less gives 100.
     */
    public int offsetAfter(int offset) {
        int absoluteIndex = 0;

        if (offset > 0) {
            absoluteIndex = offsets.findIndex(offset);
        }

        absoluteIndex++;
        if (absoluteIndex >= offsets.size()) {
            absoluteIndex--;
        }
        return offsets.offsetAt(absoluteIndex);
    }

    public int seekTo(int offset) {
        if (offset > 0) {
            // The segment index also selects the strip arrays, so it must lie within them.
            index = offsets.findIndex(offset);
        } else {
            index = 0;
        }
        resetReader();
        return offsets.offsetAt(index);
    }

    public DecodeResult readBits(int count, boolean mask) {
        int value = 0;
        int status = 0;
        String message = null;

        boolean hasData = true;

        while (this.bitCount < count) {
            if (byteIndex >= windowLength) {
                ContextPolicies chunk = this.reader.readChunk();
                status = chunk.status;
                if (chunk.status != 0) {
                    // At the end of data, pending bits are still returned as a value.
                    if (chunk.status == 1
                            && this.bitCount != 0) {
                        // Raising bitCount lets the caller take count bits even when fewer
                        // arrived; the value returned is the unmasked accumulator.
                        this.bitCount = count;
                        value = (int) (this.bits & 0xFFFFFFFFL);
                        status = 0;
                    }
                    // Any other failure, or end of data with no bits pending, returns value 0
                    // along with the chunk's status and message.
                    message = chunk.message;
                    hasData = false;
                    break;
                }

                window = chunk.data;
                windowLength = chunk.length;
                byteIndex = 0;

                if (mode == 1) {
                    BitOrder.reverse(window, 0, windowLength);
                }
            }

            // Each new byte goes above the bits already held: with 3 bits pending, byte 0xA5 is
            // shifted left by 3 and bitCount becomes 11. Masking keeps the accumulator to 32 bits.
            bits = bits & 0xFFFFFFFFL | (window[byteIndex++] & 0xFF & 0xFFFFFFFFL) << (this.bitCount & 0x1F) & 0xFFFFFFFFL;
            bits = bits & 0xFFFFFFFFL;
            this.bitCount += 8;
        }

        if (hasData) {
            value = (int) (bits & 0xFFFFFFFFL);
            if (mask) {
                // count must be below 32: 1 << 32 is 1 in Java, so the mask would become zero and
                // clear the value.
                value &= (1 << count) - 1;
            }
        }

        DecodeResult result = new DecodeResult();
        result.message = message;
        result.value = value;
        result.status = status;

        return result;
    }

    @Override // com.belvovio.viewer.internal.lib.shared.imaging.image.processing.SourceProvider
    public ContextPolicies readChunk() {
        // On failure the window is emptied, so the next readBits fetches a new chunk; the chunk is
        // returned in either case.
        ContextPolicies chunk = reader.readChunk();
        if (chunk.status == 0) {
            window = chunk.data;
            windowLength = chunk.length;
            if (mode == 2) {
                BitOrder.reverse(chunk.data, 0, chunk.length);
            }
        } else {
            window = null;
            windowLength = 0;
        }
        return chunk;
    }

    private void resetReader() {
        // Offsets and byte counts are read as unsigned 32-bit values. clear and the emptied window
        // make the next readBits start fresh from the new strip.
        long start = starts[index];
        long offset = ends[index];
        reader = new StreamChunkReader(source, start & 0xFFFFFFFFL, offset & 0xFFFFFFFFL);
        clear();
        window = null;
        windowLength = 0;
    }
}
