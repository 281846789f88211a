/*
 * Decodes fax-coded TIFF image data into one int per pixel and passes the pixels to a
 * ScanlineSink. readImage picks a strip-based FaxDecoder, or a CallbackFaxDecoder for tiled
 * images, and hands it to TileProcessor as the PathStarter whose begin receives the bounds.
 * FaxDecoder builds one StripReader2 bit reader and one Encoder2 canvas, and chooses a row decoder
 * from getBandCount and the T4 option bits. Row decoders read white, black and mode code tables
 * through the shared reader and write runs into the canvas with advance calls. Decoding errors go
 * through DecoderBase, which either throws or moves the canvas to a later target, depending on the
 * error mode in the load state.
 */
package com.belvovio.viewer.internal.c.a.a.c.bV;

import com.belvovio.viewer.internal.imaging.engine.core.formats.color.DecodeStatus;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.misc.EnumUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.c.a.a.c.strip.Encoder2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.strip.Options;
import com.belvovio.viewer.internal.c.a.a.c.strip.StripReader2;
import com.belvovio.viewer.internal.c.a.a.c.strip.Symbol;
import com.belvovio.viewer.internal.imaging.engine.core.formats.tables.FaxCodeTables;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffImageReader;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileSource;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.tiles.TileWriter;

/**
 * Keeps the load-state decode parameters and routes readImage through one of two PathStarter
 * implementations, both defined as nested classes below.
 */
public class CcittFaxDecoder extends TiffImageReader {
    /**
     * A value of 0 disables the pixel-count limit, because both begin methods compare against it
     * only when it is positive.
     */
    private static int maxPixels = 0;

    /**
     * Passed to every row decoder as stripParams; when it is null, DecoderBase keeps error mode 0
     * and fill value 0, so each reported error throws.
     */
    private final LoadState decodeParams;

    /**
     * Initializes a new instance of the {@link CcittFaxDecoder} class.
     *
     * @param imageData   The image data.
     * @param imageWidth  Width of the image.
     * @param imageHeight Height of the image.
     * @param decodeParams  The decode parameters.
     */
    public CcittFaxDecoder(final TiffOptions2 imageData, final int imageWidth, final int imageHeight, final LoadState decodeParams) {
        super(imageData, imageWidth, imageHeight);
        this.decodeParams = decodeParams;
    }

    /**
     * Gets the max allowed number of pixels.
     *
     * @return The max allowed number of pixels.
     */
    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * Builds the decoder once per call, so the reader position and canvas state carry across every
     * sub-region that TileProcessor delivers for this region.
     */
    @Override
    public void readImage(final DataReader source, final Rectangle2 region, final ScanlineSink writer) {
        // For tiled images the working rectangle is one tile placed at the origin, so the
        // decoder's canvas and first strip seek are sized to a single tile; strip images use the
        // caller's region unchanged.
        final Rectangle2 rect = (this.tiled ? new Rectangle2(0, 0, this.tileWidth, this.tileLength) : region).copy();
        final FaxDecoder decoder = this.tiled ? new CallbackFaxDecoder(this, source, writer, rect.copy()) : new FaxDecoder(this, source, writer, region.copy());
        // TileProcessor receives the whole region and the decoder as the PathStarter that handles
        // it.
        TileProcessor.process(region.copy(), decoder);
    }

    /**
     * Decodes each region handed to begin into a full int array, then redistributes that array
     * through RegionCopier.
     */
    private static class FaxDecoder implements PathStarter {
        /**
         * The result writer.
         */
        protected final ScanlineSink output;
        /**
         * The decoder.
         */
        protected final RowDecoder decoder;

        /**
         * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder} class.
         *
         * @param faxDecoder          The parent fax decoder.
         * @param source          The data.
         * @param result          The result writer.
         * @param bounds The bounds.
         */
        public FaxDecoder(final CcittFaxDecoder faxDecoder, final DataReader source,
                          final ScanlineSink result, final Rectangle2 bounds) {
            this.output = result;

            // Run lengths in a row must add up to this width, so tiled images use the tile width
            // while strip images use the full image width.
            final int width = faxDecoder.tiled ? faxDecoder.tileWidth : faxDecoder.getWidth();
            final int recordOut = faxDecoder.getRowsPerStrip();

            // The reader gets the image height, the strip offsets and byte counts, and rows per
            // strip, so it can relate a row number to the position of its strip's data.
            final StripReader2 reader = new StripReader2(source, faxDecoder.getOptions(), faxDecoder.getHeight(), faxDecoder.stripOffsets, faxDecoder.stripByteCounts, recordOut);
            // Positions the reader at the strip holding the first row of bounds; the returned
            // value seeds the canvas as its starting position.
            final int currentStrip = reader.seekStrip(bounds.getY());
            // The last argument is true only for photometric interpretation 0 (WhiteIsZero in
            // TIFF), which tells the canvas how decoded runs map to pixel values.
            final Encoder2 opts = new Encoder2(bounds.copy(), faxDecoder.getWidth(), currentStrip, faxDecoder.getOptions().getPhotometricInterpretation() == 0);

            final LoadState stripParams = faxDecoder.decodeParams;
            // The value read here selects the decoding scheme: 2 selects run codes with byte
            // alignment, 3 selects row terminators with optional two-dimensional rows, and 4
            // selects reference-line decoding only. The default branch names the value through
            // TiffCompression.
            switch (faxDecoder.getBandCount()) {
                case 2:
                    this.decoder = new OneDimDecoder(width, reader, opts, stripParams, bounds.copy());
                    break;
                case 3:
                    long options = faxDecoder.getOptions().getT4Options();
                    // T4 option bit value 2 means uncompressed mode and is rejected outright,
                    // before the decoder is chosen.
                    if ((options & 2L) == 2L) {
                        throw new JpegCodeException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    // Bit value 1 enables per-row one- or two-dimensional coding. For example,
                    // options 5 (binary 101) has this bit set and bit value 2 clear, so it selects
                    // TwoDimMixedDecoder; options 4 falls through to EolAwareDecoder.
                    if ((options & 1L) == 1L) {
                        this.decoder = new TwoDimMixedDecoder(width, reader, opts, stripParams, bounds.copy());
                    } else {
                        this.decoder = new EolAwareDecoder(width, reader, opts, stripParams, bounds.copy());
                    }

                    break;
                case 4:
                    // Every row is decoded against the previous one, with no row terminator and no
                    // per-row mode bit.
                    this.decoder = new Rows2DDecoder(width, reader, opts, stripParams, bounds.copy());
                    break;
                default:
                    throw new JpegCodeException(StringUtils.join(new String[]{"The compression ",
                            EnumUtils.getName(TiffCompression.class, faxDecoder.getBandCount()),
                            " is not supported"}));
            }
        }

        /**
         * The limit is checked before anything is allocated, because the whole region is decoded
         * into one buffer.
         */
        @Override
        public void begin(final Rectangle2 bounds) {
            // For example, a 1728 by 2200 region gives 3,801,600 pixels, which throws if the cap
            // is positive and smaller than that.
            final int newPixels = bounds.getWidth() * bounds.getHeight();
            if (CcittFaxDecoder.getMaxPixels() > 0 && newPixels > CcittFaxDecoder.getMaxPixels()) {
                throw new OutOfMemoryException2();
            }

            // The whole region is decoded into one array of width times height values before any
            // output is written.
            final int[] bits = this.decoder.decodeImage(bounds.copy());
            final RegionCopier copier = new RegionCopier(bits, this.output, bounds.copy());
            // TileProcessor then delivers sub-rectangles of the same bounds to RegionCopier, which
            // cuts its slice out of the decoded array.
            TileProcessor.process(bounds.copy(), copier);
        }

        /**
         * The region copy.
         */
        protected static class RegionCopier implements PathStarter {
            /**
             * The target data converter.
             */
            private final ScanlineSink data;
            /**
             * The bits.
             */
            private final int[] bits;
            /**
             * The region.
             */
            private final Rectangle2 region = new Rectangle2();

            /**
             * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder.RegionCopier} class.
             *
             * @param bits   The bits.
             * @param data The target data converter.
             * @param region The region.
             */
            public RegionCopier(final int[] bits, final ScanlineSink data, final Rectangle2 region) {
                this.data = data;
                this.bits = bits;
                // The bounds are copied into the copier's own rectangle, which serves as the
                // origin for every later offset calculation.
                region.copyTo(this.region);
            }

            @Override
            public final void begin(final Rectangle2 bounds) {
                // When the delivered bounds match the decoded region exactly, the array is
                // rendered as is, without copying.
                if (Rectangle2.areEqual(bounds, this.region)) {
                    this.data.render(bounds.copy(), this.bits, bounds.getLocation().copy(), new PointInt(bounds.getRight(), bounds.getBottom()));
                } else {
                    final int width = bounds.getWidth();
                    final int[] buffer = new int[width * bounds.getHeight()];

                    // srcScan is the decoded row that matches the top of bounds; for example,
                    // region top 100 and bounds top 164 start at row 64.
                    int srcScan = bounds.getTop() - this.region.getTop();
                    final int srcWidth = this.region.getWidth();

                    // Bounds that span the full decoded width form one contiguous block of rows,
                    // so one copy starting at srcScan times srcWidth is enough.
                    if (bounds.getLeft() == this.region.getLeft() && bounds.getRight() == this.region.getRight()) {
                        SystemArray.copy(this.bits, srcScan * srcWidth, buffer, 0, buffer.length);
                    } else {
                        // Otherwise each row is copied separately. For example, with srcWidth
                        // 1728, bounds left 100 against region left 0 and width 200, row i copies
                        // 200 values from srcScan*1728+100 to i*200.
                        final int xOffset = bounds.getLeft() - this.region.getLeft();
                        for (int i = 0, h = bounds.getHeight(); i < h; i++, srcScan++) {
                            final int srcOff = srcScan * srcWidth + xOffset;
                            SystemArray.copy(this.bits, srcOff, buffer, i * width, width);
                        }
                    }

                    // The end point passed to render is the right and bottom of bounds, the same
                    // as in the pass-through case.
                    this.data.render(bounds.copy(), buffer, bounds.getLocation().copy(), new PointInt(bounds.getRight(), bounds.getBottom()));
                }
            }
        }

        /**
         * The row decoder.
         */
        protected abstract static class RowDecoder extends DecoderBase {
            /**
             * The left edge of the initial region.
             */
            private final int refWidth;
            /**
             * Indicates that the decoded area starts at the left edge of the initial region.
             */
            private boolean hasRef;

            /**
             * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder.RowDecoder} class.
             *
             * @param reader      The reader.
             * @param opts        The options.
             * @param stripParams The strip parameters.
             * @param roi         The roi.
             */
            protected RowDecoder(final StripReader2 reader, final Encoder2 opts, final LoadState stripParams, final Rectangle2 roi) {
                super(reader, opts, stripParams);
                // Only the left edge of the construction region is kept. decodeImage compares it
                // with each area's left edge to decide whether strip-boundary checks apply.
                this.refWidth = roi.getLeft();
            }

            /**
             * The code decode.
             */
            protected abstract void decodeRows();

            /**
             * Decodes the image.
             *
             * @param area The area.
             * @return The data.
             */
            public final int[] decodeImage(final Rectangle2 area) {
                // One int per pixel of the area; the array is new on every call, so results of
                // earlier calls are not reused.
                final int[] data = new int[area.getWidth() * area.getHeight()];
                // checkZeroFill does nothing unless the area starts at the same left edge as the
                // construction region.
                this.hasRef = this.refWidth == area.getLeft();
                // The canvas is handed the output array and the area before decodeRows runs,
                // because every subclass loop is driven by the canvas's hasRemaining and block
                // state.
                this.bitStream.encodeRuns(data, area.copy());
                this.decodeRows();
                return data;
            }

            /**
             * The zero fill check.
             *
             * @return True if is at zero fill position.
             */
            protected final boolean checkZeroFill() {
                boolean found = false;
                // When the canvas has reached the strip that the reader expects next, the reader
                // seeks to that strip's start. Decoding then resumes from the new strip's data
                // instead of the bits left over from the previous one. The true result lets
                // callers reset their reference line.
                if (this.hasRef && this.reader.getNextStrip() == this.bitStream.getCycle()) {
                    int length = this.bitStream.getCycle();
                    this.reader.seekStrip(length);
                    found = true;
                }

                return found;
            }

            /**
             * The terminator read.
             *
             * @param reader The reader.
             * @return The read status.
             */
            protected static DecodeStatus readTerminator(final StripReader2 reader) {
                // blockTerm stays true only while zero patterns keep matching. Any nonzero index
                // ends the search early with enabled still true, and only index 2 turns enabled
                // off and copies the label for the caller's error report.
                boolean blockTerm = true;
                final DecodeStatus result = new DecodeStatus();
                result.enabled = blockTerm;

                // First stage: while an 11-bit peek does not read zero, the reader slides forward
                // one bit at a time; an all-zero 11-bit peek ends the stage with blockTerm still
                // true.
                for (boolean exit = true; exit; ) {
                    Options flag = reader.readBits(11, false).copy();
                    if (flag.index == 2) {
                        blockTerm = false;
                        result.label = flag.label;
                        result.enabled = false;
                        exit = false;
                    } else if (flag.index != 0) {
                        exit = false;
                        blockTerm = false;
                    } else if (reader.peekBits(11) == 0) {
                        break;
                    } else {
                        reader.discardBits(1);
                    }
                }

                if (blockTerm) {
                    // Second stage: zero bytes are discarded eight bits at a time until a peek of
                    // 8 bits is nonzero.
                    for (boolean exit = true; exit; ) {
                        Options flag = reader.readBits(8, false).copy();
                        if (flag.index == 2) {
                            blockTerm = false;
                            result.label = flag.label;
                            result.enabled = false;
                            exit = false;
                        } else if (flag.index != 0) {
                            blockTerm = false;
                            exit = false;
                        } else if (reader.peekBits(8) != 0) {
                            break;
                        } else {
                            reader.discardBits(8);
                        }
                    }

                    // The remaining zero bits are dropped one by one, and the final discard
                    // consumes the single 1 bit that ends the run, leaving the reader at the first
                    // bit after the pattern.
                    if (blockTerm) {
                        while (reader.peekBits(1) == 0) {
                            reader.discardBits(1);
                        }

                        reader.discardBits(1);
                    }
                }

                // Callers treat enabled false as a failure to report; any other outcome lets the
                // row be decoded.
                return result;
            }
        }

        /**
         * The 2D fax decoder.
         */
        protected static class Rows2DDecoder extends RowDecoder {
            /**
             * The reference line decoder.
             */
            private final RefLineDecoder refDecoder;
            /**
             * The row width used for an empty reference line.
             */
            private final int fillValue;

            /**
             * A tile supplies a new canvas, so the reference line is reset as well. Otherwise the
             * first row of the tile would be decoded against the last row of the previous tile.
             */
            @Override
            public void setBitStream(final Encoder2 opts) {
                super.setBitStream(opts);
                this.refDecoder.setBitStream(opts);
                // The reset reference is one run spanning the full row width followed by a
                // zero-length run; with width 1728 it is {1728, 0}.
                this.refDecoder.setReferenceChanges(new int[]{this.fillValue, 0});
            }

            /**
             * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder.Rows2DDecoder} class.
             *
             * @param fillValue   The row width.
             * @param reader      The reader.
             * @param opts        The options.
             * @param stripParams The strip parameters.
             * @param roi         The roi.
             */
            public Rows2DDecoder(final int fillValue, final StripReader2 reader, final Encoder2 opts, final LoadState stripParams, final Rectangle2 roi) {
                super(reader, opts, stripParams, roi);
                this.refDecoder = new RefLineDecoder(opts, fillValue, reader, stripParams);
                // The same full-width reference is set here so the first row of a strip image has
                // a reference line before setBitStream is ever called.
                this.refDecoder.setReferenceChanges(new int[]{fillValue, 0});
                this.fillValue = fillValue;
            }

            /**
             * Each loop iteration decodes one row; when the canvas reports a finished block, the
             * run counts of that row become the reference for the next one.
             */
            @Override
            protected void decodeRows() {
                while (this.bitStream.hasRemaining()) {
                    if (this.bitStream.isBlockComplete()) {
                        int[] refs = this.bitStream.getCounts();
                        this.bitStream.resetBlock();
                        // At a strip boundary the saved counts are discarded in favour of the
                        // full-width reference, so the new strip's first row is not decoded
                        // against the previous strip's last row.
                        if (this.checkZeroFill()) {
                            refs = new int[]{this.fillValue, 0};
                        }

                        // setReferenceChanges also resets the decoder's positions to 0, so it must
                        // run before each new row is decoded.
                        this.refDecoder.setReferenceChanges(refs);
                    }

                    this.refDecoder.decodeRow();
                }
            }
        }

        /**
         * The 2D mixed mode fax decoder.
         */
        protected static class TwoDimMixedDecoder extends ModeCodeDecoder {
            /**
             * The decoder.
             */
            private final RefLineDecoder refDecoder;
            /**
             * Indicates that the current row is decoded with run codes only.
             */
            private boolean hasRef;
            /**
             * The reference line.
             */
            private int[] refFill;

            @Override
            public void setBitStream(final Encoder2 opts) {
                super.setBitStream(opts);
                // The inner reference-line decoder shares the same canvas, so runs from both
                // coding modes land in one output array.
                this.refDecoder.setBitStream(opts);
            }

            /**
             * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder.TwoDimMixedDecoder} class.
             *
             * @param fillValue   The row width.
             * @param reader      The reader.
             * @param opts        The options.
             * @param stripParams The strip parameters.
             * @param roi         The roi.
             */
            public TwoDimMixedDecoder(final int fillValue, final StripReader2 reader, final Encoder2 opts, final LoadState stripParams, final Rectangle2 roi) {
                super(fillValue, reader, opts, stripParams, roi);
                this.refDecoder = new RefLineDecoder(opts, fillValue, reader, stripParams);
            }

            /**
             * Each row begins with a terminator and one mode bit. The mode bit picks run-code
             * decoding or reference-line decoding against the previous row's counts saved in
             * refFill.
             */
            @Override
            protected final void decodeRows() {
                while (this.bitStream.hasRemaining()) {
                    if (this.bitStream.isBlockComplete()) {
                        this.refFill = this.bitStream.getCounts();
                        this.bitStream.resetBlock();
                        // After a strip change refFill becomes null. A reference-coded row that
                        // follows then makes RefLineDecoder report a missing reference instead of
                        // using stale counts.
                        if (this.checkZeroFill()) {
                            this.refFill = null;
                        }
                    }

                    if (this.bitStream.isAtStart()) {
                        // A failed terminator is reported and the row start is retried on the next
                        // loop pass. In error mode 0 reportError throws, so the retry only happens
                        // in modes 1 and 2.
                        final DecodeStatus result = RowDecoder.readTerminator(this.reader).copy();
                        if (!result.enabled) {
                            this.reportError(result.label);
                            continue;
                        }

                        // Reads the single mode bit that follows the terminator; readBits here
                        // only looks at the bits, and discardBits(1) below consumes it.
                        final Options bit = this.reader.readBits(1, true).copy();
                        if (bit.index != 0) {
                            this.reportError(bit.label);
                            continue;
                        }

                        this.hasRef = bit.depth != 0;
                        this.reader.discardBits(1);
                        if (!this.hasRef) {
                            // turns to reference line decoder
                            this.refDecoder.setReferenceChanges(this.refFill);
                        }
                    }

                    if (this.hasRef) {
                        this.decodeCodes();
                    } else {
                        this.refDecoder.decodeRow();
                    }
                }
            }
        }

        /**
         * The mode code decoder that reads the row terminator at each row start.
         */
        protected static class EolAwareDecoder extends ModeCodeDecoder {
            /**
             * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder.EolAwareDecoder} class.
             *
             * @param width       The horizontal resolution.
             * @param reader      The reader.
             * @param opts        The options.
             * @param stripParams The strip parameters.
             * @param roi         The roi.
             */
            public EolAwareDecoder(final int width, final StripReader2 reader, final Encoder2 opts, final LoadState stripParams, final Rectangle2 roi) {
                super(width, reader, opts, stripParams, roi);
            }

            /**
             * Every row is run-coded, so the completed block's counts are not kept; a terminator
             * is read at each row start.
             */
            @Override
            protected void decodeRows() {
                while (this.bitStream.hasRemaining()) {
                    if (this.bitStream.isBlockComplete()) {
                        this.bitStream.resetBlock();
                        // The boolean result is ignored because no reference line exists here to
                        // reset; the call is made only for its reader seek.
                        this.checkZeroFill();
                    }

                    if (this.bitStream.isAtStart()) {
                        final DecodeStatus result = RowDecoder.readTerminator(this.reader).copy();
                        if (!result.enabled) {
                            this.reportError(result.label);
                            continue;
                        }
                    }

                    this.decodeCodes();
                }
            }
        }

        /**
         * The run code decoder that aligns the reader to a byte after each block.
         */
        protected static class OneDimDecoder extends ModeCodeDecoder {
            /**
             * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder.OneDimDecoder} class.
             *
             * @param fillValue   The row width.
             * @param reader      The reader.
             * @param opts        The options.
             * @param stripParams The strip parameters.
             * @param region      The region.
             */
            public OneDimDecoder(final int fillValue, final StripReader2 reader, final Encoder2 opts, final LoadState stripParams, final Rectangle2 region) {
                super(fillValue, reader, opts, stripParams, region.copy());
            }

            /**
             * Rows carry no terminator; after each completed block the reader moves to the next
             * byte boundary before the next row's codes are read.
             */
            @Override
            protected void decodeRows() {
                while (this.bitStream.hasRemaining()) {

                    if (this.bitStream.isBlockComplete()) {
                        this.bitStream.resetBlock();
                        this.checkZeroFill();
                        this.reader.alignToByte();
                    }

                    this.decodeCodes();
                }
            }

        }

        /**
         * The mode codes decoder.
         */
        protected abstract static class ModeCodeDecoder extends RowDecoder {
            /**
             * The target width.
             */
            private final int width;
            /**
             * The pending writing run.
             */
            private int pendingRun;
            /**
             * The decoded length.
             */
            private int decodedLen;

            /**
             * Initializes a new instance of the {@link ModeCodeDecoder} class.
             *
             * @param width       The horizontal resolution.
             * @param reader      The reader.
             * @param opts        The options.
             * @param stripParams The strip parameters.
             * @param roi         The roi.
             */
            protected ModeCodeDecoder(final int width, final StripReader2 reader, final Encoder2 opts, final LoadState stripParams, final Rectangle2 roi) {
                super(reader, opts, stripParams, roi.copy());
                // The row width used to stop run decoding and to size the final fill.
                this.width = width;
            }

            /**
             * The decode codes.
             */
            protected final void decodeCodes() {
                Symbol flag;
                int[] codes;

                // decodedLen and pendingRun are fields, so a call that starts partway through a
                // row keeps counting from the earlier partial runs.
                if (this.bitStream.isAtStart()) {
                    this.decodedLen = 0;
                }

                boolean work = true;
                boolean success = true;
                // Canvas state 0 selects the white code table with a 12-bit lookahead; any other
                // state selects the black table with 13 bits.
                int state = this.bitStream.getState();
                while (this.decodedLen < this.width && work) {
                    int range = 13;
                    codes = FaxCodeTables.getBlackCodes();

                    if (state == 0) {
                        codes = FaxCodeTables.getWhiteCodes();
                        range = 12;
                    }

                    final Options result = this.reader.readBits(range, true).copy();
                    // Index 2 reports an error. decodedLen is set to the width and success is
                    // false, so the trailing fill below is skipped.
                    if (result.index == 2) {
                        success = false;
                        work = false;
                        this.reportError(result.label);
                        this.decodedLen = this.width;
                        break;
                    }

                    // Only index 0 looks up a table entry by the returned depth; any other
                    // non-error result uses Symbol.createDefault.
                    flag = result.index == 0 ? Symbol.fromArray(codes, result.depth) : Symbol.createDefault();

                    // getExtra holds the code's bit length, masked as an unsigned byte; only those
                    // bits are consumed after the wider lookahead.
                    this.reader.discardBits(flag.getExtra() & 0xff);

                    // Kind 12 ends the row at once. Kinds 9 to 11 add a makeup length to
                    // pendingRun, and kinds 7 and 8 end the run. For example, makeup 1664 followed
                    // by a terminating 40 gives val 1704.
                    switch (flag.getKind()) {
                        case 12:
                            work = false;
                            break;
                        // collect and skip
                        case 9:
                        case 10:
                        case 11:
                            this.pendingRun += flag.getValue();
                            break;
                        // fill
                        case 7:
                        case 8:
                            final int val = this.pendingRun + flag.getValue();
                            this.decodedLen += val;
                            this.pendingRun = 0;

                            // The run is written with advance(val), then the no-argument advance
                            // runs and the state is re-read, which selects the table for the next
                            // run.
                            this.bitStream.advance(val);
                            this.bitStream.advance();
                            state = this.bitStream.getState();
                            break;
                    }
                }

                // If a kind-12 code ended the row early, the rest is written as one run; for
                // example, width 1728 with 1000 decoded advances by 728.
                if (success) {
                    final int rest = this.width - this.decodedLen;
                    if (rest > 0) {
                        this.bitStream.advance(rest);
                    }
                }
            }
        }

        /**
         * The reference line decoder.
         */
        private static class RefLineDecoder extends DecoderBase {
            /**
             * The target width.
             */
            private final int columns;
            /**
             * The current reference change.
             */
            private int[] refChanges;
            /**
             * The current reference position.
             */
            private int refIndex;
            /**
             * The next coding position in canvas.
             */
            private int codingPos;
            /**
             * The current coding position in canvas.
             */
            private int decodedPos;

            /**
             * Initializes a new instance of the {@link CcittFaxDecoder.FaxDecoder.RefLineDecoder} class.
             *
             * @param opts        The options.
             * @param columns     The horizontal resolution.
             * @param reader      The reader.
             * @param stripParams The strip parameters.
             */
            public RefLineDecoder(final Encoder2 opts, final int columns, final StripReader2 reader, final LoadState stripParams) {
                super(reader, opts, stripParams);
                // Column count that decodeRow fills to.
                this.columns = columns;
            }

            /**
             * Sets the reference changes.
             *
             * @param refChanges The reference changes.
             */
            public final void setReferenceChanges(final int[] refChanges) {
                // The array is stored as given, not copied. Its entries are alternating run
                // lengths that the decoder consumes in pairs, and codingPos is the sum of the
                // lengths consumed so far.
                this.refChanges = refChanges;
                this.refIndex = 0;
                this.codingPos = 0;
                this.decodedPos = 0;
            }

            /**
             * The row decode.
             */
            public final void decodeRow() {
                Symbol flag;
                final Symbol[] pass = new Symbol[this.columns * 2];
                int flagsPos = 0;

                // A null reference ends the row at once after reporting, so an unavailable
                // previous row cannot be indexed.
                if (this.refChanges == null) {
                    this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.decodedPos = this.columns;
                    return;
                }

                while (this.decodedPos < this.columns) {
                    // Peeks 7 bits for a mode code; the code's actual length is consumed below
                    // with discardBits.
                    final Options result = this.reader.readBits(7, true).copy();
                    if (result.index == 2) {
                        // A nonzero weight on the error result is used as the recovery mode in
                        // place of the configured one.
                        if (result.weight != 0) {
                            this.handleError(result.weight, result.label);
                        } else {
                            this.reportError(result.label);
                        }

                        this.decodedPos = this.columns;
                        return;
                    }

                    final int index = result.depth;
                    flag = Symbol.fromArray(FaxCodeTables.getModeCodes(), index);
                    this.reader.discardBits(flag.getExtra() & 0xff);

                    pass[flagsPos++] = flag;
                    switch (flag.getKind()) {
                        // horizontal mode
                        case 2: {
                            // The color of the current canvas state decides which run is read with
                            // a 12-bit lookahead and which with 13. readRunPair picks the matching
                            // table itself, and each run's end switches the state.
                            int first = 13;
                            int second = 12;
                            if (this.bitStream.getState() == 0) {
                                first = 12;
                                second = 13;
                            }

                            if (this.readRunPair(first) && this.readRunPair(second)) {
                                // Whole reference pairs whose first change lies at or before the
                                // new position are skipped. For example, with refs {100, 50, 200,
                                // ...}, codingPos 0 and decodedPos 160, the first pair moves
                                // codingPos to 150, and 150+200 is more than 160, so the loop
                                // stops.
                                while (this.refIndex < this.refChanges.length - 1 && this.codingPos + this.refChanges[this.refIndex] <= this.decodedPos) {
                                    this.codingPos += this.refChanges[this.refIndex++];
                                    this.codingPos += this.refChanges[this.refIndex++];
                                }
                            }

                            break;
                        }

                        // pass mode
                        case 1: {
                            // Pass mode consumes two reference entries, so at least two must
                            // remain.
                            if (this.refIndex + 1 >= this.refChanges.length) {
                                this.reportError("Cannot do pass. There is no more changes exist.");
                                this.decodedPos = this.columns;
                                break;
                            }

                            this.codingPos += this.refChanges[this.refIndex++];
                            this.codingPos += this.refChanges[this.refIndex++];

                            // The gap is written without the no-argument advance, so the color is
                            // unchanged. For example, codingPos 0, refs {300, 40, ...} and
                            // decodedPos 120 give codingPos 340, cixd 220 and decodedPos 340.
                            final int cixd = this.codingPos - this.decodedPos;
                            this.bitStream.advance(cixd);

                            this.decodedPos += cixd;
                            break;
                        }

                        // vertical modes
                        case 3: {
                            // Offset 0 places the change directly on the next reference change;
                            // kinds 4 and 5 shift it right or left by the symbol's value.
                            this.applyVerticalOffset(0);
                            break;
                        }

                        case 4: {
                            this.applyVerticalOffset(flag.getValue());
                            break;
                        }

                        case 5: {
                            this.applyVerticalOffset(-flag.getValue());
                            break;
                        }

                        // fills the rest of the row
                        case 12: {
                            // Kind 12 writes the unfilled rest of the row as one run and ends the
                            // loop.
                            final int length = this.columns - this.decodedPos;
                            if (length > 0) {
                                this.bitStream.advance(length);
                                this.decodedPos += length;
                            }

                            break;
                        }
                    }
                }
            }

            /**
             * The run pair decode.
             *
             * @param range The range to read.
             * @return True if decoding was successful.
             */
            private boolean readRunPair(final int range) {
                boolean success = true;
                boolean work = true;

                int length = 0;
                // The table follows the canvas state, not the lookahead width passed in.
                int[] makeup = FaxCodeTables.getWhiteCodes();
                if (this.bitStream.getState() == 1) {
                    makeup = FaxCodeTables.getBlackCodes();
                }

                while (work) {
                    final Options result = this.reader.readBits(range, true).copy();
                    final int index = result.depth;
                    // A non-positive depth or any nonzero index ends the run with an error,
                    // marking the row as fully decoded.
                    if (index <= 0 || result.index != 0) {
                        work = false;
                        success = false;
                        this.reportError(result.label);
                        this.decodedPos = this.columns;
                        break;
                    }

                    final Symbol flag = Symbol.fromArray(makeup, index);
                    this.reader.discardBits(flag.getExtra() & 0xff);

                    switch (flag.getKind()) {
                        case 9:
                        case 10:
                        case 11:
                            length += flag.getValue();
                            break;

                        case 7:
                        case 8:
                            // Makeup lengths collected earlier are added to the terminating length
                            // before the canvas is advanced; the no-argument advance then switches
                            // the color for the second run.
                            length += flag.getValue();
                            this.bitStream.advance(length);
                            work = false;
                            this.bitStream.advance();
                            this.decodedPos += length;
                            break;
                        case 0:
                        // Kinds 0 and 12 are rejected here because a run pair must end in a
                        // terminating code.
                        case 12:
                            this.reportError("EOL has been found");
                            this.decodedPos = this.columns;
                            work = false;
                            success = false;
                            break;
                    }
                }

                return success;
            }

            /**
             * Applies the vertical offset.
             *
             * @param code The offset code.
             */
            private void applyVerticalOffset(final int code) {
                // refPosition is the next change on the reference line: codingPos plus the run
                // length at refIndex, or just codingPos when the reference is used up.
                int refPosition = this.codingPos;
                if (this.refIndex < this.refChanges.length) {
                    refPosition += this.refChanges[this.refIndex];
                }

                int next = 1;
                // skips reference changes that are not beyond the decoding position
                if (this.decodedPos > 0 || refPosition + code < 0) {
                    while (this.refIndex + next + 1 < this.refChanges.length) {
                        if (refPosition <= this.decodedPos || refPosition + code <= this.decodedPos) {
                            refPosition += this.refChanges[this.refIndex + next++];
                            refPosition += this.refChanges[this.refIndex + next++];
                        } else {
                            break;
                        }
                    }
                }

                // For example, codingPos 0, refs {100, 50, ...}, decodedPos 0 and offset -1 give
                // refPosition 100, no scan, a1 99 and length 99.
                final int a1 = refPosition + code;
                final int length = a1 - this.decodedPos;
                if (length <= 0 && this.refIndex > 0) {
                    // a non-positive run is only accepted before the first reference change is used
                    this.reportError("Vertical code is incorrect.");
                    this.decodedPos = this.columns;
                } else {
                    // The run up to a1 is written, then the color switches, and the new change
                    // point becomes decodedPos.
                    this.bitStream.advance(length);
                    this.bitStream.advance();
                    this.decodedPos = a1;

                    // If the consumed reference now lies beyond the new position, one entry is
                    // given back. Otherwise one entry is taken, then whole pairs up to decodedPos
                    // are skipped. In the example above, codingPos becomes 100 with refIndex 1,
                    // and 100+50 is more than 99, so no pair is skipped.
                    if (this.codingPos > this.decodedPos) {
                        if (this.refIndex == 0) {
                            this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                            this.decodedPos = this.columns;
                        } else {
                            this.codingPos -= this.refChanges[--this.refIndex];
                        }
                    } else {
                        if (this.refIndex < this.refChanges.length) {
                            this.codingPos += this.refChanges[this.refIndex++];
                            while (this.codingPos < this.columns && this.refIndex < this.refChanges.length - 1 && this.codingPos + this.refChanges[this.refIndex] <= this.decodedPos) {
                                this.codingPos += this.refChanges[this.refIndex++];
                                this.codingPos += this.refChanges[this.refIndex++];
                            }
                        }
                    }
                }
            }
        }

        /**
         * The base decoder.
         */
        protected abstract static class DecoderBase {
            /**
             * The reader.
             */
            protected final StripReader2 reader;
            /**
             * The current canvas bit stream.
             */
            protected Encoder2 bitStream;
            /**
             * The strip error correct mode.
             */
            private int errorMode;
            /**
             * The fill bit.
             */
            private int fillValue;

            /**
             * Initializes a new instance of the {@link DecoderBase} class.
             *
             * @param reader      The reader.
             * @param opts        The options.
             * @param stripParams The strip parameters.
             */
            protected DecoderBase(final StripReader2 reader, final Encoder2 opts, final LoadState stripParams) {
                // The reader and canvas are shared by reference; a nested RefLineDecoder built
                // with the same objects advances the same bit position and output.
                this.reader = reader;
                this.bitStream = opts;

                // With null parameters errorMode and fillValue stay 0, which makes handleError
                // throw on the first error.
                if (stripParams != null) {
                    this.errorMode = stripParams.getLevel();
                    this.fillValue = stripParams.getOptions().getValue();
                }
            }

            /**
             * Sets the bit stream.
             *
             * @param opts The bit stream.
             */
            public void setBitStream(final Encoder2 opts) {
                this.bitStream = opts;
            }

            /**
             * Skips the specified number of bits.
             *
             * @param bitsCount The bits to skip.
             */
            public final void skipBits(int bitsCount) {
                // Passes the bit position directly to the reader's setStrip; CallbackFaxDecoder
                // uses this to jump to each tile's data.
                this.reader.setStrip(bitsCount);
            }

            /**
             * Reports an error using the configured error correct mode.
             *
             * @param message The message.
             */
            protected final void reportError(final String message) {
                // Callers that set decodedPos to the row width after reporting reach that line
                // only in recovery modes, since mode 0 throws.
                this.handleError(this.errorMode, message);
            }

            /**
             * Handles the error with the specified
             * recovery mode.
             *
             * @param mode    The recovery mode.
             * @param message The message.
             */
            protected final void handleError(final int mode, final String message) {
                // Mode 0 throws with the reader's current index. Mode 1 retargets the canvas to
                // the strip the reader finds after the current cycle, and mode 2 retargets it to
                // the next cycle. Both fill with fillValue, and any other mode throws
                // ArgumentException2.
                switch (mode) {
                    case 0:
                        throw new JpegCodeException(StringUtils.join(new String[]{"Cannot decode strip ",
                                Int32Utils.toInt32String(this.reader.getCurrentIndex()), ". Details: ",
                                message}));

                    case 1:
                        final int next = this.reader.findNextStrip(this.bitStream.getCycle());
                        this.bitStream.setTarget(next, this.fillValue);
                        break;

                    case 2: {
                        final int curr = this.bitStream.getCycle();
                        this.bitStream.setTarget(curr + 1, this.fillValue);
                        break;
                    }

                    default:
                        throw new ArgumentException2("recoveryMode");
                }
            }
        }
    }

    /**
     * Tiled variant: the row decoder is built once and then re-attached to a new canvas for each
     * tile that TileWriter requests.
     */
    private static class CallbackFaxDecoder extends FaxDecoder implements TileSource {
        private final CcittFaxDecoder owner;

        /**
         * Initializes a new instance of the {@link CcittFaxDecoder.CallbackFaxDecoder} class.
         *
         * @param owner   The parent fax decoder.
         * @param source The data.
         * @param output The writer.
         * @param tile   The tile bounds.
         */
        public CallbackFaxDecoder(CcittFaxDecoder owner, DataReader source, ScanlineSink output, Rectangle2 tile) {
            // The superclass builds the reader and row decoder with the tile rectangle, so row
            // width and the starting strip seek match one tile.
            super(owner, source, output, tile.copy());
            this.owner = owner;
        }

        @Override
        public void begin(Rectangle2 bounds) {
            // The limit applies to the whole requested bounds, not to each tile.
            int newPixels = bounds.getWidth() * bounds.getHeight();
            if (CcittFaxDecoder.getMaxPixels() > 0 && newPixels > CcittFaxDecoder.getMaxPixels()) {
                throw new OutOfMemoryException2();
            }

            TileWriter writer = new TileWriter(this.owner.getWidth(), this.owner.tileWidth, this.owner.tileLength, this.output);
            // TileWriter receives this object as its TileSource, so tile pixels come from tileData
            // below.
            writer.writeTiles(bounds.copy(), this);
        }

        @Override
        public final int[] tileData(int position, int requiredTileWidth, int actualTileWidth, Rectangle2 tileBounds) {
            // A new canvas with tile width and starting position 0 is attached for each tile. For
            // the two-dimensional decoders the setBitStream overrides also reset or share the
            // reference decoder, so no run state carries over from the previous tile.
            this.decoder.setBitStream(new Encoder2(tileBounds.copy(), this.owner.tileWidth, 0, this.owner.getOptions().getPhotometricInterpretation() == 0));

            // moves the reader to the tile data position
            this.decoder.skipBits(position);
            // Returns a fresh array sized to tileBounds; the other two width arguments are not
            // used here.
            return this.decoder.decodeImage(tileBounds.copy());
        }
    }
}
