/*
 * Adds one-dimensional Huffman run decoding for rows of fixed width, shared by the Group 3 and
 * modified Huffman decoders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.CodeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.faxcodes.FaxConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

abstract class RowDecoder extends CcittDecoder
{
    private final int rowWidth;
    /**
     * Columns written in the current row; reset only when the output needs an end-of-line code,
     * otherwise carried over from the previous call.
     */
    private int decodedColumns;
    /**
     * Makeup lengths waiting for their terminating code; kept across calls.
     */
    private int runLength;

    protected RowDecoder(int width, TiffStrip input, ImageSource output, ImageDataOptions options, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle)
{
    super(input, output, options, rectangle.Clone());
    this.rowWidth = width;
}

/**
 * Picks the table from the output color, peeking 12 bits for white (0) and 13 for black. Makeup
 * codes (types 9 to 11) accumulate; a terminating code (7 or 8) writes the total as one run and
 * re-reads the color; type 12 stops. Example: makeup 64 then terminating 5 write one run of 69.
 */
protected final void decodeHuffmanRow()
{
    boolean finished = true;
    if (getOutput().needsEol())
    {
        decodedColumns = 0;
    }

    int color = getOutput().getColor();
    boolean hasFill = true;
    while (decodedColumns < rowWidth && hasFill)
    {
        int[] runTable = FaxConstants.getBlackRunTable();
        int bitLen = 13;
        if (color == 0)
        {
            runTable = FaxConstants.getWhiteRunTable();
            bitLen = 12;
        }

        DecodeResult res = input.peek(bitLen, true).decode();

        // A decode error marks the row done but unfinished, so no padding run is added.
        if (res.kind == 2)
        {
            reportError(res.message);
            finished = false;
            decodedColumns = rowWidth;
            break;
        }

        CodeEntry code;
        if (res.kind == 0)
        {
            code = CodeEntry.find(runTable, res.code);
        }
        else
        {
            // A nonzero kind other than 2 is handled as an end-of-line entry.
            code = CodeEntry.eol();
        }

        // The mask keeps the bit length within 0 to 255.
        input.readBits(code.getBitLength() & 255);
        switch (code.getType())
        {

            case 9:
            case 10:
            case 11:

                runLength += code.getRunLength();
                break;
            case 7:
            case 8:

                int run = runLength + code.getRunLength();
                decodedColumns += run;
                runLength = 0;
                getOutput().addRun(run);
                getOutput().finishRun();
                color = getOutput().getColor();
                break;
            case 12:

                hasFill = false;
                break;
        }
    }

    if (finished)
    {
        // Pads a short row: rowWidth 100 with runs totalling 80 before end-of-line adds a final
        // run of 20, without finishRun.
        int run = rowWidth - decodedColumns;
        if (run > 0)
        {
            getOutput().addRun(run);
        }
    }
}
}
