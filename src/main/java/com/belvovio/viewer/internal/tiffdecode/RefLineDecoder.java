package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.fax.ReadResult;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.RunState;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.core.lib.imaging.engine.faxcodes.FaxCodeTables;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

/**
 * Decodes one line using another line as a reference.
 */
class RefLineDecoder extends FaxDecoderBase {

    /**
     * Entries in changes are run lengths of the reference row, taken in pairs. refPosition is the
     * column reached by the entries consumed so far, and codingPosition is the column reached in
     * the row being decoded.
     */
    private final int lineWidth;
    private int[] changes;
    private int changeIndex;
    private int refPosition;
    private int codingPosition;

    public RefLineDecoder(RowScanner source, int width, StripReader2 stream, ContextOptions options) {
        super(stream, source, options);
        this.lineWidth = width;
    }

    /**
     * Sets the reference changes for the next line in 2D coding.
     */
    public final void setReferenceChanges(int[] changes) {
        // The array is stored as given, not copied, and every position restarts at column 0.
        this.changes = changes;
        this.changeIndex = 0;
        this.refPosition = 0;
        this.codingPosition = 0;
    }

    /**
     * Decodes a row using two-dimensional coding.
     */
    public final void decodeTwoDRow() {
        // Without a reference row no 2D code can be resolved. Setting codingPosition to the width
        // ends the row whenever reportError returns instead of throwing.
        if (this.changes == null) {
            this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
            this.codingPosition = this.lineWidth;
            return;
        }

        while (this.codingPosition < this.lineWidth) {
            // Only the decoded code's own bit count is consumed, by skipBits below.
            ReadResult read = this.stream.readBits(7, true).duplicate();

            // Status 2 marks a read error.
            if (read.status == 2) {
                // A non-zero read.length is passed as the recovery mode in place of the configured
                // one.
                if (read.length != 0) {
                    this.handleDecodeError(read.length, read.error);
                } else {
                    this.reportError(read.error);
                }

                this.codingPosition = this.lineWidth;
                return;
            }

            int value = read.value;
            RunState state = RunState.fromArray(FaxCodeTables.getModeCodes(), value);

            // The count is treated as an unsigned byte.
            this.stream.skipBits(state.getCount() & 0xFF);
            switch (state.getMode()) {
                case 1: // pass
                /*
                 * Consume the next 2 changes, and add the difference in the change locations to
                 * the run buffer.
                 */
                    if (this.changeIndex + 1 >= this.changes.length) {
                        // A pass needs two more reference entries. Setting codingPosition to the
                        // width makes the loop end after the continue.
                        this.reportError("Cannot do pass. There is no more changes exist.");
                        this.codingPosition = this.lineWidth;
                        continue;
                    }

                    // For example, codingPosition 10, refPosition 8 and next entries 5 and 4 give
                    // refPosition 17 and a run of 7. There is no nextRun call, so the colour stays
                    // the same after a pass.
                    this.refPosition += (this.changes[this.changeIndex++]);
                    this.refPosition += (this.changes[this.changeIndex++]);
                    int newRun = this.refPosition - this.codingPosition;
                    this.getSource().addRun(newRun);
                    this.codingPosition += newRun;
                    break;

                case 3: // vertical, no offset
                    this.decodeVerticalMode(0);
                    break;

                case 4: // vertical, positive offset
                    this.decodeVerticalMode(state.getValue());
                    break;

                case 5: // vertical, negative offset
                    this.decodeVerticalMode(-state.getValue());
                    break;

                case 2: // horizontal
                /*
                 * Read two changes from the stream and then skip changes in the reference row
                 * until two changes after the position of the second change.
                 */
                    int color = this.getSource().getColor();

                    // Run codes are looked up with 12 bits for white and 13 for black. The first
                    // run takes the current colour and the second takes the opposite colour, since
                    // the first run flips it.
                    int len1;
                    int len2;
                    boolean success;
                    if (color == 0) {
                        len1 = 12; // white code
                        len2 = 13; // black code
                    } else {
                        len1 = 13; // black code
                        len2 = 12; // white code
                    }

                    success = this.readHorizontalRun(len1);
                    if (success) {
                        success = this.readHorizontalRun(len2);
                    }

                /*
                 * Advance the reference position until it is greater than the current coding
                 * position.
                 */
                    while (success && this.changeIndex < this.changes.length - 1
                            && this.refPosition + this.changes[this.changeIndex] <= this.codingPosition) {
                        // Entries are consumed in pairs so that refPosition stays on a change of
                        // the same colour parity.
                        this.refPosition += this.changes[this.changeIndex++];
                        this.refPosition += this.changes[this.changeIndex++];
                    }

                    break;

                case 12: // EOL
                /*
                 * Fill the row buffer to the width of the image.
                 */
                    newRun = this.lineWidth - this.codingPosition;
                    // For example, a width of 1728 with coding at 1700 adds a final run of 28 in
                    // the current colour.
                    if (newRun > 0) {
                        this.getSource().addRun(newRun);
                        this.codingPosition += newRun;
                    }

                    break;

                default:
                    break;
            }
        }
    }

    // Reads a coded run.
    private boolean readHorizontalRun(int codeLenght) {
        // Adds make-up codes together until a terminating code arrives, then stores the total as
        // one run and switches colour. For example, make-up 64 plus terminating 5 gives a run of
        // 69. A zero code, a failed read or an EOL ends the row and returns false.
        int currentRun = 0;
        boolean success = true;
        boolean done = false;
        // The table follows the colour at call time, so the second call uses the other table.
        int[] codeArray = FaxCodeTables.getWhiteCodes();

        if (this.getSource().getColor() == 1) {
            codeArray = FaxCodeTables.getBlackCodes();
        }

        while (!done) {
            ReadResult read = this.stream.readBits(codeLenght, true);

            int value = read.value;
            int status = read.status;

            if ((value > 0) && (status == 0)) {
                // Convert the code to the run value, and move the stream position.
                RunState state = RunState.fromArray(codeArray, value);

                this.stream.skipBits(state.getCount() & 0xff);
                switch (state.getMode()) {
                    case 0:
                    case 12: // EOL
                        this.reportError("EOL has been found");
                        this.codingPosition = this.lineWidth;
                        success = false;
                        done = true;
                        break;

                    case 7:
                    case 8: // terminating codes
                        currentRun += state.getValue();
                        this.getSource().addRun(currentRun);
                        this.getSource().nextRun();
                        this.codingPosition += currentRun;
                        done = true;
                        break;

                    case 9:
                    case 10:
                    case 11: // make-up codes
                        currentRun += state.getValue();
                        break;

                    default:
                        break;
                }
            } else {
                this.reportError(read.error);
                this.codingPosition = this.lineWidth;
                success = false;
                done = true;
            }
        }
        return success;
    }

    /**
     * Computes the reference change b1 plus offsetDelta as the end of the next run. For example,
     * codingPosition 20, refPosition 15 and next entry 10 give 25; with offset -1 the run is 4 and
     * coding moves to 24.
     */
    private void decodeVerticalMode(int offsetDelta) {
        int refDelta = this.refPosition;

        /*
         * Move the reference position forward to be after the current coding position,
         * and one change beyond that.
         */
        if (this.changeIndex < this.changes.length) {
            refDelta += this.changes[this.changeIndex];
        }

        int tabInd = 1;
        if ((this.codingPosition > 0) || ((refDelta + offsetDelta) < 0)) {
            while ((this.changeIndex + tabInd + 1 < this.changes.length)
                    && ((refDelta <= this.codingPosition)
                    || ((refDelta + offsetDelta) <= this.codingPosition))) {
                refDelta += (this.changes[this.changeIndex + tabInd++]);
                refDelta += (this.changes[this.changeIndex + tabInd++]);
            }
        }

        refDelta = refDelta + offsetDelta;
        // The run is measured from the current coding position to the offset reference change.
        int run = refDelta - this.codingPosition;

        // If the run is not going to move the coding pointer, then the
        // offset is invalid.
        if ((run <= 0) && (this.changeIndex > 0)) {
            // A run of zero or less is accepted only at the first change, which allows a
            // zero-length white run at row start.
            this.reportError("Vertical code is incorrect.");
            this.codingPosition = this.lineWidth;
        } else {
            this.getSource().addRun(run);
            this.getSource().nextRun();
            this.codingPosition = refDelta;

            /*
             * Adjust the reference position based on the current coding position.
             */
            if (this.refPosition > this.codingPosition) {
                // Move back to just before the current position as a change.
                if (this.changeIndex == 0) {
                    this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                    this.codingPosition = this.lineWidth;
                } else {
                    // The reference is ahead of coding, so step back one entry.
                    this.refPosition -= this.changes[--this.changeIndex];
                }
            } else {
                // Move forward to just beyond the current position using the changes.
                if (this.changeIndex < this.changes.length) {
                    // One entry is taken because the colour flipped with nextRun; after that,
                    // entries are taken in pairs to keep the parity.
                    this.refPosition += this.changes[this.changeIndex++];

                    while ((this.refPosition < this.lineWidth)
                            && (this.changeIndex < this.changes.length - 1)
                            && (this.refPosition + this.changes[this.changeIndex] <= this.codingPosition)) {
                        this.refPosition += (this.changes[this.changeIndex++]);
                        this.refPosition += (this.changes[this.changeIndex++]);
                    }
                }
            }
        }
    }
}
