/*
 * Encodes ARGB pixels into CCITT fax bit codes through decodeToInts. Each pixel's weighted
 * luminance is compared with the current color's threshold, and a color change ends a run. Runs go
 * to a BitWriter, either as one-dimensional run codes or as two-dimensional pass, vertical and
 * horizontal codes measured against the previous row's run list. The value from getRowsPerStrip
 * picks scheme 2, 3 or 4. Pixels may arrive in pieces that split rows, so row position, the open
 * run, reference and coding run lists and a pending horizontal pair live in fields and carry over
 * between calls on one instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.CodingLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.FaxCode;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.faxcodes.FaxConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public class CcittFaxEncoder extends TiffRasterReader {
    /**
     * Holds the current color and its luminance threshold; it is built with a flag that is true
     * when the photometric value is 0, and it is reset at every row end.
     */
    private final CodingLine codecState;
    /**
     * Total pixels consumed across all calls: modulo width gives the column, divided by width
     * gives the row, and modulo a group or strip size gives the row's place in that group.
     */
    private int rowPixelPosition;
    /**
     * Pixels coded in the current row; reaching the image width ends the row and resets this to 0.
     */
    private int pixelsCoded;
    /**
     * Next entry of referenceRow to read, or the write index while a one-dimensional row is
     * recorded; reset to 0 at each row start.
     */
    private int runIndex;
    /**
     * Next free slot in codingRow, where the current row's run lengths are recorded.
     */
    private int codingIndex;
    /**
     * Run lengths of the row coded before, read by encodeRunPair as the reference line; arrays
     * have width + 1 slots because a row of width pixels has at most width runs plus a leading
     * zero-length run.
     */
    private int[] referenceRow;
    private int[] codingRow;
    /**
     * Length of the run still open when the last call ended.
     */
    private int runLength;
    /**
     * Position on the reference line reached by summing its run lengths; kept between calls and
     * reset to 0 at each row end.
     */
    private int bufferIndex;
    // First run of a horizontal pair still waiting for its second run when the last call ended.
    private int pairRunLength;
    private boolean pairPending;
    /**
     * Created on the first call and bound to that call's sink; sinks passed to later calls are not
     * used.
     */
    private BitWriter bitWriter;

    public CcittFaxEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        this.codecState = new CodingLine(getWidth(), (getOptions().getPhotometric() == 0));
    }

    @Override
    public void decodeToInts(int[] pixels, Rectangle2 rect, ScanlineSink sink) {
        int width = getWidth();
        if (this.bitWriter == null) {
            this.bitWriter = new BitWriter(sink, width);
        }

        // Scheme 2 codes every row one-dimensionally with no EOL; 3 writes an EOL before each row
        // and may mix in two-dimensional rows; 4 codes two-dimensionally against a reference that
        // restarts at each strip.
        switch (getRowsPerStrip()) {
            case 2:
                // The whole buffer is passed at once because rows end when pixelsCoded reaches the
                // width, not at an index; no run list is recorded.
                encodeOneDimensional(pixels, 0, pixels.length, width, this.bitWriter, null, 0);
                break;
            case 3: {
                long t4Options = getOptions().getTileWidthValue();
                // Option bits: 1 enables two-dimensional rows in groups of getStripRows rows, 2 is
                // rejected only when bit 1 is clear, and 4 adds zero fill bits before each EOL.
                boolean T4kOption = (t4Options & 4) == 4;
                // With bit 1 clear the group is one row, so the first branch below codes every row
                // one-dimensionally.
                int numberOfRowsPerEol = 1;
                if ((t4Options & 1) == 1) {
                    numberOfRowsPerEol = getStripRows();
                } else if ((t4Options & 2) == 2) { // Uncompressed mode is allowed
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }
                for (int i = 0, rowLength; i < pixels.length; i = rowLength) {
                    // This is an exclusive end index into pixels, not a length. It stops at the
                    // row end, so a row split across calls is resumed in place.
                    rowLength = MathUtils.min(pixels.length, i + width - rowPixelPosition % width);
                    if (rowPixelPosition % width == 0) {
                        if (T4kOption) {
                            // The fill length is the bit position modulo 8 minus 4, wrapped into 0
                            // to 7; from a byte boundary this writes 4 zero bits, so the 12-bit
                            // EOL that follows ends on a byte boundary.
                            int zeros = bitWriter.getBitPosition() % 8 - 4;
                            if (zeros < 0) {
                                zeros += 8;
                            }

                            FaxCode fillerCode = new FaxCode();
                            fillerCode.setValue(0);
                            fillerCode.setBitLength(zeros);
                            bitWriter.writeCode(fillerCode);
                        }

                        // rowPixelPosition / width is the row number, which decides the EOL tag
                        // bit.
                        writeEol(bitWriter, t4Options, numberOfRowsPerEol, (rowPixelPosition / width));
                        runIndex = 0;
                    }

                    // The first row of each group is coded one-dimensionally and its runs are
                    // recorded into a fresh referenceRow; runIndex serves as the write index
                    // there, so a row split over calls keeps appending.
                    if ((rowPixelPosition % (width * numberOfRowsPerEol)) < width) {
                        if (rowPixelPosition % width == 0) {
                            referenceRow = new int[width + 1];
                        }
                        rowPixelPosition += encodeOneDimensional(pixels, i, rowLength, width, bitWriter, referenceRow, runIndex);
                    } else if ((rowPixelPosition % (width * numberOfRowsPerEol)) < (width * (numberOfRowsPerEol - 1))) {
                        if (rowPixelPosition % width == 0) {
                            codingRow = new int[width + 1];
                            codingIndex = 0;
                        }
                        // One-element arrays let encodeChangedPixels advance both indices; the
                        // values are copied back to the fields afterwards.
                        int[] allocatorRunIndex = new int[]{runIndex};
                        int[] allocatorCodingIndex = new int[]{codingIndex};
                        rowPixelPosition += encodeChangedPixels(pixels, i, rowLength, width, bitWriter, referenceRow, allocatorRunIndex, codingRow, allocatorCodingIndex, true);
                        runIndex = allocatorRunIndex[0];
                        codingIndex = allocatorCodingIndex[0];
                        if (rowPixelPosition % width == 0) {
                            referenceRow = codingRow;
                        }
                    } else {
                        // The group's last row is coded against the reference but not recorded,
                        // because the next group starts with a fresh one-dimensional row.
                        int[] allocatorRunIndex = new int[]{runIndex};
                        int[] allocatorCodingIndex = new int[]{codingIndex};
                        rowPixelPosition += encodeChangedPixels(pixels, i, rowLength, width, bitWriter, referenceRow, allocatorRunIndex, null, allocatorCodingIndex, true);
                        runIndex = allocatorRunIndex[0];
                        codingIndex = allocatorCodingIndex[0];
                    }
                }

                break;
            }
            case 4: {
                int stripRows = getStripRows();
                int completeStripSize = (width * stripRows);
                // totalRows is the index of the image's last row; rowsInCompleteStrip is a pixel
                // count, width times one less than the strip rows.
                int totalRows = getHeight() - 1;
                int rowsInCompleteStrip = width * (stripRows - 1);
                for (int i = 0, rowLength; i < pixels.length; i = rowLength) {
                    if ((rowPixelPosition % width) == 0) {
                        runIndex = 0;
                    }

                    rowLength = MathUtils.min(pixels.length, i + width - rowPixelPosition % width);

                    // At each strip start the reference is one run spanning the full width, so the
                    // strip's first row is coded against a line with no color changes.
                    if ((rowPixelPosition % completeStripSize) == 0) {
                        referenceRow = new int[1];
                        referenceRow[0] = width;
                    }

                    // Rows other than the strip's last row and the image's last row record their
                    // runs for the next row and skip byte alignment. With width 8 and 4 strip
                    // rows, positions 0-23 of each 32-pixel strip take this branch.
                    if ((rowPixelPosition < (totalRows * width) && (rowPixelPosition % completeStripSize) < rowsInCompleteStrip)) {
                        if ((rowPixelPosition % width) == 0) {
                            codingRow = new int[width + 1];
                            codingIndex = 0;
                        }

                        int[] allocatorRunIndex = new int[]{runIndex};
                        int[] allocatorCodingIndex = new int[]{codingIndex};
                        rowPixelPosition += encodeChangedPixels(pixels, i, rowLength, width, bitWriter, referenceRow, allocatorRunIndex, codingRow, allocatorCodingIndex, false);
                        runIndex = allocatorRunIndex[0];
                        codingIndex = allocatorCodingIndex[0];
                        if (rowPixelPosition % width == 0) {
                            referenceRow = codingRow;
                        }
                    } else {
                        // The last row of a strip or of the image is not recorded, and it is byte
                        // aligned at its end.
                        int[] allocatorRunIndex = new int[]{runIndex};
                        int[] allocatorCodingIndex = new int[]{codingIndex};
                        rowPixelPosition += encodeChangedPixels(pixels, i, rowLength, width, bitWriter, referenceRow, allocatorRunIndex, null, allocatorCodingIndex, true);
                        runIndex = allocatorRunIndex[0];
                        codingIndex = allocatorCodingIndex[0];
                    }
                }

                break;
            }
            default:
                throw new ArgumentOutOfRangeException(StringUtils.format("Compression {0} is not supported", new Object[]{getRowsPerStrip()}));
        }
    }

    /**
     * Chooses the two-dimensional code for one run. runLength is the run's start and
     * currentRunRef[0] its length, so endPixel is the changing pixel. It sums referenceRow runs
     * into position[0]; when it has overshot it backs up two runs at a time, then it steps forward
     * two at a time, keeping color parity, until the sum passes the start. If the next reference
     * change, max, lies before endPixel, a pass code is written, the start moves to max, and the
     * search repeats. A difference within ±3 gives a vertical code; a larger one undoes the last
     * step and returns true, so the caller writes a horizontal pair.
     */
    private static boolean encodeRunPair(int runLength, int[] currentRunRef, int[] position, int[] referenceRow, int[] alredyEncodedindex, BitWriter bitWriter) {
        boolean res = false;
        int endPixel = runLength + currentRunRef[0];
        boolean loop = true;
        while (loop) {
            loop = false;

            // This guard makes a fully consumed reference list add nothing.
            if (alredyEncodedindex[0] < referenceRow.length) {
                position[0] += referenceRow[alredyEncodedindex[0]++];
            }

            while ((position[0] > runLength) && alredyEncodedindex[0] > 2 && position[0] - referenceRow[alredyEncodedindex[0] - 1] - referenceRow[alredyEncodedindex[0] - 2] > runLength) {
                position[0] = position[0] - referenceRow[alredyEncodedindex[0] - 1] - referenceRow[alredyEncodedindex[0] - 2];
                alredyEncodedindex[0] = alredyEncodedindex[0] - 2;
            }
            while (runLength > 0 && position[0] <= runLength && (alredyEncodedindex[0] < referenceRow.length - 1)) {
                position[0] += referenceRow[alredyEncodedindex[0]++];
                position[0] += referenceRow[alredyEncodedindex[0]++];
            }

            // max is the end of the next reference run, or the current position when no run
            // follows.
            int max = alredyEncodedindex[0] < referenceRow.length ? position[0] + referenceRow[alredyEncodedindex[0]] : position[0];

            if (max < endPixel) {
                bitWriter.writeCode(FaxCode.pass());
                // After a pass the run shrinks by the skipped span: with a start of 10, a run of
                // 20 and max 25, the start becomes 25 and the run 5, still ending at endPixel 30.
                int diff = max - runLength;
                currentRunRef[0] -= diff;
                runLength = max;
                position[0] = max;
                alredyEncodedindex[0]++;
                loop = true;
            }
        }

        // A reference change at 32 against endPixel 30 gives 2, which is written as a vertical
        // code; a change at 35 gives 5, so horizontal mode is used instead.
        int b2b1 = position[0] - endPixel;
        if (b2b1 >= -3 && b2b1 <= 3) {
            bitWriter.writeCode(FaxCode.vertical(b2b1));
        } else {
            position[0] -= referenceRow[--alredyEncodedindex[0]];
            res = true;
        }
        return res;
    }

    /**
     * Writes the horizontal prefix, then the first run in the codec's start color and the second
     * in its end color.
     */
    private static void writeLine(BitWriter bitWriter, CodingLine codec, int a0a1RunLength, int a1a2RunLength) {
        bitWriter.writeCode(FaxCode.horizontal());
        writeRun(bitWriter, codec.getStartColor(), a0a1RunLength);
        writeRun(bitWriter, codec.getEndColor(), a1a2RunLength);
    }

    /**
     * With two-dimensional rows and 4 rows per group, row 0 gets value 3 in 13 bits and row 1 gets
     * value 2; without two-dimensional rows the code is value 1 in 12 bits.
     */
    private void writeEol(BitWriter bitWriter, long t4Options, int numberOfRowsPerEol, int rowCount) {
        FaxCode code = new FaxCode();
        code.setValue(1);
        int bitLength = 12;
        code.setBitLength(bitLength);
        // with two-dimensional coding, append the tag bit marking a one-dimensionally coded row
        if ((t4Options & 1) == 1) {
            code.setValue(code.getValue() * 2);
            if ((rowCount % numberOfRowsPerEol) == 0) {
                code.setValue(code.getValue() + 1);
            }

            code.setBitLength(code.getBitLength() + 1);
        }

        bitWriter.writeCode(code);
    }

    /**
     * Splits a run into codes: copies of table C entry 12 while the run reaches that entry's
     * length, at most one table C code at index (runLength >> 6) - 28, at most one makeup code
     * from the color's table at (runLength >> 6) + 63, and then a terminating code. For a run of
     * 130, 130 >> 6 is 2, so if the makeup step applies it uses color-table index 65. Color 0
     * selects table A; any other value selects table B.
     */
    private static void writeRun(BitWriter bitWriter, int color, int runLength) {
        int[] codeTable;
        if (color == 0) {
            codeTable = FaxConstants.getCodeTableA();
        } else {
            codeTable = FaxConstants.getCodeTableB();
        }

        FaxCode writeCode = FaxCode.codeFor(FaxConstants.getCodeTableC(), 12);

        while (runLength >= writeCode.getRunLength()) {
            runLength -= writeCode.getRunLength();
            bitWriter.writeCode(writeCode);
        }

        // Also write makeup codes if any
        if (runLength >= FaxCode.codeFor(FaxConstants.getCodeTableC(), 0).getRunLength()) {
            writeCode = FaxCode.codeFor(FaxConstants.getCodeTableC(), (runLength >> 6) - 28);
            bitWriter.writeCode(writeCode);
            runLength = runLength - writeCode.getRunLength();
        }

        if (runLength >= FaxCode.codeFor(codeTable, 64).getRunLength()) {
            writeCode = FaxCode.codeFor(codeTable, (runLength >> 6) + 63);
            bitWriter.writeCode(writeCode);
            runLength -= writeCode.getRunLength();
        }

        // The remainder is used directly as the index into the color table.
        bitWriter.writeCode(FaxCode.codeFor(codeTable, runLength));
    }

    /**
     * Codes samples[startPos, rowLen) as plain runs. A pixel whose luminance distance exceeds
     * 12750 ends the current run, which is written in the current color and, when codingRow is
     * given, appended to it before the color flips. A row ends when pixelsCoded reaches
     * imageWidth, whatever the index, so one call may span many rows or part of one. Returns the
     * number of pixels consumed.
     */
    private int encodeOneDimensional(int[] samples, int startPos, int rowLen, int imageWidth, BitWriter bitWriter, int[] codingRow, int codingIndex) {
        int threshold = codecState.getThreshold();
        int localRunLength = this.runLength;
        for (int i = startPos; i < rowLen; i++) {
            int pixel = samples[i];
            // weighted luminance distance from the current color threshold
            int gray = (((pixel >> 16) & 255) * 30) + (((pixel >> 8) & 255) * 59) + ((pixel & 255) * 11) - threshold;
            if (gray < 0) {
                gray = -gray;
            }

            if (gray > 12750) {
                // A change at a row's first pixel writes and records a zero-length run before the
                // flip.
                if (codingRow != null) {
                    codingRow[codingIndex++] = localRunLength;
                }

                writeRun(bitWriter, codecState.getEndColor(), localRunLength);
                codecState.flipColor();
                threshold = codecState.getThreshold();
                localRunLength = 0;
            }

            localRunLength++;
            pixelsCoded++;

            // Synchronize now
            if (pixelsCoded == imageWidth) {
                if (codingRow != null) {
                    codingRow[codingIndex++] = localRunLength;
                }

                writeRun(bitWriter, codecState.getEndColor(), localRunLength);
                // In this mode every row is padded to a byte boundary.
                bitWriter.alignToByte();

                // Terminate the row
                bitWriter.endRow();

                // reset the coding line state
                codecState.resetLine();
                threshold = codecState.getThreshold();
                localRunLength = 0;
                pixelsCoded = 0;
            }
        }

        this.runLength = localRunLength;
        // When recording, runIndex carries the write position in codingRow across calls.
        if (codingRow != null) {
            this.runIndex = codingIndex;
        }
        return rowLen - startPos;
    }

    /**
     * Codes samples[startPos, rowLen) two-dimensionally. At each color change the finished run
     * goes to encodeRunPair, unless a horizontal pair is waiting, in which case this run completes
     * it through writeLine. A true result from encodeRunPair keeps the run as the pair's first
     * half. The row's last run is handled the same way, and a pair opened there is closed with a
     * zero-length second run. addEol controls byte alignment at row end. Returns the pixels
     * consumed.
     */
    private int encodeChangedPixels(int[] samples, int startPos, int rowLen, int imageWidth, BitWriter bitWriter, int[] referenceRow, int[] runIndex, int[] codingRow, int[] codingIndex, boolean addEol) {
        int threshold = codecState.getThreshold();
        int localRunLength = this.runLength;
        int a01RunLen = pairRunLength;

        boolean encodeTwoRuns = pairPending;
        for (int i = startPos; i < rowLen; i++) {
            int pixel = samples[i];
            int gray = (((pixel >> 16) & 255) * 30) + (((pixel >> 8) & 255) * 59) + ((pixel & 255) * 11);
            gray -= threshold;
            if (MathUtils.abs(gray) > 12750) {
                if (codingRow != null) {
                    codingRow[codingIndex[0]++] = localRunLength;
                }

                if (encodeTwoRuns) {
                    // encode the pending pair of runs in horizontal mode
                    writeLine(bitWriter, codecState, a01RunLen, localRunLength);
                    encodeTwoRuns = false;
                } else {
                    int[] allocatorInt = new int[]{localRunLength};
                    int[] allocatorBuff = new int[]{bufferIndex};

                    // pixelsCoded minus the run is where the run started, because pixelsCoded has
                    // not yet counted this changing pixel.
                    encodeTwoRuns = encodeRunPair(pixelsCoded - allocatorInt[0], allocatorInt, allocatorBuff, referenceRow, runIndex, bitWriter);
                    localRunLength = allocatorInt[0];
                    bufferIndex = allocatorBuff[0];

                    if (encodeTwoRuns) {
                        a01RunLen = localRunLength;
                    }
                }

                codecState.flipColor();
                threshold = codecState.getThreshold();
                localRunLength = 0;
            }

            localRunLength++;
            pixelsCoded++;

            // synchronize
            if (pixelsCoded == imageWidth) {
                if (codingRow != null)
                    codingRow[codingIndex[0]++] = localRunLength;

                if (encodeTwoRuns) {
                    writeLine(bitWriter, codecState, a01RunLen, localRunLength);
                    encodeTwoRuns = false;
                } else {
                    int[] allocatorInt = new int[]{localRunLength};
                    int[] allocatorBuff = new int[]{bufferIndex};

                    // Here pixelsCoded equals the width, so the run ends exactly at the row's
                    // right edge.
                    encodeTwoRuns = encodeRunPair(pixelsCoded - allocatorInt[0], allocatorInt, allocatorBuff, referenceRow, runIndex, bitWriter);
                    localRunLength = allocatorInt[0];
                    bufferIndex = allocatorBuff[0];

                    if (encodeTwoRuns) {
                        codecState.flipColor();
                        // The coding state might have been changed.
                        writeLine(bitWriter, codecState, localRunLength, 0);
                        encodeTwoRuns = false;
                    }
                }

                // Reset the current state of threshold
                codecState.resetLine();
                threshold = codecState.getThreshold();

                if (addEol) {
                    bitWriter.alignToByte();
                }

                // Terminate the row
                bitWriter.endRow();

                // prepare buffers to a new session
                localRunLength = 0;
                this.pixelsCoded = 0;
                // bufferIndex restarts with each row; runIndex is reset by the caller at the next
                // row start.
                bufferIndex = 0;
            }
        }

        // Saving the open run and the pending pair lets the next call continue a row from the
        // middle.
        this.runLength = localRunLength;
        pairRunLength = a01RunLen;
        pairPending = encodeTwoRuns;
        return rowLen - startPos;
    }

    @Override
    public void decodeToBytes(byte[] bytes, Rectangle2 rect, ScanlineSink sink, RawDataSettings2 settings) {
        throw new NotImplementedException();
    }
}
