/*
 * Converts packed 0xRRGGBB ints into interleaved Y, Cb, Cr bytes, three per pixel, for the
 * ScanCoder base, which the constructor points at a sink and a YCbCr pixel format. Each component
 * is a sum of three lookups in a static table of 16.16 fixed-point products, shifted down and
 * clamped to a byte.
 */
package com.belvovio.viewer.internal.image.colorconvert;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanCoder;

/**
 * Class designed for converting pixels to YCbCr color space
 */
public class YCbCrConverter extends ScanCoder {

    /**
     * Layout by offset: 0, 256 and 512 hold the Y products for R, G and B. 768, 1024 and 1280 hold
     * the Cr products. 1536, 1792 and 2048 hold the Cb products, so the largest index read is
     * 2303, the last of 256 * 9.
     */
    protected static final int[] yccTable;

    /*
     *   Y = 0.299 R + 0.587 G + 0.114 B
     * Cb = 128 - 0.168736 R - 0.331264 G + 0.5 B
     * Cr = 128 + 0.5 R - 0.418688 G - 0.081312 B
     */
    static {
        double cbr = 0.16873589164785552;
        double cbg = 0.3312641083521444;
        double cbb = 0.5;
        double crr = 0.5;
        double crg = 0.41868758915834514;
        double crb = 0.08131241084165478;
        yccTable = new int[256 * 9];
        for (int i = 0; i < 256; i++) {
            yccTable[i + 0] = toFixed(0.299) * i;
            yccTable[i + 256] = toFixed(0.587) * i;
            yccTable[i + 512] = toFixed(0.114) * i;

            yccTable[i + 1536] = -toFixed(cbr) * i;
            yccTable[i + 1792] = -toFixed(cbg) * i;

            // 8388608 is 128 << 16. It is stored only in the blue entry of each chroma block, so
            // every chroma sum carries the 128 offset exactly once.
            yccTable[i + 2048] = toFixed(cbb) * i + 8388608;

            yccTable[i + 768] = toFixed(crr) * i;

            yccTable[i + 1024] = -toFixed(crg) * i;
            yccTable[i + 1280] = -toFixed(crb) * i + 8388608;
        }
    }

    /**
     * Scales a coefficient by 65536 into 16.16 fixed point, adding 0.5 before CharFactory.toInt
     * converts it.
     */
    private static int toFixed(double val) {
        return CharFactory.toInt(val * 65536 + 0.5, 14);
    }

    /**
     * @param target - Path segment sink represents a general path segment sink
     */
    public YCbCrConverter(PathSegmentSink target) {
        this.target = target;
        this.encoder = PixelFormat2.getYCbCr();
    }

    /**
     * Converts pixels to YCbCr color space
     *
     * @param pixels Pixels array for conversion
     * @return Pixels in YCbCr color space
     */
    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[3 * pixels.length];
        int offset = 0;

        int Y;
        int Cb;
        int Cr;
        byte R;
        byte G;
        byte B;
        int[] tbl = yccTable;
        for (int i = 0; i < pixels.length; i++) {
            int col = pixels[i];
            R = (byte) ((col >> 16) & 0xFF);
            G = (byte) ((col >> 8) & 0xFF);
            B = (byte) (col & 0xFF);

            // Turns a signed byte back into 0..255, for example 200 stored as -56 becomes 200.
            int r = R;
            if (r < 0) {
                r += 256;
            }
            int g = G;
            if (g < 0) {
                g += 256;
            }
            int b = B;
            if (b < 0) {
                b += 256;
            }
            // No rounding bias is stored, so the arithmetic shift floors. For pure red, Cr =
            // (32768 * 255 + 8388608) >> 16 = 255.5 floored to 255.
            Y = (tbl[r + 0] + tbl[g + 256] + tbl[b + 512]) >> 16;
            Cb = (tbl[r + 1536] + tbl[g + 1792] + tbl[b + 2048]) >> 16;
            Cr = (tbl[r + 768] + tbl[g + 1024] + tbl[b + 1280]) >> 16;
            // Clamping keeps each component inside a byte whatever fixed-point rounding the sums
            // pick up.
            if (Y < 0) {
                Y = 0;
            } else if (Y > 255) {
                Y = 255;
            }
            if (Cb < 0) {
                Cb = 0;
            } else if (Cb > 255) {
                Cb = 255;
            }
            if (Cr < 0) {
                Cr = 0;
            } else if (Cr > 255) {
                Cr = 255;
            }
            data[offset++] = (byte) Y;
            data[offset++] = (byte) Cb;
            data[offset++] = (byte) Cr;
        }

        return data;
    }
}
