/*
 * Applies PNG-style row prediction to a byte stream. encode splits the input into rows of rowBytes
 * and filters each byte against its left neighbour, the byte above, or both. It then writes a
 * one-byte predictor code followed by the filtered row. Modes 10 to 14 select None, Sub, Up,
 * Average and Paeth, and mode 15 picks, row by row, whichever of these gives the lowest average
 * byte. The row buffers and byte widths are fields set up by encode, so filterByte and its helpers
 * work only while encode runs, and calls on one instance share them.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.core.common.documents.pdf.numeric.MathUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

class PredictorFilter
{
    /**
     * Bytes per pixel, rounded up, used as the distance back to the left neighbour; with one color
     * at 1, 2 or 4 bits it is 1.
     */
    private int pixelBytes;

    private int rowBytes;

    private int predictorMode;

    private int selectedPredictor;

    private int colors;

    private int columns;

    private int bitsPerComponent;

    /**
     * Raw bytes of the row above; it starts all zero, so the first row is predicted against zeros.
     */
    private byte[] previousRow;

    private byte[] currentRow;

    /**
     * Creates a new instance of {@link PredictorFilter}.
     */
    public PredictorFilter(int predictorMode, int colors, int columns, int bitsPerComponent)
    {
        validateParams(colors, bitsPerComponent);
        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bitsPerComponent;
        this.predictorMode = predictorMode;
    }

    public ByteStream encode(ByteStream src)
    {
        // Capacity is the input length plus one byte per colors*columns input bytes, leaving room
        // for the per-row code bytes. For example, 3000 bytes with colors 3 and columns 100 give
        // 3000 + 10.
        ByteStream dst = new ByteStream((int) src.getLength() + MathUtils.ceiling(src.getLength() / (double) (this.colors * this.columns)));
        src.setPosition(0);
        dst.setPosition(0);
        // Partial bytes round up per pixel and per row. For example, 8-bit colors 3 and columns
        // 100 give pixelBytes 3 and rowBytes 300.
        pixelBytes = MathUtils.ceiling(this.colors * this.bitsPerComponent / (double) 8);
        rowBytes = MathUtils.ceiling(this.colors * this.bitsPerComponent * (double) this.columns / 8);

        this.currentRow = new byte[rowBytes];
        this.previousRow = new byte[rowBytes];

        for (int i = 0; i < this.pixelBytes; i++)
        {
            this.previousRow[i] = 0;
        }

        byte[] outbuf = new byte[this.rowBytes];
        while (src.getPosition() < src.getLength())
        {
            // Load line
            for (int i = 0; i < rowBytes; i++)
            {
                int val = src.readByte();
                // readByte reports end of input as -1. The remaining positions of currentRow then
                // keep the previous row's bytes, so a short final row is still filtered as a full
                // row.
                if (val == -1)
                {
                    break;
                }

                this.currentRow[i] = (byte) val;
            }

            // Select predictor
            this.selectedPredictor = (this.predictorMode == 15) ? selectPredictor() : this.predictorMode;

            for (int i = 0; i < this.rowBytes; i++)
            {
                // Results go to outbuf, so currentRow stays raw and the left-neighbour lookups use
                // unfiltered bytes, as PNG prediction requires.
                outbuf[i] = filterByte(this.selectedPredictor, this.currentRow[i] & 0xFF, i);
            }

            // Save the old current row
            if (rowBytes >= 0)
            {
                // This copy must come after filtering so that the Up, Average and Paeth modes of
                // the next row see this row's raw bytes.
                System.arraycopy(this.currentRow, 0, this.previousRow, 0, rowBytes);
            }

            // Write predictor + current row
            dst.writeByte(predictorCode(selectedPredictor));
            // The full rowBytes of outbuf are written after the code byte, even for a short final
            // row.
            dst.write(outbuf, 0, rowBytes);

        }

        return dst;
    }

    /**
     * Maps modes 10 to 14 to the PNG filter-type bytes 0 to 4. Any other value throws, so mode 15
     * must be resolved to a concrete mode before this is called.
     */
    static private byte predictorCode(int p)
    {
        switch (p)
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
        }

        throw new ArgumentException2("Unsupported predictor type");
    }

    // Returns the predictor whose filtered row has the lowest average byte value
    private int selectPredictor()
    {
        int selected = 1;
        double bestEntropy = Double.POSITIVE_INFINITY;

        byte[] newRow = new byte[this.rowBytes];

        for (int j = 10; j != 15; j++)
        {

            if (this.rowBytes >= 0)
            {
                System.arraycopy(this.currentRow, 0, newRow, 0, rowBytes);
            }

            for (int i = 0; i < this.rowBytes; i++)
            {
                // filterByte takes its neighbours from currentRow, not newRow, so every candidate
                // is computed from the raw bytes.
                newRow[i] = filterByte(j, newRow[i] & 0xFF, i);
            }

            double entropy = 0;
            for (int i = 0; i < this.rowBytes; i++)
            {
                entropy += (newRow[i] & 0xFF);
            }

            entropy /= this.rowBytes;

            if (entropy < bestEntropy)
            {
                bestEntropy = entropy;
                selected = j;
            }
        }

        return selected;
    }

    private byte filterByte(int mode, int x, int i)
    {
        switch (mode)
        {
            case 10:
                return (byte) (x & 0xFF);
            case 11:
                return filterSub(x, i);
            case 12:
                return filterUp(x, i);
            case 13:
                return filterAverage(x, i);
            case 14:
                return filterPaeth(x, i);
            // Mode 1 is filtered the same way as Average.
            case 1:
                return filterAverage(x, i);
            default:
                throw new InvalidOperationException2("Please report exception.");
        }
    }

    private byte filterSub(int we, int i)
    {
        int wa = (i - this.pixelBytes >= 0) ? this.currentRow[i - this.pixelBytes] & 0xFF : 0;
        // Java's % keeps the sign, but the byte cast keeps only the low 8 bits. For example, 3 -
        // 10 = -7 becomes 0xF9, which is 249 mod 256.
        return (byte) ((we - wa) % 256);
    }

    private byte filterUp(int we, int i)
    {
        int wb = this.previousRow[i] & 0xFF;
        return (byte) ((we - wb) % 256);
    }

    private byte filterAverage(int we, int i)
    {
        int wa = (i - this.pixelBytes >= 0) ? this.currentRow[i - this.pixelBytes] & 0xFF : 0;
        // The average of the left byte and the byte above uses int division before the
        // subtraction. For example, with we 100, wa 51 and above 50, 101 / 2 gives 50 and the
        // result is 50.
        double tmp1 = MathOps.floor(we - (wa + (this.previousRow[i] & 0xFF)) / 2);
        return TypeHelper.toByte(tmp1 % 256.0);
    }

    private byte filterPaeth(int we, int i)
    {
        int wa = (i - this.pixelBytes >= 0) ? this.currentRow[i - this.pixelBytes] & 0xFF : 0;
        int wc = (i - this.pixelBytes >= 0) ? this.previousRow[i - this.pixelBytes] & 0xFF : 0;
        return (byte) ((we - optimumPredictor(wa, this.previousRow[i] & 0xFF, wc)) % 256);
    }

    /**
     * Implements the Paeth choice: it estimates p = a + b - c and returns the neighbour closest to
     * p, preferring a, then b, on ties. For example, a=10, b=20, c=15 gives p=15 with distances 5,
     * 5 and 0, so c is chosen.
     */
    static private int optimumPredictor(int wa, int wb, int wc)
    {
        int p = wa + wb - wc;
        int pa = MathOps.abs(p - wa);
        int pb = MathOps.abs(p - wb);
        int pc = MathOps.abs(p - wc);

        int opt;
        if ((pa <= pb) && (pa <= pc))
        {
            opt = wa;
        }
        else if (pb <= pc)
        {
            opt = wb;
        }
        else
        {
            opt = wc;
        }

        return opt;
    }

    /**
     * Accepts 1 to 4 colors and 1, 2, 4 or 8 bits per component; columns and predictorMode are not
     * checked here. It runs before any field is assigned, so a rejected argument throws before the
     * instance is set up.
     */
    private static void validateParams(int colors, int bitsPerComponent)
    {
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
                break;
            default:
                throw new ArgumentException2("Invalid bpp.");
        }
    }
}
