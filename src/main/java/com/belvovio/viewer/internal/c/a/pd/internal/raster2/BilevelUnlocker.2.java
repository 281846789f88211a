/*
 * Unpacks a one-bit-per-pixel image region into a bit-packed buffer. When the region's left edge
 * falls on a byte boundary, whole source bytes are copied row by row. Otherwise each pixel's
 * sample is read from the raster and written through a BitStream. On the conversion path,
 * mapSample thresholds the average of the three color channels to 0 or 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.BitStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BilevelUnlocker extends AbstractBitmapUnlocker {
    private static final byte ONE_BIT = 1;
    private static final byte ZERO_BIT = 0;
    private final double BLUE_WEIGHT = 0.072187d;
    private final double GREEN_WEIGHT = 0.715158d;
    private final double RED_WEIGHT = 0.212655d;
    private static final int THRESHOLD = 127;

    public BilevelUnlocker(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected void unpackRows(byte[] data) {
        // dataOffset divisible by 8 means the region's first pixel is the high bit of a source
        // byte, so bytes can be copied without shifting. Example: 16 qualifies, 12 falls back to
        // the per-pixel walk.
        if (this.dataOffset % 8 == 0) {
            unpackAligned(data, this.dataOffset, this.rowStride, this.width, this.colorModelId);
            return;
        }
        final WritableRaster raster = getRaster7();
        createPixelRegion(data).forEachPixel(new ImageWalker.PixelVisitor() {
            @Override
            public void visit(int x2, int y2, int gx, int gy, ByteStream stream) {
                // Band 0 holds the single bit per pixel; writeSample stores it through the
                // BitStream built by createStream.
                int sample = raster.getSample(gx, gy, 0);
                BilevelUnlocker.this.writeSample(sample, stream);
            }
        });
    }

    private void unpackAligned(byte[] output, int x1, int y1, int w2, int h2) {
        // Assumes the image is backed by a DataBufferByte holding packed rows of ceil(width / 8)
        // bytes each.
        byte[] bytes = ((DataBufferByte) getDataBuffer7()).getData();
        int w1 = (int) Math.ceil(getImage().getWidth() / 8.0f);
        // Example: a region 13 pixels wide spans w22 = 2 bytes per row, with gap = 5 valid bits in
        // its last byte.
        int w22 = (int) Math.ceil(w2 / 8.0f);
        int gap = w2 % 8;
        // x1 is a multiple of 8 on this path, so x1 / 8 is the exact byte column, and each source
        // row is w1 bytes long.
        int src_pos = (x1 / 8) + (y1 * w1);
        int dst_pos = 0;
        for (int y2 = 0; y2 < h2; y2++) {
            if (gap == 0) {
                System.arraycopy(bytes, src_pos, output, dst_pos, w22);
            } else {
                // With gap 5, one full byte is copied and the last is masked with (255 << 3) & 255
                // = 0xF8.
                System.arraycopy(bytes, src_pos, output, dst_pos, w22 - 1);
                // keep only the leading bits of the last byte that lie inside the region
                output[(dst_pos + w22) - 1] = (byte) ((bytes[(src_pos + w22) - 1] & ((255 << (8 - gap)) & 255)) & 255);
            }
            src_pos += w1;
            // Output rows are w22 bytes plus alignedScanlineBytes of padding, while source rows
            // advance by the image's full row width w1.
            dst_pos += this.alignedScanlineBytes + w22;
        }
    }

    @Override
    protected ByteStream createStream(byte[] array) {
        // Each output row holds width bits packed into bytes, followed by alignedScanlineBytes of
        // padding.
        return new BitStream(this.width, this.alignedScanlineBytes, array);
    }

    @Override
    protected void writeSample(int value, ByteStream stream) {
        stream.writeByte((byte) value);
    }

    @Override
    protected int mapSample(int rgb) {
        // Plain average of red, green and blue against 127. Example: 0x808080 averages 128 and
        // maps to 1, while 0x7F7F7F averages 127 and maps to 0.
        return average(rgb) > 127.0f ? 1 : 0;
    }

    private float average(int rgb) {
        return (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3.0f;
    }

    private double toLinear(int c2) {
        double c2_double = c2 / 255.0d;
        if (c2_double <= 0.04045d) {
            return c2_double / 12.92d;
        }
        return Math.pow((c2_double + 0.055d) / 1.055d, 2.4d);
    }

    private int encodeSrgb(double v2) {
        double d2;
        if (v2 <= 0.0031308d) {
            d2 = 12.92d;
        } else {
            d2 = (1.055d * Math.pow(v2, 0.4166666666666667d)) - 0.055d;
        }
        return (int) ((d2 * 255.0d) + 0.5d);
    }

    private int rgbToGray(int r2, int g2, int b2) {
        return encodeSrgb((0.212655d * toLinear(r2)) + (0.715158d * toLinear(g2)) + (0.072187d * toLinear(b2)));
    }
}
