/*
 * Decodes CCITT-style fax strips of a TIFF image (the compression values 2, 3 and 4) into int
 * pixel arrays and passes them to an ImageEncoder. readStrip wraps the region in a StripDecoder,
 * which chooses one row decoder from the compression and T4 options. Its decode callback checks
 * the pixel limit, fills one buffer through decodeStrip, then lets ImageRegionWriter cut that
 * buffer into the regions it is asked to write. Every row decoder for a strip shares one
 * InflateBitReader and one SegmentCursor. The two-dimensional decoders read the finished row's
 * values from the cursor before nextLevel and use them as the reference changes for the next row,
 * and DecoderBase.reportError either throws or retargets the cursor, depending on the load
 * options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.DeflateSymbol;
import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.InflateBitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.SegmentCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.codes.CodeTables;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.BlockException;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodecs.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodecs.StripCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ScanResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffCompression;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffstreams.DataStream;

/**
 * Strip image for the fax compressions, which keeps the LoadOptions2 that control how decode
 * errors are handled.
 */
public class GradientStopComparator extends TiffStripImage {
    /**
     * Passed to every row decoder, where DecoderBase reads its mode and param to choose how
     * reportError reacts.
     */
    private final LoadOptions2 options;
    /**
     * Static, so one limit applies to every instance and thread; zero or a negative value turns
     * the check in StripDecoder.decode off.
     */
    private static int maxPixels;

    public GradientStopComparator(TiffOptions2 options, int width, int height, LoadOptions2 ccittOptions) {
        super(options, width, height);
        this.options = ccittOptions;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    @Override
    public void readStrip(DataStream dataStream, MaskRecord rectangle, ImageEncoder colorDataConverter) {
        // The decoder gets its own copy of the rectangle because it seeks the bit reader and
        // builds the cursor from that rectangle's top and bounds.
        StripDecoder decoder = new StripDecoder(this, dataStream, colorDataConverter, rectangle.copy());
        // The StripDecoder is handed to RegionProcessor as the StripCallback for this region.
        RegionProcessor.processRegion(rectangle.copy(), decoder);
    }

    /**
     * Bridges RegionProcessor callbacks to a row decoder chosen once in the constructor, and
     * writes each decoded buffer out through the encoder.
     */
    private static class StripDecoder implements StripCallback {
        private final ImageEncoder sink;
        private final BaseRowDecoder decoder;

        public StripDecoder(GradientStopComparator tiff, DataStream dataStream, ImageEncoder converter, MaskRecord rectangle) {
            this.sink = converter;

            long[] offsets = tiff.getOptions().getStripOffsets();
            final int bpp = tiff.getBitsPerSample();
            // The reader is given the image height, the strip count and the bits per sample, so it
            // can map rows to strips.
            final InflateBitReader bitReader = new InflateBitReader(dataStream.getInput(), tiff.getOptions(), tiff.getHeight(), offsets.length, bpp);
            // seek positions the reader for the rectangle's first row and returns the strip index
            // that the cursor starts from.
            int stripIndex = bitReader.seek(rectangle.getY());
            // The last argument is true only when the photometric interpretation is 0, so the
            // cursor learns which sample value the image treats as white.
            SegmentCursor segmentCursor = new SegmentCursor(
                    rectangle.copy(), tiff.getWidth(), stripIndex,
                    tiff.getOptions().getPhotometricInterpretation() == 0);

            LoadOptions2 loadOptions = tiff.options;

            switch (tiff.getCompression()) {
                case 3: // CCITT Group 3
                    long ccittOptions = tiff.getOptions().getT4Options();
                    // Bit 0x2 of the T4 options marks uncompressed mode, which this code rejects
                    // before any decoder is built.
                    boolean uncompressed = (ccittOptions & 0x2) == 0x2;
                    if (uncompressed)
                        throw new BlockException("Uncompressed mode is not supported for CcittFax3.");

                    // Bit 0x1 selects the decoder that reads a 1D or 2D tag after each EOL;
                    // without it every row is 1D coded behind an EOL.
                    boolean twoDEncoding = (ccittOptions & 0x1) == 0x1;

                    this.decoder = twoDEncoding
                            ? new Group3TwoDimensionalDecoder(tiff.getWidth(), bitReader, segmentCursor, loadOptions, rectangle.copy())
                            : new Group3Decoder(tiff.getWidth(), bitReader, segmentCursor, loadOptions, rectangle.copy());

                    break;

                case 4: // CCITT Group 4
                    this.decoder = new Group4Decoder(tiff.getWidth(), bitReader, segmentCursor, loadOptions, rectangle.copy());
                    break;

                case 2: // modified Huffman
                    this.decoder = new ModifiedHuffmanDecoder(tiff.getWidth(), bitReader, segmentCursor, loadOptions, rectangle.copy());
                    break;

                default:
                    // Any other compression ends in an exception whose message uses the
                    // TiffCompression enum name for the value.
                    throw new BlockException(StringHelper.concat(new String[]{"The compression ",EnumBase.getName(TiffCompression.class, tiff.getCompression())," is not supported"}));
            }
        }

        @Override
        public void decode(MaskRecord rectangle) {
            // Example: with maxPixels at 1,000,000, a 2000 by 600 region gives 1,200,000 and
            // throws here, before the pixel buffer is allocated.
            int size = rectangle.getWidth() * rectangle.getHeight();
            if (getMaxPixels() > 0 && size > getMaxPixels()) {
                throw new OutOfMemoryException2();
            }

            int[] pixels = decoder.decodeStrip(rectangle.copy());
            // The writer keeps the full decoded rectangle as its source and crops it for each
            // smaller region that RegionProcessor passes in.
            ImageRegionWriter imageWriter = new ImageRegionWriter(pixels, sink, rectangle.copy());
            RegionProcessor.processRegion(rectangle.copy(), imageWriter);
        }

        /**
         * Shared driver for the row decoders: it allocates the strip buffer, decides whether fill
         * skipping is allowed, and holds the EOL scanning used by Group 3.
         */
        private abstract static class BaseRowDecoder extends DecoderBase {
            private final int width;
            private boolean eolSkippable;

            protected BaseRowDecoder(InflateBitReader stream, SegmentCursor state, LoadOptions2 loadOptions, MaskRecord rectange) {
                super(stream, state, loadOptions);
                // Despite its name, this field holds the left edge of the rectangle the decoder
                // was built for, and decodeStrip compares it with the left edge of each strip.
                this.width = rectange.getLeft();
            }

            public int[] decodeStrip(MaskRecord rectangle) {
                // One int for each pixel of the rectangle; the cursor receives this buffer through
                // fillValues before decodeRows runs, and the same array is returned.
                int[] pixels = new int[rectangle.getWidth() * rectangle.getHeight()];
                // Fill skipping is allowed only when this strip starts at the same left edge as
                // the constructor rectangle.
                this.eolSkippable = width == rectangle.getLeft();
                state.fillValues(pixels, rectangle.copy());

                decodeRows();

                return pixels;
            }

            protected abstract void decodeRows();

            protected boolean skipFill() {
                boolean startXEqualsStartBitOnNextRow = false;

                // readNext is compared with the cursor's current level. When they match, the
                // reader is moved to that position and true tells the caller that the reference
                // row no longer lines up.
                if (eolSkippable && this.stream.readNext() == state.getLevel()) {
                    int position = state.getLevel();
                    this.stream.seek(position);
                    startXEqualsStartBitOnNextRow = true;
                }
                return startXEqualsStartBitOnNextRow;
            }

            /**
             * Scans past EOL codes and fill bits in two phases: first 11-bit peeks with a one-bit
             * slide, then 8-bit steps across whole zero bytes. The result stays valid unless a
             * lookup of kind 2 is met, in which case its label becomes the error text.
             */
            protected static ScanResult skipEol(InflateBitReader stream) {
                boolean readEols = true;
                ScanResult result = new ScanResult();
                result.valid = true;
                while (true) {
                    TextStyleKey key = stream.readBits(11, false).getKey();
                    // A kind 2 lookup means no code matched, so the scan stops and the result
                    // carries the label for reportError.
                    if (key.kind == 2) {
                        readEols = false;
                        result.value = key.label;
                        result.valid = false;
                        break;
                    } else if (key.kind == 0) {
                        // If the next 11 bits are all zero the scan moves on to the byte phase;
                        // otherwise it slides one bit and looks again.
                        if (stream.peekBits(11) == 0) {
                            break;
                        } else {
                            stream.skipBits(1);
                        }
                    } else {
                        // Any other kind ends the scan at once, leaves the reader where it is and
                        // keeps the result valid.
                        readEols = false;
                        break;
                    }
                }

                if (readEols) {
                    // reads 8 bits at a time to find the end of the fill bits.
                    while (true) {
                        TextStyleKey key = stream.readBits(8, false).getKey();
                        if (key.kind == 2) {
                            readEols = false;
                            result.value = key.label;
                            result.valid = false;
                            break;
                        } else if (key.kind == 0) {
                            // Only a full zero byte is consumed here. The first non-zero byte is
                            // left for the bit-by-bit loop below, which also eats the one bit that
                            // ends the EOL.
                            if (stream.peekBits(8) == 0) {
                                stream.skipBits(8);
                            } else {
                                break;
                            }
                        } else {
                            readEols = false;
                            break;
                        }
                    }

                    if (readEols) {
                        // skip the remaining zero bits and the terminating one bit.
                        while (stream.peekBits(1) == 0) {
                            stream.skipBits(1);
                        }

                        stream.skipBits(1);
                    }
                }

                return result;
            }
        }

        /**
         * Decodes rows coded against a reference row. changes holds run lengths that are read two
         * at a time, refPosition is the column reached in the reference row, and codingPosition is
         * the column reached in the row being decoded.
         */
        private static class TwoDimensionalDecoder extends DecoderBase {
            private final int width;
            private int[] changes;
            private int changeIndex;
            private int refPosition;
            private int codingPosition;

            /**
             * The width is the column count; each row stops once codingPosition reaches it.
             */
            public TwoDimensionalDecoder(SegmentCursor state, int width, InflateBitReader stream, LoadOptions2 loadOptions) {
                super(stream, state, loadOptions);
                this.width = width;

            }

            /**
             * Must be called before decodeRows for every new row; it sets the reference changes
             * and moves both positions and the change index back to zero.
             */
            public void reset(int[] changes) {
                this.changes = changes;
                changeIndex = 0;
                refPosition = 0;
                codingPosition = 0;
            }

            public void decodeRows() {
                // Each decoded mode symbol is recorded here, with room for two symbols per column.
                DeflateSymbol[] typesArray = new DeflateSymbol[width * 2];
                int index = 0;
                if (changes == null) {
                    // Reached when the reference row was dropped, for example after skipFill
                    // succeeded in the Group 3 2D decoder. In a non-throwing error mode the row is
                    // then ended.
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    codingPosition = width;
                } else {
                    while (codingPosition < width) {
                        // Mode codes are looked up from 7 bits. skipBits then consumes only the
                        // symbol's extra-bits count, so it decides how far the reader really
                        // moves.
                        TextStyleKey key = stream.readBits(7, true).getKey();
                        if (key.kind != 0) {  // Cannot find matching 2D code.
                            reportError(key.label);
                            // skip the rest of the row.
                            codingPosition = width;
                            break;
                        }
                        DeflateSymbol symbol = DeflateSymbol.fromArray(CodeTables.getModeCodes(), key.index);
                        int extraBits = symbol.getExtraBits() & 0xff;
                        stream.skipBits(extraBits);

                        typesArray[index++] = symbol;
                        switch (symbol.getCode()) {
                            case 1: // pass
                            {
                                // A pass needs two more reference entries, so with fewer than two
                                // left the row is abandoned.
                                if (changeIndex + 1 >= changes.length) {
                                    // no more reference changes; skip the rest of the row.
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    codingPosition = width;
                                    break;
                                } else {
                                    // Example: with refPosition 0, changes {10, 5} and
                                    // codingPosition 0, refPosition becomes 15, and the cursor
                                    // advances 15 columns in the current color without flipping
                                    // it.
                                    refPosition += changes[changeIndex++];
                                    refPosition += changes[changeIndex++];
                                    int runLength = refPosition - this.codingPosition;
                                    state.advance(runLength);
                                    this.codingPosition += runLength;
                                    continue;
                                }
                            }
                            case 2: { // horizontal
                                // Run codes are looked up with 12 bits when the current color is 0
                                // and with 13 bits otherwise. The order is swapped here because
                                // the first run flips the color before the second run is read.
                                int typeWhite = 13;
                                int typeBlack = 12;

                                if (state.getColor() == 0) {
                                    typeWhite = 12;
                                    typeBlack = 13;
                                }

                                // If either run fails, codingPosition has already been set to
                                // width, so continue ends the loop.
                                if (decodeRunPair(typeWhite)) {
                                    if (!decodeRunPair(typeBlack)) {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }

                                // The reference position moves forward in pairs until the next
                                // reference change lies beyond the new coding position, ready for
                                // the next vertical or pass code.
                                while (changeIndex < changes.length - 1 && refPosition + changes[changeIndex] <= codingPosition) {
                                    refPosition += changes[changeIndex++];
                                    refPosition += changes[changeIndex++];
                                }
                                continue;
                            }
                            case 3: // vertical 0
                                decodeVertical(0);
                                continue;
                            case 4: // vertical right
                                decodeVertical(symbol.getValue());
                                continue;
                            case 5: // vertical left
                                decodeVertical(-symbol.getValue());
                                continue;
                            // Pads the rest of the row, then falls through to default, so the loop
                            // test sees that the row is complete.
                            case 12: // fill the rest of the row
                                int rest = width - this.codingPosition;
                                if (rest > 0) {
                                    state.advance(rest);
                                    this.codingPosition += rest;
                                }

                            default:
                                continue;
                        }

                        // Only the pass branch leaves the switch with break, when no reference
                        // changes are left, so only that case returns here.
                        return;
                    }
                }
            }

            /**
             * Despite its parameter name, this reads one run of either color using the given
             * lookup width. The code table comes from the cursor's current color: black codes when
             * it is 1, white codes otherwise.
             */
            private boolean decodeRunPair(int typeWhite) {
                int runLength = 0;
                boolean isProcessed = true;
                boolean isFound = false;
                int[] codes = CodeTables.getWhiteCodes();
                if (state.getColor() == 1) {
                    codes = CodeTables.getBlackCodes();
                }
                while (!isFound) {
                    TextStyleKey key = stream.readBits(typeWhite, true).getKey();
                    int symbolCode = key.index;
                    int symbolType = key.kind;

                    // A non-positive index or a kind other than 0 is an undecodable code. The row
                    // is abandoned and false tells the caller to skip the second run.
                    if (symbolCode <= 0 || symbolType != 0) {
                        reportError(key.label);
                        codingPosition = width;
                        isProcessed = false;
                        break;
                    }
                    DeflateSymbol symbol = DeflateSymbol.fromArray(codes, symbolCode);
                    stream.skipBits(symbol.getExtraBits() & 0xFF);

                    switch (symbol.getCode()) {
                        // Codes 7 and 8 end the run. Example: value 64 from code 9 followed by 5
                        // from code 7 gives a 69-column run, after which the color flips.
                        case 7:
                        case 8: {
                            runLength += symbol.getValue();
                            state.advance(runLength);
                            state.flipColor();
                            codingPosition += runLength;
                            isFound = true;
                            break;
                        }

                        // Codes 9 to 11 only add to the run and keep reading; any code not listed
                        // leaves the run unchanged and loops.
                        case 9:
                        case 10:
                        case 11: {
                            runLength += symbol.getValue();
                            break;
                        }

                        case 0:
                        case 12: {
                            reportError("EOL has been found");
                            codingPosition = width;
                            isFound = true;
                            isProcessed = false;
                            break;
                        }
                    }
                }

                return isProcessed;
            }

            /**
             * Places the next color change at the reference change plus index. Example:
             * refPosition 0, changes {10, 5}, codingPosition 0 and index 1 give a run of 11;
             * refPosition then becomes 10 and changeIndex becomes 1.
             */
            private void decodeVertical(int index) {
                int nextRefPosition = refPosition;
                if (changeIndex < changes.length) {
                    nextRefPosition += changes[changeIndex];
                }

                // find the first reference change past the coding position.
                if (this.codingPosition > 0 || nextRefPosition + index < 0) {
                    int offset = 1;
                    while (changeIndex + offset + 1 < changes.length) {
                        if (nextRefPosition > this.codingPosition && nextRefPosition + index > this.codingPosition) {
                            break;
                        }
                        nextRefPosition += changes[changeIndex + offset++];
                        nextRefPosition += changes[changeIndex + offset++];
                    }
                }
                int nextCodingPosition = nextRefPosition + index;
                int runLength = nextCodingPosition - this.codingPosition;
                // A run that is not positive cannot move the coding position forward. It is
                // accepted only while no reference change has been used yet.
                if (runLength <= 0 && changeIndex > 0) {
                    reportError("Vertical code is incorrect.");
                    // changes mismatch; skip the rest of the row.
                    codingPosition = width;
                } else {
                    state.advance(runLength);

                    // update data.
                    state.flipColor();
                    this.codingPosition = nextCodingPosition;
                    // If the reference position has run past the new coding position, it is moved
                    // back by one change. At index 0 there is nothing to undo, so the row is
                    // abandoned.
                    if (refPosition > this.codingPosition) {
                        if (changeIndex == 0) { // changes mismatch
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            codingPosition = width;
                        } else {
                            refPosition -= changes[--changeIndex];
                        }
                    } else if (changeIndex < changes.length) {
                        refPosition += changes[changeIndex++];
                        // After taking one change, the reference position moves ahead in pairs
                        // past changes at or before the coding position, but never past the row
                        // width.
                        while (refPosition < width && (changeIndex < changes.length - 1) && refPosition + changes[changeIndex] <= this.codingPosition) {
                            refPosition += changes[changeIndex++];
                            refPosition += changes[changeIndex++];
                        }
                    }
                }
            }
        }

        /**
         * Holds the bit reader and cursor shared by a strip's decoders. mode and param stay 0 when
         * no load options are given, so reportError then throws.
         */
        private abstract static class DecoderBase {
            protected final InflateBitReader stream;
            protected final SegmentCursor state;
            private int mode;
            private int param;

            protected DecoderBase(InflateBitReader stream, SegmentCursor state, LoadOptions2 loadOptions) {
                this.stream = stream;
                this.state = state;

                if (loadOptions != null) {
                    this.mode = loadOptions.getMode();
                    this.param = loadOptions.getParam();
                }
            }

            protected void reportError(String error) {

                // Mode 2 moves the cursor to the level after the current one, so decoding resumes
                // there instead of failing.
                if (mode == 2) {
                    // jump to the next level.
                    state.setTarget(state.getLevel() + 1, param);
                } else if (mode == 1) {
                    // jump to the index the stream finds for the current level.
                    int index = stream.stepIndex(state.getLevel());
                    state.setTarget(index, param);
                } else // default mode.
                {
                    // Every other mode, 0 included, ends the strip with an exception naming the
                    // reader's index and the details. Callers set their positions to the row end
                    // only for the modes that return.
                    throw new BlockException(StringHelper.concat(new String[]{"Cannot decode strip ",IntParser.toString(stream.getIndex()),". Details: ",error}));
                }
            }
        }

        /**
         * Adds 1D run decoding across a fixed number of columns on top of BaseRowDecoder.
         * pendingRun carries summed values from codes 9 to 11 until a code 7 or 8 arrives.
         */
        private abstract static class AbstractFaxRowDecoder extends BaseRowDecoder {
            private final int columns;
            private int pendingRun;
            private int decoded;

            protected AbstractFaxRowDecoder(int width, InflateBitReader stream, SegmentCursor state, LoadOptions2 loadOptions, MaskRecord rectange) {
                super(stream, state, loadOptions, rectange.copy());
                this.columns = width;
            }

            protected void decode1D() {
                // The column count is reset only at the start of a row, so a call that resumes
                // mid-row keeps counting from the earlier total.
                if (state.atStart()) {
                    decoded = 0;
                }

                boolean decodeNextRun = true;
                boolean isSuccess = true;

                int color = state.getColor();

                while (decoded < columns && decodeNextRun) {
                    int[] codes = CodeTables.getBlackCodes();
                    // Lookups take 12 bits for color 0 with the white table and 13 bits otherwise
                    // with the black table, and the choice is made again after every flip.
                    int typeBitsCount = 13;
                    if (color == 0) {
                        codes = CodeTables.getWhiteCodes();
                        typeBitsCount = 12;
                    }

                    TextStyleKey key = stream.readBits(typeBitsCount, true).getKey();
                    if (key.kind == 2) {
                        reportError(key.label);
                        decoded = columns; // skip the rest of the row.
                        isSuccess = false;
                        break;
                    }
                    // Lookups of any kind other than 0 or 2 map to a default symbol, whose extra
                    // bits are still skipped.
                    DeflateSymbol symbol = key.kind == 0 ? DeflateSymbol.fromArray(codes, key.index) : DeflateSymbol.createDefault();

                    int extraBits = symbol.getExtraBits() & 0xFF;
                    stream.skipBits(extraBits);

                    switch (symbol.getCode()) {
                        case 7:
                        case 8: {
                            int runLength = pendingRun + symbol.getValue();
                            decoded = decoded + runLength;
                            pendingRun = 0;
                            state.advance(runLength);
                            state.flipColor();
                            color = state.getColor();
                            break;
                        }

                        case 9:
                        case 10:
                        case 11: {
                            pendingRun += symbol.getValue();
                            break;
                        }

                        // Code 12 stops run decoding early, and the padding step below then
                        // finishes the row.
                        case 12: {
                            decodeNextRun = false;
                            break;
                        }
                    }
                }

                if (isSuccess) {
                    // Example: with 1728 columns and 1700 decoded when code 12 arrives, the cursor
                    // advances the last 28 columns. After an error nothing is padded.
                    int remained = columns - decoded;

                    if (remained > 0) {
                        state.advance(remained);
                    }
                }
            }
        }

        /**
         * Decodes rows that are 1D coded with no EOL codes.
         */
        private static class ModifiedHuffmanDecoder extends AbstractFaxRowDecoder {

            public ModifiedHuffmanDecoder(int width, InflateBitReader stream, SegmentCursor state, LoadOptions2 loadOptions, MaskRecord rectange) {
                super(width, stream, state, loadOptions, rectange.copy());
            }

            @Override
            protected void decodeRows() {
                while (state.hasMoreValues()) {
                    if (state.isFull()) {
                        // At each row boundary the cursor moves on, fill is skipped if allowed,
                        // and the reader is aligned to a byte because every row starts on a byte
                        // boundary.
                        state.nextLevel();
                        skipFill();
                        stream.alignToByte();
                    }

                    decode1D();
                }
            }
        }

        /**
         * Decodes 1D Group 3 rows, each starting behind an EOL; unlike the modified Huffman
         * decoder it does not align to a byte between rows.
         */
        private static class Group3Decoder extends AbstractFaxRowDecoder {

            public Group3Decoder(int width, InflateBitReader stream, SegmentCursor state, LoadOptions2 loadOptions, MaskRecord rectange) {
                super(width, stream, state, loadOptions, rectange.copy());
            }

            @Override
            protected void decodeRows() {
                while (state.hasMoreValues()) {
                    if (state.isFull()) {
                        state.nextLevel();
                        skipFill();
                    }

                    if (state.atStart()) {
                        // Only at the start of a row is an EOL expected. If none is found the
                        // error is reported and the loop checks the cursor again, since a
                        // non-throwing mode may have moved it.
                        ScanResult result = skipEol(stream).resolve();
                        if (!result.valid) {
                            reportError(result.value);
                            continue;
                        }
                    }
                    decode1D();
                }
            }
        }

        /**
         * Decodes Group 3 rows where a tag bit after each EOL chooses 1D or 2D coding.
         * oneDimensional and changes carry over from one row boundary to the next.
         */
        private static class Group3TwoDimensionalDecoder extends AbstractFaxRowDecoder {
            private final TwoDimensionalDecoder twoDimensional;
            private boolean oneDimensional;
            private int[] changes;

            public Group3TwoDimensionalDecoder(int width, InflateBitReader stream, SegmentCursor state, LoadOptions2 loadOptions, MaskRecord rectange) {
                super(width, stream, state, loadOptions, rectange.copy());
                this.twoDimensional = new TwoDimensionalDecoder(state, width, stream, loadOptions);
            }

            @Override
            protected final void decodeRows() {
                while (state.hasMoreValues()) {
                    if (state.isFull()) {
                        // The values must be read before nextLevel, because they describe the
                        // finished row, which becomes the reference for the next one.
                        changes = state.getValues();
                        state.nextLevel();

                        // always try the skip fill.
                        if (skipFill()) {
                            // A successful skipFill means the reference row no longer matches, so
                            // a 2D row that follows reports missing changes.
                            this.changes = null;
                        }
                    }

                    if (state.atStart()) {
                        ScanResult result = skipEol(stream).resolve();
                        if (result.valid) {
                            // One bit is looked up after the EOL. A non-zero index marks a 1D row,
                            // and a zero index makes the 2D decoder reset with the saved reference
                            // changes.
                            TextStyleKey key = stream.readBits(1, true);
                            if (key.kind == 0) {
                                // the bit after EOL tells whether the row is 1D coded.
                                oneDimensional = key.index != 0;
                                stream.skipBits(1);
                                if (!oneDimensional) {
                                    twoDimensional.reset(changes);
                                }
                            } else {
                                // Cannot find matching 3rd bit.
                                reportError(key.label);
                                continue;
                            }
                        } else {
                            reportError(result.value);
                            continue;
                        }
                    }

                    if (oneDimensional) {
                        decode1D();
                    } else {
                        twoDimensional.decodeRows();
                    }
                }
            }
        }

        /**
         * Decodes Group 4 rows, which are all 2D coded with no EOLs, each against the row above.
         */
        private static class Group4Decoder extends BaseRowDecoder {
            private final TwoDimensionalDecoder twoDimensional;
            private final int columns;

            public Group4Decoder(int width, InflateBitReader stream, SegmentCursor state, LoadOptions2 loadOptions, MaskRecord rectange) {
                super(stream, state, loadOptions, rectange.copy());
                this.twoDimensional = new TwoDimensionalDecoder(state, width, stream, loadOptions);
                // The first row is coded against a reference row of one run as wide as the image,
                // followed by a zero.
                twoDimensional.reset(new int[]{width, 0});
                this.columns = width;
            }

            @Override
            protected void decodeRows() {
                while (state.hasMoreValues()) {
                    if (state.isFull()) {
                        int[] changes = state.getValues();
                        state.nextLevel();
                        if (skipFill()) {
                            // changes mismatch; use no reference changes.
                            changes = new int[]{};
                        }
                        twoDimensional.reset(changes);
                    }

                    // Called repeatedly until the cursor reports no more values; each call
                    // continues from the current codingPosition.
                    twoDimensional.decodeRows();
                }
            }
        }

        /**
         * Copies parts of one decoded buffer out to the encoder. lastRegion is the rectangle the
         * buffer covers, stored row by row with its own width as stride.
         */
        private static class ImageRegionWriter implements StripCallback {
            private final ImageEncoder target;
            private final int[] data;
            private final MaskRecord lastRegion = new MaskRecord();

            public ImageRegionWriter(int[] data, ImageEncoder imageEncoder, MaskRecord imageDataRect) {
                this.target = imageEncoder;
                this.data = data;

                imageDataRect.copyTo(lastRegion);
            }

            @Override
            public void decode(MaskRecord region) {
                if (MaskRecord.isEqual(region, lastRegion)) {
                    // When the region is exactly the decoded rectangle, the buffer is written as
                    // it is, with no copy.
                    this.target.write(region.copy(), data, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
                } else {
                    int regionWidth = region.getWidth();
                    int size = regionWidth * region.getHeight();
                    int[] regionData = new int[size];

                    // The row offset inside the buffer is the difference between the two top
                    // edges.
                    int sourceOffset = region.getTop() - lastRegion.getTop();
                    int sourceRow = sourceOffset - 1;
                    int sourceStride = lastRegion.getWidth();
                    if (region.getLeft() == lastRegion.getLeft() && region.getRight() == lastRegion.getRight()) {
                        // When the left and right edges match, the rows are contiguous in the
                        // buffer, so one copy starting at stride times the row offset is enough.
                        ArrayUtil.copy(
                                ArrayUtil.wrap(data), sourceStride * sourceOffset,
                                ArrayUtil.wrap(regionData), 0, size);
                    } else {
                        int rowOffset = region.getLeft() - lastRegion.getLeft();
                        int regionStride = regionWidth;
                        // Otherwise each row is copied on its own. Example: a buffer of width 100
                        // at top 0 and left 0 with a region at left 10, top 5, width 20 and height
                        // 3 copies from 510, 610 and 710 to 0, 20 and 40.
                        for (int row = 0, count = region.getHeight(); row < count; row++) {
                            ArrayUtil.copy(
                                    ArrayUtil.wrap(data), sourceStride * ++sourceRow + rowOffset,
                                    ArrayUtil.wrap(regionData), regionStride * row, regionStride);
                        }
                    }

                    // The cropped array is passed with the region, its location and its right and
                    // bottom edges as the end point.
                    this.target.write(region.copy(), regionData, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
                }
            }
        }
    }
}
