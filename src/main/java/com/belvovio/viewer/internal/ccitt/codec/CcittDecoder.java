/*
 * Decodes CCITT-coded TIFF strips into int pixel arrays and passes them on in tiles to a row sink.
 * decodeStrip wraps the strip in a listener whose constructor picks a row decoder from the
 * compression value and the T4 options. Each region handed to that listener is size-checked,
 * decoded into one buffer through a shared CcittRowDecoder and BitStreamReader, then split by
 * TileCopier into pieces for the sink. The row decoders keep their reading position between
 * regions: run-length decoders handle one-dimensional rows, MmrRowDecoder handles two-dimensional
 * rows against a reference row of run lengths, and a hybrid switches per row on the bit after each
 * EOL. Decoding errors go through recoverFromError, which either throws or moves the row buffer to
 * another row, depending on the error mode taken from the ColorSettings.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.lib.media.engine.array.errors.LimitExceededException;
import com.belvovio.viewer.internal.tiff.convert.StripCodec;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ccitt.decode.BitStreamReader;
import com.belvovio.viewer.internal.ccitt.decode.CcittRowDecoder;
import com.belvovio.viewer.internal.ccitt.decode.CodeEntry;
import com.belvovio.viewer.internal.ccitt.decode.DecodeResult;
import com.belvovio.viewer.internal.lib.media.engine.graphics.enums.CompressionType;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RegionTiler;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RenderOptions;
import com.belvovio.viewer.internal.lib.media.engine.graphics.io.ByteWriter;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.lib.media.engine.graphics.tables.CodeTables;

public class CcittDecoder extends StripCodec {
    /**
     * A positive value caps the pixel count of any region decoded in onComplete. Zero, the initial
     * value, leaves only the Integer.MAX_VALUE limit in force.
     */
    private static int maxImageSize = 0;
    private final ColorSettings params;

    public CcittDecoder(TiffOptions2 options, int compression, int fillOrder, ColorSettings decodingParams) {
        super(options, compression, fillOrder);
        this.params = decodingParams;
    }

    public static int getMaxImageSize() {
        return maxImageSize;
    }

    @Override
    public void decodeStrip(ByteWriter strip, Rectangle2 area, com.belvovio.viewer.internal.lib.media.engine.graphics.pipeline.RowDecoder output) {
        // A fresh listener, and with it a fresh bit reader and fresh row decoder state, is built
        // on every call. RegionTiler.processArea then drives that listener with the area.
        CcittDecoder.RowDecoder listener = new CcittDecoder.RowDecoder(this, strip, output, area.copy());
        RegionTiler.processArea(area.copy(), listener);
    }

    /**
     * Listener that owns one row decoder for the whole area. Its constructor sets up the bit
     * reader and chooses the decoder, and each onComplete decodes one region and forwards it in
     * tiles.
     */
    private static class RowDecoder implements DecodeListener {
        private final com.belvovio.viewer.internal.lib.media.engine.graphics.pipeline.RowDecoder rowSink;
        private final ImageDecoder decoder;

        public RowDecoder(CcittDecoder owner, ByteWriter strip, com.belvovio.viewer.internal.lib.media.engine.graphics.pipeline.RowDecoder rowSink, Rectangle2 area) {
            this.rowSink = rowSink;
            long[] stripOffsets = owner.getOptions().getStripOffsets();
            int fillOrder = owner.getFillOrder();
            BitStreamReader reader = new BitStreamReader(strip.getStream(), owner.getOptions(), owner.getHeight(), stripOffsets.length, fillOrder);
            int table = reader.selectTable(area.getY());
            CcittRowDecoder rowBuffer = new CcittRowDecoder(area.copy(), owner.getWidth(), table, owner.getOptions().getPhotometric() == 0);
            ColorSettings settings = owner.params;
            // Compression 2 gets the decoder that byte-aligns the reader after each row, 3 depends
            // on the T4 option bits, and 4 gets the two-dimensional Group4Decoder. Any other value
            // is rejected with its enum name in the message.
            switch (owner.getCompression()) {
                case 2:
                    this.decoder = new Group3EolDecoder(owner.getWidth(), reader, rowBuffer, settings, area.copy());
                    break;
                case 3:
                    // The T4 bit with value 2 is refused outright. The bit with value 1 selects
                    // the hybrid decoder that reads a 1D/2D tag after each EOL; with neither bit
                    // set, every row is one-dimensional with an EOL before it.
                    long t4Options = owner.getOptions().getT4Options();
                    if ((t4Options & 2L) == 2L) {
                        throw new FormatException2("Uncompressed mode is not supported for CcittFax3.");
                    }

                    if ((t4Options & 1L) == 1L) {
                        this.decoder = new Group3HybridDecoder(owner.getWidth(), reader, rowBuffer, settings, area.copy());
                    } else {
                        this.decoder = new Group3Decoder(owner.getWidth(), reader, rowBuffer, settings, area.copy());
                    }
                    break;
                case 4:
                    this.decoder = new Group4Decoder(owner.getWidth(), reader, rowBuffer, settings, area.copy());
                    break;
                default:
                    throw new FormatException2(StringHelper.concatStrings(new String[]{"The compression ", EnumDefinitions.getName(CompressionType.class, owner.getCompression()), " is not supported"}));
            }

        }

        @Override
        public void onComplete(Rectangle2 rect) {
            // The product is taken in long so that, for example, 50000 x 50000 = 2,500,000,000 is
            // seen as above Integer.MAX_VALUE instead of wrapping to a negative int.
            long pixelCount = (long) rect.getWidth() * rect.getHeight();
            // Negative sizes, counts beyond int range, and counts over a positive maxImageSize are
            // all refused before any buffer is allocated.
            if (rect.getWidth() < 0 || rect.getHeight() < 0 || pixelCount > Integer.MAX_VALUE || CcittDecoder.getMaxImageSize() > 0 && pixelCount > CcittDecoder.getMaxImageSize()) {
                throw new LimitExceededException();
            } else {
                // One int per pixel is decoded for the whole region, then TileCopier cuts that
                // buffer into the pieces the tiler asks for.
                int[] buffer = this.decoder.decodeStrip(rect.copy());
                CcittDecoder.RowDecoder.TileCopier copier = new CcittDecoder.RowDecoder.TileCopier(buffer, this.rowSink, rect.copy());
                RegionTiler.processArea(rect.copy(), copier);
            }
        }

        /**
         * Decodes two-dimensional rows against a reference row given as run lengths. codingPos is
         * the absolute column reached by summing changes up to changeIndex, and columnPos is how
         * far the current row has been written. Both survive across decodeRow calls until
         * setChanges resets them.
         */
        private static class MmrRowDecoder extends CcittDecoder.RowDecoder.RowDecoderState {
            private final int columns;
            private int[] changes;
            private int changeIndex;
            private int codingPos;
            private int columnPos;

            public MmrRowDecoder(CcittRowDecoder rowBuffer, int columns, BitStreamReader codeReader, ColorSettings settings) {
                super(codeReader, rowBuffer, settings);
                this.columns = columns;
            }

            /**
             * Must be called with the reference row before each new row, and all positions restart
             * at column 0. Passing null makes the next decodeRow report missing changes.
             */
            public void setChanges(int[] changes) {
                this.changes = changes;
                this.changeIndex = 0;
                this.codingPos = 0;
                this.columnPos = 0;
            }

            /**
             * Reads 7-bit mode codes until columnPos reaches columns, consuming only the code
             * length held in the low byte of each entry's subtype. Every error path sets columnPos
             * to columns, so the row counts as finished and the caller's loop can move on.
             */
            public void decodeRow() {
                CodeEntry[] decoded = new CodeEntry[this.columns * 2];
                int decodedCount = 0;
                DecodeResult result;
                CodeEntry entry;
                if (this.changes != null) {
                    while (this.columnPos < this.columns) {
                        result = this.codeReader.readBits(7, true).copy();
                        if (result.status != 0) {
                            this.recoverFromError(result.message);
                            this.columnPos = this.columns;
                            return;
                        }

                        int value = result.value;
                        entry = CodeEntry.fromArray(CodeTables.modeCodes(), value);
                        this.codeReader.consumeBits(entry.getSubtype() & 255);
                        decoded[decodedCount++] = entry;
                        switch (entry.getType()) {
                            case 1:
                                // A pass needs two more reference runs and moves to the end of the
                                // second one. For example, codingPos 10 with next runs 5 and 20
                                // gives 35, so with columnPos 12 a run of 23 is written. It is
                                // written by advanceRun alone, with no advance call, unlike the
                                // vertical and two-run codes.
                                if (this.changeIndex + 1 >= this.changes.length) {
                                    this.recoverFromError("Cannot do pass. There is no more changes exist.");
                                    this.columnPos = this.columns;
                                } else {
                                    this.codingPos += this.changes[this.changeIndex++];
                                    this.codingPos += this.changes[this.changeIndex++];
                                    int run = this.codingPos - this.columnPos;
                                    this.rowBuffer.advanceRun(run);
                                    this.columnPos += run;
                                }
                                break;
                            case 2:
                                // The two runs use 12- and 13-bit lookups in the order given by
                                // the current color index. These match the white (12) and black
                                // (13) widths in RunLengthDecoder, and readEolPair picks its table
                                // from the color index at each call.
                                int firstLength = 13;
                                int secondLength = 12;
                                if (this.rowBuffer.getColorIndex() == 0) {
                                    firstLength = 12;
                                    secondLength = 13;
                                }

                                // Only when both runs decode does codingPos skip past the
                                // reference run pairs that end at or before the new columnPos.
                                // This keeps the reference aligned for the next code.
                                if (this.readEolPair(firstLength) && this.readEolPair(secondLength)) {
                                    while (this.changeIndex < this.changes.length - 1 && this.codingPos + this.changes[this.changeIndex] <= this.columnPos) {
                                        this.codingPos += this.changes[this.changeIndex++];
                                        this.codingPos += this.changes[this.changeIndex++];
                                    }
                                }
                                break;
                            case 3:
                                this.decodeVertical(0);
                                break;
                            case 4:
                                this.decodeVertical(entry.getCount());
                                break;
                            case 5:
                                this.decodeVertical(-entry.getCount());
                                break;
                            // This entry ends the row early by writing all remaining columns as
                            // one run.
                            case 12:
                                int remaining = this.columns - this.columnPos;
                                if (remaining > 0) {
                                    this.rowBuffer.advanceRun(remaining);
                                    this.columnPos += remaining;
                                }
                        }
                    }

                } else {
                    this.recoverFromError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.columnPos = this.columns;
                }
            }

            /**
             * Decodes one run length. Entries of types 9 to 11 add to run, and a type 7 or 8 entry
             * adds its count, writes the run, calls advance and ends; for example, counts of 64
             * then 5 write a run of 69. Types 0 and 12, a zero value or a read failure end the row
             * through recoverFromError and return false, while other types only consume their
             * bits.
             */
            private boolean readEolPair(int length) {
                int run = 0;
                int[] table = CodeTables.whiteCodes();
                if (this.rowBuffer.getColorIndex() == 1) {
                    table = CodeTables.blackCodes();
                }

                boolean done = false;
                boolean success = true;

                while (true) {
                    while (!done) {
                        DecodeResult result = this.codeReader.readBits(length, true).copy();
                        int value = result.value;
                        int status = result.status;
                        if (value > 0 && status == 0) {
                            CodeEntry entry = CodeEntry.fromArray(table, value);
                            this.codeReader.consumeBits(entry.getSubtype() & 255);
                            int type = entry.getType();
                            switch (type) {
                                case 0:
                                case 12:
                                    this.recoverFromError("EOL has been found");
                                    this.columnPos = this.columns;
                                    success = false;
                                    done = true;
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                default:
                                    break;
                                case 7:
                                case 8:
                                    run += entry.getCount();
                                    this.rowBuffer.advanceRun(run);
                                    this.rowBuffer.advance();
                                    this.columnPos += run;
                                    done = true;
                                    break;
                                case 9:
                                case 10:
                                case 11:
                                    run += entry.getCount();
                            }
                        } else {
                            this.recoverFromError(result.message);
                            this.columnPos = this.columns;
                            success = false;
                            done = true;
                        }
                    }

                    return success;
                }
            }

            /**
             * Places the next change diff columns away from the reference change position.
             * changePos starts at codingPos plus the next reference run and may be pushed on by
             * whole run pairs, and the distance from columnPos to changePos + diff is written as
             * one run followed by advance. Example: codingPos 0, changes {10, 5, 20}, columnPos 0
             * and diff 0 give changePos 10 and a run of 10. Afterwards codingPos becomes 10 and
             * changeIndex 1, and the pair skip stops because 10 + 5 > 10.
             */
            private void decodeVertical(int diff) {
                int changePos = this.codingPos;
                if (this.changeIndex < this.changes.length) {
                    changePos += this.changes[this.changeIndex];
                }

                int offset = 1;
                // At the start of a row a non-negative target is used as it is. Otherwise pairs
                // are skipped until the target lands past columnPos or the reference runs out.
                if (this.columnPos > 0 || changePos + diff < 0) {
                    // skip reference changes that lie at or before the current position
                    while (this.changeIndex + offset + 1 < this.changes.length && (changePos <= this.columnPos || changePos + diff <= this.columnPos)) {
                        changePos += this.changes[this.changeIndex + offset++];
                        changePos += this.changes[this.changeIndex + offset++];
                    }
                }

                int newPos = changePos + diff;
                int run = newPos - this.columnPos;
                // A non-positive run is reported as an error only once changeIndex has moved past
                // 0.
                if (run <= 0 && this.changeIndex > 0) {
                    this.recoverFromError("Vertical code is incorrect.");
                    this.columnPos = this.columns;
                } else {
                    this.rowBuffer.advanceRun(run);
                    this.rowBuffer.advance();
                    this.columnPos = newPos;
                    // If the reference position is now past the written position, codingPos steps
                    // back one run. Otherwise it steps forward one run and then by whole pairs
                    // ending at or before columnPos, so the next code is measured from the right
                    // reference change.
                    if (this.codingPos > this.columnPos) {
                        if (this.changeIndex == 0) {
                            this.recoverFromError("Cannot adjust reference position backwards. No more changes exist.");
                            this.columnPos = this.columns;
                        } else {
                            this.codingPos -= this.changes[--this.changeIndex];
                        }
                    } else if (this.changeIndex < this.changes.length) {
                        this.codingPos += this.changes[this.changeIndex++];

                        while (this.codingPos < this.columns && this.changeIndex < this.changes.length - 1 && this.codingPos + this.changes[this.changeIndex] <= this.columnPos) {
                            this.codingPos += this.changes[this.changeIndex++];
                            this.codingPos += this.changes[this.changeIndex++];
                        }
                    }
                }

            }
        }

        /**
         * Decodes one-dimensional rows, looking up white codes with 12 bits and the rest with 13,
         * and taking the table from the current color index. runLength carries accumulated counts
         * until a terminating entry, and position carries the column across calls, so an
         * unfinished row resumes where it stopped on the next call.
         */
        private abstract static class RunLengthDecoder extends ImageDecoder {
            private final int width;
            private int runLength;
            private int position;

            protected RunLengthDecoder(int width, BitStreamReader codeReader, CcittRowDecoder rowBuffer, ColorSettings settings, Rectangle2 area) {
                super(codeReader, rowBuffer, settings, area.copy());
                this.width = width;
            }

            protected void decodeLine() {
                if (this.rowBuffer.isRunStart()) {
                    this.position = 0;
                }

                boolean reading = true;
                boolean completed = true;
                int color = this.rowBuffer.getColorIndex();

                while (this.position < this.width && reading) {
                    int bitCount = 13;
                    int[] table = CodeTables.blackCodes();
                    if (color == 0) {
                        table = CodeTables.whiteCodes();
                        bitCount = 12;
                    }

                    DecodeResult result = this.codeReader.readBits(bitCount, true).copy();
                    // Status 2 is a failure and ends the row through recoverFromError without
                    // padding. Any other non-zero status is handled as if an EOL entry had been
                    // read.
                    if (result.status == 2) {
                        this.recoverFromError(result.message);
                        this.position = this.width;
                        completed = false;
                        break;
                    }

                    CodeEntry entry;
                    if (result.status == 0) {
                        entry = CodeEntry.fromArray(table, result.value);
                    } else {
                        entry = CodeEntry.eolEntry();
                    }

                    this.codeReader.consumeBits(entry.getSubtype() & 255);
                    switch (entry.getType()) {
                        // Terminating entries write the accumulated run plus their own count and
                        // then call advance. The color for the next lookup is then read again from
                        // the row buffer.
                        case 7:
                        case 8:
                            int run = this.runLength + entry.getCount();
                            this.position += run;
                            this.runLength = 0;
                            this.rowBuffer.advanceRun(run);
                            this.rowBuffer.advance();
                            color = this.rowBuffer.getColorIndex();
                            break;
                        case 9:
                        case 10:
                        case 11:
                            this.runLength += entry.getCount();
                            break;
                        case 12:
                            reading = false;
                            break;
                    }
                }

                // Example: width 100 with runs of 30 and 20 followed by an EOL leaves position at
                // 50, so the last 50 columns are written as one more run.
                if (completed) {
                    int remaining = this.width - this.position;
                    if (remaining > 0) {
                        this.rowBuffer.advanceRun(remaining);
                    }
                }
            }
        }

        /**
         * No EOL search is made between rows. After each finished row the reader is byte-aligned,
         * so every row starts on a byte boundary.
         */
        private static class Group3EolDecoder extends RunLengthDecoder {
            public Group3EolDecoder(int width, BitStreamReader codeReader, CcittRowDecoder rowBuffer, ColorSettings settings, Rectangle2 area) {
                super(width, codeReader, rowBuffer, settings, area.copy());
            }

            @Override
            protected void decodeRow() {
                while (this.rowBuffer.hasMore()) {
                    // The order matters: nextRow comes first so that alignToReference checks the
                    // new current row, and byte alignment follows.
                    if (this.rowBuffer.isLineEnd()) {
                        this.rowBuffer.nextRow();
                        this.alignToReference();
                        this.codeReader.alignToByte();
                    }

                    this.decodeLine();
                }

            }
        }

        /**
         * Each row begins with an EOL search. When the search fails, the error handler moves the
         * row buffer or throws, and the loop re-checks instead of decoding the row.
         */
        private static class Group3Decoder extends RunLengthDecoder {
            public Group3Decoder(int width, BitStreamReader codeReader, CcittRowDecoder rowBuffer, ColorSettings settings, Rectangle2 area) {
                super(width, codeReader, rowBuffer, settings, area.copy());
            }

            @Override
            protected void decodeRow() {
                while (this.rowBuffer.hasMore()) {
                    if (this.rowBuffer.isLineEnd()) {
                        this.rowBuffer.nextRow();
                        this.alignToReference();
                    }

                    if (this.rowBuffer.isRunStart()) {
                        RenderOptions eol = readEndOfLine(this.codeReader).duplicate();
                        if (!eol.enabled) {
                            this.recoverFromError(eol.label);
                            continue;
                        }
                    }

                    this.decodeLine();
                }
            }
        }

        /**
         * The finished row's runs are kept as the reference before nextRow replaces them. When
         * alignToReference reports a reset, the reference is dropped, so a two-dimensional row
         * right after it fails with missing changes.
         */
        private static class Group3HybridDecoder extends RunLengthDecoder {
            private final MmrRowDecoder twoDimDecoder;
            private boolean oneDimensional;
            private int[] refLine;

            public Group3HybridDecoder(int width, BitStreamReader codeReader, CcittRowDecoder rowBuffer, ColorSettings settings, Rectangle2 area) {
                super(width, codeReader, rowBuffer, settings, area.copy());
                this.twoDimDecoder = new MmrRowDecoder(rowBuffer, width, codeReader, settings);
            }

            @Override
            protected final void decodeRow() {
                while (this.rowBuffer.hasMore()) {
                    if (this.rowBuffer.isLineEnd()) {
                        this.refLine = this.rowBuffer.getRuns();
                        this.rowBuffer.nextRow();
                        if (this.alignToReference()) {
                            this.refLine = null;
                        }
                    }

                    if (this.rowBuffer.isRunStart()) {
                        RenderOptions eol = readEndOfLine(this.codeReader).duplicate();
                        if (!eol.enabled) {
                            this.recoverFromError(eol.label);
                            continue;
                        }

                        // After the EOL, one tag bit is read. If that read fails, the EOL label is
                        // reused as the error details.
                        DecodeResult tag = this.codeReader.readBits(1, true).copy();
                        if (tag.status != 0) {
                            this.recoverFromError(eol.label);
                            continue;
                        }

                        // the bit after the EOL selects one-dimensional (1) or two-dimensional (0) coding
                        this.oneDimensional = tag.value != 0;
                        this.codeReader.consumeBits(1);
                        if (!this.oneDimensional) {
                            this.twoDimDecoder.setChanges(this.refLine);
                        }
                    }

                    // oneDimensional is only changed at a row start, so a row resumed across calls
                    // keeps its coding mode.
                    if (this.oneDimensional) {
                        this.decodeLine();
                        continue;
                    }

                    this.twoDimDecoder.decodeRow();
                }
            }
        }

        /**
         * Every row is two-dimensional. The reference starts as {width, 0}, one run spanning the
         * whole row, and returns to that after any reset reported by alignToReference; otherwise
         * the runs of the row just finished become the reference.
         */
        private static class Group4Decoder extends ImageDecoder {
            private final MmrRowDecoder rowDecoder2D;
            private final int width;

            public Group4Decoder(int width, BitStreamReader codeReader, CcittRowDecoder rowBuffer, ColorSettings settings, Rectangle2 area) {
                super(codeReader, rowBuffer, settings, area.copy());
                this.rowDecoder2D = new MmrRowDecoder(rowBuffer, width, codeReader, settings);
                this.rowDecoder2D.setChanges(new int[]{width, 0});
                this.width = width;
            }

            @Override
            protected void decodeRow() {
                while (this.rowBuffer.hasMore()) {
                    if (this.rowBuffer.isLineEnd()) {
                        int[] runs = this.rowBuffer.getRuns();
                        this.rowBuffer.nextRow();
                        boolean aligned = this.alignToReference();
                        if (aligned) {
                            runs = new int[]{this.width, 0};
                        }

                        this.rowDecoder2D.setChanges(runs);
                    }

                    this.rowDecoder2D.decodeRow();
                }

            }
        }

        /**
         * stripIndex is the left edge of the area the decoder was built for. sameStrip records
         * whether the current region shares that edge, and alignToReference only acts when it
         * does.
         */
        private abstract static class ImageDecoder extends RowDecoderState {
            private final int stripIndex;
            private boolean sameStrip;

            protected ImageDecoder(BitStreamReader codeReader, CcittRowDecoder rowBuffer, ColorSettings settings, Rectangle2 area) {
                super(codeReader, rowBuffer, settings);
                this.stripIndex = area.getLeft();
            }

            /**
             * The row buffer is pointed at the new pixel array and region before decodeRow runs,
             * so the subclass loop fills this region. The loop stops when the row buffer reports
             * nothing more to do.
             */
            public int[] decodeStrip(Rectangle2 area) {
                int[] pixels = new int[area.getWidth() * area.getHeight()];
                this.sameStrip = this.stripIndex == area.getLeft();
                this.rowBuffer.decodeRow(pixels, area.copy());
                this.decodeRow();
                return pixels;
            }

            /**
             * Searches for an EOL: it consumes one bit at a time until the next 11 bits are all
             * zero, then skips whole zero bytes, then skips single zero bits and the one bit that
             * ends the code. A status of 2 on any peek yields enabled false with the reader's
             * message. Any other non-zero status stops the search early but still returns enabled
             * true.
             */
            protected static RenderOptions readEndOfLine(BitStreamReader reader) {
                boolean proceed = true;
                boolean scanning = true;
                RenderOptions result = new RenderOptions();
                result.enabled = true;

                // advance bit by bit until the next 11 bits are zero
                while (scanning) {
                    DecodeResult peek = reader.readBits(11, false).copy();
                    if (peek.status == 2) {
                        proceed = false;
                        result.label = peek.message;
                        result.enabled = false;
                        break;
                    }

                    if (peek.status != 0) {
                        proceed = false;
                        scanning = false;
                    } else if (reader.peekBits(11) != 0) {
                        reader.consumeBits(1);
                    } else {
                        scanning = false;
                    }
                }

                if (proceed) {
                    scanning = true;

                    // skip whole zero bytes
                    while (scanning) {
                        DecodeResult peek = reader.readBits(8, false).copy();
                        if (peek.status == 2) {
                            proceed = false;
                            result.label = peek.message;
                            result.enabled = false;
                            break;
                        }

                        if (peek.status != 0) {
                            proceed = false;
                            scanning = false;
                        } else if (reader.peekBits(8) != 0) {
                            scanning = false;
                        } else {
                            reader.consumeBits(8);
                        }
                    }

                    if (proceed) {
                        // skip the remaining zero bits and the terminating one bit
                        while (reader.peekBits(1) == 0) {
                            reader.consumeBits(1);
                        }

                        reader.consumeBits(1);
                    }
                }

                return result;
            }

            protected abstract void decodeRow();

            /**
             * Returns true only when sameStrip holds and the reader's peekValue equals the current
             * row, and in that case it first selects the reader table for that row. Callers treat
             * true as a point where the previous reference row no longer applies.
             */
            protected boolean alignToReference() {
                boolean aligned = false;
                if (this.sameStrip && this.codeReader.peekValue() == this.rowBuffer.getCurrentRow()) {
                    int row = this.rowBuffer.getCurrentRow();
                    this.codeReader.selectTable(row);
                    aligned = true;
                }

                return aligned;
            }
        }

        /**
         * Holds the reader and row buffer shared by all decoders of one listener, together with
         * the error policy. errorMode comes from the settings' foreground color and errorStrip
         * from the background color; with null settings both stay 0.
         */
        private abstract static class RowDecoderState {
            protected final BitStreamReader codeReader;
            protected final CcittRowDecoder rowBuffer;
            private int errorMode;
            private int errorStrip;

            protected RowDecoderState(BitStreamReader codeReader, CcittRowDecoder rowBuffer, ColorSettings settings) {
                this.codeReader = codeReader;
                this.rowBuffer = rowBuffer;
                if (settings != null) {
                    this.errorMode = settings.getForegroundColor();
                    this.errorStrip = settings.getBackgroundColor();
                }

            }

            /**
             * Mode 2 moves the row buffer to the next row, and mode 1 to the row offset the reader
             * looks up for the current row; both pass errorStrip along. Any other mode, including
             * 0, throws with the reader's table index and the details. Callers set columnPos or
             * position to the row end afterwards so their loops stop.
             */
            protected void recoverFromError(String details) {
                if (this.errorMode == 2) {
                    this.rowBuffer.setTarget(this.rowBuffer.getCurrentRow() + 1, this.errorStrip);
                } else {
                    if (this.errorMode != 1) {
                        throw new FormatException2(StringHelper.concatStrings(new String[]{"Cannot decode strip ", Int32.toStringDefault(this.codeReader.getTableIndex()), ". Details: ", details}));
                    }

                    int offset = this.codeReader.lookupOffset(this.rowBuffer.getCurrentRow());
                    this.rowBuffer.setTarget(offset, this.errorStrip);
                }

            }
        }

        /**
         * Copies pieces of a region's decoded buffer to the sink. prevRegion is the region the
         * buffer was decoded for, and a piece equal to it is passed on without copying.
         */
        private static class TileCopier implements DecodeListener {
            private final com.belvovio.viewer.internal.lib.media.engine.graphics.pipeline.RowDecoder sink;
            private final int[] tileData;
            private final Rectangle2 prevRegion = new Rectangle2();

            public TileCopier(int[] buffer, com.belvovio.viewer.internal.lib.media.engine.graphics.pipeline.RowDecoder sink, Rectangle2 region) {
                this.sink = sink;
                this.tileData = buffer;
                region.copyTo(this.prevRegion);
            }

            @Override
            public void onComplete(Rectangle2 area) {
                if (Rectangle2.areEqual(area, this.prevRegion)) {
                    this.sink.decodeRow(area.copy(), this.tileData, area.getSize().copy(), new Point2(area.getRight(), area.getBottom()));
                } else {
                    int width = area.getWidth();
                    int pixelCount = width * area.getHeight();
                    int[] pixels = new int[pixelCount];
                    // Rows and columns are counted relative to prevRegion. Example: with
                    // prevRegion at left 0, top 0 and width 100, a piece at left 10, top 20 and
                    // width 30 starts copying at index 100 * 20 + 10 = 2010, one 30-pixel row at a
                    // time.
                    int row = area.getTop() - this.prevRegion.getTop();
                    int sourceWidth = this.prevRegion.getWidth();
                    // When the piece spans the full width of prevRegion, its rows are contiguous
                    // in the buffer. One copy starting at row * sourceWidth is then enough.
                    if (area.getLeft() == this.prevRegion.getLeft() && area.getRight() == this.prevRegion.getRight()) {
                        System.arraycopy(this.tileData, row * sourceWidth, pixels, 0, pixelCount);
                    } else {
                        int column = area.getLeft() - this.prevRegion.getLeft();
                        int height = area.getHeight();

                        for (int line = 0; line < height; ++line) {
                            int sourceIndex = sourceWidth * row++ + column;
                            System.arraycopy(this.tileData, sourceIndex, pixels, line * width, width);
                        }
                    }

                    this.sink.decodeRow(area.copy(), pixels, area.getSize().copy(), new Point2(area.getRight(), area.getBottom()));
                }

            }
        }
    }
}
