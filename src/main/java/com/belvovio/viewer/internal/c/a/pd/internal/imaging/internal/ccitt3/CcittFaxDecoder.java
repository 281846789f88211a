/*
 * Decodes CCITT-compressed TIFF data (TIFF compression codes 2, 3 and 4) into int pixel buffers
 * and writes them to a FrameWriteCallback. decode wraps the stream in a StripDecoder, whose
 * constructor builds one BitReader and one LineWriter and picks a row decoder from the compression
 * code and the T4Options bits. PartialAreaProcessor then calls StripDecoder.decode per rectangle,
 * which decodes the rectangle whole and lets a StripCopier serve it and its sub-rectangles. All
 * row decoders advance the shared reader and writer together and handle bad data per the
 * LoadOptions2 mode. A static pixel limit, shared by all instances, caps each decoded area.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PartialAreaProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.CompressionType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.BufferTooSmallException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.huffman.CodeTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.BitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.HuffmanCode;
import com.belvovio.viewer.internal.imaging.internal.model.ImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.LineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.ImageCodecBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class CcittFaxDecoder extends ImageCodecBase {
    /**
     * Static, so one value applies to every decoder in the process; a value of 0 or below turns
     * the area check in StripDecoder.decode off.
     */
    private static int maxPixelCount;
    private final LoadOptions2 source;

    public CcittFaxDecoder(TiffOptions3 options, int width, int height, LoadOptions2 source) {
        super(options, width, height);
        this.source = source;
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    /**
     * Read when each rectangle is decoded, so a new value also affects decoders created earlier.
     */
    public static void setMaxPixelCount(int value) {
        maxPixelCount = value;
    }

    @Override
    public void decode(ByteStream data, Rectangle2 region, final FrameWriteCallback output) {
        // The decode state is built once per call, and PartialAreaProcessor then drives the
        // StripDecoder over the requested area.
        StripDecoder stripDecoder = new StripDecoder(this, data, output, region.getSubRegion());
        PartialAreaProcessor.process(region.getSubRegion(), stripDecoder);
    }

    /**
     * Chooses a row decoder once in its constructor, then for each rectangle checks the pixel
     * limit, decodes the rectangle into an int buffer and passes it on through a StripCopier.
     */
    private static class StripDecoder implements RectangleCallback {
        private final FrameWriteCallback output;
        private final AbstractStripDecoder rowDecoder;

        public StripDecoder(CcittFaxDecoder decoder, ByteStream data, final FrameWriteCallback output, Rectangle2 region) {
            this.output = output;
            long[] stripOffsets = decoder.getOptions().getStripOffsets();
            // One BitReader is created for all strips; the strip count passed in is the length of
            // the strip offset table.
            BitReader bitReader = new BitReader(data.getData(), decoder.getOptions(), decoder.getLeft(), stripOffsets.length, decoder.getChannels());
            int rowSize = bitReader.getRowBytes(region.getBitsPerPixel());
            // The last argument is true only when the TIFF photometric value is 0 (WhiteIsZero).
            LineWriter rowWriter = new LineWriter(region.getSubRegion(), decoder.getWidth(), rowSize, decoder.getOptions().getPhotometric() == 0);
            LoadOptions2 settings = decoder.source;
            int type = decoder.getCompression();
            // The cases follow the TIFF Compression values: 2 selects byte-aligned one-dimensional
            // runs, 3 selects Group 3 (T.4) and 4 selects Group 4 (T.6); any other value throws.
            switch (type) {
                case 2:
                    this.rowDecoder = new HuffmanRunLengthDecoder(decoder.getWidth(), bitReader, rowWriter, settings, region.getSubRegion());
                    return;
                case 3:
                    long fax3Options = decoder.getOptions().getT4Options();
                    // Bit 1 of T4Options (uncompressed mode) is tested before bit 0, so T4Options
                    // 3 is rejected and only 1 reaches the two-dimensional decoder; 0 gives the
                    // one-dimensional Group 3 decoder.
                    long uncompressedModeFlag = fax3Options & 2L;
                    if (uncompressedModeFlag == 2L) {
                        throw new BufferTooSmallException("Uncompressed mode is not supported for CcittFax3.");
                    }
                    long twoDimensionalFlag = fax3Options & 1L;
                    if (twoDimensionalFlag == 1L) {
                        this.rowDecoder = new Group3TwoDimensionalDecoder(decoder.getWidth(), bitReader, rowWriter, settings, region.getSubRegion());
                        return;
                    } else {
                        this.rowDecoder = new Group3Decoder(decoder.getWidth(), bitReader, rowWriter, settings, region.getSubRegion());
                        return;
                    }
                case 4:
                    this.rowDecoder = new Group4Decoder(decoder.getWidth(), bitReader, rowWriter, settings, region.getSubRegion());
                    return;
                default:
                    throw new BufferTooSmallException(StringUtils.concat(new String[]{"The compression ", EnumBase.getName(CompressionType.class, decoder.getCompression()), " is not supported"}));
            }
        }

        /**
         * Holds the reader and writer shared by a row decoder and its helpers, plus the error
         * policy. With null settings, mode and fillColor stay 0, so reportError throws.
         */
        private abstract static class CcittDecoderBase {
            protected final BitReader bitReader;
            protected final LineWriter lineWriter;
            private int mode;
            private int fillColor;

            protected CcittDecoderBase(BitReader bitReader, LineWriter lineWriter, LoadOptions2 settings) {
                this.bitReader = bitReader;
                this.lineWriter = lineWriter;
                if (settings != null) {
                    this.mode = settings.getMode();
                    this.fillColor = settings.getFillColor();
                }
            }

            /**
             * Mode 2 fills via fillRun from one past the writer position; mode 1 fills from the
             * color the bit reader reports at that position; any other mode throws with the strip
             * index. Callers then set their position to the width or move to the next loop pass,
             * so the rest of the row is not decoded from the stream.
             */
            protected void reportError(String errorMessage) {
                if (this.mode == 2) {
                    this.lineWriter.fillRun(this.lineWriter.getPosition() + 1, this.fillColor);
                } else if (this.mode != 1) {
                    throw new BufferTooSmallException(StringUtils.concat(new String[]{"Cannot decode strip ", Int32Helper.toString(this.bitReader.getStripIndex()), ". Details: ", errorMessage}));
                } else {
                    int colorAt = this.bitReader.getColorAt(this.lineWriter.getPosition());
                    this.lineWriter.fillRun(colorAt, this.fillColor);
                }
            }
        }

        /**
         * Adds the per-strip entry point and the line-start and repeat helpers shared by all row
         * decoders. referenceColor is fixed at construction and compared with each strip's color.
         */
        private abstract static class AbstractStripDecoder extends CcittDecoderBase {
            private final int referenceColor;
            private boolean sameColor;

            protected abstract void decodeRow();

            protected AbstractStripDecoder(BitReader bitReader, LineWriter lineWriter, LoadOptions2 options, Rectangle2 region) {
                super(bitReader, lineWriter, options);
                this.referenceColor = region.getColor();
            }

            public int[] decodeStrip(Rectangle2 region) {
                // One int per pixel of the rectangle, row-major, width times height.
                int[] buffer = new int[(region.getWidth() * region.getHeight())];
                // Recomputed per strip; tryRepeatPrevious can succeed only while this holds.
                this.sameColor = this.referenceColor == region.getColor();
                this.lineWriter.fillRegion(buffer, region.getSubRegion());
                // decodeRow runs until the writer reports no more rows, so the whole rectangle is
                // filled before the buffer is returned.
                decodeRow();
                return buffer;
            }

            // Skips to the first 11 zero bits, then over the zero fill up to and including the terminating 1 bit.
            protected static DecodeResult findEndOfLine(BitReader reader) {
                // Only a lookup code of 2 marks the result as not found and carries its name as
                // the message; any other nonzero code ends the search early with found still true.
                boolean success = true;
                DecodeResult result = new DecodeResult();
                result.found = true;
                while (true) {
                    ImageInfo info = reader.lookup(11, false).getInfo();
                    if (info.code == 2) {
                        result.message = info.name;
                        result.found = false;
                        success = false;
                        break;
                    } else if (info.code != 0) {
                        success = false;
                        break;
                    } else if (reader.peekBits(11) == 0) {
                        break;
                    } else {
                        reader.skip(1);
                    }
                }
                if (success) {
                    // Example: for bits 0000 0000 0000 0001 followed by data, the first scan stops
                    // at once, this loop skips the first zero byte, stops at 0000 0001, and the
                    // last loop skips seven zeros and the 1.
                    while (true) {
                        ImageInfo info2 = reader.lookup(8, false).getInfo();
                        if (info2.code == 2) {
                            result.message = info2.name;
                            result.found = false;
                            success = false;
                            break;
                        } else if (info2.code != 0) {
                            success = false;
                            break;
                        } else if (reader.peekBits(8) != 0) {
                            break;
                        } else {
                            reader.skip(8);
                        }
                    }
                    if (success) {
                        while (reader.peekBits(1) == 0) {
                            reader.skip(1);
                        }
                        reader.skip(1);
                    }
                }
                return result;
            }

            /**
             * Succeeds only when the strip color matches the reference color and the bit reader
             * position equals the writer position. Group4Decoder then replaces the reference
             * changes with a full-width run, and Group3TwoDimensionalDecoder drops its pending
             * changes.
             */
            protected boolean tryRepeatPrevious() {
                if (this.sameColor && this.bitReader.getBitPosition() == this.lineWriter.getPosition()) {
                    int position = this.lineWriter.getPosition();
                    this.bitReader.getRowBytes(position);
                    return true;
                }
                return false;
            }
        }

        /**
         * Decodes every row two-dimensionally against the previous row's changes. The first row's
         * reference is a single run spanning the full width followed by an empty run.
         */
        private static class Group4Decoder extends AbstractStripDecoder {
            private final TwoDimensionalDecoder twoDimDecoder;
            private final int width;

            public Group4Decoder(int width, BitReader bitReader, LineWriter lineWriter, LoadOptions2 options, Rectangle2 region) {
                super(bitReader, lineWriter, options, region.getSubRegion());
                this.twoDimDecoder = new TwoDimensionalDecoder(lineWriter, width, bitReader, options);
                this.twoDimDecoder.setChanges(new int[]{width, 0});
                this.width = width;
            }

            @Override
            protected void decodeRow() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowComplete()) {
                        // Changes are taken before nextRow advances the writer, so they belong to
                        // the row just finished.
                        int[] lastChanges = this.lineWriter.getChanges();
                        this.lineWriter.nextRow();
                        if (tryRepeatPrevious()) {
                            lastChanges = new int[]{this.width, 0};
                        }
                        this.twoDimDecoder.setChanges(lastChanges);
                    }
                    // Continues the current row; the two-dimensional decoder stops once its coding
                    // position reaches the width.
                    this.twoDimDecoder.decodeRow();
                }
            }
        }

        /**
         * Each row starts with an end-of-line code and one tag bit. A nonzero size from the
         * one-bit lookup selects one-dimensional runs for that row; otherwise the row is coded
         * against the previous row's changes.
         */
        private static class Group3TwoDimensionalDecoder extends RunLengthDecoder {
            private final TwoDimensionalDecoder twoDimDecoder;
            private boolean isHorizontal;
            private int[] pendingChanges;

            public Group3TwoDimensionalDecoder(int width, BitReader bitReader, LineWriter lineWriter, LoadOptions2 options, Rectangle2 region) {
                super(width, bitReader, lineWriter, options, region.getSubRegion());
                this.twoDimDecoder = new TwoDimensionalDecoder(lineWriter, width, bitReader, options);
            }

            @Override
            protected final void decodeRow() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowComplete()) {
                        this.pendingChanges = this.lineWriter.getChanges();
                        this.lineWriter.nextRow();
                        if (tryRepeatPrevious()) {
                            // With null changes, a later two-dimensional row is reported as
                            // missing its reference row.
                            this.pendingChanges = null;
                        }
                    }
                    if (this.lineWriter.isRowStart()) {
                        DecodeResult result = AbstractStripDecoder.findEndOfLine(this.bitReader).get();
                        if (!result.found) {
                            reportError(result.message);
                            // After reportError fills the row, the loop rechecks for row
                            // completion before decoding again.
                            continue;
                        }
                        ImageInfo info = this.bitReader.lookup(1, true).getInfo();
                        if (info.code != 0) {
                            reportError(result.message);
                            continue;
                        }
                        this.isHorizontal = info.size != 0;
                        // The tag bit is consumed only after the lookup succeeds, so a failed
                        // lookup leaves the reader where it was.
                        this.bitReader.skip(1);
                        if (!this.isHorizontal) {
                            // Reset only at the row start, so a row resumed mid-way keeps its
                            // reference position.
                            this.twoDimDecoder.setChanges(this.pendingChanges);
                        }
                    }
                    if (this.isHorizontal) {
                        decodeRuns();
                    } else {
                        this.twoDimDecoder.decodeRow();
                    }
                }
            }
        }

        /**
         * One-dimensional Group 3: finds the end-of-line code before each row, then decodes runs;
         * the result of tryRepeatPrevious is not used here.
         */
        private static class Group3Decoder extends RunLengthDecoder {
            public Group3Decoder(int width, BitReader bitReader, LineWriter lineWriter, LoadOptions2 options, Rectangle2 region) {
                super(width, bitReader, lineWriter, options, region.getSubRegion());
            }

            @Override
            protected void decodeRow() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowComplete()) {
                        this.lineWriter.nextRow();
                        tryRepeatPrevious();
                    }
                    if (this.lineWriter.isRowStart()) {
                        DecodeResult result = AbstractStripDecoder.findEndOfLine(this.bitReader).get();
                        if (!result.found) {
                            reportError(result.message);
                            continue;
                        }
                    }
                    decodeRuns();
                }
            }
        }

        /**
         * Decodes alternating white and black runs. pendingRun holds run lengths from codes that
         * do not end a run, and position counts pixels written in the row; both persist between
         * calls so a row can resume.
         */
        private abstract static class RunLengthDecoder extends AbstractStripDecoder {
            private final int width;
            private int pendingRun;
            private int position;

            protected RunLengthDecoder(int width, BitReader bitReader, LineWriter lineWriter, LoadOptions2 options, Rectangle2 region) {
                super(bitReader, lineWriter, options, region.getSubRegion());
                this.width = width;
            }

            protected void decodeRuns() {
                if (this.lineWriter.isRowStart()) {
                    // position resets only at a row start; mid-row calls continue from where the
                    // last one stopped.
                    this.position = 0;
                }
                boolean success = true;
                boolean writeRun = true;
                int current = this.lineWriter.getCurrentColor();
                while (this.position < this.width && writeRun) {
                    HuffmanCode code;
                    // Color 0 uses the white table with a 12-bit lookup; any other color uses the
                    // black table with 13 bits.
                    int nextRunColorBits = 13;
                    int[] codes = CodeTables.getBlackCodes();
                    if (current == 0) {
                        codes = CodeTables.getWhiteCodes();
                        nextRunColorBits = 12;
                    }
                    ImageInfo info = this.bitReader.lookup(nextRunColorBits, true).getInfo();
                    if (info.code == 2) {
                        reportError(info.name);
                        // Setting position to the width ends the loop, and success false stops the
                        // rest of the row from being padded.
                        this.position = this.width;
                        success = false;
                        break;
                    }
                    if (info.code == 0) {
                        code = HuffmanCode.decode(codes, info.size);
                    } else {
                        // For any other nonzero lookup code an invalid code is used; its type
                        // falls to the default case, so nothing is written.
                        code = HuffmanCode.invalid();
                    }
                    // The low 8 bits of the code value give the number of bits the code occupies,
                    // consumed after decoding.
                    this.bitReader.skip(code.getValue() & 0xff);
                    switch (code.getType()) {
                        // Example: a type 9 code of length 64 leaves pendingRun at 64; a following
                        // type 7 code of length 5 writes one run of 69, adds 69 to position,
                        // clears pendingRun and switches the color.
                        case 7:
                        case 8:
                            int run = this.pendingRun + code.getRunLength();
                            this.position += run;
                            this.pendingRun = 0;
                            this.lineWriter.writeRun(run);
                            this.lineWriter.endRun();
                            current = this.lineWriter.getCurrentColor();
                            break;
                        case 9:
                        case 10:
                        case 11:
                            this.pendingRun += code.getRunLength();
                            break;
                        case 12:
                            // Ends the loop without ending the run; the rest of the row is then
                            // padded below.
                            writeRun = false;
                            break;
                        default:
                            break;
                    }
                }
                if (success) {
                    // Example: width 100 and position 70 give one final run of 30 in the current
                    // color.
                    int remaining = this.width - this.position;
                    if (remaining > 0) {
                        this.lineWriter.writeRun(remaining);
                    }
                }
            }
        }

        /**
         * Decodes rows without end-of-line codes, aligning the reader to the next byte at each new
         * row, as TIFF compression 2 starts every row on a byte boundary.
         */
        private static class HuffmanRunLengthDecoder extends RunLengthDecoder {
            public HuffmanRunLengthDecoder(int width, BitReader bitReader, LineWriter lineWriter, LoadOptions2 options, Rectangle2 region) {
                super(width, bitReader, lineWriter, options, region.getSubRegion());
            }

            @Override
            protected void decodeRow() {
                while (this.lineWriter.hasMoreRows()) {
                    if (this.lineWriter.isRowComplete()) {
                        this.lineWriter.nextRow();
                        tryRepeatPrevious();
                        this.bitReader.alignToByte();
                    }
                    decodeRuns();
                }
            }
        }

        /**
         * Decodes one row against a reference row. changes holds the reference row's run lengths
         * in order, refPosition is the sum of the entries before changeIndex, and codingPosition
         * counts pixels written in the current row. setChanges must run before each row.
         */
        private static class TwoDimensionalDecoder extends CcittDecoderBase {
            private final int width;
            private int[] changes;
            private int changeIndex;
            private int refPosition;
            private int codingPosition;

            public TwoDimensionalDecoder(LineWriter lineWriter, int width, BitReader bitReader, LoadOptions2 options) {
                super(bitReader, lineWriter, options);
                this.width = width;
            }

            public void setChanges(int[] changes2) {
                this.changes = changes2;
                this.changeIndex = 0;
                this.refPosition = 0;
                this.codingPosition = 0;
            }

            public void decodeRow() {
                // Caps mode codes per row at twice the width; for width 1728 the 3457th code is
                // reported as too many.
                HuffmanCode[] codes = new HuffmanCode[(this.width * 2)];
                int counter = 0;
                if (this.changes != null) {
                    while (this.codingPosition < this.width) {
                        // Mode codes are looked up 7 bits at a time.
                        ImageInfo info = this.bitReader.lookup(7, true).getInfo();
                        if (info.code != 0) {
                            reportError(info.name);
                            this.codingPosition = this.width;
                            return;
                        }
                        if (counter >= codes.length) {
                            reportError("Too many codes in a row.");
                            this.codingPosition = this.width;
                            return;
                        }
                        HuffmanCode code = HuffmanCode.decode(CodeTables.getModeCodes(), info.size);
                        this.bitReader.skip(code.getValue() & 0xff);
                        codes[counter++] = code;
                        switch (code.getType()) {
                            // Pass mode consumes two reference entries and writes up to their end
                            // without ending the run, so the color stays. Example: refPosition 10,
                            // entries 5 and 3, codingPosition 12 give refPosition 18 and a run of
                            // 6.
                            case 1:
                                if (this.changeIndex + 1 >= this.changes.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    this.codingPosition = this.width;
                                    // break only leaves the switch; setting codingPosition to the
                                    // width ends the while loop.
                                    break;
                                }
                                this.refPosition += this.changes[this.changeIndex++];
                                this.refPosition += this.changes[this.changeIndex++];
                                int run = this.refPosition - this.codingPosition;
                                this.lineWriter.writeRun(run);
                                this.codingPosition += run;
                                break;
                            case 2:
                                // two runs: first in the current color, then in the other one
                                int currentBits = 13;
                                int nextBits = 12;
                                // White (color 0) starts with a 12-bit lookup and the next run
                                // uses 13; otherwise the order is reversed.
                                if (this.lineWriter.getCurrentColor() == 0) {
                                    currentBits = 12;
                                    nextBits = 13;
                                }
                                if (decodeHorizontal(currentBits) && decodeHorizontal(nextBits)) {
                                    // After both runs, reference entries ending at or before the
                                    // coding position are skipped two at a time, so refPosition
                                    // stays on a same-color boundary.
                                    while (this.changeIndex < this.changes.length - 1 && this.refPosition + this.changes[this.changeIndex] <= this.codingPosition) {
                                        this.refPosition += this.changes[this.changeIndex++];
                                        this.refPosition += this.changes[this.changeIndex++];
                                    }
                                }
                                break;
                            case 3:
                                // Vertical codes pass offset 0, the code's run length, or its
                                // negative.
                                decodeVertical(0);
                                break;
                            case 4:
                                decodeVertical(code.getRunLength());
                                break;
                            case 5:
                                decodeVertical(-code.getRunLength());
                                break;
                            case 12:
                                // The row is finished with one run in the current color up to the
                                // width.
                                int remaining = this.width - this.codingPosition;
                                if (remaining > 0) {
                                    this.lineWriter.writeRun(remaining);
                                    this.codingPosition += remaining;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return;
                }
                reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                this.codingPosition = this.width;
            }

            /**
             * The parameter is the lookup width in bits, not the error mode. Run lengths add up
             * until a code of type 7 or 8, which writes the total as one run, ends it and switches
             * color; types 0 and 12 are reported as end-of-line. Returns false on any error, with
             * codingPosition set to the width.
             */
            private boolean decodeHorizontal(int mode) {
                int runLength = 0;
                int[] codes = CodeTables.getWhiteCodes();
                if (this.lineWriter.getCurrentColor() == 1) {
                    codes = CodeTables.getBlackCodes();
                }
                boolean finished = false;
                boolean success = true;
                while (!finished) {
                    ImageInfo info = this.bitReader.lookup(mode, true).getInfo();
                    int bits = info.size;
                    int check = info.code;
                    // A code size of zero or less counts as a failed lookup as well.
                    if (bits <= 0 || check != 0) {
                        reportError(info.name);
                        this.codingPosition = this.width;
                        success = false;
                        break;
                    }
                    HuffmanCode code = HuffmanCode.decode(codes, bits);
                    this.bitReader.skip(code.getValue() & 0xff);
                    switch (code.getType()) {
                        case 0:
                        case 12:
                            reportError("EOL has been found");
                            this.codingPosition = this.width;
                            finished = true;
                            success = false;
                            break;
                        case 7:
                        case 8:
                            runLength += code.getRunLength();
                            this.lineWriter.writeRun(runLength);
                            this.lineWriter.endRun();
                            this.codingPosition += runLength;
                            finished = true;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            runLength += code.getRunLength();
                            break;
                        default:
                            break;
                    }
                }
                return success;
            }

            private void decodeVertical(int offset) {
                // current starts at the next change on the reference row and is moved forward two
                // entries at a time past the coding position, keeping the same color.
                int current = this.refPosition;
                if (this.changeIndex < this.changes.length) {
                    current += this.changes[this.changeIndex];
                }
                int i = 1;
                if (this.codingPosition > 0 || current + offset < 0) {
                    while (this.changeIndex + i + 1 < this.changes.length && (current <= this.codingPosition || current + offset <= this.codingPosition)) {
                        current += this.changes[this.changeIndex + i] + this.changes[this.changeIndex + i + 1];
                        i += 2;
                    }
                }
                // Example: refPosition 0, changeIndex 0, changes 30 and 20, codingPosition 0 and
                // offset 1 give current 30 and a run of 31; refPosition then becomes 30 with
                // changeIndex 1, and 30 + 20 > 31 stops the skip.
                int runLength = (current + offset) - this.codingPosition;
                // A run of zero or less is accepted only while changeIndex is 0; otherwise the
                // code is reported as incorrect.
                if (runLength > 0 || this.changeIndex <= 0) {
                    this.lineWriter.writeRun(runLength);
                    this.lineWriter.endRun();
                    this.codingPosition += runLength;
                    // If the reference is now past the written pixels, one entry is stepped back;
                    // otherwise one is stepped forward and pairs ending at or before the coding
                    // position are skipped.
                    if (this.refPosition > this.codingPosition) {
                        if (this.changeIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            this.codingPosition = this.width;
                            return;
                        }
                        this.refPosition -= this.changes[this.changeIndex - 1];
                        this.changeIndex--;
                    } else if (this.changeIndex < this.changes.length) {
                        this.refPosition += this.changes[this.changeIndex];
                        this.changeIndex++;
                        while (this.refPosition < this.width && this.changeIndex < this.changes.length - 1 && this.refPosition + this.changes[this.changeIndex] <= this.codingPosition) {
                            this.refPosition += this.changes[this.changeIndex++];
                            this.refPosition += this.changes[this.changeIndex++];
                        }
                    }
                } else {
                    reportError("Vertical code is incorrect.");
                    this.codingPosition = this.width;
                }
            }
        }

        @Override
        public void decode(Rectangle2 region) {
            // Example: with a limit of 1,000,000, a 2000 by 600 region (1,200,000 pixels) throws
            // OutOfMemoryException before any buffer is allocated.
            int area = region.getWidth() * region.getHeight();
            if (CcittFaxDecoder.getMaxPixelCount() > 0 && area > CcittFaxDecoder.getMaxPixelCount()) {
                throw new OutOfMemoryException();
            }
            // The rectangle is decoded whole first; the StripCopier then serves that rectangle and
            // any smaller ones from the same buffer.
            StripCopier stripCopier = new StripCopier(this.rowDecoder.decodeStrip(region.getSubRegion()), this.output, region.getSubRegion());
            PartialAreaProcessor.process(region.getSubRegion(), stripCopier);
        }

        /**
         * Holds a decoded buffer and a copy of the rectangle it covers; a matching rectangle is
         * written straight from the buffer, and any other one is copied out into a new buffer
         * first.
         */
        private static class StripCopier implements RectangleCallback {
            private final FrameWriteCallback output;
            private final int[] previousData;
            private final Rectangle2 lastRegion = new Rectangle2();

            public StripCopier(int[] data, final FrameWriteCallback output, Rectangle2 region) {
                this.output = output;
                this.previousData = data;
                region.copyTo(this.lastRegion);
            }

            @Override
            public void decode(Rectangle2 region) {
                if (Rectangle2.isSameRegion(region, this.lastRegion)) {
                    this.output.write(region.getSubRegion(), this.previousData, region.getPixelFormat().getStride(), new Point2(region.getLeft(), region.getTop()));
                    return;
                }
                int stride = region.getWidth();
                int lineSize = region.getWidth() * region.getHeight();
                int[] buffer = new int[lineSize];
                // rowFrom is the requested rectangle's row offset from the decoded one's first
                // row, and prevWidth is the decoded row length in ints.
                int rowFrom = region.getRow() - this.lastRegion.getRow();
                int prevWidth = this.lastRegion.getWidth();
                // When getColor or getLeft differs, rows are copied one at a time, offset by the
                // getColor difference. Example: prevWidth 100, rowFrom 2, colorDiff 10 and stride
                // 50 copy 50 ints from index 210, then from 310.
                if (region.getColor() != this.lastRegion.getColor() || region.getLeft() != this.lastRegion.getLeft()) {
                    int colorDiff = region.getColor() - this.lastRegion.getColor();
                    int h = region.getHeight();
                    for (int i = 0; i < h; i++) {
                        int from = (rowFrom * prevWidth) + colorDiff;
                        rowFrom++;
                        System.arraycopy(this.previousData, from, buffer, i * stride, stride);
                    }
                } else {
                    // Otherwise a single copy of width times height ints starts at rowFrom times
                    // prevWidth, for example index 300 when rowFrom is 3 and prevWidth 100.
                    System.arraycopy(this.previousData, rowFrom * prevWidth, buffer, 0, lineSize);
                }
                this.output.write(region.getSubRegion(), buffer, region.getPixelFormat().getStride(), new Point2(region.getLeft(), region.getTop()));
            }
        }
    }
}
