/*
 * Encodes packed RGB pixels into CCITT bilevel bitstreams, choosing the scheme by getCompression:
 * 2 writes every row as one-dimensional runs, 3 follows the T4 options, and 4 codes rows
 * two-dimensionally against a reference row. decode cuts the input at row ends and routes each
 * slice to encodeRunLengths or encodeChangeRuns. Both classify pixels by a weighted brightness and
 * send run lengths to writeRunLength, and the second also calls encodePassMode and writeRowRuns.
 * Row position, the open run, a half-written horizontal pair and the reference row all live in
 * fields, so a row may span several decode calls, which must arrive in image order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.FilterCode;
import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.TwoColorCycler;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageCodec2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.codes.CodeTables;

/**
 * CCITT G3/G4 encoder.
 */
public class CcittCodec extends ImageCodec2
{
    /**
     * Colour of the run being coded; every detected change advances it, and it is reset at each
     * row end so every row starts from the same colour.
     */
    private final TwoColorCycler rowState;
    /**
     * Run lengths, not positions, of the reference row; encodePassMode sums them into columns. T6
     * starts each k-row group with the single entry {width}, one run spanning the whole row.
     */
    private int[] refChanges;
    /**
     * Run lengths of the row being coded two-dimensionally. Its width+1 slots hold the worst case
     * of a zero-length first run followed by one run per pixel, and it replaces refChanges once
     * its row is complete.
     */
    private int[] codingChanges;
    /**
     * Write position in codingChanges, reset whenever a new codingChanges array is allocated.
     */
    private int refIndex;
    /**
     * Position in refChanges: the write slot while a one-dimensional row records its runs, and the
     * read slot that encodePassMode advances on two-dimensional rows; decode zeroes it at each row
     * start.
     */
    private int runIndex;
    /**
     * Pixels handled by the T4 and T6 paths over all calls; divided by width it gives the row,
     * modulo width the column, and modulo width*k the place inside a k-row group.
     */
    private int pixelCount;
    /**
     * Column number.
     */
    private int columnCount;
    /**
     * Current run length.
     */
    private int runLength;
    /**
     * Column reached by summing refChanges up to runIndex; encodeChangeRuns sets it back to 0 at
     * each row end.
     */
    private int refOffset;
    /**
     * First run of a horizontal pair still waiting for its second run when the last call ended,
     * and whether such a pair is waiting.
     */
    private int pairLen;
    private boolean pairPending;

    /**
     * Created on the first decode call and kept, so bit packing continues across calls.
     */
    private BitWriter writer;

    /**
     * Initialize encoder.
     *
     * @param options Tiff options
     * @param width   Output width
     * @param height  Output height
     */
    public CcittCodec(TiffOptions2 options, int width, int height)
	{
        super(options, width, height);
        rowState = new TwoColorCycler(this.getWidth(), this.getOptions().getPhotometricInterpretation() == 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void decode(int[] raw, MaskRecord mask, OutputSink sink)
	{
        // Only the first call's sink is wired into the writer; sinks passed on later calls are not
        // used.
        if (this.writer == null)
		{
            this.writer = new BitWriter(sink, this.getWidth());
        }


        switch (this.getCompression())
		{
            case 2: // CCITT RLE
                // Compression 2 codes the whole buffer in one pass without reference tracking;
                // columnCount handles row breaks, and pixelCount is not advanced on this path.
                this.encodeRunLengths(raw, 0, raw.length, this.getWidth(), this.writer, null, 0);
                break;
            case 3: // T4
                // Bit 0 selects two-dimensional coding with k rows per group. Otherwise k stays 1,
                // bit 1 is rejected and bit 2 adds an end-of-line code before every row; when bit
                // 0 is set, bits 1 and 2 are not examined.
                long mode = this.getOptions().getT4Options();
                int k = 1;
                boolean isEol = false;
                if ((mode & 0x01) == 1)
				{
                    k = this.getK();
                }
				else
				{
                    if ((mode & 0x02) == 2)
                        throw new NotSupportedException3("The Uncompressed options are not supported by CCITT codec at the moment.");
                    if ((mode & 0x04) == 4)
                        isEol = true;
                }
                // Each pass covers at most the rest of the current row, e.g. width 100, pixelCount
                // 250 and pos 0 give len 50, so row-start work happens exactly at row boundaries
                // even when calls split rows.
                for (int pos = 0, len; pos < raw.length; pos = len)
				{
                    // len is an end index, not a count: the chunk covers raw[pos..len) and stops at
                    // the row end.
                    len = MathHelper.min(raw.length, pos + this.getWidth() - this.pixelCount % this.getWidth());
                    if (this.pixelCount % this.getWidth() == 0)
					{
                        if (isEol)
						{
                            FilterCode eolCode = new com.belvovio.viewer.internal.c.a.pd.internal.bitstream.FilterCode();
                            eolCode.setMode(0x00);
                            eolCode.setType(0x04);
                            this.writer.writeBits(eolCode);
                        }
                        this.writeLineHeader(this.writer, mode, k, this.pixelCount / this.getWidth());
                        this.runIndex = 0;
                    }
                    // Within each group of k rows, the first row is coded one-dimensionally and
                    // stored as the reference, the middle rows are coded against the reference and
                    // replace it, and the last row is coded without being stored. With k 4 these
                    // are row 0, rows 1 and 2, and row 3; with k 1 every row takes this first
                    // branch.
                    if (this.pixelCount % (this.getWidth() * k) < this.getWidth())
					{
                        if (this.pixelCount % this.getWidth() == 0)
						{
                            // A fresh array at each row start leaves unused slots at 0, so when
                            // encodePassMode sums past the row's last recorded run it adds
                            // nothing.
                            this.refChanges = new int[this.getWidth() + 1];
                        }
                        this.pixelCount += this.encodeRunLengths(raw, pos, len, this.getWidth(), this.writer, this.refChanges, this.runIndex);
                    }
					else if (this.pixelCount % (this.getWidth() * k) < this.getWidth() * (k - 1))
					{
                        if (this.pixelCount % this.getWidth() == 0)
						{
                            this.codingChanges = new int[this.getWidth() + 1];
                            this.refIndex = 0;
                        }
                        // Single-element arrays let encodeChangeRuns move both indexes; their
                        // values are copied back into the fields after the call.
                        int[] runIndex1Ref = new int[]{this.runIndex};
                        int[] refIndex1Ref = new int[]{this.refIndex};
                        this.pixelCount += this.encodeChangeRuns(raw, pos, len, this.getWidth(), this.writer, this.refChanges, runIndex1Ref, this.codingChanges, refIndex1Ref, true, false);
                        this.runIndex = runIndex1Ref[0];
                        this.refIndex = refIndex1Ref[0];
                        // The row just coded becomes the reference for the next one once complete.
                        if (this.pixelCount % this.getWidth() == 0)
						{
                            this.refChanges = this.codingChanges;
                        }
                    }
					else
					{
                        int[] runIndex1Ref = new int[]{this.runIndex};
                        int[] refIndex1Ref = new int[]{this.refIndex};
                        // Last row of the group: coded against the reference but not stored,
                        // because the next group starts again with a one-dimensional row.
                        this.pixelCount += this.encodeChangeRuns(raw, pos, len, this.getWidth(), this.writer, this.refChanges, runIndex1Ref, null, refIndex1Ref, true, true);
                        this.runIndex = runIndex1Ref[0];
                        this.refIndex = refIndex1Ref[0];
                    }
                }
                break;
            case 4: // T6
                k = this.getK();
                for (int pos = 0, len; pos < raw.length; pos = len)
				{
                    if (this.pixelCount % this.getWidth() == 0)
					{
                        this.runIndex = 0;
                    }
                    len = MathHelper.min(raw.length, pos + this.getWidth() - this.pixelCount % this.getWidth());
                    // Each group of k rows restarts from a reference made of one run of width
                    // pixels.
                    if (this.pixelCount % (this.getWidth() * k) == 0)
					{
                        this.refChanges = new int[1];
                        this.refChanges[0] = this.getWidth();
                    }
                    // The last image row and the last row of each group are coded without being
                    // stored; other rows fill codingChanges, which then becomes the reference.
                    // With height 5, width 10 and k 3, rows 0, 1 and 3 are stored, row 2 is not,
                    // and row 4 is not because pixelCount 40 reaches (5-1)*10.
                    if (this.pixelCount >= ((this.getHeight() - 1) * this.getWidth()) || this.pixelCount % (this.getWidth() * k) >= this.getWidth() * (k - 1))
					{
                        int[] runIndex1Ref = new int[]{this.runIndex};
                        int[] refIndex1Ref = new int[]{this.refIndex};
                        this.pixelCount += this.encodeChangeRuns(raw, pos, len, this.getWidth(), this.writer, this.refChanges, runIndex1Ref, null, refIndex1Ref, true, true);
                        this.runIndex = runIndex1Ref[0];
                        this.refIndex = refIndex1Ref[0];
                    }
					else
					{
                        if (this.pixelCount % this.getWidth() == 0)
						{
                            this.codingChanges = new int[this.getWidth() + 1];
                            this.refIndex = 0;
                        }
                        int[] runIndex1Ref = new int[]{this.runIndex};
                        int[] refIndex1Ref = new int[]{this.refIndex};
                        // extendMode is false here, so rows stored as references skip finishLine
                        // and only call finish at the row end.
                        this.pixelCount += this.encodeChangeRuns(raw, pos, len, this.getWidth(), this.writer, this.refChanges, runIndex1Ref, this.codingChanges, refIndex1Ref, false, false);
                        this.runIndex = runIndex1Ref[0];
                        this.refIndex = refIndex1Ref[0];
                        if (this.pixelCount % this.getWidth() == 0)
						{
                            this.refChanges = this.codingChanges;
                        }
                    }
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringHelper.format("Compression {0} is not supported", new Object[]{TypeHelper.box(this.getCompression())}));
        }
    }

    /**
     * Codes one finished run two-dimensionally. rowLength is the run's start column, so widthAfter
     * is where the next colour begins. While the reference column one run ahead lies before
     * widthAfter, the createAlternate code is written and the start moves up to it. Then delta,
     * the reference position minus widthAfter, is written with fromIndex when it is between -3 and
     * 3; otherwise the last reference step is undone and true tells the caller to send the run as
     * a pair. Example: start 0, run 10, refChanges {8, 5}: the lookahead is 13, delta is -2,
     * fromIndex(-2) is written and false is returned.
     */
    private static boolean encodePassMode(int rowLength, int[] runLengthRef, int[] refOffsetRef, int[] refChanges, int[] refIndexRef, BitWriter writer)
	{
        boolean flag = false;
        int widthAfter = rowLength + runLengthRef[0];
        boolean reChanged = true;
        while (reChanged)
		{
            reChanged = false;
            if (refIndexRef[0] < refChanges.length)
			{
                refOffsetRef[0] += refChanges[refIndexRef[0]++];
            }
            // Pulls the reference position back two runs at a time while it overshoots the run
            // start, keeping at least two runs consumed; stepping in pairs leaves the parity of
            // refIndex unchanged.
            while (refOffsetRef[0] > rowLength &&
                    refIndexRef[0] > 2 &&
                    refOffsetRef[0] - refChanges[refIndexRef[0] - 1] - refChanges[refIndexRef[0] - 2] > rowLength)
			{
                refOffsetRef[0] -= refChanges[refIndexRef[0] - 1] + refChanges[refIndexRef[0] - 2];
                refIndexRef[0] -= 2;
            }
            // Moves forward two runs at a time until the position passes the run start; this is
            // skipped for a run starting at column 0.
            while (rowLength > 0 && refOffsetRef[0] <= rowLength && refIndexRef[0] < refChanges.length - 1)
			{
                refOffsetRef[0] += refChanges[refIndexRef[0]++];
                refOffsetRef[0] += refChanges[refIndexRef[0]++];
            }
            // The local refOffset looks one reference run further ahead than refOffsetRef.
            int refOffset = refOffsetRef[0];
            if (refIndexRef[0] < refChanges.length)
			{
                refOffset += refChanges[refIndexRef[0]];
            }
            if (refOffset < widthAfter)
			{
                FilterCode passCode = FilterCode.createAlternate();
                writer.writeBits(passCode);
                // Update run length and ref offset for the next run
                runLengthRef[0] -= refOffset - rowLength;
                rowLength = refOffset;
                refOffsetRef[0] = refOffset;
                refIndexRef[0]++;
                reChanged = true;
            }
        }
        int delta = refOffsetRef[0] - widthAfter;
        // Only differences from -3 to 3 go to fromIndex; for larger ones refIndex steps back one
        // run so the caller's next step resumes from the earlier reference position.
        if (delta < -3 || delta > 3)
		{
            refOffsetRef[0] -= refChanges[--refIndexRef[0]];
            flag = true;
        }
		else
		{
            FilterCode code = FilterCode.fromIndex(delta);
            writer.writeBits(code);
        }
        return flag;
    }

    /**
     * Writes the createStandard code and then two runs, the first in the getNextIndex colour and
     * the second in the getCurrentIndex colour, which fits callers that have already advanced
     * rowState past the first run.
     */
    private static void writeRowRuns(BitWriter writer, TwoColorCycler rowState, int firstLen, int lastLen)
	{
        writer.writeBits(FilterCode.createStandard());
        writeRunLength(writer, rowState.getNextIndex(), firstLen);
        writeRunLength(writer, rowState.getCurrentIndex(), lastLen);
    }

    // Encodes the pixels as one-dimensional runs of alternating colors.
    private int encodeRunLengths(int[] raw, int from, int rawLength, int width, BitWriter writer, int[] refChanges, int runIndex)
	{
        // specks is 12750, half of the 0 to 25500 range of the weighted brightness below; a pixel
        // starts a new run only when it differs from the current colour's weight by more than
        // that.
        int specks = 255 * 100 * 50 / 100; // The margin of error for by-pixel comparision
        int prevColorContent = this.rowState.getCurrentWeight();
        // Resumes a run left open by the previous call. The run is 0 at a row start, so a first
        // pixel that differs writes a zero-length run in the starting colour.
        int runLen = this.runLength;
        for (int i = from; i < rawLength; i++)
		{
            int currColor = raw[i];
            // Red, green and blue are weighted 30, 59 and 11; e.g. 0x808080 scores 12800, which
            // differs from a weight of 25500 by 12700, too little to start a new run.
            int currColorContent = (((currColor >> 16) & 0xFF) * 30 + ((currColor >> 8) & 0xFF) * 59 + (currColor & 0xFF) * 11);
            if (MathHelper.abs(currColorContent - prevColorContent) > specks)
			{
                if (refChanges != null)
                    refChanges[runIndex++] = runLen;
                writeRunLength(writer, this.rowState.getCurrentIndex(), runLen);
                this.rowState.advance();
                prevColorContent = this.rowState.getCurrentWeight();
                runLen = 0;
            }
            runLen++;
            this.columnCount++;
            // At the row end the last run is written even without a colour change, then the line
            // is closed and the colour cycle restarts.
            if (this.columnCount == width)
			{
                if (refChanges != null)
                    refChanges[runIndex++] = runLen;
                writeRunLength(writer, this.rowState.getCurrentIndex(), runLen);
                writer.finishLine();
                writer.finish();
                this.rowState.reset();
                prevColorContent = this.rowState.getCurrentWeight();
                runLen = 0;
                this.columnCount = 0;
            }
        }
        // The open run and, on rows that record their runs, the refChanges write index carry over
        // to the next call; the return value counts the pixels consumed.
        this.runLength = runLen;
        if (refChanges != null)
            this.runIndex = runIndex;
        return rawLength - from;
    }

    // Encodes the pixels two-dimensionally against the run lengths of the reference row.
    private int encodeChangeRuns(int[] raw, int from, int rawLength, int width, BitWriter writer, int[] refChanges, int[] runIndexRef, int[] codingChanges, int[] codingIndexRef, boolean extendMode, boolean forcePassMode)
	{
        int specks = 255 * 100 * 50 / 100; // The margin of error for by-pixel comparision
        int prevColorContent = this.rowState.getCurrentWeight();
        // Restores a run and an unfinished pair left by the previous call so that coding resumes
        // where that call stopped.
        int runLen = this.runLength;
        boolean padded = this.pairPending;
        int prevLen = this.pairLen;
        for (int i = from; i < rawLength; i++)
		{
            int currColor = raw[i];
            int currColorContent = (((currColor >> 16) & 0xFF) * 30 + ((currColor >> 8) & 0xFF) * 59 + (currColor & 0xFF) * 11);
            if (MathHelper.abs(currColorContent - prevColorContent) > specks)
			{
				// Color change detected.
                if (codingChanges != null)
				{
                    codingChanges[codingIndexRef[0]++] = runLen;
                }
                // A pending pair is completed by the run that just ended, without consulting the
                // reference.
                if (padded)
				{
                    writeRowRuns(writer, this.rowState, prevLen, runLen);
                    padded = false;
                }
				else
				{
                    int[] runLengthRef = new int[]{runLen};
                    int[] refOffsetRef = new int[]{this.refOffset};
                    // columnCount is the column of the changing pixel here, so columnCount minus
                    // runLen is where the ended run began; a true result holds the run back to be
                    // written as a pair with the next one.
                    padded = encodePassMode(this.columnCount - runLengthRef[0], runLengthRef, refOffsetRef, refChanges, runIndexRef, writer);
                    runLen = runLengthRef[0];
                    this.refOffset = refOffsetRef[0];
                    if (padded)
					{
                        prevLen = runLen;
                    }
                }
                this.rowState.advance();
                prevColorContent = this.rowState.getCurrentWeight();
                runLen = 0;
            }
            runLen++;
            this.columnCount++;
            if (this.columnCount == width)
			{
                if (codingChanges != null)
				{
                    codingChanges[codingIndexRef[0]++] = runLen;
                }
                if (padded)
				{
                    writeRowRuns(writer, this.rowState, prevLen, runLen);
                    padded = false;
                }
				else
				{
                    int[] runLengthRef = new int[]{runLen};
                    int[] refOffsetRef = new int[]{this.refOffset};
                    padded = encodePassMode(this.columnCount - runLengthRef[0], runLengthRef, refOffsetRef, refChanges, runIndexRef, writer);
                    runLen = runLengthRef[0];
                    this.refOffset = refOffsetRef[0];
                    // No later run in this row can complete the pair, so the colour is advanced
                    // and the final run is paired with a zero-length run.
                    if (padded)
                    {
                        this.rowState.advance();
                        writeRowRuns(writer, this.rowState, runLen, 0);
                        padded = false;
                    }
                }

                // Both branches above leave no pair pending, so pairs never cross a row end;
                // colour, column and reference position restart for the next row.
                this.rowState.reset();
                prevColorContent = this.rowState.getCurrentWeight();
                if (extendMode)
				{
                    writer.finishLine();
                }
                writer.finish();
                runLen = 0;
                this.columnCount = 0;
                this.refOffset = 0;
            }
        }
        this.runLength = runLen;
        this.pairLen = prevLen;
        this.pairPending = padded;
        return rawLength - from;
    }

    /**
     * Writes value 1 in 12 bits. When bit 0 of mode is set it becomes 2 or 3 in 13 bits,
     * with the extra low bit set on rows where row % k == 0.
     */
    private void writeLineHeader(BitWriter writer, long mode, int k, int row)
	{
        // decode passes pixelCount / width as row, so the extra bit is set on rows 0, k, 2k and so
        // on, the rows it codes one-dimensionally.
        FilterCode header = new com.belvovio.viewer.internal.c.a.pd.internal.bitstream.FilterCode();
        header.setMode(0x01);
        header.setType(0x0C);
        if ((mode & 0x01) == 1)
		{
            header.setMode(header.getMode() * 2);
            if (row % k == 0)
			{
                header.setMode(header.getMode() + 1);
            }
            header.setType(header.getType() + 1);
        }
        writer.writeBits(header);
    }

    /**
     * Writes a run with codes from the white table when bit is 0 and from the black table
     * otherwise: repeated uses of extended entry 12, then one extended code chosen by runLength /
     * 64, then one makeup code from the colour table, then the terminating code indexed by
     * whatever remains. Each step subtracts the size the chosen code reports, so if a run of 200
     * reaches the makeup step it picks entry 3 + 63 = 66, and the remainder after that entry's
     * size selects the last code.
     */
    private static void writeRunLength(BitWriter writer, int bit, int runLength)
	{
        int[] codes = bit == 0 ? CodeTables.getWhiteCodes() : CodeTables.getBlackCodes();
        FilterCode primary = FilterCode.fromTable(CodeTables.getExtendedCodes(), 12);
        while (runLength >= primary.getSize())
		{
            runLength -= primary.getSize();
            writer.writeBits(primary);
        }
        FilterCode limit = FilterCode.fromTable(CodeTables.getExtendedCodes(), 0);
        if (runLength >= limit.getSize())
		{
            int val = runLength >> 6;
            FilterCode extended = FilterCode.fromTable(CodeTables.getExtendedCodes(), val - 28);
            writer.writeBits(extended);
            runLength -= extended.getSize();
        }
        FilterCode limitMakeup = FilterCode.fromTable(codes, 64);
        if (runLength >= limitMakeup.getSize())
		{
            int val = runLength >> 6;
            FilterCode makeup = FilterCode.fromTable(codes, val + 63);
            writer.writeBits(makeup);
            runLength -= makeup.getSize();
        }
        FilterCode code = FilterCode.fromTable(codes, runLength);
        writer.writeBits(code);
    }
}
