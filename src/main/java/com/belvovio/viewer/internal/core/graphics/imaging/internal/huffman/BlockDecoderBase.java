/*
 * Decodes one row of white and black run codes from a StripReader into the target sink, which
 * holds the current color and row position. Subclasses call decodeRuns from their decodeRows
 * loops. Each code is looked up in the white or black table chosen by the sink's color. Codes that
 * only lengthen a run are summed as pending length, and each closing code writes the finished run
 * and flips the color.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.CodeSource;
import com.belvovio.viewer.internal.tiff.codec.ReadResult;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.tiff.codec.Token;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tables.RunTables;

/**
 * Base type for decoders that read white and black run codes.
 */
public abstract class BlockDecoderBase extends StripDecoderBase {
    /**
     * Number of pixels a row holds; the loop stops at it and the final padding is measured against
     * it.
     */
    private final int rowLimit;
    /**
     * Sum of run-extending codes not yet written; it lives across calls and is cleared only when a
     * closing code writes it.
     */
    private int pendingLength;
    /**
     * Pixels written for the current row; it is reset only when the sink reports it is at the
     * start of a row.
     */
    private int decodedCount;

    /**
     * Initializes a new instance of the <see cref="BlockDecoderBase"/> class.
     *
     * @param rowLimit The maximal number of decoded pixels.
     * @param reader   The source reader.
     * @param sink     The pixel sink.
     * @param options  The load options.
     * @param bounds   The decoded pixel bounds.
     */
    protected BlockDecoderBase(int rowLimit, StripReader reader, CodeSource sink, LoadOptions2 options, Rectangle2 bounds) {
        super(reader, sink, options, bounds.copy());
        this.rowLimit = rowLimit;
    }

    /**
     * Decodes run lengths until the row is full or an end code is read.
     */
    protected final void decodeRuns() {
        boolean terminate = false;
        if (this.getTarget().isAtRowStart()) {
            this.decodedCount = 0;
        }
        boolean isEndOfRow = true;
        int configure = this.getTarget().getCurrentColor();

        int stateSize;
        int[] states;

        while ((this.decodedCount < this.rowLimit) && !terminate) {
            // The sink's color 0 selects the white table, peeked with 12 bits; any other color
            // uses the black table, peeked with 13 bits.
            stateSize = 13;
            states = RunTables.getBlackCodes();
            if (configure == 0) {
                states = RunTables.getWhiteCodes();
                stateSize = 12;
            }

            // Bits are only peeked here; the code's own length is consumed below, taken from the
            // low byte of the token flags.
            ReadResult instruction = this.reader.readBits(stateSize, true);

            if (instruction.status != 2) {
                Token loom;
                if (instruction.status == 0) {
                    loom = Token.fromArray(states, instruction.value);
                } else {
                    // A status that is neither success nor error yields a default token instead of
                    // a table lookup.
                    loom = Token.createDefault();
                }

                this.reader.consumeBits(loom.getFlags() & 255);

                switch (loom.getKind()) {
                    case 7:
                    case 8: {
                        // Closing codes add any pending length: an extension of 64 followed by a
                        // closing 5 writes one run of 69 and then flips the color.
                        int range = this.pendingLength + loom.getCount();
                        this.decodedCount += range;
                        this.pendingLength = 0;
                        this.getTarget().writeRun(range);
                        this.getTarget().toggleColor();
                        configure = this.getTarget().getCurrentColor();
                        break;
                    }
                    case 9:
                    case 10:
                    case 11:
                        // These kinds only extend the run; nothing is written until a closing code
                        // arrives.
                        this.pendingLength += loom.getCount();
                        break;
                    case 12:
                        terminate = true;
                        break;
                }
            } else {
                // fail may throw, or it may move the sink according to the recovery mode. Forcing
                // decodedCount to the limit and clearing isEndOfRow ends the loop without padding.
                this.fail(instruction.errorMessage);
                this.decodedCount = this.rowLimit;
                isEndOfRow = false;
                break;
            }
        }

        if (isEndOfRow) {
            // After an end code or a full row, the rest of the row is padded: with rowLimit 100
            // and 60 pixels decoded, one run of 40 is written.
            stateSize = this.rowLimit - this.decodedCount;
            if (stateSize > 0) {
                this.getTarget().writeRun(stateSize);
            }
        }
    }
}
