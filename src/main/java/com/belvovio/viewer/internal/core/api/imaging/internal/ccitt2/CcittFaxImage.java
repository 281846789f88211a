/*
 * Decodes a TIFF frame compressed with CCITT modified Huffman, Group 3 (one- or two-dimensional)
 * or Group 4 coding into int pixel arrays for an ImageDataSink. decode hands the requested
 * rectangle to RegionProcessor with a PageDecoder, which picks one row decoder from the
 * compression value and the T4 options, decodes each region into an array and passes it to
 * RowCopySink to be written to the sink. All row decoders of one PageDecoder share a single
 * ChunkReader for bit input and a single RunDecoder that receives runs and tracks the current row,
 * color and the changing elements of the finished row. The two-dimensional decoder uses those
 * changes as its reference row. Decoding errors either throw or make the RunDecoder resume at
 * another row, depending on the error mode taken from ProgressInfo.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.core.api.imaging.internal.bytes.ChartRootContext;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RegionProcessor;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.api.imaging.internal.sinks.ImageDataSink;
import com.belvovio.viewer.internal.core.api.imaging.internal.sinks.RegionConsumer;
import com.belvovio.viewer.internal.drawing3.internal.fax.ChunkReader;
import com.belvovio.viewer.internal.drawing3.internal.fax.RunDecoder;
import com.belvovio.viewer.internal.drawing3.internal.fax.RunState;
import com.belvovio.viewer.internal.drawing3.internal.fax.Token;
import com.belvovio.viewer.internal.core.api.imaging.internal.tables.SizeTable;
import com.belvovio.viewer.internal.core.api.imaging.internal.compression.CompressionType;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.imaging.exceptions.values.InvalidEnumValueException;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.StripImage;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Image frame decoded with CCITT RLE or CCITT Fax compression
 */
public class CcittFaxImage extends StripImage {
    /////////////////////////////////////////////////////////////////////
    //
    // static fields
    //
    /////////////////////////////////////////////////////////////////////
    private static int maxPixelCount = 0;
    /////////////////////////////////////////////////////////////////////
    //
    // instance fields
    //
    /////////////////////////////////////////////////////////////////////
    /**
     * Error handling properties
     */
    private final ProgressInfo progressInfo;

    /**
     * Ctr
     *
     * @param options  strip options
     * @param width    image width
     * @param height   image height
     * @param diagnose error handling properties
     */
    public CcittFaxImage(TiffOptions2 options, int width, int height, ProgressInfo diagnose) {
        super(options, width, height);
        progressInfo = diagnose;
    }

    /**
     * The cap is static, so it is shared by every frame; a value of zero or less turns the check
     * in PageDecoder.process off.
     */
    public static int getMaxPixelCount() {
        return CcittFaxImage.maxPixelCount;
    }

    /**
     * Takes effect for every later region processed by any CcittFaxImage, because the field is
     * static.
     */
    public static void setMaxPixelCount(int value) {
        CcittFaxImage.maxPixelCount = value;
    }

    /*
    Decoding the frame
     */
    @Override
    public void decode(BinaryStreamBase stm, Rectangle2 resultRect, ImageDataSink sink) {
        // The PageDecoder is built once for the whole request, so the reader seek and the choice
        // of decoder happen before RegionProcessor passes any region to its process method.
        RegionProcessor.processWhole(resultRect.copy(), new PageDecoder(this, stm, sink, resultRect.copy()));
    }

    /* <summary>
      Region processor that applies decoder to each rectangle
    </summary> */
    private static class PageDecoder implements RegionConsumer {
        private final FaxRowDecoder decoder;
        private final ImageDataSink output;

        public PageDecoder(CcittFaxImage frm, BinaryStreamBase stm, ImageDataSink prt, Rectangle2 resultRect) {
            output = prt;
            // Only the number of strip offsets is used here, as the strip count given to
            // ChunkReader.
            long[] offsets = frm.getOptions().getStripOffsets();

            int fillOrder = frm.getFillOrder();
            ChunkReader reader = new ChunkReader(stm.getBaseStream(), frm.getOptions(), frm.getHeight(),
                    offsets.length, fillOrder);
            // The row returned by seek, not resultRect.getY(), becomes the starting row of the
            // RunDecoder, so the run state matches where the bit reader actually stands.
            int firstRow = reader.seek(resultRect.getY());

            // Photometric 0 is WhiteIsZero in TIFF, so the flag tells the RunDecoder which pixel
            // value a white run stands for.
            RunDecoder runs = new RunDecoder(resultRect.copy(), frm.getWidth(), firstRow,
                    frm.getOptions().getPhotometric() == 0);

            ProgressInfo progressInfo = frm.progressInfo;

            // The cases follow the TIFF Compression tag: 2 is CCITT modified Huffman RLE, 3 is T.4
            // (Group 3) and 4 is T.6 (Group 4).
            switch (frm.getCompression()) {
                case 2: // CCITT RLE
                    decoder = new HuffmanRowDecoder(frm.getWidth(), reader, runs, progressInfo, resultRect.copy());
                    break;
                case 3: // CCITT Fax3
                    // In TIFF T4Options, bit value 2 means uncompressed mode, which is rejected,
                    // and bit value 1 means rows may be two-dimensionally coded; when that bit is
                    // clear every row is one-dimensional and the plain Fax3 decoder is enough.
                    long t4opt = frm.getOptions().getT4Options();
                    if ((t4opt & 2L) == 2L) {
                        throw new InvalidEnumValueException("Uncompressed mode is not supported for CcittFax3.");
                    }
                    if ((t4opt & 1L) != 1L) {
                        decoder = new Fax3RowDecoder(frm.getWidth(), reader, runs, progressInfo, resultRect.copy());
                    } else {
                        decoder = new Fax3MixedRowDecoder(frm.getWidth(), reader, runs, progressInfo, resultRect.copy());
                    }

                    break;
                case 4: // CCITT Fax4
                    decoder = new Fax4RowDecoder(frm.getWidth(), reader, runs, progressInfo, resultRect.copy());
                    break;
                default:
                    // Any other compression value fails here, before any row is decoded.
                    throw new InvalidEnumValueException(
                            StringHelper.concat(new String[]{"The compression ", EnumBase.getName(CompressionType.class, frm.getCompression()), " is not supported"}));
            }
        }

        @Override
        public void process(Rectangle2 rect) {
            // Example: with a cap of 1,000,000, a region of 2000 by 600 pixels (1,200,000) throws
            // before FaxRowDecoder.decode allocates an int array of that size.
            int pixelCount = rect.getWidth() * rect.getHeight();
            if (CcittFaxImage.getMaxPixelCount() > 0 && pixelCount > CcittFaxImage.getMaxPixelCount()) {
                throw new OutOfMemoryException();
            }

            // The decoder is a field built once, so its reader position and run state carry over
            // from one region to the next.
            int[] intermediate = decoder.decode(rect.copy());
            // The intermediate array is row-major with the width of rect, which RowCopySink relies
            // on when it slices out sub-rectangles.
            RowCopySink rowSink = new RowCopySink(intermediate, output, rect.copy());
            RegionProcessor.processWhole(rect.copy(), rowSink);
        }
    }

    /**
     * Decoder of rows coded in two-dimensional mode
     */
    private static class TwoDimensionalDecoder extends DecoderBase {
        /**
         * image width
         */
        private final int width;
        /**
         * Changing elements array of the reference row
         */
        private int[] changes;
        /**
         * Index of the current changing element
         */
        private int changeIndex;
        /**
         * Reference pixel location
         */
        private int refPosition;
        /**
         * Current column
         */
        private int column;

        /**
         * ctr
         */
        public TwoDimensionalDecoder(RunDecoder decoder, int width, ChunkReader reader, ProgressInfo progressInfo) {
            // The RunDecoder passed in is the one shared with the enclosing row decoder, so runs
            // from one- and two-dimensional rows land in the same output.
            super(reader, decoder, progressInfo);
            this.width = width;
        }

        /**
         * starts a new row with the changing elements of the reference row
         */
        public void reset(int[] chans) {
            // chans holds run lengths, not absolute positions: refPosition is built by summing
            // them, so {10,5} means changing elements at 10 and 15. A null array makes the next
            // decodeRow fail.
            changes = chans;
            changeIndex = 0;
            refPosition = 0;
            column = 0;
        }

        /**
         * decodes one row coded in two-dimensional mode
         */
        public void decodeRow() {
            RunState[] codeLevels = new RunState[width * 2];
            int si = 0;
            if (changes != null) {
                while (column < width) {
                    // Up to 7 bits are looked up in the mode table, and afterwards only the
                    // matched code's own length, the low byte of getMode(), is skipped.
                    Token limits = reader.readBits(7, true).nextChunk();
                    if (limits.type != 0) {
                        fail(limits.text);
                        column = width;
                        return;
                    }

                    int code = limits.value;
                    RunState s = RunState.fromArray(SizeTable.modeTable(), code);
                    reader.skipBits(s.getMode() & 255);
                    codeLevels[si++] = s;

                    switch (s.getType()) {
                        case 1: // pass mode
                            // Pass mode needs both b1 and b2, two more entries. Example:
                            // refPosition 0, changes {10,5,...}, column 3 gives refPosition 15 and
                            // dx 12. The current color is extended to 15 with no finishRow, so the
                            // color does not change.
                            if (changeIndex + 1 >= changes.length) {
                                fail("Cannot do pass. There is no more changes exist.");
                                column = width;
                            } else {
                                refPosition += changes[changeIndex++];
                                refPosition += changes[changeIndex++];
                                int dx = refPosition - column;
                                runs.advance(dx);
                                column += dx;
                            }

                            break;
                        case 2: // horizontal mode: two runs follow
                            // The first horizontal run has the current color and the second has
                            // the other one. White codes are read with 12 bits and black with 13,
                            // as in CodedRowDecoder, so the bit widths are swapped when the
                            // current color is 0.
                            int b1 = 13;
                            int b2 = 12;
                            if (runs.getColor() == 0) {
                                b1 = 12;
                                b2 = 13;
                            }

                            // Because of the short-circuit, the second run is not read if the
                            // first hits EOL or an error. After both runs, the reference is moved
                            // forward in pairs of runs, keeping the same color parity, until the
                            // next changing element lies past column.
                            if (checkNoEol(b1) && checkNoEol(b2)) {
                                while (changeIndex < changes.length - 1 && refPosition + changes[changeIndex] <= column) {
                                    refPosition += changes[changeIndex++];
                                    refPosition += changes[changeIndex++];
                                }
                            }

                            break;
                        case 3: // vertical modes
                            // Case 3 is V0; cases 4 and 5 place the new changing element to the
                            // right or the left of b1 by the level of the code.
                            advanceVertical(0);
                            break;
                        case 4:
                            advanceVertical(s.getLevel());
                            break;
                        case 5:
                            advanceVertical(-s.getLevel());
                            break;
                        case 12: // fill the rest of the row
                            // Fills the rest of the row in the current color; column then equals
                            // width, which ends the loop.
                            int rem = width - column;
                            if (rem > 0) {
                                runs.advance(rem);
                                column += rem;
                            }

                            break;
                        default:
                            break;
                    }
                }

            } else {
                fail("Cannot perform 2d decoding. Missing changes from previous row.");
                column = width;
            }
        }

        /**
         * decodes one run of the horizontal mode; returns false on EOL or error
         */
        private boolean checkNoEol(int size) {
            // length adds up make-up codes until a terminating code ends the run. Example: a
            // 70-pixel run coded as make-up 64 and terminating 6 gives advance(70) and column +=
            // 70.
            int length = 0;
            int[] table = SizeTable.whiteTable();
            if (runs.getColor() == 1) {
                table = SizeTable.blackTable();
            }

            boolean returnValue = true;
            for (boolean finish = false; !finish; ) {
                Token t = reader.readBits(size, true).nextChunk();
                int v = t.value;
                int t2 = t.type;
                // A token value of 0 is treated as an error even when its type is 0.
                if (v > 0 && t2 == 0) {
                    RunState s = RunState.fromArray(table, v);
                    reader.skipBits(s.getMode() & 255);
                    switch (s.getType()) {
                        // Types 0 and 12 both count as an EOL inside a horizontal run, which
                        // aborts the rest of the row.
                        case 0:
                        case 12:
                            fail("EOL has been found");
                            column = width;
                            returnValue = false;
                            finish = true;
                            break;
                        case 7: // terminating codes
                        case 8:
                            length += s.getLevel();
                            // finishRow after each run is what makes the second horizontal run
                            // take the other color.
                            runs.advance(length);
                            runs.finishRow();
                            column += length;
                            finish = true;
                            break;
                        case 9: // make-up codes
                        case 10:
                        case 11:
                            length += s.getLevel();
                            break;
                        default:
                            break;
                    }
                } else {
                    fail(t.text);
                    column = width;
                    finish = true;
                    returnValue = false;
                }
            }

            return returnValue;
        }

        /**
         * handles a vertical mode code with the given offset
         */
        private void advanceVertical(int delta) {
            // refPos starts at b1, the next changing element after refPosition in the reference
            // row.
            int refPos = refPosition;
            if (changeIndex < changes.length) {
                refPos += changes[changeIndex];
            }

            // When the row has started, or b1 plus delta would fall before 0, refPos is moved two
            // runs at a time, keeping the color parity and leaving changeIndex unchanged, until
            // both refPos and refPos+delta lie past column.
            if (column > 0 || refPos + delta < 0) {
                for (int i = 1;
                     changeIndex + i + 1 < changes.length && (refPos <= column || refPos + delta <= column);
                     refPos += changes[changeIndex + i++] + changes[changeIndex + i++]) {
                    ;
                }
            }

            // Example: refPosition 0, changes {10,5}, column 0, delta -1 gives refPos 10 and nc 9.
            // Nine pixels are written and the color flips; then refPosition becomes 10 and
            // changeIndex 1.
            int nc = refPos + delta;
            int dx = nc - column;
            // A zero or negative step is accepted only before any reference change has been
            // consumed, which allows a code that lands exactly on column 0 at the start of a row.
            if (dx > 0 || changeIndex <= 0) {
                runs.advance(dx);
                runs.finishRow();
                column = nc;
                // If the new column lies before refPosition, one change is stepped back so that
                // refPosition is no longer past column.
                if (refPosition > column) {
                    if (changeIndex == 0) {
                        fail("Cannot adjust reference position backwards. No more changes exist.");
                        column = width;
                    } else {
                        refPosition -= changes[--changeIndex];
                    }
                } else if (changeIndex < changes.length) {
                    refPosition += changes[changeIndex++];
                    while (refPosition < width && changeIndex < changes.length - 1 && refPosition + changes[changeIndex] <= column) {
                        refPosition += changes[changeIndex++];
                        refPosition += changes[changeIndex++];
                    }
                }
            } else {
                fail("Vertical code is incorrect.");
                column = width;
            }
        }
    }

    /**
     * Base class for decoders of rows coded in one-dimensional mode
     */
    private abstract static class CodedRowDecoder extends FaxRowDecoder {
        private final int width;
        /**
         * pendingRun keeps the sum of make-up codes until a terminating code arrives, and it
         * persists across calls.
         */
        private int pendingRun;
        private int column;

        protected CodedRowDecoder(int wd, ChunkReader ch, RunDecoder rd, ProgressInfo dp,
                                  Rectangle2 resultRect) {
            super(ch, rd, dp, resultRect.copy());
            width = wd;
        }

        protected void decodeCodes() {
            if (runs.atStart()) {
                // column is kept between calls and is only reset when the RunDecoder reports the
                // start of a row, so a later call can continue a partly decoded row.
                this.column = 0;
            }

            boolean decode = true;
            boolean valid = true;
            int color = runs.getColor();

            while (this.column < this.width && decode) {
                int blocklen = 13;
                int[] table = SizeTable.blackTable();
                if (color == 0) {
                    table = SizeTable.whiteTable();
                    blocklen = 12;
                }

                Token t = this.reader.readBits(blocklen, true).nextChunk();
                // Type 2 tokens are fatal for the row; any other non-zero type uses
                // RunState.createDefault() instead of a table lookup.
                if (t.type == 2) {
                    this.fail(t.text);
                    this.column = this.width;
                    valid = false;
                    break;
                }

                RunState s;
                if (t.type == 0) {
                    s = RunState.fromArray(table, t.value);
                } else {
                    s = RunState.createDefault();
                }

                this.reader.skipBits(s.getMode() & 255);
                switch (s.getType()) {
                    case 7: // terminating codes
                    case 8:
                        // Example: make-up 1728 followed by terminating 0 gives dx = 1728, and the
                        // color then flips through finishRow.
                        int dx = this.pendingRun + s.getLevel();
                        this.column += dx;
                        this.pendingRun = 0;
                        this.runs.advance(dx);
                        this.runs.finishRow();
                        color = this.runs.getColor();
                        break;
                    case 12:
                        // Type 12 is an EOL; it stops decoding so the rest of the row is padded
                        // below.
                        decode = false;
                        break;
                    case 9: // make-up codes
                    case 10:
                    case 11:
                        this.pendingRun += s.getLevel();
                        break;
                    default:
                        break;
                }
            }

            if (valid) {
                // Example: width 100 with an EOL at column 90 writes 10 more pixels in the current
                // color, without finishRow.
                int rem = this.width - this.column;
                if (rem > 0) {
                    this.runs.advance(rem);
                }
            }
        }
    }

    private static class HuffmanRowDecoder extends CodedRowDecoder {
        public HuffmanRowDecoder(int width, ChunkReader ch, RunDecoder runs, ProgressInfo ppr,
                                 Rectangle2 rect) {
            super(width, ch, runs, ppr, rect.copy());

        }

        @Override
        protected void decodeBody() {
            // decodeCodes runs after each check. On a new row the reader is aligned to a byte,
            // because in TIFF modified Huffman coding every row starts on a byte boundary.
            for (; runs.hasMore(); decodeCodes()) {
                if (runs.reachedLimit()) {
                    runs.nextRow();
                    trySeekToRow();
                    reader.alignToByte();
                }
            }
        }
    }

    private static class Fax3RowDecoder extends CodedRowDecoder {
        public Fax3RowDecoder(int width, ChunkReader ch, RunDecoder runs, ProgressInfo ppr,
                              Rectangle2 rect) {
            super(width, ch, runs, ppr, rect.copy());
        }

        /* <summary>
    Decodes CCITT rows of the Fax3 algorithm
    </summary> */
        @Override
        protected void decodeBody() {
            while (runs.hasMore()) {
                if (runs.reachedLimit()) {
                    runs.nextRow();
                    trySeekToRow();
                }

                // Fax3 rows start with an EOL. After fail the loop continues and relies on fail
                // having either thrown or moved the RunDecoder to another row.
                if (runs.atStart()) {
                    /*each row starts with an EOL marker*/
                    ChartRootContext limits = readEolMarker(reader).copy();
                    if (!limits.valid) {
                        fail(limits.text);
                        continue;
                    }
                }

                this.decodeCodes();
            }

        }
    }

    /* <summary>
      Decoder of Fax3 data mixing one- and two-dimensionally coded rows
    </summary> */
    private static class Fax3MixedRowDecoder extends CodedRowDecoder {
        /**
         * Two-dimensional row decoder
         */
        private final TwoDimensionalDecoder twoDimDecoder;
        /**
         * Tag bit read after the EOL marker of the current row
         */
        private boolean twoDimensional;
        /**
         * Changing elements of the previous row
         */
        private int[] previousChanges;

        /**
         * ctr
         */
        public Fax3MixedRowDecoder(int width, ChunkReader ch, RunDecoder runs, ProgressInfo ppr,
                                   Rectangle2 rect) {
            super(width, ch, runs, ppr, rect.copy());
            twoDimDecoder = new TwoDimensionalDecoder(runs, width, ch, ppr);
        }

        @Override
        protected final void decodeBody() {
            while (runs.hasMore()) {
                if (runs.reachedLimit()) {
                    // The finished row's changes must be taken before nextRow; they become the
                    // reference for a following two-dimensional row.
                    previousChanges = runs.getChanges();
                    runs.nextRow();
                    if (trySeekToRow()) {
                        // After a seek there is no reference row, so a two-dimensional row coming
                        // next fails in decodeRow.
                        previousChanges = null;
                    }
                }

                if (runs.atStart()) {
                    ChartRootContext limits = readEolMarker(reader).copy();
                    if (!limits.valid) {
                        fail(limits.text);
                        continue;
                    }

                    Token t = reader.readBits(1, true).nextChunk();
                    if (t.type != 0) {
                        fail(limits.text);
                        continue;
                    }

                    // A tag bit of 1 selects the one-dimensional decodeCodes, and 0 selects
                    // twoDimDecoder, which is reset with the previous row's changes.
                    twoDimensional = t.value != 0;
                    reader.skipBits(1);
                    if (!twoDimensional) {
                        twoDimDecoder.reset(previousChanges);
                    }
                }

                if (twoDimensional) {
                    this.decodeCodes();
                } else {
                    twoDimDecoder.decodeRow();
                }
            }

        }
    }

    /**
     * Decoder of CCITT Fax4 data
     */
    private static class Fax4RowDecoder extends FaxRowDecoder {
        /**
         * Two-dimensional row decoder
         */
        private final TwoDimensionalDecoder twoDimDecoder;
        /**
         * image width
         */
        private final int width;

        //ctr
        public Fax4RowDecoder(int width, ChunkReader ch, RunDecoder runs, ProgressInfo ppr,
                              Rectangle2 rect) {
            super(ch, runs, ppr, rect.copy());
            twoDimDecoder = new TwoDimensionalDecoder(runs, width, ch, ppr);
            // {width, 0} is an imaginary all-white reference row: one white run across the full
            // width. T.6 uses this before the first coded row.
            twoDimDecoder.reset(new int[] { width, 0 });
            this.width = width;
        }

        @Override
        protected void decodeBody() {
            while (runs.hasMore()) {
                if (runs.reachedLimit()) {
                    int[] chans = runs.getChanges();
                    runs.nextRow();
                    if (trySeekToRow()) {
                        // When the reader seeks, the reference goes back to the imaginary white
                        // row instead of the row decoded before the seek.
                        chans = new int[] { width, 0 };
                    }

                    twoDimDecoder.reset(chans);
                }

                twoDimDecoder.decodeRow();
            }

        }
    }

    private abstract static class FaxRowDecoder extends DecoderBase {
        /**
         * Left coordinate of the rectangle the decoder was created for
         */
        private final int left;
        /**
         * indicates whether the decoded rectangle has the same left coordinate
         */
        private boolean startsAtLeft;

        //ctr
        protected FaxRowDecoder(ChunkReader ch, RunDecoder runs, ProgressInfo ppr, Rectangle2 rect) {
            super(ch, runs, ppr);
            left = rect.getLeft();
        }

        /*
        Decodes the pixels of the given rectangle
         */
        public int[] decode(Rectangle2 rect) {
            // The buffer holds rect.getWidth() times rect.getHeight() values; PageDecoder checks
            // that size against the pixel cap before this call.
            int[] rows = new int[rect.getWidth() * rect.getHeight()];
            // Recomputed for each region; trySeekToRow seeks only for regions that start at the
            // original left edge.
            startsAtLeft = left == rect.getLeft();

            // Binds the output buffer and rectangle to the RunDecoder; this must happen before
            // decodeBody writes any runs.
            runs.decode(rows, rect.copy());

            this.decodeBody();
            return rows;
        }

        /**
         * decodes the rows of the current rectangle
         */
        protected abstract void decodeBody();

        /**
         * seeks the reader to the current row when the rectangle starts at the original left coordinate
         * and the reader has reached that row
         */
        protected boolean trySeekToRow() {
            boolean selextedRow = false;
            // The seek happens only when the reader's current value equals the RunDecoder's row. A
            // true result tells the caller to drop its reference row.
            if (startsAtLeft && reader.currentValue() == runs.getRow()) {
                int row = runs.getRow();
                reader.seek(row);
                selextedRow = true;
            }

            return selextedRow;
        }

        /**
         * skips an EOL marker: the zero bits, zero fill bytes and the terminating 1 bit
         */
        protected static ChartRootContext readEolMarker(ChunkReader reader) {
            // valid becomes false only on a type 2 token. Other non-zero types stop the search
            // with valid still true, so callers go on decoding.
            ChartRootContext limits = new ChartRootContext();
            limits.valid = true;
            boolean markerFound = true;
            boolean count = true;

            Token t;
            while (count) {
                t = reader.readBits(11, false).nextChunk();
                if (t.type == 2) {
                    count = false;
                    markerFound = false;
                    limits.valid = false;
                    limits.text = t.text;
                } else {
                    if (t.type != 0) {
                        count = false;
                        markerFound = false;
                    } else if (reader.peekBits(11) == 0) {
                        count = false;
                    } else {
                        reader.skipBits(1);
                    }
                }
            }

            if (markerFound) {
                boolean high = true;

                while (high) {
                    t = reader.readBits(8, false).nextChunk();
                    if (t.type == 2) {
                        high = false;
                        markerFound = false;
                        limits.valid = false;
                        limits.text = t.text;
                    } else {
                        if (t.type != 0) {
                            high = false;
                            markerFound = false;
                        } else if (reader.peekBits(8) != 0) {
                            high = false;
                        } else {
                            reader.skipBits(8);
                        }
                    }
                }

                if (markerFound) {
                    // The remaining zero bits are skipped, and then the single 1 bit that ends the
                    // EOL.
                    while (reader.peekBits(1) == 0) {
                        reader.skipBits(1);
                    }

                    reader.skipBits(1);
                }
            }

            return limits;
        }
    }

    /**
     * Base class for the decoders
     */
    private abstract static class DecoderBase {
        /**
         * Reader of the strip data
         */
        protected final ChunkReader reader;
        /**
         * Run decoder that receives the decoded runs
         */
        protected final RunDecoder runs;
        /**
         * Error handling mode
         */
        private int errorMode;
        /**
         * Error handling parameter
         */
        private int errorParam;

        //ctr
        protected DecoderBase(ChunkReader reader, RunDecoder runs, ProgressInfo progressInfo) {
            this.reader = reader;
            this.runs = runs;
            // With a null ProgressInfo errorMode stays 0, so every fail throws.
            if (progressInfo != null) {
                errorMode = progressInfo.getErrorMode();
                errorParam = progressInfo.getErrorParam();
            }

        }

        // error mode 2 continues at the next row, 1 at the row given by the reader, others throw
        protected void fail(String msg) {
            if (errorMode == 2) {
                // Example: a failure in row 5 with mode 2 moves the RunDecoder to row 6, with
                // errorParam also passed to update.
                runs.update(runs.getRow() + 1, errorParam);
            } else if (errorMode == 1) {
                // In mode 1 the reader's lookup for the current row gives the row to resume at.
                int offset = reader.lookup(runs.getRow());
                runs.update(offset, errorParam);
            } else {
                throw new InvalidEnumValueException(
                        StringHelper.concat(new String[]{"Cannot decode strip ", IntFormatter.format(reader.getIndex()), ". Details: ", msg}));
            }
        }
    }

    /* <summary>
      Copies decoded rows to the entire output image
    </summary> */
    private static class RowCopySink implements RegionConsumer {
        private final ImageDataSink output;
        private final int[] data;
        private final Rectangle2 bounds = new Rectangle2();

        public RowCopySink(int[] dt, ImageDataSink receiver, Rectangle2 rect) {
            this.output = receiver;
            this.data = dt;
            rect.copyTo(bounds);
        }

        @Override
        public void process(Rectangle2 rect) {
            // If the rectangle equals the decoded bounds,
            // then we can pass the data through to the sink
            if (Rectangle2.isEqual(rect, bounds)) {
                this.output.write(rect.copy(), this.data, rect.getLocation().copy(),
                        new Point2(rect.getRight(), rect.getBottom()));
                return;
            }

            // Otherwise, copy into a new int array
            int regionWidth = rect.getWidth();
            int[] copy = new int[regionWidth * rect.getHeight()];
            // row is the first source row relative to the decoded bounds.
            int row = rect.getTop() - bounds.getTop();
            int spanWidth = bounds.getWidth();

            if (rect.getLeft() == bounds.getLeft() && rect.getRight() == bounds.getRight()) {
                // If the regions have the same horizontal span, we copy the whole thing in one go
                System.arraycopy(data, row * spanWidth, copy, 0, copy.length);
            } else {
                // Otherwise, you have to go one row at a time
                int col = rect.getLeft() - bounds.getLeft();
                int height = rect.getHeight();

                for (int i = 0; i < height; ++i) {
                    // Example: bounds left 0 and width 100, rect left 20, top 10 and width 30: the
                    // first row reads from 1020 into index 0, and the next row from 1120 into
                    // index 30.
                    int offset = row++ * spanWidth + col;
                    System.arraycopy(data, offset, copy, i * regionWidth, regionWidth);
                }
            }

            this.output.write(rect.copy(), copy, rect.getLocation().copy(),
                    new Point2(rect.getRight(), rect.getBottom()));
        }
    }
}
