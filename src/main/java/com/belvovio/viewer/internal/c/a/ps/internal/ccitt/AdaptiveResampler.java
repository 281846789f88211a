/*
 * Decodes a requested rectangle of a CCITT-compressed TIFF image into integer pixels and hands
 * them to a PixelLoader. The compression value picks one of four row decoders: RLE,
 * one-dimensional Fax3, mixed one- and two-dimensional Fax3, or Fax4. All of them share one
 * BitReader and one DecodeState. PageDecoder builds the reader and decoder once per decode call,
 * then decodes each rectangle ImageIterator passes to it and copies the result out through
 * RowCopySink. When a row cannot be decoded, the image options either fill rows or cause an
 * exception.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.ccitt;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.enums.TiffCompressions;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.TiffImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.fax.BitReader;
import com.belvovio.viewer.internal.c.a.ps.internal.fax.CodeEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.fax.CodeResult;
import com.belvovio.viewer.internal.c.a.ps.internal.fax.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.faxcodes.CodeTables;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.DecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.loading.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.loading.RectangleAction;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public class AdaptiveResampler extends DecoderBase {
    /**
     * Shared by every instance. A value of zero or below turns off the area check in
     * PageDecoder.process.
     */
    private static int maxPixels;
    /**
     * Passed to each row decoder as its options. Its getMode and getLimit values choose how
     * StripRowDecoder.handleError reacts to bad data.
     */
    private final ImageContainer options;
    
    public AdaptiveResampler(TiffOptions2 tiffOptions, int width, int height, ImageContainer options) {
        super(tiffOptions, width, height);
        this.options = options;
    }
    
    public static int getMaxPixels() {
        return maxPixels;
    }
    
    public static void setMaxPixels(int value) {
        maxPixels = value;
    }
    
    @Override
    public void decode(StreamContainer output, Rectangle2 rect, PixelLoader loader) {
        // One PageDecoder serves the whole call, so its reader position and DecodeState carry over
        // from one process call to the next.
        PageDecoder page = new PageDecoder(this, output, loader, rect.deepClone());
        ImageIterator.iterate(rect.deepClone(), page);
    }

    private static class PageDecoder implements RectangleAction {
        private final PixelLoader loader;
        private final RowDecoderBase decoder;
        
        public PageDecoder(
                AdaptiveResampler owner,
                StreamContainer output,
                PixelLoader loader,
                Rectangle2 rect)
        {
            this.loader = loader;
            long[] stripOffsets = owner.getOptions().getStripOffsets();
            int rowsPerStrip = owner.getRowsPerStrip();
            // The reader gets the strip count and rows per strip so that it can work out where
            // strips begin and end, which tryAdvanceStrip and handleError rely on.
            BitReader reader = new BitReader(
                output.getStream(),
                owner.getOptions(),
                owner.getHeight(),
                stripOffsets.length,
                rowsPerStrip);
            
            // Positions the reader at the first requested row before any code is read. The value
            // it returns is passed to DecodeState.
            int bitsPerRow = reader.seekToRow(rect.getY());
            // The last argument is true only when the photometric interpretation is 0.
            DecodeState state = 
                new DecodeState(
                    rect.deepClone(),
                    owner.getWidth(),
                    bitsPerRow,
                    owner.getOptions().getPhotometric() == 0);
            
            ImageContainer mask = owner.options;
            // Compression 2 uses RleDecoder, 3 uses one of the Fax3 decoders and 4 uses
            // Fax4Decoder. Any other value throws, naming the compression through
            // TiffCompressions.
            switch (owner.getCompression()) {
                case 2:
                    decoder = new RleDecoder(owner.getWidth(), reader, state, mask, rect.deepClone());
                    break;
                    
                case 3:
                    final long flags = owner.getOptions().getT4Options();
                    // For Fax3, bit 0x2 of the T4 options is rejected and bit 0x1 selects the
                    // decoder that handles mixed one- and two-dimensional rows.
                    if ((flags & 0x2) == 0x2) {
                        throw new TiffImageException("Uncompressed mode is not supported for CcittFax3.");
                    }
                    if ((flags & 0x1) == 0x1) {
                        decoder = new Fax3TwoDimDecoder(owner.getWidth(), reader, state, mask, rect.deepClone());
                    }
                    else {
                        decoder = new Fax3Decoder(owner.getWidth(), reader, state, mask, rect.deepClone());
                    }
                    break;
                    
                case 4:
                    decoder = new Fax4Decoder(owner.getWidth(), reader, state, mask, rect.deepClone());
                    break;
                    
                default:
                    throw new TiffImageException(
                            StringFormatter.concat(new String[]{"The compression ", EnumBase.getName(TiffCompressions.class, owner.getCompression()), " is not supported"}));
            }
        }

        @Override
        public void process(Rectangle2 rect) {
            // Example: with maxPixels at 1000, a 40 by 30 rectangle gives an area of 1200 and
            // throws before any pixel buffer is allocated.
            final int area = rect.getWidth() * rect.getHeight();
            if (getMaxPixels() > 0 && area > getMaxPixels()) {
                throw new OutOfMemoryException();
            }
            
            // Decodes the whole rectangle into one array of width times height. RowCopySink then
            // hands it out in the pieces ImageIterator produces.
            final int[] pixels = decoder.decode(rect.deepClone());
            RowCopySink sink = new RowCopySink(pixels, loader, rect.deepClone());
            ImageIterator.iterate(rect.deepClone(), sink);
        }

        /**
         * Decodes one row in two-dimensional mode against a reference row. The reference row is
         * given as run lengths in changes. refPos is the reference position reached so far, and
         * curPos is how far the current row has been written.
         */
        private static class TwoDimensionalDecoder extends StripRowDecoder {
            private final int width; 
            /**
             * Run lengths of the reference row, read in pairs so the reference colour stays in
             * step with the current colour. Fax4Decoder starts it as {width, 0}, a single run
             * across the whole row.
             */
            private int[] changes; 
            private int changeIndex; 
            private int refPos; 
            private int curPos; 
            
            public TwoDimensionalDecoder(
                    DecodeState state, 
                    int width, 
                    BitReader reader, 
                    ImageContainer options) {
                
                super(reader, state, options);
                this.width = width;
            }
            
            /**
             * Resets all reference and row positions. It must be called before each row decoded
             * with decodeRow, because curPos only restarts here.
             */
            public void setChanges(int[] value) {
                this.changes = value; 
                this.changeIndex = 0; 
                this.refPos = 0; 
                this.curPos = 0;
            }
            
            public void decodeRow() {
                final CodeEntry[] codes = new CodeEntry[width * 2];
                int codeCount = 0;
                
                // A null reference list means this row follows a strip start with no earlier row.
                // The row is reported as an error and marked finished.
                if (changes == null) {
                    handleError("Cannot perform 2d decoding. Missing changes from previous row."); 
                    curPos = width; 
                    return; 
                }
               
                while (curPos < width) {
                    // Mode codes are looked up from a 7-bit peek, but only the entry's own bit
                    // length is consumed afterwards.
                    CodeResult result = loader.lookAhead(7, true).deepClone();
                    if (result.status != 0) { 
                        handleError(result.message); 
                        curPos = width;
                        return;
                    }
                    
                    final int bits = result.code;
                    final CodeEntry entry = CodeEntry.lookup(CodeTables.getModeCodes(), bits);
                    loader.skipBits(entry.getBitLength() & 0xFF);

                    codes[codeCount++] = entry; 
                    
                    switch (entry.getType()) { 
                        case 3: 
                            decodeVertical(0);
                            break;

                        case 2: 
                            // Horizontal mode reads two runs of opposite colours. The run in
                            // colour 0 is read with 12 bits and the other with 13, the same widths
                            // decodeOneDimensional uses.
                            int colorA = 13; 
                            int colorB = 12; 
                            if (state.getColor() == 0) { 
                                colorA = 12; 
                                colorB = 13;
                            }
                            
                            if (decodeRun(colorA) && decodeRun(colorB)) {
                                // After both runs, the reference is moved forward in pairs until
                                // its next change lies beyond curPos.
                                while (changeIndex < changes.length - 1 && refPos + changes[changeIndex] <= curPos) {
                                    refPos += changes[changeIndex++]; 
                                    refPos += changes[changeIndex++];
                                }
                            }
                            break;
                            
                        case 1: { 
                            // A pass needs two more reference entries, so the reference can reach
                            // the end of the next pair.
                            if (changeIndex + 1 >= changes.length) {
                                handleError("Cannot do pass. There is no more changes exist."); 
                                curPos = width; 
                                break;
                            }
                            
                            refPos += changes[changeIndex++]; 
                            refPos += changes[changeIndex++]; 
                            // Writes the gap up to the end of the reference pair without toggling
                            // the colour. Example: with refPos 0, curPos 2 and changes {3, 4},
                            // refPos becomes 7 and a run of 5 is written.
                            final int run = refPos - curPos;
                            state.writeRun(run);
                            curPos += run;
                            break;
                        }

                        case 4: decodeVertical(entry.getRunLength()); break;

                        case 5: decodeVertical(-entry.getRunLength()); break;

                        case 12: { 
                            // Type 12 ends the row by writing whatever width is left as one run.
                            final int run = width - curPos; 
                            if (run > 0) { 
                                state.writeRun(run); 
                                curPos += run; 
                            }
                            break; 
                        }
                        
                        // Any other mode entry consumes its bits and changes nothing.
                        default: break;
                    }
                }
            }
            
            // Reads one run of the current color made of make-up and terminating codes.
            private boolean decodeRun(int bitCount) {
                // code sums make-up lengths until a terminating code closes the run.
                int code = 0; 
                CodeResult result;
                
                int[] table = CodeTables.getWhiteCodes(); 
                if (state.getColor() == 1) {
                    table = CodeTables.getBlackCodes();
                }

                for(;;) { 
                    result = loader.lookAhead(bitCount, true).deepClone(); 
                    final int bits = result.code; 
                    final int type = result.status;
                    
                    // A zero code or a non-zero status cannot be looked up, so the row ends with
                    // an error.
                    if (bits > 0 && type == 0) { 
                        final CodeEntry entry = CodeEntry.lookup(table, bits);
                        loader.skipBits(entry.getBitLength() & 0xFF);
                        switch (entry.getType()) { 
                            // Types 0 and 12 inside a run mean an end of line was reached before
                            // the run was finished.
                            case 0: 
                            case 12: 
                                handleError("EOL has been found"); 
                                curPos = width; 
                                return false; 

                            // A terminating code adds its length to any make-up total, writes the
                            // whole run, then switches colour. Example: make-up 64 plus
                            // terminating 5 writes a run of 69.
                            case 7: 
                            case 8: 
                                code += entry.getRunLength();
                                state.writeRun(code);
                                state.toggleColor();
                                curPos += code;
                                return true;
                            
                            // Make-up codes only add to the total and keep reading.
                            case 9: 
                            case 10: 
                            case 11: 
                                code += entry.getRunLength(); 
                                break;

                            default:
                                break;
                        }
                    } else { 
                        handleError(result.message); 
                        curPos = width; 
                        return false;
                    }
                }
            }
            
            /**
             * Places the next change at the reference change plus offset and writes the run up to
             * it. Example: with changes {3, 5}, refPos 0, curPos 0 and offset 1, the target is 4,
             * so a run of 4 is written. refPos then becomes 3 and changeIndex 1.
             */
            private void decodeVertical(int offset) {
                int refValue = refPos; 
                if (changeIndex < changes.length) {
                    refValue += changes[changeIndex]; 
                }
                
                int step = 1; 
                // Away from the start of the row, or when the target would be negative, the
                // reference is moved forward in pairs until both it and the target lie beyond
                // curPos.
                if ((curPos > 0) || (refValue + offset < 0)) {
                    while (changeIndex + step + 1 < changes.length) { 
                        if (refValue > curPos && refValue + offset > curPos) {
                            break; 
                        }

                        refValue += changes[changeIndex + step++]; 
                        refValue += changes[changeIndex + step++]; 
                    }
                }

                final int target = refValue + offset; 
                final int run = target - curPos; 
                // A run of zero or less is only accepted while no reference change has been
                // consumed, that is at the start of the row.
                if (run <= 0 && changeIndex > 0) { 
                    handleError("Vertical code is incorrect."); 
                    curPos = width; 
                } else { 
                    state.writeRun(run); 
                    state.toggleColor(); 
                    curPos = target;
                    // Keeps refPos lined up with the new curPos. It steps back one change if
                    // refPos has passed curPos, otherwise it steps forward one change and then in
                    // pairs.
                    if (refPos > curPos) { 
                        if (changeIndex == 0) { 
                            handleError("Cannot adjust reference position backwards. No more changes exist."); 
                            curPos = width; 
                        } else { 
                            refPos -= changes[--changeIndex]; 
                        }
                    } else if (changeIndex < changes.length) {  
                        refPos += changes[changeIndex++]; 
                        while (refPos < width && changeIndex < changes.length - 1 && refPos + changes[changeIndex] <= curPos) {
                            refPos += changes[changeIndex++]; 
                            refPos += changes[changeIndex++]; 
                        }
                    }
                }
            }
        }

        /**
         * Shared one-dimensional (Modified Huffman) row decoding for the RLE and Fax3 decoders.
         */
        private static abstract class ModeDecoderBase extends RowDecoderBase {
            private final int width; 
            /**
             * pos adds up make-up lengths until a terminating code arrives. dy is how far into the
             * current row decoding has got.
             */
            private int pos; 
            private int dy;
            
            protected ModeDecoderBase(
                    int width, 
                    BitReader reader, 
                    DecodeState state, 
                    ImageContainer options, 
                    Rectangle2 rect) {
                super(reader, state, options, rect.deepClone());
                this.width = width;
            }
            
            protected void decodeOneDimensional() {
                // dy restarts only at the beginning of a row, so a call that resumes partway
                // through a row keeps its position.
                if (state.isRowStart()) {
                    dy = 0;
                }

                boolean more = true;
                boolean ok = true; 
                int color = state.getColor();

                while (dy < width && more) {
                    CodeResult result; 
                    int[] table = CodeTables.getBlackCodes();
                    int bits; 
                    // White codes are peeked with 12 bits and black codes with 13.
                    if (color == 0) {
                        table = CodeTables.getWhiteCodes(); 
                        bits = 12;
                    }
                    else {
                        bits = 13; 
                    }
                    
                    result = loader.lookAhead(bits, true).deepClone(); 
                    // Status 2 is fatal for the row. Any other non-zero status becomes an invalid
                    // entry, so only its bits are skipped.
                    if (result.status == 2) { 
                        handleError(result.message); 
                        dy = width; 
                        ok = false; 
                        break;
                    }

                    CodeEntry entry;
                    if (result.status == 0) { 
                        entry = CodeEntry.lookup(table, result.code);
                    } else { 
                        entry = CodeEntry.getInvalid(); 
                    }
                    loader.skipBits(entry.getBitLength() & 0xFF);
                    
                    switch (entry.getType()) { 
                        // Type 12 stops reading for this row. The remaining width is then padded
                        // below.
                        case 12: 
                            more = false; 
                            break; 
                        
                        case 9: 
                        case 10: 
                        case 11: 
                            pos += entry.getRunLength(); 
                            break; 
                        
                        case 7: 
                        case 8: 
                            // A terminating code ends the run, moves dy forward and switches to
                            // the other colour's table for the next code.
                            final int run = pos + entry.getRunLength(); 
                            dy += run; 
                            pos = 0; 
                            state.writeRun(run); 
                            state.toggleColor(); 
                            
                            color = state.getColor(); 
                            break;
                    }
                }
                
                if (ok) {
                    // Pads a row that ended early with one run of the current colour, so the row
                    // always adds up to width.
                    final int offset = width - dy; 
                    if (offset > 0) { 
                        state.writeRun(offset); 
                    }
                }
            }
        }

        /**
         * Decodes RLE data, where each row is coded one-dimensionally with no EOL codes.
         */
        private static class RleDecoder extends ModeDecoderBase {
            public RleDecoder(
                    int width, 
                    BitReader reader, 
                    DecodeState state, 
                    ImageContainer options, 
                    Rectangle2 rect) {
                
                super(width, reader, state, options, rect.deepClone());
            }
            
            @Override
            protected void decodeRows() {
                while (state.hasMoreRows()) {
                    if (state.isRowComplete()) {
                        state.nextRow(); 
                        tryAdvanceStrip(); 
                        // Each new row starts on a byte boundary, so leftover bits from the
                        // previous row are skipped.
                        loader.alignToByte();
                    }
                    decodeOneDimensional();
                }
            }
        }

        /**
         * Decodes Fax3 data coded only one-dimensionally, with an EOL before each row.
         */
        private static class Fax3Decoder extends ModeDecoderBase {
            public Fax3Decoder(
                    int width, 
                    BitReader reader, 
                    DecodeState state, 
                    ImageContainer options, 
                    Rectangle2 rect) {
                
                super(width, reader, state, options, rect.deepClone());
            }
            
            @Override
            protected void decodeRows() {
                while (state.hasMoreRows()) { 
                    if (state.isRowComplete()) { 
                        state.nextRow(); 
                        tryAdvanceStrip();
                    }
                    
                    if (state.isRowStart()) { 
                        // When the EOL cannot be read, handleError runs and the loop checks the
                        // row state again instead of decoding.
                        ConditionalOperand q = skipEol(loader).deepClone();
                        if (!q.success) { 
                            handleError(q.message); 
                            continue; 
                        }
                    }
                    decodeOneDimensional();
                }
            }
        }

        /**
         * Decodes Fax3 data where a tag bit after each EOL chooses one-dimensional or
         * two-dimensional coding for the row.
         */
        private static class Fax3TwoDimDecoder extends ModeDecoderBase {
            private final TwoDimensionalDecoder twoDim; 
            private boolean twoDimMode; 
            private int[] refChanges;

            public Fax3TwoDimDecoder(
                    int width, 
                    BitReader reader, 
                    DecodeState state, 
                    ImageContainer options, 
                    Rectangle2 rect) {
                
                super(width, reader, state, options, rect.deepClone());
                twoDim = new TwoDimensionalDecoder(state, width, reader, options);
            }
            
            @Override
            protected final void decodeRows() {
                while (state.hasMoreRows()) { 
                    if (state.isRowComplete()) { 
                        // The finished row's changes are saved before nextRow, so the next row can
                        // use them as its reference.
                        refChanges = state.getChanges(); 
                        state.nextRow();
                        
                        // A new strip has no reference row, so the saved changes are dropped.
                        if (tryAdvanceStrip()) 
                        {
                            refChanges = null; 
                        }
                    }
                        
                    if (state.isRowStart()) {
                        ConditionalOperand q = skipEol(loader).deepClone();
                        if (!q.success) {
                            handleError(q.message); 
                            continue;
                        }
                        
                        // One bit after the EOL selects the coding of the next row.
                        CodeResult flag = loader.lookAhead(1, true).deepClone();
                        if (flag.status != 0) {
                            handleError(q.message); 
                            continue;
                        }
                            
                        // A set bit leads to decodeOneDimensional. A clear bit leads to
                        // two-dimensional decoding, which first loads the reference with
                        // setChanges.
                        twoDimMode = flag.code != 0; 
                        loader.skipBits(1);
                        
                        if (!twoDimMode) { 
                            twoDim.setChanges(refChanges); 
                        }
                    }
                    
                    if (twoDimMode) { 
                        decodeOneDimensional(); 
                    } else { 
                        twoDim.decodeRow(); 
                    }
                }
            }
        }

        /**
         * Decodes Fax4 data, where every row is two-dimensional and no EOL codes are read.
         */
        private static class Fax4Decoder extends RowDecoderBase {
            private final TwoDimensionalDecoder twoDim; 
            private final int width; 

            public Fax4Decoder(
                    int width, 
                    BitReader reader, 
                    DecodeState state, 
                    ImageContainer options, 
                    Rectangle2 rect) {
                
                super(reader, state, options, rect.deepClone());
                twoDim = new TwoDimensionalDecoder(state, width, reader, options);
                // The first row is decoded against {width, 0}, a reference made of one run
                // spanning the whole row.
                twoDim.setChanges(new int[] { width, 0 }); 
                this.width = width;
            }
            
            @Override
            protected void decodeRows() {
                while (state.hasMoreRows()) { 
                    if (state.isRowComplete()) {
                        int[] refChanges = state.getChanges(); 
                        state.nextRow();
                        // Each new strip restarts from the same single-run reference instead of
                        // the previous row.
                        if (tryAdvanceStrip()) { 
                            refChanges = new int[] { width, 0 }; 
                        }
                        twoDim.setChanges(refChanges);
                    }
                    twoDim.decodeRow();
                }
            }
        }

        /**
         * Ties a row decoder to an output buffer. It also moves the reader to the next strip when
         * the current strip's last row is reached.
         */
        private static abstract class RowDecoderBase extends StripRowDecoder {
            private final int width; 
            private boolean twoDimMode; 
            
            protected RowDecoderBase(BitReader reader, DecodeState state, ImageContainer options, Rectangle2 rect) {
                super(reader, state, options);
                // Holds the left edge of the construction rectangle, not a pixel width.
                this.width = rect.getLeft();
            }
            
            public int[] decode(Rectangle2 rect) {
                final int[] pixels = new int[rect.getWidth() * rect.getHeight()];
                // Strip advancing is on only when the decoded rectangle starts at the same left
                // edge as the construction rectangle.
                twoDimMode = width == rect.getLeft(); 
                state.setOutput(pixels, rect.deepClone());
                decodeRows();
                return pixels;
            }
            
            // Advances the reader past the next EOL code.
            protected static ConditionalOperand skipEol(BitReader reader) {
                // success only becomes false on status 2. Other read problems just mean no EOL was
                // found.
                boolean eolFound = true;
                ConditionalOperand q = new ConditionalOperand(); 
                q.success = true;
                
                while (true) {
                    // Skips single bits until the next 11 bits are all zero, which is the zero
                    // prefix of an EOL.
                    CodeResult result = reader.lookAhead(11, false).deepClone();
                    if (result.status == 2) {
                        eolFound = false; 
                        q.message = result.message;
                        q.success = false; 
                        break;
                    }
                    else if (result.status != 0) {
                        eolFound = false; 
                        break;
                    }
                    else if (reader.peekBits(11) != 0) {
                        reader.skipBits(1);
                    }
                    else { 
                        break;
                    }
                }
                
                if (eolFound) {
                    // Then skips whole zero bytes used as fill.
                    while (true) {
                        CodeResult result = reader.lookAhead(8, false).deepClone();
                        if (result.status == 2) { 
                            eolFound = false; 
                            q.message = result.message;
                            q.success = false; 
                            break;
                        } else if (result.status != 0) {
                            eolFound = false; 
                            break;
                        }
                        else if (reader.peekBits(8) == 0) {
                            reader.skipBits(8);
                        }
                        else { 
                            break;
                        }
                    }
                    
                    if (eolFound) {
                       // Finally skips the remaining zero bits and the 1 bit that ends the EOL.
                       while (reader.peekBits(1) == 0) {
                           reader.skipBits(1);
                       }
                       reader.skipBits(1);
                    }
                    return q;
                }
                
                return q;
            }
            
            protected abstract void decodeRows(); 
            
            // Moves the reader on to the next strip once the current row reaches its end.
            protected boolean tryAdvanceStrip() {
                boolean result = false;
                // When the row just reached is the strip's end row, the reader seeks to that row,
                // which starts the next strip. A true result tells callers to reset the reference
                // row.
                if (twoDimMode && loader.getStripEndRow() == state.getRow()) { 
                    int value = state.getRow(); 
                    loader.seekToRow(value);
                    result = true;
                }
                return result;
            }
        }

        /**
         * Holds the reader and row state shared by all row decoders, along with the error policy.
         */
        private static abstract class StripRowDecoder {
            protected final BitReader loader;
            protected final DecodeState state;
            
            /**
             * Both values stay 0 when no options are given, so handleError then throws.
             */
            private int mode; 
            private int limit; 
            
            protected StripRowDecoder(BitReader reader, DecodeState state, ImageContainer options) {
                this.loader = reader;
                this.state = state;
                
                if (options != null) {
                    mode = options.getMode(); 
                    limit = options.getLimit(); 
                }
            }
            
            protected void handleError(String message) {
                // Mode 2 fills rows starting from the row after the current one, and mode 1 fills
                // rows up to the current strip's end row, both with the configured limit. Any
                // other mode throws with the strip index and the message.
                switch (mode) { 
                    case 2: 
                        state.fillRows(state.getRow() + 1, limit); 
                        break;
                        
                    case 1:
                        int value = loader.findStripEndRow(state.getRow());
                        state.fillRows(value, limit); 
                        break;
                        
                    default:
                        throw new TiffImageException(StringFormatter.concat(new String[]{"Cannot decode strip ", IntFormatter.format(this.loader.getStripIndex()), ". Details: ", message}));
                }
            }
        }

        /**
         * Copies parts of the decoded rectangle to the loader, taking each part's rows out of the
         * full pixel array.
         */
        private static class RowCopySink implements RectangleAction {
            private final PixelLoader loader;
            private final int[] pixels; 
            private final Rectangle2 rect = new Rectangle2();
            
            public RowCopySink(int[] pixels, PixelLoader loader, Rectangle2 rect) {
                this.loader = loader;
                this.pixels = pixels;
                rect.cloneTo(this.rect);
            }
            
            @Override
            public void process(Rectangle2 target) {
                // When the part is the whole rectangle, the array goes out as it is without being
                // copied. The last argument holds the right and bottom edges.
                if (Rectangle2.areEqual(target, rect)) {
                    loader.load(target.deepClone(), pixels, target.getLocation().deepClone(), new Color2(target.getRight(), target.getBottom()));
                } else {
                    final int rowWidth = target.getWidth(); 
                    final int[] out = new int[rowWidth * target.getHeight()];
                    int srcRow = target.getTop() - rect.getTop(); 
                    final int srcWidth = rect.getWidth(); 
                    
                    // A part as wide as the rectangle is one continuous range, so a single copy is
                    // enough.
                    if (target.getLeft() == rect.getLeft() && target.getRight() == rect.getRight()) {
                        System.arraycopy(pixels, srcRow * srcWidth, out, 0, out.length); 
                    } else {
                        // Example: with the rectangle at left 10, top 0 and width 100, a part at
                        // left 20 and top 5 copies from index 510 and then 610, one row each.
                        final int offsetX = target.getLeft() - rect.getLeft(); 
                        for (int r = 0, rows = target.getHeight(); r < rows; r++) {
                            int src = srcRow++ * srcWidth + offsetX; 
                            System.arraycopy(pixels, src, out, r * rowWidth, rowWidth);
                        }
                    }
                    
                    loader.load(target.deepClone(), out, target.getLocation().deepClone(), new Color2(target.getRight(), target.getBottom()));
                }
            }
        }
    }
}
