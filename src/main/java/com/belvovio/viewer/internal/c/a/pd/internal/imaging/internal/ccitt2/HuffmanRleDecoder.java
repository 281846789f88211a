/*
 * Decodes TIFF modified Huffman data: rows are one-dimensional runs, each starting on a byte
 * boundary, with no end-of-line codes between them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

class HuffmanRleDecoder extends RowDecoder
{
    public HuffmanRleDecoder(int imageWidth, TiffStrip decoder, ImageSource imageSource, ImageDataOptions options, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle)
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
            copyPreviousRow();
            // Skips padding bits so the row's first code starts on a byte boundary.
            input.alignToByte();
        }

        decodeHuffmanRow();
    }
}
}
