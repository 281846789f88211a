/*
 * Reads bits from a seekable stream one strip at a time, locating each strip by the options' strip
 * offsets and byte counts. An OffsetTable maps a position to a strip index, and selectTable stores
 * that index, opens a StreamChunkReader over that strip and clears the inherited bit buffer.
 * readBits then pulls chunks as needed and packs their bytes into the buffer that BitBuffer peeks
 * and consumes. For this reason selectTable must run before readBits or getFrameHeader.
 */
package com.belvovio.viewer.internal.ccitt.decode;

import com.belvovio.viewer.internal.lib.graphics.engine.formats.codec.OffsetTable;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamChunkReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.TaggedBuffer;
import com.belvovio.viewer.internal.jpeg.decoder2.SegmentSource;
import com.belvovio.viewer.internal.tiff.convert.ScanlineConverterFactory;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.lib.graphics.engine.system.io.SeekableStream;

public class BitStreamReader extends BitBuffer implements SegmentSource
{
    private final OffsetTable offsets;
    /**
     * Read from the options' cell width: 1 runs ScanlineConverterFactory.applyLookup over each
     * chunk that readBits loads, and 2 over each data chunk that getFrameHeader loads.
     */
    private final int fillMode;
    private final SeekableStream source;
    private final long[] codes;
    private final long[] lengths;
    private StreamChunkReader block;
    private int tableIndex;
    /**
     * Bytes of the current data chunk; byteCount walks it and bufferLength counts its valid bytes,
     * so byteCount >= bufferLength means another chunk must be read.
     */
    private byte[] buffer2;
    private int bufferLength;

    public BitStreamReader(SeekableStream stream, TiffOptions2 tiffOptions, int lastOffset, int segments, int delta)
    {
        source = stream;
        fillMode = tiffOptions.getCellWidth();

        offsets = new OffsetTable(lastOffset, segments, delta);

        codes = tiffOptions.getStripOffsets();
        lengths = tiffOptions.getStripByteCounts();
    }

    public int getTableIndex()
    {
        return tableIndex;
    }

    // returns the start offset of the segment that
    // follows the one containing the given pos
    public int lookupOffset(int position)
    {
        int index = 0;

        if (position > 0)
            index = offsets.findIndex(position);

        // step to the next segment,
        // staying within the table
        index++;
        // Clamping keeps the last entry: with offsets [0, 100, 200, 250], position 150 gives 200
        // and position 250 gives 250.
        if (index >= offsets.getCount())
            index--;

        return offsets.getOffset(index);
    }

    // selects the segment which contains
    // the given pos and returns
    // its start position
    public int selectTable(int position)
    {
        if (position > 0)
            tableIndex = offsets.findIndex(position);
        else tableIndex = 0;

        // Reloading resets the bit buffer and drops buffer2, so no bits or bytes from the previous
        // strip carry into the new one.
        loadTable();
        return offsets.getOffset(tableIndex);
    }

    public int peekValue()
    {
        // Gives the start of the segment after the selected one, or the final offset when the
        // selected one is the last entry.
        return lookupOffset(offsets.getOffset(tableIndex));
    }

    public DecodeResult readBits(int requiredCount, boolean mask)
    {
        int result = 0;
        int availableCount = 0;
        String error = null;
        boolean fits = true;
        while (bitCount < requiredCount)
        {
            // When the current chunk is used up, the next one is read. A nonzero chunk length
            // marks a non-data chunk, which ends the loop with its tag as message and its length
            // as status; apart from the case below, value stays 0.
            if (byteCount >= bufferLength)
            {
                TaggedBuffer chunk = block.readChunk().copy();
                availableCount = chunk.length;
                if (chunk.length != 0)
                {
                    // With length 1 and bits already buffered, those bits are returned unmasked
                    // and bitCount is raised to requiredCount so the caller sees enough bits;
                    // status becomes 0 while the tag is still kept as message.
                    if (chunk.length == 1 && bitCount != 0)
                    {
                        bitCount = requiredCount;
                        result = (int) (buffer & 0xffffffffL);
                        availableCount = 0;
                    }

                    error = chunk.tag;
                    fits = false;
                    break;
                }

                buffer2 = chunk.data;
                bufferLength = chunk.offset;
                byteCount = 0;

                if (fillMode == 1)
                    ScanlineConverterFactory.applyLookup(buffer2, 0, bufferLength);
            }

            // Each byte is placed above the bits already held, so earlier bytes sit in the low
            // bits; with bitCount 5, byte 0x03 sets bits 5 and 6. The result is kept within 32
            // bits.
            buffer = (buffer & 0xffffffffL |
                ((buffer2[byteCount++] & 0xffL & 0xffffffffL) <<
                    (bitCount & 31) & 0xffffffffL)) & 0xffffffffL;
            bitCount += 8;
        }

        if (fits)
        {
            result = (int) (buffer & 0xffffffffL);
            if (mask)
            {
                // Keeps only the low requiredCount bits: 3 bits of buffer 0b10110 give 0b110,
                // which is 6.
                result &= (1 << requiredCount) - 1;
            }
        }

        DecodeResult outResult = new DecodeResult();
        outResult.message = error;
        outResult.value = result;
        outResult.status = availableCount;
        return outResult;
    }

    /**
     * Reads the next chunk directly. A data chunk (length 0) becomes the current byte buffer, with
     * the lookup applied when fillMode is 2. Any other chunk clears the buffer so that readBits
     * fetches again.
     */
    @Override
    public TaggedBuffer getFrameHeader()
    {
        TaggedBuffer chunk = block.readChunk().copy();

        if (chunk.length == 0)
        {
            buffer2 = chunk.data;
            bufferLength = chunk.offset;

            if (fillMode == 2)
            {
                ScanlineConverterFactory.applyLookup(chunk.data, 0, chunk.offset);
            }
        }
        else
        {
            buffer2 = null;
            bufferLength = 0;
        }

        return chunk;
    }

    private void loadTable()
    {
        long code = codes[tableIndex];
        long length = lengths[tableIndex];

        block = new StreamChunkReader(source, code & 0xffffffffL, length & 0xffffffffL);

        reset();
        buffer2 = null;
        bufferLength = 0;
    }
}
