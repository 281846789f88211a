package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.fax.ReadResult;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.RunState;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.core.lib.imaging.engine.faxcodes.FaxCodeTables;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

/**
 * Contains most of the common code for row level processing with a
 * RowScanner.
 */
abstract class ScanlineDecoder extends FaxStripDecoder {
    private final int columnCount;

    /**
     * pendingRun keeps make-up codes that a call left unfinished. pixelsDone counts the columns
     * finished in the current row and is reset only at row start.
     */
    private int pendingRun;
    private int pixelsDone;

    /**
     * Initializes a new instance of the ScanlineDecoder class.
     *
     * @param columns
     *            The width of the image.
     * @param stream
     *            The readable stream.
     * @param scanner
     *            The scan line to draw to.
     * @param options
     *            The options for preparing to read the input.
     * @param sampleRect
     *            The target sample area.
     */
    protected ScanlineDecoder(int columns, StripReader2 stream, RowScanner scanner, ContextOptions options,
            Rectangle2 sampleRect) {
        super(stream, scanner, options, sampleRect.copy());
        this.columnCount = columns;
    }

    /**
     * Decodes one row of CCITT Huffman coded runs into the current source.
     */
    protected final void decodeRunLine() {
        // When decoding resumes mid-row, the count already reached is kept.
        if (this.getSource().atRowStart()) {
            this.pixelsDone = 0;
        }

        int success = 1;
        boolean done = false;
        int color = this.getSource().getColor();

        // The loop stops once the full width is reached or an EOL is found.
        while (this.pixelsDone < this.columnCount && !done) {
            int[] codeArray = FaxCodeTables.getBlackCodes();
            int codeLenght = 13;

            // Colour 0 is white, which uses 12-bit lookups; black uses 13.
            if (color == 0) {
                codeArray = FaxCodeTables.getWhiteCodes();
                codeLenght = 12;
            }

            ReadResult read = this.stream.readBits(codeLenght, true).duplicate();
            // Status 2 marks a read error, 0 a successful read.
            if (read.status == 2) {
                // A read error marks the row full and sets success to 0, so no padding run is
                // added.
                this.reportError(read.error);
                this.pixelsDone = this.columnCount;
                success = 0;
                done = true;
                continue;
            }

            // Convert the code to the run value, and move the stream position.
            RunState state;
            if (read.status == 0) {
                state = RunState.fromArray(codeArray, read.value);
            } else {
                // A read with another non-zero status uses the default state, and its count
                // decides how many bits are skipped.
                state = RunState.createDefault();
            }

            this.stream.skipBits(state.getCount() & 0xFF);

            switch (state.getMode()) {
                case 9:
                case 10:
                case 11: // make-up codes
                    this.pendingRun += state.getValue();
                    break;

                case 7:
                case 8: // terminating codes
                    // For example, make-up 1664 plus terminating 40 gives a run of 1704.
                    int run = this.pendingRun + state.getValue();
                    this.pixelsDone += run;
                    this.pendingRun = 0;
                    this.getSource().addRun(run);
                    this.getSource().nextRun();
                    color = this.getSource().getColor();
                    break;

                case 12: // EOL
                    // An EOL ends the row early; the remaining columns are padded below.
                    done = true;
                    break;

                default:
                    break;
            }
        }

        if (success != 0) {
            // The rest of the row becomes one run in the current colour without nextRun; for
            // example, width 1728 with 1700 done adds 28.
            int rest = this.columnCount - this.pixelsDone;
            if (rest > 0) {
                this.getSource().addRun(rest);
            }
        }
    }
}
