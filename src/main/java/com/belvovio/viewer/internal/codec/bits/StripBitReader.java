/*
 * Reads the compressed data of an image strip by strip as a least-significant-first bit stream.
 * Strip positions and lengths come from two long arrays, and an index table translates between
 * rows and strips. seekByRow or seekToStrip must open a strip before readBits or getCodec is used.
 * readBits gathers bytes from blocks of the open strip into the shared bit buffer without
 * consuming them, so callers follow it with skipBits. Depending on the fill order, the bits of
 * each block are reversed as it is loaded.
 */
package com.belvovio.viewer.internal.codec.bits;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.core.lib.shared.common.streams.CodecProvider;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.c.a.s.c.io.OffsetTable;
import com.belvovio.viewer.internal.c.a.s.c.io.StreamBlockReader;
import com.belvovio.viewer.internal.imaging.raster3.StyleData;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.TiffValueBase;

public class StripBitReader extends BitBuffer implements CodecProvider
{
    private final OffsetTable index;
    private final int mode;
    private final ByteReader stream;
    private final long[] offsets;
    private final long[] lengths;
    private StreamBlockReader currentStream;
    private int stripIndex;
    private byte[] buffer;
    private int bufferLength;

    public StripBitReader(ByteReader src, TiffOptions2 opts, int rowsUpTo, int totalRows)
    {
        // Offsets and lengths are taken from the cached long arrays of tags 273 and 279.
        this(src, opts, rowsUpTo, opts.getCachedLongs(273), opts.getCachedLongs(279), totalRows);
    }

    public StripBitReader(ByteReader src, TiffOptions2 opts, int rowsUpTo, long[] offsets, long[] lengths, int totalRows)
    {
        this.stream = src;
        this.mode = opts.getFillOrder();
        this.offsets = offsets;
        this.lengths = lengths;
        this.index = new OffsetTable(rowsUpTo, offsets.length, totalRows);
    }

    public final int getStripIndex()
    {
        return stripIndex;
    }

    public final int nextStrip()
    {
        return stripAfter(index.getOffset(stripIndex));
    }

    public final int stripAfter(int value)
    {
        // Example: a value inside entry 2 returns the value of entry 3; for the last entry its own
        // value comes back, and a value of zero or less starts from entry 0.
        int start = (value > 0) ? index.findIndex(value) : 0;
        int next = start + 1;
        if (next >= index.size())
        {
            next = next - 1;
        }
        return index.getOffset(next);
    }

    public final int seekByRow(int row)
    {
        if (row > 0)
        {
            stripIndex = index.findIndex(row);
        }
        else
        {
            stripIndex = 0;
        }
        // Opening a strip resets the bit state, so any unread bits of the previous strip are
        // dropped.
        openStrip();
        return index.getOffset(stripIndex);
    }

    public final int seekToStrip(int target)
    {
        if (target >= 0 && target < offsets.length)
        {
            stripIndex = target;
            openStrip();
            return index.getOffset(stripIndex);
        }
        throw new JpegMarkerException(StringUtil.concat(
                "The strip/tile index=",
                IntUtils.toStringInvariant(target),
                " not included in the range from 0 to ",
                IntUtils.toStringInvariant(offsets.length - 1)
        ));
    }

    public final CodeWord readBits(int bits, boolean mask)
    {
        int bitsSum = 0;
        int padCount = 0;
        int padKind = 0;
        String padText = null;
        boolean promote = true;

        while (bitCount < bits)
        {
            // Once the buffer is exhausted, the next block is pulled; its status sits in
            // columnIndex and its count of valid bytes in rowIndex.
            if (bytePos >= bufferLength)
            {
                StyleData block = currentStream.readBlock().copy();
                padCount = block.columnIndex;
                padKind = block.version;

                // a non-zero status ends reading; status 1 still returns the bits buffered so far
                if (block.columnIndex != 0)
                {
                    // Example: at the end of data, with 5 bits buffered and 8 asked for, bitCount
                    // is set to 8 so the loop ends, the buffered bits come back unmasked and the
                    // status is cleared to 0.
                    if (block.columnIndex == 1 && bitCount != 0)
                    {
                        bitCount = bits;
                        bitsSum = (int) bitBuffer;
                        padCount = 0;
                    }
                    padText = block.name;
                    promote = false;
                    break;
                }

                buffer = block.bytes;
                bufferLength = block.rowIndex;
                bytePos = 0;

                if (mode == 1)
                {
                    TiffValueBase.reverseBits(buffer, 0, bufferLength);
                }
            }

            // Each byte lands above the bits already held, in int arithmetic kept to 32 bits, so a
            // request must fit the 32-bit window.
            bitBuffer = (bitBuffer | ((buffer[bytePos++] & 0xFF) << (bitCount & 0x1f))) & 0xFFFFFFFFL;
            bitCount += 8;
        }

        if (promote)
        {
            bitsSum = (int) bitBuffer;
            if (mask)
            {
                // Keeps the low bits: asking for 8 bits on a buffer of 0x1F3 gives 0xF3.
                bitsSum = bitsSum & ((1 << bits) - 1);
            }
        }

        CodeWord out = new CodeWord();
        out.text = padText;
        out.value = bitsSum;
        out.bitCount = padCount;
        out.extra = padKind;
        return out;
    }

    @Override
    public final StyleData getCodec()
    {
        StyleData block = currentStream.readBlock().copy();

        // A data block becomes the current buffer; any status block clears it.
        if (block.columnIndex == 0)
        {
            buffer = block.bytes;
            bufferLength = block.rowIndex;

            if (mode == 2)
            {
                TiffValueBase.reverseBits(block.bytes, 0, block.rowIndex);
            }
        }
        else
        {
            buffer = null;
            bufferLength = 0;
        }

        return block;
    }

    private void openStrip()
    {
        long address = offsets[stripIndex];
        long dataLen = lengths[stripIndex];

        // Address and length are read as unsigned 32-bit values.
        currentStream = new StreamBlockReader(stream, address & 0xFFFFFFFFL, dataLen & 0xFFFFFFFFL);

        reset();
        buffer = null;
        bufferLength = 0;
    }
}
