/*
 * Turns rows of packed RGB pixels into CCITT fax codes for TIFF compression 2, 3 or 4, written
 * through a CcittWriter that the first call creates. A run ends at the first pixel whose weighted
 * luminance lies far from the current RunState weight. encodeRowSimple writes each run as its own
 * code; encodeRow passes runs to fillRun for pass or vertical codes against the previous row's run
 * lengths, or to writeRuns for a horizontal pair. decodeScanline may receive any slice of the
 * pixel stream, so the open run, the pending pair, the row position and the run buffers live in
 * fields and carry across calls.
 */
package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.bundled.ported.imaging.internal.ccitt.CcittWriter;
import com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.CodeTriple;
import com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.RunState;
import com.belvovio.viewer.internal.bundled.ported.imaging.internal.codetables.CcittCodes;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.ScanlineDecoder;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

public class CcittEncoder extends ScanlineDecoder {
    /**
     * Color and luminance weight of the run being built; reset at every row end so each row starts
     * from the same color.
     */
    private final RunState codeState;
    /**
     * Run lengths of the row above, used as the reference. In case 4 the first row of each strip
     * instead gets a single run as long as the row.
     */
    private int[] refLine;
    /**
     * Run lengths of the row being coded in 2D; once that row is complete it becomes refLine for
     * the next row.
     */
    private int[] codingLine;
    /**
     * Next free slot in codingLine.
     */
    private int refIndex;
    /**
     * Index into refLine. 2D rows read from it and 1D rows write to it; it is zeroed at the start
     * of every row.
     */
    private int pendingRun;
    /**
     * Samples consumed so far in cases 3 and 4. pixelPos % width gives the column and pixelPos /
     * width the row, which lets a row span several calls.
     */
    private int pixelPos;
    /**
     * Column reached in the current row by either row encoder; returns to 0 at each row end.
     */
    private int columnPos;
    /**
     * Length of the run still open when the last call ended; the next call resumes counting from
     * it.
     */
    private int refPos;
    /**
     * Position that fillRun has reached along the reference line; returns to 0 at each row end.
     */
    private int codingPos;
    // First run of a horizontal pair still waiting for its second run when the last call ended.
    private int pairFirst;
    /**
     * True when pairFirst holds a run whose horizontal code is still waiting for the following
     * run.
     */
    private boolean pairPending;
    /**
     * Bound to the writer passed on the first call; writers passed to later calls are not used for
     * it.
     */
    private CcittWriter encoder;

    public CcittEncoder(TiffImageInfo tiffImageInfo, int samplesCount, int sampleWidth) {
        super(tiffImageInfo, samplesCount, sampleWidth);
        // The second argument is true only when the photometric value is 0.
        this.codeState = new RunState(getWidth(), getImageInfo().getPhotometric() == 0);
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 rect, ControlledWriter output) {
        // Created once, so every later call keeps adding to the same bit stream.
        if (this.encoder == null) {
            this.encoder = new CcittWriter(output, getWidth());
        }

        switch (getCompression()) {
            case 4:
                // Every numRef rows the reference goes back to one full-width run, so each strip
                // starts its 2D coding afresh.
                int numRef = getRowsPerStrip();

                // Each slice ends at a row end. Example: width 100, pixelPos 250, 120 samples: the
                // first slice covers samples 0..50 and finishes row 2; the second covers 50..120
                // and starts row 3.
                for (int i = 0, end; i < samples.length; i = end) {
                    // Reading of the reference runs starts over at the first run of each row.
                    if (pixelPos % getWidth() == 0)
                        pendingRun = 0;
                    // end stops at the row end, and is clamped so that a final partial row stops at
                    // the sample count.
                    end = MathUtils.minInt(samples.length, i + getWidth() - pixelPos % getWidth());
                    if (pixelPos % (getWidth() * numRef) == 0) {
                        // The first row of a strip is coded against one run that spans the whole
                        // width.
                        refLine = new int[1];
                        refLine[0] = getWidth();
                    }

                    // Rows that are neither the image's last row nor their strip's last row store
                    // their runs for the row below. With numRef 3, strip rows 0 and 1 take this
                    // branch and row 2 does not; with numRef 1, every row goes to the else branch.
                    if (pixelPos < (getHeight() - 1) * getWidth()
                            && pixelPos % (getWidth() * numRef) < getWidth() * (numRef - 1)) {
                        if (pixelPos % getWidth() == 0) {
                            // width + 1 slots cover the worst case: a zero-length leading run
                            // followed by a one-pixel run for every column.
                            codingLine = new int[getWidth() + 1];
                            refIndex = 0;
                        }

                        // One-element arrays carry the indices into encodeRow and back out;
                        // copying them into fields keeps them for a row that continues in the next
                        // call.
                        int[] p = new int[]{pendingRun};
                        int[] j = new int[]{refIndex};
                        pixelPos += encodeRow(samples, i, end, getWidth(), encoder, refLine, p, codingLine, j, false, false);
                        pendingRun = p[0];
                        refIndex = j[0];

                        // Only a row that finished within this slice replaces the reference; a
                        // partial row keeps filling codingLine on the next call.
                        if (pixelPos % getWidth() == 0)
                            refLine = codingLine;
                    } else {
                        // A row that no later row reads needs no codingLine. Passing true as isEol
                        // makes encodeRow call endRow once the row ends.
                        int[] p = new int[]{pendingRun};
                        int[] j = new int[]{refIndex};
                        pixelPos += encodeRow(samples, i, end, getWidth(), encoder, refLine, p, null, j, true, true);
                        pendingRun = p[0];
                        refIndex = j[0];
                    }
                }
                break;
            case 3:
                // Bit 0 groups rowsPerStrip rows: the first row of each group is coded alone and
                // the rest against the row above. Bit 1 is refused. Bit 2 adds fill bits, but it
                // is read only when bit 0 is clear.
                long options = getImageInfo().getT4Options();
                // With a group size of 1 every row is a group start, so every row is coded in 1D.
                int suffixRepeatCount = 1;
                boolean fill = false;
                if ((options & 1L) == 1L) {
                    suffixRepeatCount = getRowsPerStrip();
                } else if ((options & 2L) == 2L) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                } else {
                    fill = (options & 4L) == 4L;
                }
                for (int i = 0, end; i < samples.length; i = end) {
                    end = MathUtils.minInt(samples.length, i + getWidth() - pixelPos % getWidth());
                    if (pixelPos % getWidth() == 0) {
                        // Four zero bits written ahead of the EOL, using the same bit-count and
                        // value fields as writeEolPrefix.
                        if (fill) {
                            CodeTriple fillTriple = new CodeTriple();
                            fillTriple.setSecond(0);
                            fillTriple.setFirst(4);
                            encoder.write(fillTriple);
                        }
                        // An EOL comes before every row, including the first; its tag bit comes
                        // from the row number.
                        writeEolPrefix(encoder, options, suffixRepeatCount, pixelPos / getWidth());
                        pendingRun = 0;
                    }


                    // Group-start rows are coded alone, and their runs are stored in a fresh
                    // refLine for the next row. With a group size of 4, rows 0, 4, 8 come here,
                    // rows 1 and 2 go to the next branch and row 3 goes to the last one.
                    if (pixelPos % (getWidth() * suffixRepeatCount) < getWidth()) {
                        if (pixelPos % getWidth() == 0)
                            refLine = new int[getWidth() + 1];

                        // pendingRun is the start index into refLine; encodeRowSimple stores the
                        // next index back into it.
                        pixelPos += encodeRowSimple(samples, i, end, getWidth(), encoder, refLine, pendingRun);
                    } else if (pixelPos % (getWidth() * suffixRepeatCount) < getWidth() * (suffixRepeatCount - 1)) {

                        // A fresh coding buffer for each 2D row that a later row will read.
                        if (pixelPos % getWidth() == 0) {
                            codingLine = new int[getWidth() + 1];
                            refIndex = 0;
                        }

                        int[] r = new int[]{pendingRun};
                        int[] k = new int[]{refIndex};
                        // isEol is true in case 3, so endRow follows every row.
                        pixelPos += encodeRow(samples, i, end, getWidth(), encoder, refLine, r, codingLine, k, true, false);
                        pendingRun = r[0];
                        refIndex = k[0];
                        if (pixelPos % getWidth() == 0)
                            refLine = codingLine;
                    } else {
                        int[] r = new int[]{pendingRun};
                        int[] k = new int[]{refIndex};
                        // The group's last row is coded against the row above but stores nothing,
                        // because the next row starts a new group.
                        pixelPos += encodeRow(samples, i, end, getWidth(), encoder, refLine, r, null, k, true, true);
                        pendingRun = r[0];
                        refIndex = k[0];
                    }
                }
                break;
            case 2:
                // The whole slice is coded in one pass, with no EOL or reference line. The return
                // value is ignored and pixelPos never advances; row ends are found through
                // columnPos alone.
                encodeRowSimple(samples, 0, samples.length, getWidth(), encoder, null, 0);
                break;
            default:
                // Compression values other than 2, 3 and 4 are rejected.
                throw new ArgumentOutOfRangeException(StringUtils.format("Compression {0} is not supported",
                        new Object[]{TypeCast.box(getCompression())}));
        }
    }

    // Writes pass and vertical codes against the reference line; returns true when the run needs horizontal mode
    private static boolean fillRun(int startPos, int[] runLength, int[] position, int[] refBuf, int[] refBufWritePos, CcittWriter writer) {
        boolean addRun = false;
        // Position where the current run ends on the coding row, that is, the next color change.
        final int endPos = startPos + runLength[0];
        boolean cont = true;
        // Each pass through this loop writes at most one pass code and moves startPos up to the
        // reference point it skipped.
        while (cont) {
            cont = false;
            // Advance to the next reference changing point, unless every reference run has been
            // used.
            if (refBufWritePos[0] < refBuf.length) {
                position[0] += refBuf[refBufWritePos[0]++];
            }

            // Step back two runs at a time while the earlier point still lies beyond startPos.
            // Moving in pairs keeps the index on runs of the same color, so position becomes the
            // first such point after startPos.
            while (position[0] > startPos && refBufWritePos[0] > 2
                    && (position[0] - refBuf[refBufWritePos[0] - 1]
                    - refBuf[refBufWritePos[0] - 2]) > startPos) {
                position[0] -= refBuf[refBufWritePos[0] - 1] + refBuf[refBufWritePos[0] - 2];
                refBufWritePos[0] -= 2;
            }

            // Step forward in pairs until position passes startPos. This is skipped for a run that
            // starts at column 0.
            while (startPos > 0 && position[0] <= startPos && refBufWritePos[0] < refBuf.length - 1) {
                position[0] += refBuf[refBufWritePos[0]++];
                position[0] += refBuf[refBufWritePos[0]++];
            }
            // left is the reference changing point one run beyond position.
            int left = position[0];
            if (refBufWritePos[0] < refBuf.length)
                left += refBuf[refBufWritePos[0]];
            // Pass case: the reference point lies before the run ends. Example: startPos 0, run
            // 20, position 5 and next reference run 8 give left 13 < 20; a pass code is written,
            // the run shrinks to 7, startPos becomes 13, and the loop tries again.
            if (left < endPos) {
                writer.write(CodeTriple.createMode4());

                runLength[0] = runLength[0] - (left - startPos);
                startPos = left;
                position[0] = left;
                refBufWritePos[0]++;
                cont = true;
            }
        }
        // Vertical case: a distance of at most 3 picks one code. Example: position 10 and endPos
        // 12 give d = -2, which is written with fromIndex(-2).
        final int d = position[0] - endPos;
        if (d >= -3 && d <= 3) {
            writer.write(CodeTriple.fromIndex(d));
        } else {
            // Too far for a vertical code: undo the last reference step and let the caller write
            // the run in a horizontal pair.
            position[0] -= refBuf[--refBufWritePos[0]];
            addRun = true;
        }
        return addRun;
    }

    /**
     * Writes the horizontal code and then two runs, the first colored by nextColorIndex and the
     * second by getColorIndex. Callers advance the state past the first run beforehand, so the
     * current color belongs to the second run.
     */
    private static void writeRuns(CcittWriter writer, RunState state, int lenA, int lenB) {
        writer.write(CodeTriple.createMode3());
        writeRun(writer, state.nextColorIndex(), lenA);
        writeRun(writer, state.getColorIndex(), lenB);
    }

    /**
     * Writes the 12-bit EOL code (value 1). When bit 0 of options is set, a 13th tag bit is
     * appended: 1 for the first row of each group of nr rows, 0 otherwise, giving value 3 or 2.
     */
    private void writeEolPrefix(CcittWriter writer, long encoding, int nr, int row) {
        CodeTriple eol = new CodeTriple();
        eol.setSecond(1);
        eol.setFirst(12);

        if ((encoding & 1L) == 1L) {
            eol.setSecond(eol.getSecond() * 2);
            if (row % nr == 0)
                eol.setSecond(eol.getSecond() + 1);
            eol.setFirst(eol.getFirst() + 1);
        }

        writer.write(eol);
    }

    /**
     * Color 0 takes the white code table; any other color takes the black one.
     */
    private static void writeRun(CcittWriter writer, int color, int run) {
        int[] terminatingCodes;
        if (color == 0) {
            terminatingCodes = CcittCodes.getWhiteCodes();
        } else {
            terminatingCodes = CcittCodes.getBlackCodes();
        }

        // Entry 12 of the makeup table is written repeatedly for as long as the run still reaches
        // its length.
        CodeTriple makeupMark = CodeTriple.fromArray(CcittCodes.getMakeupCodes(), 12);
        while (run >= makeupMark.getThird()) {
            run -= makeupMark.getThird();
            writer.write(makeupMark);
        }
        // At most one further makeup code, indexed as run / 64 - 28; for example, run 1900 gives
        // 29 - 28 = 1.
        if (run >= CodeTriple.fromArray(CcittCodes.getMakeupCodes(), 0).getThird()) {
            CodeTriple t = CodeTriple.fromArray(CcittCodes.getMakeupCodes(), (run >> 6) - 28);
            writer.write(t);
            run -= t.getThird();
        }

        // Then at most one code from the upper part of the terminating table, indexed as run / 64
        // + 63; for example, run 100 gives index 64.
        if (run >= CodeTriple.fromArray(terminatingCodes, 64).getThird()) {
            CodeTriple t = CodeTriple.fromArray(terminatingCodes, (run >> 6) + 63);
            writer.write(t);
            run -= t.getThird();
        }
        // The leftover run length is used directly as the index of the final code.
        writer.write(CodeTriple.fromArray(terminatingCodes, run));
    }

    /**
     * Codes samples[from..to) as one code per run, resuming the run length held in refPos. When
     * refBuf is given, each finished run's length is also stored there from refBufWritePos on, and
     * the next free index ends up in pendingRun. Returns the number of samples consumed.
     */
    private int encodeRowSimple(int[] samples, int from, int to, int width, CcittWriter writer, int[] refBuf, int refBufWritePos) {
        int threshold = codeState.getWeight();
        int len = refPos;
        for (int i = from; i < to; i++) {
            final int c = samples[i];
            // a pixel far enough from the current color's weight ends the run
            if (MathUtils.abs(((c >> 16) & 0xFF) * 30 + ((c >> 8) & 0xFF) * 59 + (c & 0xFF) * 11 - threshold) > 255 * 50) {
                if (refBuf != null) {
                    refBuf[refBufWritePos++] = len;
                }
                // If the row's first pixel already differs from the starting color, a zero-length
                // run is written first.
                writeRun(writer, codeState.getColorIndex(), len);
                codeState.advance();
                threshold = codeState.getWeight();
                len = 0;
            }
            len++;
            columnPos++;
            // The row end closes the last run even when no color change occurred.
            if (columnPos == width) {
                if (refBuf != null) {
                    refBuf[refBufWritePos++] = len;
                }
                writeRun(writer, codeState.getColorIndex(), len);
                writer.endRow();
                writer.flushRow();

                codeState.reset();
                threshold = codeState.getWeight();
                len = 0;
                columnPos = 0;
            }
        }

        // The open run's length is carried into the next call, so a row split across calls still
        // yields whole runs.
        refPos = len;
        if (refBuf != null) {
            pendingRun = refBufWritePos;
        }
        return to - from;
    }

    /**
     * Codes samples[from..to) in 2D against refBuf. Each ended run goes to fillRun; when fillRun
     * asks for horizontal mode, the run is held until the next run ends and both go out through
     * writeRuns. codingBuf, when non-null, receives every run length. refPos, columnPos,
     * codingPos, pairFirst and pairPending carry the state between calls.
     */
    private int encodeRow(int[] samples, int from, int to, int width, CcittWriter writer, int[] refBuf, int[] refBufWritePos, int[] codingBuf, int[] codingBufWritePos, boolean isEol, boolean flush) {
        int threshold = codeState.getWeight();
        int len = refPos;

        // Restore a horizontal pair left open by the previous call.
        boolean postv = pairPending;
        int postvFirst = pairFirst;
        for (int i = from; i < to; i++) {
            final int c = samples[i];
            // a pixel far enough from the current color's weight ends the run
            if (MathUtils.abs(((c >> 16) & 0xFF) * 30 + ((c >> 8) & 0xFF) * 59 + (c & 0xFF) * 11 - threshold) > 255 * 50) {
                // The full run length is stored before fillRun can shorten len through pass codes.
                if (codingBuf != null) {
                    codingBuf[codingBufWritePos[0]++] = len;
                }
                // This run is the second of a pair, so both runs are written together.
                if (postv) {
                    writeRuns(writer, codeState, postvFirst, len);
                    postv = false;
                } else {
                    final int[] curLen = new int[]{len};
                    final int[] pos = new int[]{codingPos};
                    // columnPos has not yet counted the current pixel, so columnPos - len is where
                    // the finished run began.
                    postv = fillRun(columnPos - curLen[0], curLen, pos, refBuf, refBufWritePos, writer);
                    len = curLen[0];
                    codingPos = pos[0];

                    if (postv) {
                        // The part of the run left after any pass codes is held as the first run
                        // of a pair.
                        postvFirst = len;
                    }
                }
                codeState.advance();
                threshold = codeState.getWeight();
                len = 0;
            }
            len++;
            columnPos++;
            if (columnPos == width) {
                if (codingBuf != null) {
                    codingBuf[codingBufWritePos[0]++] = len;
                }
                if (postv) {
                    writeRuns(writer, codeState, postvFirst, len);
                    postv = false;
                } else {
                    final int[] curLen = new int[]{len};
                    final int[] pos = new int[]{codingPos};
                    postv = fillRun(columnPos - curLen[0], curLen, pos, refBuf, refBufWritePos, writer);
                    len = curLen[0];
                    codingPos = pos[0];
                    if (postv) {
                        // No second run is left in this row. Advancing first lines the colors up
                        // the way writeRuns expects, so the held run keeps its color and a
                        // zero-length run of the other color follows it.
                        codeState.advance();
                        writeRuns(writer, codeState, len, 0);
                        postv = false;
                    }
                }
                // Every row restarts color, column and reference position, while the reference
                // index is reset by the caller.
                codeState.reset();
                threshold = codeState.getWeight();
                if (isEol) {
                    writer.endRow();
                }
                writer.flushRow();

                len = 0;
                columnPos = 0;
                codingPos = 0;
            }
        }
        // Save the open run and any pending pair for the next call.
        refPos = len;
        pairFirst = postvFirst;
        pairPending = postv;
        return to - from;
    }
}
