/*
 * Drives CCITT fax decoding of one requested rectangle into an output image source. decodeInts or
 * decodeBytes first records whether the rectangle starts at the left column given at construction,
 * then prepares the output buffer and runs the subclass decodeRow. decodeRow calls copyPreviousRow
 * at each row start and may call findEol to resynchronise on an end-of-line code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ScanResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ByteImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.IntImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

public abstract class CcittDecoder extends DecoderBase
{
    private final int left;
    /**
     * Set by each decode call before decodeRow runs; copyPreviousRow acts only when it is true.
     */
    private boolean sameLeft;

    protected CcittDecoder(TiffStrip strip, ImageSource output, ImageDataOptions options, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle)
    {
        super(strip, output, options);
        this.left = rectangle.getLeft();
    }

    public final int[] decodeInts(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle)
    {
        // The area is multiplied as a long, so a large rectangle's element count does not wrap to
        // a negative int.
        int[] data = (int[])ArrayFactory.forRank(2).createArray(int.class, (long)rectangle.getWidth() * rectangle.getHeight());
        sameLeft = left == rectangle.getLeft();
        ((IntImageSource)getOutput()).fillRow(data, rectangle);
        // sameLeft and the output buffer must be ready before decoding, because decodeRow reads
        // both; the output must be an IntImageSource or the cast above fails.
        decodeRow();
        return data;
    }

    public final byte[] decodeBytes(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle)
    {
        sameLeft = left == rectangle.getLeft();
        // Requires a ByteImageSource output; the buffer is taken before decoding and returned once
        // decodeRow has run.
        byte[] data = ((ByteImageSource)getOutput()).readRow(rectangle.Clone());
        decodeRow();
        return data;
    }

    protected abstract void decodeRow();

    /**
     * True only when the rectangle shares the constructor's left edge and the input bit position
     * equals the output position; the input is then seeked there, and the two-dimensional decoders
     * drop or replace their reference row.
     */
    protected final boolean copyPreviousRow()
    {
        boolean result = false;
        if (sameLeft && input.getBitPosition() == getOutput().getPosition())
        {
            int line = getOutput().getPosition();
            input.seekTo(line);
            result = true;
        }

        return result;
    }

    /**
     * Slides one bit at a time until eleven zero bits are next, then consumes zero bytes, then
     * single zero bits, then the terminating one bit. A kind-2 result clears found; any other
     * nonzero kind stops with found still true. Example: for 000000000001, eight zeros go as a
     * byte, three singly, then the 1.
     */
    protected static ScanResult findEol(TiffStrip strip)
    {
        boolean nextEol = true;
        ScanResult result = new ScanResult();
        result.found = true;
        while (true)
        {
            DecodeResult decodeResult = strip.peek(11, false).decode();
            if (decodeResult.kind == 2)
            {
                nextEol = false;
                result.message = decodeResult.message;
                result.found = false;
                break;
            }
            else if (decodeResult.kind != 0)
            {
                nextEol = false;
                break;
            }
            else
            {
                long bits = strip.peekBits(11);
                if (bits == 0)
                {
                    break;
                }

                strip.readBits(1);
            }
        }

        if (nextEol)
        {
            while (true)
            {
                DecodeResult decodeResult = strip.peek(8, false).decode();
                if (decodeResult.kind == 2)
                {
                    nextEol = false;
                    result.message = decodeResult.message;
                    result.found = false;
                    break;
                }

                if (decodeResult.kind != 0)
                {
                    nextEol = false;
                    break;
                }

                long bits = strip.peekBits(8);
                if (bits != 0)
                {
                    break;
                }

                strip.readBits(8);
            }

            if (nextEol)
            {
                // Reached only after an 8-bit peek was nonzero, so a one bit lies ahead and this
                // loop ends.
                while (strip.peekBits(1) == 0)
                {
                    strip.readBits(1);
                }

                strip.readBits(1);
            }
        }

        return result;
    }
}
