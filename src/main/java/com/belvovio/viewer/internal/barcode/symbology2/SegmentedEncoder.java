/*
 * Builds a stacked text layout from input. DataBarEncoder encodes the input, the result becomes
 * data characters, and these are split into segments of up to three characters per segment column.
 * joinSegments stacks the segment texts, with a BarcodeDiff line between neighbours. The
 * constructor reads the columns and rows fields from the print options, and they set the segment
 * count; uppercase and fnc1Mode go to DataBarEncoder. Segment carries each part's characters,
 * text, check values and reversal flag from splitSegments to joinSegments.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.databar.DataBarEncoder;
import com.belvovio.viewer.internal.barcode.databar.DataBarExpandedEncoder;
import com.belvovio.viewer.internal.barcode2.BarcodeDiff;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerCollection;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;
import com.belvovio.viewer.internal.lib.net.runtime.core.text.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SegmentedEncoder extends BarcodeSymbology
{

    protected boolean uppercase = false;
    protected boolean fnc1Mode = false;
    /**
     * Zero or negative columns and rows leave the segment count at computeSegmentCount's default
     * of 2, subject to its clamps.
     */
    protected int columns;
    protected int rows;

    public SegmentedEncoder(PrintOptions printOptions)
    {
        super(printOptions);
        uppercase = printOptions.getVerbose();
        fnc1Mode = printOptions.getDuplex();
        columns = printOptions.getCopies();
        rows = printOptions.getPaperSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encode(String input)
    {
        String intermediate = DataBarEncoder.encode(input, uppercase, fnc1Mode);
        // Twelve intermediate characters make one row, plus one: a 40-character result gives 4
        // rows.
        int rowCount = intermediate.length() / 12 + 1;
        int segmentCount = computeSegmentCount(rowCount, columns, rows);
        // The input is re-encoded with an explicit row count only when rowCount leaves remainder 1
        // over twice the segment count. Example: 5 rows with 2 segments gives 5 % 4 = 1, so
        // encodeWithColumns runs; 4 rows gives 0, replaced by 4, so it does not.
        int rowIteration = rowCount % (segmentCount * 2);
        if (0 == rowIteration)
            rowIteration = segmentCount * 2;
        if (rowIteration < 2)
        {
            intermediate = DataBarEncoder.encodeWithColumns(input, uppercase, fnc1Mode, rowCount);
            rowCount = intermediate.length() / 12 + 1;
        }
        IntegerCollection dataChars = DataBarExpandedEncoder.encodeBinaryData(intermediate);
        List<Segment> segments = splitSegments(dataChars, segmentCount);
        return joinSegments(segments);
    }

    /**
     * Cuts dataChars into consecutive groups of segmentCount * 3 characters, e.g. with 2 segments
     * 14 characters form groups of 6, 6 and 2, and gives each group the next slice of pattern
     * text.
     */
    private List<Segment> splitSegments(IntegerCollection dataChars, int segmentCount)
    {
        List<Segment> segments = new ArrayList<Segment>();

        // Translate data characters to binary patterns
        String pattern = DataBarExpandedEncoder.encodeSegments(dataChars, '0');

        // Each segment takes up to 49 pattern characters per segment column; offset stays 0 and
        // the taken part is removed, so each segment reads from the front of what is left.
        int bitLength = 3 + 46 * 1;
        int offset = 0;
        // Separate into segments of 3 data characters per segment column
        for (int a = 0; a < dataChars.size(); a += (segmentCount * 3))
        {
            Segment curSegment = new Segment();
            int end = a + segmentCount * 3;
            if (dataChars.size() < end)
                end = dataChars.size();
            for (int b = a; b < end; b++)
            {
                curSegment.chars.add(dataChars.get(b).copy());
            }

            int patLen = Math.min(bitLength * segmentCount, pattern.length());
            curSegment.text = StringUtils.substring(pattern, offset, 0 + patLen);
            pattern = StringUtils.removeRange(pattern, offset, 0 + patLen);
            segments.add(curSegment);
        }

        // Finish each segment
        for (int i = 0; i < segments.size(); i++)
        {
            Segment segment = segments.get(i);
            // Rows are rounded up to whole groups of three, and lastRow marks a partial last row:
            // 7 characters give 3 rows with lastRow true.
            int rowCount = segment.chars.size() / 3;
            if (0 != segment.chars.size() % 3)
                rowCount++;
            boolean lastRow = 0 != segment.chars.size() % 3;

            // Only even-numbered segments (2nd, 4th and so on) with an even row count are
            // reversed, in both characters and text.
            if (0 == rowCount % 2 && 0 == (i + 1) % 2)
            {
                segment.reversed = true;
                segment.chars = reverseSegments(segment.chars);
                segment.text = StringHelper.reverse(segment.text);
            }
            // addFnc1 holds only for a last segment that is even-numbered, not reversed and from
            // an even segment count; it raises the check offset by 1 and prefixes the text with
            // '0'.
            boolean addFnc1 = !segment.reversed && 0 == (i + 1) % 2 && 0 == segmentCount % 2 && segments.size() - 1 == i;

            segment.widths = selectCheckValues(segment.chars, segmentCount, segment.reversed, lastRow);

            int mapSize = "01".length();
            if (addFnc1)
                mapSize++;
            segment.widths = addOffset(segment.widths, mapSize);
            segment.text = DataBarExpandedEncoder.addEdgeMarkers(segment.text);
            if (addFnc1)
                segment.text = '0' + segment.text;
        }
        return segments;
    }

    /**
     * Takes running totals of the character sums at every third position. Example: sums 5, 7, 9, 4
     * give totals 0, 5, 12, 21; from offset 1 only 5 is taken, and the rest of the checkCount-long
     * result stays 0. Offset 0 starts at the total 0.
     */
    private int[] selectCheckValues(IntegerCollection dataChars, int checkCount, boolean reverse, boolean noPairs)
    {
        int[] result = new int[checkCount];

        int[] cumulativeWeights = new int[dataChars.size()];
        for (int i = 1; i < cumulativeWeights.length; i++)
        {
            cumulativeWeights[i] = cumulativeWeights[i - 1] + dataChars.get(i - 1).sum().intValue();
        }

        int pos = 0;
        int offset = 1;

        if (reverse && noPairs)
            offset = 0;
        for (int i = offset; i < cumulativeWeights.length; i += 3)
        {
            result[pos] = cumulativeWeights[i];
            pos++;
        }
        return result;
    }

    /**
     * Returns a copy, e.g. {5, 0} with offset 2 becomes {7, 0}; zero entries mark unused slots and
     * are not shifted.
     */
    private int[] addOffset(int[] checkValues, int offset)
    {
        int[] result = Arrays.copyOf(checkValues, checkValues.length);
        for (int i = 0; i < result.length; i++)
        {
            if (0 != result[i])
                result[i] += offset;
        }
        return result;
    }

    /**
     * Reverses the order of the characters and, through copy() and reverse(), each character's own
     * list.
     */
    private IntegerCollection reverseSegments(IntegerCollection dataChars)
    {
        IntegerCollection result = new IntegerCollection();

        IntegerList segment;

        for (int a = dataChars.size() - 1; 0 <= a; a--)
        {
            segment = dataChars.get(a).copy();
            segment.reverse();
            result.add(segment);
        }
        return result;
    }

    /**
     * Pads every segment text with '0' to the longest length, and between neighbours inserts a
     * BarcodeDiff line built from their unpadded texts, widths and reversal flags; no newline
     * follows the last segment.
     */
    private String joinSegments(List<Segment> segments)
    {
        String result = "";

        int maxSize = 0;
        for (int i = 0; i < segments.size(); i++)
        {
            maxSize = Math.max(maxSize, segments.get(i).text.length());
        }
        for (int i = 0; i < segments.size(); i++)
        {
            Segment curSegment = segments.get(i);
            result += StringUtils.padToLength(curSegment.text, maxSize, '0');
            if (segments.size() - 1 != i)
            {
                result += "\n";
                Segment nextSegment = segments.get(i + 1);
                result += BarcodeDiff.buildDiffReportWithFlags(curSegment.text, nextSegment.text, curSegment.widths, nextSegment.widths, curSegment.reversed,
                    nextSegment.reversed) + "\n";
            }
        }
        return result;
    }

    /**
     * Example: rowCount 9 gives maxCount 5, columns 3 is raised to 4 giving 2, and rows 2 gives
     * maxRows 3, so the result is max(2, 3) = 3 before clamping to maxCount and to 1..10.
     */
    private int computeSegmentCount(int rowCount, int columns, int rows)
    {
        int result = 2;
        int maxCount = (rowCount + 1) / 2;
        // The parameter is rounded up to an even value while the fields pick the branch; encode
        // passes the fields, so both start equal.
        if (0 < columns && 0 != columns % 2)
            columns++;
        int maxRows = 0;
        if (0 < rows)
        {
            maxRows = maxCount / rows;
            if (0 != maxCount % rows)
                maxRows++;
            if (maxRows < 1)
                maxRows = 1;
        }
        if (0 < this.columns)
        {
            result = columns / 2;
            if (0 < this.rows)
            {
                result = Math.max(result, maxRows);
            }
        }
        else if (0 < this.rows)
        {
            result = maxRows;
        }

        if (maxCount < result)
            result = maxCount;
        if (result < 1)
            result = 1;
        if (10 < result)
            result = 10;
        return result;
    }

    private class Segment
    {
        IntegerCollection chars;
        String text;
        int[] widths;
        boolean reversed;

        Segment()
        {
            chars = new IntegerCollection();
            text = StringUtils.EMPTY;
            widths = new int[0];
            reversed = false;
        }
    }

}
