/*
 * Decodes one-dimensional Group 3 data: at each row start the output moves to the next row, an
 * end-of-line code is searched when the output needs one, and Huffman runs are decoded until no
 * rows remain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ScanResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

class Group3Decoder extends RowDecoder
{
    public Group3Decoder(int imageWidth, TiffStrip decoder, ImageSource imageSource, ImageDataOptions options, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle )
    {
        super(imageWidth, decoder, imageSource, options, rectangle.Clone());
    }

    @Override
    protected void decodeRow()
    {
        while (getOutput().hasMoreRows())
        {
            if (getOutput().isRowStart())
            {
                getOutput().nextRow();
                // The result is ignored, since one-dimensional rows use no reference row.
                copyPreviousRow();
            }

            if (getOutput().needsEol())
            {
                ScanResult result = findEol(input);
                if (!result.found)
                {
                    // In a recovering mode the loop re-checks hasMoreRows instead of decoding from
                    // an unsynchronised position; mode 0 throws.
                    reportError(result.message);
                    continue;
                }
            }

            decodeHuffmanRow();
        }
    }
}
