/*
 * Encodes ARGB pixel rows as CCITT fax codes for TIFF compression values 2, 3 and 4, writing
 * everything through one BitWriter. Pixels arrive in slices that need not line up with rows.
 * pixelPos, columnPos, lastChangePos, pendingRun, pendingIndex, pairStart and pairPending carry
 * the position, the open run and any unfinished pair from one call to the next. encodeRunsSimple
 * writes each run as a plain run length. encodeRuns codes runs against a reference line through
 * encodeRunTail and falls back to writeLineCodes for an explicit pair of lengths; a finished
 * coding line becomes the next row's reference line.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.BitWriter;
import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.CodeEntry;
import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunCounter;
import com.belvovio.viewer.internal.tiff2.ScanlineDecoder;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.core.lib.imaging.graphics.tables.CodeTables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class CcittEncoder extends ScanlineDecoder {
    /**
     * Tracks the colour of the current run and the level that pixels are compared against. It is
     * built from the row width and whether the photometric value is 0, and is reset at every row
     * end.
     */
    private final RunCounter lineCoder;
    /**
     * Run lengths of the row that runs are coded against; encodeRunTail walks it by summing
     * entries into column positions.
     */
    private int[] referenceLine;
    /**
     * Run lengths gathered for the row now being coded; once that row completes it replaces
     * referenceLine.
     */
    private int[] codingLine;
    /**
     * Next free slot in codingLine, kept across calls so that a row split over two calls keeps
     * filling the same array.
     */
    private int pendingIndex;
    /**
     * Index into referenceLine: the write slot for encodeRunsSimple and the read position for
     * encodeRunTail. It is cleared at each row start.
     */
    private int pendingRun;
    /**
     * Pixels consumed over all calls; pixelPos % width gives the column and pixelPos % (width * k)
     * the place inside a block of k rows.
     */
    private int pixelPos;
    /**
     * Column within the current row, shared by both run encoders and set back to 0 when a row
     * ends.
     */
    private int columnPos;
    /**
     * Length of the run still open when a call returns, so the next call continues that run
     * instead of starting a new one.
     */
    private int lastChangePos;
    /**
     * Column of the reference-line change reached so far, summed from referenceLine entries; set
     * to 0 at each row end because columns restart.
     */
    private int changeCount;
    /**
     * First run of a horizontal pair still waiting for its second run when the previous call
     * ended, and whether such a pair is waiting.
     */
    private int pairStart;
    private boolean pairPending;
    /**
     * Created on the first decodeRows call with that call's RowProcessor and reused afterwards, so
     * processors passed to later calls are not used for output.
     */
    private BitWriter bitWriter;

    public CcittEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        lineCoder = new RunCounter(getWidth(), getOptions().getPhotometric() == 0);
    }

    /**
     * Encodes one slice of pixels and advances pixelPos by the pixels consumed. The compression
     * value picks plain run lengths (2), prefixed rows with optional two-dimensional coding (3),
     * or two-dimensional rows only (4).
     */
    @Override
    public void decodeRows(int[] pixels, ColorModelSource colorModel, RowProcessor rowProcessor) {
        if (bitWriter == null) {
            bitWriter = new BitWriter(rowProcessor, getWidth());
        }

        switch (getCompression()) {
            case 2:
                // The whole slice goes in one call with no reference line; encodeRunsSimple tracks
                // the column itself and byte-aligns every row.
                encodeRunsSimple(pixels, 0, pixels.length, getWidth(), bitWriter, null, 0);
                break;

            case 3: {
                long t4Options = getOptions().getT4Options();
                boolean fillOrder = ((t4Options & 4) == 4);
                // With k = 1, pixelPos % width is always below width, so every row takes the
                // one-dimensional branch below.
                int k = 1;
                if ((t4Options & 1) == 1) {
                    k = getRowsPerStrip();
                } else if ((t4Options & 2) == 2) {
                    throw new NotSupportedException2(
                            "The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                int start = 0;
                while (start < pixels.length) {
                    // Each slice ends at a row end, so the first and last slices are shorter when
                    // a call starts or ends mid-row.
                    int end = MathOps.min(pixels.length, start + getWidth() - pixelPos % getWidth());
                    // Only at a row start: optional padding, the prefix code, and pendingRun
                    // cleared so that reference indexing restarts at column 0.
                    if (pixelPos % getWidth() == 0) {
                        if (fillOrder) {
                            // Pad so that the end-of-line code finishes on a byte boundary.
                            int fillBits = bitWriter.getBitPosition() % 8 - 4;
                            // pos % 8 - 4 lies in -4..3; adding 8 to the negative values keeps the
                            // count within 0..7.
                            if (fillBits < 0) {
                                fillBits += 8;
                            }
                            CodeEntry entry = new CodeEntry();
                            entry.setSize(0);
                            entry.setKind(fillBits);
                            bitWriter.writeBits(entry);
                        }
                        // The row index lets writeEolPrefix tell the first row of each k-row block
                        // from the others.
                        writeEolPrefix(bitWriter, t4Options, k, pixelPos / getWidth());
                        pendingRun = 0;
                    }

                    // Example with width 100 and k 4: offsets 0..99 in a block go here and
                    // 100..299 to the next branch. Offsets 300..399 go to the last branch, which
                    // keeps no coding line because no later row in the block uses it.
                    if (pixelPos % (getWidth() * k) < getWidth()) {
                        if (pixelPos % getWidth() == 0) {
                            // A fresh array for each block's first row; width + 1 slots hold every
                            // run, including a zero-length leading run.
                            referenceLine = new int[getWidth() + 1];
                        }
                        // encodeRunsSimple writes run lengths into referenceLine starting at slot
                        // pendingRun and stores the next slot back into pendingRun.
                        pixelPos += encodeRunsSimple(pixels, start, end, getWidth(), bitWriter, referenceLine, pendingRun);
                    } else if (pixelPos % (getWidth() * k) < getWidth() * (k - 1)) {
                        if (pixelPos % getWidth() == 0) {
                            codingLine = new int[getWidth() + 1];
                            pendingIndex = 0;
                        }
                        // One-element arrays let encodeRuns update these counters; the values are
                        // copied back into the fields after it returns.
                        int[] pendingRunWrap = {pendingRun};
                        int[] pendingIndexWrap = {pendingIndex};
                        pixelPos += encodeRuns(pixels, start, end, getWidth(), bitWriter, referenceLine,
                                pendingRunWrap, codingLine, pendingIndexWrap, true, false);
                        pendingRun = pendingRunWrap[0];
                        pendingIndex = pendingIndexWrap[0];
                        // Only a finished row is promoted; if the slice ended mid-row, the swap
                        // happens in a later call.
                        if (pixelPos % getWidth() == 0) {
                            referenceLine = codingLine;
                        }
                    } else {
                        int[] pendingRunWrap = {pendingRun};
                        int[] pendingIndexWrap = {pendingIndex};
                        // Last row of the block: its runs are still coded against referenceLine
                        // but are not recorded.
                        pixelPos += encodeRuns(pixels, start, end, getWidth(), bitWriter, referenceLine,
                                pendingRunWrap, null, pendingIndexWrap, true, true);
                        pendingRun = pendingRunWrap[0];
                        pendingIndex = pendingIndexWrap[0];
                    }
                    start = end;
                }
                break;
            }

            case 4: {
                int k = getRowsPerStrip();
                int start = 0;
                while (start < pixels.length) {
                    if (pixelPos % getWidth() == 0) {
                        pendingRun = 0;
                    }
                    int end = MathOps.min(pixels.length, start + getWidth() - pixelPos % getWidth());
                    if (pixelPos % (getWidth() * k) == 0) {
                        // Each block of k rows starts against a one-entry reference line holding a
                        // single run of the full width, rather than against rows of the previous
                        // block.
                        referenceLine = new int[1];
                        referenceLine[0] = getWidth();
                    }
                    // A row is recorded for the next row unless it is the image's last row or its
                    // block's last row. Recorded rows pass alignRows false, while the branch below
                    // passes true and so byte-aligns the last row of every block and of the image.
                    if (pixelPos < (getHeight() - 1) * getWidth() && pixelPos % (getWidth() * k) < getWidth() * (k - 1)) {
                        if (pixelPos % getWidth() == 0) {
                            codingLine = new int[getWidth() + 1];
                            pendingIndex = 0;
                        }
                        int[] pendingRunWrap = {pendingRun};
                        int[] pendingIndexWrap = {pendingIndex};
                        pixelPos += encodeRuns(pixels, start, end, getWidth(), bitWriter, referenceLine,
                                pendingRunWrap, codingLine, pendingIndexWrap, false, false);
                        pendingRun = pendingRunWrap[0];
                        pendingIndex = pendingIndexWrap[0];
                        if (pixelPos % getWidth() == 0) {
                            referenceLine = codingLine;
                        }
                    } else {
                        int[] pendingRunWrap = {pendingRun};
                        int[] pendingIndexWrap = {pendingIndex};
                        pixelPos += encodeRuns(pixels, start, end, getWidth(), bitWriter, referenceLine,
                                pendingRunWrap, null, pendingIndexWrap, true, true);
                        pendingRun = pendingRunWrap[0];
                        pendingIndex = pendingIndexWrap[0];
                    }
                    start = end;
                }
                break;
            }

            default:
                // Any other compression value is rejected.
                throw new ArgumentOutOfRangeException2(
                        Strings.format("Compression {0} is not supported", new Object[]{Integer.valueOf(getCompression())}));
        }
    }

    // Codes a run against the reference line; returns true when the offset lies outside
    // -3..3 and the run has to be written with explicit run lengths instead.
    private static boolean encodeRunTail(int base, int[] runWrap, int[] changeWrap, int[] referenceLine,
                                         int[] refIndex, BitWriter bitWriter) {
        // The run being coded spans columns base to limit. changeWrap holds the column reached by
        // summing reference runs up to refIndex; refIndex is the caller's pendingRun, so the walk
        // resumes where the previous run left it.
        boolean pending = false;
        int limit = base + runWrap[0];
        boolean again = true;
        while (again) {
            again = false;

            if (refIndex[0] < referenceLine.length) {
                changeWrap[0] += referenceLine[refIndex[0]++];
            }
            // Steps back two runs at a time, keeping colour parity, while the change two runs
            // earlier would still lie beyond base.
            while (changeWrap[0] > base && refIndex[0] > 2
                    && changeWrap[0] - referenceLine[refIndex[0] - 1] - referenceLine[refIndex[0] - 2] > base) {
                changeWrap[0] -= referenceLine[refIndex[0] - 1] + referenceLine[refIndex[0] - 2];
                refIndex[0] -= 2;
            }
            // Steps forward two runs at a time until the change lies beyond base; at base 0 the
            // change found so far is kept as it is.
            while (base > 0 && changeWrap[0] <= base && refIndex[0] < referenceLine.length - 1) {
                changeWrap[0] += referenceLine[refIndex[0]++];
                changeWrap[0] += referenceLine[refIndex[0]++];
            }

            // candidate is the change after the next reference run. While it falls before limit, a
            // code from createCode4 is written, base moves to it, and the search repeats with the
            // shortened run left in runWrap.
            int candidate = changeWrap[0];
            if (refIndex[0] < referenceLine.length) {
                candidate += referenceLine[refIndex[0]];
            }
            if (candidate < limit) {
                bitWriter.writeBits(CodeEntry.createCode4());
                runWrap[0] -= candidate - base;
                base = candidate;
                changeWrap[0] = candidate;
                refIndex[0]++;
                again = true;
            }
        }

        // Example: reference runs {3, 5, 92}, base 0, run 4 (limit 4). The first step gives change
        // 3 and refIndex 1; candidate 3 + 5 = 8 is not below 4, so the offset is 3 - 4 = -1 and
        // fromIndex(-1) is written.
        int candidate = changeWrap[0] - limit;
        if (candidate >= -3 && candidate <= 3) {
            bitWriter.writeBits(CodeEntry.fromIndex(candidate));
        } else {
            // An offset outside -3..3 undoes the last step of the walk and returns true, leaving
            // the caller to write the run with explicit lengths.
            changeWrap[0] -= referenceLine[--refIndex[0]];
            pending = true;
        }
        return pending;
    }

    /**
     * Writes a code from createCode3 followed by two run lengths: the first with the colour from
     * nextColorIndex, the second with the colour from getColorIndex.
     */
    private static void writeLineCodes(BitWriter bitWriter, RunCounter counter, int firstRun, int secondRun) {
        bitWriter.writeBits(CodeEntry.createCode3());
        writeRunLength(bitWriter, counter.nextColorIndex(), firstRun);
        writeRunLength(bitWriter, counter.getColorIndex(), secondRun);
    }

    /**
     * One-dimensional coding: a run ends when a pixel's weighted luminance departs far enough from
     * lineCoder's level. Each run is written as a run length in the current colour and copied into
     * referenceLine when one is given. Returns the pixels consumed, end - start.
     */
    private int encodeRunsSimple(int[] pixels, int start, int end, int width, BitWriter bitWriter,
                                 int[] referenceLine, int runIndex) {
        int level = lineCoder.getLevel();
        int runLength = lastChangePos;

        int p = start;
        while (p < end) {
            // The weights 30, 59 and 11 sum to 100, so the weighted sum spans 0..25500 and 12750
            // is half of that span.
            int pixel = pixels[p];
            // A weighted luminance far enough from the current level ends the run.
            if (MathOps.abs(
                    (pixel >> 16 & 255) * 30 + (pixel >> 8 & 255) * 59 + (pixel & 255) * 11 - level) > 12750) {
                // If the first pixel of a row already differs, runLength is 0 here, so a
                // zero-length run of the starting colour is written before the colour changes.
                if (referenceLine != null) {
                    referenceLine[runIndex++] = runLength;
                }
                writeRunLength(bitWriter, lineCoder.getColorIndex(), runLength);
                lineCoder.advance();
                level = lineCoder.getLevel();
                runLength = 0;
            }
            runLength++;
            columnPos++;
            // At the row end the last run (at least 1 long) is written, the output is byte-aligned
            // and finished, and colour and column restart.
            if (columnPos == width) {
                if (referenceLine != null) {
                    referenceLine[runIndex++] = runLength;
                }
                writeRunLength(bitWriter, lineCoder.getColorIndex(), runLength);
                bitWriter.alignByte();
                bitWriter.finish();
                lineCoder.reset();
                level = lineCoder.getLevel();
                runLength = 0;
                columnPos = 0;
            }
            p++;
        }

        lastChangePos = runLength;
        if (referenceLine != null) {
            // Updated only when runs are recorded; compression 2 passes null and leaves pendingRun
            // unchanged.
            pendingRun = runIndex;
        }
        return end - start;
    }

    /**
     * Two-dimensional coding of a slice: each closed run is written against referenceLine by
     * encodeRunTail. When that falls back, the run is kept in pendingStart and written together
     * with the following run by writeLineCodes. A non-null codingLine records every run length;
     * returns end - start.
     */
    private int encodeRuns(int[] pixels, int start, int end, int width, BitWriter bitWriter,
                           int[] referenceLine, int[] pendingRunWrap, int[] codingLine, int[] pendingIndexWrap,
                           boolean alignRows, boolean resetState) {
        int level = lineCoder.getLevel();
        int runLength = lastChangePos;
        // Restores an unfinished pair left by the previous call.
        int pendingStart = pairStart;
        boolean tailPending = pairPending;

        int p = start;
        while (p < end) {
            int pixel = pixels[p];
            // A weighted luminance far enough from the current level ends the run.
            if (MathOps.abs(
                    (pixel >> 16 & 255) * 30 + (pixel >> 8 & 255) * 59 + (pixel & 255) * 11 - level) > 12750) {
                if (codingLine != null) {
                    codingLine[pendingIndexWrap[0]++] = runLength;
                }

                if (tailPending) {
                    writeLineCodes(bitWriter, lineCoder, pendingStart, runLength);
                    tailPending = false;
                } else {
                    int[] runWrap = {runLength};
                    int[] changeWrap = {changeCount};
                    // columnPos is still the column where the new run begins, so columnPos minus
                    // the run is where the closed run started.
                    tailPending = encodeRunTail(columnPos - runWrap[0], runWrap, changeWrap, referenceLine,
                            pendingRunWrap, bitWriter);
                    int newRun = runWrap[0];
                    changeCount = changeWrap[0];
                    if (tailPending) {
                        // The length left after any codes written by encodeRunTail waits to be
                        // paired with the next run.
                        pendingStart = newRun;
                    }
                }

                lineCoder.advance();
                level = lineCoder.getLevel();
                runLength = 0;
            }

            runLength++;
            columnPos++;
            // After the increment columnPos equals width, so the base passed below is width minus
            // the final run.
            if (columnPos == width) {
                if (codingLine != null) {
                    codingLine[pendingIndexWrap[0]++] = runLength;
                }

                if (tailPending) {
                    writeLineCodes(bitWriter, lineCoder, pendingStart, runLength);
                    tailPending = false;
                } else {
                    int[] runWrap = {runLength};
                    int[] changeWrap = {changeCount};
                    tailPending = encodeRunTail(columnPos - runWrap[0], runWrap, changeWrap, referenceLine,
                            pendingRunWrap, bitWriter);
                    int newRun = runWrap[0];
                    changeCount = changeWrap[0];
                    // A fallback on a row's last run has no next run to pair with, so the colour
                    // is advanced and the pair is closed with a zero-length second run.
                    if (tailPending) {
                        lineCoder.advance();
                        writeLineCodes(bitWriter, lineCoder, newRun, 0);
                        tailPending = false;
                    }
                }

                lineCoder.reset();
                level = lineCoder.getLevel();
                if (alignRows) {
                    bitWriter.alignByte();
                }
                bitWriter.finish();
                runLength = 0;
                columnPos = 0;
                // Reference changes are columns within a row, so their sum restarts with the row.
                changeCount = 0;
            }
            p++;
        }

        // The open run and pair state survive into the next call, which may continue the same row.
        lastChangePos = runLength;
        pairStart = pendingStart;
        pairPending = tailPending;
        return end - start;
    }

    /**
     * Writes the prefix entry at each row start: size 1 and kind 12 by default. With t4Options bit
     * 1 set, kind becomes 13 and size is 3 on the first row of each k-row block and 2 on other
     * rows; with k 4, row 8 gets 3 and row 9 gets 2.
     */
    private void writeEolPrefix(BitWriter bitWriter, long t4Options, int k, int rowIndex) {
        CodeEntry entry = new CodeEntry();
        entry.setSize(1);
        entry.setKind(12);
        if ((t4Options & 1) == 1) {
            entry.setSize(entry.getSize() * 2);
            if (rowIndex % k == 0) {
                entry.setSize(entry.getSize() + 1);
            }
            entry.setKind(entry.getKind() + 1);
        }
        bitWriter.writeBits(entry);
    }

    /**
     * Uses the white table for colour 0 and the black table otherwise. Makeup entry 12 is written
     * as often as its offset fits, then at most one makeup entry picked by (run >> 6) - 28, then
     * at most one colour-table entry picked by (run >> 6) + 63 (run 130 gives index 65). The
     * remainder then indexes the terminating code directly.
     */
    private static void writeRunLength(BitWriter bitWriter, int color, int run) {
        int[] codes;
        if (color == 0) {
            codes = CodeTables.whiteCodes();
        } else {
            codes = CodeTables.blackCodes();
        }

        CodeEntry entry = CodeEntry.fromArray(CodeTables.makeupCodes(), 12);
        while (run >= entry.getOffset()) {
            run -= entry.getOffset();
            bitWriter.writeBits(entry);
        }

        if (run >= CodeEntry.fromArray(CodeTables.makeupCodes(), 0).getOffset()) {
            entry = CodeEntry.fromArray(CodeTables.makeupCodes(), (run >> 6) - 28);
            bitWriter.writeBits(entry);
            run -= entry.getOffset();
        }
        if (run >= CodeEntry.fromArray(codes, 64).getOffset()) {
            entry = CodeEntry.fromArray(codes, (run >> 6) + 63);
            bitWriter.writeBits(entry);
            run -= entry.getOffset();
        }
        bitWriter.writeBits(CodeEntry.fromArray(codes, run));
    }
}
