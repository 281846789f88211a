/*
 * Decodes CCITT bilevel image data (TIFF compression 2, 3 and 4) from strip-organised bytes into
 * int pixel arrays and delivers them to an IntRowSink. decode chooses a BaseDecoder for strip
 * images or a DirectDecoder for tiled ones, and hands it to TileProcessor as a RowWriter.
 * BaseDecoder builds one shared StripBitReader and RunLengthCursor, then picks a row decoder from
 * the compression value and the T4Options bits. The one-dimensional row decoders (RleDecoder,
 * Fax3Decoder) share MixedModeDecoder's run decoding, while TwoDimFax3Decoder and Fax4Decoder
 * drive a ReferenceLineDecoder that codes each row against the run lengths of the row before.
 * Decoding errors go through AbstractBitDecoder.handleError, which either throws or limits the
 * cursor and fills the remaining rows with a configured value.
 */
package com.belvovio.viewer.internal.c.a.s.c.ccitt;

import com.belvovio.viewer.internal.codec.bits.CodeEntry;
import com.belvovio.viewer.internal.codec.bits.CodeWord;
import com.belvovio.viewer.internal.codec.bits.RunLengthCursor;
import com.belvovio.viewer.internal.codec.bits.StripBitReader;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.engine.port.core.formats.TiffCodecType;
import com.belvovio.viewer.internal.imaging.engine.port.core.huffman.HuffmanTables;
import com.belvovio.viewer.internal.imaging.raster3.DecoderOptions;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.imaging.engine.port.core.rows.IntRowSink;
import com.belvovio.viewer.internal.imaging.engine.port.core.rows.RowWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.imaging.engine.port.core.tiff.StripDecoderBase;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileRenderer;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileSource;
import com.belvovio.viewer.internal.imaging.engine.port.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.engine.port.exceptions.ImageTooLargeException;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * CCITT Facsimile (fax) compression decoder.
 */
public class CcittFaxDecoder extends StripDecoderBase
{
    /**
     * Pixel ceiling read by pixelCount; a value of zero or below turns the ceiling off, so only
     * the int range limit is enforced.
     */
    private static int maxPixels;

    /////////////////////////////////////////////////////////
    /// OPTIONS
    /////////////////////////////////////////////////////////

    private final RenderState options;

    /////////////////////////////////////////////////////////
    /// INITIALIZATIONS
    /////////////////////////////////////////////////////////

    public CcittFaxDecoder(TiffOptions2 options, int width, int height, RenderState state)
    {
        // The base class keeps the TIFF options, the width and the height that the nested decoders
        // read from this instance.
        super(options, width, height);
        // Decoder options shared by every row decoder created later; their width and fill bits set
        // the error recovery behaviour in AbstractBitDecoder.
        this.options = state;
    }

    /////////////////////////////////////////////////////////
    /// INTERFACE IMPLEMENTATIONS
    /////////////////////////////////////////////////////////

    @Override
    public void decode(ByteReader reader, IntRect _rectangle, IntRowSink rowSink)
    {
        // Tiled images always decode against the full width by height area, and the tile renderer
        // picks the requested part out later. Strip images use the caller's rectangle directly.
        // The copy keeps the caller's rectangle from being changed.
        IntRect rect = (tiled
            ? new IntRect(0, 0, this.width, this.height)
            : _rectangle).copy();

        // Each call builds a new decoder, so the bit reader, the run cursor and the reference
        // lines never carry over between decode calls.
        BaseDecoder decoder = tiled
            ? new DirectDecoder(this, reader, rowSink, rect.copy())
            : new BaseDecoder(this, reader, rowSink, _rectangle.copy());

        // The requested rectangle, not the full tile area, is what gets processed, so a tiled
        // decode still produces output only for the region asked for.
        TileProcessor.process(_rectangle.copy(), decoder);
    }

    /////////////////////////////////////////////////////////
    /// PROPERTIES
    /////////////////////////////////////////////////////////

    public static int getMaxPixels()
    {
        // Zero unless set elsewhere; pixelCount treats zero as having no extra limit.
        return maxPixels;
    }

    /**
     * Checks the pixel count of an output area and returns it so callers can size an int array. It
     * runs before each decode, so an oversized request fails before any allocation.
     */
    private static int pixelCount(IntRect rect)
    {
        // The product is formed in long arithmetic so that a large area cannot wrap around: 50000
        // by 50000 gives 2,500,000,000, which is caught here instead of turning negative in int.
        long count = (long) rect.getWidth() * rect.getHeight();
        // An area over Integer.MAX_VALUE, or over a positive maxPixels, throws
        // ImageTooLargeException. An empty rectangle yields zero and passes.
        if (count > Integer.MAX_VALUE || (getMaxPixels() > 0 && count > getMaxPixels()))
            throw new ImageTooLargeException();
        // The cast cannot lose data, because the check above keeps count inside the int range.
        return (int) count;
    }

    /////////////////////////////////////////////////////////
    /// NESTED CLASSES
    /////////////////////////////////////////////////////////

    private static class BaseDecoder implements RowWriter
    {
        /**
         * Receives every decoded pixel block, directly in writeRow here or through the
         * TileRenderer in DirectDecoder.
         */
        protected final IntRowSink rowSink;
        /**
         * Chosen once in the constructor from the compression value; DirectDecoder gives it a new
         * row buffer for each tile.
         */
        protected final AbstractFaxDecoder rowDecoder;

        /**
         * Wires a bit reader and a run cursor to one row decoder for the requested area; the bit
         * reader is positioned at the strip that holds the first requested row.
         */
        public BaseDecoder(CcittFaxDecoder owner, ByteReader reader, IntRowSink sink, IntRect requestedTile)
        {
            this.rowSink = sink;

            // Tiled images code each row at the decoder's width, while strip images use the full
            // image width from the TIFF options.
            int imageWidth = owner.tiled
                ? owner.width
                : owner.getImageWidth();

            // Init strip reader
            int stripCount = owner.getStripCount();
            // The reader takes the strip offsets, the byte counts and the rows per strip, so it
            // can move between strips by row number.
            StripBitReader bitReader = new StripBitReader(reader, owner.getOptions(), 
                    owner.getRowsPerStrip(), owner.stripOffsets, owner.stripByteCounts,
                    stripCount);

            // Seeks the reader to the strip that holds the top row of the area. The returned strip
            // index starts the RunLengthCursor, which is flagged with whether
            // PhotometricInterpretation is 0 (WhiteIsZero in TIFF), so pixel values follow the
            // image's polarity.
            int startStrip = bitReader.seekByRow(requestedTile.getY());

            // Init decoder buffer
            RunLengthCursor rowBuffer = new RunLengthCursor(
                    requestedTile.copy(), 
                    owner.getImageWidth(), 
                    startStrip, 
                    owner.getOptions().getPhotometricInterpretation() == 0);

            // Create row decoder
            RenderState options = owner.options;
            // Follows the TIFF compression values: 2 for Modified Huffman RLE, 3 for T.4 (Group 3)
            // and 4 for T.6 (Group 4). Any other value throws, naming the codec.
            switch (owner.getCompression())
            {
                // For Group 3 the T4Options bit flags decide the decoder: bit 0 (value 1) means
                // two-dimensional coding and bit 1 (value 2) means uncompressed mode.
                case 3: // CCITT Group 3
                    long t4Options = owner.getOptions().getT4Options();                    
                    // Uncompressed mode is rejected before any decoder is built, so no partial
                    // output is produced.
                    if ((t4Options & 2) == 2)
                        throw new JpegMarkerException("Uncompressed mode is not supported for CcittFax3.");

                    // Is group 2D encoded?
                    if ((t4Options & 1) == 1)
                    {
                        // Two-dimensional Group 3 rows need a tag bit after each EOL and a
                        // reference line, which TwoDimFax3Decoder handles.
                        this.rowDecoder = new TwoDimFax3Decoder(imageWidth, bitReader, rowBuffer, options, requestedTile.copy());
                        break;
                    }
                    // Plain one-dimensional Group 3: every row starts with an EOL and holds only
                    // white and black run codes.
                    this.rowDecoder = new Fax3Decoder(imageWidth, bitReader, rowBuffer, options, requestedTile.copy());
                    break;
                case 4: // CCITT Group 4
                    // Group 4 codes every row two-dimensionally with no EOL codes, starting from
                    // an imaginary reference line.
                    this.rowDecoder = new Fax4Decoder(imageWidth, bitReader, rowBuffer, options, requestedTile.copy());
                    break;
                case 2: // CCITT modified Huffman RLE
                    // Modified Huffman RLE uses the Group 3 run codes without EOLs and byte-aligns
                    // each row.
                    this.rowDecoder = new RleDecoder(imageWidth, bitReader, rowBuffer, options, requestedTile.copy());
                    break;
                default:
                    // The message names the unsupported compression by its TiffCodecType name.
                    throw new JpegMarkerException(
                            StringUtil.concat("The compression ", 
                                    EnumConverter.getName(TiffCodecType.class, owner.getCompression()),
                                    " is not supported"));
            }
        }

        /**
         * Handles one output area: checks its size, decodes the strip pixels for it, then passes
         * those pixels through a DeltaRowWriter to the sink.
         */
        @Override
        public void writeRow(IntRect tile)
        {
            // check for output area
            pixelCount(tile);

            // decodeStrip allocates a new pixel array the size of the area and fills it from the
            // bit stream.
            int[] pixels = this.rowDecoder.decodeStrip(tile.copy());

            // Post-process decoded pixels with delta row writer.
            DeltaRowWriter writer = new DeltaRowWriter(pixels, this.rowSink, tile.copy());
            // The writer copies out the parts that TileProcessor asks for, using the decoded area
            // as its source frame.
            TileProcessor.process(tile.copy(), writer);
        }

        /**
         * Decodes rows that are coded against a reference line (T.4 2D and T.6 modes). The
         * reference line arrives as an array of alternating run lengths from the row before, which
         * this class walks with changeIndex and refPos while codingPos tracks the position on the
         * current row.
         */
        private static class ReferenceLineDecoder extends AbstractBitDecoder
        {
            /**
             * Row width in pixels; decoding of a row ends once codingPos reaches it.
             */
            private final int columns;
            /**
             * Run lengths of the reference row, read in white/black pairs; a null value means no
             * reference is available.
             */
            private int[] refChanges;
            /**
             * Index into refChanges of the next run to add to refPos.
             */
            private int changeIndex;
            /**
             * Pixel position on the reference row that the runs before changeIndex add up to.
             */
            private int refPos;
            /**
             * Pixel position reached on the row being decoded.
             */
            private int codingPos;

            public ReferenceLineDecoder(
                RunLengthCursor rowBuffer,
                int columnCount,
                StripBitReader bitStream,
                RenderState decoderOptions)
            {
                super(bitStream, rowBuffer, decoderOptions);
                this.columns = columnCount;
            }

            /**
             * Starts a new row against the given reference runs. All three cursors go back to
             * zero, so this must be called before each two-dimensional row.
             */
            public final void setReferenceLine(int[] newChanges)
            {
                this.refChanges = newChanges;
                this.changeIndex = 0;
                this.refPos = 0;
                this.codingPos = 0;
            }

            /**
             * Decodes mode codes until codingPos reaches the width, writing runs through
             * rowBuffer. Each loop step peeks a mode code, consumes only its bits, and then moves
             * both the reference cursors and the coding cursor.
             */
            public final void decodeTwoDRow()
            {
                CodeEntry[] codes = new CodeEntry[this.columns * 2];
                // With no reference runs no mode can be resolved, so the else branch reports an
                // error and marks the row done.
                int decodedCount = 0;

                // Needs for vertical mode
                if (this.refChanges != null)
                {
                    // Read next chunk of data
                    while (this.codingPos < this.columns)
                    {
                        // Seven bits are taken because that covers the longest mode code; only the
                        // matched code's bits are consumed afterwards.
                        CodeWord result = this.bitStream.readBits(7, true).copy();

                        // Check if end of line reached
                        if (result.bitCount == 2)
                        {
                            // A status of 2 means the stream ended or failed. A non-zero extra
                            // value picks the recovery mode for handleError, and otherwise the
                            // configured mode applies through reportError.
                            if(result.extra != 0)
                                this.handleError(result.extra, result.text);
                            else
                                this.reportError(result.text);

                            // Marking the row complete stops any caller loop that waits for
                            // codingPos to reach the width.
                            this.codingPos = this.columns;
                            return;
                        }

                        // Get read chunk
                        int chunk = result.value;

                        // Read code for current mode.
                        CodeEntry codeEntry = CodeEntry.fromTable(HuffmanTables.getModeTable(), chunk);
                        // The low byte of the entry's flags holds the code's bit length, so
                        // exactly the matched bits are consumed and the rest of the peeked chunk
                        // stays for the next read.
                        this.bitStream.skipBits(codeEntry.getFlags() & 0xff);

                        // Append next code item
                        codes[decodedCount++] = codeEntry;

                        // Decode current code
                        switch (codeEntry.getCode())
                        {
                            // Horizontal mode: two run-length codes follow, first for the current
                            // colour and then for the opposite one.
                            case 2: // Horizontal mode
                                // Get reference switching component index
                                int referenceColorIndex1 = 13;
                                // These values are bit counts passed to readBits, 12 for a white
                                // run code and 13 for a black one; by default the first run is
                                // read as black.
                                int referenceColorIndex2 = 12;
                                            
                                // Swap switching components if row buffer color index = 0
                                if (this.rowBuffer.getColorIndex() == 0)
                                {
                                    // When the current colour index is 0 (white) the first run is
                                    // read with 12 bits and the second with 13.
                                    referenceColorIndex1 = 12;
                                    referenceColorIndex2 = 13;
                                }

                                // Skip current and next runs
                                if (this.skipToCode(referenceColorIndex1) && this.skipToCode(referenceColorIndex2))
                                {
                                    // After both runs, the reference cursor skips whole
                                    // white/black pairs that end at or before codingPos. For
                                    // example, refPos 0, runs [4,6,...] and codingPos 12 give
                                    // refPos 10 with changeIndex 2, and then stop because the next
                                    // pair no longer ends at or before 12.
                                    while (this.changeIndex < this.refChanges.length - 1 && (this.refPos + this.refChanges[this.changeIndex]) <= this.codingPos)
                                    {
                                        // Runs are taken in pairs so that changeIndex stays on a
                                        // run of the same colour parity.
                                        this.refPos += this.refChanges[this.changeIndex ++];
                                        this.refPos += this.refChanges[this.changeIndex ++];
                                    }
                                }
                                // If either run failed, skipToCode has already set codingPos to
                                // the width, so the loop ends.
                                break;
                            // Pass mode moves codingPos to the end of the next reference pair
                            // without a colour change.
                            case 1: // Pass mode
                                {
                                    // Check for error.
                                    if (this.changeIndex + 1 >= this.refChanges.length)
                                    {
                                        // reportError may throw, depending on the recovery mode;
                                        // if it returns, the row is marked complete.
                                        this.reportError("Cannot do pass. There is no more changes exist.");
                                        this.codingPos = this.columns;
                                        // Because codingPos now equals the width, the while
                                        // condition ends the loop.
                                        continue;
                                    }

                                    // Update ReferencePosition addition to two components of references.
                                    this.refPos += this.refChanges[this.changeIndex ++];
                                    // Adding two runs moves refPos past both the next colour
                                    // change and the one after it on the reference line. For
                                    // example, refPos 0 with runs [3,5] gives refPos 8.
                                    this.refPos += this.refChanges[this.changeIndex ++];

                                    // Get difference from current lineBitIndex to reference
                                    int differenceRun = this.refPos - this.codingPos;

                                    // Increase runs and codingPosition by difference.
                                    this.rowBuffer.advance(differenceRun);
                                    // The gap is written in the current colour, because advance is
                                    // not followed by advanceRun. With codingPos 2 and refPos 8, a
                                    // run of 6 is added.
                                    this.codingPos += differenceRun;
                                }
                                // Leaving the switch keeps the loop reading mode codes on the same
                                // row.
                                break;
                            case 0: // Invalid mode code
                                // An unknown mode code ends the row through the configured error
                                // handling.
                                this.reportError("Invalid mode code.");
                                this.codingPos = this.columns;
                                break;
                            // Vertical modes put the next change at the reference position plus 0,
                            // plus the entry length, or minus the entry length.
                            case 3: // Vertical mode, zero offset
                                this.decodeVertical(0);
                                break;
                            case 4: // Vertical mode, positive offset
                                this.decodeVertical(codeEntry.getLength());
                                break;
                            case 5: // Vertical mode, negative offset
                                this.decodeVertical(-codeEntry.getLength());
                                break;
                            // Code 12 fills the rest of the row in the current colour without
                            // reading run codes.
                            case 12:
                                // Update codingPosition locally 
                                int len = this.columns - this.codingPos;

                                // Update codingPosition.
                                if (len > 0)
                                {
                                    // The fill happens only when pixels remain, so a row that is
                                    // already complete gets no zero or negative advance.
                                    this.rowBuffer.advance(len);
                                    this.codingPos += len;
                                }
                                break;
                        }
                    }
                }
                else
                {
                    // Error
                    this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.codingPos = this.columns;
                }
            }
            /// <summary>
            /// Looks for specified reference component.
            /// </summary>
            private boolean skipToCode(int referenceComponent)
            {
                // Reads one full run of the current colour: makeup codes add up until a
                // terminating code finishes the run, which is then written and the colour flipped.
                // The table follows the colour index, so two calls in a row read one white and one
                // black run. It returns false after reporting an error and setting codingPos to
                // the width.
                int runCounter = 0;

                // Get white run table as default
                int[] tableComponentWhiteRun = HuffmanTables.getWhiteTable();

                // If rowbuffer.colorindex is 1 then switch to black run table.
                if (this.rowBuffer.getColorIndex() == 1)
                    tableComponentWhiteRun = HuffmanTables.getBlackTable();

                boolean stopLoop = false;
                boolean success = true;
                while (!stopLoop)
                {
                    // Read chunk from stream
                    CodeWord items = this.bitStream.readBits(referenceComponent, true).copy();

                    // A status other than 0 or an empty chunk value counts as failure, handled in
                    // the else branch.
                    int currentCode24 = items.value;
                    int errorCode = items.bitCount;
                    if (currentCode24 > 0 && errorCode == 0)
                    {
                        // Read white run code from table
                        CodeEntry whiteRunCode = CodeEntry.fromTable(tableComponentWhiteRun, currentCode24);

                        // Only the matched code's bit length is consumed from the peeked chunk.
                        this.bitStream.skipBits(whiteRunCode.getFlags() & 0xff);

                        switch (whiteRunCode.getCode())
                        {
                            // Codes 0 and 12 inside a run mean an invalid code or an end of line,
                            // so the whole row is abandoned.
                            case 0:
                            case 12:
                                // error
                                this.reportError("EOL has been found");
                                this.codingPos = this.columns;
                                stopLoop = true;
                                success = false;
                                break;
                            case 7:
                            case 8:
                                // Break
                                runCounter += whiteRunCode.getLength();
                                // A terminating code ends the run: the total length is written,
                                // and advanceRun flips the colour for the next run or mode. For
                                // example, a makeup of 64 plus a terminating 5 writes a run of 69.
                                this.rowBuffer.advance(runCounter);
                                this.rowBuffer.advanceRun();

                                this.codingPos += runCounter;
                                stopLoop = true;
                                break;                        
                            case 9:
                            case 10:
                            case 11:
                                // Add Run, continue loop
                                runCounter += whiteRunCode.getLength();
                                break;
                        }
                    }
                    else
                    {
                        // The chunk's text is used as the error message.
                        this.reportError(items.text);
                        this.codingPos = this.columns;
                        stopLoop = true;
                        success = false;
                    }
                }

                // Callers go on only when both runs of a horizontal pair succeed.
                return success;
            }
            /// <summary>
            /// Decodes vertical run.
            /// </summary>
            private void decodeVertical(int verticalCode)
            {
                // Finds the first reference change past codingPos of the colour needed, moves it
                // by verticalCode, writes the run up to that point and flips the colour.
                // positionOffset scans ahead locally, so changeIndex and refPos change only after
                // the run has been written.
                int positionOffset = 1;
                // When line starts from references array is empty.

                int nextRef = this.refPos;   // Last pos
                // nextRef becomes the end of the current reference run, the first candidate change
                // position.
                if (this.changeIndex < this.refChanges.length)
                    nextRef += this.refChanges[this.changeIndex];

                // Read references while nextRef value is less than 
                // or equal to current dest color position.
                if (this.codingPos > 0 || nextRef + verticalCode < 0)
                {
                    // Skipping ahead, two runs at a time, is done only after the row start, or
                    // when the shifted position would be negative. It stops once the candidate,
                    // shifted or not, lies past codingPos, or when the reference runs are used up.
                    while ((this.changeIndex + positionOffset) + 1 < this.refChanges.length && 
                        (nextRef <= this.codingPos || nextRef + verticalCode <= this.codingPos))
                    {
                        // Advancing by pairs keeps the candidate on a change of the same colour
                        // parity.
                        nextRef += this.refChanges[this.changeIndex + positionOffset ++];
                        nextRef += this.refChanges[this.changeIndex + positionOffset ++];
                    }
                }

                // Next references
                nextRef += verticalCode;

                // Update changes
                int deltaRun = nextRef - this.codingPos;

                // Update buffer
                if (deltaRun <= 0 && this.changeIndex > 0)
                {
                    // A zero or negative run after the row start cannot move the row forward, so
                    // it is treated as a coding error.
                    this.reportError("Vertical code is incorrect.");
                    this.codingPos = this.columns;
                }
                else
                {
                    // Update codingPos.
                    this.rowBuffer.advance(deltaRun);
                    // The run up to the new change is written, and the colour flips for the next
                    // mode. For example, with refPos 0, runs [4,6], codingPos 0 and offset 0, 4
                    // pixels are written and codingPos becomes 4.
                    this.rowBuffer.advanceRun();
                    // codingPos gets the shifted change position, which equals codingPos plus
                    // deltaRun.
                    this.codingPos = nextRef;

                    // Update reference difference
                    if (this.refPos > this.codingPos)
                    {
                        // Next reference is after change
                        if (this.changeIndex == 0)
                        {
                            // Stop decoding as error found
                            this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                            // With no earlier run to step back to, the reference cursor cannot be
                            // fixed, so the row is abandoned.
                            this.codingPos = this.columns;
                        }
                        else
                        {
                            // A negative vertical offset can leave refPos past the new codingPos,
                            // so one run is taken back to keep refPos at or before the coding
                            // position.
                            this.refPos -= this.refChanges[-- this.changeIndex];
                        }
                    }
                    else if (this.changeIndex < this.refChanges.length)
                    {
                        // Update next reference
                        this.refPos += this.refChanges[this.changeIndex ++];
                        // After one run is consumed, the cursor skips whole pairs that end at or
                        // before codingPos. Continuing the example, refPos becomes 4, and with
                        // next run 6 the sum 10 is not at or before 4, so the cursor stops.
                        while (this.refPos < this.columns && this.changeIndex < this.refChanges.length - 1 && (this.refPos + this.refChanges[this.changeIndex]) <= this.codingPos)
                        {
                            this.refPos += this.refChanges[this.changeIndex ++];
                            this.refPos += this.refChanges[this.changeIndex ++];
                        }
                    }
                }
            }
        }

        /**
         * Holds the one-dimensional run decoding shared by the RLE and Group 3 decoders. A row is
         * decoded run by run from colour-dependent code tables until the row is full or an
         * end-of-line code appears.
         */
        protected static abstract class MixedModeDecoder extends AbstractFaxDecoder
        {
            /**
             * Row width in pixels, the limit for changeIndex.
             */
            private final int width;
            /**
             * Makeup lengths added so far for the current run. As a field it keeps its value
             * across calls until a terminating code uses it up.
             */
            private int runLength;
            /**
             * Pixels decoded so far on the current row, despite its name; it is reset only when
             * the cursor is at the row start.
             */
            private int changeIndex;

            /**
             * The width fixes the row length used by decodeMixedLine.
             */
            protected MixedModeDecoder(int width, StripBitReader bitReader, RunLengthCursor rowBuffer, 
                RenderState decoderOptions, IntRect requestedTile)
            {
                super(bitReader, rowBuffer, decoderOptions, requestedTile.copy());
                this.width = width;
            }
            /// <summary>
            /// Decodes one line in huffman codes.
            /// </summary>
            protected final void decodeMixedLine()
            {
                // If it is start of current line then reset run index
                if (this.rowBuffer.isAtRowStart())
                    this.changeIndex = 0;

                // Set to false only on a read error, and then the padding fill after the loop is
                // skipped.
                boolean whiteRun = true;
                boolean stopLoop = false;
                // The colour is read from the cursor once here and again after each finished run,
                // because advanceRun flips it.
                int colorItem = this.rowBuffer.getColorIndex();
                // The loop ends when the row is full, at an end-of-line code, or on error.
                while (this.changeIndex < this.width && !stopLoop)
                {
                    // Black codes are looked up with 13 peeked bits in the black table; the branch
                    // below switches to 12 bits and the white table for colour 0.
                    int referenceComponent = 13;
                    int[] tableComponent = HuffmanTables.getBlackTable();
                    if (colorItem == 0)
                    {
                        tableComponent = HuffmanTables.getWhiteTable();
                        referenceComponent = 12;
                    }

                    // Read chunk from stream
                    CodeWord result = this.bitStream.readBits(referenceComponent, true).copy();

                    // The entry decides how many bits are consumed and what kind of code was read.
                    CodeEntry code;
                    // Check error code
                    if (result.bitCount == 2)
                    {
                        // On a read failure the row counts as complete, so the loop stops without
                        // filling the rest.
                        this.reportError(result.text);
                        this.changeIndex = this.width;

                        // Exit loop 
                        stopLoop = true;
                        whiteRun = false;
                        // continue re-checks the loop condition, which is now false.
                        continue;
                    }
                    else if (result.bitCount == 0)
                    {
                        // Read data from table and move decoder to skipping bits

                        // Get record from table
                        code = CodeEntry.fromTable(tableComponent, result.value);
                    }
                    else
                    {
                        // if no more bits available then just set terminating code
                        // and close loop
                        code = CodeEntry.create();
                    }

                    // Skip readed bits.
                    this.bitStream.skipBits(code.getFlags() & 0xff);

                    // Used only when a terminating code completes a run.
                    int currentRunLength;

                    // Read run or stop codes
                    switch (code.getCode())
                    {
                        // Makeup codes add to the pending length without writing pixels, so a run
                        // can span several codes.
                        case 9:
                        case 10:
                        case 11:
                            this.runLength += code.getLength();
                            break;
                        case 12:
                            // At an end-of-line code the loop stops, and the rest of the row is
                            // filled below.
                            stopLoop = true; // End of line
                            break;
                        case 7:
                        case 8:
                            // A terminating code adds its length to the pending makeup total, for
                            // example 1728 plus 0 for a full white row.
                            currentRunLength = this.runLength + code.getLength();

                            this.changeIndex += currentRunLength;
                            // The pending makeup total is cleared so the next run starts from
                            // zero.
                            this.runLength = 0;

                            this.rowBuffer.advance(currentRunLength);
                            // advanceRun flips the colour, so the next pass takes the other table.
                            this.rowBuffer.advanceRun();

                            // The colour is read again so the next table and bit count match the
                            // flipped colour.
                            colorItem = this.rowBuffer.getColorIndex();
                            break;
                    }
                }
                // Fill the rest of the line unless an error occurred
                if (whiteRun)
                {
                    // A row that ends early, by an end-of-line code or by the stream ending, is
                    // padded in the current colour. For example, width 1728 with 1700 pixels
                    // decoded adds 28.
                    int deltaWidth = this.width - this.changeIndex;
                    if (deltaWidth > 0)
                        this.rowBuffer.advance(deltaWidth);
                }
            }
        }

        /// <summary>
        /// RLE mode decoder. Rersults will be placed at row buffer.
        /// </summary>
        protected static class RleDecoder extends MixedModeDecoder
        {
            /**
             * Rows use only run codes, with no EOL, and each row starts on a byte boundary.
             */
            public RleDecoder(int width, StripBitReader bitStream, RunLengthCursor rowBuffer, 
                RenderState decoderOptions, IntRect requestedTile)
            {
                // All state lives in MixedModeDecoder; this class adds only the row loop.
                super(width, bitStream, rowBuffer, decoderOptions, requestedTile.copy());
            }

            /**
             * Decodes rows until the cursor has no output left. Between rows the cursor is reset,
             * strip boundaries are handled and the reader is byte-aligned.
             */
            @Override
            protected void decodeBody()
            {
                // Read whole strip until buffer is full.
                while (this.rowBuffer.hasOutputLeft())
                {
                    // If buffer is full then reset run buffer and skip padding
                    if (this.rowBuffer.isLineFull())
                    {
                        // resetRow runs before skipPadding, so the strip check sees the row number
                        // of the next row.
                        this.rowBuffer.resetRow();
                        // The return value is ignored because one-dimensional rows need no
                        // reference line reset.
                        this.skipPadding();
                        // Modified Huffman RLE starts each row on a byte boundary, so leftover
                        // bits of the last byte are dropped.
                        this.bitStream.alignToByte();
                    }

                    // Each call decodes one row or finishes a partly decoded one.
                    this.decodeMixedLine();
                }
            }

        }

        /**
         * Group 3 one-dimensional decoder: each row is an EOL followed by white and black run
         * codes, with no byte alignment between rows.
         */
        protected static class Fax3Decoder extends MixedModeDecoder
        {
            /**
             * Same setup as RleDecoder; only the row loop differs.
             */
            public Fax3Decoder(int width, StripBitReader bitStream, RunLengthCursor rowBuffer, 
                RenderState decoderOptions, IntRect requestedTile)
            {
                super(width, bitStream, rowBuffer, decoderOptions, requestedTile.copy());
            }

            /**
             * Decodes rows until the cursor is done, looking for an EOL at the start of each row
             * before its runs are decoded.
             */
            @Override
            protected void decodeBody()
            {
                // The loop depends on the cursor running out of output, either through decoded
                // rows or through a limit set by error recovery.
                while (this.rowBuffer.hasOutputLeft())
                {
                    // If buffer is full then reset it and skip padding if need.
                    if (this.rowBuffer.isLineFull())
                    {
                        // The row is reset first, so skipPadding checks the number of the next
                        // row.
                        this.rowBuffer.resetRow();
                        // Its result is ignored, as one-dimensional rows keep no reference line.
                        skipPadding();
                    }

                    // Read EOL prefix if line begins.
                    if (this.rowBuffer.isAtRowStart())
                    {
                        // Read eol
                        DecoderOptions result = readEolFlag(this.bitStream).duplicate();

                        // Error or end of data
                        if (!result.enabled)
                        {
                            // A missing EOL goes through error handling; if that does not throw,
                            // the loop tries again from the same cursor state.
                            this.reportError(result.label);
                            // The row is not decoded when the EOL search failed.
                            continue;
                        }
                    }

                    // Decodes the runs after a found EOL.
                    this.decodeMixedLine();
                }
            }
        }

        /// <summary>
        /// Decodes fax3 with 2D encoding.
        /// </summary>
        protected static class TwoDimFax3Decoder extends MixedModeDecoder
        {
            /////////////////////////////////////////////////////////
            /// FIELDS
            /////////////////////////////////////////////////////////

            private final ReferenceLineDecoder twoDDecoder;
            /**
             * Set from the tag bit after each EOL: true (tag 1) sends the row to decodeMixedLine
             * and false sends it to the reference line decoder.
             */
            private boolean twoDim;
            /**
             * Runs of the last finished row, used as the reference for the next two-dimensional
             * row; null after a strip boundary.
             */
            private int[] refChanges;

            /////////////////////////////////////////////////////////
            /// INITIALIZATION OF OBJECTS
            /////////////////////////////////////////////////////////

            /// <summary>
            /// Creates the fax3 with 2D encoding.
            /// </summary>
            /// <param name="width">The width.</param>
            /// <param name="rowBuffer">The row buffer.</param>
            /// <param name="decoderOptions">The decoder options.</param>
            public TwoDimFax3Decoder(int width, StripBitReader bitStream, RunLengthCursor rowBuffer, 
                RenderState decoderOptions, IntRect requestedTile)
            {
                // The reference decoder shares the same bit reader and cursor, so both coding
                // styles move one shared bit position and output.
                super(width, bitStream, rowBuffer, decoderOptions, requestedTile.copy());

                // Init constants
                this.twoDDecoder = new ReferenceLineDecoder(rowBuffer, width, bitStream, decoderOptions);
            }

            /// <summary>
            /// Sets the row buffer of decoder.
            /// </summary>
            /// <param name="rowBuffer">The row buffer.</param> 
            @Override
            public void setRowBuffer(RunLengthCursor rowBuffer)
            {
                // The reference decoder must get the same cursor, or two-dimensional rows would
                // write into the old buffer.
                super.setRowBuffer(rowBuffer);
                this.twoDDecoder.setRowBuffer(rowBuffer);
            }

            /**
             * Decodes rows until the cursor is done, reading an EOL and a tag bit before each row
             * and then decoding it one- or two-dimensionally.
             */
            @Override
            protected final void decodeBody()
            {
                // Each pass either starts a new row or carries on with the current one.
                while (this.rowBuffer.hasOutputLeft())
                {
                    // If buffer is full then reset it and clear references
                    if (this.rowBuffer.isLineFull())
                    {
                        // Assign new references
                        this.refChanges = this.rowBuffer.getRuns();

                        // The runs are taken before resetRow, so the finished row becomes the
                        // reference for the next one.
                        this.rowBuffer.resetRow();
                        // At a new strip the old reference does not apply; a later two-dimensional
                        // row with no reference reports an error.
                        if (skipPadding()) this.refChanges = null;
                    }

                    // Read EOL prefix if row 
                    if (this.rowBuffer.isAtRowStart())
                    {
                        // Read EOL mode
                        DecoderOptions result = readEolFlag(this.bitStream).duplicate();

                        // Error or end of data
                        if (!result.enabled)
                        {
                            // If error handling does not throw, the loop searches for an EOL
                            // again.
                            this.reportError(result.label);
                            // Find eol again
                            continue;
                        }

                        // Read the tag bit: 1 selects the one-dimensional coding for the next line
                        CodeWord coding = this.bitStream.readBits(1, true).copy();
                        // A failed tag bit read is reported, and the loop goes around again.
                        if (coding.bitCount != 0)
                        {
                            this.reportError(coding.text);

                            // Drop by padding
                            continue;
                        }
                        // The tag bit was only peeked, so it is consumed on the next line.
                        this.twoDim = coding.value != 0;
                        // The bit is skipped here, after being peeked, so it is not read as part
                        // of the first code.
                        this.bitStream.skipBits(1);

                        // Only two-dimensional rows reset the reference cursors; refChanges may be
                        // null here, which decodeTwoDRow reports.
                        if (!this.twoDim)
                            this.twoDDecoder.setReferenceLine(this.refChanges);
                    }

                    // If twoDim mode than read normally, ohterwise twoDim decoder
                    if (this.twoDim)
                    {
                        // One-dimensional row, with the same run decoding as Fax3Decoder.
                        this.decodeMixedLine();
                    }                
                    else
                    {
                        // Two-Dim modes
                        this.twoDDecoder.decodeTwoDRow();
                    }
                }
            }
        }

        /// <summary>
        /// Decodes CCITTFax4 stream.
        /// </summary>
        protected static class Fax4Decoder extends AbstractFaxDecoder
        {
            /////////////////////////////////////////////////////////
            /// FIELDS
            /////////////////////////////////////////////////////////
            
            private final ReferenceLineDecoder twoDDecoder;
            /**
             * Row width, kept to build the imaginary starting reference line: one run the full
             * width long, then a zero-length run.
             */
            private final int columns;

            /////////////////////////////////////////////////////////
            /// PROPERTIES
            /////////////////////////////////////////////////////////

            /// <summary>
            /// Sets the row buffer.
            /// </summary>
            /// <value>
            /// The row buffer.
            /// </value>
            @Override
            public void setRowBuffer(RunLengthCursor rowBuffer)
            {
                // The rows of a new buffer have no prior row, so the reference goes back to the
                // full-width run. Without that, a tile would be decoded against the last row of
                // the tile before it.
                super.setRowBuffer(rowBuffer);
                // Both decoders must share the new cursor.
                this.twoDDecoder.setRowBuffer(rowBuffer);
                // The pair {columns, 0} is one run across the whole row followed by an empty run
                // of the other colour.
                this.twoDDecoder.setReferenceLine(new int[] {this.columns, 0});
            }
            
            /////////////////////////////////////////////////////////
            /// INITIALIZATION OF OBJECTS
            /////////////////////////////////////////////////////////

            public Fax4Decoder(int lineLength, StripBitReader bitStream, RunLengthCursor rowBuffer, 
                RenderState decoderOptions, IntRect requestedTile)
            {
                // Group 4 has no one-dimensional rows, so all decoding goes through the reference
                // line decoder.
                super(bitStream, rowBuffer, decoderOptions, requestedTile.copy());

                // Init constants
                this.twoDDecoder = new ReferenceLineDecoder(rowBuffer, lineLength, bitStream, decoderOptions);
                // The first row of the data is coded against the full-width starting reference.
                this.twoDDecoder.setReferenceLine(new int[] {lineLength, 0});
                // The width is kept so a fresh starting reference can be built at strip boundaries
                // and buffer changes.
                this.columns = lineLength;
            }
            
            /////////////////////////////////////////////////////////
            /// PROTECTED METHODS
            /////////////////////////////////////////////////////////

            @Override
            protected void decodeBody()
            {
                // Each pass either sets up the next row's reference or goes on decoding the
                // current row.
                while (this.rowBuffer.hasOutputLeft())
                {
                    // If buffer is full then reset it and clear references
                    if (this.rowBuffer.isLineFull())
                    {
                        // Assign new references
                        int[] refChanges = this.rowBuffer.getRuns();

                        // The runs are taken before the reset so they describe the row just
                        // finished.
                        this.rowBuffer.resetRow();
                        // At a strip boundary the reference goes back to the full-width starting
                        // line, since the new strip's coding does not depend on the previous
                        // strip.
                        if (this.skipPadding()) refChanges = new int[] {this.columns, 0};

                        // Also resets codingPos, which is what lets decodeTwoDRow start a new row.
                        this.twoDDecoder.setReferenceLine(refChanges);
                    }

                    // Read two dim
                    this.twoDDecoder.decodeTwoDRow();
                }
            }

        }

        /// <summary>
        /// Base decoder for fax3 and fax4 compression.
        /// </summary>
        protected static abstract class AbstractFaxDecoder extends AbstractBitDecoder
        {
            /**
             * Left edge of the area given at construction, compared with each strip request to
             * decide whether strip boundary handling applies.
             */
            private final int lineOffset;
            /**
             * Updated by decodeStrip and read only by skipPadding, which ignores strip boundaries
             * while it is false.
             */
            private boolean twoDim;

            /**
             * The rectangle's left edge is recorded here; later calls compare against it.
             */
            protected AbstractFaxDecoder(StripBitReader bitStream, RunLengthCursor rowBuffer, RenderState options, IntRect rect)
            {
                super(bitStream, rowBuffer, options);
                // In the strip path the decoder gets the requested rectangle, so this is the left
                // edge of the first requested area.
                this.lineOffset = rect.getLeft();
            }

            /// <summary>
            /// Decode whole stip.
            /// </summary>
            /// <param name="rect">The rectangle indicates position on image to start decoding.</param>
            /// <returns>Strip content.</returns>
            public final int[] decodeStrip(IntRect rect)
            {
                // Strip content
                int[] payload = new int[pixelCount(rect)];

                // If line starts on left of crop area, pass will be used.
                this.twoDim = this.lineOffset == rect.getLeft();

                // Ties the cursor to the new pixel array and area; decodeBody then writes decoded
                // runs into it through the cursor.
                this.rowBuffer.fillRuns(payload, rect.copy());

                // Decode strip body
                this.decodeBody();

                // The array holds the area's pixels in row order, with as many rows as the cursor
                // fills before it stops.
                return payload;
            }

            /// <summary>
            /// Decodes body of the strip.
            /// </summary>
            protected abstract void decodeBody();

            /// <summary>
            /// Skips padding after line.
            /// </summary>
            /// <returns>True when padding was removed otherwise false.</returns>
            protected final boolean skipPadding()
            {
                // False means the row continues in the same strip and the reference line stays
                // valid.
                boolean result = false;
                // Checked only when decodeStrip saw a matching left edge.
                if (this.twoDim)
                {
                    // If current strip has different row that new resets references.
                    if (this.bitStream.nextStrip() == this.rowBuffer.getRow())
                    {
                        // When the value from nextStrip equals the cursor's current row, that row
                        // starts a new strip, so the reader is moved to that row's strip data.
                        int rowToSeek = this.rowBuffer.getRow();
                        this.bitStream.seekByRow(rowToSeek);
                        // Returning true tells the two-dimensional decoders to drop or restart
                        // their reference line.
                        result = true;
                    }
                }
                return result;
            }

            /// <summary>
            /// Reads EOL prefix.
            /// </summary>
            /// <param name="bitStream">The bit stream.</param>
            /// <returns>The <see cref="DecoderOptions"/></returns>
            protected static DecoderOptions readEolFlag(StripBitReader bitStream)
            {
                // Find eol entry first 11zeroes and one 1.
                boolean findEol = true;

                // Define result
                DecoderOptions result = new DecoderOptions();
                // Success is the default; only a read failure clears it and sets the label.
                result.enabled = true;

                // First stage: slides one bit at a time until the next 11 peeked bits are all
                // zero, marking the start of an EOL.
                while (findEol)
                {
                    // Read chunk of 11 bits
                    CodeWord chunk11 = bitStream.readBits(11, false).copy();

                    // Check if end of data
                    if (chunk11.bitCount == 2)
                    {
                        // Error or end of stream
                        findEol = false;
                        // The reader's message is returned so the caller can pass it to error
                        // handling.
                        result.enabled = false;
                        // No bits are consumed after a failure; the label is the caller's only
                        // sign of the cause.
                        result.label = chunk11.text;
                    }
                    else if (chunk11.bitCount == 0)
                    {

                        // Check if first 11 bits are zeroes
                        if (bitStream.peekBits(11) == 0)
                        {
                            // Yes, we found it.
                            break;
                        }

                        // Continue finding
                        bitStream.skipBits(1);
                    }
                    else
                    {
                        // Found terminal
                        findEol = false;
                    }
                }

                // findEol stays true only after the 11-zero prefix was found; after a failure or
                // terminal status the later stages are skipped.
                if (findEol)
                {
                    // Skip zero bytes up to the first non-zero byte.
                    findEol = true;
                    // Second stage: skips whole zero bytes of fill so that long fill runs before
                    // an EOL are passed quickly.
                    while (findEol)
                    {
                        // Read chunk of 8 bits
                        CodeWord chunk8 = bitStream.readBits(8, false).copy();

                        // Check if end of data
                        if (chunk8.bitCount == 2)
                        {
                            // Error or end of stream
                            findEol = false;
                            // A failure while skipping fill is reported the same way as in the
                            // first stage.
                            result.enabled = false;
                            // The label carries the reader's text to the caller.
                            result.label = chunk8.text;
                        }
                        else if (chunk8.bitCount == 0)
                        {
                            // Stop at the first non-zero byte
                            if (bitStream.peekBits(8) != 0)
                            {
                                // Stops when the next byte holds a one bit, which belongs to the
                                // EOL's closing 1.
                                break;
                            }

                            // Continue finding
                            bitStream.skipBits(8);
                        }
                        else
                        {
                            // Found terminal
                            findEol = false;
                        }
                    }

                    // Skip extra zeroes to first '1'
                    if (findEol)
                    {
                        // Search 1 until read
                        while (bitStream.peekBits(1) == 0)
                        {
                            // Third stage: consumes the remaining zeros before the EOL's 1. For
                            // example, 11 zeros and then a 1 lose 8 bits in the second stage, and
                            // here 3 zeros plus the 1, 12 bits in total.
                            bitStream.skipBits(1);
                        }

                        // Cut 1 bit
                        bitStream.skipBits(1);
                    }
                }

                // On success the reader sits just after the EOL's final 1, at the first bit of the
                // row data or tag bit.
                return result;
            }
        }

        /// <summary>
        /// Represents decoder of compressed stream.
        /// </summary>
        protected static abstract class AbstractBitDecoder
        {
            /////////////////////////////////////////////////////////
            /// FIELDS
            /////////////////////////////////////////////////////////

            // Source bit reader
            protected final StripBitReader bitStream;
            /**
             * Not final, because setRowBuffer swaps it for each tile in the tiled path.
             */
            protected RunLengthCursor rowBuffer;
            // Recovery mode used on decoding errors
            private int stripIndex;
            // Fill value used when rows are skipped on errors
            private int fillBits;

            /////////////////////////////////////////////////////////
            /// INITIALIZATION OF OBJECTS
            /////////////////////////////////////////////////////////

            protected AbstractBitDecoder(StripBitReader bitStream, RunLengthCursor rowBuffer, RenderState options)
            {
                // Shared with the other decoders built over the same strip data.
                this.bitStream = bitStream;
                // The cursor is the only target of decoded runs; subclasses write through it.
                this.rowBuffer = rowBuffer;
                // With no options both fields stay 0, so reportError throws on the first decoding
                // error.
                if (options != null)
                {
                    // Recovery mode for reportError: 0 throws, 1 limits output to the next strip
                    // and 2 limits it to the next row.
                    this.stripIndex = options.getWidth();
                    // Value used to fill rows left out by error recovery.
                    this.fillBits = options.getMatrix().getFillBits();
                }
            }

            /////////////////////////////////////////////////////////
            /// PROTECTED METHODS
            /////////////////////////////////////////////////////////

            /// <summary>
            /// Sets the row buffer of decoder.
            /// </summary>
            /// <param name="rowBuffer">The row buffer.</param> 
            public void setRowBuffer(RunLengthCursor rowBuffer)
            {
                // Subclasses that hold a second decoder override this to hand it the same cursor.
                this.rowBuffer = rowBuffer;
            }

            /////////////////////////////////////////////////////////
            /// PUBLIC METHODS
            /////////////////////////////////////////////////////////

            /// <summary>
            /// Positions the bit stream at the given strip.
            /// </summary>
            public final void skipBits(int bitsToSkip)
            {
                // Passes the value to seekToStrip; DirectDecoder calls it with the tile's decoder
                // index before decoding that tile.
                this.bitStream.seekToStrip(bitsToSkip);
            }

            /////////////////////////////////////////////////////////
            /// PROTECTED METHODS
            /////////////////////////////////////////////////////////

            protected final void reportError(String error)
            {
                // Uses the recovery mode from the options; decodeTwoDRow calls handleError
                // directly when the reader supplies its own mode.
                this.handleError(this.stripIndex, error);
            }

            /**
             * Either throws, or sets a limit on the cursor so the remaining rows up to that point
             * are filled with fillBits and decoding can end without throwing.
             */
            protected final void handleError(int illegalMode, String error)
            {
                switch (illegalMode)
                {
                    // Mode 0 fails decoding and names the strip index reported by the reader.
                    case 0:
                        throw new JpegMarkerException(StringUtil.concat(
                            "Cannot decode strip ",
                            IntUtils.toStringInvariant(this.bitStream.getStripIndex()),
                            ". Details: ", error));
                    // Mode 1 gives up on the rest of the current strip: the cursor is limited at
                    // the strip that follows the current row.
                    case 1:
                        // Find next strip after current row.
                        int offsetStrip = this.bitStream.stripAfter(this.rowBuffer.getRow());

                        // Write rest of data to dummy buffer
                        this.rowBuffer.setLimit(offsetStrip, this.fillBits);
                        // setLimit gets the fill value for the rows it covers.
                        break;
                    // Mode 2 gives up only on the current row, so decoding can go on from the next
                    // row.
                    case 2:
                        // Write rest of data to dummy buffer
                        this.rowBuffer.setLimit(this.rowBuffer.getRow() + 1, this.fillBits);
                        // The limit is the row after the current one.
                        break;
                    default:
                        // Any other mode value is rejected as a bad argument.
                        throw new ArgumentException2("recoveryMode");
                }
            }

        }

        /// <summary>
        /// Writes decoded strip pixels to the row sink.
        /// </summary>
        protected static class DeltaRowWriter implements RowWriter
        {
            /////////////////////////////////////////////////////////
            /// FIELDS
            /////////////////////////////////////////////////////////

            private final IntRowSink sink;
            /// Decoded strip pixels
            private final int[] reference;
            /**
             * Holds a copy of the decoded area, so later changes to the caller's rectangle do not
             * move the source frame.
             */
            private final IntRect lastHeader = new IntRect();

            /////////////////////////////////////////////////////////
            /// INITIALIZATION OF OBJECTS
            /////////////////////////////////////////////////////////

            /// <summary>
            /// Initializes a new instance of the <see cref="DeltaRowWriter" /> class.
            /// </summary>
            /// <param name="payload">The payload.</param>
            /// <param name="sink">The sink.</param>
            /// <param name="header">The header.</param>
            public DeltaRowWriter(int[] payload, IntRowSink sink, IntRect header)
            {
                // The sink receives either the whole decoded array or a cut-out copy.
                this.sink = sink;
                // The decoded pixels, in row order, spanning the width of lastHeader.
                this.reference = payload;
                // The header is copied into the field, not referenced.
                header.copyTo(this.lastHeader);
            }

            /////////////////////////////////////////////////////////
            /// INTERFACE IMPLEMENTATION
            /////////////////////////////////////////////////////////
            
            @Override
            public final void writeRow(IntRect rect)
            {
                // When the rectangles intersect, the whole decoded array goes to the sink with the
                // requested bounds, and no copy is made.
                if (IntRect.intersects(rect, this.lastHeader))
                {
                    // The location and the bottom-right corner passed with it give the sink the
                    // span of the output.
                    this.sink.processInts(rect.copy(), this.reference, 
                        rect.getLocation().copy(), 
                        new IntPoint(rect.getRight(), rect.getBottom()));
                }
                else
                {
                    // Init drawing area.
                    int outputWidth = rect.getWidth();
                    // Sized through pixelCount, so an oversized area throws before allocation.
                    int[] outputArray = new int[pixelCount(rect)];
                    // Init source
                    int deltaRow = rect.getTop() - this.lastHeader.getTop();
                    // Source row offset inside the decoded array, counted from the top of the
                    // decoded area.
                    int scanLineIndex = deltaRow;
                    // Row stride of the decoded array.
                    int lineWidth = this.lastHeader.getWidth();

                    // If crop rect is full width then just copy row.
                    if (rect.getLeft() == this.lastHeader.getLeft() && rect.getRight() == this.lastHeader.getRight())
                    {
                        // Copy the rows in one block
                        SystemArray.copyInts(this.reference, scanLineIndex * lineWidth, outputArray, 0, outputArray.length);
                    }
                    else
                    {
                        // Source column offset. For example, header left 0 and width 100, with a
                        // request at top 10 and left 20, copies rows from indices 1020 and 1120.
                        int deltaLeft = rect.getLeft() - this.lastHeader.getLeft();
                        // One copy per output row, each outputWidth pixels long.
                        int height = rect.getHeight();
                        // Each row moves the source by one stride and the target by one output
                        // width.
                        for (int y = 0; y < height; y++)
                        {
                            // Copy next row
                            SystemArray.copyInts(this.reference, 
                                (scanLineIndex ++) * lineWidth + deltaLeft, 
                                outputArray, y * outputWidth, outputWidth);
                        }
                    }

                    // The sink gets the packed array, outputWidth pixels per row.
                    this.sink.processInts(rect.copy(), outputArray, 
                        rect.getLocation().copy(), 
                        new IntPoint(rect.getRight(), rect.getBottom()));
                }
            }            
        }        
    }

    /**
     * Decoder for tiled images: output requests go to a TileRenderer, which pulls decoded tiles
     * from getTile.
     */
    private static class DirectDecoder extends BaseDecoder implements TileSource
    {
        /**
         * Kept to read the image width, the tile size and the photometric value when each tile is
         * decoded.
         */
        private final CcittFaxDecoder owner;

        /**
         * The base constructor builds the row decoder for the full tile area passed in by decode.
         */
        public DirectDecoder(CcittFaxDecoder owner, ByteReader reader, IntRowSink sink, IntRect requestedTile)
        {
            // The bit reader and row decoder built here are reused for every tile.
            super(owner, reader, sink, requestedTile.copy());
            // Stored for the per-tile lookups in writeRow and getTile.
            this.owner = owner;
        }

        /////////////////////////////////////////////////////////
        /// INTERFACE IMPLEMENTATION
        /////////////////////////////////////////////////////////

        @Override
        public void writeRow(IntRect tile)
        {
            // check for output area
            pixelCount(tile);

            // The renderer takes the image width and the tile dimensions, fetches the tiles that
            // overlap the requested area through getTile, and writes them to the sink.
            new TileRenderer(this.owner.getImageWidth(), 
                this.owner.width, this.owner.height, this.rowSink).renderRegion(tile.copy(), this);
        }

        /**
         * Decodes one tile on request: new cursor, stream position, then decoding.
         */
        @Override
        public final int[] getTile(int decoderIndex, int samplePlane, int tileIndex, IntRect tileRect)
        {
            // Each tile gets a new cursor that starts at row 0 with the same photometric flag. In
            // Fax4Decoder and TwoDimFax3Decoder this also rebinds the reference line decoder, and
            // Fax4Decoder resets its reference.
            this.rowDecoder.setRowBuffer(new RunLengthCursor(
                    tileRect.copy(), 
                    this.owner.width, 
                    0, 
                    this.owner.getOptions().getPhotometricInterpretation() == 0));

            // Positions the bit reader for this tile through seekToStrip before any bits are read.
            this.rowDecoder.skipBits(decoderIndex);
            // Returns a new array with the tile's pixels.
            return this.rowDecoder.decodeStrip(tileRect.copy());
        }            
    }
}
