package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.numerics.FixedPointConverter;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Writes PNG-predictor output: each row is one filter-type byte followed by that row's filtered
 * bytes.
 */
class PngPredictorEncoder {
    private int bufferLength;
    private byte[] currentRow;
    private byte[] previousRow;
    private final int colorCount;
    private final int bytesPerSample;
    private final int bitsPerComponent;
    private final int predictor;
    private int rowBytes;
    private int filterType;

    /**
     * Initializes a new instance of the {@link PngPredictorEncoder} class.
     *
     * @param predictorType    Type of the predictor.
     * @param colorCount       The color count.
     * @param bytesPerSample   The bytes per sample.
     * @param bitsPerComponent The bits per component.
     * @exception ArgumentException       colorCount or bitsPerComponent is invalid.
     */
    public PngPredictorEncoder(int predictorType, int colorCount, int bytesPerSample, int bitsPerComponent) {
        // Runs before any field is assigned, so a bad colour count or bit depth never yields an
        // instance.
        validateParameters(colorCount, bitsPerComponent);
        this.colorCount = colorCount;
        this.bytesPerSample = bytesPerSample;
        this.bitsPerComponent = bitsPerComponent;
        predictor = predictorType;
    }

    /**
     * Encode the specified data.
     *
     * @param data Data to encode.
     * @return Result stream.
     */
    public MemoryStream2 encode(MemoryStream2 data) {
        // Reserves one extra byte per row for the filter-type prefix. For example, 3000 bytes with
        // 3 colours and 100 bytes per sample reserves 3000 + 10.
        MemoryStream2 result = new MemoryStream2((int) data.getLength() + FixedPointConverter.ceil(((double) data.getLength() / (colorCount * bytesPerSample))));
        data.setPosition(0);
        result.setPosition(0);
        // Bytes per pixel, rounded up to whole bytes. For example, 3 colours at 8 bits gives 3,
        // and 1 colour at 4 bits gives 1. Filters use this value as the left-neighbour distance.
        rowBytes = FixedPointConverter.ceil(colorCount * bitsPerComponent / 8D);
        // Row length in bytes, rounded up. For example, 3 colours at 8 bits with bytesPerSample
        // 100 gives a 300-byte row.
        bufferLength = FixedPointConverter.ceil(colorCount * bitsPerComponent * (double) bytesPerSample / 8D);
        currentRow = new byte[bufferLength];
        previousRow = new byte[bufferLength];
        // The first row is filtered against a zero row, so Up and Paeth see no data above it.
        for (int i = 0; i < rowBytes; i++) {
            previousRow[i] = 0;
        }

        byte[] filtered = new byte[bufferLength];
        while (data.getPosition() < data.getLength()) {
            for (int i = 0; i < bufferLength; i++) {
                final int b = data.readByte();

                // At end of data, the rest of currentRow keeps bytes from the preceding row.
                if (b == -1) {
                    break;
                }

                currentRow[i] = (byte) b;
            }

            // Predictor 15 picks the best filter for each row.
            filterType = this.predictor == 15 ? this.selectBestFilter() : this.predictor;

            // Filtering must finish before previousRow is overwritten below, because Up, Average
            // and Paeth read the row above.
            for (int x = 0; x < bufferLength; x++) {
                filtered[x] = this.applyFilter(filterType, currentRow[x] & 0xFF, x);
            }

            if (bufferLength >= 0) {
                System.arraycopy(currentRow, 0, previousRow, 0, bufferLength);
            }

            // Only predictors 10 to 14 reach this call; 15 has already been resolved to one of
            // them.
            result.writeByte(toPngFilterType(filterType));
            result.write(filtered, 0, bufferLength);
        }

        return result;
    }

    /**
     * Converts the predictor (10 to 14) to PNG filter type (0 to 4).
     *
     * @param predictor The predictor.
     * @return Filter type of PNG.
     * @exception ArgumentException Unsupported predictor type.
     */
    private static byte toPngFilterType(int predictor) {
        // Predictor 15 and any other value throw here.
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
        }

        throw new ArgumentException("Unsupported predictor type");
    }

    /**
     * Selects the best filter.
     *
     * @return Filter type.
     */
    private int selectBestFilter() {
        // Replaced by the first filter whose score is below infinity. Ties keep the earlier
        // filter, so lower predictor numbers win.
        int filterType = 1;
        double currentScore = Double.POSITIVE_INFINITY;
        byte[] buffer = new byte[this.bufferLength];

        // Tries predictors 10 to 14 and scores each one by the mean unsigned value of its filtered
        // row; the lowest mean wins.
        for (int ft = 10; ft != 15; ft++) {
            if (this.bufferLength >= 0) {
                // Filters run on a copy because neighbour lookups read currentRow, which must stay
                // unfiltered.
                System.arraycopy(currentRow, 0, buffer, 0, this.bufferLength);
            }
            for (int i = 0; i < this.bufferLength; i++) {
                buffer[i] = this.applyFilter(ft, buffer[i] & 0xFF, i);
            }

            double sum = 0D;
            for (int i = 0; i < this.bufferLength; i++) {
                sum += buffer[i] & 0xFF;
            }

            sum /= this.bufferLength;
            if (sum < currentScore) {
                filterType = ft;
                currentScore = sum;
            }
        }

        return filterType;
    }

    /**
     * Applies the filter.
     *
     * @param filterType  Type of the filter.
     * @param value       The filter value to apply.
     * @param byteNo      The byte number.
     * @return Result value.
     * @exception InvalidOperationException Please report exception.
     */
    private byte applyFilter(int filterType, int value, int byteNo) {
        switch (filterType) {
            case 1:
                return this.filterAverage(value, byteNo);
            case 10:
                return (byte) value;
            case 11:
                return this.filterSub(value, byteNo);
            case 12:
                return this.filterUp(value, byteNo);
            case 13:
                return this.filterAverage(value, byteNo);
            case 14:
                return this.filterPaeth(value, byteNo);
        }

        throw new InvalidOperationException("Please report exception.");
    }

    /**
     * PNG Sub filter.
     *
     * @param value  The value.
     * @param byteNo The byte number.
     * @return Result byte value.
     */
    private byte filterSub(int value, int byteNo) {
        // The left neighbour is rowBytes back in the raw row, or 0 for the first pixel. The byte
        // cast wraps negative results, so 10 - 20 gives 246.
        return (byte) ((value - (byteNo - this.rowBytes >= 0 ? currentRow[byteNo - this.rowBytes] & 0xFF : 0)) % 256);
    }

    /**
     * PNG Up filter.
     *
     * @param value  The value.
     * @param byteNo The byte number.
     * @return Result byte value.
     */
    private byte filterUp(int value, int byteNo) {
        return (byte) ((value - (this.previousRow[byteNo] & 0xFF)) % 256);
    }

    /**
     * PNG Average filter.
     *
     * @param value  The value.
     * @param byteNo The byte number.
     * @return Result byte value.
     */
    private byte filterAverage(int value, int byteNo) {
        // Subtracts the floor of the left and above neighbours' mean. For example, value 100, left
        // 51, above 50 gives 100 - 50 = 50.
        return TypeHelper.toByte(MathUtils.floor((double) value - ((byteNo - this.rowBytes >= 0 ? currentRow[byteNo - this.rowBytes] & 0xFF : 0) + (previousRow[byteNo] & 0xFF)) / 2) % 256D);
    }

    /**
     * PNG Paeth filter.
     *
     * @param value  The value.
     * @param byteNo The byte number.
     * @return Result byte value.
     */
    private byte filterPaeth(int value, int byteNo) {
        // Left and upper-left are 0 for the first pixel of a row, as PNG requires.
        int leftPixel = byteNo - this.rowBytes >= 0 ? currentRow[byteNo - this.rowBytes] & 0xFF : 0;
        int upperLeftPixel = byteNo - this.rowBytes >= 0 ? previousRow[byteNo - this.rowBytes] & 0xFF : 0;
        return (byte) ((value - paethPredictor(leftPixel, previousRow[byteNo] & 0xFF, upperLeftPixel)) % 256);
    }

    /**
     * Paeth predictor.
     */
    private static int paethPredictor(int leftPixel, int abovePixel, int upperLeftPixel) {
        int p = leftPixel + abovePixel - upperLeftPixel;
        int pa = MathUtils.abs(p - leftPixel);
        int pb = MathUtils.abs(p - abovePixel);
        int pc = MathUtils.abs(p - upperLeftPixel);
        // On ties, left is preferred, then above, then upper-left. Changing this order would break
        // decoding.
        return pa <= pb && pa <= pc ? leftPixel : pb <= pc ? abovePixel : upperLeftPixel;
    }

    /**
     * Validates the parameters.
     *
     * @param colorCount       The color count.
     * @param bitsPerComponent The bits per component.
     * @exception ArgumentException Invalid color or Invalid bpp.
     */
    private static void validateParameters(int colorCount, int bitsPerComponent) {
        // Only 1 to 4 colour components and bit depths of 1, 2, 4 or 8 are accepted.
        if (colorCount > 4 || colorCount < 1) {
            throw new ArgumentException("Invalid color.");
        }

        switch (bitsPerComponent) {
            case 1:
            case 2:
            case 4:
            case 8:
                return;
        }

        throw new ArgumentException("Invalid bpp.");
    }
}
