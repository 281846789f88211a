/*
 * Converts interleaved 3-byte YCbCr pixels to 16-bit RGB555 values, written low byte first. It
 * uses its own seven-part fixed-point table, which the constructor builds from the three luma
 * weights. For each channel, convertBlock sums one Y entry and the needed chroma entries, drops 16
 * fraction bits, clamps the result to 0..255 and packs it into 5 bits.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/// <summary>
/// Converts YCbCr image block to RGB555 format.
/// </summary>
public class YCbCrToRgb555Converter extends YCbCrConverterBase {

    /// <summary>
    /// Red luminance
    /// </summary>
    protected double lumaRed = 0.299;

    /// <summary>
    /// Green luminance
    /// </summary>
    protected double lumaGreen = 0.587;

    /// <summary>
    /// Blue luminance
    /// </summary>
    protected double lumaBlue = 0.114;

    /**
     * Seven 256-entry segments indexed by sample value. Offsets 0, 256 and 512 hold Y × 65536 for
     * red, green and blue; 768 holds the Cr red term, 1024 the Cb green term, 1280 the Cr green
     * term and 1536 the Cb blue term.
     */
    protected int[] lookupTable;

    /// <summary>
    /// Initializes a new instance of the <see cref="YCbCrToRgb555Converter"/> class.
    /// </summary>
    public YCbCrToRgb555Converter() {
        // Field initializers run before this body, so the table uses 0.299, 0.587 and 0.114.
        // Changing the weights later does not rebuild it.
        initTables();
    }

    private void initTables() {
        // With the default weights these come to about 1.402, 0.34414, 0.71414 and 1.772.
        double crr = (2 - 2 * this.lumaRed);
        double cbb = (this.lumaBlue * (2 - 2 * this.lumaBlue)) / this.lumaGreen;
        double crg = (this.lumaRed * (2 - 2 * this.lumaRed)) / this.lumaGreen;
        double cbg = (2 - 2 * this.lumaBlue);

        int k = 0;
        this.lookupTable = new int[7 * 256];
        for (int i = 0; i < 256; i++) {
            this.lookupTable[i + k] = 65536 * i;

            this.lookupTable[i + (k + 256)] = 65536 * i;
            this.lookupTable[i + (k + 512)] = 65536 * i;
            this.lookupTable[i + (k + 768)] = toFixedPoint(crr) * (i - 128);
            this.lookupTable[i + (k + 1024)] = -toFixedPoint(cbb) * (i - 128);
            this.lookupTable[i + (k + 1280)] = -toFixedPoint(crg) * (i - 128);
            this.lookupTable[i + (k + 1536)] = toFixedPoint(cbg) * (i - 128);
        }
    }

    /// <summary>
    /// Converts to fixed point constant.
    /// </summary>
    private static int toFixedPoint(double constant) {
        return TypeHelper.toInt(65536 * constant + 0.5, 14);
    }

    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY) {
        int j = 0;
        int limit = 255;
        for (int y = 0; y < srcH; y++) {
            int pos = srcY + this.sourceLineSize * y;
            int tt = destX + y * destY;

            for (int x = 0; x < srcW; x++) {
                byte yy = data[pos++];
                byte cb = data[pos++];
                byte cr = data[pos++];

                // + binds tighter than >>, so the whole sum is shifted, and with no rounding bias
                // the result is floored; e.g. Y=100 and Cr=200 give 100 + 1.402 × 72 ≈ 200.9, so r
                // is 200.
                int r = this.lookupTable[yy & 0xFF] + this.lookupTable[256 * 3 + (cr & 0xFF)] >> 16;

                int g = this.lookupTable[256 + (yy & 0xFF)] + this.lookupTable[256 * 4 + (cb & 0xFF)] + this.lookupTable[256 * 5 + (cr & 0xFF)] >> 16;
                int b = this.lookupTable[256 * 2 + (yy & 0xFF)] + this.lookupTable[256 * 6 + (cb & 0xFF)] >> 16;


                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = limit;
                }

                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = limit;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = limit;
                }


                // red(x, y) = clip(y + 1.4019 * cr)
                // green(x, y) = clip(y - 0.3437 * cb - 0.7143 * cr)
                // blue(x, y) = clip(y + 1.772 * cb)

                int val = 31 & TypeHelper.toInt((b & 0xFF) / (255 / 31.0) + 0.5, 14);
                // Green takes bits 5-9 and red bits 10-14 after blue's bits 0-4. Each is scaled
                // from 0..255 to 0..31, with 0.5 added to round.
                val |= (31 & TypeHelper.toInt((g & 0xFF) / (255 / 31.0) + 0.5, 14)) << 5;
                val |= (31 & TypeHelper.toInt((r & 0xFF) / (255 / 31.0) + 0.5, 14)) << 10;

                destData[tt++] = (byte)(val & 0xFF);
                destData[tt++] = (byte)((val & 0xFF00) >> 8);
            }
        }
    }
}
