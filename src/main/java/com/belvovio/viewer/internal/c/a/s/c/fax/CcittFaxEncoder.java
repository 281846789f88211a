package com.belvovio.viewer.internal.c.a.s.c.fax;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.bundled.imaging.engine.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.bundled.imaging.engine.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.bundled.imaging.engine.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.sinks.FlushableSink;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.tiffenums.TiffCodecType;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.huffman.HuffmanTables;
import com.belvovio.viewer.internal.codec.bits.BitWriter;
import com.belvovio.viewer.internal.codec.bits.CodeParams;
import com.belvovio.viewer.internal.codec.bits.ColorRunState;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.TiffArrayType;

/**
 * Encodes ARGB rows into CCITT fax codes for TIFF compression 2 (1D), 3 (T.4) and 4 (T.6).
 * Position, run and reference-line state live in fields, so a row may arrive split across several
 * readInts calls.
 */
public class CcittFaxEncoder extends TiffArrayType {
    private final ColorRunState rowState;
    private int[] refLine;
    private int[] curLine;
    private int curIndex;
    private int refIndex;
    private int pixelPos;
    private int blockPos;
    private int runLength;
    private int pendingRun;
    private int pairFirstRun;
    private boolean pairPending;
    private BitWriter bitWriter;

    public CcittFaxEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        // The flag is whether photometric interpretation is 0 (WhiteIsZero).
        rowState = new ColorRunState(getWidth(), (getOptions().getPhotometricInterpretation() == 0));
    }

    /**
     * Puts a raster of 32-bit ARGB data to codec.
     *
     * @param pixels The ARGB pixels.
     * @param rect The rectangle.
     * @param stream The stream.
     */
    @Override
    public void readInts(int[] pixels, IntRect rect, FlushableSink stream) {
        // Created on the first call and bound to that call's stream; later calls keep writing
        // through it.
        if (bitWriter == null) {
            bitWriter = new BitWriter(stream, getWidth());
        }
        switch (getCompression()) {
            case 2:
                encodeRow1D(pixels, 0, pixels.length, getWidth(), bitWriter, null, 0);
                break;
            case 3:
                long t4Options = getOptions().getT4Options();
                // T4Options bit 2 asks for fill bits so that each EOL ends on a byte boundary.
                int byteAlign = ((t4Options & 4) == 4) ? 1 : 0;
                int groupRows = 1;
                // Bit 0 selects 2D coding in groups of getRowsPerBlock() rows: one 1D row, then 2D
                // rows.
                if ((t4Options & 1) == 1) {
                    groupRows = getRowsPerBlock();
                } else if ((t4Options & 2) == 2) {
                    throw new FontFormatException2("The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                // Steps one row at a time, each slice ending at a row end; the first and last
                // slices are shorter when a call starts or ends mid-row. Row starts are judged by
                // pixelPos, which carries across calls.
                for (int start1 = 0, end; start1 < pixels.length; start1 = end) {
                    end = MathUtils.minInt(pixels.length, start1 + getWidth() - pixelPos % getWidth());
                    if (pixelPos % getWidth() == 0) {
                        if (byteAlign != 0) {
                            // Pad count is getBitCount() mod 8 minus 4, wrapped into 0..7: 1 gives
                            // 5, 6 gives 2.
                            int padBits = bitWriter.getBitCount() % 8 - 4;
                            if (padBits < 0)
                                padBits += 8;
                            CodeParams fill = new CodeParams();
                            fill.setLength(0);
                            fill.setMode(padBits);
                            bitWriter.writeBits(fill);
                        }
                        // Every T.4 row begins with an EOL.
                        writeEol(bitWriter, t4Options, groupRows, pixelPos / getWidth());
                        refIndex = 0;
                    }
                    // The first row of each group is coded 1D; with groupRows 1 every row lands
                    // here.
                    if (pixelPos % (getWidth() * groupRows) < getWidth()) {
                        if (pixelPos % getWidth() == 0)
                            refLine = new int[getWidth() + 1];
                        pixelPos += encodeRow1D(pixels, start1, end, getWidth(), bitWriter, refLine, refIndex);
                        continue;
                    }
                    // Middle rows are coded 2D and record their runs, so the next row can use them
                    // as its reference.
                    if (pixelPos % (getWidth() * groupRows) < getWidth() * (groupRows - 1)) {
                        if (pixelPos % getWidth() == 0) {
                            curLine = new int[getWidth() + 1];
                            curIndex = 0;
                        }
                        int[] refIndexHolder = new int[]{refIndex};
                        int[] curIndexHolder = new int[]{curIndex};
                        pixelPos += encodeRow2D(pixels, start1, end, getWidth(), bitWriter, refLine, refIndexHolder, curLine, curIndexHolder, true);
                        refIndex = refIndexHolder[0];
                        curIndex = curIndexHolder[0];
                        if (pixelPos % getWidth() == 0)
                            refLine = curLine;
                        continue;
                    }
                    // The last row of a group is coded 2D without recording runs; the next row
                    // starts a new group in 1D.
                    int[] refIndexHolder = new int[]{refIndex};
                    int[] curIndexHolder = new int[]{curIndex};
                    pixelPos += encodeRow2D(pixels, start1, end, getWidth(), bitWriter, refLine, refIndexHolder, null, curIndexHolder, true);
                    refIndex = refIndexHolder[0];
                    curIndex = curIndexHolder[0];
                }
                break;
            case 4:
                // T.6 has no EOLs and no 1D rows; every row is coded 2D.
                groupRows = getRowsPerBlock();
                for (int start = 0, end; start < pixels.length; start = end) {
                    if (pixelPos % getWidth() == 0)
                        refIndex = 0;
                    end = MathUtils.minInt(pixels.length, start + getWidth() - pixelPos % getWidth());
                    // At each group start the reference is one white run spanning the whole width,
                    // the imaginary white line that T.6 codes the first row against.
                    if (pixelPos % (getWidth() * groupRows) == 0) {
                        refLine = new int[1];
                        refLine[0] = getWidth();
                    }
                    // Runs are recorded unless this is the last image row or the last row of a
                    // group, since no later row reads them.
                    if (pixelPos < (getHeight() - 1) * getWidth() && pixelPos % (getWidth() * groupRows) < getWidth() * (groupRows - 1)) {
                        if (pixelPos % getWidth() == 0) {
                            curLine = new int[getWidth() + 1];
                            curIndex = 0;
                        }
                        int[] refIndexHolder = new int[]{refIndex};
                        int[] curIndexHolder = new int[]{curIndex};
                        // Recorded rows are not byte-aligned; only the last row of a group or of
                        // the image is.
                        pixelPos += encodeRow2D(pixels, start, end, getWidth(), bitWriter, refLine, refIndexHolder, curLine, curIndexHolder, false);
                        refIndex = refIndexHolder[0];
                        curIndex = curIndexHolder[0];
                        if (pixelPos % getWidth() == 0)
                            refLine = curLine;
                        continue;
                    }
                    int[] refIndexHolder = new int[]{refIndex};
                    int[] curIndexHolder = new int[]{curIndex};
                    pixelPos += encodeRow2D(pixels, start, end, getWidth(), bitWriter, refLine, refIndexHolder, null, curIndexHolder, true);
                    refIndex = refIndexHolder[0];
                    curIndex = curIndexHolder[0];
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringUtil.format("Compression {0} is not supported", EnumConverter.getName(TiffCodecType.class, getCompression())));
        }
    }

    @Override
    public void readBytes(byte[] bytes, IntRect intRect, FlushableSink flushableSink, RasterSettings rasterSettings) {
        // Only ARGB input through readInts is accepted.
        throw new NotSupportedException2();
    }

    /**
     * Writes the codes for the current run relative to the reference runs.
     *
     * @param startPos The position where the current run starts.
     * @param runLengthHolder Holder of the current run length.
     * @param pendingHolder Holder of the accumulated reference position.
     * @param refRuns The reference runs.
     * @param refIndexHolder Holder of the position inside <b>refRuns</b>.
     * @param writer The bit writer to write codes to.
     * @return Returns true if the run could not be coded relative to the reference runs.
     */
    private static boolean encodeMode(int startPos, int[] runLengthHolder, int[] pendingHolder, int[] refRuns, int[] refIndexHolder,
                                      BitWriter writer) {
        boolean passMode = false;
        // In T.4 2D terms startPos is a0 and limit is a1; pendingHolder tracks b1 along the
        // reference runs.
        int limit = startPos + runLengthHolder[0];
        int again = 1;
        while (again != 0) {
            again = 0;
            if (refIndexHolder[0] < refRuns.length)
                pendingHolder[0] += refRuns[refIndexHolder[0]++];
            // Steps back two runs at a time, keeping the color parity, while the earlier edge
            // still lies past a0.
            while (pendingHolder[0] > startPos && refIndexHolder[0] > 2 &&
                    pendingHolder[0] - refRuns[refIndexHolder[0] - 1] - refRuns[refIndexHolder[0] - 2] > startPos) {
                pendingHolder[0] -= refRuns[refIndexHolder[0] - 1] + refRuns[refIndexHolder[0] - 2];
                refIndexHolder[0] -= 2;
            }
            // Steps forward two runs at a time until b1 lies past a0.
            while (startPos > 0 && pendingHolder[0] <= startPos && refIndexHolder[0] < refRuns.length - 1) {
                pendingHolder[0] += refRuns[refIndexHolder[0]++];
                pendingHolder[0] += refRuns[refIndexHolder[0]++];
            }
            // candidate is b2, the edge after b1.
            int candidate = pendingHolder[0];
            if (refIndexHolder[0] < refRuns.length)
                candidate += refRuns[refIndexHolder[0]];
            // b2 left of a1: write a pass code, move a0 to b2 and look again, shortening the
            // current run by the part passed.
            if (candidate < limit) {
                writer.writeBits(CodeParams.forType4());
                runLengthHolder[0] -= candidate - startPos;
                startPos = candidate;
                pendingHolder[0] = candidate;
                refIndexHolder[0]++;
                again = 1;
            }
        }
        int delta = pendingHolder[0] - limit;
        // A b1 - a1 offset of 3 or less fits a vertical code.
        if (delta >= -3 && delta <= 3) {
            writer.writeBits(CodeParams.fromIndex(delta));
        } else {
            // Otherwise horizontal coding is needed; the reference run just added is taken back so
            // that the next call adds it again.
            pendingHolder[0] -= refRuns[--refIndexHolder[0]];
            passMode = true;
        }
        return passMode;
    }

    /**
     * Writes a prefix code followed by two run lengths.
     *
     * @param writer Bit writer to write bits to.
     * @param colorState The color run state.
     * @param firstRun The first fax run.
     * @param secondRun The second fax run.
     */
    private static void writeRuns(BitWriter writer, ColorRunState colorState, int firstRun, int secondRun) {
        // Horizontal mode: prefix code, then the two runs.
        writer.writeBits(CodeParams.forType3());
        writeRunLength(writer, colorState.nextColorIndex(), firstRun);
        writeRunLength(writer, colorState.getColorIndex(), secondRun);
    }

    /**
     * Writes the EOL marker.
     *
     * @param writer Bit writer that writes fax codes to file stream.
     * @param t4Options T.4 options.
     * @param groupRows The number of rows to encode group of.
     * @param rowIndex The current row index to encode with.
     */
    private void writeEol(BitWriter writer, long t4Options, int groupRows, int rowIndex) {
        CodeParams eol = new CodeParams();
        // Fill and EOL codes carry the bit pattern in the length field and its bit count in the
        // mode field: here the value 1 in 12 bits.
        eol.setLength(12 - 11);
        eol.setMode(12);
        // With 2D coding a tag bit follows the EOL (13 bits): 1 when the row starts a group and is
        // coded 1D, 0 for 2D rows.
        if ((t4Options & 1) == 1) {
            eol.setLength(eol.getLength() << 1);
            if (rowIndex % groupRows == 0) {
                eol.setLength(eol.getLength() + 1);
            }
            eol.setMode(eol.getMode() + 1);
        }
        writer.writeBits(eol);
    }

    /**
     * Writes the run length.
     *
     * @param writer The writer.
     * @param color The color (0 is white, 1 is black).
     * @param runLength The color run length.
     */
    private static void writeRunLength(BitWriter writer, int color, int runLength) {
        int[] codes;
        if (color == 0)
            codes = HuffmanTables.whiteCodes();
        else
            codes = HuffmanTables.blackCodes();
        // Under the standard T.4 tables, extended makeup codes cover 1792..2560 in steps of 64.
        // The color tables hold terminating codes at 0..63 and makeup codes from index 64. Run
        // 3000: one 2560 code, then 440 takes index (440 >> 6) + 63 = 69 (384), then terminating
        // code 56.
        CodeParams maxMakeup = CodeParams.fromArray(HuffmanTables.extendedMakeupCodes(), 12);
        while (runLength >= maxMakeup.getExtra()) {
            runLength = runLength - maxMakeup.getExtra();
            writer.writeBits(maxMakeup);
        }
        // (runLength >> 6) - 28 maps 1792..2559 onto extended entries 0..11.
        if (runLength >= CodeParams.fromArray(HuffmanTables.extendedMakeupCodes(), 0).getExtra()) {
            CodeParams makeup = CodeParams.fromArray(HuffmanTables.extendedMakeupCodes(), (runLength >> 6) - 28);
            writer.writeBits(makeup);
            runLength -= makeup.getExtra();
        }
        if (runLength >= CodeParams.fromArray(codes, 64).getExtra()) {
            CodeParams makeup = CodeParams.fromArray(codes, (runLength >> 6) + 63);
            writer.writeBits(makeup);
            runLength -= makeup.getExtra();
        }
        // A terminating code is always written, even for a run of 0.
        writer.writeBits(CodeParams.fromArray(codes, runLength));
    }

    /**
     * Encodes the 1D row of data (CCITT 1D style)
     *
     * @param pixels Pixels to encode from.
     * @param start The start offset.
     * @param end The end offset.
     * @param columns The number of columns.
     * @param bitWriter The bit writer.
     * @param runs Runs buffer to store encoded runs into.
     * @param refIndex Index in <b>runs</b> to store the next run at.
     * @return Number of pixels encoded.
     */
    private int encodeRow1D(int[] pixels, int start, int end, int columns, BitWriter bitWriter, int[] runs, int refIndex) {
        int target = rowState.currentLimit();
        int runLength = this.runLength;
        for (int p = start; p < end; p++) {
            int pixel = pixels[p];
            // Weights 30/59/11 sum to 100, so the weighted value spans 0..25500. A pixel more than
            // half that range (12750) from the current target ends the run.
            int delta = ((pixel >> 16) & 255) * 30 + ((pixel >> 8) & 255) * 59 + (pixel & 255) * 11 - target;
            if (delta < 0)
                delta = -delta;
            if (delta > (255 * 50)) {
                if (runs != null)
                    runs[refIndex++] = runLength;
                writeRunLength(bitWriter, rowState.getColorIndex(), runLength);
                rowState.advanceRun();
                target = rowState.currentLimit();
                runLength = 0;
            }

            runLength++;
            blockPos++;
            // blockPos counts pixels of the current row across calls. At the row end the last run
            // is written, the row is byte-aligned and flushed, and the color returns to the start
            // color.
            if (blockPos == columns) {
                if (runs != null)
                    runs[refIndex++] = runLength;
                writeRunLength(bitWriter, rowState.getColorIndex(), runLength);
                bitWriter.finishByte();
                bitWriter.flush();
                rowState.resetColor();
                target = rowState.currentLimit();
                runLength = 0;
                blockPos = 0;
            }
        }
        // An unfinished run is kept for the next call.
        this.runLength = runLength;
        this.refIndex = refIndex;
        return end - start;
    }

    /**
     * Encodes the 2D row of data (CCITT 2D style)
     *
     * @param pixels Pixels to encode from.
     * @param start The start offset.
     * @param end The end offset.
     * @param columns The number of columns.
     * @param bitWriter The bit writer.
     * @param ref The array of reference runs.
     * @param refIndex Index of the reference.
     * @param runs Runs buffer to store encoded runs into.
     * @param curIndex Index of the current run.
     * @param finishByte if set to <c>true</c> finish byte.
     * @return Number of pixels encoded.
     */
    private int encodeRow2D(int[] pixels, int start, int end, int columns, BitWriter bitWriter, int[] ref, int[] refIndex,
                            int[] runs, int[] curIndex, boolean finishByte) {
        int target = rowState.currentLimit();
        int runLength = this.runLength;
        int runStart = pairFirstRun;
        boolean passMode = pairPending;
        for (int p = start; p < end; p++) {
            int pixel = pixels[p];
            if (MathUtils.absInt(((pixel >> 16) & 255) * 30 + ((pixel >> 8) & 255) * 59 + (pixel & 255) * 11 - target) > (255 * 50)) {
                if (runs != null)
                    runs[curIndex[0]++] = runLength;
                // An earlier encodeMode asked for horizontal coding, so this run completes the
                // pair begun by runStart.
                if (passMode) {
                    writeRuns(bitWriter, rowState, runStart, runLength);
                    passMode = false;
                } else {
                    int[] runLengthHolder = new int[]{runLength};
                    int[] pendingHolder = new int[]{pendingRun};
                    // blockPos - runLength is where the run ending here began (a0).
                    passMode = encodeMode(blockPos - runLengthHolder[0], runLengthHolder, pendingHolder, ref, refIndex, bitWriter);
                    runLength = runLengthHolder[0];
                    pendingRun = pendingHolder[0];
                    if (passMode) {
                        // runStart keeps what is left of the run after any pass codes, the first
                        // run of the horizontal pair.
                        runStart = runLength;
                    }
                }
                rowState.advanceRun();
                target = rowState.currentLimit();
                runLength = 0;
            }
            runLength++;
            blockPos++;
            if (blockPos == columns) {
                if (runs != null)
                    runs[curIndex[0]++] = runLength;
                if (passMode) {
                    writeRuns(bitWriter, rowState, runStart, runLength);
                    passMode = false;
                } else {
                    int savedRun;
                    int[] runLengthHolder = new int[]{runLength};
                    int[] pendingHolder = new int[]{pendingRun};
                    passMode = encodeMode(blockPos - runLengthHolder[0], runLengthHolder, pendingHolder, ref, refIndex, bitWriter);
                    savedRun = runLengthHolder[0];
                    pendingRun = pendingHolder[0];
                    // A horizontal fallback at the row end has no following run, so a zero second
                    // run is written after switching color.
                    if (passMode) {
                        rowState.advanceRun();
                        writeRuns(bitWriter, rowState, savedRun, 0);
                        passMode = false;
                    }
                }
                rowState.resetColor();
                target = rowState.currentLimit();
                if (finishByte) {
                    bitWriter.finishByte();
                }
                bitWriter.flush();
                runLength = 0;
                blockPos = 0;
                // The reference position restarts with each row.
                pendingRun = 0;
            }
        }
        this.runLength = runLength;
        this.pairFirstRun = runStart;
        this.pairPending = passMode;
        return end - start;
    }
}
