/*
 * Decodes CCITT fax-coded TIFF strips into int pixel buffers and hands them to a LineProcessor.
 * decodeStrip builds a StripAreaDecoder, which positions a StripReader2 on the requested rows and
 * wraps the area in a RunDecoder. It then picks a decoder from the compression value and, for
 * value 3, from the option bits. When finish runs for a region, that decoder fills a buffer
 * through decodeAll, and a BitmapRowCopier cuts the buffer into sub-regions for the output. The
 * bit reader and run writer are shared by the decoder and its inner TwoDimensionalDecoder.
 * Decoding errors go through reportError, which either fills pixels with a configured value or
 * throws.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageHeaderException;
import com.belvovio.viewer.internal.vendor.imaging.runtime.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.vendor.imaging.runtime.internal.resampling.AdaptiveResampler;
import com.belvovio.viewer.internal.vendor.imaging.runtime.internal.tiffenums.CompressionType;
import com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.CodingState;
import com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.ReadResult;
import com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.RunDecoder;
import com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.StripReader2;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RegionTiler;
import com.belvovio.viewer.internal.c.a.n.internal.core.SettingsState;
import com.belvovio.viewer.internal.vendor.imaging.runtime.internal.decoding.StripDecoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

/// <summary>
/// Decodes CCITT fax compressed strips.
/// </summary>
public class CcittDecoder extends StripDecoder {
    /**
     * Upper bound on width times height for one region in finish; a value of zero or below
     * disables the check.
     */
    private static int _maxPixelCount;

    /**
     * Passed to every decoder as the error policy: its foreground selects how reportError reacts
     * and its background is the fill value.
     */
    private final ColorPair decodeOptions;

    public CcittDecoder(TiffImageInfo tiffImage, int firstStrip, int lastStrip, ColorPair decodeOptions) {
        super(tiffImage, firstStrip, lastStrip);
        this.decodeOptions = decodeOptions;
    }

    public static int getMaxPixelCount() {
        return _maxPixelCount;
    }

    /**
     * Lets RegionTiler.processArea drive a StripAreaDecoder over the strip bounds; the bounds are
     * passed on as duplicates rather than as the caller's instance.
     */
    @Override
    public void decodeStrip(StreamWriter2 writer, Rectangle2 stripBounds, LineProcessor sink) {
        StripAreaDecoder stripDecoder = new StripAreaDecoder(this, writer, sink, stripBounds.duplicate());
        RegionTiler.processArea(stripBounds.duplicate(), stripDecoder);
    }

    /**
     * When finish is called for a region, decodes that region into a buffer and forwards its
     * pieces to the LineProcessor; the decoder is chosen once in the constructor and reused for
     * every region.
     */
    private static class StripAreaDecoder implements ImageFinalizer {
        private final LineProcessor output;
        private final DecoderBase decoder;

        public StripAreaDecoder(CcittDecoder owner, StreamWriter2 reader, LineProcessor output, Rectangle2 bounds) {
            this.output = output;
            long[] offsets = owner.getTags().getStripOffsets();
            int rowsPerStrip = owner.getRowsPerStrip();

            StripReader2 stripReader = new StripReader2(reader.getStream(), owner.getTags(), owner.getFillOrder(), offsets.length, rowsPerStrip);
            // seek maps the area's top row to the row where decoding starts, and the RunDecoder is
            // started at that same row so written pixels line up with the bitstream.
            int rowStart = stripReader.seek(bounds.getY());

            // The last argument is true only when the tags report bit order zero.
            RunDecoder writer = new RunDecoder(bounds.duplicate(), owner.getColumns(), rowStart, owner.getTags().getBitOrder() == 0);
            ColorPair colors = owner.decodeOptions;
            // Compression 2 gets the one-dimensional decoder, 3 the EOL-based Fax3 or tagged
            // decoder, and 4 the purely two-dimensional Group4 decoder; any other value throws
            // with the compression's enum name.
            switch (owner.getCompression()) {
                case 2: {
                    decoder = new OneDimensionalDecoder(owner.getColumns(), stripReader, writer, colors, bounds.duplicate());
                    break;
                }
                case 3: {
                    long options = owner.getTags().getOptions();
                    // Bit 0x2 is tested before bit 0x1, so options value 3 throws instead of
                    // selecting the tagged decoder.
                    if ((options & 0x2) == 0x2) {
                        throw new ImageHeaderException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    // With bit 0x1 set, each row follows an EOL and a tag bit that picks 1D or 2D
                    // coding; with it clear, every row is 1D and preceded by an EOL.
                    if ((options & 0x1) == 0x1) {
                        decoder = new TaggedFax3Decoder(owner.getColumns(), stripReader, writer, colors, bounds.duplicate());
                    } else {
                        decoder = new Fax3Decoder(owner.getColumns(), stripReader, writer, colors, bounds.duplicate());
                    }
                    break;
                }
                case 4: {
                    decoder = new Group4Decoder(owner.getColumns(), stripReader, writer, colors, bounds.duplicate());
                    break;
                }
                default: {
                    throw new ImageHeaderException(StringUtils.concat(new String[] {"The compression ", EnumHelper.getName(CompressionType.class, owner.getCompression()), " is not supported"}));
                }
            }
        }

        @Override
        public void finish(Rectangle2 stripArea) {
            int pixels = stripArea.getWidth() * stripArea.getHeight();
            // The limit applies only when positive; e.g. a limit of 1000000 and a 2000 by 600
            // region (1200000 pixels) throws before any buffer is allocated.
            if (getMaxPixelCount() > 0 && pixels > getMaxPixelCount()) {
                throw new OutOfMemoryException();
            }
            // decodeArea allocates a buffer of exactly the region's size and fills it by running
            // the decoder's decodeAll.
            int[] bitmap = decoder.decodeArea(stripArea.duplicate());
            // The decoded buffer is tiled again, and BitmapRowCopier passes either the whole
            // buffer or copied sub-rectangles to the output.
            BitmapRowCopier copier = new BitmapRowCopier(bitmap, output, stripArea.duplicate());
            RegionTiler.processArea(stripArea.duplicate(), copier);
        }

        /**
         * Decodes 2D-coded rows against a reference row given as alternating run lengths.
         * refPosition is the absolute column reached after consuming refChanges up to refIndex,
         * and columnPosition is the column reached in the row being decoded. Reader and writer are
         * shared with the owning decoder.
         */
        private static class TwoDimensionalDecoder extends StripCodingState {
            private final int columns;
            private int[] refChanges;
            private int refIndex;
            /**
             * Advances by the run lengths in refChanges, mostly two at a time so that refIndex
             * keeps the same color parity.
             */
            private int refPosition;
            private int columnPosition;

            public TwoDimensionalDecoder(RunDecoder writer, int columns, StripReader2 reader, ColorPair colors) {
                super(reader, writer, colors);
                this.columns = columns;
            }

            /**
             * Must be called before each row's decode2D: installs the reference runs and resets
             * every position to column zero; a null reference makes decode2D report an error and
             * end the row.
             */
            public void setReferenceChanges(int[] changes) {
                this.refChanges = changes;
                this.refIndex = 0;
                this.refPosition = 0;
                this.columnPosition = 0;
            }

            /**
             * Reads mode codes until columnPosition reaches columns; any error sets columnPosition
             * to columns, which ends the row.
             */
            public void decode2D() {
                CodingState[] states = new CodingState[columns * 2];
                int stortRatio = 0;

                if (refChanges == null) {
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    columnPosition = columns;
                } else {
                    while (columnPosition < columns) {
                        ReadResult readResult = bitReader.readBits(7, true).copy();
                        if (readResult.status != 0) {
                            reportError(readResult.message);
                            columnPosition = columns;
                            return;
                        }
                        int codeBits7 = readResult.value;

                        // The 7 bits are only looked up; skipBits then consumes just the matched
                        // code's length, held in the low byte of getColor(), leaving the rest for
                        // the next read.
                        final CodingState state = CodingState.fromArray(AdaptiveResampler.getModeCodes(), codeBits7);
                        bitReader.skipBits(state.getColor() & 0xFF);

                        states[stortRatio++] = state;

                        switch (state.getMode()) {
                            case 1: { // pass
                                // Pass mode consumes two reference runs; with fewer than two left,
                                // the row is abandoned.
                                if ((refIndex + 1) >= refChanges.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    columnPosition = columns;
                                    continue;
                                }
                                // The current color is extended to the end of the second consumed
                                // run without finishing the run; e.g. refPosition 0, runs {10, 5}
                                // and column 0 give a 15-column extension.
                                refPosition += refChanges[refIndex++];
                                refPosition += refChanges[refIndex++];

                                int runWidth = refPosition - columnPosition;

                                rowState.advance(runWidth);
                                columnPosition += runWidth;
                                break;
                            }
                            case 2: { // two runs
                                // Horizontal mode reads one run in the current color and one in
                                // the other; as in decodeRowMixed, color index 0 uses 12-bit
                                // look-ahead and the other color 13.
                                int firstColorBits = 13;
                                int secondColorBits = 12;
                                if (rowState.getColorIndex() == 0) {
                                    firstColorBits = 12;
                                    secondColorBits = 13;
                                }

                                if (readRun(firstColorBits) && readRun(secondColorBits)) {
                                    // Once both runs are read, the reference advances in pairs
                                    // past every change at or before the new column, keeping
                                    // refIndex on the same color parity.
                                    while ((refIndex < refChanges.length - 1) && ((refPosition + refChanges[refIndex]) <= columnPosition)) {
                                        refPosition += refChanges[refIndex++];
                                        refPosition += refChanges[refIndex++];
                                    }
                                }

                                break;
                            }
                            // The three vertical modes place the next change at the reference
                            // change shifted by 0, by +length or by -length.
                            case 3: {
                                decodeVertical(0);
                                break;
                            }
                            case 4: {
                                decodeVertical(state.getLength());
                                break;
                            }
                            case 5: {
                                decodeVertical(-state.getLength());
                                break;
                            }
                            // End of line fills the rest of the row in the current color; e.g.
                            // 1728 columns with the row at column 1700 advances 28.
                            case 12: { // end of line
                                int bitCount = columns - columnPosition;
                                if (bitCount > 0) {
                                    rowState.advance(bitCount);
                                    columnPosition += bitCount;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

            }

            /**
             * Reads one run of the current color as makeup codes followed by a terminating code.
             * It advances the writer and columnPosition by the total, then finishes the run. It
             * returns false after reporting an error, leaving columnPosition at columns.
             */
            private boolean readRun(int bits) {
                int runLength = 0;
                int[] codes = AdaptiveResampler.getWhiteCodes();
                if (rowState.getColorIndex() == 1) {
                    codes = AdaptiveResampler.getBlackCodes();
                }

                boolean complete = false;
                boolean result = true;
                while (!complete) {
                    ReadResult bitsRead = bitReader.readBits(bits, true).copy();
                    int value = bitsRead.value;
                    int status = bitsRead.status;
                    // A non-positive value counts as a failed read, just like a non-zero status.
                    if ((value <= 0) || status != 0) {
                        reportError(bitsRead.message);
                        columnPosition = columns;
                        result = false;
                        break;
                    }
                    final CodingState state = CodingState.fromArray(codes, value);

                    bitReader.skipBits(state.getColor() & 0xFF);

                    switch (state.getMode()) {
                        // Mode 0 or an EOL inside a horizontal run is reported as an error and
                        // ends the row.
                        case 0:
                        case 12: {
                            reportError("EOL has been found");
                            columnPosition = columns;
                            result = false;
                            complete = true;
                            break;
                        }
                        case 7:
                        case 8: { // run ends
                            // Continuations add up first; e.g. a continuation of length 64
                            // followed by a terminating code of length 5 writes a 69-column run.
                            runLength += state.getLength();

                            rowState.advance(runLength);
                            rowState.finishRun();

                            columnPosition += runLength;

                            complete = true;
                            break;
                        }
                        case 9:
                        case 10:
                        case 11: { // run continues
                            runLength += state.getLength();
                            break;
                        }
                        default:
                            break;
                    }
                }
                return result;
            }

            /**
             * Targets the next reference change beyond columnPosition, shifted by delta. It writes
             * a run up to that target, finishes the run, and then re-syncs refPosition and
             * refIndex with the new column.
             */
            private void decodeVertical(int delta) {
                // Starts at the next reference change, or at refPosition itself when the reference
                // is used up.
                int vertPosition = refPosition;
                if (refIndex < refChanges.length) {
                    vertPosition += refChanges[refIndex];
                }
                int nextIndex = 1;
                // At column 0 the first change is kept unless the shifted target would be
                // negative. Otherwise it advances in pairs while it, or its shifted value, lies at
                // or before the current column.
                if ((columnPosition > 0) || ((vertPosition + delta) < 0)) {
                    while (((refIndex + nextIndex + 1) < refChanges.length)
                            && ((vertPosition <= columnPosition) || ((vertPosition + delta) <= columnPosition))) {
                        vertPosition += (refChanges[refIndex + (nextIndex++)] + refChanges[refIndex + (nextIndex++)]);
                    }
                }

                // E.g. refPosition 0, refChanges {10, 5}, column 0 and delta -1 give target 9, a
                // 9-column run, and column 9.
                int targetPosition = (vertPosition + delta + 0);
                int bitCount = (targetPosition - columnPosition);
                // A zero or negative run length is accepted only while refIndex is 0; otherwise
                // the code is reported as incorrect.
                if ((bitCount > 0) || (refIndex <= 0)) {
                    rowState.advance(bitCount);

                    rowState.finishRun();

                    columnPosition = targetPosition;

                    // A column left of refPosition steps one run back. Otherwise one run is
                    // stepped forward, and pairs are consumed while the next change is at or
                    // before the column. In the example above, refPosition becomes 10 with
                    // refIndex 1.
                    if (refPosition > columnPosition) {
                        if (refIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            columnPosition = columns;
                        } else {
                            refPosition -= refChanges[(-- refIndex)];
                        }

                    } else if (refIndex < refChanges.length) {
                        refPosition += refChanges[refIndex++];
                        while ((refPosition < columns) && (refIndex < (refChanges.length - 1)) && (refPosition + refChanges[refIndex]) <= columnPosition) {
                            refPosition += refChanges[refIndex++];
                            refPosition += refChanges[refIndex++];
                        }
                    }
                } else {
                    reportError("Vertical code is incorrect.");
                    columnPosition = columns;
                }
            }
        }

        /**
         * Shared 1D decoding: reads white or black run codes into rowState until kFactor columns
         * are coded or an EOL code arrives. runAccumulator keeps the makeup total across codes and
         * calls, and codedColumns the columns done in the current row.
         */
        private static abstract class MixedModeDecoder extends DecoderBase {
            private final int kFactor;
            private int runAccumulator;
            private int codedColumns;

            protected MixedModeDecoder(int kFactor, StripReader2 reader, RunDecoder writer, ColorPair colors, Rectangle2 area) {
                super(reader, writer, colors, area.duplicate());
                this.kFactor = kFactor;
            }

            protected void decodeRowMixed() {
                // codedColumns resets only when rowState reports a run start, so a call that
                // resumes a row keeps its count.
                if (rowState.isRunStart()) {
                    codedColumns = 0;
                }
                boolean run = true;
                boolean noErrors = true;
                int color = rowState.getColorIndex();
                while ((codedColumns < kFactor) && run) {
                    int wcodeSize = 13;
                    int[] codes = AdaptiveResampler.getBlackCodes();
                    if (0 == color) {
                        codes = AdaptiveResampler.getWhiteCodes();
                        wcodeSize = 12;
                    }
                    // Status 2 ends the row with an error; any other non-zero status uses
                    // CodingState.createDefault instead of a table lookup.
                    ReadResult readResult = bitReader.readBits(wcodeSize, true).copy();

                    final CodingState state;
                    if (readResult.status != 2) {
                        if (readResult.status == 0) {
                            state = CodingState.fromArray(codes, readResult.value);
                        } else {
                            state = CodingState.createDefault();
                        }
                        bitReader.skipBits(state.getColor() & 0xFF); /* 1D mode */

                        switch (state.getMode()) {
                            case 7:
                            case 8: { // run ends
                                // E.g. an accumulated 128 plus a terminating 3 writes 131 columns.
                                // The color is then re-read from rowState, so the next code uses
                                // that color's table.
                                int bitRun = runAccumulator + state.getLength();
                                codedColumns += bitRun;
                                runAccumulator = 0;

                                rowState.advance(bitRun);
                                rowState.finishRun();
                                color = rowState.getColorIndex();
                                break;
                            }
                            case 9:
                            case 10:
                            case 11: { // run continues
                                runAccumulator += state.getLength();
                                break;
                            }
                            case 12: { // end of line
                                run = false;
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        reportError(readResult.message);
                        codedColumns = kFactor;
                        noErrors = false;
                        break;
                    }
                }
                // Unless a read error ended the row, columns left after an early EOL are written
                // in the current color; e.g. kFactor 1728 with 1700 coded advances 28.
                if (noErrors) {
                    int remainingBits = kFactor - codedColumns;
                    if (remainingBits > 0) {
                        rowState.advance(remainingBits);
                    }
                }
            }
        }

        /**
         * Decodes rows with no EOL codes; each new row realigns the reader to a byte boundary
         * after skipPadding.
         */
        private static class OneDimensionalDecoder extends MixedModeDecoder {

            public OneDimensionalDecoder(int columns, StripReader2 reader, RunDecoder writer, ColorPair colors, Rectangle2 area) {
                super(columns, reader, writer, colors, area.duplicate());
            }

            @Override
            protected void decodeAll() {
                while (rowState.hasMore()) {
                    if (rowState.isLineComplete()) {
                        rowState.nextRow();
                        skipPadding();
                        bitReader.alignToByte();
                    }
                    decodeRowMixed();
                }
            }
        }

        /**
         * Decodes 1D rows that are each preceded by an EOL. At a run start findEol must succeed
         * before decodeRowMixed runs; on failure the error is reported and the loop checks again.
         */
        private static class Fax3Decoder extends MixedModeDecoder {

            public Fax3Decoder(int columns, StripReader2 reader, RunDecoder writer, ColorPair colors, Rectangle2 area) {
                super(columns, reader, writer, colors, area.duplicate());
            }

            @Override
            protected void decodeAll() {
                while (rowState.hasMore()) {
                    if (rowState.isLineComplete()) {
                        rowState.nextRow();
                        skipPadding();
                    }
                    if (rowState.isRunStart()) {
                        SettingsState eolResult = findEol(bitReader).copy();
                        if (!eolResult.enabled) {
                            reportError(eolResult.name);
                            continue;
                        }
                    }
                    decodeRowMixed();
                }
            }
        }

        /**
         * After each EOL a tag bit picks the row's coding: non-zero means 1D through
         * decodeRowMixed, zero means 2D against the previous row's runs. The tag is read only at a
         * run start, so the choice holds until then.
         */
        private static class TaggedFax3Decoder extends MixedModeDecoder {
            private final TwoDimensionalDecoder twoDimensionalDecoder;
            private boolean useOneDimensional;
            private int[] referenceLine;

            public TaggedFax3Decoder(int columns, StripReader2 reader, RunDecoder writer, ColorPair colors, Rectangle2 area) {
                super(columns, reader, writer, colors, area.duplicate());
                // Shares this decoder's reader and writer, so 1D and 2D rows advance the same bit
                // position and output.
                this.twoDimensionalDecoder = new TwoDimensionalDecoder(writer, columns, reader, colors);
            }

            @Override
            protected final void decodeAll() {
                while (rowState.hasMore()) {
                    if (rowState.isLineComplete()) {
                        // The finished row's runs are taken before nextRow to serve as reference;
                        // if skipPadding repositions the reader, the reference is dropped, and a
                        // following 2D row reports it missing.
                        referenceLine = rowState.getRuns();
                        rowState.nextRow();
                        if (skipPadding()) {
                            referenceLine = null;
                        }
                    }
                    if (rowState.isRunStart()) {
                        SettingsState findEolResult = findEol(bitReader).copy();
                        if (!findEolResult.enabled) {
                            reportError(findEolResult.name);
                            continue;
                        }
                        // The tag bit is only read here; skipBits(1) consumes it.
                        ReadResult readTagBitResult = bitReader.readBits(1, true);
                        if (readTagBitResult.status != 0) {
                            reportError(readTagBitResult.message);
                            continue;
                        }
                        int tagBit = readTagBitResult.value;
                        useOneDimensional = tagBit != 0;
                        bitReader.skipBits(1);
                        if (!useOneDimensional) {
                            twoDimensionalDecoder.setReferenceChanges(referenceLine);
                        }
                    }
                    if (useOneDimensional) {
                        decodeRowMixed();
                    } else {
                        twoDimensionalDecoder.decode2D();
                    }
                }
            }
        }

        /**
         * Codes every row in 2D with no EOL. The first reference is {columns, 0}, a single change
         * at the right edge followed by an empty run.
         */
        private static class Group4Decoder extends DecoderBase {
            private final TwoDimensionalDecoder twoDimensionalDecoder;
            private final int columns;

            public Group4Decoder(int columns, StripReader2 reader, RunDecoder writer, ColorPair colors, Rectangle2 area) {
                super(reader, writer, colors, area.duplicate());
                this.twoDimensionalDecoder = new TwoDimensionalDecoder(writer, columns, reader, colors);
                this.twoDimensionalDecoder.setReferenceChanges(new int[] { columns, 0 });
                this.columns = columns;
            }

            @Override
            protected void decodeAll() {
                while (rowState.hasMore()) {
                    if (rowState.isLineComplete()) {
                        // The completed row becomes the next reference; when skipPadding
                        // repositions, the reference falls back to {columns, 0} as for the first
                        // row.
                        int[] referenceChanges = rowState.getRuns();
                        rowState.nextRow();
                        if (skipPadding()) {
                            referenceChanges = new int[] { columns, 0 };
                        }
                        twoDimensionalDecoder.setReferenceChanges(referenceChanges);
                    }

                    twoDimensionalDecoder.decode2D();
                }
            }
        }

        /**
         * decodeArea binds a fresh buffer to rowState and runs the subclass's decodeAll. findEol
         * and skipPadding support the subclasses' row handling.
         */
        private static abstract class DecoderBase extends StripCodingState {
            private final int startLeft;
            private boolean sameLeft;

            protected DecoderBase(StripReader2 reader, RunDecoder writer, ColorPair colors, Rectangle2 area) {
                super(reader, writer, colors);
                this.startLeft = area.getLeft();
            }

            public int[] decodeArea(Rectangle2 tileArea) {
                int[] buffer = new int[tileArea.getWidth() * tileArea.getHeight()];
                // skipPadding can reposition only when this region starts at the left edge the
                // decoder was created with.
                sameLeft = startLeft == tileArea.getLeft();
                rowState.loadRow(buffer, tileArea.duplicate());
                decodeAll();
                return buffer;
            }

            /**
             * Consumes bits through an EOL: it slides one bit at a time until 11 zero bits are
             * next, then skips whole zero bytes, then zero bits up to and including the first 1
             * bit. A status 2 read returns enabled false with the reader's message; any other
             * non-zero status stops the search but returns enabled true.
             */
            protected static SettingsState findEol(StripReader2 reader) {
                boolean searchCC = true;
                SettingsState result = new SettingsState();
                result.enabled = true;
                while (true) {
                    ReadResult findCCResult = reader.readBits(11, false).copy();
                    if (findCCResult.status == 2) {
                        searchCC = false;
                        result.name = findCCResult.message;
                        result.enabled = false;
                        break;
                    } else if (findCCResult.status != 0) {
                        searchCC = false;
                        break;
                    }
                    if (reader.peekBits(11) == 0) {
                        break;
                    }
                    reader.skipBits(1);
                }
                if (searchCC) {
                    while (true) {
                        ReadResult findCCResult = reader.readBits(8, false).copy();
                        if (findCCResult.status == 2) {
                            searchCC = false;
                            result.name = findCCResult.message;
                            result.enabled = false;
                            break;
                        } else if (findCCResult.status != 0) {
                            searchCC = false;
                            break;
                        }
                        if (reader.peekBits(8) != 0) {
                            break;
                        }
                        reader.skipBits(8);
                    }
                    if (searchCC) {
                        while (reader.peekBits(1) == 0) {
                            reader.skipBits(1);
                        }
                        reader.skipBits(1);
                    }
                }

                return result;
            }

            protected abstract void decodeAll();

            /**
             * Seeks the reader to rowState's index and returns true when the left edge matches and
             * the reader offset equals that index; callers treat true as a reason to reset their
             * reference row.
             */
            protected boolean skipPadding() {
                boolean positionChanged = false;
                if (sameLeft && (bitReader.getOffset() == rowState.getIndex())) {
                    int rowStart = rowState.getIndex();
                    bitReader.seek(rowStart);
                    positionChanged = true;
                }
                return positionChanged;
            }
        }

        /**
         * Holds the bit reader and run writer shared by a decoder and its TwoDimensionalDecoder,
         * plus the error policy; with a null ColorPair both policy fields stay zero, so
         * reportError throws.
         */
        private static abstract class StripCodingState {
            protected final StripReader2 bitReader;
            protected final RunDecoder rowState;
            private int errorMode;
            private int errorArgument;

            protected StripCodingState(StripReader2 reader, RunDecoder writer, ColorPair colors) {
                this.bitReader = reader;
                this.rowState = writer;
                if (colors != null) {
                    this.errorMode = colors.getForeground();
                    this.errorArgument = colors.getBackground();
                }
            }

            /**
             * Mode 2 fills to one past the current index with errorArgument, and mode 1 fills to
             * the position the reader maps from the current index. Any other mode throws
             * ImageHeaderException with the strip index and details.
             */
            protected void reportError(String details) {
                if (errorMode == 2) {
                    rowState.fillTo(rowState.getIndex() + 1, errorArgument);
                } else if (errorMode == 1) {
                    int relativeOffset = bitReader.getOffsetFor(rowState.getIndex());
                    rowState.fillTo(relativeOffset, errorArgument);
                } else {
                    throw new ImageHeaderException(StringUtils.concat(new String[] {"Cannot decode strip ", IntUtils.toString(bitReader.getIndex()), ". Details: ", details}));
                }
            }
        }

        /**
         * Serves pieces of one decoded buffer whose bounds are lastRegion: a piece equal to those
         * bounds gets the buffer itself, any other piece gets a copy.
         */
        private static class BitmapRowCopier implements ImageFinalizer {
            private final LineProcessor output;
            private final int[] referenceBuffer;
            private final Rectangle2 lastRegion = new Rectangle2();

            public BitmapRowCopier(int[] buffer, LineProcessor output, Rectangle2 resampledArea) {
                this.output = output;
                this.referenceBuffer = buffer;
                resampledArea.copyTo(lastRegion);
            }

            @Override
            public void finish(Rectangle2 tileArea) {
                if (Rectangle2.areEqual(tileArea, lastRegion)) {
                    // The output gets the tile, its pixels, its top-left point and a point at its
                    // right and bottom edges.
                    output.process(tileArea.duplicate(), referenceBuffer, tileArea.getLocation().copy(), new Point2(tileArea.getRight(), tileArea.getBottom()));
                    return;
                }
                int bufferWidth = tileArea.getWidth();
                int area = bufferWidth * tileArea.getHeight();
                int[] buffer = new int[area];
                int bufferVertical = tileArea.getTop() - lastRegion.getTop();
                int referenceWidth = lastRegion.getWidth();
                // When the piece spans the full source width, its rows are contiguous, so one copy
                // starting at bufferVertical times referenceWidth is enough.
                if ((tileArea.getLeft() == lastRegion.getLeft()) && (tileArea.getRight() == lastRegion.getRight())) {
                    SystemArray.copyRange(SystemArray.wrapVector(referenceBuffer), bufferVertical * referenceWidth, SystemArray.wrapVector(buffer), 0, area);
                } else {
                    // Otherwise each row is copied separately; e.g. a source at left 0, top 0 and
                    // width 100 with a piece at left 20, top 5 and width 30 starts at 20 + 5 * 100
                    // = 520, then 620.
                    int bufferHorizontal = tileArea.getLeft() - lastRegion.getLeft();
                    for (int y = 0, height = tileArea.getHeight(); y < height; ++ y, ++ bufferVertical) {
                        int bufferIndex = bufferHorizontal + (bufferVertical * referenceWidth);
                        SystemArray.copyRange(SystemArray.wrapVector(referenceBuffer), bufferIndex, SystemArray.wrapVector(buffer), y * bufferWidth, bufferWidth);
                    }
                }
                output.process(tileArea.duplicate(), buffer, tileArea.getLocation().copy(), new Point2(tileArea.getRight(), tileArea.getBottom()));
            }
        }
    }
}
