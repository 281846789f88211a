package com.belvovio.viewer.internal.encoding.filters;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ImageFormatException;

/// <summary>
/// The png predictor.
/// </summary>
public class PngPredictor {

    /// <summary>
    /// The color count.
    /// </summary>
    private int colorCount;

    /// <summary>
    /// The width.
    /// </summary>
    private int width;

    /// <summary>
    /// The bit depth.
    /// </summary>
    private int bitDepth;

    /// <summary>
    /// The predictor type.
    /// </summary>
    private int predictorType;

    /// <summary>
    /// The bytes per pixel.
    /// </summary>
    private int bytesPerPixel;

    /// <summary>
    /// The row bytes.
    /// </summary>
    private int rowBytes;

    /// <summary>
    /// The prior row.
    /// </summary>
    private byte[] priorRow;

    /// <summary>
    /// The current row.
    /// </summary>
    private byte[] currentRow;

    /// <summary>
    /// The filter type.
    /// </summary>
    private int filterType;


    /// <summary>
    /// Initializes a new instance of the <see cref="PngPredictor"/> class.
    /// </summary>
    /// <param name="predictorType">Type of the predictor.</param>
    /// <param name="colorCount">The color count.</param>
    /// <param name="width">The width.</param>
    /// <param name="bitsPerComponent">The bits per component.</param>
    public PngPredictor(int predictorType, int colorCount, int width, int bitsPerComponent) {
        // Rejects more than 4 or fewer than 1 components, and bit depths other than 1, 2, 4 and 8.
        checkParameters(colorCount, bitsPerComponent);
        this.colorCount = colorCount;
        this.width = width;
        this.bitDepth = bitsPerComponent;
        this.predictorType = predictorType;
    }

    /// <summary>
    /// The predictor.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <returns>The stream.</returns>
    public final BufferStream encode(BufferStream stream) {
        // Capacity is the input length plus one filter-type byte per estimated row, e.g. 300
        // bytes, 3 components, width 10 gives 310.
        BufferStream ms = new BufferStream(
                TypeUtil.toInt(stream.getLength() +
                                MathUtils.roundHalfEven((double) stream.getLength() / (this.colorCount * this.width)),
                        14));
        stream.setPosition(0);
        ms.setPosition(0);

        // Bits are rounded up to whole bytes: 3 components at 8 bits give 3 bytes per pixel, and
        // 1 component at 1 bit with width 10 gives 1 byte per pixel and 2 bytes per row.
        this.bytesPerPixel = TypeUtil.toInt(MathUtils.ceiling(this.colorCount * this.bitDepth / 8.0), 14);
        this.rowBytes = TypeUtil.toInt(MathUtils.ceiling(this.colorCount * this.bitDepth * (double) this.width / 8.0), 14);

        this.currentRow = new byte[this.rowBytes];
        this.priorRow = new byte[this.rowBytes];
        // The first row is filtered against an all-zero prior row.
        for (int i = 0; i < this.bytesPerPixel; i++) {
            this.priorRow[i] = (byte) 0;
        }

        byte[] processedRow = new byte[this.rowBytes];

        while (stream.getPosition() < stream.getLength()) {
            // read next row
            for (int i = 0; i < this.rowBytes; i++) {
                int b = stream.readByte();

                // A short last row stops early. The rest of currentRow keeps the previous row's
                // bytes, and a full row is still written.
                if (b == -1)
                    break;

                this.currentRow[i] = (byte) b;
            }

            // choose filtering method
            this.filterType = (this.predictorType == 15) ? this.selectFilter() : this.predictorType;

            // apply filtering
            for (int i = 0; i < this.rowBytes; i++) {

                // Each byte is passed as unsigned 0..255.
                processedRow[i] = this.applyFilter(this.filterType, this.currentRow[i] & 0XFF, i);
            }

            // prepare to process next row
            for (int i = 0; i < this.rowBytes; i++) {
                // Copied only after filtering, because Up, Average and Paeth read priorRow as the
                // row above the one being filtered.
                this.priorRow[i] = this.currentRow[i];
            }

            // output filter type

            ms.writeByte(filterCode(this.filterType));

            // output filtered row
            ms.write(processedRow, 0, this.rowBytes);
        }

        // The returned stream is positioned at its end, so callers must rewind it before reading.
        return ms;
    }

    /**
     * Maps internal types 10..14 to the row tag bytes 0..4. Any other value throws.
     */
    private static byte filterCode(int filterType2) {
        switch (filterType2) {
            case 11: // Sub
                return 1;
            case 12: // Up
                return 2;
            case 13: // Average
                return 3;
            case 14: // Paeth
                return 4;
            case 10: // None
                return 0;
            default:
                throw new ArgumentException2("Unsupported predictor type");
        }
    }

    /// <summary>
    /// Locates the optimal filter for the current scan-line
    /// </summary>
    private int selectFilter() {
        // select optimal filter type for this row
        int result = 1;

        // The first trial always replaces the initial result, because any finite score is below
        // infinity.
        double minScore = Double.POSITIVE_INFINITY;
        byte[] trialRow = new byte[this.rowBytes];

        // try every filter type from None (10) to Paeth (14)
        for (int trialType = 10; trialType != 15; trialType++) {
            // Only val comes from trialRow. The neighbours a, b and c are still read from
            // currentRow and priorRow.
            for (int i = 0; i < this.rowBytes; i++) {
                trialRow[i] = this.currentRow[i];
            }

            // apply filtering
            for (int i = 0; i < this.rowBytes; i++)
                trialRow[i] = this.applyFilter(trialType, trialRow[i] & 0XFF, i);

            // sum absolute differences from 0 to evaluate the filter
            double score = 0;

            // Bytes are summed as unsigned, so a residual of -1 counts as 255.
            for (int i = 0; i < this.rowBytes; i++)
                score += (double) (trialRow[i] & 0XFF);

            score /= this.rowBytes;

            // The strict comparison keeps the earlier type on ties, in the order None, Sub, Up,
            // Average, Paeth.
            if (score < minScore) {
                result = trialType;
                minScore = score;
            }
        }

        return result;
    }

    /// <summary>
    /// Applies a filter to the given location within the current scan-line
    /// </summary>
    private byte applyFilter(int filterType, int val, int index) {
        switch (filterType) {
            // Type 1 is handled the same as Average (13).
            case 1:
                return averageFilter(val, index);

            case 10:
                // no processing
                return (byte) val;

            case 11: {
                // Notes: the result of this subtraction may exceed the range of a signed 
                //        byte (+127, -128) but it can be stored in an unsigned byte (0, +255) 
                //        and decoded exactly by the reverse operation
                return subFilter(val, index);
            }

            case 12: {
                return upFilter(val, index);
            }

            case 13: {
                return averageFilter(val, index);
            }

            case 14: {
                return paethFilter(val, index);
            }

            default:
                throw new ImageFormatException("Please report exception.");
        }
    }

    /// <summary>
    /// The sub filter.
    /// </summary>
    /// <param name="val">The val.</param>
    /// <param name="index">The index.</param>
    /// <returns>The byte.</returns>
    private byte subFilter(int val, int index) {
        // Bytes left of the first pixel count as 0.
        int a = ((index - this.bytesPerPixel) >= 0) ? (this.currentRow[index - this.bytesPerPixel] & 0XFF) : 0;

        // The cast wraps a negative result, e.g. 10 - 200 = -190 is stored as 66.
        return (byte) ((val - a) % 256);
    }

    /// <summary>
    /// The up filter.
    /// </summary>
    /// <param name="val">The val.</param>
    /// <param name="index">The index.</param>
    /// <returns>The byte.</returns>
    private byte upFilter(int val, int index) {
        int b = (this.priorRow[index] & 0XFF);

        return (byte) ((val - b) % 256);
    }

    /// <summary>
    /// The average filter.
    /// </summary>
    /// <param name="val">The val.</param>
    /// <param name="index">The index.</param>
    /// <returns>The byte.</returns>
    private byte averageFilter(int val, int index) {
        int a = ((index - this.bytesPerPixel) >= 0) ? (this.currentRow[index - this.bytesPerPixel] & 0XFF) : 0;
        int b = (this.priorRow[index] & 0XFF);

        // (a + b) / 2 is integer division, e.g. a=3, b=4 gives 3.
        return TypeUtil.toByte(MathUtils.floor(val - (a + b) / 2) % 256.0, 14);
    }

    /// <summary>
    /// The paeth filter.
    /// </summary>
    /// <param name="val">The val.</param>
    /// <param name="index">The index.</param>
    /// <returns>The byte.</returns>
    private byte paethFilter(int val, int index) {
        int a = ((index - this.bytesPerPixel) >= 0) ? (this.currentRow[index - this.bytesPerPixel] & 0XFF) : 0;
        int b = (this.priorRow[index] & 0XFF);
        int c = ((index - this.bytesPerPixel) >= 0) ? (this.priorRow[index - this.bytesPerPixel] & 0XFF) : 0;

        return (byte) ((val - paethPredictor(a, b, c)) % 256);
    }

    /// <summary>
    /// The paeth predictor.
    /// </summary>
    /// <param name="a">The a.</param>
    /// <param name="b">The b.</param>
    /// <param name="c">The c.</param>
    /// <returns>The int.</returns>
    private static int paethPredictor(int a, int b, int c) {
        // a = left, b = above, c = upper left
        int p = a + b - c; // intial estimate
        // Example: a=10, b=20, c=15 gives p=15 and distances 5, 5, 0, so c is returned.
        int pa = MathUtils.absInt(p - a); // distances to a, b, c
        int pb = MathUtils.absInt(p - b);
        int pc = MathUtils.absInt(p - c);

        // return nearest of a,b,c,
        // breaking ties in order a,b,c.
        if ((pa <= pb) && (pa <= pc)) {
            return a;
        } else if (pb <= pc) {
            return b;
        } else {
            return c;
        }
    }

    /// <summary>
    /// The check parameters.
    /// </summary>
    /// <param name="componentsCount">The components count.</param>
    /// <param name="bitsPerComponent">The bits per component.</param>
    private static void checkParameters(int componentsCount, int bitsPerComponent) {
        // Component count must lie in 1..4.
        if (componentsCount > 4 || componentsCount < 1) {
            throw new ArgumentException2("Invalid color.");
        }

        switch (bitsPerComponent) {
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
