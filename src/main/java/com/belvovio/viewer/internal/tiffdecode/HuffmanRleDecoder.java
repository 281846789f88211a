package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

/**
 * Decodes CcittFax1 image strip data.
 */
class HuffmanRleDecoder extends ScanlineDecoder {

    /**
     * Initializes a new instance of the HuffmanRleDecoder class.
     *
     * @param columns
     *            The width of the image.
     * @param stream
     *            The encoded data.
     * @param scanner
     *            The scan line to draw to.
     * @param options
     *            The options for preparing to read the input.
     * @param sampleRect
     *            The target sample area.
     */
    public HuffmanRleDecoder(int columns, StripReader2 stream, final RowScanner scanner, ContextOptions options,
            Rectangle2 sampleRect) {
        super(columns, stream, scanner, options, sampleRect.copy());
    }

    /**
     * Decodes the rows of a strip in CCITT Huffman RLE format into the current
     * source.
     */
    @Override
    protected void decodeRows() {
        // Modified Huffman rows contain runs only, with no EOL codes.
        while (this.getSource().hasRemaining()) {
            if (this.getSource().atRowEnd()) {
                this.getSource().nextRow();
                this.checkRefAlignment();
                // Each row begins on a byte boundary, so leftover bits are skipped at every row
                // end.
                this.stream.alignToByte();
            }

            this.decodeRunLine();
        }
    }
}
