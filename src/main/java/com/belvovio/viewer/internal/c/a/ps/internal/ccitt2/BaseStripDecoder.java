package com.belvovio.viewer.internal.c.a.ps.internal.ccitt2;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.ReadResult;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.Symbol;
import com.belvovio.viewer.internal.c.a.ps.internal.faxtables.FaxTables;

/**
 * Provides functionality to decode strips in CCITT encoded images.
 */
abstract class BaseStripDecoder extends StripDecoder {
    /**
     * The total length of the region being read.
     */
    private final int totalLength;

    /**
     * Number of line length being specified by skip-makeups.  This length must be added to next code length.
     */
    private int pendingRun;

    /**
     * Number of decoded pixels into current line.
     */
    private int decodedCount;

    /**
     * Initializes a new instance of the {@link BaseStripDecoder} class.
     *
     * @param totalLength Total length of region of image being read.
     * @param reader      Bit stream of data for reading.
     * @param runSink     The run-length sink.
     * @param options     Decoder options for the strip.
     * @param area        Region which must decoded.
     */
    protected BaseStripDecoder(int totalLength, StripReader2 reader, RunSink runSink, ImageLoadOptions options, Rectangle2 area) {
        super(reader, runSink, options, area.copy());
        this.totalLength = totalLength;
    }

    /**
     * Decodes strip content of a line.
     */
    protected final void decodeStrip() {
        // The count resets only at the start of a run; otherwise decoding resumes and keeps
        // counting within the line already in progress.
        if (getRunSink().atRunStart()) {
            this.decodedCount = 0;
        }

        boolean exit = false;
        boolean isOk = true;

        // Phase 0 selects the white code table with a 12-bit lookahead; any other phase selects
        // the black table with a 13-bit lookahead.
        int lastBit = getRunSink().getPhase();
        while (this.decodedCount < this.totalLength && !exit) {
            int length = 13;
            int[] table = FaxTables.getBlackCodes();
            if (lastBit == 0) {
                length = 12;
                table = FaxTables.getWhiteCodes();
            }

            // After the lookup, only the symbol's level is skipped, so this read does not by
            // itself decide how many bits are consumed.
            ReadResult readResult = this.reader.readBits(length, true).copy();
            // Status 2 marks a failed read
            if (readResult.status != 2) {

                Symbol symbol;

                // Any status other than 0 or 2 decodes as the default symbol.
                if (readResult.status == 0) {
                    symbol = Symbol.fromArray(table, readResult.value);
                } else {
                    symbol = Symbol.createDefault();
                }

                // Skip read bits
                int toSkip = symbol.getLevel();
                // The level is masked to 0..255, so a negative byte value still gives a
                // non-negative skip.
                toSkip = toSkip & 0xFF;
                this.reader.skipBits(toSkip);

                switch (symbol.getKind()) {
                    case 7:
                    case 8: {
                        /*  Terminator code: the number of decoded pixels is increased by the
                            pending make-up which was stored before. */
                        int run = this.pendingRun + symbol.getIndex();

                        // With a pending make-up of 64 and a terminator index of 5, the run is 69
                        // pixels.
                        this.decodedCount += run;

                        // Rewrite data into sink
                        this.pendingRun = 0;
                        this.getRunSink().advanceRun(run);

                        // Advance to next run.
                        this.getRunSink().advance();

                        // Get next phase
                        lastBit = this.getRunSink().getPhase();
                        break;
                    }

                    // Several make-up codes in a row add up until the next terminator consumes
                    // them.
                    case 9:
                    case 10:
                    case 11: {
                        /*  Make-up code: this number is stored and should be added to next length. */
                        this.pendingRun += symbol.getIndex();
                        break;
                    }

                    // The rest of the line is filled by the remainder step below, not here.
                    case 12: {
                        // End of line, exit.
                        exit = true;
                        break;
                    }
                }
            } else {
                /*  Read failed: report it and break loop. */
                exit = true;

                this.handleCode(readResult.message);

                // Mark decoded count as done to prevent further calculations
                this.decodedCount = this.totalLength;

                // This keeps the fill step from writing a remainder after a failed read.
                isOk = false;
                break;
            }
        }

        /*  Skip the rest of row. */
        if (isOk) {
            // With a total of 100 and 80 decoded, 20 pixels are advanced. If runs overshoot the
            // total, the value is negative and nothing is written.
            int remain = this.totalLength - this.decodedCount;

            // Write to buffer
            if (remain > 0) {
                this.getRunSink().advanceRun(remain);
            }
        }
    }
}
