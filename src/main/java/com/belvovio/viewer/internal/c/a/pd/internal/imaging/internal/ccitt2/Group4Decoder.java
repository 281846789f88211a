/*
 * Decodes Group 4 data: every row is coded against the previous one through a
 * TwoDimensionalDecoder, with no end-of-line search. The reference starts as {width, 0}, one run
 * spanning the row, and returns to it in setOutput and whenever copyPreviousRow repositions the
 * input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

class Group4Decoder extends CcittDecoder
{
    private final TwoDimensionalDecoder twoDimensionalDecoder;
    private final int width;

    public Group4Decoder(int width, TiffStrip input, ImageSource output, ImageDataOptions options, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle)
{
    super(input, output, options, rectangle.Clone());
    twoDimensionalDecoder = new TwoDimensionalDecoder(output, width, input, options);
    twoDimensionalDecoder.resetChanges(new int[] { width, 0 });
    this.width = width;
}

@Override
public void setOutput(ImageSource value)
{
    super.setOutput(value);
    twoDimensionalDecoder.setOutput(value);
    twoDimensionalDecoder.resetChanges(new int[] { width, 0 });
}

@Override
protected void decodeRow()
{
    while (getOutput().hasMoreRows())
    {
        if (getOutput().isRowStart())
        {
            int[] row = getOutput().getChanges();
            getOutput().nextRow();
            if (copyPreviousRow())
            {
                row = new int[] { width, 0 };
            }

            // Resetting each row also zeroes the decoder's positions; without it, decodeRow would
            // do nothing for the new row.
            twoDimensionalDecoder.resetChanges(row);
        }

        twoDimensionalDecoder.decodeRow();
    }
}
}
