package com.belvovio.viewer.internal.drawing3.internal.fax;

import com.belvovio.viewer.internal.bytes.Segment;
import com.belvovio.viewer.internal.drawing3.internal.bytes.SegmentReader;
import com.belvovio.viewer.internal.drawing3.internal.data.DataUtils;
import com.belvovio.viewer.internal.drawing3.internal.offsets.OffsetTable;
import com.belvovio.viewer.internal.drawing3.internal.streams.SegmentSource;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Handles reading block of data, that might break in arbitrary places.
 */
public class ChunkReader extends CellType implements SegmentSource {
    private final OffsetTable offsets;
    private final int mode;
    private final Stream2 source;
    private final long[] lows;
    private final long[] highs;
    private SegmentReader reader;
    private int index;
    private byte[] data;
    private int dataPos;

    /**
     * @param stream            the source stream
     * @param tiff              the options providing fill order and strip layout
     * @param maxOffset         the last offset
     * @param alignment         the number of chunks
     * @param blockSize         the offset step between chunks
     */
    public ChunkReader(Stream2 stream, TiffOptions2 tiff, int maxOffset, int alignment, int blockSize) {
        this.source = stream;
        this.mode = tiff.getFillOrder();
        this.offsets = new OffsetTable(maxOffset, alignment, blockSize);
        // Strip positions and byte counts, indexed by the same chunk index as the offset table.
        this.lows = tiff.getStripOffsets();
        this.highs = tiff.getStripByteCounts();
    }

    /**
     * @return the index of currently used chunk
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Gets the start offset of the chunk following the current one.
     */
    public int currentValue() {
        return lookup(offsets.valueAt(index));
    }

    /**
     * Finds the chunk following the one that contains the position.
     *
     * @return start offset of that chunk, or of the last entry.
     */
    public int lookup(int pos) {
        int startIndex = 0;
        // Positions of 0 or below map to chunk 0 without a search.
        if (pos > 0) {
            startIndex = offsets.indexOf(pos);
        }
        // With offsets {0, 100, 200, 250}, 150 gives 200, while 300 stays at the last entry, 250.
        startIndex += 1;
        if (startIndex >= offsets.size()) {
            startIndex -= 1;
        }

        return offsets.valueAt(startIndex);
    }

    /**
     * Selects the chunk based on current position.
     *
     * @return starting position of the selected chunk.
     */
    public int seek(int pos) {
        if (pos > 0) {
            index = offsets.indexOf(pos);
        } else {
            index = 0;
        }
        // Creates a fresh reader for the chunk and drops buffered bytes, so the next read starts
        // from that chunk.
        loadReader();
        return offsets.valueAt(index);
    }

    /**
     * Gets the specified number of bits from source stream.
     */
    public Token readBits(int bits, boolean mask) {
        int result = 0;
        int id = 0;
        String eoiType = null;
        boolean end = true;
        // Whole bytes are added until at least bits are held, so up to seven extra bits may
        // remain.
        while (bitCount < bits) {
            if (position >= dataPos) {
                Segment chunk = reader.readChunk();
                id = chunk.length;
                // Length 0 marks a data segment; any other length is a marker and stops reading.
                if (chunk.length == 0) {
                    data = chunk.data;
                    dataPos = chunk.offset;
                    position = 0;
                    if (mode == 1) {
                        DataUtils.processBytes(data, 0, dataPos);
                    }
                } else {
                    // A type 1 marker after a partial read returns the held bits, unmasked, as a
                    // data token.
                    if ((id == 1) && (bitCount != 0)) {
                        bitCount = bits;
                        result = (int) (bitBuffer & 0xffffffffL);
                        id = 0;
                    }
                    end = false;
                    eoiType = chunk.name;
                    break;
                }
            }
            // Each byte goes in above the held bits, first byte lowest. With bitCount 8, byte 0xAB
            // lands in bits 8 to 15; the shift works modulo 32.
            bitBuffer = (bitBuffer & 0xffffffffL | (data[position++] & 0xff & 0xffffffffL) << (bitCount & 0x1f) & 0xffffffffL) & 0xffffffffL;
            bitCount += 8;
        }
        if (end) {
            result = (int) (bitBuffer & 0xffffffffL);
            // Keeps only the low bits; bits 3 keeps 0b111.
            if (mask) {
                result &= ((1 << bits) - 1);
            }
        }

        Token token = new Token();
        token.text = eoiType;
        token.value = result;
        token.type = id;

        return token;
    }

    /**
     * Reads next block of data, not limited by buffer size.
     *
     * @return Segment descriptor
     */
    @Override
    public Segment nextChunk() {
        Segment chunk = reader.readChunk();
        if (chunk.length == 0) {
            data = chunk.data;
            dataPos = chunk.offset;
            if (mode == 2) {
                DataUtils.processBytes(chunk.data, 0, chunk.offset);
            }
        } else {
            data = null;
            dataPos = 0;
        }
        return chunk;
    }

    /**
     * Loads a new reader for current position.
     */
    private void loadReader() {
        long low = lows[index];
        long high = highs[index];
        // Only the low 32 bits of position and length are used, read as unsigned values.
        reader = new SegmentReader(source, low & 0xffffffffL, high & 0xffffffffL);
        resetBits();
        data = null;
        dataPos = 0;
    }
}
