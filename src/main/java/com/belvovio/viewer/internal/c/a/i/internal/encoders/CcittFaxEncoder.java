package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.internal.fax.BitWriter;
import com.belvovio.viewer.internal.drawing3.internal.fax.ColorRuns;
import com.belvovio.viewer.internal.drawing3.internal.fax.ModeCodeTable;
import com.belvovio.viewer.internal.c.a.i.internal.ccittcodes.SizeTable;
import com.belvovio.viewer.internal.c.a.i.internal.codec.TiffEncoderBase;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.sink.StripSink;

/**
 * Represents a CCITT fax encoder.
 */
public class CcittFaxEncoder extends TiffEncoderBase {

    private final ColorRuns runState;
    private int[] refRuns;
    private int[] codRuns;
    private int codIndex;
    private int runIndex;
    private int pixelPos;
    private int colPos;
    private int pendingRun;
    private int pendingOffset;
    // First run of a horizontal pair still waiting for its second run when the last call ended.
    private int pairRun;
    private boolean pairPending;
    private BitWriter bitWriter;

    /**
     * Initializes a new instance of the {@link CcittFaxEncoder} class.
     *
     * @param options The options
     * @param columns The columns
     * @param rows    The rows
     */
    public CcittFaxEncoder(TiffOptions2 options, int columns, int rows) {
        super(options, columns, rows);
        this.runState = new ColorRuns(this.getWidth(), this.getOptions().getPhotometric() == 0);
    }

    /**
     * Encodes the specified strip.
     *
     * @param pixels The pixels.
     * @param rect   The strip rectangle.
     * @param sink   The data sink.
     */
    @Override
    public void writeLines(int[] pixels, Rectangle2 rect, StripSink sink) {
        // Created on the first call only, so every later strip goes through this first sink and
        // the bit position carries over from one call to the next.
        if (this.bitWriter == null) {
            this.bitWriter = new BitWriter(sink, this.getWidth());
        }

        switch (this.getCompression()) {
            case 2: // CCITT RLE
                this.encodeOneDRow(pixels, 0, pixels.length, this.getWidth(), this.bitWriter, null, 0);
                break;

            case 3: // CCITT T.4
                // TIFF T4Options bits: 1 selects 2D coding, 2 selects uncompressed mode, 4 asks
                // for fill bits before each row header.
                long options = this.getOptions().getT4Options();
                boolean uncompressed = (options & 4) == 4;

                int groupSize = 1;
                // With 2D coding, each group of strip-rows rows starts with one 1D row and the
                // other rows are coded 2D. Otherwise groupSize 1 makes every row 1D.
                if ((options & 1) == 1) {
                    groupSize = this.getStripRows();
                } else if ((options & 2) == 2) {
                    throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                // Steps one row at a time, each step ending at a row end. A short tail is encoded
                // as it is, and pixelPos, colPos and pendingRun carry the rest of that row into
                // the next call.
                for (int pos = 0, end; pos < pixels.length; pos = end) {
                    end = MathHelper.min(pixels.length, pos + this.getWidth() - this.pixelPos % this.getWidth());

                    // Write the header.
                    if (this.pixelPos % this.getWidth() == 0) {
                        if (uncompressed) {
                            // Zero fill bits are written ahead of the header, (bitPosition % 8) -
                            // 4 wrapped into 0..7. For example, bit position 16 gives 4 zero bits.
                            int skip = (this.bitWriter.getBitPosition() % 8) - 4;
                            if (skip < 0) {
                                skip += 8;
                            }

                            ModeCodeTable filler = new ModeCodeTable();
                            filler.setBits(0);
                            filler.setCode(skip);
                            this.bitWriter.writeBits(filler);
                        }

                        // The row index decides the tag bit in writeRowHeader. It matches the
                        // first-row-of-group test below.
                        this.writeRowHeader(this.bitWriter, options, groupSize, this.pixelPos / this.getWidth());
                        this.runIndex = 0;
                    }

                    // Encode by using the appropriate function.
                    if (this.pixelPos % (this.getWidth() * groupSize) < this.getWidth()) {
                        if (this.pixelPos % this.getWidth() == 0) {
                            // Holds at most one run per pixel, so width + 1 slots are enough. The
                            // 2D rows that follow use it as their reference.
                            this.refRuns = new int[this.getWidth() + 1];
                        }

                        this.pixelPos += this.encodeOneDRow(pixels, pos, end, this.getWidth(), this.bitWriter, refRuns, this.runIndex);
                    } else if (this.pixelPos % (this.getWidth() * groupSize) < this.getWidth() * (groupSize - 1)) {
                        if (this.pixelPos % this.getWidth() == 0) {
                            this.codRuns = new int[this.getWidth() + 1];
                            this.codIndex = 0;
                        }

                        // Single-element arrays act as in/out parameters, and their values are
                        // copied back after the call.
                        int[] runIndex = new int[]{this.runIndex};
                        int[] codRunIndex = new int[]{codIndex};
                        this.pixelPos += this.encodeTwoDRow(pixels, pos, end, this.getWidth(), this.bitWriter, this.refRuns, runIndex, this.codRuns, codRunIndex, true, false);
                        this.runIndex = runIndex[0];
                        this.codIndex = codRunIndex[0];
                        if (this.pixelPos % this.getWidth() == 0) {
                            this.refRuns = this.codRuns;
                        }
                    } else {
                        int[] runIndex = new int[]{this.runIndex};
                        int[] codRunIndex = new int[]{codIndex};
                        this.pixelPos += this.encodeTwoDRow(pixels, pos, end, this.getWidth(), this.bitWriter, this.refRuns, runIndex, null, codRunIndex, true, true);
                        this.runIndex = runIndex[0];
                        this.codIndex = codRunIndex[0];
                    }
                }

                break;

            case 4: // CCITT T.6
                // In T.6 every strip is one 2D group with no 1D rows.
                groupSize = this.getStripRows();
                for (int pos = 0, end; pos < pixels.length; pos = end) {
                    if (this.pixelPos % this.getWidth() == 0) {
                        this.runIndex = 0;
                    }

                    end = MathHelper.min(pixels.length, pos + this.getWidth() - this.pixelPos % this.getWidth());
                    if (this.pixelPos % (this.getWidth() * groupSize) == 0) {
                        // Each strip starts from an imaginary all-white reference line, a single
                        // run as wide as the row.
                        this.refRuns = new int[1];
                        this.refRuns[0] = this.getWidth();
                    }

                    // All rows except the last row of the image and the last row of the strip
                    // record runs and skip byte alignment. Those last rows align to a byte
                    // boundary.
                    if (this.pixelPos < (this.getHeight() - 1) * this.getWidth() && this.pixelPos % (this.getWidth() * groupSize) < this.getWidth() * (groupSize - 1)) {
                        if (this.pixelPos % this.getWidth() == 0) {
                            this.codRuns = new int[this.getWidth() + 1];
                            this.codIndex = 0;
                        }

                        int[] runIndex = new int[]{this.runIndex};
                        int[] codRunIndex = new int[]{codIndex};
                        this.pixelPos += this.encodeTwoDRow(pixels, pos, end, this.getWidth(), this.bitWriter, this.refRuns, runIndex, this.codRuns, codRunIndex, false, false);
                        this.runIndex = runIndex[0];
                        this.codIndex = codRunIndex[0];
                        if (this.pixelPos % this.getWidth() == 0) {
                            this.refRuns = this.codRuns;
                        }
                    } else {
                        int[] runIndex = new int[]{this.runIndex};
                        int[] codRunIndex = new int[]{codIndex};
                        this.pixelPos += this.encodeTwoDRow(pixels, pos, end, this.getWidth(), this.bitWriter, this.refRuns, runIndex, null, codRunIndex, true, true);
                        this.runIndex = runIndex[0];
                        this.codIndex = codRunIndex[0];
                    }
                }

                break;

            default:
                // Only TIFF compression values 2, 3 and 4 are handled.
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported", new Object[]{this.getCompression()}));
        }
    }

    /**
     * Writes the codes relative to the reference runs.
     *
     * @param startPos   Start position
     * @param runs       The runs
     * @param refPos     The reference position
     * @param refRuns    The reference runs
     * @param refRunPos  The reference run position
     * @param bitScanner The bits scanner
     * @return {@code true} when the delta is outside -3..3 and the runs must be written separately
     */
    private static boolean encodeHorizontal(int startPos, int[] runs, int[] refPos, int[] refRuns, int[] refRunPos, BitWriter bitScanner) {
        // startPos is a0, and startPos + runs[0] is a1. refPos/refRunPos form a cursor into the
        // reference line that persists between calls.
        boolean useRuns = false;
        int value;
        int end = startPos + runs[0];
        boolean repeat = true;

        while (repeat) {
            repeat = false;
            if (refRunPos[0] < refRuns.length) {
                refPos[0] += refRuns[refRunPos[0]++];
            }

            // Steps back two runs at a time while that still leaves refPos past a0. Moving in
            // pairs keeps the color parity of the cursor.
            while (refPos[0] > startPos && refRunPos[0] > 2 && refPos[0] - refRuns[refRunPos[0] - 1] - refRuns[refRunPos[0] - 2] > startPos) {
                refPos[0] -= refRuns[refRunPos[0] - 1] + refRuns[refRunPos[0] - 2];
                refRunPos[0] -= 2;
            }

            // Moves forward in pairs until the reference position passes a0. At the start of a row
            // (a0 = 0) it does not move.
            while (startPos > 0 && refPos[0] <= startPos && refRunPos[0] < refRuns.length - 1) {
                refPos[0] += refRuns[refRunPos[0]++];
                refPos[0] += refRuns[refRunPos[0]++];
            }

            value = refPos[0];
            if (refRunPos[0] < refRuns.length) {
                value += refRuns[refRunPos[0]];
            }

            // The end of the next reference run (b2) lies before a1, which is the T.4 pass case.
            // a0 jumps to b2, the run shrinks, and the search repeats.
            if (value < end) {
                bitScanner.writeBits(ModeCodeTable.createType4());
                runs[0] -= value - startPos;
                startPos = value;
                refPos[0] = value;
                refRunPos[0]++;
                repeat = true;
            }
        }

        // The delta is b1 - a1. For example, b1 = 10 and a1 = 12 give -2, which is coded as a
        // vertical code. Beyond ±3 the cursor steps back one run so the next attempt restarts from
        // the same place.
        value = refPos[0] - end;
        if (value < -3 || value > 3) {
            useRuns = true;
            refPos[0] -= refRuns[--refRunPos[0]];
        } else {
            bitScanner.writeBits(ModeCodeTable.fromTableIndex(value));
        }

        return useRuns;
    }

    /**
     * Writes the run codes.
     *
     * @param writer The writer.
     * @param runs   The color runs.
     * @param run1   The run 1.
     * @param run2   The run 2.
     */
    private static void writeRuns(BitWriter writer, ColorRuns runs, int run1, int run2) {
        // Callers have already advanced runState past run1's color. That is why run1 uses
        // nextColorIndex() and run2 uses the current color.
        writer.writeBits(ModeCodeTable.createType3());
        writeRunLength(writer, runs.nextColorIndex(), run1);
        writeRunLength(writer, runs.getColorIndex(), run2);
    }

    /**
     * Writes the header to the strip data.
     *
     * @param writer     The writer
     * @param options    The options
     * @param stripCount The strip count
     * @param stripIndex The strip index
     */
    private void writeRowHeader(BitWriter writer, long options, int stripCount, int stripIndex) {
        ModeCodeTable table = new ModeCodeTable();
        // Bits is the value and code is the length: value 1 in 12 bits is the EOL.
        table.setBits(1);
        table.setCode(12);

        // With 2D coding a 13th tag bit follows, 1 for a 1D row and 0 for a 2D row. With
        // stripCount 4, rows 0, 4 and 8 get value 3 and the others get 2.
        if ((options & 1) == 1) {
            table.setBits(table.getBits() * 2);
            if (stripIndex % stripCount == 0) {
                table.setBits(table.getBits() + 1);
            }

            table.setCode(table.getCode() + 1);
        }

        writer.writeBits(table);
    }

    /**
     * Encodes the input as data subblock in term of 1D codeing scheme.
     *
     * @param pixels  Pixel data
     * @param pos     Pixel position
     * @param count   End pixel position
     * @param width   The image width
     * @param writer  The bit writer
     * @param runs    Reference runs array
     * @param runsPos Reference runs array position
     */
    private int encodeOneDRow(int[] pixels, int pos, int count, int width, BitWriter writer, int[] runs, int runsPos) {
        int weight = this.runState.currentWeight();
        // A run left open by the previous call continues here, and colPos stays the column within
        // the current row.
        int run = this.pendingRun;

        for (int col = pos; col < count; col++) {
            int argb = pixels[col];
            // Luminance weights 30/59/11 map a pixel to 0..25500.
            int pixelWeight = (argb >> 16 & 0xFF) * 30 + (argb >> 8 & 0xFF) * 59 + (argb >> 0 & 0xFF) * 11;
            int diff = MathHelper.abs(pixelWeight - weight);
            // The weights sum to 100, so 12750 is half of the 0..255 range scaled by 100.
            if (diff > 12750) {
                if (runs != null) {
                    runs[runsPos++] = run;
                }

                // If the row's first pixel already differs from the reset color, a zero-length run
                // is written first.
                writeRunLength(writer, this.runState.getColorIndex(), run);
                this.runState.advance();
                weight = this.runState.currentWeight();
                run = 0;
            }

            run++;
            this.colPos++;
            if (this.colPos == width) {
                if (runs != null) {
                    runs[runsPos++] = run;
                }

                writeRunLength(writer, this.runState.getColorIndex(), run);
                // Each 1D row ends on a byte boundary, and the color starts over for the next row.
                writer.byteBoundary();
                writer.finish();
                this.runState.reset();
                weight = this.runState.currentWeight();
                run = 0;
                this.colPos = 0;
            }
        }

        this.pendingRun = run;
        if (runs != null) {
            this.runIndex = runsPos;
        }
        // The return value is the number of pixels consumed, not the number of runs.
        return count - pos;
    }

    /**
     * Encodes the input as DATA subblock in term of 2D codeing scheme.
     *
     * @param pixels          Pixel data
     * @param pos             Pixel position
     * @param count           End pixel position
     * @param width           Line width in pixels
     * @param writer          Bit writer
     * @param refRuns         Reference runs array
     * @param refRunsPos      Reference runs array position
     * @param runs            Current runs array
     * @param runsPos         Current runs array position
     * @param uncompressed    Align each row to a byte boundary
     * @param skipRefPosition Not used
     */
    private int encodeTwoDRow(int[] pixels, int pos, int count, int width, BitWriter writer, int[] refRuns, int[] refRunsPos, int[] runs, int[] runsPos, boolean uncompressed, boolean skipRefPosition) {
        int weight = this.runState.currentWeight();
        int run = this.pendingRun;
        int length = this.pairRun;
        boolean runsPending = this.pairPending;

        for (int col = pos; col < count; col++) {
            int argb = pixels[col];
            int pixelWeight = (argb >> 16 & 0xFF) * 30 + (argb >> 8 & 0xFF) * 59 + (argb >> 0 & 0xFF) * 11;
            int diff = MathHelper.abs(pixelWeight - weight);
            if (diff > 12750) {
                if (runs != null) {
                    runs[runsPos[0]++] = run;
                }

                // A previous transition fell back to horizontal coding, so its run and this one
                // are written as a pair.
                if (runsPending) {
                    writeRuns(writer, this.runState, length, run);
                    runsPending = false;
                } else {
                    int[] flagRun = new int[]{run};
                    int[] refPos = new int[]{this.pendingOffset};
                    // colPos - run is a0, the column where the finished run began.
                    // encodeHorizontal may shorten the run through pass codes.
                    runsPending = encodeHorizontal(this.colPos - flagRun[0], flagRun, refPos, refRuns, refRunsPos, writer);
                    int remainingRun = flagRun[0];
                    // The reference cursor persists across transitions and across calls until the
                    // row ends.
                    this.pendingOffset = refPos[0];
                    if (runsPending) {
                        length = remainingRun;
                    }
                }

                this.runState.advance();
                weight = this.runState.currentWeight();
                run = 0;
            }

            run++;
            this.colPos++;
            if (this.colPos == width) {
                if (runs != null) {
                    runs[runsPos[0]++] = run;
                }

                if (runsPending) {
                    writeRuns(writer, this.runState, length, run);
                    runsPending = false;
                } else {
                    int[] flagRun = new int[]{run};
                    int[] refPos = new int[]{this.pendingOffset};
                    runsPending = encodeHorizontal(this.colPos - flagRun[0], flagRun, refPos, refRuns, refRunsPos, writer);
                    int remainingRun = flagRun[0];
                    this.pendingOffset = refPos[0];
                    if (runsPending) {
                        // At the row end there is no following run to pair with, so the pair is
                        // written with a zero second run.
                        this.runState.advance();
                        writeRuns(writer, this.runState, remainingRun, 0);
                        runsPending = false;
                    }
                }

                this.runState.reset();
                weight = this.runState.currentWeight();
                if (uncompressed) {
                    writer.byteBoundary();
                }

                writer.finish();
                run = 0;
                this.colPos = 0;
                // The reference offset starts from 0 on every new row.
                this.pendingOffset = 0;
            }
        }

        this.pendingRun = run;
        this.pairRun = length;
        this.pairPending = runsPending;
        return count - pos;
    }

    /**
     * Writes the run length.
     *
     * @param writer The bit writer
     * @param color  The pixel color
     * @param value  The run length.
     */
    private static void writeRunLength(BitWriter writer, int color, int value) {
        int[] runs;
        if (color == 0) {
            runs = SizeTable.getWhiteLengths();
        } else {
            runs = SizeTable.getBlackLengths();
        }

        // Index 12 of the extended table is taken as the largest makeup code and repeats until the
        // value falls below its length.
        ModeCodeTable table = ModeCodeTable.fromArray(SizeTable.getExtendedLengths(), 12);
        while (value >= table.getExtra()) {
            value -= table.getExtra();

            writer.writeBits(table);
        }

        if (value >= ModeCodeTable.fromArray(SizeTable.getExtendedLengths(), 0).getExtra()) {
            // Index (value >> 6) - 28, so 1900 >> 6 = 29 gives index 1. This branch only runs for
            // values from the first extended entry up.
            table = ModeCodeTable.fromArray(SizeTable.getExtendedLengths(), (value >> 6) - 28);

            writer.writeBits(table);
            value -= table.getExtra();
        }

        if (value >= ModeCodeTable.fromArray(runs, 64).getExtra()) {
            // Makeup codes sit from index 64 on. For example, 200 >> 6 = 3 gives index 66.
            table = ModeCodeTable.fromArray(runs, (value >> 6) + 63);

            writer.writeBits(table);
            value -= table.getExtra();
        }

        // The remainder is the index of the terminating code.
        table = ModeCodeTable.fromArray(runs, value);
        writer.writeBits(table);
    }
}
