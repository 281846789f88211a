/*
 * Decodes a row against a reference row. The reference is an array of run lengths summed into
 * referencePosition as they are consumed, mostly in pairs, while currentPosition counts columns
 * written. Each seven-bit code selects pass, horizontal, vertical or end-of-line handling, which
 * writes runs and moves both positions. resetChanges must precede each row, as only it returns the
 * positions to zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.CodeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.faxcodes.FaxConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

class TwoDimensionalDecoder extends DecoderBase
{
    private final int width;
    /**
     * Setting this to width ends decodeRow's loop; every error path uses that to stop the row.
     */
    private int currentPosition;
    private int referencePosition;
    private int changeIndex;
    private int[] changes;

    public TwoDimensionalDecoder(ImageSource imageSource, int width, TiffStrip strip, ImageDataOptions options)
    {
        super(strip, imageSource, options);
        this.width = width;
    }

    public final void resetChanges(int[] changes)
    {
        this.changes = changes;
        changeIndex = 0;
        referencePosition = 0;
        currentPosition = 0;
    }

    public final void decodeRow()
    {
        if (changes == null)
        {
            // A null reference ends the row at once with an error.
            reportError("Cannot perform 2d decoding. Missing changes from previous row.");
            currentPosition = width;
            return;
        }

        while (currentPosition < width)
        {
            DecodeResult res = input.peek(7, true).decode();
            if (res.kind == 2)
            {
                // A nonzero mode in the result overrides the configured recovery mode for this
                // error.
                if (res.mode != 0)
                {
                    recoverFromError(res.mode, res.message);
                }
                else
                {
                    reportError(res.message);
                }

                currentPosition = width;
                break;
            }

            int code = res.code;
            CodeEntry entry = CodeEntry.find(FaxConstants.getInitialTable(), code);
            input.readBits(entry.getBitLength() & 255);
            switch (entry.getType())
            {
                // Pass: consumes two reference entries and writes a run to the new edge without
                // finishRun, keeping the color. Example: reference 0, current 3, entries 10 and 5
                // give reference 15 and a run of 12.
                case 1:
                    if (changeIndex + 1 >= changes.length)
                    {
                        reportError("Cannot do pass. There is no more changes exist.");
                        currentPosition = width;
                        continue;
                    }

                    referencePosition += changes[changeIndex++];
                    referencePosition += changes[changeIndex++];
                    int length = referencePosition - currentPosition;
                    getOutput().addRun(length);
                    currentPosition += length;
                    break;
                // Horizontal: two explicit runs follow; the first is peeked with 12 bits when the
                // color is white (0), else 13, and the second with the other width.
                case 2:
                    int code1 = 13;
                    int code2 = 12;
                    if (getOutput().getColor() == 0)
                    {
                        code1 = 12;
                        code2 = 13;
                    }

                    if (this.decodeEolRun(code1) && decodeEolRun(code2))
                    {
                        // After both runs, the reference skips pairs ending at or before the new
                        // position.
                        while (changeIndex < changes.length - 1 && referencePosition + changes[changeIndex] <= currentPosition)
                        {
                            referencePosition += changes[changeIndex++];
                            referencePosition += changes[changeIndex++];
                        }
                    }
                    break;
                case 3:
                    this.applyVerticalCode(0);
                    break;

                case 4:
                    this.applyVerticalCode(entry.getRunLength());
                    break;

                case 5:
                    this.applyVerticalCode(-entry.getRunLength());
                    break;

                case 12:
                    // End-of-line: the rest of the row becomes one run, without finishRun.
                    int lastRunLength = width - currentPosition;
                    if (lastRunLength > 0)
                    {
                        getOutput().addRun(lastRunLength);
                        currentPosition += lastRunLength;
                    }
                    break;
            }
        }
    }

    /**
     * Sums makeup entries (9 to 11) until a terminating entry (7 or 8), then writes and finishes
     * the run. The parameter is a peek width in bits, unlike this.width. Returns false, ending the
     * row, on an error, a nonpositive code or an end-of-line entry.
     */
    private boolean decodeEolRun(int width)
    {
        int runLength = 0;
        int[] runTable = FaxConstants.getWhiteRunTable();
        if (getOutput().getColor() == 1)
        {
            runTable = FaxConstants.getBlackRunTable();
        }

        boolean finished = false;
        boolean result = true;
        while (!finished)
        {
            DecodeResult res = input.peek(width, true);
            int code = res.code;
            if (code <= 0 || res.kind != 0)
            {
                reportError(res.message);
                currentPosition = this.width;
                result = false;
                break;
            }

            CodeEntry entry = CodeEntry.find(runTable, code);
            input.readBits(entry.getBitLength() & 255);
            switch (entry.getType())
            {

                case 9:
                case 10:
                case 11:

                    runLength += entry.getRunLength();
                    break;
                case 7:
                case 8:

                    runLength += entry.getRunLength();
                    getOutput().addRun(runLength);
                    getOutput().finishRun();
                    currentPosition += runLength;
                    finished = true;
                    break;
                case 0:
                case 12:

                    reportError("EOL has been found");
                    currentPosition = this.width;
                    result = false;
                    finished = true;
                    break;
            }
        }

        return result;
    }

    /**
     * prev starts at the edge after the next reference entry and, past column 0 or for a negative
     * target, jumps two entries at a time while it or prev plus delta lies at or before the
     * current position. Example: reference 0, entries 10, 5, 8, current 0, delta 0: a run of 10 is
     * written and the reference advances to 10 at index 1.
     */
    private void applyVerticalCode(int delta)
    {
        int prev = referencePosition;
        if (changeIndex < changes.length)
        {
            prev += changes[changeIndex];
        }

        int increment = 1;
        if (currentPosition > 0 || prev + delta < 0)
        {
            for (; changeIndex + increment + 1 < changes.length && (prev <= currentPosition || prev + delta <= currentPosition); prev += changes[changeIndex + increment++] + changes[changeIndex + increment++])
            {
            }
        }

        int position = prev + delta;
        int length = position - currentPosition;
        // A nonpositive run is an error once an entry has been consumed; at index 0 it is written
        // as computed.
        if (length <= 0 && changeIndex > 0)
        {
            reportError("Vertical code is incorrect.");
            currentPosition = width;
        }
        else
        {
            getOutput().addRun(length);
            getOutput().finishRun();
            currentPosition = position;
            // If the new position lies left of the reference edge, the reference steps back one
            // entry; at index 0 that ends the row with an error.
            if (referencePosition > currentPosition)
            {
                if (changeIndex == 0)
                {
                    reportError("Cannot adjust reference position backwards. No more changes exist.");
                    currentPosition = width;
                }
                else
                {
                    --changeIndex;
                    referencePosition -= changes[changeIndex];
                }
            }
            else if (changeIndex < changes.length)
            {
                // Otherwise the reference passes the next entry, then skips pairs ending at or
                // before the new position while short of the row width.
                referencePosition += changes[changeIndex++];
                while (referencePosition < width && changeIndex < changes.length - 1 && referencePosition + changes[changeIndex] <= currentPosition)
                {
                    referencePosition += changes[changeIndex++];
                    referencePosition += changes[changeIndex++];
                }
            }
        }
    }
}
