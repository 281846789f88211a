/*
 * Encodes int pixels, with the low three bytes read as red, green and blue, into CCITT bilevel fax
 * codes: one-dimensional run lengths (compression 2), Group 3 or Group 4. Codes go through a
 * BitWriter to the sink. encode may be called many times with partial rasters, and a row may be
 * split across calls. The pixel position, column, unfinished run, reference and coding change
 * arrays and a pending horizontal pair are all kept in fields. encode cuts each call into spans
 * that stop at a row end, then picks one-dimensional coding (encodeRowPixels) or two-dimensional
 * coding (encodeChanges, which calls encodeRun at each colour change) by the row's place in its
 * group. Both paths write runs through writeRunLength.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.CodeTables;
import com.belvovio.viewer.internal.imaging.internal.model.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CodeWord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.RunState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.RasterImageBase;

/**
 * Converts pixel data to CCITT bit compression/packing.
 */
public class CcittFaxEncoder extends RasterImageBase {
    /**
     * Field initializers run after the superclass constructor, so the width and options read here
     * are already set; the flag passed is whether the photometric value is 0.
     */
    private final RunState runState = new RunState(this.getWidth(), this.getOptions().getPhotometric() == 0);
    /**
     * The reference changes
     */
    private int[] refChanges;
    /**
     * The coding changes
     */
    private int[] codingChanges;
    /**
     * The change count
     */
    private int changeCount;
    /**
     * The last change
     */
    private int lastChange;
    /**
     * The pixel position
     */
    private int pixelPos;
    /**
     * The column position
     */
    private int columnPos;
    /**
     * The run length
     */
    private int runLength;
    /**
     * The change index
     */
    private int changeIndex;
    /**
     * The first run of a horizontal pair still waiting for its second run when the last call
     * ended, and whether such a pair is waiting.
     */
    private int pairLength;
    private boolean pairPending;
    /**
     * The bit writer
     */
    private BitWriter output;

    /**
     * Initializes a new instance of the <see cref="CcittFaxEncoder"/> class.
     *
     * @param options the options
     * @param width the width
     * @param height the height
     */
    public CcittFaxEncoder(TiffOptions3 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void encode(int[] raster, Rectangle2 rectangle, PixelSink sink) {
        // The BitWriter is bound to the sink of the first call; later calls keep writing through
        // it whatever sink they pass.
        if (output == null)
            output = new BitWriter(sink, getWidth());

        // Any compression value other than 2, 3 or 4 reaches the default branch and throws
        // ArgumentOutOfRangeException.
        switch (getCompression()) {
            case 2: { // CCITT one-dimensional run lengths
                // The whole raster goes in one call because encodeRowPixels detects row ends
                // itself through columnPos; no reference changes are kept for this codec.
                encodeRowPixels(raster, 0, raster.length, getWidth(), output, null, 0);
                break;
            }
            case 3: { // CCITT Group 3
                final int groupHeight;
                final boolean isEol;

                // T4 option bit 1 selects two-dimensional coding in groups of getChannels() rows,
                // each group's first row being one-dimensional; bit 4 asks for zero bits before
                // each line start; bit 2 without bit 1 is rejected.
                final long options = getOptions().getT4Options();
                isEol = ((options & 4) == 4);
                groupHeight = (((options & 1) == 1) ? getChannels() : 1);
                if (((options & 1) != 1) && ((options & 2) == 2))
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                // The end stops at the row end and is clipped to the raster length, so a short
                // first or last span is still encoded.
                for (int index = 0, end; index < raster.length; index = end) {
                    // The span stops at the end of the current row, e.g. width 100 and pixelPos
                    // 250 leave 100 - 50 = 50 pixels, so end is index + 50 unless the raster is
                    // shorter.
                    end = MathUtils.min(raster.length, index + this.getWidth() - pixelPos % getWidth());
                    if (this.pixelPos % getWidth() == 0) {
                        if (isEol) {
                            // The zero count is the bit position modulo 8 minus 4, wrapped into
                            // 0..7: position 13 gives 1 zero bit, position 1 gives -3 + 8 = 5.
                            int extra = (output.getBitPosition() % 8) - 4;
                            if (extra < 0)
                                extra += 8;
                            CodeWord word = new CodeWord();
                            word.setValue(0);
                            word.setLength(extra);
                            CodeWord currentWord = word;
                            output.writeBits(currentWord);
                        }
                        writeLineStart(output, options, groupHeight, pixelPos / getWidth());
                        // lastChange is reset per row because one-dimensional rows use it as the
                        // count of recorded runs and two-dimensional rows use it as the reference
                        // index.
                        lastChange = 0;
                    }

                    // The offset within the group picks the row's role: with width 100 and
                    // groupHeight 3, offsets 0-99 are coded one-dimensionally into refChanges,
                    // 100-199 are coded against refChanges and recorded, and 200-299 are coded
                    // without recording; with groupHeight 1 every row takes this branch.
                    if (pixelPos % (getWidth() * groupHeight) < getWidth()) {
                        if (pixelPos % getWidth() == 0)
                            refChanges = new int[getWidth() + 1];

                        pixelPos += encodeRowPixels(raster, index, end, getWidth(), output, refChanges, lastChange);
                    } else if (pixelPos % (getWidth() * groupHeight) < getWidth() * (groupHeight - 1)) {
                        if (pixelPos % getWidth() == 0) {
                            codingChanges = new int[getWidth() + 1];
                            changeCount = 0;
                        }

                        // Single-element arrays let encodeChanges update these values; they are
                        // copied back into the fields afterwards.
                        int[] lastChangeHolder = new int[]{lastChange};
                        int[] changeCountHolder = new int[]{changeCount};
                        pixelPos += encodeChanges(raster, index, end, getWidth(), output, refChanges, lastChangeHolder,
                                codingChanges, changeCountHolder, true, false);
                        lastChange = lastChangeHolder[0];
                        changeCount = changeCountHolder[0];
                        // Only when the row is complete do its recorded runs become the reference
                        // for the next row, so a row split across calls keeps its reference.
                        if (pixelPos % getWidth() == 0)
                            refChanges = codingChanges;
                    } else {
                        int[] lastChangeHolder = new int[]{lastChange};
                        int[] changeCountHolder = new int[]{changeCount};
                        pixelPos += encodeChanges(raster, index, end, getWidth(), output, refChanges, lastChangeHolder, null,
                                changeCountHolder, true, true);
                        lastChange = lastChangeHolder[0];
                        changeCount = changeCountHolder[0];
                    }
                }
                break;
            }
            case 4: { // CCITT Group 4
                // Group 4 uses groups of getChannels() rows; each group starts with a one-entry
                // reference of width, a single run covering the whole row.
                final int groupHeight = this.getChannels();
                for (int index = 0, end; index < raster.length; index = end) {
                    if (pixelPos % getWidth() == 0)
                        lastChange = 0;

                    end = MathUtils.min(raster.length, index + this.getWidth() - pixelPos % getWidth());
                    if (pixelPos % (getWidth() * groupHeight) == 0) {
                        refChanges = new int[1];
                        refChanges[0] = getWidth();
                    }

                    // Rows are coded and recorded as the next reference unless they are the
                    // image's last row or their group's last row; those are coded without
                    // recording and with byte alignment.
                    if (pixelPos < (getHeight() - 1) * getWidth()
                            && pixelPos % (getWidth() * groupHeight) < getWidth() * (groupHeight - 1)) {
                        if (pixelPos % getWidth() == 0) {
                            codingChanges = new int[getWidth() + 1];
                            changeCount = 0;
                        }

                        int[] lastChangeHolder = new int[]{lastChange};
                        int[] changeCountHolder = new int[]{changeCount};
                        pixelPos += encodeChanges(raster, index, end, getWidth(), output, refChanges, lastChangeHolder,
                                codingChanges, changeCountHolder, false, false);
                        lastChange = lastChangeHolder[0];
                        changeCount = changeCountHolder[0];
                        if (pixelPos % getWidth() == 0)
                            refChanges = codingChanges;
                    } else {
                        int[] lastChangeHolder = new int[]{lastChange};
                        int[] changeCountHolder = new int[]{changeCount};
                        pixelPos += encodeChanges(raster, index, end, getWidth(), output, refChanges, lastChangeHolder, null,
                                changeCountHolder, true, true);
                        lastChange = lastChangeHolder[0];
                        changeCount = changeCountHolder[0];
                    }
                }
                break;
            }
            default:
                throw new ArgumentOutOfRangeException(
                        StringUtils.format("Compression {0} is not supported", new Object[]{getCompression()}));
        }
    }

    /**
     * length is the column where the current run starts, runLength[0] the run, and newLength the
     * column of the change ending it. changeIndex[0] is a reference-line column built by summing
     * refChanges from refIndex[0]. Pass codes are written while the reference change after the
     * found one lies before newLength. It returns true when the difference is outside -3..3 and
     * horizontal coding is needed.
     */
    private static boolean encodeRun(int length, int[] runLength, int[] changeIndex, int[] refChanges,
                                     final int[] refIndex, BitWriter output) {
        boolean pass = false;
        int newLength = length + runLength[0];
        boolean exit = true;
        int addRefIndex;
        while (exit) {
            exit = false;
            if (refIndex[0] < refChanges.length)
                changeIndex[0] += refChanges[refIndex[0]++];

            // Stepping back two runs at a time keeps the same colour parity while finding the
            // leftmost such reference change still beyond the run start.
            while (changeIndex[0] > length && refIndex[0] > 2
                    && changeIndex[0] - refChanges[refIndex[0] - 1] - refChanges[refIndex[0] - 2] > length) {
                changeIndex[0] -= refChanges[refIndex[0] - 1] + refChanges[refIndex[0] - 2];
                refIndex[0] -= 2;
            }

            // Advancing in pairs moves past the run start; at the row start length is 0, so this
            // is skipped.
            while (length > 0 && changeIndex[0] <= length && refIndex[0] < refChanges.length - 1) {
                changeIndex[0] += refChanges[refIndex[0]++];
                changeIndex[0] += refChanges[refIndex[0]++];
            }

            addRefIndex = changeIndex[0];
            if (refIndex[0] < refChanges.length)
                addRefIndex += refChanges[refIndex[0]];

            // Example: run start 7, change at 12, reference runs 3, 4, 2, 5 give a found change at
            // 7; the next change is 9 < 12, so a pass is written, the run shrinks by 2 and the
            // search restarts from 9.
            if (addRefIndex < newLength) {
                output.writeBits(CodeWord.pass());
                runLength[0] -= addRefIndex - length;
                length = addRefIndex;
                changeIndex[0] = addRefIndex;
                refIndex[0]++;
                exit = true;
            }
        }

        // Example: run start 0, run 5, reference runs 3, 4: the found change is 3, the next is 7,
        // no pass, and 3 - 5 = -2 is written as a vertical code.
        addRefIndex = changeIndex[0] - newLength;
        if (addRefIndex >= -3 && addRefIndex <= 3)
            output.writeBits(CodeWord.vertical(addRefIndex));
        else {
            // The last advance is undone so the next search starts one run back; the caller then
            // codes this run horizontally.
            changeIndex[0] -= refChanges[--refIndex[0]];
            pass = true;
        }

        return pass;
    }

    /**
     * Walks the span pixel by pixel. It ends a run whenever luminance departs from the run state's
     * reference, and codes each ended run against refChanges with encodeRun. When encodeRun asks
     * for horizontal mode, the run is held in length and written together with the next run by
     * writeRowCodes. codingChanges, when given, records the run lengths of this row.
     */
    private int encodeChanges(int[] raster, int start, int end, int width, BitWriter output, int[] refChanges,
                              int[] lastChange, int[] codingChanges, int[] changeCounter, boolean align, boolean force) {
        int lum = this.runState.getReferenceColor();
        int rl = runLength;
        int length = pairLength;
        boolean pass = pairPending;
        for (int index = start; index < end; index++) {
            int arrayIndex = index;
            int color = raster[arrayIndex];
            // The weights sum to 100, so luminance ranges 0 to 25500 and a change needs a
            // difference above 12750: if the reference is 25500, a 0x808080 pixel gives 12800, a
            // difference of 12700, so it stays in the run.
            final int luminance = (color >> 16 & 0xFF) * 30 + (color >> 8 & 0xFF) * 59 + (color & 0xFF) * 11;
            if (MathUtils.abs(luminance - lum) > 255 * 50) {
                // Color change
                if (codingChanges != null)
                    codingChanges[changeCounter[0]++] = rl;

                if (pass) {
                    writeRowCodes(output, this.runState, length, rl);
                    pass = false;
                } else {
                    int[] runLengthHolder = new int[]{rl};
                    int[] changeIndexHolder = new int[]{this.changeIndex};
                    // columnPos still points at the pixel that changed colour, so columnPos - rl
                    // is where the ended run started.
                    pass = encodeRun(columnPos - runLengthHolder[0], runLengthHolder, changeIndexHolder, refChanges,
                            lastChange, output);
                    rl = runLengthHolder[0];
                    this.changeIndex = changeIndexHolder[0];
                    if (pass)
                        length = rl;
                }

                this.runState.advanceRun();
                lum = this.runState.getReferenceColor();
                rl = 0;
            }

            rl++;
            this.columnPos++;
            if (this.columnPos == width) {
                // Force at end of row
                if (codingChanges != null)
                    codingChanges[changeCounter[0]++] = rl;

                if (pass) {
                    writeRowCodes(output, this.runState, length, rl);
                    pass = false;
                } else {
                    int[] runLengthHolder = new int[]{rl};
                    int[] changeIndexHolder = new int[]{this.changeIndex};
                    pass = encodeRun(columnPos - runLengthHolder[0], runLengthHolder, changeIndexHolder, refChanges,
                            lastChange, output);
                    rl = runLengthHolder[0];
                    this.changeIndex = changeIndexHolder[0];
                    // At the row end no later change can complete the pair, so the run is written
                    // in horizontal mode next to a zero-length run.
                    if (pass) {
                        this.runState.advanceRun();
                        writeRowCodes(output, this.runState, rl, 0);
                        pass = false;
                    }
                }

                // changeIndex is reset for the next row, while the reference index held by the
                // caller is reset in encode.
                this.runState.startNewRow();
                lum = this.runState.getReferenceColor();
                if (align)
                    output.alignToByte();
                output.flush();
                rl = 0;
                this.columnPos = 0;
                this.changeIndex = 0;
            }
        }

        // An unfinished run and a pending pair carry into the next call.
        this.runLength = rl;
        this.pairLength = length;
        this.pairPending = pass;
        // The return value is the number of pixels consumed, which encode adds to pixelPos.
        return end - start;
    }

    /**
     * Writes each run as a run-length code in the run state's current colour. At each row end it
     * writes the last run, aligns to a byte, flushes and starts a new row. changes, when given,
     * collects run lengths (not columns) from index change onward; encodeRun later sums them into
     * columns.
     */
    private int encodeRowPixels(int[] raster, int start, int end, int width, BitWriter output, int[] changes,
                                int change) {
        int lum = this.runState.getReferenceColor();
        int rl = runLength;
        for (int index = start; index < end; index++) {
            int arrayIndex = index;
            int color = raster[arrayIndex];
            final int luminance = (color >> 16 & 0xFF) * 30 + (color >> 8 & 0xFF) * 59 + (color & 0xFF) * 11;
            if (MathUtils.abs(luminance - lum) > 255 * 50) {
                // Color change
                if (changes != null)
                    changes[change++] = rl;

                writeRunLength(output, this.runState.getCurrentColor(), rl);
                this.runState.advanceRun();
                lum = this.runState.getReferenceColor();
                rl = 0;
            }

            rl++;
            this.columnPos++;
            if (this.columnPos == width) {
                // Force at end of row
                if (changes != null)
                    changes[change++] = rl;

                writeRunLength(output, this.runState.getCurrentColor(), rl);
                output.alignToByte();
                output.flush();

                this.runState.startNewRow();
                lum = this.runState.getReferenceColor();
                rl = 0;
                this.columnPos = 0;
            }
        }

        this.runLength = rl;
        // lastChange becomes the number of runs recorded so far in this row, so a row split across
        // calls keeps appending after the earlier runs.
        if (changes != null)
            this.lastChange = change;
        return end - start;
    }

    /**
     * Writes the horizontal mode code, then the pending run and the current run, each in its own
     * colour.
     */
    private static void writeRowCodes(BitWriter output, RunState runState, int pendingLength, int currentLength) {
        // Value 1 in 3 bits is the horizontal mode prefix that precedes the two run codes.
        CodeWord horizontal = new CodeWord();
        horizontal.setValue(1);
        horizontal.setLength(3);
        output.writeBits(horizontal);
        writeRunLength(output, runState.getPendingColor(), pendingLength);
        writeRunLength(output, runState.getCurrentColor(), currentLength);
    }

    private void writeLineStart(BitWriter output, long options, int height, int line) {
        CodeWord cw = new CodeWord();
        cw.setValue(1);
        cw.setLength(12);
        CodeWord header = cw;
        if (((options & 1) == 1)) {
            header.setValue(header.getValue() * 2);
            if (line % height == 0)
                header.setValue(header.getValue() + 1);
            header.setLength(header.getLength() + 1);
        }

        output.writeBits(header);
    }

    /**
     * Long runs are split by repeatedly writing extended entry 12, then at most one extended entry
     * at index (length >> 6) - 28 and one table entry at (length >> 6) + 63, and finally the
     * terminating entry for what remains; each step subtracts the written entry's getBitCount. For
     * example, length 2000 below entry 12's count picks extended index 31 - 28 = 3.
     */
    private static void writeRunLength(BitWriter output, int color, int length) {
        int[] table = (color == 0) ? CodeTables.whiteCodes() : CodeTables.blackCodes();
        CodeWord word = CodeWord.fromTable(CodeTables.extendedMakeupCodes(), 12);
        while (length >= word.getBitCount()) {
            length -= word.getBitCount();
            output.writeBits(word);
        }

        if (length >= CodeWord.fromTable(CodeTables.extendedMakeupCodes(), 0).getBitCount()) {
            word = CodeWord.fromTable(CodeTables.extendedMakeupCodes(), (length >> 6) - 28);
            output.writeBits(word);
            length -= word.getBitCount();
        }

        if (length >= CodeWord.fromTable(table, 64).getBitCount()) {
            word = CodeWord.fromTable(table, (length >> 6) + 63);
            output.writeBits(word);
            length -= word.getBitCount();
        }

        word = CodeWord.fromTable(table, length);
        output.writeBits(word);
    }
}
