/*
 * Decodes CCITT-compressed TIFF strips or tiles into int pixel arrays and hands them to a
 * RegionFilter. decodeStrip builds a PageDecoder, or a TiledPageDecoder for tiled pages, and
 * dispatches it over the target area. Each process call decodes a region with one of the row
 * decoders, chosen from page.getPlanarConfig() and the T4 option bits. A RegionProcessor then
 * serves sub-areas of that region. All decoders share one BitReader, which supplies code bits, and
 * one RunDecoder, which takes run lengths and color phase and writes pixels. Failures go through
 * BaseDecoder.handleError, which either throws or sets a RunDecoder limit, depending on the load
 * options' recovery mode.
 */
package com.belvovio.viewer.internal.components.graphics.lib.imaging.tiff2;

import com.belvovio.viewer.internal.components.graphics.lib.common.ArgumentException2;
import com.belvovio.viewer.internal.components.graphics.lib.common.BufferException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.components.graphics.lib.imaging.arrays.StringConcatenator;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.BitReader;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.CodeState;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.ReadResult;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.RunDecoder;
import com.belvovio.viewer.internal.components.graphics.lib.imaging.codes.CodeTables;
import com.belvovio.viewer.internal.components.graphics.lib.imaging.decoder.StripDecoder;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.components.graphics.lib.imaging.palettes.CheckResult;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.components.graphics.lib.imaging.tiling.TileDecoder;
import com.belvovio.viewer.internal.c.a.t.b.tiling.TileRegionReader;

// Decoder for CCITT compressed data.
public class CcittPage extends StripDecoder {
    /**
     * Pixel-count cap checked by both process methods before decoding; a value of zero or less
     * disables the check.
     */
    private static int maxPixels;
    /**
     * Handed to every row decoder for its recovery settings. When it is null, BaseDecoder keeps
     * recovery mode 0, so every failure throws.
     */
    private final LoadOptions2 loadOptions;

    public CcittPage(TiffOptions2 options, int width, int height, LoadOptions2 renderContext) {
        super(options, width, height);
        this.loadOptions = renderContext;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    @Override
    public void decodeStrip(ArrayReader dataSource, IntRectangle targetArea, RegionFilter regionFilter) {
        // For tiled pages the decoder's data area is one whole tile at the origin, because
        // decodeTile restarts each tile at run 0 with the tile width. For strips it is the
        // requested area itself.
        IntRectangle dataArea = (tiled ? new IntRectangle(0, 0, tileWidth, tileHeight) : targetArea).copy();
        // The decoder is built before dispatch, so an unsupported compression or T4 setting throws
        // in this call before any pixels are processed.
        PageDecoder pageDecoder = tiled
                ? new TiledPageDecoder(this, dataSource, regionFilter, dataArea.copy())
                : new PageDecoder(this, dataSource, regionFilter, targetArea.copy());
        RenderDispatcher.dispatch(targetArea.copy(), pageDecoder);
    }

    // Page decoder that reads the image tile by tile.
    private static class TiledPageDecoder extends PageDecoder implements TileDecoder {
        /**
         * Kept for tile geometry and options, which process and decodeTile read on every call.
         */
        private final CcittPage page;

        /**
         * The data area starts at row 0, so the PageDecoder constructor seeks the BitReader to row
         * 0. decodeTile later replaces the RunDecoder and strip for each tile.
         */
        public TiledPageDecoder(CcittPage page, ArrayReader arrayReader, RegionFilter regionFilter, IntRectangle dataArea) {
            super(page, arrayReader, regionFilter, dataArea.copy());
            this.page = page;
        }

        @Override
        public void process(IntRectangle targetArea) {
            // Checked on the whole requested area before any tile is read. Example: with a cap of
            // 1,000,000, a 1200 by 900 area (1,080,000 pixels) throws BufferException.
            int targetSize = targetArea.getWidth() * targetArea.getHeight();
            if (getMaxPixels() > 0 && targetSize > getMaxPixels()) {
                throw new BufferException();
            }
            // This object is passed as the TileDecoder, so the region reader drives decoding
            // through decodeTile.
            TileRegionReader tileRegionReader = new TileRegionReader(page.getWidth(), page.tileWidth, page.tileHeight, regionFilter);
            tileRegionReader.readRegion(targetArea.copy(), this);
        }

        @Override
        public final int[] decodeTile(int stripIndex, int planeIndex, int sampleIndex, IntRectangle tileArea) {
            // Each tile gets a fresh tile-width RunDecoder starting at run 0, so no run state
            // carries from one tile to the next. The 2D decoders override setRunDecoder to pass it
            // on to their row decoder as well.
            decoder.setRunDecoder(new RunDecoder(tileArea.copy(), page.tileWidth, 0, page.getOptions().getPhotometric() == 0));
            // Selects the given strip or tile in the shared BitReader before the region is
            // decoded.
            decoder.setStrip(stripIndex);
            return decoder.decodeRegion(tileArea.copy());
        }
    }

    /**
     * Holds one row decoder for the whole page and runs it for each dispatched region. Decoded
     * pixels reach the RegionFilter through a RegionProcessor.
     */
    private static class PageDecoder implements Processor {
        protected final RegionFilter regionFilter;
        protected final AbstractDecoder decoder;

        public PageDecoder(CcittPage page, ArrayReader dataSource, RegionFilter destination, IntRectangle dataArea) {
            regionFilter = destination;

            // Tiles are coded at tile width and strips at full page width; this width bounds every
            // decoded row.
            int dataWidth = page.tiled ? page.tileWidth : page.getWidth();
            int rowsPerStrip = page.getRowsPerStrip();
            // The BitReader is built from the strip offsets, byte counts and rows per strip.
            // seekTo positions it for the first row of dataArea and returns the run index that the
            // RunDecoder starts from.
            BitReader bitReader = new BitReader(dataSource, page.getOptions(), page.getHeight(), page.stripOffsets, page.stripByteCounts, rowsPerStrip);
            int startRun = bitReader.seekTo(dataArea.getY());
            // Page width is used here even for tiled pages, because decodeTile replaces this
            // RunDecoder before any tile is decoded. The last argument says whether the
            // photometric interpretation is 0.
            RunDecoder runDecoder = new RunDecoder(dataArea.copy(), page.getWidth(), startRun, page.getOptions().getPhotometric() == 0);
            LoadOptions2 renderContext = page.loadOptions;
            // TIFF compression values: 2 is CCITT RLE, 3 is CCITT Group 3 fax, 4 is CCITT Group 4 fax.
            switch (page.getPlanarConfig()) {
                case 2:
                    decoder = new Group4Decoder(dataWidth, bitReader, runDecoder, renderContext, dataArea.copy());
                    break;
                case 3:
                    // Bit 0x01 of the T4 options selects the tagged 1D/2D decoder; bit 0x02 is
                    // rejected below.
                    long t4 = page.getOptions().getT4Options();
                    // return error if 2d uncompressed
                    if ((t4 & 0x02) == 0x02) {
                        throw new DecodingException("Uncompressed mode is not supported for CcittFax3.");
                    } else {
                        // With 0x01 set, each row carries a one-bit tag choosing 1D or 2D coding.
                        // Otherwise every row is 1D with an EOL before it.
                        if ((t4 & 0x01) == 0x01) {
                            decoder = new Group3TwoDDecoder(dataWidth, bitReader, runDecoder, renderContext, dataArea.copy());
                        } else {
                            decoder = new Group3OneDDecoder(dataWidth, bitReader, runDecoder, renderContext, dataArea.copy());
                        }
                    }
                    break;
                case 4:
                    // Every row is 2D-coded against the row before it, with no EOL or tag bits
                    // between rows.
                    decoder = new Group3MixedDecoder(dataWidth, bitReader, runDecoder, renderContext, dataArea.copy());
                    break;
                default:
                    // Any other value is reported by name through the CompressionType formatter.
                    throw new DecodingException(StringConcatenator.concatStrings(new String[]{
                            "The compression ",
                            EnumFormatter.formatEnum(CompressionType.class, page.getPlanarConfig()),
                            " is not supported"}));
            }
        }

        @Override
        public void process(IntRectangle dataArea) {
            // Rejects the region before a pixel array of this size is allocated. The product is
            // computed in int arithmetic.
            int dataSize = dataArea.getWidth() * dataArea.getHeight();
            if (getMaxPixels() > 0 && dataSize > getMaxPixels()) {
                throw new BufferException();
            }

            // The whole data area is decoded once into one array. RegionProcessor then serves
            // sub-areas from it without decoding again.
            int[] pixels = decoder.decodeRegion(dataArea.copy());
            PageDecoder.RegionProcessor regionProcessor =
                    new PageDecoder.RegionProcessor(pixels, regionFilter, dataArea.copy());
            RenderDispatcher.dispatch(dataArea.copy(), regionProcessor);
        }

        /**
         * Decodes every row in 2D mode. The first row and any row after a restart use a reference
         * of one run spanning the full width.
         */
        protected static class Group3MixedDecoder extends AbstractDecoder {
            private final TwoDRowDecoder rowDecoder;
            private final int width;

            @Override
            public void setRunDecoder(RunDecoder runDecoder) {
                super.setRunDecoder(runDecoder);
                rowDecoder.setRunDecoder(runDecoder);
                // Resets the reference to {width, 0}, a full-width run followed by an empty run,
                // because a new RunDecoder starts without a previous row.
                int[] changes = new int[2];
                changes[0] = width;
                rowDecoder.setChanges(changes);
            }

            /**
             * Installs the same single-run reference before the first row, since TwoDRowDecoder
             * fails when its changes are null.
             */
            public Group3MixedDecoder(int dataWidth, BitReader reader, RunDecoder runDecoder, LoadOptions2 renderContext, IntRectangle area) {
                super(reader, runDecoder, renderContext, area.copy());
                rowDecoder = new TwoDRowDecoder(runDecoder, dataWidth, reader, renderContext);
                int[] initialChanges = new int[2];
                initialChanges[0] = dataWidth;
                rowDecoder.setChanges(initialChanges);
                width = dataWidth;
            }

            @Override
            protected void decodeRows() {
                // At each row boundary, the run history of the finished row becomes the reference
                // for the next row. After a restart the reference falls back to a single run,
                // because the reader has just been repositioned.
                while (runDecoder.hasRemaining()) {
                    if (runDecoder.isRunEnd()) {
                        // Taken before nextRow moves the RunDecoder on to the next row.
                        int[] currentRowChanges = runDecoder.getHistory();
                        runDecoder.nextRow();
                        if (checkRestart()) {
                            currentRowChanges = new int[2];
                            currentRowChanges[0] = width;
                        }
                        rowDecoder.setChanges(currentRowChanges);
                    }
                    // Decodes mode codes until the row decoder's code position reaches the data
                    // width.
                    rowDecoder.decodeRow();
                }
            }
        }

        /**
         * Each row starts with an EOL and a tag bit. A non-zero tag decodes the row in 1D with the
         * terminating and makeup tables; a zero tag decodes it in 2D against the previous row's
         * changes.
         */
        protected static class Group3TwoDDecoder extends AbstractLineDecoder {
            private final TwoDRowDecoder rowDecoder;
            /**
             * Mode of the current row. It is set from the tag bit at the row start and kept while
             * later calls continue the same row.
             */
            private boolean oneDimensional;
            /**
             * Run history of the previous row. It is null before the first row and after a
             * restart, and a 2D row with null changes fails in TwoDRowDecoder.
             */
            private int[] changes;

            public Group3TwoDDecoder(int width, BitReader reader, RunDecoder runDecoder, LoadOptions2 renderContext, IntRectangle area) {
                super(width, reader, runDecoder, renderContext, area.copy());
                rowDecoder = new TwoDRowDecoder(runDecoder, width, reader, renderContext);
            }

            @Override
            public void setRunDecoder(RunDecoder runDecoder) {
                super.setRunDecoder(runDecoder);
                rowDecoder.setRunDecoder(runDecoder);
            }

            @Override
            protected final void decodeRows() {
                while (runDecoder.hasRemaining()) {
                    if (runDecoder.isRunEnd()) {
                        changes = runDecoder.getHistory();
                        runDecoder.nextRow();
                        // Drop the reference row when the reader restarts at this row.
                        if (checkRestart()) {
                            changes = null;
                        }
                    }

                    // EOL and tag are read only at the start of a row; calls in the middle of a
                    // row keep the mode already chosen.
                    if (runDecoder.isRunStart()) {
                        // A failed EOL scan goes to fail, which throws in recovery mode 0.
                        // Otherwise the loop skips decoding and rechecks hasRemaining.
                        CheckResult eolState = AbstractDecoder.readEolStatus(reader).copy();
                        if (!eolState.success) {
                            fail(eolState.message);
                            continue;
                        }
                        // Peeks one tag bit. Any non-zero order counts as failure, and the bit is
                        // consumed only after a successful read.
                        ReadResult bitState = reader.readBits(1, true).copyOf();
                        if (bitState.order != 0) {
                            fail(bitState.text);
                            continue;
                        } else {
                            oneDimensional = bitState.value != 0;
                            reader.discardBits(1);

                            if (!oneDimensional) {
                                // 1D rows need no reference. Installing one for a 2D row also
                                // resets the row decoder's positions to zero.
                                rowDecoder.setChanges(changes);
                            }
                        }
                    }

                    if (oneDimensional) {
                        decodeLine();
                    } else {
                        rowDecoder.decodeRow();
                    }
                }
            }
        }

        /**
         * Every row is 1D-coded with an EOL before it, and the EOL is read only when the
         * RunDecoder is at a row start.
         */
        protected static class Group3OneDDecoder extends AbstractLineDecoder {
            public Group3OneDDecoder(int width, BitReader reader, RunDecoder runDecoder, LoadOptions2 renderContext, IntRectangle area) {
                super(width, reader, runDecoder, renderContext, area.copy());
            }

            @Override
            protected void decodeRows() {
                while (runDecoder.hasRemaining()) {
                    if (runDecoder.isRunEnd()) {
                        runDecoder.nextRow();
                        // The result is ignored because 1D rows keep no reference that a restart
                        // would have to clear.
                        checkRestart();
                    }

                    if (runDecoder.isRunStart()) {
                        CheckResult eolState = AbstractDecoder.readEolStatus(reader).copy();
                        if (!eolState.success) {
                            fail(eolState.message);
                            continue;
                        }
                    }
                    decodeLine();
                }
            }
        }

        /**
         * Rows are 1D-coded with no EOL, and each new row starts reading at a byte boundary.
         */
        protected static class Group4Decoder extends AbstractLineDecoder {
            public Group4Decoder(int width, BitReader reader, RunDecoder runDecoder, LoadOptions2 renderContext, IntRectangle area) {
                super(width, reader, runDecoder, renderContext, area.copy());
            }

            @Override
            protected void decodeRows() {
                while (runDecoder.hasRemaining()) {
                    if (runDecoder.isRunEnd()) {
                        runDecoder.nextRow();
                        checkRestart();
                        // Skips the leftover bits of the previous row, so the new row's first code
                        // is read from a byte boundary.
                        reader.alignToByte();
                    }
                    decodeLine();
                }
            }
        }

        /**
         * Shared 1D run decoding: reads codes for alternating colors until the row width is
         * filled. Progress is kept in fields, so one row can span several calls.
         */
        protected abstract static class AbstractLineDecoder extends AbstractDecoder {
            private final int width;
            /**
             * Sum of makeup codes waiting for their terminating code; it persists across calls.
             */
            private int pendingRun;
            /**
             * Pixels decoded so far in the current row. It is reset only when the RunDecoder is at
             * a row start.
             */
            private int position;

            protected AbstractLineDecoder(int width, BitReader reader, RunDecoder runDecoder, LoadOptions2 renderContext, IntRectangle area) {
                super(reader, runDecoder, renderContext, area.copy());
                this.width = width;
            }

            protected final void decodeLine() {
                if (runDecoder.isRunStart()) {
                    position = 0;
                }

                boolean next = true;
                boolean success = true;
                // Phase 0 selects the white table and any other phase the black one; bitsPerCode
                // only records which table is current.
                int bitsPerCode = runDecoder.getPhase() == 0 ? 8 : 4;
                int[] codeTable = CodeTables.getWhiteCodes();
                if (bitsPerCode == 4) {
                    codeTable = CodeTables.getBlackCodes();
                }

                while (position < width && next) {
                    // Peek the longest code of the current color
                    ReadResult readResult = reader.readBits(bitsPerCode == 4 ? 13 : 12, true).copyOf();
                    if (readResult.order != 2) {
                        // Only order 0 looks the peeked bits up in the table; other orders fall
                        // back to CodeState.defaultInstance().
                        CodeState codeState = readResult.order == 0
                                ? CodeState.fromArray(codeTable, readResult.value)
                                : CodeState.defaultInstance();
                        // NOTE! need to unsigned because 0xFF is == -1 for single byte.
                        reader.discardBits(codeState.getBitLength() & 0xFF);
                        // Types 7 and 8 end a run, 9 to 11 add to it, and 12 stops the row. Any
                        // other type only consumes its bits before the loop continues.
                        switch (codeState.getType()) {
                            case 7:
                            case 8:
                                // terminating code
                                int runLength = pendingRun + codeState.getValue();
                                position += runLength;
                                pendingRun = 0;
                                runDecoder.advanceRun(runLength);
                                runDecoder.advance();
                                bitsPerCode = runDecoder.getPhase() == 0 ? 8 : 4;
                                codeTable = CodeTables.getWhiteCodes();
                                if (bitsPerCode == 4) {
                                    codeTable = CodeTables.getBlackCodes();
                                }
                                break;
                            case 9:
                            case 10:
                            case 11:
                                // makeup code
                                pendingRun += codeState.getValue();
                                break;
                            case 12:
                                // EOL
                                next = false;
                                break;
                        }
                    } else {
                        // Available bits less then needed
                        fail(readResult.text);
                        // Marks the row as complete so the loop ends, and no end padding is added
                        // below.
                        position = width;
                        success = false;
                        break;
                    }
                }

                if (success) {
                    // Pads a row that stopped early. Example: an EOL at position 1700 of width
                    // 1728 adds a 28-pixel run, so the row still ends at the width.
                    int endRun = width - position;
                    if (endRun > 0) {
                        runDecoder.advanceRun(endRun);
                    }
                }
            }
        }

        /**
         * Adds region decoding and restart handling on top of BaseDecoder; subclasses supply the
         * row loop in decodeRows.
         */
        protected abstract static class AbstractDecoder extends BaseDecoder {
            /**
             * Left edge of the area given at construction, compared with the left edge of each
             * decoded region.
             */
            private final int left;
            /**
             * True only when the current region starts at that left edge; checkRestart acts only
             * then.
             */
            private boolean sameLeft;

            protected AbstractDecoder(BitReader reader, RunDecoder runDecoder, LoadOptions2 renderContext, IntRectangle area) {
                super(reader, runDecoder, renderContext);
                left = area.getLeft();
            }

            public final int[] decodeRegion(IntRectangle area) {
                // Allocates the region's array and lets the RunDecoder write into it through
                // extendRow. It then runs the subclass loop until the RunDecoder has nothing
                // remaining.
                final int[] pixels = new int[area.getWidth() * area.getHeight()];
                sameLeft = left == area.getLeft();
                runDecoder.extendRow(pixels, area.copy());
                decodeRows();
                return pixels;
            }

            /**
             * When the BitReader's next value equals the RunDecoder's current index, seeks the
             * reader to that index and returns true. Callers then drop their reference row.
             */
            protected final boolean checkRestart() {
                boolean result = false;
                if (sameLeft && reader.nextValue() == runDecoder.getIndex()) {
                    int index = runDecoder.getIndex();
                    reader.seekTo(index);
                    result = true;
                }
                return result;
            }

            /**
             * Scans to the end of an EOL in three steps. First it discards bits one at a time
             * until 11 zero bits come next, then it drops zero bytes, then it discards zero bits
             * up to and including the first 1 bit. A short read (order 2) fails with the reader's
             * text; other non-zero orders end the scan early with the result still successful.
             */
            protected static CheckResult readEolStatus(BitReader reader) {
                boolean success = true;
                CheckResult eolState = new CheckResult();
                eolState.success = true;
                while (true) {
                    ReadResult readResult = reader.readBits(11, false).copyOf();
                    if (readResult.order == 2) {
                        success = false;
                        eolState.message = readResult.text;
                        eolState.success = false;
                        break;
                    }
                    if (readResult.order == 0) {
                        int value = reader.peekBits(11);
                        // Skip bits one by one until 11 zero bits follow.
                        if (value == 0) {
                            break;
                        }

                        reader.discardBits(1);
                    } else {
                        success = false;
                        break;
                    }
                }

                if (success) {
                    while (true) {
                        ReadResult readResult = reader.readBits(8, false).copyOf();
                        if (readResult.order == 2) {
                            success = false;
                            eolState.message = readResult.text;
                            eolState.success = false;
                            break;
                        }
                        if (readResult.order == 0) {
                            int value = reader.peekBits(8);
                            // Skip whole zero fill bytes.
                            if (value != 0) {
                                break;
                            }

                            reader.discardBits(8);
                        } else {
                            success = false;
                            break;
                        }
                    }

                    // Discards the zero bits left before the EOL's closing 1 bit and that 1 bit
                    // itself, leaving the reader on the row's first code.
                    if (success) {
                        while (true) {
                            if (reader.peekBits(1) == 0) {
                                reader.discardBits(1);
                            } else {
                                reader.discardBits(1);
                                break;
                            }
                        }
                    }
                }
                return eolState;
            }

            protected abstract void decodeRows();
        }

        /**
         * Decodes 2D-coded rows against a reference list of run lengths from the previous row,
         * using pass, horizontal and vertical mode codes.
         */
        private static class TwoDRowDecoder extends BaseDecoder {
            private final int width;
            /**
             * Run lengths of the reference row. Positions come from summing them, mostly two at a
             * time, so each step covers one run of each color.
             */
            private int[] changes;
            /**
             * Index of the next reference run not yet added to refPos.
             */
            private int changeIndex;
            /**
             * Reference-row position, equal to the sum of changes[0] up to changes[changeIndex -
             * 1].
             */
            private int refPos;
            /**
             * Pixel position reached in the row being decoded.
             */
            private int codePos;

            public TwoDRowDecoder(RunDecoder runDecoder, int width, BitReader reader, LoadOptions2 renderContext) {
                super(reader, runDecoder, renderContext);
                this.width = width;
            }

            public final void setChanges(int[] newChanges) {
                changes = newChanges;
                changeIndex = 0;
                refPos = 0;
                codePos = 0;
            }

            public final void decodeRow() {
                int codeBitLength;

                CodeState[] codes = new CodeState[width * 2];
                int codesCount = 0;

                // Without a reference row the row cannot be decoded, so the whole row is failed.
                if (changes != null) {
                    while (codePos < width) {
                        // Peek 7 bits
                        ReadResult readResult = reader.readBits(7, true).copyOf();
                        if (readResult.order == 2) {
                            // When a short read carries an extra value, that value is used as the
                            // recovery mode instead of the configured one.
                            if (readResult.extra != 0) {
                                handleError(readResult.extra, readResult.text);
                            } else {
                                fail(readResult.text);
                            }
                            // Setting codePos to the width ends this row's loop whatever the
                            // recovery mode.
                            codePos = width;
                            break;
                        }

                        int value = readResult.value;
                        CodeState codeState = CodeState.fromArray(CodeTables.getModeCodes(), value);
                        // NOTE! need to unsigned because 0xFF is == -1 for single byte.
                        reader.discardBits(codeState.getBitLength() & 0xFF);

                        codes[codesCount++] = codeState;

                        switch (codeState.getType()) {
                            case 3:
                                // vertical mode, no offset
                                verticalMode(0);
                                break;
                            case 4:
                                // vertical mode, offset to the right
                                verticalMode(codeState.getValue());
                                break;
                            case 5:
                                // vertical mode, offset to the left
                                verticalMode(-codeState.getValue());
                                break;
                            case 1:
                                // pass mode
                                if ((changeIndex + 1) < changes.length) {
                                    refPos += changes[changeIndex++];
                                    refPos += changes[changeIndex++];
                                    int passRunLength = refPos - codePos;
                                    runDecoder.advanceRun(passRunLength);
                                    codePos += passRunLength;
                                } else {
                                    fail("Cannot do pass. There is no more changes exist.");
                                    codePos = width;
                                }
                                break;
                            case 2:
                                // horizontal mode
                                codeBitLength = 13;
                                int nextCodeBitLength = 12;
                                if (runDecoder.getPhase() == 0) {
                                    codeBitLength = 12;
                                    nextCodeBitLength = 13;
                                }
                                // The second run is read only if the first succeeds.
                                if (consumeCodeRun(codeBitLength) && consumeCodeRun(nextCodeBitLength)) {
                                    // This loop needs to adjust reference position because of run logic.
                                    while (changeIndex < (changes.length - 1) && refPos + changes[changeIndex] <= codePos) {
                                        refPos += changes[changeIndex++];
                                        refPos += changes[changeIndex++];
                                    }
                                }
                                break;
                            case 12:
                                // EOL
                                int extraFillRunLength = width - codePos;
                                if (extraFillRunLength > 0) {
                                    runDecoder.advanceRun(extraFillRunLength);
                                    codePos += extraFillRunLength;
                                }
                                break;
                        }
                    }
                } else {
                    fail("Cannot perform 2d decoding. Missing changes from previous row.");
                    codePos = width;
                }
            }

            /**
             * Reads makeup codes and then one terminating code for the current color, emits the
             * total and advances the phase. It returns false after reporting an error.
             */
            private boolean consumeCodeRun(int bitCount) {
                int totalRunLength = 0;
                int[] codeTable = CodeTables.getWhiteCodes();
                if (runDecoder.getPhase() == 1) {
                    codeTable = CodeTables.getBlackCodes();
                }

                boolean error = false;
                boolean complete = false;
                while (!complete) {
                    ReadResult readResult = reader.readBits(bitCount, true).copyOf();
                    int value = readResult.value;
                    int order = readResult.order;
                    // A zero peek, which is all zero bits, is treated as an error just like a
                    // failed read.
                    if (value > 0 && order == 0) {
                        CodeState codeState = CodeState.fromArray(codeTable, value);
                        // NOTE! need to unsigned because 0xFF is == -1 for single byte.
                        reader.discardBits(codeState.getBitLength() & 0xFF);
                        switch (codeState.getType()) {
                            case 0:
                            case 12:
                                error = true;
                                fail("EOL has been found");
                                codePos = width;
                                complete = true;
                                break;
                            case 7:
                            case 8:
                                // terminating code
                                totalRunLength += codeState.getValue();
                                runDecoder.advanceRun(totalRunLength);
                                runDecoder.advance();
                                codePos += totalRunLength;
                                complete = true;
                                break;
                            case 9:
                            case 10:
                            case 11:
                                // makeup code
                                totalRunLength += codeState.getValue();
                                break;
                        }
                    } else {
                        error = true;
                        fail(readResult.text);
                        codePos = width;
                        break;
                    }
                }

                return !error;
            }

            /**
             * Ends the current run at a reference change point shifted by delta. The target starts
             * at the end of the next reference run. Once coding has begun, or when target plus
             * delta would be negative, reference pairs are added until the target lies past
             * codePos.
             */
            private void verticalMode(int delta) {
                int codingRefPos = refPos;
                if (changeIndex < changes.length) {
                    codingRefPos += changes[changeIndex];
                }

                // Align codingRefPos to position, except on first pixel on row.
                if (codePos > 0 || codingRefPos + delta < 0) {
                    // If the new reference position is between current position and next position. use next as ref.
                    int offset = 1;
                    while ((changeIndex + offset + 1 < changes.length) &&
                            (codingRefPos <= codePos || codingRefPos + delta <= codePos)) {
                        // Add the next pair of changes to the reference pos
                        codingRefPos += changes[changeIndex + offset++];
                        codingRefPos += changes[changeIndex + offset++];
                    }
                }

                // Example: refPos 0, changes {100, 20, ...}, codePos 0, delta 1 gives target 100,
                // a 101-pixel run and codePos 101. refPos then becomes 100, with changeIndex 1.
                int vRunLength = (codingRefPos + delta) - codePos;
                // A zero or negative run is accepted only while changeIndex is 0; anywhere else it
                // is reported as a bad vertical code.
                if (vRunLength > 0 || changeIndex <= 0) {
                    runDecoder.advanceRun(vRunLength);
                    runDecoder.advance();
                    codePos += vRunLength;
                    // Adjust reference position since we have changed position.
                    if (refPos > codePos) {
                        if (changeIndex == 0) {
                            fail("Cannot adjust reference position backwards. No more changes exist.");
                            codePos = width;
                        } else {
                            refPos -= changes[--changeIndex];
                        }
                    } else {
                        // This loop needs to adjust reference position because of run logic.
                        if (changeIndex < changes.length) {
                            refPos += changes[changeIndex++];
                            while (refPos < width &&
                                    changeIndex < changes.length - 1 &&
                                    refPos + changes[changeIndex] <= codePos) {
                                refPos += changes[changeIndex++];
                                refPos += changes[changeIndex++];
                            }
                        }
                    }
                } else {
                    fail("Vertical code is incorrect.");
                    codePos = width;
                }
            }
        }

        /**
         * Holds the shared reader and run decoder and turns failures into either an exception or a
         * RunDecoder limit, depending on the recovery mode in the load options.
         */
        protected abstract static class BaseDecoder {
            protected final BitReader reader;
            protected RunDecoder runDecoder;
            /**
             * Recovery mode read from getErrorRecoveryMode() and used by fail; it stays 0 when no
             * load options are given.
             */
            private int stripIndex;
            /**
             * Recovery limit from the load options, passed with each RunDecoder.setLimit call.
             */
            private int limit;

            protected BaseDecoder(BitReader reader, RunDecoder runDecoder, LoadOptions2 renderContext) {
                this.reader = reader;
                this.runDecoder = runDecoder;
                if (renderContext != null) {
                    stripIndex = renderContext.getErrorRecoveryMode();
                    limit = renderContext.getRecoveryOptions().getLimit();
                }
            }

            /**
             * Not final, so the 2D decoders can also update their row decoder.
             */
            public void setRunDecoder(RunDecoder runDecoder) {
                this.runDecoder = runDecoder;
            }

            public final void setStrip(int index) {
                reader.setStrip(index);
            }

            protected final void fail(String message) {
                handleError(stripIndex, message);
            }

            protected final void handleError(int recoverMode, String message) {
                // Mode 0 throws with the reader's current index. Mode 1 limits the RunDecoder at
                // the reader's value for the current run index, and mode 2 limits it at the next
                // index. Any other mode is an argument error.
                switch (recoverMode) {
                    case 0:
                        throw new DecodingException(StringConcatenator.concatStrings(new String[]{
                                "Cannot decode strip ",
                                IntFormatter.format(reader.getIndex()),
                                ". Details: ",
                                message}));
                    case 1:
                        int nextPosition = reader.valueAt(runDecoder.getIndex());
                        runDecoder.setLimit(nextPosition, limit);
                        break;
                    case 2:
                        runDecoder.setLimit(runDecoder.getIndex() + 1, limit);
                        break;
                    default:
                        throw new ArgumentException2("recoveryMode");
                }
            }
        }

        /**
         * Serves sub-areas of an already decoded region from its pixel array, copying rows out
         * when a sub-area's bounds differ.
         */
        protected static class RegionProcessor implements Processor {
            private final RegionFilter filter;
            private final int[] pixels;
            /**
             * Bounds of the decoded pixels, stored row by row with previous.getWidth() ints per
             * row.
             */
            private final IntRectangle previous = new IntRectangle();

            public RegionProcessor(int[] pixels, RegionFilter filter, IntRectangle area) {
                this.filter = filter;
                this.pixels = pixels;
                area.copyTo(previous);
            }

            @Override
            public final void process(IntRectangle area) {
                // When the bounds match, the decoded array goes to the filter as is, with no copy.
                if (IntRectangle.hasSameBounds(area, previous)) {
                    filter.filter(area.copy(), pixels,
                            area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
                } else {
                    int width = area.getWidth();
                    int length = width * area.getHeight();
                    int[] pixels = new int[length];
                    int y = area.getTop() - previous.getTop();
                    int previousWidth = previous.getWidth();
                    // A full-width sub-area is one contiguous block starting at row y. Example:
                    // decoded top 0 and width 100, with a sub-area at top 10 and height 5, copies
                    // 500 ints from index 1000.
                    if (area.getLeft() == previous.getLeft() && area.getRight() == previous.getRight()) {
                        BaseArray.copyInts(this.pixels, y * previousWidth, pixels, 0, length);
                    } else {
                        // Otherwise each row is copied separately from column offset
                        // previousIndex. Example: left offset 20, y 3 and previous width 100 give
                        // source index 320.
                        int previousIndex = area.getLeft() - previous.getLeft();
                        int areaHeight = area.getHeight();
                        for (int i = 0; i < areaHeight; i++, y++) {
                            int sourceIndex = previousIndex + y * previousWidth;
                            int destinationIndex = i * width;
                            BaseArray.copyInts(this.pixels, sourceIndex, pixels, destinationIndex, width);
                        }
                    }

                    filter.filter(area.copy(), pixels, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
                }
            }
        }
    }
}
