/*
 * Applies PNG row filters to raw sample data, producing for each row a filter type byte followed
 * by the filtered bytes. Rows are rowSize bytes long, derived from colors, bits per component and
 * columns. Predictor values 10 to 14 pick filters 0 to 4 (None, Sub, Up, Average, Paeth), and 15
 * picks, for each row, the filter whose filtered bytes have the lowest average. Each filter reads
 * the current raw row and the previous raw row, which decode keeps in currentRow and priorRow.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.system.core.NumberRounder;
import com.belvovio.viewer.internal.visio.system.core.io.ByteBuffer2;

/*  Applies PNG predictor filtering to rows of data.
*/

class PngPredictor {
    private byte[] currentRow;                      // Unfiltered data
    /**
     * Raw bytes of the previous row, all zero before the first row, as the Up, Average and Paeth
     * filters need.
     */
    private byte[] priorRow;
    private int predictor;
    private int activePredictor;
    private int columns;
    private int bitsPerComponent;
    private int colors;
    private int bytesPerPixel;
    private int rowSize;
    public PngPredictor(int predictor, int colors, int columns, int bitsPerComponent) {
        validateParams(colors, bitsPerComponent);
        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bitsPerComponent;
        this.predictor = predictor;
    }

    /*  Filters each row of the input stream with the PNG predictor and writes the filter type byte followed by the
        filtered row into a new stream.
    */
    public ByteBuffer2 decode(ByteBuffer2 input)  throws Exception
    {
        // The extra capacity approximates one filter byte per row.
        ByteBuffer2 output = new ByteBuffer2((int) (input.length() + NumberRounder.round(input.length()/ (double)(colors * columns))));

        input.seek(0);
        output.seek(0);

        // For example, 3 colors at 8 bits give 3 bytes per pixel, and 1 color at 1 bit with 10
        // columns gives a 2-byte row.
        this.bytesPerPixel = (int) Math.ceil(this.colors * this.bitsPerComponent / 8.0);
        this.rowSize = (int) Math.ceil(this.colors * this.bitsPerComponent * (double) this.columns / 8.0);
        this.currentRow = new byte[rowSize];
        this.priorRow = new byte[rowSize];

        // Start by filling the first prior row with zeros.
        for (int i = 0; i < bytesPerPixel; i++)
        {
            this.priorRow[i] = (byte) 0;
        }

        byte[] filteredRow = new byte[rowSize];

        while (input.position() < input.length())
        {
            for (int i = 0; i < rowSize; i++)
            {
                int r = input.readByte();
                if (r == -1)
                {
                    // End of stream before the row is filled; the row is still written.
                    break;
                }
                currentRow[i] = (byte)r;
            }
            // Any predictor outside 10–15 makes decode throw on the first row, either in
            // filterByte or in predictorToFilter.
            activePredictor = predictor == 15 ? selectBestPredictor() : predictor;
            for (int i = 0; i < rowSize; i++)
            {
                filteredRow[i] = filterByte(activePredictor, currentRow[i] & 0xff, i);
            }
            // The raw row is copied only after filtering, so the next row is filtered against
            // unfiltered values.
            for (int i = 0; i < rowSize; i++)
            {
                priorRow[i] = currentRow[i];
            }
            output.write(predictorToFilter(activePredictor));
            output.write(filteredRow, 0, rowSize);
        }
        return output;
    }
    
    private static byte predictorToFilter(int value)
    {
        switch (value)
        {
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
                throw new IllegalArgumentException("Unsupported predictor type");
        }
    }

    /**
     * Tries predictors 10 to 14 on the current row and sums the filtered bytes as unsigned values.
     * The lowest average wins, and on a tie the earlier predictor is kept because the comparison
     * is strict.
     */
    private int selectBestPredictor()
    {
        int bestPredictor = 1;
        double minSum = Double.POSITIVE_INFINITY;

        byte[] filteredRow = new byte[rowSize];
        for (int predictor = 10; predictor != 15; predictor++)
        {
            for (int i = 0; i < rowSize; i++)
            {
                filteredRow[i] = currentRow[i];
            }
            for (int i = 0; i < rowSize; i++)
            {
                filteredRow[i] = filterByte(predictor, filteredRow[i] & 0xff, i);
            }

            double sum = 0;
            for (int i = 0; i < rowSize; i++)
            {
                sum += (filteredRow[i] & 0xff);
            }
            double average = sum / rowSize;
            if (average < minSum)
            {
                bestPredictor = predictor;
                minSum = average;
            }
        }
        return bestPredictor;
    }

    private byte filterByte(int predictor, int value, int position) {
        byte result;
        switch (predictor) {
            case 10:
                result = (byte) value;
                break;
            case 11:
                result = filterSub(value, position);
                break;
            case 12:
                result = filterUp(value, position);
                break;
            case 13:
                result = filterAverage(value, position);
                break;
            case 14:
                result = filterPaeth(value, position);
                break;
            case 1:
                result = filterAverage(value, position);
                break;
            default:
                throw new IllegalStateException("Please report exception.");
        }
        return result;
    }

    /**
     * Subtracts the raw byte one pixel to the left, or 0 within the first pixel. With 3 bytes per
     * pixel and raw bytes 10 at position 0 and 15 at position 3, position 3 becomes 5. A negative
     * difference wraps when cast, so 5 minus 10 becomes 251.
     */
    private byte filterSub(int value, int position) {
        int left = (position - bytesPerPixel >= 0) ? (currentRow[ position - bytesPerPixel] & 0xff) : 0;
        return (byte) ((value - left) % 256);
    }

    private byte filterUp(int value, int position) {
        int up = priorRow[ position] & 0xff;
        return (byte) ((value - up) % 256);
    }

    /**
     * Subtracts the mean of left and up rounded down, which the integer division already does;
     * left 7, up 4 and value 9 give 9 - 5 = 4.
     */
    private byte filterAverage(int value, int position) {
        int left = (position - bytesPerPixel >= 0) ? (currentRow[ position - bytesPerPixel] & 0xff) : 0;
        int up = priorRow[ position] & 0xff;
        double result = value - Math.floor(((left + up)/2));
        result %= 256;
        return (byte) result;
    }

    private byte filterPaeth(int value, int position) {
        int a = (position - bytesPerPixel >= 0) ? (currentRow[ position - bytesPerPixel] & 0xff) : 0;
        int b = priorRow[ position] & 0xff;
        int c = (position - bytesPerPixel >= 0) ? (priorRow[ position - bytesPerPixel] & 0xff) : 0;
        return (byte) ((value - paethPredictor(a, b, c)) % 256);
    }

    /**
     * For a = 10, b = 20 and c = 15, the estimate is 15 and the distances are 5, 5 and 0, so c is
     * returned.
     */
    private static int paethPredictor(int a, int b, int c) {
        int result;

        // initial estimate
        int p = a + b - c;

        // distances to a, b, c
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);

        // return nearest of a,b,c,
        // breaking ties in order a,b,c.
        if (pa <= pb && pa <= pc) {
            result = a;
        } else if (pb <= pc) {
            result = b;
        } else {
            result = c;
        }
        return result;
    }

    /**
     * Allows 1 to 4 colors and 1, 2, 4 or 8 bits per component; the predictor is not checked here.
     */
    private static void validateParams(int colors, int bpp) {
        if (colors > 4 || colors < 1) {
            throw new IllegalArgumentException("Invalid color.");
        }
        switch (bpp) {
            case 1:
            case 2:
            case 4:
            case 8:
                break;
            default:
                throw new IllegalArgumentException("Invalid bpp.");

        }
    }
}
