/*
 * Encodes RGB pixel rows into fax run codes. Each pixel's weighted luminance decides where a run
 * of one colour ends, and the run lengths go to a BitWriter bound to the first sink given to
 * readIntRow. readIntRow picks one of three schemes from getSamplesPerPixel (2, 3 or 4) and splits
 * the pixel buffer into spans that never cross a row end. encodeSpanSimple writes each run on its
 * own, while encodeSpan codes each run against the run boundaries of a reference row in prevRuns,
 * using encodeRunTail and writeLineStart. Row position, the open run and a half-written run pair
 * live in fields, so a row may arrive split over several calls, which must come in image order.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.fax.BitWriter;
import com.belvovio.viewer.internal.fax.CodeWord;
import com.belvovio.viewer.internal.fax.ColorRuns;
import com.belvovio.viewer.internal.vendor.imaging.engine.impl.faxtables.CodeTables;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.DisposableRasterSource;

public class CcittEncoder extends DisposableRasterSource {
    /**
     * Tracks the colour and luminance limit of the run being built; advanced at each run break and
     * reset at each row end.
     */
    private final ColorRuns lineState;
    /**
     * Run lengths of the reference row, read from index colour by encodeRunTail; at each strip
     * start in scheme 4 it is the single run {width}, and in scheme 3 it is first filled by the
     * first row of each group.
     */
    private int[] prevRuns;
    /**
     * Run lengths of the row now being coded by encodeSpan, written at runIndex and swapped into
     * prevRuns once the row ends, so the next row uses it as reference.
     */
    private int[] curRuns;
    /**
     * Next write slot in curRuns; reset to 0 whenever a fresh curRuns is allocated.
     */
    private int runIndex;
    /**
     * Despite the name, an index into the run arrays: encodeSpanSimple stores into prevRuns at it
     * and encodeRunTail reads prevRuns from it; reset to 0 at each row start.
     */
    private int colour;
    /**
     * Pixels consumed over all readIntRow calls; divided by width it gives the row, and taken
     * modulo width, a strip or a group it places the next span.
     */
    private int pixelPos;
    /**
     * Column within the current row, shared by both span encoders; reaching width marks the row
     * end.
     */
    private int columnPos;
    /**
     * Length of the run still open when a span ended, so the next call continues that run instead
     * of starting a new one.
     */
    private int runLength;
    /**
     * Column reached in the reference row up to the current prevRuns index; kept between runs by
     * encodeRunTail and reset to 0 at each row end.
     */
    private int nextRunIndex;
    // First run of a line-start pair still waiting for its second run when the last call ended.
    private int pairRun;
    /**
     * True while pairRun waits; the next run to close is written together with it through
     * writeLineStart.
     */
    private boolean pairPending;
    /**
     * Created on the first readIntRow call and reused for all later rows, so it stays bound to
     * that first call's sink.
     */
    private BitWriter bitStream;


    public CcittEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);

        // The flag given to ColorRuns is true only when the options' photometric value is 0.
        lineState = new ColorRuns(getImageWidth(), getOptions().getPhotometric() == 0);
    }


    /**
     * Encodes one buffer of pixels, continuing exactly where the previous call stopped; each span
     * encoder returns its pixel count, which advances pixelPos. The switch value comes from
     * getSamplesPerPixel, though the error text for other values names it a compression code.
     */
    @Override
    public void readIntRow(int[] pixels, Rectangle2 bounds, SeekableSink sink) {
        int width = this.getImageWidth();
        if (this.bitStream == null) {
            this.bitStream = new BitWriter(sink, width);
        }

        switch (this.getSamplesPerPixel()) {
            // Scheme 2 writes every run on its own with no reference row; encodeSpanSimple finds
            // row ends itself through columnPos, so the whole buffer goes in as one span.
            case 2:
                this.encodeSpanSimple(pixels, 0, pixels.length, width, this.bitStream, (int[])null, 0);
                break;
            case 3: {
                // Flag 4 of T4Options adds a fill code before each row header, flag 1 codes rows
                // against a reference in groups of rows-per-strip rows, and flag 2 is refused;
                // without flag 1 each row is a group of one.
                long t4Options = this.getOptions().getT4Options();
                boolean withFillBits = (t4Options & 4L) == 4L;
                int rowsPerGroup = 1;
                if ((t4Options & 1L) == 1L) {
                    rowsPerGroup = this.getRowsPerStrip();
                } else if ((t4Options & 2L) == 2L) {
                    throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
                }

                int pixelIndex = 0;

                while (pixelIndex < pixels.length) {
                    // Span stops at the row end or the buffer end: with width 100 and pixelPos
                    // 250, it covers at most the 50 pixels left in row 2.
                    int end = MathOps.min(pixels.length, pixelIndex + width - this.pixelPos % width);
                    // At a row start: optional fill code, then the row header, then colour reset
                    // so the reference index starts at 0.
                    if (this.pixelPos % width == 0) {
                        if (withFillBits) {
                            // Derives a count in 0..7 from the writer's bit count: a count of 1
                            // modulo 8 gives -3, wrapped to 5, while 6 gives 2.
                            int fillBits = this.bitStream.getBitCount() % 8 - 4;
                            if (fillBits < 0) {
                                fillBits += 8;
                            }

                            CodeWord fillCode = new CodeWord();
                            fillCode.setColor(0);
                            fillCode.setType(fillBits);
                            this.bitStream.writeCode(fillCode);
                        }

                        this.writeRowHeader(this.bitStream, t4Options, rowsPerGroup, this.pixelPos / width);
                        this.colour = 0;
                    }

                    // First row of each group: runs are written alone and recorded into a fresh
                    // prevRuns for the next row. With rowsPerGroup 1, pixelPos % width is always
                    // below width, so every row lands here.
                    if (this.pixelPos % (width * rowsPerGroup) < width) {
                        if (this.pixelPos % width == 0) {
                            this.prevRuns = new int[width + 1];
                        }

                        this.pixelPos += this.encodeSpanSimple(pixels, pixelIndex, end, width, this.bitStream, this.prevRuns, this.colour);
                    } else if (this.pixelPos % (width * rowsPerGroup) < width * (rowsPerGroup - 1)) {
                        if (this.pixelPos % width == 0) {
                            this.curRuns = new int[width + 1];
                            this.runIndex = 0;
                        }

                        // One-element arrays let encodeSpan update colour and runIndex; the
                        // results are copied back to the fields right after.
                        int[] colourRef = new int[]{this.colour};
                        int[] runIdxRef = new int[]{this.runIndex};
                        this.pixelPos += this.encodeSpan(pixels, pixelIndex, end, width, this.bitStream, this.prevRuns, colourRef, this.curRuns, runIdxRef, true);
                        this.colour = colourRef[0];
                        this.runIndex = runIdxRef[0];
                        if (this.pixelPos % width == 0) {
                            this.prevRuns = this.curRuns;
                        }
                    } else {
                        int[] colourRef = new int[]{this.colour};
                        int[] runIdxRef = new int[]{this.runIndex};
                        this.pixelPos += this.encodeSpan(pixels, pixelIndex, end, width, this.bitStream, this.prevRuns, colourRef, (int[])null, runIdxRef, true);
                        this.colour = colourRef[0];
                        this.runIndex = runIdxRef[0];
                    }

                    // Each span ends at a row end; end also clamps the final partial span.
                    pixelIndex = end;
                }
                break;
            }
            case 4: {
                int rowsPerStrip = this.getRowsPerStrip();
                // All three are pixel counts, not rows: pixels per strip, the pixelPos where the
                // image's last row starts, and the offset where a strip's last row starts.
                int rowsInStrip = width * rowsPerStrip;
                int imageHeight = this.getImageHeight();
                int lastRowTop = width * (imageHeight - 1);
                int insideStripEnd = width * (rowsPerStrip - 1);

                int pixelIndex = 0;
                while (pixelIndex < pixels.length) {
                    if (this.pixelPos % width == 0) {
                        this.colour = 0;
                    }

                    int end = MathOps.min(pixels.length, pixelIndex + width - this.pixelPos % width);
                    // At each strip start the reference becomes one run spanning the full width,
                    // so the strip's first row has no real row above it.
                    if (this.pixelPos % rowsInStrip == 0) {
                        this.prevRuns = new int[1];
                        this.prevRuns[0] = width;
                    }

                    // Rows other than the last of a strip or of the image are recorded for the
                    // next row and end without finishByte; the last row of each strip and of the
                    // image is not recorded and ends with finishByte.
                    if (this.pixelPos < lastRowTop && this.pixelPos % rowsInStrip < insideStripEnd) {
                        if (this.pixelPos % width == 0) {
                            this.curRuns = new int[width + 1];
                            this.runIndex = 0;
                        }

                        int[] colourRef = new int[]{this.colour};
                        int[] runIdxRef = new int[]{this.runIndex};
                        this.pixelPos += this.encodeSpan(pixels, pixelIndex, end, width, this.bitStream, this.prevRuns, colourRef, this.curRuns, runIdxRef, false);
                        this.colour = colourRef[0];
                        this.runIndex = runIdxRef[0];
                        if (this.pixelPos % width == 0) {
                            this.prevRuns = this.curRuns;
                        }
                    } else {
                        int[] colourRef = new int[]{this.colour};
                        int[] runIdxRef = new int[]{this.runIndex};
                        this.pixelPos += this.encodeSpan(pixels, pixelIndex, end, width, this.bitStream, this.prevRuns, colourRef, (int[])null, runIdxRef, true);
                        this.colour = colourRef[0];
                        this.runIndex = runIdxRef[0];
                    }

                    pixelIndex = end;
                }
                break;
            }
            default:
                throw new ArgumentOutOfRangeException2(Strings.format("Compression {0} is not supported", new Object[]{this.getSamplesPerPixel()}));
        }

    }

    /**
     * Codes the run that ends at n + runLength[0], where n is its start column, runIndex[0] the
     * reference column reached so far and colour[0] the index into prevRuns. While the reference
     * position after the next prevRuns entry lies before the run end, it writes a type-4 code,
     * moves the start there and repeats. Then an offset of -3..3 between reference position and
     * run end yields one table code; a larger offset steps colour back one entry and returns true,
     * leaving the run for a paired write by the caller.
     */
    private static boolean encodeRunTail(int n, int[] runLength, int[] runIndex, int[] prevRuns, int[] colour, BitWriter bitStream) {
        boolean pendingState = false;
        int target = n + runLength[0];
        boolean loop = true;

        while(loop) {
            loop = false;
            // Steps past one reference run, guarded so the index never leaves prevRuns.
            if (colour[0] < prevRuns.length) {
                runIndex[0] += prevRuns[colour[0]++];
            }

            // Backs up two runs at a time while the reference position would still lie beyond the
            // start without them, keeping colour above 2.
            while(runIndex[0] > n && colour[0] > 2 && runIndex[0] - prevRuns[colour[0] - 1] - prevRuns[colour[0] - 2] > n) {
                runIndex[0] -= prevRuns[colour[0] - 1] + prevRuns[colour[0] - 2];
                colour[0] -= 2;
            }

            // Moves forward two runs at a time until the reference position passes the start;
            // skipped when the run starts at column 0.
            while(n > 0 && runIndex[0] <= n && colour[0] < prevRuns.length - 1) {
                runIndex[0] += prevRuns[colour[0]++];
                runIndex[0] += prevRuns[colour[0]++];
            }

            int diff = runIndex[0];
            if (colour[0] < prevRuns.length) {
                diff += prevRuns[colour[0]];
            }

            if (diff < target) {
                bitStream.writeCode(CodeWord.createType4());
                // Example: n 10 and runLength 30 give target 40; with diff 25, runLength becomes
                // 30 - 15 = 15, so n + runLength still equals 40.
                runLength[0] -= diff - n;
                n = diff;
                runIndex[0] = diff;
                colour[0]++;
                loop = true;
            }
        }

        // Example: target 40 with runIndex 42 gives 2 and one table code; runIndex 50 gives 10,
        // outside the range, so the pair path is taken.
        int diff = runIndex[0] - target;
        if (diff >= -3 && diff <= 3) {
            bitStream.writeCode(CodeWord.fromTableIndex(diff));
        } else {
            runIndex[0] -= prevRuns[--colour[0]];
            pendingState = true;
        }

        return pendingState;
    }

    /**
     * Writes a type-3 code, then both runs of a pair; lineState has already moved to the second
     * run, so the first run uses its next colour and the second its current colour.
     */
    private static void writeLineStart(BitWriter bitStream, ColorRuns lineState, int runA, int runB) {
        bitStream.writeCode(CodeWord.createType3());
        writeRunLength(bitStream, lineState.getNextColor(), runA);
        writeRunLength(bitStream, lineState.getColor(), runB);
    }

    /**
     * Encodes pixels[start, end) of one row, each run judged against prevRuns through
     * encodeRunTail; when that returns true, the run is held and written together with the next
     * run by writeLineStart. A non-null curRuns receives each run length at runIndex[0]. The open
     * run, the pair state, columnPos and nextRunIndex carry over to the next call, and the return
     * is end - start.
     */
    private int encodeSpan(int[] pixels, int start, int end, int width, BitWriter bitStream, int[] prevRuns, int[] colour, int[] curRuns, int[] runIndex, boolean removePrefix) {
        // Luminance limit of the current run; a pixel more than 12750 away from it starts the next
        // run.
        int color = lineState.getLimit();
        int n = this.runLength;
        boolean pendingState = this.pairPending;
        int runLength = this.pairRun;

        for(int i = start; i < end; ++i) {
            int r = pixels[i];
            // Weighted luminance; a large jump from the current run's level starts a new run.
            int luminance = 30 * (r >> 16 & 255) + 59 * (r >> 8 & 255) + 11 * (r & 255);
            int error = MathOps.abs(luminance - color);
            // 12750 is half of the 25500 maximum: against a limit of 0, 0x808080 gives 12800 and
            // breaks the run, while 0x7F7F7F gives 12700 and does not.
            if (error > 12750) {
                if (curRuns != null) {
                    curRuns[runIndex[0]++] = n;
                }

                // A waiting first run is completed by this one, so both go out as a pair and this
                // run skips encodeRunTail.
                if (pendingState) {
                    writeLineStart(bitStream, lineState, runLength, n);
                    pendingState = false;
                } else {
                    int[] _runLength = new int[]{n};
                    int[] _runIndex = new int[]{this.nextRunIndex};
                    // columnPos has not yet counted the current pixel, so columnPos - n is the
                    // start column of the run just closed.
                    pendingState = encodeRunTail(this.columnPos - _runLength[0], _runLength, _runIndex, prevRuns, colour, bitStream);
                    n = _runLength[0];
                    this.nextRunIndex = _runIndex[0];
                    if (pendingState) {
                        runLength = n;
                    }
                }

                // The pixel that broke the run then begins the new run through the ++n below.
                lineState.nextRun();
                color = lineState.getLimit();
                n = 0;
            }

            ++n;
            ++this.columnPos;
            if (this.columnPos == width) {
                if (curRuns != null) {
                    curRuns[runIndex[0]++] = n;
                }

                if (pendingState) {
                    writeLineStart(bitStream, lineState, runLength, n);
                    pendingState = false;
                } else {
                    int[] _runLength = new int[]{n};
                    int[] _runIndex = new int[]{this.nextRunIndex};
                    // Here columnPos equals width, so width - n is the start of the row's last
                    // run.
                    pendingState = encodeRunTail(this.columnPos - _runLength[0], _runLength, _runIndex, prevRuns, colour, bitStream);
                    n = _runLength[0];
                    this.nextRunIndex = _runIndex[0];
                    // A run left unpaired at the row end is written at once with an empty second
                    // run, because no further run follows in this row.
                    if (pendingState) {
                        lineState.nextRun();
                        writeLineStart(bitStream, lineState, n, 0);
                        pendingState = false;
                    }
                }

                lineState.reset();
                color = lineState.getLimit();
                // finishByte runs only when removePrefix is set, while flush runs at every row
                // end.
                if (removePrefix) {
                    bitStream.finishByte();
                }

                bitStream.flush();
                n = 0;
                this.columnPos = 0;
                this.nextRunIndex = 0;
            }
        }

        this.runLength = n;
        this.pairRun = runLength;
        this.pairPending = pendingState;
        return end - start;
    }

    /**
     * Writes each run as soon as it closes, using the code table for lineState's colour, and ends
     * every row with finishByte and flush. When prevRuns is non-null, each run length is stored at
     * index colour and the advanced index is saved back to the field; with null, as in scheme 2,
     * nothing is recorded. Returns end - start.
     */
    private int encodeSpanSimple(int[] pixels, int start, int end, int width, BitWriter bitStream, int[] prevRuns, int colour) {
        int color = lineState.getLimit();
        int n = this.runLength;

        int diff;
        for(int i = start; i < end; ++i) {
            int r = pixels[i];
            int luminance = 30 * (r >> 16 & 255) + 59 * (r >> 8 & 255) + 11 * (r & 255);
            diff = luminance - color;
            if (diff < 0) {
                diff = -diff;
            }

            if (diff > 12750) {
                if (prevRuns != null) {
                    prevRuns[colour++] = n;
                }

                writeRunLength(bitStream, lineState.getColor(), n);
                lineState.nextRun();
                color = lineState.getLimit();
                n = 0;
            }

            ++n;
            ++this.columnPos;
            if (this.columnPos == width) {
                if (prevRuns != null) {
                    prevRuns[colour++] = n;
                }

                writeRunLength(bitStream, lineState.getColor(), n);
                bitStream.finishByte();
                bitStream.flush();
                lineState.reset();
                color = lineState.getLimit();
                n = 0;
                this.columnPos = 0;
            }
        }

        this.runLength = n;
        if (prevRuns != null) {
            this.colour = colour;
        }
        return end - start;
    }

    /**
     * Writes one code with colour field 1 and type 12; with flag 1 of T4Options the colour becomes
     * 2, or 3 when row is a multiple of rowsPerGroup, and the type becomes 13. Example: with
     * rowsPerGroup 4, rows 0 and 4 get 3 while rows 1 to 3 get 2.
     */
    private void writeRowHeader(BitWriter bitStream, long t4Options, int rowsPerGroup, int row) {
        CodeWord eofb = new CodeWord();
        eofb.setColor(1);
        eofb.setType(12);
        if ((t4Options & 1L) == 1L) {
            eofb.setColor(eofb.getColor() * 2);
            if (row % rowsPerGroup == 0) {
                eofb.setColor(eofb.getColor() + 1);
            }

            eofb.setType(eofb.getType() + 1);
        }

        bitStream.writeCode(eofb);
    }

    /**
     * Splits run length n into codes: index 12 of the extended table repeated while n reaches its
     * length, then one extended entry at (n >> 6) - 28, then one entry of the colour's table at (n
     * >> 6) + 63, and finally entry n of that table for the remainder. Colour 0 selects the white
     * table and any other value the black one. Example: for n 440 below the extended threshold,
     * index (440 >> 6) + 63 = 69 is written, then the entry for what its length leaves.
     */
    private static void writeRunLength(BitWriter bitStream, int color, int n) {
        int[] codeTable;
        if (color == 0) {
            codeTable = CodeTables.getWhiteCodes();
        } else {
            codeTable = CodeTables.getBlackCodes();
        }

        CodeWord space = CodeWord.fromArray(CodeTables.getExtendedMakeupCodes(), 12);

        while(n >= space.getLength()) {
            n -= space.getLength();
            bitStream.writeCode(space);
        }

        if (n >= CodeWord.fromArray(CodeTables.getExtendedMakeupCodes(), 0).getLength()) {
            CodeWord shift = CodeWord.fromArray(CodeTables.getExtendedMakeupCodes(), (n >> 6) - 28);
            bitStream.writeCode(shift);
            n -= shift.getLength();
        }

        if (n >= CodeWord.fromArray(codeTable, 64).getLength()) {
            CodeWord lengthwide = CodeWord.fromArray(codeTable, (n >> 6) + 63);
            bitStream.writeCode(lengthwide);
            n -= lengthwide.getLength();
        }

        bitStream.writeCode(CodeWord.fromArray(codeTable, n));
    }

    /**
     * Byte rows are not encoded; only readIntRow produces output.
     */
    @Override
    public void readByteRow(byte[] bytes, Rectangle2 rectangle2, SeekableSink seekableSink, RawDataSettings2 rawDataSettings2) {
        throw new NotImplementedException2();
    }
}
