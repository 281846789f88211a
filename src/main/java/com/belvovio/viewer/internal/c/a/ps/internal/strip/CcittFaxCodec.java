/*
 * Encodes rows of ARGB pixels into CCITT bilevel bit streams; decodeRow, though named for
 * decoding, writes encoded output. decodeRow picks 1D modified Huffman, Group 3 or Group 4 coding
 * from the compression value and cuts the incoming buffer at row boundaries. encodeRowsOneD and
 * encodeRowsTwoD split pixels into runs by luminance and record run lengths, so that a finished
 * row can be the reference for later rows. They emit codes through writeRunCode, findVerticalMode
 * and writeRowHeader into one BitWriter. The fields carry a partly coded row, its open run and any
 * pending horizontal code from one call to the next, so buffers must arrive in image order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.AlternatingCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.BitWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.CodeTable;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.ps.internal.faxtables.FaxTables;

public class CcittFaxCodec extends TiffRasterReader
{

    /**
     * Tracks which of the two colors the current run belongs to. It is built with a flag for
     * whether photometric is 0, and it is reset at every row end so each row starts from the same
     * phase.
     */
    private final AlternatingCursor faxState;
    /**
     * Run lengths of the row that 2D coding compares against. A 1D row fills a fresh array of
     * width + 1, Group 4 replaces it with the single run {width} at each strip start, and r4 takes
     * its place after each recorded 2D row.
     */
    private int[] referenceRow;
    /**
     * Run lengths of the 2D row being coded, stored at index startTag; they become the reference
     * once the row completes.
     */
    private int[] r4;
    /**
     * After a 1D row, holds the count of runs recorded. During 2D rows it is the run cursor that
     * findVerticalMode moves through the reference. It is reset to 0 at each row start.
     */
    private int n1;
    /**
     * Next free slot in r4, passed in and out through a one-element array.
     */
    private int startTag;
    // pixels consumed across all rows
    private int pos;
    // column within the current row
    private int linePosition;
    /**
     * Pixels counted in the run still open when the last call ended; both encoders resume from it.
     */
    private int runLength;
    // position reached in the reference row
    private int refPosition;
    // first run of a horizontal code still waiting for its second run when the last call ended
    private int pendingFirstRun;
    /**
     * True when findVerticalMode declined vertical coding and pendingFirstRun still waits for its
     * partner run to form a horizontal code.
     */
    private boolean pendingHorizontal;
    /**
     * Created on the first call with that call's sink; sinks passed later are not used.
     */
    private BitWriter bitWriter;

    public CcittFaxCodec(ImageData imageData, int width, int height)
    {
        super(imageData, width, height);
        this.faxState = new AlternatingCursor(getWidth(), getImageData().getPhotometric() == 0);
    }

    @Override
    public void decodeRow(int[] voPixels, Rectangle2 rect, RowSink sink)
    {
        int width = this.getWidth();
        if (this.bitWriter == null)
        {
            this.bitWriter = new BitWriter(sink, width);
        }
        // Compression 2 codes the whole buffer in 1D without recording runs or advancing pos.
        // Compressions 3 and 4 walk the buffer in row slices and choose, for each row, between 1D
        // coding, 2D coding that records runs and 2D coding that does not. Any other value throws.
        switch (this.getCompression())
        {
            case 2: // CCITT modified Huffman (1D)
                encodeRowsOneD(voPixels, 0, voPixels.length, width, this.bitWriter, null, 0);
                break;
            case 3: // CCITT Group 3 fax
                //  Byte boundary should start on an EOL header: this flag controls
                // whether we need to pad the output to
                // achieve a byte boundary before prepending an EOL header.

                long t4Options = this.getImageData().getFaxT4Options();
                // Mask 4 of the T4 options requests fill before each EOL, mask 1 turns on 2D
                // coding with a K factor equal to rows per strip, and mask 2 throws.
                boolean optBitAlign = (t4Options & 4L) == 4L;
                // With optBlock 1, every row falls into the 1D branch below.
                int optBlock = 1;

                if ((t4Options & 1L) == 1L)
                {
                    optBlock = this.getRowsPerStrip();
                } else
                    if ((t4Options & 2L) == 2L)
                    {
                        throw new NotSupportedException(
                                "The Uncompressed options are not supported by CCITT codec at the moment.");
                    }


                // Walks the buffer one row at a time. c ends each step at a row end or at the
                // buffer end, so a partial row is resumed on the next call.
                for (int x = 0, c; x < voPixels.length; x = c)
                {
                    // Example with width 100, pos 250 and a buffer of 120: the first slice is
                    // 0..50 and finishes row 2. The next is 50..120, which is 70 pixels of row 3.
                    // The following call then resumes at pos 370.
                    c = MathUtils.min(voPixels.length, x + width - this.pos % width);
                    if (this.pos % width == 0)
                    {
                        // preserve the bytes alignment to the left side if it's enabled
                        if (optBitAlign)
                        {
                            // Bit position mod 8 minus 4, wrapped into 0..7: position 2 gives 6,
                            // and position 13 gives 1. The fill is written as count 0 with that
                            // type.
                            int fillOrder = (this.bitWriter.getBitPosition() % 8) - 4;
                            if (fillOrder < 0)
                            {
                                fillOrder += 8;
                            }
                            CodeTable align = new CodeTable();
                            align.setCount(0);
                            align.setType(fillOrder);
                            this.bitWriter.writeBits(align);
                        }
                        // imgrow is the image row index, so the EOL can mark which rows start a
                        // K-block.
                        this.writeEolHeader(this.bitWriter, t4Options, optBlock, this.pos / width);

                        // Restarts the run cursor at the first reference run for each row.
                        this.n1 = 0;
                    }

                    // With optBlock 4, row 0 of each block is coded 1D, rows 1 and 2 are 2D and
                    // recorded, and row 3 is 2D and unrecorded. With optBlock 2, the middle branch
                    // never runs.
                    if (this.pos % (width * optBlock) < width)
                    {
                        //  1D K factor lines calculation
                        if (this.pos % width == 0)
                        {
                            // Width + 1 slots cover the worst case: a zero first run when the row
                            // opens with the other color, then one run per pixel.
                            this.referenceRow = new int[width + 1];
                        }

                        this.pos += encodeRowsOneD(voPixels,
                                x,
                                c,
                                width,
                                this.bitWriter,
                                this.referenceRow,
                                this.n1);
                    } else
                        if (this.pos % (width * optBlock) < (width * (optBlock - 1)))
                        {
                            //  2D K factor lines calculation
                            if (this.pos % width == 0)
                            {
                                this.r4 = new int[width + 1];
                                this.startTag = 0;
                            }

                            // One-element arrays let encodeRowsTwoD move the run cursor and the r4
                            // slot; the values are copied back right after the call.
                            int[] currentPosition = new int[] { this.n1 };
                            int[] startTagPosition = new int[] { this.startTag };
                            this.pos += encodeRowsTwoD(voPixels,
                                    x,
                                    c,
                                    width,
                                    bitWriter,
                                    referenceRow,
                                    currentPosition,
                                    r4,
                                    startTagPosition,
                                    true);

                            n1 = currentPosition[0];
                            startTag = startTagPosition[0];

                            if (this.pos % width == 0)
                            {
                                // Only a completed row becomes the reference; a partial row keeps
                                // the old reference for the resumed slice.
                                this.referenceRow = this.r4;
                            }
                        } else
                        {
                            //  2D K factor last line calculation
                            int[] currentPosition = new int[] { this.n1 };
                            int[] startTagPosition = new int[] { this.startTag };
                            // The last row of a block passes null, so its runs are dropped, since
                            // the next row opens a new block in 1D.
                            this.pos += encodeRowsTwoD(voPixels,
                                    x,
                                    c,
                                    width,
                                    bitWriter,
                                    referenceRow,
                                    currentPosition,
                                    null,
                                    startTagPosition,
                                    true);
                            n1 = currentPosition[0];
                            startTag = startTagPosition[0];
                        }
                }
                break;
            case 4: // CCITT Group 4 fax
                int step = getRowsPerStrip();
                // initialLineSize is the pixel count per strip, numLines is the index of the last
                // image row, and lastPage is the offset of a strip's last row.
                final int initialLineSize = step * width;
                final int numLines = this.getHeight() - 1;
                final int lastPage = width * (step - 1);

                for (int x = 0, c; x < voPixels.length; x = c)
                {
                    if (this.pos % width == 0)
                    {
                        this.n1 = 0;
                    }

                    c = MathUtils.min(voPixels.length, x + width - this.pos % width);

                    if (pos % initialLineSize == 0)
                    {
                        // At each strip start, the reference becomes one run spanning the width,
                        // so the strip's first row is coded against a row with no color change.
                        this.referenceRow = new int[1];
                        this.referenceRow[0] = width;
                    }

                    // Example with width 100, 4 rows per strip and height 10: rows 0 to 2, 4 to 6
                    // and 8 record their runs. Rows 3 and 7 end a strip, and row 9 is the last
                    // image row, so they do not record.
                    if (pos < (numLines * width) && pos % initialLineSize < lastPage)
                    {
                        if (this.pos % width == 0)
                        {
                            this.r4 = new int[width + 1];
                            this.startTag = 0;
                        }

                        int[] currentPosition = new int[] { this.n1 };
                        int[] startTagPosition = new int[] { this.startTag };
                        // Recorded rows pass cross false, so only strip-final and image-final rows
                        // call finishByte.
                        this.pos += encodeRowsTwoD(voPixels,
                                x,
                                c,
                                width,
                                bitWriter,
                                referenceRow,
                                currentPosition,
                                r4,
                                startTagPosition,
                                false);

                        n1 = currentPosition[0];
                        startTag = startTagPosition[0];

                        if (this.pos % width == 0)
                        {
                            this.referenceRow = this.r4;
                        }
                    } else
                    {
                        int[] currentPosition = new int[] { this.n1 };
                        int[] startTagPosition = new int[] { this.startTag };
                        this.pos += encodeRowsTwoD(voPixels,
                                x,
                                c,
                                width,
                                bitWriter,
                                referenceRow,
                                currentPosition,
                                null,
                                startTagPosition,
                                true);

                        n1 = currentPosition[0];
                        startTag = startTagPosition[0];
                    }
                }
                break;
            default:
                throw new ArgumentOutOfRangeException(StringFormatter.format("Compression {0} is not supported",
                        new Object[] { getCompression() }));
        }
    }

    // Returns true if rest of line should be finished with horizontal
    // mode and then another string of pixels should be encoded.
    private static boolean findVerticalMode(int startPos, int[] remaining, int[] position, int[] runs, int[] runIdx,
                                            BitWriter bitWriter)
    {
        boolean horizontalMode = false;
        // startPos is where the finished run began, and target is its end, the changing pixel
        // compared with the reference. runs is walked as alternating run lengths, with position
        // holding their running sum.
        int target = startPos + remaining[0];
        boolean again = true;

        while (again)
        {
            again = false;

            // Move to next run length
            if (runIdx[0] < runs.length)
            {
                position[0] += runs[runIdx[0]++];
            }

            // Move to match ref position starting from the current position of the fax state
            while (position[0] > startPos && runIdx[0] > 2
                    && position[0] - runs[runIdx[0] - 1] - runs[runIdx[0] - 2] > startPos)
            {
                position[0] -= runs[runIdx[0] - 1] + runs[runIdx[0] - 2];
                runIdx[0] -= 2;
            }

            // Match the ref position with the current fax position
            while (startPos > 0 && position[0] <= startPos && runIdx[0] < runs.length - 1)
            {
                // Pass color stop and start position
                position[0] += runs[runIdx[0]++];
                position[0] += runs[runIdx[0]++];
            }

            // position and next act as the first and second reference changes after startPos.
            int next = position[0];
            if (runIdx[0] < runs.length)
            {
                next += runs[runIdx[0]];
            }

            // When the second change lies before target, the ofType4 code is written and the run
            // is shortened by the part up to next. The search then restarts from next.
            if (next < target)
            {
                bitWriter.writeBits(CodeTable.ofType4());
                remaining[0] -= next - startPos;
                startPos = next;
                position[0] = next;
                runIdx[0]++;
                again = true;
            }
        }

        // Example: target 40 with position 42 gives delta 2, which is written via fromIndex(2).
        // Position 50 gives 10, so the last step is undone and true is returned.
        int delta = position[0] - target;
        if (delta >= -3 && delta <= 3)
        {
            bitWriter.writeBits(CodeTable.fromIndex(delta));
        } else
        {
            // Undoing the step leaves position and runIdx where they were, so the next search
            // starts from the same reference change.
            position[0] -= runs[--runIdx[0]];
            horizontalMode = true;
        }

        return horizontalMode;
    }

    /**
     * Writes the ofType3 code and then two runs, coded with the current and the next phase. This
     * is the pair that encodeRowsTwoD holds back while vertical coding fails.
     */
    private static void writeRowHeader(BitWriter bitWriter, AlternatingCursor faxState, int firstStart, int secondStart)
    {
        bitWriter.writeBits(CodeTable.ofType3());
        writeRunCode(bitWriter, faxState.getPhase(), firstStart);
        writeRunCode(bitWriter, faxState.peekNextPhase(), secondStart);
    }

    /**
     * Codes pixels s to stop - 1 against ref; cur is the reference cursor, and cod receives runs
     * at i[0] when it is not null. Returns the pixel count consumed and leaves the open run and
     * any pending horizontal code in fields.
     */
    private int encodeRowsTwoD(int[] voPixels, int s, int stop, int width, BitWriter bitWriter, int[] ref, int[] cur,
                               int[] cod, int[] i, boolean cross)
    {
        int threshold = this.faxState.currentBound();
        int trueRlRun = this.runLength;

        boolean vmode = this.pendingHorizontal;
        int prevVMode = this.pendingFirstRun;
        for (int index = s; index < stop; index++)
        {
            int pix = voPixels[index];
            // The weights 30, 59 and 11 give 0 to 25500. A run ends when the value differs from
            // the current bound by more than 12750; for example, with a bound of 0, RGB
            // (200,200,200) gives 20000 and ends the run.
            int lum =
                    ((pix >> 16 & 0xFF) * 30) + ((pix >> 8 & 0xFF) * 59) + ((pix & 0xFF) * 11);
            if (MathUtils.abs(lum - threshold) > 12750)
            {
                if (cod != null)
                {
                    cod[i[0]++] = trueRlRun;
                }

                // An earlier failed vertical search left its run pending; this run is its partner,
                // so both go out as one horizontal code.
                if (vmode)
                {
                    writeRowHeader(bitWriter, this.faxState, prevVMode, trueRlRun);
                    vmode = false;
                } else
                {
                    int[] runLen = new int[] { trueRlRun };
                    int[] currentPosition = new int[] { this.refPosition };
                    // linePosition minus the run is where the run began. findVerticalMode may
                    // shorten runLen by the parts it passed, and a later horizontal code carries
                    // the shortened run.
                    vmode = findVerticalMode(this.linePosition - runLen[0], runLen, currentPosition, ref, cur, bitWriter);
                    trueRlRun = runLen[0];

                    this.refPosition = currentPosition[0];
                    if (vmode)
                    {
                        prevVMode = trueRlRun;
                    }
                }

                // The phase flips and the threshold follows it, so the next run is measured
                // against the other color's bound.
                this.faxState.advance();
                trueRlRun = 0;
                threshold = this.faxState.currentBound();
            }

            trueRlRun++;
            this.linePosition++;
            if (this.linePosition == width)
            {
                if (cod != null)
                {
                    cod[i[0]++] = trueRlRun;
                }

                if (vmode)
                {
                    writeRowHeader(bitWriter, this.faxState, prevVMode, trueRlRun);
                    vmode = false;
                } else
                {
                    int[] runLen = new int[] { trueRlRun };
                    int[] currentPosition = new int[] { this.refPosition };
                    vmode = findVerticalMode(this.linePosition - runLen[0], runLen, currentPosition, ref, cur, bitWriter);
                    trueRlRun = runLen[0];
                    this.refPosition = currentPosition[0];
                    // At row end no partner run follows, so a failed vertical search is flushed at
                    // once as a horizontal code whose second run is 0.
                    if (vmode)
                    {
                        this.faxState.advance();
                        writeRowHeader(bitWriter, this.faxState, trueRlRun, 0);
                        vmode = false;
                    }
                }

                this.faxState.reset();
                threshold = this.faxState.currentBound();

                // cross decides whether the row also gets finishByte before finish.
                if (cross)
                {
                    bitWriter.finishByte();
                }

                bitWriter.finish();

                trueRlRun = 0;
                this.linePosition = 0;
                // The reference position restarts for the next row; the cursor in cur is reset by
                // the caller at the row start.
                this.refPosition = 0;
            }
        }

        // The unfinished run and a pending horizontal code are kept so the next call continues
        // the same row.
        this.runLength = trueRlRun;
        this.pendingFirstRun = prevVMode;
        this.pendingHorizontal = vmode;
        return stop - s;
    }

    /**
     * Codes each run directly with writeRunCode. When jj is not null, runs are stored from index t
     * and the final index is saved in n1. Returns stop - s, and any unfinished run carries over in
     * runLength.
     */
    private int encodeRowsOneD(int[] voPixels, int s, int stop, int width, BitWriter bitWriter, int[] jj, int t)
    {
        int threshold = this.faxState.currentBound();

        int trueRlRun = this.runLength;

        for (int i = s; i < stop; i++)
        {
            int pix = voPixels[i];
            int lum =
                    ((pix >> 16 & 0xFF) * 30) + ((pix >> 8 & 0xFF) * 59) + ((pix & 0xFF) * 11) - threshold;
            if (lum < 0)
            {
                lum = -lum;
            }

            // Same threshold test as encodeRowsTwoD, with the absolute value taken by hand.
            if (lum > 12750)
            {
                if (jj != null)
                {
                    jj[t++] = trueRlRun;
                }

                writeRunCode(bitWriter, this.faxState.peekNextPhase(), trueRlRun);
                this.faxState.advance();

                trueRlRun = 0;
                threshold = this.faxState.currentBound();
            }

            trueRlRun++;
            this.linePosition++;
            if (this.linePosition == width)
            {
                if (jj != null)
                {
                    jj[t++] = trueRlRun;
                }

                writeRunCode(bitWriter, this.faxState.peekNextPhase(), trueRlRun);
                // Every 1D row ends with finishByte and then finish, whatever the options.
                bitWriter.finishByte();
                bitWriter.finish();

                this.faxState.reset();
                trueRlRun = 0;
                threshold = this.faxState.currentBound();

                this.linePosition = 0;
            }
        }

        this.runLength = trueRlRun;
        if (jj != null)
        {
            this.n1 = t;
        }
        return stop - s;
    }

    // write an end-of-line header (1D or 2D)
    private void writeEolHeader(BitWriter bitWriter, long flags, int tickCount, int imgrow)
    {
        CodeTable etag = new CodeTable();
        etag.setCount(1);
        etag.setType(12);

        // With mask 1, count 1 and type 12 become count 2 plus 1 on rows where imgrow is a
        // multiple of tickCount, and type 13. For example, with tickCount 4, row 8 gets count 3
        // and row 9 gets count 2.
        if ((flags & 1L) == 1L)
        {
            etag.setCount(etag.getCount() * 2);

            if (imgrow % tickCount == 0)
            {
                etag.setCount(etag.getCount() + 1);
            }

            etag.setType(etag.getType() + 1);
        }

        bitWriter.writeBits(etag);
    }

    // Writes a run length to the stream; uses makeup codes if necessary
    private static void writeRunCode(BitWriter bitWriter, int black, int trueRlRun)
    {
        // black 0 selects the terminating table and any other value the makeup table; the later
        // indices go into whichever was chosen.
        int[] codes = black == 0 ? FaxTables.getTerminatingCodes() : FaxTables.getMakeupCodes();

        CodeTable mtag = CodeTable.fromArray(FaxTables.getExtendedMakeupCodes(), 0xC);

        // Entry 0xC of the extended table is written repeatedly while the run reaches its extra,
        // each time subtracting that extra.
        while (trueRlRun >= mtag.getExtra())
        {
            trueRlRun -= mtag.getExtra();
            bitWriter.writeBits(mtag);
        }

        if (trueRlRun >= CodeTable.fromArray(FaxTables.getExtendedMakeupCodes(), 0x00).getExtra())
        {
            // Example: a run of 1900 gives (1900 >> 6) - 28 = 1.
            mtag = CodeTable.fromArray(FaxTables.getExtendedMakeupCodes(), (trueRlRun >> 6) - 28);
            bitWriter.writeBits(mtag);

            trueRlRun -= mtag.getExtra();
        }

        if (trueRlRun >= CodeTable.fromArray(codes, 0x40).getExtra())
        {
            // Example: a run of 200 gives (200 >> 6) + 63 = 66.
            mtag = CodeTable.fromArray(codes, (trueRlRun >> 6) + 63);
            bitWriter.writeBits(mtag);

            trueRlRun -= mtag.getExtra();
        }

        // The remainder indexes the selected table directly as the final code.
        mtag = CodeTable.fromArray(codes, trueRlRun);
        bitWriter.writeBits(mtag);
    }

    @Override
    public void decodeRowBytes(byte[] bytes, Rectangle2 rect, RowSink sink, ConversionOptions options)
    {
        // Byte rows are not accepted; only the int pixels of decodeRow are encoded.
        throw new NotImplementedException();
    }
}
