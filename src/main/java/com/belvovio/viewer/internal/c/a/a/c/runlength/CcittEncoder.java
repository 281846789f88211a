/*
 * Turns packed RGB pixels into CCITT bilevel codes for TIFF compression 2, 3 and 4, writing them
 * through one BitWriter created on the first call. A row may arrive in pieces over several
 * decodeInts calls, so the pixel position, the open run, the reference-row cursors and any
 * half-written horizontal pair are kept in fields and resumed on the next call. Each pixel is
 * compared with the current run colour. encodeOneDRow writes each run directly with writeRunCodes.
 * encodeRefRow instead codes each run against the previous row's run lengths through encodeRun,
 * and falls back to a horizontal pair written by encodeRefRuns. Rows are grouped by the K
 * parameter, and the runs recorded for one row become the reference for the next.
 */
package com.belvovio.viewer.internal.c.a.a.c.runlength;

import com.belvovio.viewer.internal.misc.ConverterFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.misc.EnumFormatter;
import com.belvovio.viewer.internal.tables.CellType;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffPixelDecoder;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.c.a.a.c.strip.BitWriter;
import com.belvovio.viewer.internal.c.a.a.c.strip.Parameters;
import com.belvovio.viewer.internal.c.a.a.c.strip.StateMachine;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class CcittEncoder extends TiffPixelDecoder {

    /**
     * Tracks the colour of the current run: getProbability gives the luma value pixels are
     * compared with, getState 0 selects the white code table, and resetState restores the starting
     * colour at every row end.
     */
    private final StateMachine refState;
    /**
     * Reference runs for 2D rows, and in compression 3 also the array a 1D row records into; sized
     * width + 1 because a row whose first pixel differs from the starting colour gets an extra
     * zero-length first run.
     */
    private int[] runLengths;
    /**
     * Runs recorded for the row being encoded; they replace runLengths once that row completes.
     */
    private int[] nextRunLengths;
    /**
     * Write position in nextRunLengths, passed to encodeRefRow as nextIndex.
     */
    private int refIndex;
    /**
     * Write position in runLengths during 1D rows, but read position in the reference runs during
     * 2D rows; set to 0 at each row start.
     */
    private int runPos;
    /**
     * Counts every pixel encoded so far, not a column: column / width is the row index and column
     * % width the position inside that row.
     */
    private int column;
    /**
     * Pixels of the current row consumed so far; reaching the width triggers the row-end steps.
     */
    private int pixelCount;
    /**
     * Length of the run still open when the last call ended.
     */
    private int runLength;
    /**
     * Running position in the reference row kept by encodeRun across the runs of one row; cleared
     * at row end.
     */
    private int lastRun;
    // First run of a horizontal pair still waiting for its second run when the last call ended.
    private int pairRun;
    /**
     * True when encodeRun asked for horizontal mode and the pair's second run has not ended yet.
     */
    private boolean pairPending;
    private BitWriter bitWriter;

    public CcittEncoder(TiffOptions2 options, int columns, int rows) {
        super(options, columns, rows);
        // The colour state machine is told whether the photometric interpretation is 0.
        this.refState = new StateMachine(this.getWidth(), this.getOptions().getPhotometricInterpretation() == 0);
    }

    @Override
    public void decodeInts(int[] pixels, Rectangle2 rect, StreamWriter2 stream) {
        // The writer stays bound to the stream given on the first call; streams passed later are
        // ignored.
        if (bitWriter == null) {
            bitWriter = new BitWriter(stream, this.getWidth());
        }
        switch (this.getCompression()) {
            case 2:
                // Compression 2 codes every row in 1D with no run recording, so runLengths and
                // runPos stay untouched.
                encodeOneDRow(pixels, 0, pixels.length, this.getWidth(), bitWriter, null, 0);
                break;
            case 3: {
                long options = this.getOptions().getT4Options();
                // Option value 4 sets hasUncompressedMode, which adds extra bits before each
                // end-of-line code.
                boolean hasUncompressedMode = (options & 4L) == 4L;
                int k = 1;
                // With option bit 1 clear, k stays 1 and every row is 1D. The exception is thrown
                // only when bit 2 is set and bit 1 is not.
                if ((options & 1L) == 1L)
                    k = this.getKParameter();
                else if ((options & 2L) == 2L)
                    throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");

                // Each slice ends at a row end, so a row split across calls is resumed in place.
                for (int i = 0, m; i < pixels.length; i = m) {
                    // Example: width 100 and column 250 give column % width = 50, so the slice
                    // takes the remaining 50 pixels of row 2.
                    m = DoubleMath.min(pixels.length, i + this.getWidth() - column % this.getWidth());
                    if (column % this.getWidth() == 0) {
                        if (hasUncompressedMode) {
                            // q is the bit count modulo 8 minus 4, wrapped into 0..7: a remainder
                            // of 2 gives 6, a remainder of 5 gives 1.
                            int fillOrder = bitWriter.getBitCount() % 8;
                            int q = fillOrder - 4;
                            q = q < 0 ? q + 8 : q;
                            Parameters g1 = new Parameters();
                            g1.setScale(0);
                            g1.setMode(q);
                            bitWriter.writeBits(g1);
                        }
                        // An end-of-line code precedes every row, including the first, numbered by
                        // column / width.
                        writeEol(bitWriter, options, k, column / this.getWidth());
                        runPos = 0;
                    }

                    // Selects the mode by position in the k-row group. Example: with k = 4, row 0
                    // is 1D, rows 1 and 2 record their runs for the next row, and row 3 records
                    // nothing.
                    if (column % (this.getWidth() * k) < this.getWidth()) {
                        // 1D encoding
                        if (column % this.getWidth() == 0)
                            runLengths = new int[this.getWidth() + 1];
                        // encodeOneDRow stores its final write position in runPos itself.
                        column += encodeOneDRow(pixels, i, m, this.getWidth(), bitWriter, runLengths, runPos);
                    } else if (column % (this.getWidth() * k) < this.getWidth() * (k - 1)) {
                        // reference row
                        if (column % this.getWidth() == 0) {
                            nextRunLengths = new int[this.getWidth() + 1];
                            refIndex = 0;
                        }
                        // One-element arrays act as in/out parameters because Java passes ints by
                        // value; the updated cursors are copied back afterwards.
                        int[] runPosArr = {runPos};
                        int[] refIndexArr = {refIndex};
                        column += encodeRefRow(pixels, i, m, this.getWidth(), bitWriter, runLengths, runPosArr, nextRunLengths, refIndexArr, true);
                        runPos = runPosArr[0];
                        refIndex = refIndexArr[0];
                        // Only once the row is complete do its runs become the next row's
                        // reference.
                        if (column % this.getWidth() == 0)
                            runLengths = nextRunLengths;
                    } else {
                        // No more references
                        int[] runPosArr = {runPos};
                        int[] refIndexArr = {refIndex};
                        // The last row of a group records nothing, because the row after it starts
                        // a new 1D group.
                        column += encodeRefRow(pixels, i, m, this.getWidth(), bitWriter, runLengths, runPosArr, null, refIndexArr, true);
                        runPos = runPosArr[0];
                        refIndex = refIndexArr[0];
                    }
                }

                break;
            }
            case 4: {
                // Compression 4 writes no end-of-line codes or extra bits before rows.
                int k = this.getKParameter();
                for (int i = 0, m; i < pixels.length; i = m) {
                    if (column % this.getWidth() == 0)
                        runPos = 0;

                    m = DoubleMath.min(pixels.length, i + this.getWidth() - column % this.getWidth());
                    // The first row of every k-group is compared with a reference of one run
                    // spanning the whole width, that is, a row with no changes.
                    if (column % (this.getWidth() * k) == 0) {
                        runLengths = new int[1];
                        runLengths[0] = this.getWidth();
                    }

                    // The final image row and the last row of each group record nothing and pad to
                    // a byte; the recording rows do not pad.
                    if (column < (this.getHeight() - 1) * this.getWidth() && column % (this.getWidth() * k) < this.getWidth() * (k - 1)) {
                        // reference row
                        if (column % this.getWidth() == 0) {
                            nextRunLengths = new int[this.getWidth() + 1];
                            refIndex = 0;
                        }
                        int[] runPosArr = {runPos};
                        int[] refIndexArr = {refIndex};
                        column += encodeRefRow(pixels, i, m, this.getWidth(), bitWriter, runLengths, runPosArr, nextRunLengths, refIndexArr, false);
                        runPos = runPosArr[0];
                        refIndex = refIndexArr[0];
                        if (column % this.getWidth() == 0)
                            runLengths = nextRunLengths;
                    } else {
                        // No more references
                        int[] runPosArr = {runPos};
                        int[] refIndexArr = {refIndex};
                        column += encodeRefRow(pixels, i, m, this.getWidth(), bitWriter, runLengths, runPosArr, null, refIndexArr, true);
                        runPos = runPosArr[0];
                        refIndex = refIndexArr[0];
                    }
                }

                break;
            }
            default:
                throw new ArgumentOutOfRangeException2(ConverterFactory.format("Compression {0} is not supported", new Object[]{EnumFormatter.getName(TiffCompression.class, this.getCompression())}));
        }
    }

    /**
     * Codes one run of the current row in 2D against refRuns: widthStart is where the run begins,
     * width[0] its length, and offset1[0] and refIndex[0] the position and cursor in the reference
     * row. Writes pass codes and, when possible, a vertical code, and returns true when the caller
     * must write a horizontal pair instead.
     */
    private static boolean encodeRun(int widthStart, int[] width, int[] offset1, int[] refRuns, int[] refIndex, BitWriter bitWriter) {
        boolean invokeNext = false;
        int endOfRun = widthStart + width[0];
        boolean horzMode = true;
        while (horzMode) {
            horzMode = false;
            // Step to the next change in the reference row.
            if (refIndex[0] < refRuns.length)
                offset1[0] += refRuns[refIndex[0]++];
            // While the change two runs earlier still lies right of widthStart, step back two
            // runs, which keeps the reference colour parity unchanged.
            while (offset1[0] > widthStart && refIndex[0] > 2 && offset1[0] - refRuns[refIndex[0] - 1] - refRuns[refIndex[0] - 2] > widthStart) {
                offset1[0] -= refRuns[refIndex[0] - 1] + refRuns[refIndex[0] - 2];
                refIndex[0] -= 2;
            }

            // Step forward two runs at a time until the reference position passes widthStart; this
            // is skipped at the start of a row.
            while (widthStart > 0 && offset1[0] <= widthStart && refIndex[0] < refRuns.length - 1) {
                offset1[0] += refRuns[refIndex[0]++];
                offset1[0] += refRuns[refIndex[0]++];
            }

            // lastOffset becomes the change that follows the candidate position.
            int lastOffset = offset1[0];
            if (refIndex[0] < refRuns.length)
                lastOffset += refRuns[refIndex[0]];
            // Pass mode: that following change ends before this run does. Example: a run from 10
            // to 40 with reference changes at 15 and 25 writes a pass code, moves the start to 25
            // and leaves a width of 15, then loops.
            if (lastOffset < endOfRun) {
                bitWriter.writeBits(Parameters.createAlternate());
                width[0] -= lastOffset - widthStart;
                widthStart = lastOffset;
                offset1[0] = lastOffset;
                refIndex[0]++;
                horzMode = true;
            }
        }
        // offset0 is the reference change minus the run end; for example 32 - 30 = 2 fits the
        // vertical range of -3 to 3.
        int offset0 = offset1[0] - endOfRun;
        if (offset0 >= -3 && offset0 <= 3) {
            bitWriter.writeBits(Parameters.fromLevel(offset0));
        } else {
            // Undoes the last reference step so the next run starts from the same reference
            // position.
            offset1[0] -= refRuns[--refIndex[0]];
            invokeNext = true;
        }

        return invokeNext;
    }

    /**
     * Writes a horizontal pair: the createDefault code, then offset1 coded with the previous
     * colour's table and offset0 with the current colour's table. Callers advance refState first
     * so these colours match the two runs.
     */
    private static void encodeRefRuns(BitWriter bitWriter, StateMachine refState, int offset1, int offset0) {
        bitWriter.writeBits(Parameters.createDefault());
        writeRunCodes(bitWriter, refState.getPreviousState(), offset1);
        writeRunCodes(bitWriter, refState.getState(), offset0);
    }

    /**
     * Codes pixels[offset, bound) in 2D against refRuns, recording each run into runs at nextIndex
     * when runs is not null, and pads to a byte at row end when align is set. It resumes from
     * runLength, pairRun and pairPending, and returns the number of pixels consumed.
     */
    private int encodeRefRow(int[] pixels, int offset, int bound, int width, BitWriter bitWriter, int[] refRuns, int[] refIndex, int[] runs, int[] nextIndex, boolean align) {
        int refColour = refState.getProbability();
        int nextRun = runLength;
        int offset0 = pairRun;
        boolean invokeNext = pairPending;
        for (int i = offset; i < bound; i++) {
            int intensity = pixels[i];
            // Alpha is ignored. The weights 30, 59 and 11 sum to 100, so luma ranges from 0 to
            // 25500.
            int r = intensity >> 16 & 0xFF;
            int g = intensity >> 8 & 0xFF;
            intensity = intensity & 0xFF;
            int luma = r * 30 + g * 59 + intensity * 11;
            luma -= refColour;
            luma = DoubleMath.abs(luma);

            // the pixel differs from the current run colour
            if (luma > 12750) {
                if (runs != null)
                    runs[nextIndex[0]++] = nextRun;

                // A horizontal pair is pending, so this finished run is its second half.
                if (invokeNext) {
                    encodeRefRuns(bitWriter, refState, offset0, nextRun);
                    invokeNext = false;
                } else {
                    int[] nextRunArr = {nextRun};
                    int[] refRunArr = {lastRun};
                    // pixelCount does not yet include the current pixel, so it marks the run end.
                    // Example: pixelCount 40 and nextRun 12 give a run start of 28.
                    invokeNext = encodeRun(pixelCount - nextRunArr[0], nextRunArr, refRunArr, refRuns, refIndex, bitWriter);
                    nextRun = nextRunArr[0];
                    lastRun = refRunArr[0];
                    // The first run, already shortened by any pass codes, is held until the
                    // following run ends.
                    if (invokeNext)
                        offset0 = nextRun;
                }
                refState.advance();
                refColour = refState.getProbability();
                nextRun = 0;
            }
            // The current pixel opens the new run; if the first pixel of a row differs, a
            // zero-length first run is coded.
            nextRun++;
            pixelCount++;

            if (pixelCount != width)
                continue;

            if (runs != null)
                runs[nextIndex[0]++] = nextRun;

            if (invokeNext) {
                encodeRefRuns(bitWriter, refState, offset0, nextRun);
                invokeNext = false;
            } else {
                int[] nextRunArr = {nextRun};
                int[] refRunArr = {lastRun};
                invokeNext = encodeRun(pixelCount - nextRunArr[0], nextRunArr, refRunArr, refRuns, refIndex, bitWriter);
                nextRun = nextRunArr[0];
                lastRun = refRunArr[0];
                // No further run exists on this row, so the pair's second run is 0. The state is
                // advanced first so that the previous colour is the colour of the final run.
                if (invokeNext) {
                    refState.advance();
                    encodeRefRuns(bitWriter, refState, nextRun, 0);
                    invokeNext = false;
                }
            }

            // All colour and counter state is reset so the next row starts fresh, with lastRun
            // back at the reference row's start.
            refState.resetState();
            refColour = refState.getProbability();
            if (align)
                bitWriter.padToByte();
            bitWriter.finish();
            nextRun = 0;
            pixelCount = 0;
            lastRun = 0;
        }

        // The unfinished run and a pending horizontal pair carry over to the next call.
        runLength = nextRun;
        pairRun = offset0;
        pairPending = invokeNext;

        return bound - offset;
    }

    /**
     * Codes pixels[offset, bound) as 1D runs, recording each run at runIndex when runLengths is
     * not null, and returns the number of pixels consumed. Each run is written with the table of
     * its own colour before the colour is switched.
     */
    private int encodeOneDRow(int[] pixels, int offset, int bound, int width, BitWriter bitWriter, int[] runLengths, int runIndex) {
        int refColour = refState.getProbability();
        int nextRun = runLength;
        for (int i = offset; i < bound; i++) {
            int intensity = pixels[i];
            int r = intensity >> 16 & 0xFF;
            int g = intensity >> 8 & 0xFF;
            int b = intensity & 0xFF;
            int luma = r * 30 + g * 59 + b * 11;
            luma -= refColour;
            luma = luma < 0 ? -luma : luma;

            // the pixel differs from the current run colour
            if (luma > 12750) {
                if (runLengths != null)
                    runLengths[runIndex++] = nextRun;
                writeRunCodes(bitWriter, refState.getState(), nextRun);
                refState.advance();
                refColour = refState.getProbability();
                nextRun = 0;
            }
            nextRun++;
            pixelCount++;

            if (pixelCount != width)
                continue;

            if (runLengths != null)
                runLengths[runIndex++] = nextRun;
            // At row end the last run is written, then padToByte and finish are called, before the
            // colour state and counters are reset.
            writeRunCodes(bitWriter, refState.getState(), nextRun);
            bitWriter.padToByte();
            bitWriter.finish();
            refState.resetState();
            refColour = refState.getProbability();
            nextRun = 0;
            pixelCount = 0;
        }
        // The open run carries over, and runPos is updated only when runs are being recorded.
        runLength = nextRun;
        if (runLengths != null)
            runPos = runIndex;

        return bound - offset;
    }

    private void writeEol(BitWriter bitWriter, long options, int k, int line) {
        Parameters g1 = new Parameters();
        g1.setScale(1);
        g1.setMode(12);
        if ((options & 1L) == 1L) {
            g1.setScale(g1.getScale() * 2);
            if (line % k == 0)
                g1.setScale(g1.getScale() + 1);
            g1.setMode(g1.getMode() + 1);
        }
        bitWriter.writeBits(g1);
    }

    /**
     * Splits a run into make-up codes and one terminating code. The index-12 make-up code is
     * repeated while it fits, then at most one make-up code at index (n >> 6) - 28, which is 0 for
     * runs of 1792 to 1855 because 1792 = 28 * 64. Then comes at most one colour make-up code at
     * (n >> 6) + 63; a run of 200 gives index 66. Finally the remainder is looked up directly.
     */
    private static void writeRunCodes(BitWriter bitWriter, int state, int nextRun) {
        int[] rlTable;
        if (state == 0)
            rlTable = CellType.whiteCodes();
        else
            rlTable = CellType.blackCodes();
        Parameters g1 = Parameters.fromTable(CellType.makeUpCodes(), 12);
        while (nextRun >= g1.getShape()) {
            nextRun -= g1.getShape();
            bitWriter.writeBits(g1);
        }
        if (nextRun >= Parameters.fromTable(CellType.makeUpCodes(), 0).getShape()) {
            g1 = Parameters.fromTable(CellType.makeUpCodes(), (nextRun >> 6) - 28);
            bitWriter.writeBits(g1);
            nextRun -= g1.getShape();
        }
        if (nextRun >= Parameters.fromTable(rlTable, 64).getShape()) {
            g1 = Parameters.fromTable(rlTable, (nextRun >> 6) + 63);
            bitWriter.writeBits(g1);
            nextRun -= g1.getShape();
        }
        bitWriter.writeBits(Parameters.fromTable(rlTable, nextRun));
    }

    @Override
    public void decodeBytes(byte[] bytes, Rectangle2 rectangle, StreamWriter2 writer, RenderContext2 context) {
        throw new NotImplementedException2();
    }
}
