/*
 * Converts three-channel pixels into four bytes each by passing every pixel through an ICC
 * transform built from two profiles, then reshaping the four channels it yields. The constructor
 * builds the transform once. convertBytes reads packed 3-byte pixels into a caller's buffer, and
 * packInts reads one int per pixel and returns a new buffer. Both scale to 0..1, transform, scale
 * back and clamp, invert the first three channels, apply a luma and chroma matrix, then clamp and
 * invert all four outputs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.IccTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.InvalidLengthException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class YcckColorConverter extends JpegColorTransform {
    public static final int YCCK_CONST_16 = 16;
    public static final int YCCK_CONST_1280 = 1280;
    public static final int YCCK_CONST_1792 = 1792;
    public static final int YCCK_CONST_512 = 512;
    public static final int YCCK_CONST_8388608 = 8388608;
    public static final int YCCK_CONST_1024 = 1024;
    public static final int YCCK_CONST_1536 = 1536;
    public static final int YCCK_CONST_256 = 256;
    public static final int YCCK_CONST_32768 = 32768;
    public static final int YCCK_CONST_768 = 768;
    public static final int YCCK_CONST_1280_ALT = 1280;
    public static final int YCCK_CONST_0 = 0;
    public static final int YCCK_CONST_2048 = 2048;
    /**
     * Gets the first profile and then the second, in that order; both conversion methods call
     * transformDouble on it once per pixel.
     */
    private final IccTransform transform;

    /**
     * A ColorProfileException from either profile swaps in a system profile for that slot only;
     * the replacement call is not wrapped, so an exception from it leaves the constructor.
     */
    public YcckColorConverter(RawDataCallback inner, Stream2 firstProfile, Stream2 secondProfile) {
        this.inner = inner;
        this.pixelFormat = PixelFormat2.getYcck();

        transform = new IccTransform();

        try {
            this.transform.addProfileStream(firstProfile);
        } catch (ColorProfileException ex) {
            this.transform.addProfileStream(SystemDefaults.getDefaultProfile().toStream());
        }

        try {
            this.transform.addProfileStream(secondProfile);
        } catch (ColorProfileException ex) {
            this.transform.addProfileStream(SystemDefaults.getFallbackProfile().toStream());
        }
    }

    @Override
    protected void convertBytes(byte[] src, byte[] dst) {
        if (src.length % 3 != 0 && dst.length % 4 != 0) {
            throw new InvalidLengthException();
        }

        // The loop writes four dst bytes for every three src bytes, so six source bytes fill
        // dst[0..7].
        int di = 0;
        // These arrays are reused for every pixel; cmyk is read back after transformDouble fills
        // it.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        for (int si = 0; si < src.length; si += 3) {
            // Masking with 0xFF turns the signed byte into 0..255 before scaling, so byte -1
            // becomes 1.0 rather than a negative value.
            rgb[0] = ((int) src[si] & 0xFF) / 255.0;
            rgb[1] = ((int) src[si + 1] & 0xFF) / 255.0;
            rgb[2] = ((int) src[si + 2] & 0xFF) / 255.0;

            this.transform.transformDouble(rgb, cmyk);

            double c = (double) cmyk[0] * 255.0;
            double m = (double) cmyk[1] * 255.0;
            double y = (double) cmyk[2] * 255.0;
            double k = (double) cmyk[3] * 255.0;

            // Only the first three channels are inverted here, so 200 becomes 55; k is left as it
            // is.
            c = 255.0 - clamp(c, 0, 255.0);
            m = 255.0 - clamp(m, 0, 255.0);
            y = 255.0 - clamp(y, 0, 255.0);

            // A gray input, c = m = y = 55, gives lum 55 and cb = cr = 128, because each chroma
            // row's weights sum to zero.
            double lum = c * 0.299 + m * 0.587 + y * 0.114;
            double cb = 128.0 - 0.16874 * c - 0.33126 * m + 0.500 * y;
            double cr = 128.0 + 0.500 * c - 0.41869 * m - 0.08131 * y;

            // Every output is clamped and inverted once more, so lum 55 becomes 200 and cb 128
            // becomes 127; k is inverted only here, so 51 becomes 204.
            dst[di] = TypeHelper.toByte(255.0 - clamp(lum, 0, 255.0));
            dst[di + 1] = TypeHelper.toByte(255.0 - clamp(cb, 0, 255.0));
            dst[di + 2] = TypeHelper.toByte(255.0 - clamp(cr, 0, 255.0));
            dst[di + 3] = TypeHelper.toByte(255.0 - clamp(k, 0, 255.0));

            di += 4;
        }
    }

    @Override
    protected byte[] packInts(int[] src) {
        int di = 0;
        // There are four output bytes per input int, so three pixels give a 12-byte buffer.
        byte[] buffer = new byte[src.length * 4];

        // each pixel goes through the profile transform to four channels,
        // which are then converted to YCCK
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        for (int si = 0; si < src.length; si += 1) {
            int pixel = src[si];
            // Only bits 16-23, 8-15 and 0-7 are read; bits 24-31 are ignored, so 0xFF00FF00 and
            // 0x0000FF00 convert alike.
            rgb[0] = ((pixel >> 16) & 0xFF) / 255.0;
            rgb[1] = ((pixel >> 8) & 0xFF) / 255.0;
            rgb[2] = (pixel & 0xFF) / 255.0;

            this.transform.transformDouble(rgb, cmyk);

            double c = (double) cmyk[0] * 255.0;
            double m = (double) cmyk[1] * 255.0;
            double y = (double) cmyk[2] * 255.0;
            double k = (double) cmyk[3] * 255.0;

            // Same clamping, inversion and matrix as in convertBytes.
            c = 255.0 - clamp(c, 0, 255.0);
            m = 255.0 - clamp(m, 0, 255.0);
            y = 255.0 - clamp(y, 0, 255.0);

            double lum = c * 0.299 + m * 0.587 + y * 0.114;
            double cb = 128.0 - 0.16874 * c - 0.33126 * m + 0.500 * y;
            double cr = 128.0 + 0.500 * c - 0.41869 * m - 0.08131 * y;

            buffer[di] = TypeHelper.toByte(255.0 - clamp(lum, 0, 255.0));
            buffer[di + 1] = TypeHelper.toByte(255.0 - clamp(cb, 0, 255.0));
            buffer[di + 2] = TypeHelper.toByte(255.0 - clamp(cr, 0, 255.0));
            buffer[di + 3] = TypeHelper.toByte(255.0 - clamp(k, 0, 255.0));

            di += 4;
        }

        return buffer;
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}
