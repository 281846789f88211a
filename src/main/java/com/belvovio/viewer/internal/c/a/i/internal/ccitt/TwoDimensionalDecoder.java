/*
 * Decodes one row of two-dimensionally coded data against the run lengths of the previous row,
 * writing each run to the RowTarget. setChanges must be called before decode; it resets the read
 * index, the reference position and the current column. decode fails at once when no changes were
 * set, and otherwise dispatches each mode code to pass handling, decodeHorizontal or
 * decodeVertical. Every failure sets currentPos to width, which ends the loop and thus the row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.ccitt;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.tiff.codec.ReadResult;
import com.belvovio.viewer.internal.c.a.i.internal.codec.RowTarget;
import com.belvovio.viewer.internal.tiff.codec.StripDecoder;
import com.belvovio.viewer.internal.tiff.codec.Token;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.DecoderBase;
import com.belvovio.viewer.internal.c.a.i.internal.tables.CodeTables;

public class TwoDimensionalDecoder extends DecoderBase {
    private final int width;
    private int[] changes;
    private int changeIndex;
    /**
     * referencePos always equals the sum of changes[0..changeIndex-1], because every step that
     * moves changeIndex adds or subtracts that same entry.
     */
    private int referencePos;
    private int currentPos;

    public TwoDimensionalDecoder(RowTarget target, int width, StripDecoder stripDecoder, LoadOptions2 loadOptions) {
        super(stripDecoder, target, loadOptions);
        this.width = width;
    }

    public final void setChanges(int[] value) {
        this.changes = value;
        this.changeIndex = 0;
        this.referencePos = 0;
        this.currentPos = 0;
    }

    public final void decode() {
        if (changes != null) {
            while (currentPos < width) {
                ReadResult readResult = reader.readBits(7, true);
                // Status 2 is the read failure: a non-zero bitLength goes to handleError,
                // otherwise fail is called, and the row ends either way.
                if (readResult.status == 2) {

                    if (readResult.bitLength != 0) {
                        handleError(readResult.bitLength, readResult.errorMessage);
                    } else {
                        fail(readResult.errorMessage);
                    }
                    currentPos = width;
                    break;
                }

                int code = readResult.value;
                Token token = Token.fromArray(CodeTables.getTwoDimensionalCodes(), code);
                reader.consume((token.getFlags() & 0xFF));

                switch (token.getKind()) {
                    case 1:
                        // pass
                        if (changeIndex + 1 >= changes.length) {
                            // Pass needs two more changes; with three changes and changeIndex 2 it
                            // ends the row here.
                            fail("Cannot do pass. There is no more changes exist.");
                            currentPos = width;
                            break;
                        }

                        // Adding a whole pair moves referencePos past one pair of reference runs,
                        // and the target advances from currentPos to there. Example: both at 0
                        // with changes {3,5,...} give referencePos 8 and an advance of 8.
                        referencePos += changes[changeIndex++];
                        referencePos += changes[changeIndex++];
                        int xvr = referencePos - currentPos;
                        getTarget().advance(xvr);
                        currentPos += xvr;
                        break;
                    case 2: {
                        // horizontal
                        boolean validHorizontal = true;
                        int color1 = 13;
                        int color2 = 12;
                        if (getTarget().getColor() == 0) {
                            color1 = 12;
                            color2 = 13;
                        }

                        // read first run
                        validHorizontal = decodeHorizontal(color1);

                        // read second run
                        if (validHorizontal) {
                            validHorizontal = decodeHorizontal(color2);
                        }

                        // After both runs, reference pairs ending at or before currentPos are
                        // skipped two entries at a time. Example: referencePos 0, changes
                        // {2,3,4,6}, currentPos 7 gives referencePos 5, then stops because 5+4 is
                        // past 7.
                        if (validHorizontal) {
                            // adjust change index / reference position
                            while (changeIndex < changes.length - 1 && referencePos + changes[changeIndex] <= currentPos) {
                                referencePos += changes[changeIndex++];
                                referencePos += changes[changeIndex++];
                            }
                        }
                        break;
                    }
                    case 3:
                        // vertical, no offset
                        decodeVertical(0);
                        break;
                    case 4:
                        // vertical, offset to the right
                        decodeVertical(token.getCount());
                        break;
                    case 5:
                        // vertical, offset to the left
                        decodeVertical(-token.getCount());
                        break;
                    case 12: {
                        // fill the rest of the row
                        int xxx = width - currentPos;
                        if (xxx > 0) {
                            getTarget().advance(xxx);
                            currentPos += xxx;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            fail("Cannot perform 2d decoding. Missing changes from previous row.");
            currentPos = width;
        }
    }

    /**
     * Decodes one horizontal run: continuing codes (kinds 9 to 11) add their counts until a
     * terminating code (7 or 8) adds its own, then the total is advanced in one call and finishRow
     * is called. Example: counts 64 then 5 advance 69. Returns false after an EOL code or a read
     * failure.
     */
    private boolean decodeHorizontal(int color) {

        // read horizontal code
        boolean run = true;
        boolean validHorizontal = true;
        int runLength = 0;
        int[] coding = CodeTables.getColorZeroRunCodes();
        // This check runs on every call, so the second run of a pair uses the table for the color
        // the target has after the first run.
        if (getTarget().getColor() == 1) {
            coding = CodeTables.getColorOneRunCodes();
        }

        while (run) {
            ReadResult readResult = reader.readBits(color, true);
            int code = readResult.value;
            int status = readResult.status;
            // Unlike decode, any non-zero status or a code of zero or less counts as a failure
            // here.
            if (code <= 0 || status != 0) {
                fail(readResult.errorMessage);
                currentPos = width;
                validHorizontal = false;
                break;
            }

            Token token = Token.fromArray(coding, code);
            reader.consume(token.getFlags() & 0xFF);
            switch (token.getKind()) {
                case 0:
                case 12:
                    // end of line code
                    fail("EOL has been found");
                    currentPos = width;
                    run = false;
                    // row processing finished
                    validHorizontal = false;
                    break;
                case 7:
                case 8:
                    // the run ends here
                    runLength += token.getCount();
                    getTarget().advance(runLength);
                    getTarget().finishRow();
                    currentPos += runLength;
                    run = false;
                    break;
                case 9:
                case 10:
                case 11:
                    // the run continues
                    runLength += token.getCount();
                    break;
                default:
                    break;
            }
        }
        return validHorizontal;
    }

    /**
     * Moves to the next reference change shifted by x. Once the row has begun, or if xref+x would
     * be negative, whole pairs are added until xref and xref+x both lie past currentPos or the
     * changes run out. Example: referencePos 0, changes {4,6,...}, currentPos 0, x 1 gives a new
     * column of 5 and an advance of 5.
     */
    private void decodeVertical(int x) {
        // adjust change index / reference position
        int xref = referencePos;
        if (changeIndex < changes.length) {
            xref += changes[changeIndex];
        }

        if (currentPos > 0 || xref + x < 0) {
            int k = 1;
            while (changeIndex + k + 1 < changes.length && (xref <= currentPos || xref + x <= currentPos)) {
                xref += changes[changeIndex + k++];
                xref += changes[changeIndex + k++];
            }
        }

        int sign = xref + x;
        int v = sign - currentPos;

        // The move is accepted if it goes forward or if no change has been consumed yet; otherwise
        // the row ends with a failure.
        if (v > 0 || changeIndex <= 0) {
            getTarget().advance(v);
            getTarget().finishRow();
            currentPos = sign;
            // A new column left of referencePos gives back one change; otherwise one change is
            // consumed and pairs ending at or before currentPos are skipped. In the example,
            // referencePos becomes 4 with changeIndex 1, since 4+6 is past 5.
            if (referencePos > currentPos) {
                if (changeIndex == 0) {
                    fail("Cannot adjust reference position backwards. No more changes exist.");
                    currentPos = width;
                } else {
                    referencePos -= changes[--changeIndex];
                }
            } else {
                if (changeIndex < changes.length) {
                    referencePos += changes[changeIndex++];
                    while (referencePos < width && changeIndex < changes.length - 1 && referencePos + changes[changeIndex] <= currentPos) {
                        referencePos += changes[changeIndex++];
                        referencePos += changes[changeIndex++];
                    }
                }
            }
        } else {
            // vertical code is incorrect
            fail("Vertical code is incorrect.");
            currentPos = width;
        }
    }
}
