package com.belvovio.viewer.internal.c.a.pd.internal.filters3;

import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;

/**
 Class to encode data stream using PNG predictor.
 */
public class PngPredictor {
    /**
     Number of colors.
     */
    private int colors;

    /**
     Number of columns at each Prediction.
     */
    private int columns;

    /**
     Number of bits per component.
     */
    private int bitsPerComponent;

    /**
     Used predictor.
     */
    private int predictor;

    /**
     Number of bytes per Pixel.
     */
    private int bytesPerPixel;

    /**
     Size of row in bytes.
     */
    private int rowSize;

    /**
     Data of current row.
     */
    private byte[] row;

    /**
     Data of previous row.
     */
    private byte[] priorRow;

    /**
     Predictor for current row.
     */
    private int rowPredictor;

    /**
     Initializes new instance of simple predictor object.
     @param predictor       predictor.
     @param colors          number of colors.
     @param columns         number of columns at each Prediction.
     @param bitsPerComponent  number of bits per component.
     */
    public PngPredictor(int predictor, int colors, int columns, int bitsPerComponent) {
        // Only colors and bitsPerComponent are checked here. Columns and predictor are not, so a
        // predictor outside 10–15 fails only inside encode.
        validateColorAndBpp(colors, bitsPerComponent);

        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bitsPerComponent;
        this.predictor = predictor;
    }

    /**
     A utility method used to convert a predictor value to its equivalent PNG filter type.
     @param pred The predictor value to convert.
     @return A PNG filter type.
     */
    private static byte toPngFilterType(int pred) {
        // Predictors 10–14 map to PNG filter types 0–4, which are written as the first byte of
        // each row.
        switch (pred) {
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
                throw new ArgumentException3("Unsupported predictor type");
        }
    }

    /**
     Paeth filter.
     a = left, b = up, c = upper left
     @param left Value of left pixel
     @param up Value of up pixel
     @param upLeft Value of left up (diagonal) pixel
     @return The predicted value.
     */
    private static int paethPredictor(int left, int up, int upLeft) {
        // pc is the estimate left + up - upLeft. The neighbour closest to it wins, with ties going
        // to left, then up. Example: left 10, up 20, upLeft 5 give 25 and distances 15, 5, 20, so
        // up wins.
        int pc = left + up - upLeft;

        int pa = MathHelper.abs(pc - left);
        int pb = MathHelper.abs(pc - up);
        int pc2 = MathHelper.abs(pc - upLeft);

        if (pa <= pb && pa <= pc2) {
            return left;
        } else if (pb <= pc2) {
            return up;
        } else {
            return upLeft;
        }
    }

    private static void validateColorAndBpp(int colors, int bitsPerComponent) {
        // Accepts 1 to 4 colors and 1, 2, 4 or 8 bits per component; anything else throws
        // ArgumentException3.
        if (colors > 4 || colors < 1) {
            throw new ArgumentException3("Invalid color.");
        }

        switch (bitsPerComponent) {
            case 1:
            case 2:
            case 4:
            case 8:
                break;
            default:
                throw new ArgumentException3("Invalid bpp.");
        }
    }

    /**
     Applies prediction algorithm to data.
     @param decodedData Decoded data stream.
     */
    public MemoryStream2 encode(MemoryStream2 decodedData) {
        // The size adds one filter-type byte per row of colors * columns bytes. For example, 300
        // bytes with 3 colors and 10 columns gives 310.
        MemoryStream2 ms = new MemoryStream2(TypeHelper.castToInt(decodedData.getLength() + MathHelper.ceiling(decodedData.getLength() / (double) (this.colors * this.columns)), 14));
        // Encoding starts at the beginning of decodedData whatever its position, and leaves it at
        // its end.
        decodedData.setPosition(0);
        ms.setPosition(0);
        //number of bytes per pixel
        bytesPerPixel = TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling(this.colors * this.bitsPerComponent / 8.0)), 14);
        //the size of the current and prior rows of Data
        rowSize = TypeHelper.castToInt(Double.valueOf(MathHelper.ceiling(this.colors * this.bitsPerComponent * (double) this.columns / 8.0)), 14);
        row = new byte[rowSize];
        priorRow = new byte[rowSize];
        //clear out prior row
        for (int i = 0; i < bytesPerPixel; i++) {
            priorRow[i] = 0;
        }

        //temporary variable for entire row of data
        byte[] rawRow = new byte[rowSize];
        //loop through the rows
        while (decodedData.getPosition() < decodedData.getLength()) {
            for (int i = 0; i < rowSize; i++) {
                int rawByte = decodedData.readByte();
                if (rawByte == -1) {
                    break;
                }
                row[i] = (byte) rawByte;
            }

            //choose what channel to predict and get all new bytes
            if (predictor == 15) {
                rowPredictor = chooseBestPredictor();
            } else {
                rowPredictor = predictor;
            }

            // Filters read left neighbours from row, which must stay unfiltered, so the results go
            // to rawRow.
            for (int i = 0; i < rowSize; i++) {
                int encodedByte = row[i] & 0xff;
                rawRow[i] = applyPredictor(rowPredictor, encodedByte, i);
            }

            //save current row in buffer
            for (int i = 0; i < rowSize; i++) {
                priorRow[i] = row[i];
            }

            ms.writeByte(toPngFilterType(rowPredictor));
            //allways write row size
            ms.write(rawRow, 0, rowSize);
        }

        return ms;
    }

    /**
     Choose the predictor that gives the smallest average of filtered row bytes.
     @return Predictor, that will be used for current data row.
     */
    private int chooseBestPredictor() {
        int bestPredictor = 1;

        double bestSum = Double.POSITIVE_INFINITY;

        byte[] tryRow = new byte[rowSize];

        // Tries predictors 10 to 14 and keeps the lowest mean of the unsigned filtered bytes. On a
        // tie the earlier predictor stays, because the comparison is strict.
        for (int pred = 10; pred != 15; pred++) {
            //get all new bytes
            for (int i = 0; i < rowSize; i++) {
                tryRow[i] = row[i];
            }

            for (int i = 0; i < rowSize; i++) {
                tryRow[i] = applyPredictor(pred, tryRow[i] & 0xff, i);
            }

            double sum = 0;
            for (int i = 0; i < rowSize; i++) {
                sum += tryRow[i] & 0xff;
            }
            sum = sum / rowSize;

            if (sum < bestSum) {
                bestSum = sum;
                bestPredictor = pred;
            }
        }

        return bestPredictor;
    }

    /**
     Apply specific filter to data buffer.
     @param predictor Used predictor.
     @param rowByte Byte to apply predictor to.
     @param x Index of bite in current row.
     @return Byte with applied filter.
     */
    private byte applyPredictor(int predictor, int rowByte, int x) {
        switch (predictor) {
            case 1:
                return this.filterAverage(rowByte, x);
            //none filter
            case 10:
                return (byte) rowByte;
            //Sub filter
            case 11:
                return this.filterSub(rowByte, x);
            //up filter
            case 12:
                return this.filterUp(rowByte, x);
            //average filter
            case 13:
                return this.filterAverage(rowByte, x);
            //paeth filter
            case 14:
                return this.filterPaeth(rowByte, x);
            default:
                throw new InvalidOperationException2("Please report exception.");
        }
    }

    /**
     The Sub Filter predicts the value of each byte based on the value of the byte before it in the row.
     @param rowByte Byte to apply Sub algorithm
     @param x Position of current byte
     @return A byte with value subtracted from it
     */
    private byte filterSub(int rowByte, int x) {
        int left = 0;

        if (x - bytesPerPixel >= 0) {
            left = row[x - bytesPerPixel] & 0xff;
        }

        // A negative difference wraps in the byte cast, so 5 - 10 = -5 becomes 251. Left is 0 for
        // the first pixel of a row.
        return (byte) ((rowByte - left) % 256);
    }

    /**
     The Up predictor predicts the value of each byte based on the byte above it in the previous row.
     @param rowByte Byte to apply Up algorithm
     @param x Position of current byte
     @return A byte with value subtracted from it
     */
    private byte filterUp(int rowByte, int x) {
        int up = priorRow[x] & 0xff;

        return (byte) ((rowByte - up) % 256);
    }

    /**
     The average filter uses the pixel to the left and, from the previous row,
     and uses the average of the two pixels to predict the value of the byte to encode.
     @param rowByte Byte to apply Sub algorithm
     @param x Position of current byte
     @return A byte with value subtracted from it
     */
    private byte filterAverage(int rowByte, int x) {
        int left = 0;

        if (x - bytesPerPixel >= 0) {
            left = row[x - bytesPerPixel] & 0xff;
        }

        int up = priorRow[x] & 0xff;

        // (left + up) / 2 is integer division, so left 3 and up 4 predict 3.
        return TypeHelper.castToByte(Double.valueOf(MathHelper.floor(rowByte - ((left + up) / 2)) % 256.0), 14);
    }

    /**
     Paeth filter.
     @param rowByte Byte to apply Paeth algorithm
     @param x Position of current byte
     @return A byte with value subtracted from it
     */
    private byte filterPaeth(int rowByte, int x) {
        int left = 0;
        int leftUp = 0;

        // For the first pixel of a row, left and upLeft are both 0.
        if (x - bytesPerPixel >= 0) {
            left = row[x - bytesPerPixel] & 0xff;
            leftUp = priorRow[x - bytesPerPixel] & 0xff;
        }

        int up = priorRow[x] & 0xff;

        return (byte) ((rowByte - paethPredictor(left, up, leftUp)) % 256);
    }
}
