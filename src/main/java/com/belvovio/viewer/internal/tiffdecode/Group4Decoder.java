package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

/**
 * Decodes CcittFax4 image strip data.
 */
class Group4Decoder extends FaxStripDecoder {

    private final RefLineDecoder refLineDecoder;
    private final int columnCount;

    /**
     * Initializes a new instance of the Group4Decoder class.
     *
     * @param columns
     *            The column count.
     * @param stream
     *            The strip data with CCITT data.
     * @param scanner
     *            The scan line target.
     * @param options
     *            The options for creating the state and clipping.
     * @param clip
     *            The clipped area.
     */
    public Group4Decoder(int columns, StripReader2 stream, RowScanner scanner, ContextOptions options, Rectangle2 clip) {
        super(stream, scanner, options, clip.copy());

        this.refLineDecoder = new RefLineDecoder(scanner, columns, stream, options);
        // {columns, 0} is an imaginary all-white reference row; for example, width 1728 gives
        // {1728, 0}.
        this.refLineDecoder.setReferenceChanges(new int[]{columns, 0});

        this.columnCount = columns;
    }

    /**
     * Sets the scan line source.
     *
     * @param source
     *            The target for storing the scan lines.
     */
    @Override
    public void setSource(RowScanner source) {
        super.setSource(source);
        this.refLineDecoder.setSource(source);
        // A new source starts again from the all-white reference row.
        this.refLineDecoder.setReferenceChanges(new int[]{this.columnCount, 0});
    }

    /**
     * Decodes a strip of data.
     */
    @Override
    protected void decodeRows() {
        while (this.getSource().hasRemaining()) {
            if (this.getSource().atRowEnd()) {
                int[] runs = this.getSource().getRuns();

                this.getSource().nextRow();
                if (this.checkRefAlignment()) {
                    // A new strip is coded against an all-white row, not the last row of the
                    // previous strip.
                    runs = new int[]{this.columnCount, 0};
                }

                this.refLineDecoder.setReferenceChanges(runs);
            }

            // Group 4 has no EOL codes or mode bits, so every row is decoded in 2D.
            this.refLineDecoder.decodeTwoDRow();
        }
    }
}
