/*
 * Decodes Group 3 data that mixes one- and two-dimensional rows. At each row start the ended row's
 * changes are kept as the reference. After each end-of-line code, a tag bit picks Huffman decoding
 * through RowDecoder or reference-based decoding through a TwoDimensionalDecoder sharing the input
 * and output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ScanResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

class Group3TwoDimensionalDecoder extends RowDecoder
{
    private final TwoDimensionalDecoder twoDimensionalDecoder;
    /**
     * True when the latest tag bit was 1, selecting one-dimensional coding; it persists through
     * iterations that need no end-of-line search.
     */
    private boolean nextLineFlag;
    /**
     * Null after copyPreviousRow repositions the input; a following two-dimensional row then
     * reports missing changes.
     */
    private int[] referenceChanges;

    public Group3TwoDimensionalDecoder(int width, TiffStrip input, ImageSource output, ImageDataOptions options, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle)
    {
        super(width, input, output, options, rectangle.Clone());
        twoDimensionalDecoder = new TwoDimensionalDecoder(output, width, input, options);
    }

    @Override
    public void setOutput(ImageSource value)
    {
        super.setOutput(value);
        twoDimensionalDecoder.setOutput(value);
    }

    @Override
    protected final void decodeRow()
    {
        while (getOutput().hasMoreRows())
        {
            if (getOutput().isRowStart())
            {
                // Captured before nextRow advances the output.
                referenceChanges = getOutput().getChanges();
                getOutput().nextRow();
                if (copyPreviousRow())
                {
                    referenceChanges = null;
                }
            }

            if (getOutput().needsEol())
            {
                ScanResult eolResult = findEol(input);
                if (!eolResult.found)
                {
                    reportError(eolResult.message);
                    continue;
                }

                // One tag bit after the EOL selects one- or two-dimensional coding for the next row
                DecodeResult res = input.peek(1, true).decode();
                if (res.kind != 0)
                {
                    reportError(res.message);
                    continue;
                }

                nextLineFlag = res.code != 0;
                // The tag bit is peeked, and only consumed once it decoded, so an invalid bit is
                // reported without moving past it.
                input.readBits(1);
                if (!nextLineFlag)
                {
                    // Only here do the two-dimensional decoder's positions restart, so a
                    // two-dimensional row must follow an end-of-line code.
                    twoDimensionalDecoder.resetChanges(referenceChanges);
                }
            }

            if (nextLineFlag)
            {
                decodeHuffmanRow();
            }
            else
            {
                twoDimensionalDecoder.decodeRow();
            }
        }
    }
}
