/*
 * Reads a bit stream from one strip or tile at a time, using per-strip offset and byte-count
 * arrays and an OffsetTable that maps offsets to strip indexes. seekStrip or selectStrip must run
 * before readBits, since they open the StreamChunkReader and reset the bit state. readBits fills
 * the inherited bitBuffer a byte at a time, least significant bits first, and reports status,
 * message and value in a ReadResult; bits leave the buffer only through consumeBits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ValueSource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.OffsetTable;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.StreamChunkReader;
import com.belvovio.viewer.internal.c.a.ps.io.streams.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.system.exceptions.ArgumentOutOfRangeException;

public class StripReader2 extends BitBuffer implements ValueSource {
    private final OffsetTable table;
    private final int fillOrder;
    private final DataSource source;
    private final long[] offsets;
    private final long[] byteCounts;
    private StreamChunkReader currentStream;
    private int stripIndex;
    private byte[] buffer;
    private int bufferLen;

    public StripReader2(DataSource source, ImageData head, int doubleBufferSize, int buffSize) {
        // The values of tags 273 and 279 serve as the offset and byte-count arrays.
        this(source, head, doubleBufferSize, head.getTagValues(273), head.getTagValues(279), buffSize);
    }

    public StripReader2(DataSource dataSource, ImageData head, int doubleBufferSize, long[] offset, long[] byteCount, int buffSize) {
        this.source = dataSource;
        this.fillOrder = head.getFillOrder();
        this.offsets = offset;
        this.byteCounts = byteCount;
        this.table = new OffsetTable(doubleBufferSize, this.offsets.length, buffSize);
    }

    public int getStripIndex() {
        return stripIndex;
    }

    public int getStripIndexOfNext() {
        return findNextStrip(table.offsetAt(stripIndex));
    }

    public int findNextStrip(int offset) {
        // Steps one entry past the table index of offset (index 0 when offset is not positive) and
        // clamps to the last entry, e.g. index 4 in a 5-entry table stays at 4.
        int beginOffset = 0;
        if (offset > 0) {
            beginOffset = table.indexOf(offset);
        }

        ++beginOffset;
        if (beginOffset >= table.size()) {
            --beginOffset;
        }

        return table.offsetAt(beginOffset);
    }

    public int seekStrip(int offset) {
        if (offset > 0) {
            stripIndex = table.indexOf(offset);
        } else {
            stripIndex = 0;
        }

        loadStrip();
        return table.offsetAt(stripIndex);
    }

    public int selectStrip(int index) {
        // Out-of-range indexes throw ArgumentOutOfRangeException naming the valid range 0 to
        // offsets.length - 1.
        if (index >= 0 && index < offsets.length) {
            stripIndex = index;
            loadStrip();
            return table.offsetAt(stripIndex);
        } else {
            throw new ArgumentOutOfRangeException(StringFormatter.join(new String[]{"The strip/tile index=", IntFormatter.format(index), " not included in the range from 0 to ", IntFormatter.format(offsets.length - 1)}));
        }
    }

    public ReadResult readBits(int nbits, boolean consume) {
        int value = 0;
        boolean ok = true;
        int status = 0;
        int x = 0;
        String message = null;

        // Loops until at least nbits are held; each byte goes above the bits already held, e.g. 3
        // bits 101 plus byte 0xC4 give 0x625 and, for nbits 8 with consume, value 0x25.
        while (bitCount < nbits) {
            if (bytePos >= bufferLen) {
                ReadChunk result = currentStream.read();
                status = result.status;
                x = result.extra;
                if (result.status != 0) {
                    // At status 1 with bits still held, those bits are returned as the value with
                    // status 0; ok stays false, so the value is not masked and the chunk's message
                    // is kept.
                    if (result.status == 1 && bitCount != 0) {
                        bitCount = nbits;
                        value = (int) (bitBuffer & 4294967295L);
                        status = 0;
                    }

                    message = result.message;
                    ok = false;
                    break;
                }

                buffer = result.data;
                bufferLen = result.length;
                bytePos = 0;
                // Fresh chunks are remapped in place through TiffColorConverterBase when fillOrder
                // is 1.
                if (fillOrder == 1) {
                    TiffColorConverterBase.mapBytesThroughTable(buffer, 0, bufferLen);
                }
            }

            bitBuffer &= 4294967295L;
            bitBuffer |= (long) (buffer[bytePos++] & 255L) << (bitCount & 31) & 4294967295L;
            bitBuffer &= 4294967295L;
            bitCount += 8;
        }

        if (ok) {
            value = (int) (bitBuffer & 4294967295L);
            // consume only masks the returned value to nbits; the bits stay in the buffer.
            if (consume) {
                value &= (1 << nbits) - 1;
            }
        }

        ReadResult result = new ReadResult();
        result.message = message;
        result.value = value;
        result.status = status;
        result.extra = x;
        return result;
    }

    @Override
    public ReadChunk readNextChunk() {
        ReadChunk result = currentStream.read();
        if (result.status == 0) {
            buffer = result.data;
            bufferLen = result.length;
            if (fillOrder == 2) {
                TiffColorConverterBase.mapBytesThroughTable(result.data, 0, result.length);
            }
        } else {
            buffer = null;
            bufferLen = 0;
        }

        return result;
    }

    private void loadStrip() {
        long offset = this.offsets[this.stripIndex];
        long length = this.byteCounts[this.stripIndex];
        // Offset and length are read as unsigned 32-bit values; clearing the buffer and bit state
        // makes the next read pull from the new strip.
        this.currentStream = new StreamChunkReader(this.source, offset & 4294967295L, length & 4294967295L);
        this.reset();
        this.buffer = null;
        this.bufferLen = 0;
    }
}
