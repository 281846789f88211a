/*
 * Converts three-byte Y, Cb, Cr pixels into 15-bit RGB stored in two little-endian bytes, using
 * precomputed 16.16 fixed-point lookup tables. The constructor builds the tables once from the
 * three weights. writeRows then sums table entries per channel, shifts out the fraction, clamps,
 * and scales each channel to five bits before packing.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class FixedPointRgbConverter extends YCbCrConverter {

    /**
     * The tables are built from these weights in the constructor, and changing the weights
     * afterwards does not rebuild channelTable.
     */
    protected double redWeight = 0.299;
    protected double greenWeight = 0.587;
    protected double blueWeight = 0.114;

    protected int[] channelTable;

    public FixedPointRgbConverter() {
        initTables();
    }

    private void initTables() {
        // intermediate coefficients
        double crKr = 2.0 - 2.0 * redWeight;
        double cbKb = blueWeight * (2.0 - 2.0 * blueWeight) / greenWeight;
        double crKb = redWeight * (2.0 - 2.0 * redWeight) / greenWeight;
        double cbKh = 2.0 - 2.0 * blueWeight;

        // The table has seven blocks of 256 entries, each indexed by the raw byte: luma for R, G
        // and B at 0, 256 and 512, then Cr to R at 768, Cb to G at 1024, Cr to G at 1280, and Cb
        // to B at 1536.
        channelTable = new int[7 * 256];

        for (int i = 0; i < 256; i++) {
            channelTable[i + 0]       = i * 65536; // R
            channelTable[i + 256]     = i * 65536; // G
            channelTable[i + 2 * 256] = i * 65536; // B
            channelTable[i + 3 * 256] = toFixed(crKr) * (i - 128); // Cr → R
            channelTable[i + 4 * 256] = -toFixed(cbKb) * (i - 128); // Cb → G
            channelTable[i + 5 * 256] = -toFixed(crKb) * (i - 128); // Cr → G
            channelTable[i + 6 * 256] = toFixed(cbKh) * (i - 128); // Cb → B
        }
    }

    private static int toFixed(double x) {
        return CharFactory.toInt(x * 65536 + 0.5, 14);
    }

    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {

        final int bytesPerRow = this.lineSize;
        int r = 0, g = 0, b = 0;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + (bytesPerRow * row);
            int dstRowStart = outputOffset + (row * outputStride);

            for (int col = 0; col < width; col++) {
                int srcIndex = srcRowStart + (col * 3);

                // input channels (Y, Cb, Cr)
                byte luma = sourceBuffer[srcIndex++];
                byte cb   = sourceBuffer[srcIndex++];
                byte cr   = sourceBuffer[srcIndex++];

                // fixed-point YCbCr to RGB transform
                r = (channelTable[(luma & 0xFF)]         + channelTable[768 + (cr & 0xFF)])     >> 16;
                g = (channelTable[256 + (luma & 0xFF)]   + channelTable[1024 + (cb & 0xFF)]
                        + channelTable[1280 + (cr & 0xFF)]) >> 16;
                b = (channelTable[512 + (luma & 0xFF)]   + channelTable[1536 + (cb & 0xFF)]) >> 16;

                // clamp values to [0,255]
                if (r < 0) r = 0; else if (r > 255) r = 255;
                if (g < 0) g = 0; else if (g > 255) g = 255;
                if (b < 0) b = 0; else if (b > 255) b = 255;

                // combine RGB into 16-bit value (5:5:5 format)
                int packed16 = (CharFactory.toInt(b / 8.225806451612904 + 0.5, 14) & 0x1F)
                        | (CharFactory.toInt(g / 8.225806451612904 + 0.5, 14) & 0x1F) << 5
                        | (CharFactory.toInt(r / 8.225806451612904 + 0.5, 14) & 0x1F) << 10;

                outputBuffer[dstRowStart++] = (byte) (packed16 & 0xFF);
                outputBuffer[dstRowStart++] = (byte) ((packed16 & 0xFF00) >> 8);
            }
        }
    }
}
