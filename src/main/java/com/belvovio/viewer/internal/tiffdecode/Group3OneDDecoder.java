package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ValueState;

/**
 * Each row starts with an EOL code followed by one-dimensional runs.
 */
class Group3OneDDecoder extends ScanlineDecoder {

    /// Initializes a new instance of the Group3OneDDecoder class.
    ///
    /// <param name="columns">The image width.</param>
    /// <param name="stream">The stream.</param>
    /// <param name="scanner">The row state.</param>
    /// <param name="options">The configuration settings.</param>
    /// <param name="clip">The area to be clipped.</param>
    public Group3OneDDecoder(int columns, StripReader2 stream, final RowScanner scanner, ContextOptions options, Rectangle2 clip) {
        super(columns, stream, scanner, options, clip.copy());
    }

    /// <summary>
    /// Decodes all rows in a 1D modified Huffman RLE image inside a strip.
    /// </summary>
    @Override
    protected void decodeRows() {
        while (this.getSource().hasRemaining()) {
            if (this.getSource().atRowEnd()) {
                this.getSource().nextRow();
                // The result is ignored, because 1D rows use no reference row; only the seek to a
                // new strip matters.
                this.checkRefAlignment();
            }

            if (this.getSource().atRowStart()) {
                // An EOL is required at the start of every row. On failure, reportError either
                // throws or moves the target row, and the loop starts again.
                ValueState result = readEolCheck(this.stream).duplicate();

                if (!result.enabled) {
                    this.reportError(result.label);
                    continue;
                }
            }

            // The call may stop before the row ends, in which case it resumes from pixelsDone.
            this.decodeRunLine();
        }
    }

}
