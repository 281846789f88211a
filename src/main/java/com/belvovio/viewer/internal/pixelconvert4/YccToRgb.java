/*
 * Converts planar Y, Cb, Cr bytes into three interleaved bytes per pixel, written blue, green,
 * red, by adding YccTables chroma offsets to luma and looking each sum up in a shared table from
 * JpegScanDecoder.
 */
package com.belvovio.viewer.internal.pixelconvert4;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YccToRgb extends PixelWriter {
    private final MarkerSegment palette;

    public YccToRgb(int width, int height, BufferedImage image) {
        super(width, height, image);
        palette = JpegScanDecoder.getSharedTable();
    }

    @Override
    protected void fillPixels(byte[][] channels, int stride) {
        // Indexes start at the table's length, so negative sums still land inside it: y 0 with cb
        // 0 indexes step + 0 + (-227).
        int step = palette.getLength();
        byte[] colorIndexes = palette.getData();

        int line = 0, total = 0;
        byte[] pixels = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();

        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                short y = (short) (channels[0][line] & 0xff);
                short cb = (short) (channels[1][line] & 0xff);
                short cr = (short) (channels[2][line] & 0xff);

                pixels[total++] = colorIndexes[step + y + YccTables.cbToBlue[cb]];
                // Green adds both unshifted green tables, whose rounding term sits only in
                // cbToGreen, and shifts the sum right by 13.
                pixels[total++] = colorIndexes[step + y
                        + MathUtils.shiftRight(YccTables.cbToGreen[cb] + YccTables.crToGreen[cr], 13)];
                pixels[total++] = colorIndexes[step + y + YccTables.crToRed[cr]];

                line++;
            }

            line += stride - width;
        }
    }
}
