/*
 * Decodes CCITT fax-compressed TIFF data into int pixel buffers, one region at a time, and passes
 * them to a ColorTransform sink. decode wraps the work in a RowDecoder, which picks a Modified
 * Huffman, Group 3 (one-dimensional or mixed) or Group 4 row decoder from the compression code and
 * T4 options. All of these share one StreamDecoder bit reader and one RunDecoder that writes runs
 * into the current buffer. For each region, decodeImage allocates the buffer, binds it to the
 * RunDecoder and loops over codes until the RunDecoder has no room left; ReferenceRowHandler then
 * feeds the buffer, or slices of it, to the sink. Decoding errors go through reportError, which
 * either throws or calls setTarget on the RunDecoder with a fill value, as chosen by the
 * BackgroundColor options.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.DecodeResult;
import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.PixelTriple;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.CloneableSettings;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.imaging.api.codecs.core.enums.Compression;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.imaging.api.codecs.core.tables.CodeTables;
import com.belvovio.viewer.internal.delegates.EnumBase;

//This class is to decode CCITT TIFF
public class CcittFaxDecoder extends com.belvovio.viewer.internal.imaging.api.codecs.core.tiff2.StripDecoder
{
    /**
     * Passed to every row decoder; CodeDecoderBase reads its alpha as the error mode and its color
     * as the fill value used by reportError. It may be null, which makes every decoding error
     * throw.
     */
    private final com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options;

    public CcittFaxDecoder(com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2 tiffOptions, int width, int height, com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options)
    {
        super(tiffOptions, width, height);
        this.options = options;
    }

    /**
     * Upper bound on width times height of a region, checked in RowDecoder.filter before the
     * region's buffer is allocated; zero or a negative value turns the check off.
     */
    private static int maxPixels;

    @Override
    public void decode(com.belvovio.viewer.internal.imaging.api.codecs.core.streams.TiffOutputStream output, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region, com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform sink)
    {
        // One RowDecoder serves every call processWhole makes, so the bit reader position, the
        // current row and the reference-row state carry over from one region to the next rather
        // than restarting.
        CcittFaxDecoder.RowDecoder rowDecoder = new CcittFaxDecoder.RowDecoder(this, output, sink, region.getRegion());
        com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor.processWhole(region.getRegion(), rowDecoder);
    }

    /**
     * Per-region RowFilter: builds the shared bit reader and run writer once, selects the row
     * decoder in its constructor, and in filter decodes each region and forwards the pixels.
     */
    private static class RowDecoder implements com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter
    {
        private final CcittFaxDecoder.RowDecoder.BaseRowDecoder decoder;
        private final com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform sink;

        public RowDecoder(CcittFaxDecoder faxDecoder, com.belvovio.viewer.internal.imaging.api.codecs.core.streams.TiffOutputStream output, com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform sink, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
        {
            this.sink = sink;
            long[] stripOffsets = faxDecoder.getTiffOptions().getStripOffsets();
            int firstStrip = faxDecoder.getFirstStrip();
            // The bit reader is given the image height, the number of strips and the first strip
            // index; seekTo positions it at the region's starting row and returns the offset the
            // RunDecoder starts from.
            com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder stream = new com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder(output.getStream(),
                    faxDecoder.getTiffOptions(), faxDecoder.getHeight(), stripOffsets.length, firstStrip);
            int offset = stream.seekTo(region.getStartRow());
            // RunDecoder gets the region, the full image width and the offset from seekTo; the
            // last argument is true only when the photometric value is 0.
            com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder runDecoder = new com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder(
                    region.getRegion(), faxDecoder.getWidth(), offset, faxDecoder.getTiffOptions().getPhotometric() == 0);
            com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options = faxDecoder.options;
            // Compression code 4 selects Group4Decoder, 3 selects one of the Group 3 decoders from
            // the T4 options, 2 selects ModifiedHuffmanDecoder, and any other code throws with the
            // name EnumBase reports for it.
            switch (faxDecoder.getCompression())
            {
                case 4:
                    this.decoder = new CcittFaxDecoder.RowDecoder.Group4Decoder(faxDecoder.getWidth(), stream, runDecoder, options, region.getRegion());
                    break;
                case 3:
                    // Bit value 2 of the T4 options is rejected outright; bit value 1 picks the
                    // mixed decoder, otherwise the one-dimensional one is used. For example,
                    // options 5 (binary 101) pass the first test and select Fax3MixedDecoder,
                    // while options 6 throw.
                    long t4_options = faxDecoder.getTiffOptions().getT4Options();
                    if ((t4_options & 2) == 2L)
                    {
                        throw new com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    if ((t4_options & 1) == 1L)
                    {
                        this.decoder = new CcittFaxDecoder.RowDecoder.Fax3MixedDecoder(faxDecoder.getWidth(),
                                stream, runDecoder, options, region.getRegion());
                    }
                    else
                    {
                        this.decoder = new CcittFaxDecoder.RowDecoder.Fax3Decoder(
                                faxDecoder.getWidth(), stream, runDecoder, options, region.getRegion());
                    }

                    break;
                case 2:
                    this.decoder = new CcittFaxDecoder.RowDecoder.ModifiedHuffmanDecoder(
                            faxDecoder.getWidth(), stream, runDecoder, options, region.getRegion());
                    break;
                default:
                    throw new LzwOverflowException(Strings.concat(new String[]{"The compression ",
                            EnumBase.getName(Compression.class, faxDecoder.getCompression()), " is not supported"}));
            }
        }

        @Override
        public void filter(com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
        {
            // The pixel count is checked before decodeImage allocates width times height ints; for
            // example a 2000 by 3000 region (6,000,000 pixels) under a limit of 5,000,000 throws
            // OutOfMemoryException2 and nothing is decoded.
            int size = region.getWidth() * region.getHeight();
            if (CcittFaxDecoder.getMaxPixels() > 0 && size > CcittFaxDecoder.getMaxPixels())
            {
                throw new OutOfMemoryException2();
            }

            // The decoder fills a fresh buffer covering the whole region; the handler then walks
            // the region again and hands the sink either that buffer or copies cut from it.
            int[] referenceRow = this.decoder.decodeImage(region.getRegion());
            CcittFaxDecoder.RowDecoder.ReferenceRowHandler rowHandler = new CcittFaxDecoder.RowDecoder.ReferenceRowHandler(referenceRow, this.sink, region.getRegion());
            com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor.processWhole(region.getRegion(), rowHandler);
        }


        /**
         * Group 3 one-dimensional decoding: each row start is preceded by an EOL code, consumed
         * with readEolSegment, and the row is then decoded as alternating runs by decodeRuns.
         */
        private static class Fax3Decoder extends CcittFaxDecoder.RowDecoder.RunLengthDecoder
        {
            public Fax3Decoder(int width, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader,
                               com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                super(width, bitReader, lineReader, options, region.getRegion());
            }

            @Override
            protected void decodeRow()
            {
                // Runs until the RunDecoder has no room left in the current buffer. Finishing a
                // row moves to the next one and may re-seek the bit reader; the result of
                // tryAdvanceReference is not needed here because one-dimensional rows use no
                // reference row.
                while (true)
                {
                    if (this.lineReader.hasRoom())
                    {
                        if (this.lineReader.isAtEnd())
                        {
                            this.lineReader.nextRow();
                            this.tryAdvanceReference();
                        }

                        if (this.lineReader.isAtStart())
                        {
                            CloneableSettings settings = CcittFaxDecoder.RowDecoder.BaseRowDecoder.readEolSegment(this.bitReader).copy();
                            if (!settings.enabled)
                            {
                                // A failed EOL read reports the error and restarts the loop
                                // without decoding runs, so the next pass re-checks hasRoom after
                                // any setTarget call made by reportError; in the throwing mode the
                                // exception ends decoding.
                                this.reportError(settings.name);
                                continue;
                            }
                        }

                        this.decodeRuns();
                        continue;
                    }

                    return;
                }
            }
        }


        /**
         * Group 3 two-dimensional decoding: after each EOL a one-bit tag picks whether the row is
         * coded as plain runs or relative to the previous row, whose run lengths are kept in
         * refChanges.
         */
        private static class Fax3MixedDecoder extends CcittFaxDecoder.RowDecoder.RunLengthDecoder
        {
            private final CcittFaxDecoder.RowDecoder.TwoDimensionalDecoder twoDimDecoder;
            /**
             * True when the current row's tag bit is set, which selects decodeRuns; false routes
             * the row through twoDimDecoder. It keeps its value between row starts, so a row
             * continued over several passes keeps the same coding.
             */
            private boolean useReference;
            /**
             * Run lengths of the last finished row, or null after a re-seek; handed to
             * twoDimDecoder as the reference for a two-dimensional row.
             */
            private int[] refChanges;

            public Fax3MixedDecoder(int width, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader,
                                    com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                super(width, bitReader, lineReader, options, region.getRegion());
                this.twoDimDecoder = new CcittFaxDecoder.RowDecoder.TwoDimensionalDecoder(lineReader, width, bitReader, options);
            }

            @Override
            protected final void decodeRow()
            {
                while (true)
                {
                    while (this.lineReader.hasRoom())
                    {
                        if (this.lineReader.isAtEnd())
                        {
                            // The finished row's run lengths are read before nextRow so they
                            // describe that row; if tryAdvanceReference re-seeks, they are dropped
                            // and a two-dimensional row that follows reports missing changes from
                            // the previous row.
                            this.refChanges = this.lineReader.readRunLengths();
                            this.lineReader.nextRow();
                            if (this.tryAdvanceReference())
                            {
                                this.refChanges = null;
                            }
                        }

                        if (this.lineReader.isAtStart())
                        {
                            CloneableSettings settings = CcittFaxDecoder.RowDecoder.BaseRowDecoder.readEolSegment(this.bitReader).copy();
                            if (!settings.enabled)
                            {
                                this.reportError(settings.name);
                                continue;
                            }

                            // The tag bit is read here and consumed by the explicit skipBits(1)
                            // below; a read failure reports the error and restarts the loop before
                            // any tag is applied.
                            DecodeResult result = this.bitReader.readBits(1, true).copy();
                            if (result.status != 0)
                            {
                                this.reportError(settings.name);
                                continue;
                            }

                            // A non-zero tag selects decodeRuns; a zero tag loads refChanges into
                            // twoDimDecoder, which also resets its reference and coding positions
                            // to 0.
                            this.useReference = result.value != 0;
                            this.bitReader.skipBits(1);
                            if (!this.useReference)
                            {
                                this.twoDimDecoder.setChanges(this.refChanges);
                            }
                        }

                        if (this.useReference)
                        {
                            this.decodeRuns();
                        }
                        else
                        {
                            this.twoDimDecoder.decodeRow();
                        }
                    }

                    return;
                }
            }
        }


        /**
         * Group 4 decoding: rows carry no EOL or tag bits and are all coded two-dimensionally,
         * each against the run lengths of the row above.
         */
        private static class Group4Decoder extends CcittFaxDecoder.RowDecoder.BaseRowDecoder
        {
            private final CcittFaxDecoder.RowDecoder.TwoDimensionalDecoder twoDimDecoder;
            private final int width;

            public Group4Decoder(int width, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader,
                                 com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                super(bitReader, lineReader, options, region.getRegion());
                this.twoDimDecoder = new CcittFaxDecoder.RowDecoder.TwoDimensionalDecoder(lineReader, width, bitReader, options);
                // The first row's reference is a single run of the full width followed by an empty
                // run, so its first reference change lies at the right edge.
                this.twoDimDecoder.setChanges(new int[] {width, 0});
                this.width = width;
            }

            @Override
            protected void decodeRow()
            {
                while (true)
                {
                    if (this.lineReader.hasRoom())
                    {
                        if (this.lineReader.isAtEnd())
                        {
                            // The finished row's run lengths become the next row's reference;
                            // after a re-seek by tryAdvanceReference the reference is reset to the
                            // same full-width row used for the first row.
                            int[] changes = this.lineReader.readRunLengths();
                            this.lineReader.nextRow();
                            if (this.tryAdvanceReference())
                            {
                                changes = new int[]{this.width, 0};
                            }

                            this.twoDimDecoder.setChanges(changes);
                        }

                        this.twoDimDecoder.decodeRow();
                        continue;
                    }

                    return;
                }
            }
        }

        /**
         * Modified Huffman decoding: rows are coded as plain runs with no EOL codes, and each new
         * row begins on a byte boundary.
         */
        private static class ModifiedHuffmanDecoder extends CcittFaxDecoder.RowDecoder.RunLengthDecoder
        {
            public ModifiedHuffmanDecoder(int width, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader,
                                          com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                super(width, bitReader, lineReader, options, region.getRegion());
            }

            @Override
            protected void decodeRow()
            {
                while (true)
                {
                    if (this.lineReader.hasRoom())
                    {
                        if (this.lineReader.isAtEnd())
                        {
                            this.lineReader.nextRow();
                            this.tryAdvanceReference();
                            // Alignment comes after nextRow and any re-seek, so leftover bits at
                            // the end of a row are skipped and the next row's first code is read
                            // from a byte boundary.
                            this.bitReader.alignToByte();
                        }

                        this.decodeRuns();
                        continue;
                    }

                    return;
                }
            }
        }

        /**
         * Shared one-dimensional run decoding: reads run codes from the white or black code table,
         * sums partial counts and writes each finished run through the RunDecoder, after which the
         * current color is read again.
         */
        private abstract static class RunLengthDecoder extends CcittFaxDecoder.RowDecoder.BaseRowDecoder
        {
            private final int width;
            /**
             * Sum of counts from codes of kinds 9 to 11 not yet written; added to the next kind 7
             * or 8 count and then cleared. Being a field, it survives between calls.
             */
            private int pendingRun;
            /**
             * Pixels written so far in the current row; reset only when the RunDecoder is at a row
             * start, so a call that begins mid-row keeps counting from where the last one stopped.
             */
            private int columns;

            protected RunLengthDecoder(int width, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader,
                                       com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                super(bitReader, lineReader, options, region.getRegion());
                this.width = width;
            }

            protected void decodeRuns()
            {
                if (this.lineReader.isAtStart())
                {
                    this.columns = 0;
                }

                // run goes false when an EOL code is met; whiteRun goes false only after a read
                // with status 2, which also skips the padding of the rest of the row below.
                boolean run = true;
                boolean whiteRun = true;
                int color = this.lineReader.getColor();

                while (this.columns < this.width && run)
                {
                    // Color 0 uses the whiteCodes table with a 12-bit read; any other color uses
                    // blackCodes with 13 bits.
                    int codeBits = 13;
                    int[] codes = CodeTables.blackCodes();
                    if (color == 0)
                    {
                        codeBits = 12;
                        codes = CodeTables.whiteCodes();
                    }

                    // A status of 2 reports the error and marks the row as full; any other
                    // non-zero status uses PixelTriple.createDefault() and its kind decides the
                    // branch below.
                    DecodeResult result = this.bitReader.readBits(codeBits, true).copy();
                    if (result.status == 2)
                    {
                        this.reportError(result.message);
                        this.columns = this.width;
                        whiteRun = false;
                        break;
                    }

                    PixelTriple triple;
                    if (result.status == 0)
                    {
                        triple = PixelTriple.fromArray(codes, result.value);
                    }
                    else
                    {
                        triple = PixelTriple.createDefault();
                    }

                    // The low byte of getSecond() gives the number of bits skipped for the matched
                    // code.
                    int bits = triple.getSecond() & 255;
                    this.bitReader.skipBits(bits);
                    int run1;
                    // Kinds 7 and 8 write pendingRun plus their own count as one run, close it and
                    // pick up the new color; kinds 9 to 11 only add to pendingRun; kind 12 ends
                    // the loop; other kinds just consume their bits. For example, a kind 9 count
                    // of 64 followed by a kind 7 count of 5 writes a run of 69 and advances
                    // columns by 69.
                    switch (triple.getFirst())
                    {
                        case 7:
                        case 8:
                            run1 = this.pendingRun + triple.getCount();
                            this.columns += run1;
                            this.pendingRun = 0;
                            this.lineReader.skip(run1);
                            this.lineReader.endRun();
                            color = this.lineReader.getColor();
                            break;
                        case 9:
                        case 10:
                        case 11:
                            this.pendingRun += triple.getCount();
                            break;
                        case 12:    //eol
                            run = false;
                            break;
                        default:
                            break;
                    }
                }

                // Any columns left unfilled are skipped in the current color, for example 10
                // pixels when width is 100 and columns stopped at 90 after an EOL.
                if (whiteRun)
                {
                    int run2 = this.width - this.columns;
                    if (run2 > 0)
                    {
                        this.lineReader.skip(run2);
                    }
                }
            }
        }

        /**
         * Two-dimensional row decoding against a reference row given as alternating run lengths.
         * refPos is the absolute column reached in the reference, changeIndex the next run length
         * to consume, and codingPos the column reached in the row being decoded; pass, horizontal
         * and vertical codes move these three together.
         */
        private static class TwoDimensionalDecoder extends CcittFaxDecoder.RowDecoder.CodeDecoderBase
        {
            private final int width;
            private int[] changes;
            private int changeIndex;
            private int refPos;
            private int codingPos;

            public TwoDimensionalDecoder(com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader, int width, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, BackgroundColor options)
            {
                super(bitReader, lineReader, options);
                this.width = width;
            }

            /**
             * Must be called before decoding each row: it installs the reference and resets
             * refPos, changeIndex and codingPos to 0. A null array makes decodeRow report missing
             * changes.
             */
            public void setChanges(int[] changes)
            {
                this.changes = changes;
                this.changeIndex = 0;
                this.refPos = 0;
                this.codingPos = 0;
            }

            public void decodeRow()
            {
                PixelTriple[] triples = new PixelTriple[this.width * 2];
                int count = 0;
                if (this.changes != null)
                {
                    while (true)
                    {
                        // Reads mode codes with a 7-bit read against modeCodes until codingPos
                        // reaches the width; a failed read reports the error and ends the row.
                        while (this.codingPos < this.width)
                        {
                            DecodeResult result = this.bitReader.readBits(7, true).copy();
                            if (result.status == 0)
                            {
                                PixelTriple triple = PixelTriple.fromArray(CodeTables.modeCodes(), result.value);
                                this.bitReader.skipBits(triple.getSecond() & 255);
                                triples[count++] = triple;
                                switch (triple.getFirst())
                                {
                                    // Pass mode consumes two reference runs and fills up to the
                                    // new refPos in the current color without closing a run. For
                                    // example, refPos 10 with runs 5 and 3 gives refPos 18; with
                                    // codingPos 12 it skips 6 pixels. With fewer than two runs
                                    // left the row is ended with an error.
                                    case 1://pass
                                        if (this.changeIndex + 1 >= this.changes.length)
                                        {
                                            this.reportError("Cannot do pass. There is no more changes exist.");
                                            this.codingPos = this.width;
                                        }
                                        else
                                        {
                                            this.refPos += this.changes[this.changeIndex++];
                                            this.refPos += this.changes[this.changeIndex++];
                                            int run = this.refPos - this.codingPos;
                                            this.lineReader.skip(run);
                                            this.codingPos += run;
                                        }
                                        break;
                                    // Horizontal mode reads two explicit runs, the first in the
                                    // current color; white reads 12 bits and black 13, as in
                                    // decodeRuns, and readRunCodes picks its table itself because
                                    // the first run closes and the color changes.
                                    case 2: //horizontal
                                        int firstRun = 13;
                                        int secondRun = 12;
                                        if (this.lineReader.getColor() == 0)
                                        {
                                            firstRun = 12;
                                            secondRun = 13;
                                        }

                                        if (this.readRunCodes(firstRun) && this.readRunCodes(secondRun))
                                        {
                                            // After both runs, reference runs are consumed in
                                            // pairs, keeping the alternation of colors, while
                                            // their end lies at or before codingPos, so refPos
                                            // moves past the coded position.
                                            while (this.changeIndex < this.changes.length - 1 && this.refPos + this.changes[this.changeIndex] <= this.codingPos)
                                            {
                                                this.refPos += this.changes[this.changeIndex++];
                                                this.refPos += this.changes[this.changeIndex++];
                                            }
                                        }
                                        break;
                                    // Kind 3 places the change exactly at the reference change,
                                    // kind 4 count pixels to its right and kind 5 count pixels to
                                    // its left.
                                    case 3:
                                        this.decodeVerticalMode(0);
                                        break;
                                    case 4:
                                        this.decodeVerticalMode(triple.getCount());
                                        break;
                                    case 5:
                                        this.decodeVerticalMode(-triple.getCount());
                                        break;
                                    // An EOL fills the rest of the row in the current color, which
                                    // ends the loop because codingPos reaches the width.
                                    case 12: // EOL
                                        int fill = this.width - this.codingPos;
                                        if (fill > 0)
                                        {
                                            this.lineReader.skip(fill);
                                            this.codingPos += fill;
                                        }
                                }
                            }
                            else
                            {
                                this.reportError(result.message);
                                this.codingPos = this.width;
                            }
                        }

                        return;
                    }
                }
                else
                {
                    // Without a reference row nothing is read; the row is abandoned after the
                    // error is reported.
                    this.reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    this.codingPos = this.width;
                }
            }

            /**
             * Reads one horizontal-mode run from the table for the current color, adding counts of
             * kinds 9 to 11 until a kind 7 or 8 code completes it; the run is then written, closed
             * and added to codingPos. Returns true only when a run was written; a zero or negative
             * code value, a non-zero status, or a kind 0 or 12 code reports an error and returns
             * false. For example, counts 128 then 3 produce a run of 131.
             */
            private boolean readRunCodes(int bits)
            {
                boolean length = true;
                boolean done = false;
                int length1 = 0;
                int[] codes = CodeTables.whiteCodes();
                if (this.lineReader.getColor() == 1)
                {
                    codes = CodeTables.blackCodes();
                }

                while (!done)
                {
                    DecodeResult result = this.bitReader.readBits(bits, true).copy();
                    int value = result.value;
                    int status = result.status;
                    if (value <= 0 || status != 0)
                    {
                        this.reportError(result.message);
                        this.codingPos = this.width;
                        length = false;
                        break;
                    }

                    PixelTriple triple = PixelTriple.fromArray(codes, value);
                    this.bitReader.skipBits(triple.getSecond() & 255);
                    switch (triple.getFirst())
                    {
                        case 0:
                        case 12: //EOL
                            this.reportError("EOL has been found");
                            this.codingPos = this.width;
                            done = true;
                            length = false;
                            break;
                        case 7:
                        case 8:
                            length1 += triple.getCount();
                            this.lineReader.skip(length1);
                            this.lineReader.endRun();
                            this.codingPos += length1;
                            done = true;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            length1 += triple.getCount();
                    }
                }

                return length;
            }

            // Places the next change delta pixels away from the matching change of the reference row
            private void decodeVerticalMode(int delta)
            {
                // refTarget starts at the reference change after refPos, or at refPos itself when
                // all runs are used.
                int refTarget = this.refPos;
                if (this.changeIndex < this.changes.length)
                {
                    refTarget += this.changes[this.changeIndex];
                }

                int step = 1;
                // Except at the start of a row with a non-negative target, the target moves
                // forward two runs at a time until both it and the shifted target lie past
                // codingPos. For example, codingPos 10, refPos 4 and runs 6, 3, 5 give a first
                // target of 10, then 18; with delta -1 the change goes at 17, a run of 7.
                if (this.codingPos > 0 || refTarget + delta < 0)
                {
                    while (this.changeIndex + step + 1 < this.changes.length && (refTarget <= this.codingPos || refTarget + delta <= this.codingPos))
                    {
                        refTarget = refTarget + this.changes[this.changeIndex + step++] + this.changes[this.changeIndex + step++];
                    }
                }

                int pos = refTarget + delta;
                int run = pos - this.codingPos;
                // A run of zero or less is accepted only while changeIndex is 0; otherwise the
                // code is reported as incorrect and the row ends.
                if (run > 0 || this.changeIndex <= 0)
                {
                    this.lineReader.skip(run);
                    this.lineReader.endRun();
                    this.codingPos = pos;
                    // After writing, refPos is realigned: if it already lies beyond the new change
                    // it steps back one run; otherwise it takes the matched run and then skips run
                    // pairs ending at or before codingPos, so the next code starts from a later
                    // reference change. Stepping back at changeIndex 0 is reported as an error.
                    if (this.refPos > this.codingPos)
                    {
                        if (this.changeIndex != 0)
                        {
                            this.refPos -= this.changes[--this.changeIndex];
                        }
                        else
                             {
                                 this.reportError("Cannot adjust reference position backwards. No more changes exist.");
                                 this.codingPos = this.width;
                             }
                    }
                    else if (this.changeIndex < this.changes.length)
                    {
                        this.refPos += this.changes[this.changeIndex++];

                        while (this.refPos < this.width && this.changeIndex < this.changes.length - 1 && this.refPos + this.changes[this.changeIndex] <= this.codingPos)
                        {
                            this.refPos += this.changes[this.changeIndex++];
                            this.refPos += this.changes[this.changeIndex++];
                        }
                    }
                }
                else
                {
                    this.reportError("Vertical code is incorrect.");
                    this.codingPos = this.width;
                }
            }
        }

        /**
         * RowFilter that hands one decoded region buffer to the sink, either whole when the same
         * region comes back or as copies for sub-regions.
         */
        private static class ReferenceRowHandler implements com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter
        {
            private final int[] reference;
            private final com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform sink;
            private final com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource refRegion = new com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource();

            public ReferenceRowHandler(int[] reference, com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform sink, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                this.sink = sink;
                this.reference = reference;
                // The region's geometry is copied at construction and serves as the origin for the
                // row and column offsets computed in filter.
                region.copyInto(this.refRegion);
            }

            @Override
            public void filter(com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                // An identical region takes the decoded buffer itself, without copying.
                if (com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource.isSameRegion(region, this.refRegion))
                {
                    this.sink.process(region.getRegion(), this.reference, region.getSize().copy(), new Point2(region.getX(), region.getY()));
                }
                else
                     {
                        int width = region.getWidth();
                        int size = width * region.getHeight();
                        int[] result = new int[size];
                        // srcRow is the sub-region's first row within the decoded buffer. With the
                        // same strip id and x, rows lie back to back, so one copy of width times
                        // height values from srcRow * srcWidth is enough; for example a sub-region
                        // starting 4 rows below a 50-pixel-wide decoded region begins at index
                        // 200.
                        int srcRow = region.getRowIndex() - this.refRegion.getRowIndex();
                        int srcWidth = this.refRegion.getWidth();
                        if (region.getStripId() == this.refRegion.getStripId() && region.getX() == this.refRegion.getX())
                        {
                            System.arraycopy(this.reference, srcRow * srcWidth, result, 0, size);
                        }
                        else
                             {
                                 // Otherwise rows are copied one at a time, each starting dx
                                 // values into its source row, where dx is the difference between
                                 // the two strip ids.
                                 int dx = region.getStripId() - this.refRegion.getStripId();
                                 int height = region.getHeight();

                                 for (int row = 0; row < height; ++row)
                                {
                                     int srcIndex = srcRow++ * srcWidth + dx;
                                     System.arraycopy(this.reference, srcIndex, result, row * width, width);
                                 }
                             }

                        this.sink.process(region.getRegion(), result, region.getSize().copy(), new Point2(region.getX(), region.getY()));
                    }
            }
        }

        /**
         * Holds the bit reader and RunDecoder shared by all decoders of one RowDecoder, and the
         * error policy taken from the options.
         */
        private abstract static class CodeDecoderBase
        {
            protected final com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader;
            protected final com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader;
            private int errorMode;
            private int errorValue;

            protected CodeDecoderBase(com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader, BackgroundColor options)
            {
                this.bitReader = bitReader;
                this.lineReader = lineReader;
                // With null options both values stay 0, so reportError always throws.
                if (options != null)
                {
                    this.errorMode = options.getAlpha();
                    this.errorValue = options.getColor();
                }

            }

            /**
             * Mode 2 sets the RunDecoder's target to the row after the current one and mode 1 to
             * bitReader.offsetAfter of the current row, both with the fill value; any other mode
             * throws with the strip index and message. Callers then force their column count or
             * codingPos to the width so the current row stops.
             */
            protected void reportError(String message)
            {
                if (this.errorMode == 2)
                {
                    this.lineReader.setTarget(this.lineReader.getRow() + 1, this.errorValue);
                }
                else if (this.errorMode == 1)
                {
                    int offset = this.bitReader.offsetAfter(this.lineReader.getRow());
                    this.lineReader.setTarget(offset, this.errorValue);
                }
                else
                {
                    throw new LzwOverflowException(Strings.concat(new String[]{"Cannot decode strip ", IntFormatter.format(this.bitReader.getIndex()), ". Details: ", message}));
                }
            }
        }

        /**
         * Adds the per-region entry point and the strip tracking that decides whether a re-seek
         * between rows is allowed.
         */
        private abstract static class BaseRowDecoder extends CcittFaxDecoder.RowDecoder.CodeDecoderBase
        {
            /**
             * Strip id of the region the decoder was built for.
             */
            private final int stripId;
            /**
             * Whether the region being decoded has that strip id; set on each decodeImage call.
             */
            private boolean sameStrip;

            protected BaseRowDecoder(com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder bitReader, com.belvovio.viewer.internal.lib.core.engine.imaging.fax.RunDecoder lineReader, com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor options, com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                super(bitReader, lineReader, options);
                this.stripId = region.getStripId();
            }

            /**
             * Binds a fresh width times height buffer to the RunDecoder and runs decodeRow, which
             * must return once the RunDecoder reports no room; the filled buffer is the result.
             */
            public int[] decodeImage(com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource region)
            {
                int[] pixels = new int[region.getWidth() * region.getHeight()];
                this.sameStrip = this.stripId == region.getStripId();
                this.lineReader.decode(pixels, region.getRegion());
                this.decodeRow();
                return pixels;
            }

            protected abstract void decodeRow();

            // Skips the zero bits of an EOL code up to and including its terminating one bit
            protected static com.belvovio.viewer.internal.external.imaging.core.support.raster.CloneableSettings readEolSegment(com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder reader)
            {
                // enabled becomes false only when a read returns status 2, with the read's message
                // in name; any other non-zero status stops the search but leaves enabled true.
                boolean valid = true;
                CloneableSettings settings = new CloneableSettings();
                settings.enabled = true;

                // First phase: steps one bit at a time until the next 11 bits peek as zero, so
                // bits ahead of the EOL's zero run are passed over.
                while (true)
                {
                    DecodeResult result = reader.readBits(11, false).copy();
                    if (result.status == 2)
                    {
                        valid = false;
                        settings.name = result.message;
                        settings.enabled = false;
                        break;
                    }

                    if (result.status != 0)
                    {
                        valid = false;
                        break;
                    }

                    if (reader.peekBits(11) == 0)
                    {
                        break;
                    }

                    reader.skipBits(1);
                }

                // Second phase: skips whole zero bytes, then single zero bits, and finally the one
                // bit that ends the EOL code.
                if (valid)
                {
                    while (true)
                    {
                        DecodeResult result = reader.readBits(8, false).copy();
                        if (result.status == 2)
                        {
                            valid = false;
                            settings.name = result.message;
                            settings.enabled = false;
                            break;
                        }

                        if (result.status != 0)
                        {
                            valid = false;
                            break;
                        }

                        if (reader.peekBits(8) == 0)
                        {
                            reader.skipBits(8);
                        }
                        else
                        {
                            if (valid)
                            {
                                while (reader.peekBits(1) == 0)
                                {
                                    reader.skipBits(1);
                                }

                                reader.skipBits(1);
                            }
                            break;
                        }
                    }
                }

                return settings;
            }

            /**
             * Re-seeks the bit reader to the current row when the region is in the decoder's strip
             * and nextOffset() equals the current row, and returns true; callers then drop the
             * previous row's run lengths because the stream no longer continues from that row.
             */
            protected boolean tryAdvanceReference()
            {
                boolean advanced = false;
                if (this.sameStrip && this.bitReader.nextOffset() == this.lineReader.getRow())
                {
                    int row = this.lineReader.getRow();
                    this.bitReader.seekTo(row);
                    advanced = true;
                }

                return advanced;
            }
        }
    }

    /**
     * Gets max pixels constraints. Used to prevent OutOfMemoryException.
     * @return the max pixels
     */
    public static int getMaxPixels() {
        // Read on every filter call, so the limit applies to each region separately.
        return maxPixels;
    }
}
