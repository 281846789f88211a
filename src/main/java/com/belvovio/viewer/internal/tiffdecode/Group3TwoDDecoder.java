package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.fax.ReadResult;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ValueState;

/**
 * Decodes strips in an Group 3 2D encoded Tif stream.
 */
class Group3TwoDDecoder extends ScanlineDecoder {

    /**
     * refChanges holds the runs of the previous row. It is null at a strip boundary, so a 2D row
     * there reports an error.
     */
    private final RefLineDecoder twoDimHelper;
    private boolean oneDimMode;
    private int[] refChanges;

    /**
     * Initializes a new instance of the Group3TwoDDecoder class.
     *
     * @param columns
     *            The image width.
     * @param stream
     *            The stream with fax strip data.
     * @param scanner
     *            The scanner for the current image strip.
     * @param options
     *            The options for creating the scan line decoder.
     * @param sampleRect
     *            The sampled area.
     */
    public Group3TwoDDecoder(int columns, StripReader2 stream, RowScanner scanner, ContextOptions options,
            Rectangle2 sampleRect) {
        super(columns, stream, scanner, options, sampleRect.copy());

        this.twoDimHelper = new RefLineDecoder(scanner, columns, stream, options);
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
        // Both decoders must write to the same source, or 1D and 2D rows would end up in different
        // targets.
        this.twoDimHelper.setSource(source);
    }

    /**
     * Decodes all rows in a 2D image inside a strip. This alternates between 1D
     * and 2D rows.
     */
    @Override
    protected final void decodeRows() {
        while (this.getSource().hasRemaining()) {
            if (this.getSource().atRowEnd()) {
                // The runs are captured before nextRow, while they still belong to the row just
                // finished.
                this.refChanges = this.getSource().getRuns();
                this.getSource().nextRow();

                if (this.checkRefAlignment()) {
                    this.refChanges = null;
                }
            }

            if (this.getSource().atRowStart()) {
                ValueState flagResult = readEolCheck(this.stream).duplicate();

                if (!flagResult.enabled) {
                    this.reportError(flagResult.label);
                    continue;
                }

                // The bit after the EOL tells whether the row is 1D coded.
                ReadResult mode = this.stream.readBits(1, true).duplicate();
                if (mode.status != 0) {
                    this.reportError(mode.error);
                    continue;
                }

                // The bit after the EOL is 1 for a 1D row and 0 for a 2D row; it is consumed by
                // the next line.
                this.oneDimMode = (mode.value != 0);
                this.stream.skipBits(1);

                if (!this.oneDimMode) {
                    // The reference is set only at row start, so a 2D row that resumes keeps its
                    // positions.
                    this.twoDimHelper.setReferenceChanges(this.refChanges);
                }
            }

            if (this.oneDimMode) {
                this.decodeRunLine();
            } else {
                this.twoDimHelper.decodeTwoDRow();
            }
        }
    }
}
