/*
 * Applies PNG row filters to raw sample bytes and returns a new memory stream in which each row is
 * preceded by its PNG filter type byte. encode derives bytes per pixel and row length, then
 * handles one row at a time: it fills currentRow and picks a mode, either the fixed one or a
 * per-row choice from choosePredictor when the mode is 15. It then filters every byte with
 * applyPredictor against currentRow and prevRow, and copies the raw row into prevRow. The filter
 * helpers read only raw neighbours, never filtered ones.
 */
package com.belvovio.viewer.internal.pdf.codec;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.core.rendering.engine.system.ArgumentException2;
import com.belvovio.viewer.internal.core.rendering.engine.system.InvalidOperationException2;

class PngPredictorEncoder {

    private int bitsPerComponent;
    private int colors;
    private int columns;
    private int predictorMode;
    private byte[] prevRow;
    private byte[] currentRow;
    private int bytesPerPixel;
    private int rowBytes;
    private int currentPredictor;

    public PngPredictorEncoder(int predictor, int colors, int columns, int bitsPerComponent) {

        validateParams(colors, bitsPerComponent);

        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bitsPerComponent;
        predictorMode = predictor;
    }

    public MemoryStream2 encode(MemoryStream2 stream) {
        int value;
        // The initial capacity comes from the input's current position, so it is computed before
        // the rewind below.
        MemoryStream2 result = new MemoryStream2((int)(stream.getPosition() + MathHelper.roundToEven((double) stream.getPosition() / (colors * columns))));

        stream.setPosition(0);
        result.setPosition(0);

        // Example: 3 colors at 8 bits over 100 columns give 3 bytes per pixel and 300-byte rows,
        // while 1 color at 1 bit over 10 columns gives 1 and 2.
        int bpp = (int) MathHelper.ceiling(colors * bitsPerComponent / 8.0);
        bytesPerPixel = bpp;
        rowBytes = (int) MathHelper.ceiling(colors * bitsPerComponent * (double) columns / 8.0);
        currentRow = new byte[rowBytes];
        prevRow = new byte[rowBytes];

        for (int n = 0; n < bytesPerPixel; ++n)
        {
            prevRow[n] = 0;
        }

        byte[] filteredRow = new byte[rowBytes];

        while (stream.getPosition() < stream.getLength())
        {
            // A short last row is still emitted at full rowBytes length; positions past the end
            // keep the previous row's bytes.
            for (int i = 0; i < rowBytes; ++i)
            {
                value = stream.readByte();
                if (value == -1)
                {
                    break;
                }

                currentRow[i] = (byte)value;
            }

            currentPredictor = predictorMode == 15 ? choosePredictor() : predictorMode;

            for (int i = 0; i < rowBytes; ++i)
            {
                filteredRow[i] = applyPredictor(currentPredictor, currentRow[i] & 0xff, i);
            }

            // prevRow must receive the unfiltered row, because Up, Average and Paeth on the next
            // row predict from raw values.
            for (int i = 0; i < rowBytes; ++i)
            {
                prevRow[i] = currentRow[i];
            }

            result.writeByte(toPredictorByte(currentPredictor));
            result.writeBytes(filteredRow, 0, rowBytes);
        }

        return result;
    }

    /**
     * Modes 10 to 14 map to PNG filter types 0 None, 1 Sub, 2 Up, 3 Average and 4 Paeth; any other
     * mode, including 1, throws here.
     */
    private static byte toPredictorByte(int currentPredictor) {
        switch (currentPredictor)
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
                throw new ArgumentException2("Unsupported predictor type");
        }
    }

    // Picks the predictor whose filtered row has the smallest average byte value.
    private int choosePredictor()
    {
        double sum, average, bestAverage = Double.POSITIVE_INFINITY;

        // The first candidate always beats infinity, so the result is one of 10 to 14; on a tie
        // the earlier mode is kept.
        int bestMode = 1;

        byte[] filteredRow = new byte[rowBytes];

        for (int m = 10; m != 15; ++m)
        {
            for (int i = 0; i < rowBytes; ++i)
            {
                filteredRow[i] = currentRow[i];
            }

            for (int i = 0; i < rowBytes; ++i)
            {
                filteredRow[i] = applyPredictor(m, filteredRow[i] & 0xff, i);
            }

            sum = 0;

            for (int i = 0; i < rowBytes; ++i)
            {
                sum += (filteredRow[i] & 0xff);
            }

            average = sum / rowBytes;

            if (average < bestAverage)
            {
                bestAverage = average;
                bestMode = m;
            }
        }

        return bestMode;
    }

    private byte applyPredictor(int mode, int xin, int x)
    {
        switch (mode)
        {
            case 1:
                return filterAverage(xin, x);
            case 10:
                return (byte)xin;
            case 11:
                return filterSub(xin, x);
            case 12:
                return filterUp(xin, x);
            case 13:
                return filterAverage(xin, x);
            case 14:
                return filterPaeth(xin, x);
            default:
                throw new InvalidOperationException2("Please report exception.");
        }
    }

    private byte filterSub(int xin, int x)
    {
        // The left neighbour lies bytesPerPixel back in the raw row, or is 0 for the first pixel;
        // for example, xin 5 and left 200 give -195, stored as byte 61.
        return (byte)((xin - (x - bytesPerPixel >= 0 ? (currentRow[x - bytesPerPixel] & 0xff) : 0)) % 256);
    }

    private byte filterUp(int xin, int x)
    {
        return (byte)((xin - (prevRow[x] & 0xff)) % 256);
    }

    private byte filterAverage(int xin, int x)
    {
        // Average uses integer halving: xin 100, left 50 and up 31 give 100 - 40 = 60, and the
        // cast keeps the low 8 bits.
        return (byte)(MathHelper.floor((xin - ((x - bytesPerPixel >= 0 ? (currentRow[x - bytesPerPixel] & 0xff) : 0) + (prevRow[x] & 0xff)) / 2)) % 256);
    }

    private byte filterPaeth(int xin, int x)
    {
        int a = x - bytesPerPixel >= 0 ? (currentRow[x - bytesPerPixel] & 0xff) : 0;
        int b = prevRow[x] & 0xff;
        int c = x - bytesPerPixel >= 0 ? (prevRow[x - bytesPerPixel] & 0xff) : 0;

        return (byte)((xin - paethPredictor(a, b, c)) % 256);
    }

    /**
     * Picks whichever of left, up and upper-left is closest to left + up - upper-left, preferring
     * a and then b on ties; a 10, b 20 and c 15 give p 15, so c is returned.
     */
    private static int paethPredictor(int a, int b, int c)
    {
        int p = (a + b) - c;
        int pa = MathHelper.abs(p - a);
        int pb = MathHelper.abs(p - b);
        int pc = MathHelper.abs(p - c);

        int pr = (pa <= pb && pa <= pc) ? a : ((pb <= pc) ? b : c);

        return pr;
    }

    /**
     * Colors must be 1 to 4, and bits per component must be 1, 2, 4 or 8.
     */
    private static void validateParams(int colors, int bitsPerComponent) {
        if (colors > 4 || colors < 1)
        {
            throw new ArgumentException2("Invalid color.");
        }

        switch (bitsPerComponent)
        {
            case 1:
            case 2:
            case 4:
            case 8:
                return;
            default:
                throw new ArgumentException2("Invalid bpp.");
        }
    }
}
