/*
 * Encodes pixel rows into CCITT fax bit streams for TIFF output. readIntRaster picks one of three
 * paths by compression value: a one-dimensional run coder (encodeRle), a T.4 coder with EOL codes
 * and optional two-dimensional rows (encodeT4), and a T.6 two-dimensional coder (encodeT6). Each
 * path splits pixels into runs by comparing a weighted luminance against runDecoder's current
 * value, and writes Huffman codes through one BitWriter made on the first call. Two-dimensional
 * rows are coded against the previous row's run lengths (refRuns) while the current row is
 * collected into curRuns to become the next reference. Row position, open run, reference position
 * and a pending horizontal pair live in fields so strip rows can span calls; tiled input goes
 * through TiffTileBuffer, and reset() clears that state and the writer after each tile.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanline;

import com.belvovio.viewer.internal.thirdparty.vendor.imaging.ChartTypes;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.BufferWriter;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.tiff3.TiffRasterDecoder;
import com.belvovio.viewer.internal.tiff.codec.RunLengthDecoder;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.internal.raster.RasterDataLoader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.Comparison;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.tiff.codec.HuffmanCode;
import com.belvovio.viewer.internal.tiff.codec.BitWriter;
import com.belvovio.viewer.internal.c.a.i.internal.tilebuffer.PixelIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tilebuffer.TiffTileBuffer;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.internal.ccitt.CodeTables;

public class CcittFaxEncoder extends TiffRasterDecoder implements RasterDataLoader {
    /**
     * Holds the colour of the run being built and its comparison value; advanced on every colour
     * change and reset at every row end.
     */
    private final RunLengthDecoder runDecoder;
    /**
     * Run lengths of the reference row, colours alternating; a single run of the full width stands
     * in for the blank row before each group.
     */
    private int[] refRuns;
    /**
     * Run lengths collected for the row being coded, with width + 1 slots: a leading zero-length
     * run plus at most one run per pixel.
     */
    private int[] curRuns;
    /**
     * Next free slot in curRuns.
     */
    private int curIndex;
    /**
     * Index of the next reference run encodeMode will add; zeroed at each row start. During
     * one-dimensional T.4 rows it is instead the write index into refRuns.
     */
    private int refIndex;
    /**
     * Pixels consumed in the current tile or image; pixelPos / width is the row and pixelPos %
     * width the column, which drive every per-row decision.
     */
    private int pixelPos;
    /**
     * Column within the current row; reaching the row width closes the row.
     */
    private int lineX;
    /**
     * Length of the run still open when the last call ended, so a run can continue into the next
     * call.
     */
    private int runLength;
    /**
     * Position on the reference row reached by encodeMode (sum of reference runs taken so far);
     * kept between runs of one row and zeroed at each row end.
     */
    private int pendingOffset;
    // First run of a horizontal pair still waiting for its second run when the last call ended.
    private int pairStart;
    /**
     * True while pairStart waits for its second run; saved and restored together with it.
     */
    private boolean pairPending;
    /**
     * Created lazily by readIntRaster from its sink, shared by all paths and cleared by reset().
     */
    private BitWriter bitWriter;
    /**
     * Set only for tiled images; getTileWidth and getTileHeight read it only in that case.
     */
    private TiffTileBuffer tileReader;

    public CcittFaxEncoder(TiffImageOptions options, int width, int height) {
        super(options, width, height);

        // tileReader must exist before runDecoder is built below, because getTileWidth
        // dereferences it for tiled images.
        if (super.isTiled()) {
            this.tileReader = new TiffTileBuffer(options, this.getDataSink());
        }
        // The decoder gets the coding width and a flag that is true when the photometric value is
        // 0.
        this.runDecoder = new RunLengthDecoder(this.getTileWidth(), this.getOptions().getPhotometric() == 0);
    }

    /**
     * Coding width: the tile width when tiled, otherwise the full image width.
     */
    private int getTileWidth() {
        return super.isTiled() ? this.tileReader.getTileWidth() : super.getImageWidth();
    }

    /**
     * Rows per coding unit: rows per tile when tiled, otherwise the image height.
     */
    private int getTileHeight() {
        return super.isTiled() ? this.tileReader.getRowsPerTile() : super.getImageHeight();
    }

    /**
     * In TIFF, compression 2 is one-dimensional modified Huffman, 3 is T.4 and 4 is T.6; any other
     * value throws. The writer is made only once, so later calls keep appending to the first sink
     * even if another is passed.
     */
    @Override
    public void readIntRaster(int[] pixels, BufferWriter buffer, Comparison sink) {
        if (this.bitWriter == null) {
            this.bitWriter = new BitWriter(sink, this.getTileWidth());
        }
        switch (this.getCompression()) {
            case 2:
                this.encodeRle(pixels, buffer.copy());
                break;
            case 3:
                this.encodeT4(pixels, buffer.copy());
                break;
            case 4:
                this.encodeT6(pixels, buffer.copy());
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.format("Compression {0} is not supported",
                        new Object[]{EnumUtils.toString(TiffCompressions.class, this.getCompression())}));
        }
    }

    // Matches the finished run against the reference runs; returns true when the run has to be written in horizontal mode.
    private static boolean encodeMode(int position, int[] lengthHolder, int[] accumulatorHolder, int[] runs, int[] indexHolder, BitWriter writer) {
        // position is where the finished run begins and limit where it ends; the accumulator walks
        // the reference row to a changing element, and candidate adds the reference run after it.
        // Example: position 0, length 5, reference runs {3, 4, ...}, index 0: the accumulator
        // becomes 3, neither inner loop moves it, candidate 7 is not below 5, diff 3 - 5 = -2 lies
        // in range, so fromIndex(-2) is written and false is returned.
        boolean changed = false;
        int limit = position + lengthHolder[0];
        boolean more = true;
        while (more) {
            more = false;
            // Adds the next reference run only while the reference row is not used up.
            if (indexHolder[0] < runs.length) {
                accumulatorHolder[0] += runs[indexHolder[0]++];
            }
            // Steps back two runs at a time, which keeps the colour parity, while the element two
            // runs earlier still lies past position, so the one found is the first beyond
            // position.
            while (accumulatorHolder[0] > position && indexHolder[0] > 2 && accumulatorHolder[0] - runs[indexHolder[0] - 1] - runs[indexHolder[0] - 2] > position) {
                accumulatorHolder[0] -= runs[indexHolder[0] - 1] + runs[indexHolder[0] - 2];
                indexHolder[0] -= 2;
            }
            // Steps forward two runs at a time until the accumulator passes position; skipped at
            // position 0, and needs two runs left in the reference row.
            while (position > 0 && accumulatorHolder[0] <= position && indexHolder[0] < runs.length - 1) {
                accumulatorHolder[0] += runs[indexHolder[0]++];
                accumulatorHolder[0] += runs[indexHolder[0]++];
            }
            int candidate = accumulatorHolder[0];
            if (indexHolder[0] < runs.length) {
                candidate += runs[indexHolder[0]];
            }
            // When that reference run ends before the current run does, a pass code consumes the
            // reference up to candidate and the rest of the run is matched again from there,
            // looping until no pass applies.
            if (candidate < limit) {
                // Pass mode is 0001 in 4 bits, the code createHorizontal() builds; the names of
                // HuffmanCode's two factories are swapped.
                writer.writeBits(HuffmanCode.createHorizontal());
                lengthHolder[0] -= candidate - position;
                position = candidate;
                accumulatorHolder[0] = candidate;
                indexHolder[0]++;
                more = true;
            }
        }
        // Only offsets from -3 to 3 between the reference element and the run's end are written as
        // a single code; larger ones need horizontal mode.
        int diff = accumulatorHolder[0] - limit;
        if (diff >= -3 && diff <= 3) {
            writer.writeBits(HuffmanCode.fromIndex(diff));
        } else {
            // For horizontal mode the last reference run added is taken back, so the index and
            // accumulator do not stay past it.
            accumulatorHolder[0] -= runs[--indexHolder[0]];
            changed = true;
        }
        return changed;
    }

    /**
     * When a pair is written the decoder has already advanced to the second run's colour, so the
     * second run uses getCurrent() and the first getNext().
     */
    private static void writeHorizontal(BitWriter writer, RunLengthDecoder runs, int first, int second) {
        // Horizontal mode is 001 in 3 bits, the code createVertical() builds.
        writer.writeBits(HuffmanCode.createVertical());
        CcittFaxEncoder.writeRun(writer, runs.getNext(), first);
        CcittFaxEncoder.writeRun(writer, runs.getCurrent(), second);
    }

    /**
     * Every row is coded two-dimensionally. The first row of each group of getGroupSize() rows is
     * coded against one full-width run. Rows that are neither the last of the tile or image nor
     * the last of their group collect runs into curRuns and are not byte-aligned; the others pass
     * null runs with flush true, so the writer moves to a byte boundary after them.
     */
    private void encodeT6(int[] pixels, BufferWriter buffer) {
        if (super.isTiled()) {
            TiffTileBuffer tiles = this.tileReader;
            tiles.write(pixels, buffer.copy());
            // Pixels in one tile; as a whole number of rows, every slice passed down below is a
            // complete row.
            int total = tiles.getTileWidth() * tiles.getRowsPerTile();
            int groupSize = this.getGroupSize();
            int tileWidth = this.getTileWidth();
            BufferWriter[] takenRegion = new BufferWriter[1];

            while (tiles.takeNextRegion(takenRegion)) {
                PixelIterator pixelIt = tiles.getBufferFor(takenRegion[0]);
                for (int i1 = 0; i1 < total; i1 += tileWidth) {
                    if (this.pixelPos % tileWidth == 0) {
                        // Each row reads its reference from the first run again.
                        this.refIndex = 0;
                    }
                    int limit = MathHelper.Min(total, i1 + tileWidth);

                    // With groupSize 1 the group test below compares against width * 0 = 0 and
                    // always fails, so every row is coded against a blank full-width run and then
                    // flushed.
                    if (this.pixelPos % (tileWidth * groupSize) == 0) {
                        this.refRuns = new int[1];
                        this.refRuns[0] = tileWidth;
                    }


                    // Example: height 10, width 100, groupSize 4: row 3 (pixelPos 300) fails
                    // because 300 % 400 is not below 300, so it is coded without collecting and
                    // flushed; row 9 fails the first test.
                    if (this.pixelPos < (this.getTileHeight() - 1) * tileWidth && this.pixelPos % (tileWidth * groupSize) < tileWidth * (groupSize - 1)) {
                        if (this.pixelPos % tileWidth == 0) {
                            this.curRuns = new int[tileWidth + 1];
                            this.curIndex = 0;
                        }

                        int[] refIndexHolder = {this.refIndex};
                        int[] indexHolder = {this.curIndex};
                        this.pixelPos += this.encodeRowRuns(pixelIt, i1, limit, tileWidth, this.bitWriter, this.refRuns, refIndexHolder, this.curRuns, indexHolder, false);
                        this.refIndex = refIndexHolder[0];
                        this.curIndex = indexHolder[0];
                        // Tiled rows are always whole, so the collected runs can become the
                        // reference at once.
                        this.refRuns = this.curRuns;
                    } else {
                        int[] refIndexHolder = {this.refIndex};
                        int[] indexHolder = {this.curIndex};
                        this.pixelPos += this.encodeRowRuns(pixelIt, i1, limit, tileWidth, this.bitWriter, this.refRuns, refIndexHolder, null, indexHolder, true);
                        this.refIndex = refIndexHolder[0];
                        this.curIndex = indexHolder[0];

                    }
                }
                // Each tile starts again at row 0 of a new group, with an empty open run and a
                // cleared writer.
                this.reset();
            }
        } else {

            int groupSize = this.getGroupSize();
            // Each slice ends at a row end, so a row split across calls is resumed in place.
            for (int i = 0, limit; i < pixels.length; i = limit) {
                if (this.pixelPos % this.getTileWidth() == 0) {
                    this.refIndex = 0;
                }
                // Example: width 100, pixelPos 250 (column 50 of row 2) and i 0 give limit 50, so
                // the first slice only finishes row 2.
                limit = MathHelper.Min(pixels.length, i + this.getTileWidth() - this.pixelPos % this.getTileWidth());

                if (this.pixelPos % (this.getTileWidth() * groupSize) == 0) {
                    this.refRuns = new int[1];
                    this.refRuns[0] = this.getTileWidth();
                }

                if (this.pixelPos < (this.getTileHeight() - 1) * this.getTileWidth() && this.pixelPos % (this.getTileWidth() * groupSize) < this.getTileWidth() * (groupSize - 1)) {
                    if (this.pixelPos % this.getTileWidth() == 0) {
                        this.curRuns = new int[this.getTileWidth() + 1];
                        this.curIndex = 0;
                    }
                    int[] refIndexHolder = {this.refIndex};
                    int[] indexHolder = {this.curIndex};
                    this.pixelPos += this.encodeRowRuns(pixels, i, limit, this.getTileWidth(), this.bitWriter, this.refRuns, refIndexHolder, this.curRuns, indexHolder, false);
                    this.refIndex = refIndexHolder[0];
                    this.curIndex = indexHolder[0];
                    // A slice may stop mid-row; the collected runs become the reference only once
                    // their row is complete.
                    if (this.pixelPos % this.getTileWidth() == 0) {
                        this.refRuns = this.curRuns;
                    }

                } else {

                    int[] refIndexHolder = {this.refIndex};
                    int[] indexHolder = {this.curIndex};
                    // The last row of a group or of the image is never a reference, so its runs
                    // are not collected.
                    this.pixelPos += this.encodeRowRuns(pixels, i, limit, this.getTileWidth(), this.bitWriter, this.refRuns, refIndexHolder, null, indexHolder, true);
                    this.refIndex = refIndexHolder[0];
                    this.curIndex = indexHolder[0];
                }
            }
        }
    }

    /**
     * faxT4Options bit 1 turns on two-dimensional rows with groups of getGroupSize(), bit 4 adds
     * fill bits before each EOL, and bit 2 throws, though only when bit 1 is clear. Without bit 1,
     * groupSize stays 1, so every row is the first of its group and coded one-dimensionally. flush
     * is true for every row, so each row ends on a byte boundary before the next EOL.
     */
    private void encodeT4(int[] pixels, BufferWriter buffer) {
        long faxT4Options = this.getOptions().getFaxT4Options();
        boolean fillBits = (faxT4Options & 4L) == 4L;
        int groupSize = 1;
        if ((faxT4Options & 1L) == 1L) {
            groupSize = this.getGroupSize();
        } else if ((faxT4Options & 2L) == 2L) {

            throw new NotSupportedException("The Uncompressed options are not supported by CCITT codec at the moment.");

        }
        BitWriter writer = this.bitWriter;
        int tileWidth = this.getTileWidth();
        if (super.isTiled()) {
            TiffTileBuffer tiles = this.tileReader;
            tiles.write(pixels, buffer.copy());
            int total = tiles.getTileWidth() * tiles.getRowsPerTile();
            BufferWriter[] takenRegion = new BufferWriter[1];
            while (tiles.takeNextRegion(takenRegion)) {
                PixelIterator pixelIt = tiles.getBufferFor(takenRegion[0]);
                for (int i3 = 0; i3 < total; i3 += tileWidth) {
                    int limit = MathHelper.Min(total, i3 + tileWidth);
                    if (this.pixelPos % tileWidth == 0) {
                        if (fillBits) {
                            // Fill bits written ahead of the EOL code
                            int fill = writer.bitPosition() % 8 - 4;
                            if (fill < 0) fill += 8;
                            final HuffmanCode code = new HuffmanCode();
                            code.setCode(0);
                            code.setLength(fill);
                            writer.writeBits(code);
                        }
                        // The row index lets writeEol mark the first row of each group.
                        CcittFaxEncoder.writeEol(writer, faxT4Options, groupSize, this.pixelPos / tileWidth);
                        this.refIndex = 0;
                    }
                    // First row of a group: coded one-dimensionally while its runs fill refRuns
                    // for the row after it.
                    if (this.pixelPos % (tileWidth * groupSize) < tileWidth) {
                        if (this.pixelPos % tileWidth == 0) {
                            this.refRuns = new int[tileWidth + 1];
                        }
                        // refIndex serves as the write index here and is stored back by
                        // encodeRowPlain; the next row's EOL zeroes it before it is read as a
                        // reference index.
                        this.pixelPos += this.encodeRowPlain(pixelIt, i3, limit, tileWidth, writer, this.refRuns, this.refIndex);
                    } else if (this.pixelPos % (tileWidth * groupSize) < tileWidth * (groupSize - 1)) {
                        if (this.pixelPos % tileWidth == 0) {
                            this.curRuns = new int[tileWidth + 1];
                            this.curIndex = 0;
                        }
                        int[] refIndexHolder = {this.refIndex};
                        int[] indexHolder = {this.curIndex};
                        this.pixelPos += this.encodeRowRuns(pixelIt, i3, limit, tileWidth, writer, this.refRuns, refIndexHolder, this.curRuns, indexHolder, true);
                        this.refIndex = refIndexHolder[0];
                        this.curIndex = indexHolder[0];
                        this.refRuns = this.curRuns;
                    } else {

                        int[] refIndexHolder = {this.refIndex};
                        int[] indexHolder = {this.curIndex};
                        this.pixelPos += this.encodeRowRuns(pixelIt, i3, limit, tileWidth, writer, this.refRuns, refIndexHolder, null, indexHolder, true);
                        this.refIndex = refIndexHolder[0];
                        this.curIndex = indexHolder[0];

                    }
                }
                // Each tile restarts at row 0, so its first row again gets an EOL marked as a
                // group start.
                this.reset();
            }
        } else {
            // Each slice ends at a row end, so a row split across calls is resumed in place.
            for (int i2 = 0, limit; i2 < pixels.length; i2 = limit) {
                limit = MathHelper.Min(pixels.length, i2 + tileWidth - this.pixelPos % tileWidth);
                if (this.pixelPos % tileWidth == 0) {
                    if (fillBits) {
                        // Fill bits written ahead of the EOL code
                        int fill = writer.bitPosition() % 8 - 4;
                        if (fill < 0) fill += 8;
                        final HuffmanCode code = new HuffmanCode();
                        code.setCode(0);
                        code.setLength(fill);
                        writer.writeBits(code);
                    }
                    CcittFaxEncoder.writeEol(writer, faxT4Options, groupSize, this.pixelPos / tileWidth);
                    this.refIndex = 0;
                }
                if (this.pixelPos % (tileWidth * groupSize) < tileWidth) {
                    if (this.pixelPos % tileWidth == 0) {
                        this.refRuns = new int[tileWidth + 1];
                    }
                    this.pixelPos += this.encodeRowPlain(pixels, i2, limit, tileWidth, writer, this.refRuns, this.refIndex);
                } else if (this.pixelPos % (tileWidth * groupSize) < tileWidth * (groupSize - 1)) {
                    if (this.pixelPos % tileWidth == 0) {
                        this.curRuns = new int[tileWidth + 1];
                        this.curIndex = 0;
                    }
                    int[] refIndexHolder = {this.refIndex};
                    int[] indexHolder = {this.curIndex};
                    this.pixelPos += this.encodeRowRuns(pixels, i2, limit, tileWidth, writer, this.refRuns, refIndexHolder, this.curRuns, indexHolder, true);
                    this.refIndex = refIndexHolder[0];
                    this.curIndex = indexHolder[0];
                    // A strip slice may end mid-row, so curRuns becomes the reference only when
                    // the row is complete.
                    if (this.pixelPos % tileWidth == 0) {
                        this.refRuns = this.curRuns;
                    }
                } else {

                    int[] refIndexHolder = {this.refIndex};
                    int[] indexHolder = {this.curIndex};
                    this.pixelPos += this.encodeRowRuns(pixels, i2, limit, tileWidth, writer, this.refRuns, refIndexHolder, null, indexHolder, true);
                    this.refIndex = refIndexHolder[0];
                    this.curIndex = indexHolder[0];
                }
            }
        }
    }

    /**
     * Codes pixels start..end-1 two-dimensionally and returns how many were consumed. Each pixel's
     * r*30 + g*59 + b*11 is compared with the decoder's current value, and a difference above
     * 12750 closes the run. Example: 0x808080 gives 12800, which closes a run against 0 but not
     * against 25500, since 12700 is below the limit.
     */
    private int encodeRowRuns(int[] pixels, int start, int end, int rowWidth, BitWriter writer, int[] p0, int[] refIndexHolder, int[] runs, int[] indexHolder, boolean flush) {
        int maxValue = this.runDecoder.getCurrentMax();
        // Open run and pending pair are restored from fields, so a row split across calls goes on
        // where it stopped.
        int runLen = this.runLength;
        int runStart = this.pairStart;
        boolean inRun = this.pairPending;
        for (int i4 = start; i4 < end; i4++) {
            int px = pixels[i4];
            // A weighted luminance far from the current run's value starts a new run
            if (MathHelper.Abs(((px >> 16) & 0xFF) * 30 + ((px >> 8) & 0xFF) * 59 + (px & 0xFF) * 11 - maxValue) > 12750) {
                if (runs != null) {
                    // A zero length is recorded when a row's first pixel already differs, which
                    // keeps colours alternating in the list.
                    runs[indexHolder[0]++] = runLen;
                }
                // A pending pair's second run is complete, so the pair is written.
                if (inRun) {
                    CcittFaxEncoder.writeHorizontal(writer, this.runDecoder, runStart, runLen);
                    inRun = false;
                } else {
                    int[] lenHolder = {runLen};
                    int[] accHolder = {this.pendingOffset};
                    // lineX - runLen is the column where the run began; pass codes may shorten
                    // lenHolder, and on a true result that shortened length becomes the pair's
                    // first run.
                    inRun = CcittFaxEncoder.encodeMode(this.lineX - lenHolder[0], lenHolder, accHolder, p0, refIndexHolder, writer);
                    int newLen = lenHolder[0];
                    this.pendingOffset = accHolder[0];
                    if (inRun) {
                        runStart = newLen;
                    }
                }
                this.runDecoder.advance();
                maxValue = this.runDecoder.getCurrentMax();
                runLen = 0;
            }
            runLen++;
            this.lineX++;
            // Row end: the last run must be coded before the row can close.
            if (this.lineX == rowWidth) {
                if (runs != null) {
                    runs[indexHolder[0]++] = runLen;
                }
                if (inRun) {
                    CcittFaxEncoder.writeHorizontal(writer, this.runDecoder, runStart, runLen);
                    inRun = false;
                } else {
                    int[] lenHolder = {runLen};
                    int[] accHolder = {this.pendingOffset};
                    inRun = CcittFaxEncoder.encodeMode(this.lineX - lenHolder[0], lenHolder, accHolder, p0, refIndexHolder, writer);
                    int newLen = lenHolder[0];
                    this.pendingOffset = accHolder[0];
                    // A pair cannot wait past the row end, so it is written at once with a
                    // zero-length second run, after advancing the decoder to the second run's
                    // colour.
                    if (inRun) {
                        this.runDecoder.advance();
                        CcittFaxEncoder.writeHorizontal(writer, this.runDecoder, newLen, 0);
                        inRun = false;
                    }
                }
                // The next row starts again from the decoder's initial colour, column 0 and
                // reference position 0.
                this.runDecoder.reset();
                maxValue = this.runDecoder.getCurrentMax();
                if (flush) {
                    writer.nextByte();
                }
                writer.endRow();

                runLen = 0;
                this.lineX = 0;
                this.pendingOffset = 0;
            }
        }
        // Saved so the next call can continue a row this one left open.
        this.runLength = runLen;
        this.pairStart = runStart;
        this.pairPending = inRun;
        return end - start;
    }

    /**
     * Tile-buffer version of the coder above. It starts with no pending pair and saves none; this
     * holds because tiled callers pass whole rows and every row end writes any pending pair.
     */
    private int encodeRowRuns(PixelIterator pixels, int start, int end, int rowWidth, BitWriter writer, int[] p0, int[] refIndexHolder, int[] runs, int[] indexHolder, boolean flush) {
        int maxValue = this.runDecoder.getCurrentMax();
        int runLen = this.runLength;
        int runStart = 0;
        boolean inRun = false;

        for (int i4 = start; i4 < end; i4++) {
            int px = pixels.getPixel(i4);
            if (MathHelper.Abs(((px >> 16) & 0xFF) * 30 + ((px >> 8) & 0xFF) * 59 + (px & 0xFF) * 11 - maxValue) > 12750) {
                if (runs != null) {
                    runs[indexHolder[0]++] = runLen;
                }
                if (inRun) {
                    CcittFaxEncoder.writeHorizontal(writer, this.runDecoder, runStart, runLen);
                    inRun = false;
                } else {
                    int[] lenHolder = {runLen};
                    int[] accHolder = {this.pendingOffset};
                    inRun = CcittFaxEncoder.encodeMode(this.lineX - lenHolder[0], lenHolder, accHolder, p0, refIndexHolder, writer);
                    int newLen = lenHolder[0];
                    this.pendingOffset = accHolder[0];
                    if (inRun) {
                        runStart = newLen;
                    }
                }
                this.runDecoder.advance();
                maxValue = this.runDecoder.getCurrentMax();
                runLen = 0;
            }
            runLen++;
            this.lineX++;
            if (this.lineX == rowWidth) {
                if (runs != null) {
                    runs[indexHolder[0]++] = runLen;
                }
                if (inRun) {
                    CcittFaxEncoder.writeHorizontal(writer, this.runDecoder, runStart, runLen);
                    inRun = false;
                } else {
                    int[] lenHolder = {runLen};
                    int[] accHolder = {this.pendingOffset};
                    inRun = CcittFaxEncoder.encodeMode(this.lineX - lenHolder[0], lenHolder, accHolder, p0, refIndexHolder, writer);
                    int newLen = lenHolder[0];
                    this.pendingOffset = accHolder[0];
                    if (inRun) {
                        this.runDecoder.advance();
                        CcittFaxEncoder.writeHorizontal(writer, this.runDecoder, newLen, 0);
                    }
                }
                this.runDecoder.reset();
                maxValue = this.runDecoder.getCurrentMax();
                if (flush) {
                    writer.nextByte();
                }
                writer.endRow();
                runLen = 0;
                this.lineX = 0;
                this.pendingOffset = 0;
            }
        }
        this.runLength = runLen;
        return end - start;
    }

    /**
     * One-dimensional coding only: runs are not collected and each row ends on a byte boundary.
     * Untiled input is coded in one call over the whole array, with lineX and runLength carrying a
     * row split across calls.
     */
    private void encodeRle(int[] pixels, BufferWriter buffer) {
        if (super.isTiled()) {
            TiffTileBuffer tiles = this.tileReader;
            tiles.write(pixels, buffer.copy());
            BufferWriter[] takenRegion = new BufferWriter[1];
            while (tiles.takeNextRegion(takenRegion)) {
                this.encodeRowPlain(tiles.getBufferFor(takenRegion[0]), 0, tiles.getTileWidth() * tiles.getRowsPerTile(), this.getTileWidth(), this.bitWriter, null, 0);
                this.reset();
            }
        } else {

            this.encodeRowPlain(pixels, 0, pixels.length, this.getTileWidth(), this.bitWriter, null, 0);

        }
    }

    /**
     * Writes each run as soon as it closes, choosing the table from the decoder's current run; at
     * row end it writes the last run, moves to the next byte and resets the decoder. When runs is
     * given, lengths are stored from indexBase and the next index is written back to refIndex, so
     * a split row appends where it stopped.
     */
    private int encodeRowPlain(int[] pixels, int start, int end, int rowWidth, BitWriter writer, int[] runs, int indexBase) {
        int maxValue = this.runDecoder.getCurrentMax();
        int runLen = this.runLength;
        for (int i4 = start; i4 < end; i4++) {
            int px = pixels[i4];

            int diff = ((px >> 16) & 0xFF) * 30 + ((px >> 8) & 0xFF) * 59 + (px & 0xFF) * 11 - maxValue;
            if (diff < 0) diff = -diff;
            if (diff > 12750) {
                if (runs != null) {
                    runs[indexBase++] = runLen;
                }

                CcittFaxEncoder.writeRun(writer, this.runDecoder.getCurrent(), runLen);
                this.runDecoder.advance();
                maxValue = this.runDecoder.getCurrentMax();
                runLen = 0;
            }
            runLen++;
            this.lineX++;
            if (this.lineX == rowWidth) {
                if (runs != null) {
                    runs[indexBase++] = runLen;
                }

                CcittFaxEncoder.writeRun(writer, this.runDecoder.getCurrent(), runLen);
                writer.nextByte();
                writer.endRow();
                this.runDecoder.reset();
                maxValue = this.runDecoder.getCurrentMax();

                runLen = 0;
                this.lineX = 0;
            }
        }
        this.runLength = runLen;
        if (runs != null) {
            this.refIndex = indexBase;
        }
        return end - start;
    }

    /**
     * Same as the array version, except the next index is not stored back; tiled callers always
     * pass whole rows.
     */
    private int encodeRowPlain(PixelIterator pixels, int start, int end, int rowWidth, BitWriter writer, int[] runs, int indexBase) {
        RunLengthDecoder decoder = this.runDecoder;
        int maxValue = decoder.getCurrentMax();
        int runLen = this.runLength;
        for (int i4 = start; i4 < end; i4++) {
            int px = pixels.getPixel(i4);

            int diff = ((px >> 16) & 0xFF) * 30 + ((px >> 8) & 0xFF) * 59 + (px & 0xFF) * 11 - maxValue;
            if (diff < 0) diff = -diff;
            if (diff > 12750) {
                if (runs != null) {
                    runs[indexBase++] = runLen;
                }

                CcittFaxEncoder.writeRun(writer, decoder.getCurrent(), runLen);
                decoder.advance();
                maxValue = decoder.getCurrentMax();

                runLen = 0;
            }
            runLen++;
            this.lineX++;
            if (this.lineX == rowWidth) {
                if (runs != null) {
                    runs[indexBase++] = runLen;
                }

                CcittFaxEncoder.writeRun(writer, decoder.getCurrent(), runLen);
                writer.nextByte();
                writer.endRow();
                decoder.reset();
                maxValue = decoder.getCurrentMax();

                runLen = 0;
                this.lineX = 0;
            }
        }

        this.runLength = runLen;
        return end - start;
    }

    private static void writeEol(BitWriter writer, long options, int groupSize, int rowIndex) {
        // The base code is 1 in 12 bits.
        final HuffmanCode code = new HuffmanCode();
        code.setCode(1);
        code.setLength(12);


        // With two-dimensional coding one more bit follows, set on the first row of each group
        if ((options & 1L) == 1L) {
            // Example with bit 1 set and groupSize 4: row 0 gives code 3 in 13 bits, row 1 gives
            // code 2 in 13 bits.
            code.setCode(code.getCode() * 2);
            if (rowIndex % groupSize == 0) {
                code.setCode(code.getCode() + 1);
            }
            code.setLength(code.getLength() + 1);
        }
        writer.writeBits(code);
    }

    /**
     * run 0 selects the white table, any other value the black one. The length is split greedily,
     * and each step subtracts the value of the code it writes: the code at index 12 of eol() as
     * often as it fits, then one eol() code at index (length >> 6) - 28, then one colour-table
     * code at index (length >> 6) + 63, and finally the terminating code at index length. Example:
     * 1900 gives eol() index 29 - 28 = 1; 200 gives colour index 3 + 63 = 66.
     */
    private static void writeRun(BitWriter writer, int run, int length) {
        int[] codes;
        if (run == 0) {
            codes = CodeTables.whiteCodes();
        } else {
            codes = CodeTables.blackCodes();
        }
        HuffmanCode eol = HuffmanCode.fromTable(CodeTables.eol(), 12);
        while (length >= eol.getValue()) {
            length -= eol.getValue();
            writer.writeBits(eol);
        }
        if (length >= HuffmanCode.fromTable(CodeTables.eol(), 0).getValue()) {
            HuffmanCode makeup = HuffmanCode.fromTable(CodeTables.eol(), (length >> 6) - 28);
            writer.writeBits(makeup);
            length -= makeup.getValue();
        }
        if (length >= HuffmanCode.fromTable(codes, 64).getValue()) {
            HuffmanCode makeup = HuffmanCode.fromTable(codes, (length >> 6) + 63);
            writer.writeBits(makeup);
            length -= makeup.getValue();
        }
        writer.writeBits(HuffmanCode.fromTable(codes, length));
    }

    @Override
    public void readByteRaster(byte[] bytes, BufferWriter buffer, Comparison sink, ChartTypes types) {
        throw new NotImplementedException();
    }

    @Override
    public final void reset() {
        this.refRuns = null;
        this.curRuns = null;
        this.curIndex = 0;
        this.refIndex = 0;
        this.pixelPos = 0;
        this.lineX = 0;
        this.runLength = 0;
        this.pendingOffset = 0;
        this.pairStart = 0;
        this.pairPending = false;
        this.bitWriter.reset();
    }
}
