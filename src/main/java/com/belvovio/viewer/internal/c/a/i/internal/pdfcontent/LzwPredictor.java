/*
 * Applies the PDF row predictors 10 to 15 to raw image bytes. Predictors 10 to 14 use one filter
 * for every row, and 15 picks, for each row, the filter with the smallest average output. predict
 * reads the input one row at a time into currentRow and filters each byte against its raw left
 * neighbour and the raw previousRow. Each output row is a filter-type byte followed by the
 * filtered bytes, and the raw row then becomes previousRow. The row fields are set up at the start
 * of every predict call, so the filter helpers only work inside it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.shared.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.rendering.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shared.rendering.core.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.shared.rendering.core.internal.streams.StreamFactory;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class LzwPredictor {
    private final int predictor;
    private final int colors;
    private final int columns;
    private final int bitsPerComponent;
    private int activePredictor;
    private int bytesPerPixel;
    private int rowLength;
    private byte[] currentRow;
    private byte[] previousRow;


    /**
     * Colour count and bit depth are checked before any field is set. Predictor and columns are
     * not checked here, so an unsupported predictor only surfaces when predict runs.
     */
    public LzwPredictor(int predictor, int colors, int columns, int bitsPerComponent) {
        validate(colors, bitsPerComponent);
        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bitsPerComponent;
        this.predictor = predictor;
    }


    public final Stream2 predict(Stream2 input) {
        // Capacity is the input length plus about one byte per row for the filter-type bytes. For
        // 8-bit components, 300 input bytes with 3 colours and 10 columns give 300 + 300/30 = 310.
        Stream2 output = StreamFactory.create(
                TypeHelper.toInt(input.getLength() + MathHelper.RoundToEven((double) input.getLength() / (colors * columns))),
                false);
        input.setPosition(0);
        output.setPosition(0);


        // Pixel and row bits are rounded up to whole bytes. 3 colors at 8 bits gives 3 bytes per
        // pixel, and 1 color at 4 bits gives 1. With 10 columns, these yield rowLengths of 30 and 5.
        bytesPerPixel = IndexMath.ceilingToInt(colors * bitsPerComponent / 8.0);
        rowLength = IndexMath.ceilingToInt(colors * bitsPerComponent * (double) columns / 8.0);


        // Both rows start zeroed, so on the first row the Up, Average and Paeth filters see a zero
        // row above.
        currentRow = new byte[rowLength];
        previousRow = new byte[rowLength];
        // Filtered output goes into its own buffer because every filter reads the unfiltered left
        // neighbour from currentRow.
        byte[] filtered = new byte[rowLength];


        int read;
        // A short final read filters and writes only the bytes actually read.
        while ((read = input.read(currentRow, 0, rowLength)) > 0) {
            // predictor 15 picks the best filter for every row
            activePredictor = predictor == 15 ? selectPredictor() : predictor;


            for (int i = 0; i < read; i++) {
                filtered[i] = filterByte(activePredictor, currentRow[i] & 0xFF, i);
            }


            // Copied after filtering, so the next row's filters see this row's raw bytes rather
            // than the filtered ones.
            System.arraycopy(currentRow, 0, previousRow, 0, read);
            // Each output row starts with the filter type 0 to 4 of the predictor actually used.
            output.writeByte(predictorCode(activePredictor));
            output.write(filtered, 0, read);
        }


        return output;
    }


    private static byte predictorCode(int predictor) {
        switch (predictor) {
            case 10:
                return 0;
            case 11:
                return 1;
            case 12:
                return 2;
            case 13:
                return 3;
            case 14:
                return 4;
            default:
                throw new ArgumentException("Unsupported predictor type");
        }
    }


    /**
     * Tries predictors 10 to 14 on the whole row and keeps the one with the lowest average of
     * unsigned filtered bytes. Ties keep the earlier candidate because the comparison is strict.
     * Because bytes count as unsigned, a difference of -1 stored as 255 weighs heavily, so rows of
     * small positive residues win.
     */
    private int selectPredictor() {
        int best = 1;
        double bestSum = Double.POSITIVE_INFINITY;
        byte[] trial = new byte[rowLength];


        for (int candidate = 10; candidate != 15; candidate++) {
            if (rowLength >= 0) {
                System.arraycopy(currentRow, 0, trial, 0, rowLength);
            }


            for (int i = 0; i < rowLength; i++) {
                trial[i] = filterByte(candidate, trial[i] & 0xFF, i);
            }


            double sum = 0;
            for (int i = 0; i < rowLength; i++) {
                sum += trial[i] & 0xFF;
            }
            double average = sum / rowLength;


            if (average < bestSum) {
                best = candidate;
                bestSum = average;
            }
        }


        return best;
    }


    /**
     * Maps a predictor number to its filter; predictor 10 passes the byte through unchanged.
     */
    private byte filterByte(int predictor, int value, int index) {
        switch (predictor) {
            case 10:
                return (byte) value;
            case 11:
                return filterSub(value, index);
            case 12:
                return filterUp(value, index);
            case 13:
                return filterAverage(value, index);
            case 1:
                return filterAverage(value, index);
            case 14:
                return filterPaeth(value, index);
            default:
                throw new InvalidOperationException("Please report exception.");
        }
    }


    /**
     * Subtracts the byte one pixel to the left, or 0 within the first pixel; the cast keeps the
     * low 8 bits. With 3 bytes per pixel, a value of 10 at index 5 with 20 at index 2 gives -10,
     * written as 0xF6.
     */
    private byte filterSub(int value, int index) {
        return (byte) ((value - (index - bytesPerPixel >= 0 ? currentRow[index - bytesPerPixel] & 0xFF : 0)) % 256);
    }


    /**
     * Subtracts the byte at the same position in the previous raw row.
     */
    private byte filterUp(int value, int index) {
        return (byte) ((value - (previousRow[index] & 0xFF)) % 256);
    }


    /**
     * The sum of left and up is halved by integer division before it is subtracted. A value of 100
     * with left 51 and up 50 gives 100 - 101/2 = 50.
     */
    private byte filterAverage(int value, int index) {
        return TypeHelper.toByte(MathHelper.Floor(
                (double) value - ((index - bytesPerPixel >= 0 ? currentRow[index - bytesPerPixel] & 0xFF : 0) + (previousRow[index] & 0xFF)) / 2) % 256);
    }


    /**
     * The upper-left neighbour comes from previousRow and, like left, is 0 within the first pixel.
     */
    private byte filterPaeth(int value, int index) {
        int left = index - bytesPerPixel >= 0 ? currentRow[index - bytesPerPixel] & 0xFF : 0;
        int upLeft = index - bytesPerPixel >= 0 ? previousRow[index - bytesPerPixel] & 0xFF : 0;
        return (byte) ((value - paethPredictor(left, previousRow[index] & 0xFF, upLeft)) % 256);
    }


    /**
     * Picks whichever neighbour is closest to left + up - upLeft, preferring left and then up on
     * ties. For left 10, up 20 and upLeft 15, the estimate is 15 and the distances are 5, 5 and 0,
     * so upLeft wins.
     */
    private static int paethPredictor(int left, int up, int upLeft) {
        int estimate = left + up - upLeft;
        int distanceLeft = MathHelper.Abs(estimate - left);
        int distanceUp = MathHelper.Abs(estimate - up);
        int distanceUpLeft = MathHelper.Abs(estimate - upLeft);


        int result;
        if (distanceLeft <= distanceUp && distanceLeft <= distanceUpLeft) {
            result = left;
        } else if (distanceUp <= distanceUpLeft) {
            result = up;
        } else {
            result = upLeft;
        }


        return result;
    }


    /**
     * Accepts 1 to 4 colour components with 1, 2, 4 or 8 bits each; any other depth, such as 16,
     * throws.
     */
    private static void validate(int colors, int bitsPerComponent) {
        if (colors > 4 || colors < 1) {
            throw new ArgumentException("Invalid color.");
        }


        switch (bitsPerComponent) {
            case 1:
            case 2:
            case 4:
            case 8:
                // valid bpp values
                break;
            default:
                throw new ArgumentException("Invalid bpp.");
        }
    }
}
