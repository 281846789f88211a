/*
 * Turns packed 8-bit-channel samples into bilevel CCITT-style run codes written to a
 * PackedBitWriter, and the compression value picks the scheme. Value 2 codes every row as 1D runs.
 * Value 3 codes the first row of each group 1D and the rest against a reference row, as the T4
 * options direct. Value 4 codes every row against the previous row, or against a single width-long
 * run at the start of each group of getRowStride() rows. A run ends when a sample's weighted
 * luminance strays from the current BilevelState color. Rows may be split across decodeSamples
 * calls, so the column, the open run, the reference position and the run arrays live in fields and
 * carry over from one call to the next.
 */
package com.belvovio.viewer.internal.imaging.shared.engine.formats.tiffencoder;

import com.belvovio.viewer.internal.imaging.shared.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.shared.engine.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.imaging.shared.engine.formats.ccitttables.CodeTables;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.imaging.shared.engine.formats.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.ccitt.decode.BilevelState;
import com.belvovio.viewer.internal.ccitt.decode.CodeSpec;
import com.belvovio.viewer.internal.ccitt.decode.PackedBitWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.tiff.convert.SampleCodec;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class CcittEncoder extends SampleCodec {

    /**
     * Current run color shared by both row coders; advance() is called at each color change and
     * reset() at each row end.
     */
    private final BilevelState bilevelState;

    private PackedBitWriter bitWriter;
    /**
     * Length of the run still open when the previous call ended, so a row split across calls
     * continues it.
     */
    private int runLength;
    /**
     * Column within the current row, from 0 to width-1, set back to 0 after each row is written.
     */
    private int columnIndex;
    /**
     * Position along the reference row reached by adjustRunLength; it is set back to 0 at each row
     * end.
     */
    private int refPosition;
    /**
     * Runs of the reference row in alternating colors starting at column 0; in case 4 each group
     * starts from the single run {width}.
     */
    private int[] lastRuns;
    /**
     * Next index into lastRuns, set back to 0 at each row start in cases 3 and 4.
     */
    private int lastRunsIndex;
    /**
     * Runs collected for the row being coded; once that row is complete they become lastRuns for
     * the next row.
     */
    private int[] runs;
    private int runsIndex;
    /**
     * Total samples coded so far; encodedSamples % width is the column where the next slice starts
     * and encodedSamples / width is the row.
     */
    private int encodedSamples;
    // First run of a horizontal pair still waiting for its second run when the last call ended.
    private int pairStart;
    /**
     * Set when adjustRunLength returned true and the pair of explicit runs has not been written
     * yet.
     */
    private boolean pairPending;

    public CcittEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        this.bilevelState = new BilevelState(getWidth(), getOptions().getPhotometric() == 0);
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, ImageSink target) {
        // Created once, so it stays bound to the first call's target.
        if (bitWriter == null) {
            bitWriter = new PackedBitWriter(target, getWidth());
        }
        // These are the TIFF compression codes: 2 is modified Huffman, 3 is T4 and 4 is T6.
        switch (getCompression()) {
            case 2:
                // With null runs nothing is kept as a reference, and each call codes its whole
                // slice.
                encodeRowsSimple(samples, 0, samples.length, getWidth(), bitWriter, null, 0);
                break;
            case 3: {
                long t4Options = getOptions().getT4Options();
                // Bit value 4 of the T4 options turns on the fill step written before each row
                // header.
                boolean useAlignFill = ((t4Options & 4L) == 4);
                int rowsPerGroup = 1;
                // Bit value 1 turns on grouped 2D coding with getRowStride() rows per group;
                // without it every row is its own group and is coded 1D.
                if ((t4Options & 1L) == 1) {
                    rowsPerGroup = getRowStride();
                } else if ((t4Options & 2L) == 2) {
                    throw new InvalidStateException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                // Each slice ends at a row end, so a row split across calls is resumed in place.
                for (int samplePos = 0, groupEnd; samplePos < samples.length; samplePos = groupEnd) {
                    // Example: with width 100 and 250 samples already coded, the next slice holds
                    // at most 50 samples, which finishes row 2.
                    groupEnd = MathUtils.min(samples.length, samplePos + getWidth() - encodedSamples % getWidth());
                    // At a row start come the optional fill, then the row header, and the
                    // reference index rewinds to the first reference run.
                    if (encodedSamples % getWidth() == 0) {
                        if (useAlignFill) {
                            // Example: bit position 10 gives 10 % 8 - 4 = -2, raised to 6, so a
                            // code with first 6 and second 0 is written.
                            int fillBits = bitWriter.getBitPosition() % 8 - 4;
                            if (fillBits < 0) {
                                fillBits += 8;
                            }
                            CodeSpec fillCode = new CodeSpec();
                            fillCode.setSecond(0);
                            fillCode.setFirst(fillBits);
                            bitWriter.writeCode(fillCode);
                        }
                        writeHeader(bitWriter, t4Options, rowsPerGroup, this.encodedSamples / getWidth());
                        lastRunsIndex = 0;
                    }
                    // The row's place in its group picks the coder. The first row goes 1D and its
                    // runs become the reference. Middle rows are coded against the reference and
                    // collected as the next one. The last row is coded against the reference
                    // without being collected. With rowsPerGroup 1, every row takes this first
                    // branch.
                    if ((this.encodedSamples % (getWidth() * rowsPerGroup)) < getWidth()) {
                        if (encodedSamples % getWidth() == 0) {
                            // Allocated only at a row start, so a row split across calls keeps
                            // filling the same array. A row that starts with the other color
                            // stores a zero-length first run, so up to width + 1 runs can occur.
                            lastRuns = new int[getWidth() + 1];
                        }
                        encodedSamples += encodeRowsSimple(samples, samplePos, groupEnd, getWidth(), bitWriter, lastRuns, this.lastRunsIndex);
                    } else if ((this.encodedSamples % (getWidth() * rowsPerGroup)) < (getWidth() * (rowsPerGroup - 1))) {
                        if (encodedSamples % getWidth() == 0) {
                            runs = new int[getWidth() + 1];
                            runsIndex = 0;
                        }
                        // One-element arrays let encodeRowsWithRuns hand back its updated indices.
                        int[] posRef = new int[] { lastRunsIndex };
                        int[] countRef = new int[] { runsIndex };
                        encodedSamples += encodeRowsWithRuns(samples, samplePos, groupEnd, getWidth(), bitWriter, lastRuns, posRef, runs, countRef, true, false);
                        lastRunsIndex = posRef[0];
                        runsIndex = countRef[0];
                        // Only a completed row may replace the reference; a partial row keeps
                        // filling runs on the next call.
                        if (encodedSamples % getWidth() == 0) {
                            lastRuns = runs;
                        }
                    } else {
                        int[] posRef = new int[] { lastRunsIndex };
                        int[] countRef = new int[] { runsIndex };
                        // Last row of the group: runs is null, so nothing is collected for a later
                        // row.
                        encodedSamples += encodeRowsWithRuns(samples, samplePos, groupEnd, getWidth(), bitWriter, lastRuns, posRef, null, countRef, true, true);
                        lastRunsIndex = posRef[0];
                        runsIndex = countRef[0];
                    }
                }
                break;
            }
            case 4: {
                int rowsPerGroup = getRowStride();
                for (int samplePos = 0, groupEnd; samplePos < samples.length; samplePos = groupEnd) {
                    if (encodedSamples % getWidth() == 0) {
                        lastRunsIndex = 0;
                    }
                    groupEnd = MathUtils.min(samples.length, samplePos + getWidth() - encodedSamples % getWidth());
                    // A new group's reference is one run covering the whole width.
                    if (encodedSamples % (getWidth() * rowsPerGroup) == 0) {
                        lastRuns = new int[1];
                        lastRuns[0] = getWidth();
                    }
                    // Rows that are neither the image's last row nor a group's last row collect
                    // runs for the next reference and skip byte alignment; the other rows align
                    // and collect nothing.
                    if (encodedSamples < (getHeight() - 1) * getWidth()
                            && (encodedSamples % (getWidth() * rowsPerGroup)) < (getWidth() * (rowsPerGroup - 1))) {
                        if (encodedSamples % getWidth() == 0) {
                            runs = new int[getWidth() + 1];
                            runsIndex = 0;
                        }
                        int[] posRef = new int[] { lastRunsIndex };
                        int[] countRef = new int[] { runsIndex };
                        encodedSamples += encodeRowsWithRuns(samples, samplePos, groupEnd, getWidth(), bitWriter, lastRuns, posRef, runs, countRef, false, false);
                        lastRunsIndex = posRef[0];
                        runsIndex = countRef[0];
                        if (encodedSamples % getWidth() == 0) {
                            lastRuns = runs;
                        }
                    } else {
                        int[] posRef = new int[] { lastRunsIndex };
                        int[] countRef = new int[] { runsIndex };
                        encodedSamples += encodeRowsWithRuns(samples, samplePos, groupEnd, getWidth(), bitWriter, lastRuns, posRef, null, countRef, true, true);
                        lastRunsIndex = posRef[0];
                        runsIndex = countRef[0];
                    }
                }
                break;
            }
            default:
                throw new ArgumentOutOfRangeException2(StringHelper.format("Compression {0} is not supported",
                        new Object[]{ TypeHelper.getName(getCompression())}));
        }
    }

    // Returns true when the change lies more than 3 pixels from the reference position
    // and has to be written as explicit runs instead.
    private static boolean adjustRunLength(int start, int[] length, int[] pos, int[] runs, int[] runIdx, PackedBitWriter writer) {
        // start is the column where the finished run began and length[0] is its length, so end is
        // the column of the color change. pos[0] and runIdx[0] walk the reference runs and are
        // left where the next call resumes.
        boolean passMode = false;
        int end = start + length[0];
        boolean more = true;
        while (more) {
            more = false;
            if (runIdx[0] < runs.length) {
                pos[0] += runs[runIdx[0]++];
            }
            // Backing up two runs at a time keeps the color parity of the reference position while
            // bringing it back to or before start.
            while (pos[0] > start && runIdx[0] > 2 && pos[0] - runs[runIdx[0] - 1] - runs[runIdx[0] - 2] > start) {
                pos[0] -= runs[runIdx[0] - 1] + runs[runIdx[0] - 2];
                runIdx[0] -= 2;
            }
            // Then it advances by pairs until the reference position passes start; this step is
            // skipped at column 0.
            while (start > 0 && pos[0] <= start && runIdx[0] < runs.length - 1) {
                pos[0] += runs[runIdx[0]++];
                pos[0] += runs[runIdx[0]++];
            }
            // candidate is the reference change after pos. If it falls before end, a type-4 code
            // is written, the run's start moves up to it, and the search repeats from there.
            int candidate = pos[0];
            if (runIdx[0] < runs.length) {
                candidate += runs[runIdx[0]];
            }
            if (candidate < end) {
                writer.writeCode(CodeSpec.createType4());
                int length0 = length[0];
                length[0] = length0 - (candidate - start);
                start = candidate;
                pos[0] = candidate;
                runIdx[0]++;
                more = true;
            }
        }
        // Example: start 0, length 10 and reference runs {4,3,5} give pos 4 and candidate 7 < 10,
        // so one type-4 code is written and start moves to 7. The next pass gives pos 12, so delta
        // 2 writes forIndex(2).
        int delta = pos[0] - end;
        if (delta >= -3 && delta <= 3) {
            writer.writeCode(CodeSpec.forIndex(delta));
        } else {
            // Out of range: the last reference step is undone so the next search starts from the
            // earlier position.
            pos[0] -= runs[--runIdx[0]];
            passMode = true;
        }
        return passMode;
    }

    /**
     * Writes a type-3 code and then two runs. The first run has length start and color
     * nextColorIndex(), because the state has already advanced past that run; the second run has
     * the current color.
     */
    private static void writeStateRuns(PackedBitWriter writer, BilevelState state, int start, int length) {
        writer.writeCode(CodeSpec.createType3());
        writeRun(writer, state.nextColorIndex(), start);
        writeRun(writer, state.getColorIndex(), length);
    }

    private int encodeRowsWithRuns(int[] samples, int start, int end, int width, PackedBitWriter writer, int[] lastRuns, int[] lastRunIdx, int[] runs, int[] runIdx, boolean alignRow, boolean extra) {
        // The state carried across calls is loaded into locals here and stored back at the end, so
        // a row can be split at any sample.
        int colorValue = bilevelState.getColorValue();
        int runLen = runLength;
        int runStart = pairStart;
        boolean inPass = pairPending;
        for (int k = start; k < end; k++) {
            int sample = samples[k];
            // A weighted luminance (scaled by 100) far from the current color ends the run
            if (MathUtils.abs((((sample >> 16) & 255) * 30) + (((sample >> 8) & 255) * 59) + ((sample & 255) * 11) - colorValue) > 12750) {
                if (runs != null) {
                    runs[runIdx[0]++] = runLen;
                }
                // A pair requested at the previous change is written now that the length of its
                // second run is known.
                if (inPass) {
                    writeStateRuns(writer, bilevelState, runStart, runLen);
                    inPass = false;
                } else {
                    int[] runLenRef = new int[] { runLen };
                    int[] posRef = new int[] { refPosition };
                    // columnIndex minus runLen is the column where the finished run began.
                    inPass = adjustRunLength(columnIndex - runLenRef[0], runLenRef, posRef, lastRuns, lastRunIdx, writer);
                    int passLen = runLenRef[0];
                    refPosition = posRef[0];
                    if (inPass) {
                        // The length left after any type-4 codes becomes the first run of the
                        // pending pair.
                        runStart = passLen;
                    }
                }
                bilevelState.advance();
                colorValue = bilevelState.getColorValue();
                runLen = 0;
            }
            runLen++;
            columnIndex++;
            if (columnIndex == width) {
                if (runs != null) {
                    runs[runIdx[0]++] = runLen;
                }
                if (inPass) {
                    writeStateRuns(writer, bilevelState, runStart, runLen);
                    inPass = false;
                } else {
                    int[] runLenRef = new int[] { runLen };
                    int[] posRef = new int[] { refPosition };
                    inPass = adjustRunLength(columnIndex - runLenRef[0], runLenRef, posRef, lastRuns, lastRunIdx, writer);
                    int passLen = runLenRef[0];
                    refPosition = posRef[0];
                    // At a row end no later change can come, so the pair is written at once with a
                    // zero-length second run.
                    if (inPass) {
                        bilevelState.advance();
                        writeStateRuns(writer, bilevelState, passLen, 0);
                        inPass = false;
                    }
                }
                // The color state, column and reference position restart for the next row;
                // decodeSamples resets the reference index.
                bilevelState.reset();
                colorValue = bilevelState.getColorValue();
                if (alignRow) {
                    writer.alignToByte2();
                }
                writer.finish();
                runLen = 0;
                columnIndex = 0;
                refPosition = 0;
            }
        }
        runLength = runLen;
        pairStart = runStart;
        pairPending = inPass;
        // Every sample in the slice is consumed, so end - start is returned.
        return end - start;
    }

    /**
     * Codes rows 1D as alternating runs, and each row ends aligned to a byte. When runs is given,
     * lastRunsIndex is advanced past the runs stored, so a row split across calls keeps its place.
     */
    private int encodeRowsSimple(int[] samples, int start, int end, int width, PackedBitWriter writer, int[] runs, int runIdx) {
        int colorValue = bilevelState.getColorValue();
        int runLen = runLength;
        for (int k = start; k < end; k++) {
            int sample = samples[k];
            // A weighted luminance (scaled by 100) far from the current color ends the run
            if (MathUtils.abs((((sample >> 16) & 255) * 30) + (((sample >> 8) & 255) * 59) + ((sample & 255) * 11) - colorValue) > 12750) {
                if (runs != null) {
                    runs[runIdx++] = runLen;
                }
                // Each run is written as soon as the color changes; no reference row is consulted.
                writeRun(writer, bilevelState.getColorIndex(), runLen);
                bilevelState.advance();
                colorValue = bilevelState.getColorValue();
                runLen = 0;
            }
            runLen++;
            columnIndex++;
            if (columnIndex == width) {
                if (runs != null) {
                    runs[runIdx++] = runLen;
                }
                writeRun(writer, bilevelState.getColorIndex(), runLen);
                writer.alignToByte2();
                writer.finish();
                bilevelState.reset();
                colorValue = bilevelState.getColorValue();
                runLen = 0;
                columnIndex = 0;
            }
        }
        runLength = runLen;
        if (runs != null) {
            lastRunsIndex = runIdx;
        }
        return end - start;
    }

    private void writeHeader(PackedBitWriter writer, long options, int rowsPerGroup, int rowIndex) {
        // The code is written with first 12 and second 1. When options bit value 1 is set it
        // becomes first 13 and second 2, or 3 on the first row of each group. Example:
        // rowsPerGroup 4 and rowIndex 8 give second 3.
        CodeSpec code = new CodeSpec();
        code.setSecond(1);
        code.setFirst(12);
        if ((options & 1) == 1) {
            code.setSecond(code.getSecond() * 2);
            if (rowIndex % rowsPerGroup == 0) {
                code.setSecond(code.getSecond() + 1);
            }
            code.setFirst(code.getFirst() + 1);
        }
        writer.writeCode(code);
    }

    // Long runs are split into extended makeup codes, then a makeup code and a terminating code
    private static void writeRun(PackedBitWriter writer, int color, int length) {
        int[] table;
        if (color == 0) {
            table = CodeTables.getWhiteCodes();
        } else {
            table = CodeTables.getBlackCodes();
        }
        // The third value of entry 12 is subtracted again and again while the run is at least that
        // long.
        CodeSpec code = CodeSpec.fromArray(CodeTables.getExtendedMakeupCodes(), 12);
        while (length >= code.getThird()) {
            length -= code.getThird();
            writer.writeCode(code);
        }
        if (length >= CodeSpec.fromArray(CodeTables.getExtendedMakeupCodes(), 0).getThird()) {
            // (length >> 6) - 28 maps the remainder to an extended entry; for example, length 1800
            // gives 28 - 28 = entry 0.
            CodeSpec extra = CodeSpec.fromArray(CodeTables.getExtendedMakeupCodes(), (length >> 6) - 28);
            writer.writeCode(extra);
            length -= extra.getThird();
        }
        if (length >= CodeSpec.fromArray(table, 64).getThird()) {
            // (length >> 6) + 63 picks the makeup entry in the color table; for example, length
            // 130 gives 2 + 63 = 65.
            CodeSpec extra = CodeSpec.fromArray(table, (length >> 6) + 63);
            writer.writeCode(extra);
            length -= extra.getThird();
        }
        // The remainder indexes the color table directly as the closing code.
        writer.writeCode(CodeSpec.fromArray(table, length));
    }
}
