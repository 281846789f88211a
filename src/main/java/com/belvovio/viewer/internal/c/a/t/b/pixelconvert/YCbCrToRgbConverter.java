/*
 * Converts interleaved 3-byte YCbCr pixels to 3-byte pixels stored red, green, blue, using a
 * per-instance fixed-point table that the constructor builds from the luma weights. For each
 * pixel, convertBlock sums one Y entry and each channel's chroma entries, shifts out 16 fraction
 * bits and clamps the result to 0..255.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/// <summary>
/// Converts YCbCr image block to RGB format.
/// </summary>
public class YCbCrToRgbConverter extends YCbCrConverterBase {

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
     * Seven 256-entry segments: three copies of Y × 65536 at offsets 0, 256 and 512, then the Cr
     * red, Cb green, Cr green and Cb blue terms at 768, 1024, 1280 and 1536.
     */
    protected int[] lookupTable;

    /// <summary>
    /// Initializes a new instance of the <see cref="YCbCrToRgbConverter"/> class.
    /// </summary>
    public YCbCrToRgbConverter() {
        // Runs after the luma field initializers, so the default weights feed the table.
        initTables();
    }

    private void initTables() {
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
            // Each chroma entry is coefficient × (i - 128) in 16.16 fixed point, so a sample of
            // 128 adds nothing; the two green terms are negated.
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
            int tt = destX + destY * y;

            for (int x = 0; x < srcW; x++) {
                byte yy = data[pos++];
                byte cb = data[pos++];
                byte cr = data[pos++];

                int r = this.lookupTable[yy & 0xFF] + this.lookupTable[256 * 3 + (cr & 0xFF)] >> 16;

                // The shift applies after the three-term sum; Y=128 with Cb=Cr=128 gives 128 ×
                // 65536 >> 16 = 128.
                int g = this.lookupTable[256 + (yy & 0xFF)] + this.lookupTable[256 * 4 + (cb & 0xFF)]
                        + this.lookupTable[256 * 5 + (cr & 0xFF)] >> 16;
                int b = this.lookupTable[256 * 2 + (yy & 0xFF)] + this.lookupTable[256 * 6 + (cb & 0xFF)] >> 16;


                // Sums outside 0..255 are clamped; e.g. Y=255 with Cr=255 gives about 255 + 178,
                // stored as 255.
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
                destData[tt++] = (byte)r;
                destData[tt++] = (byte)g;
                destData[tt++] = (byte)b;
            }
        }
    }
}
