package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Color conversion methods between ARGB and CMYK pixel data.
 */
public final class ColorConversions {
    /**
     * Return the sequence of device-independent colors
     * converted to Cyan, Magenta, Yellow, Keyline model.
     * Each device-independent color is represented by 32-bit integer:
     * alpha in high-order byte, and red, green, blue in next 3 bytes.
     * Each destination device-dependent color is represented by 32-bit int:
     * cyan, magenta, yellow, black
     *
     * @param srcPixels Source device-independent pixel data to be converted.
     * @return Converted device-dependent color components.
     */
    public static int[] toCmyk(int[] srcPixels) {
        // Alpha is ignored. The output packs C<<24, M<<16, Y<<8 and K, computed as in
        // Cmyk.fromArgb, with cyan taken from bits 16..23 and yellow from the low byte.
        int[] dest = new int[srcPixels.length];
        for (int j = 0; j < srcPixels.length; ++j) {
            int r = srcPixels[j] & 0xFF;
            int g = (srcPixels[j] >> 8) & 0xFF;
            int b = (srcPixels[j] >> 16) & 0xFF;
            int k = MathHelper.Min(MathHelper.Min(255 - r, 255 - g), 255 - b);
            if (k < 255) {
                // A cyan value of 128 or more sets the sign bit, so results must be read back with
                // a shift and & 0xFF, as toArgb32 does.
                dest[j] = (255 * (255 - k - b) / (255 - k)) << 24 |
                        (255 * (255 - k - g) / (255 - k)) << 16 |
                        (255 * (255 - k - r) / (255 - k)) << 8 |
                        k;
            } else {
                // A black input makes k 255, so only the low byte is set and the division by 255 -
                // k is avoided.
                dest[j] = k;
            }
        }
        return dest;
    }

    /**
     * Convert source device-independent pixels to
     * device-dependent CMYK bytes
     *
     * @param src       Source device-independent pixels.
     * @param srcIndex  The starting point of the data array to convert.
     * @param srcLength The length of the array to convert.
     * @return Byte representation destination CMYK bytes
     */
    public static byte[] toCmykBytes(int[] src, int srcIndex, int srcLength) {
        // The end is clipped to the array, so an overlong srcLength is trimmed. srcIndex must lie
        // in 0..src.length, or the array size below goes negative.
        int end = MathHelper.Min(srcIndex + srcLength, src.length);
        byte[] dest = new byte[(end - srcIndex) * 4];
        int k = 0;
        for (int j = srcIndex; j < end; ++j) {
            int r = src[j] & 0xFF;
            int g = (src[j] >> 8) & 0xFF;
            int b = (src[j] >> 16) & 0xFF;
            int minVal = MathHelper.Min(MathHelper.Min(255 - r, 255 - g), 255 - b);
            if (minVal < 255) {
                // The (byte) cast keeps the bit pattern, so 128..255 is stored as a negative byte.
                dest[k++] = (byte)((255 * (255 - minVal - b)) / (255 - minVal));
                dest[k++] = (byte)((255 * (255 - minVal - g)) / (255 - minVal));
                dest[k++] = (byte)((255 * (255 - minVal - r)) / (255 - minVal));
            } else {
                dest[k++] = 0x00;
                dest[k++] = 0x00;
                dest[k++] = 0x00;
            }
            dest[k++] = (byte)minVal;
        }
        return dest;
    }

    /**
     * Convert source device-independent pixels to device-dependent
     * C-M-Y-K-A bytes format
     *
     * @param src       Source device-independent pixels.
     * @param srcIndex  The starting point of the data array.
     * @param srcLength The length of the array to convert.
     * @return Byte representation destination CMYKA bytes
     */
    public static byte[] toCmykaBytes(int[] src, int srcIndex, int srcLength) {
        int end = MathHelper.Min(srcIndex + srcLength, src.length);
        // Five bytes per pixel: C, M, Y, K, then the source alpha.
        byte[] dest = new byte[(end - srcIndex) * 5];
        int k = 0;
        for (int i = srcIndex; i < end; ++i) {
            int r = src[i] & 0xFF;
            int g = (src[i] >> 8) & 0xFF;
            int b = (src[i] >> 16) & 0xFF;
            int a = (src[i] >> 24) & 0xFF;
            int minVal = MathHelper.Min(MathHelper.Min(255 - r, 255 - g), 255 - b);
            if (minVal < 255) {
                dest[k++] = (byte)((255 * (255 - minVal - b)) / (255 - minVal));
                dest[k++] = (byte)((255 * (255 - minVal - g)) / (255 - minVal));
                dest[k++] = (byte)((255 * (255 - minVal - r)) / (255 - minVal));
            } else {
                dest[k++] = 0x00;
                dest[k++] = 0x00;
                dest[k++] = 0x00;
            }
            dest[k++] = (byte)minVal;
            dest[k++] = (byte)a;
        }
        return dest;
    }

    /**
     * Convert source device-dependent pixel data, represented by Cyan,
     * Magenta, Yellow, Keyline model in 32-bit integer to
     * device-independent ARGB pixel data.
     *
     * @param pixels Source CMYK pixel data as 32-bit integer array
     * @return ARGB representation of converted pixels
     */
    public static int[] toArgb32(int[] pixels) {
        // This is the inverse layout of toCmyk: cyan goes to bits 16..23 and yellow to the low
        // byte, and alpha is always 255. C=255, M=0, Y=0, K=0 gives 0xFF00FFFF, and K=255 gives
        // 0xFF000000.
        int[] dest = new int[pixels.length];
        for (int i = 0; i < pixels.length; ++i) {
            int c = (pixels[i] >> 24) & 0xFF;
            int magenta = (pixels[i] >> 16) & 0xFF;
            int yellow = (pixels[i] >> 8) & 0xFF;
            int k = pixels[i] & 0xFF;
            dest[i] = 0xFF000000 |
                    (((255 - c) * (255 - k) / 255) << 16) |
                    (((255 - magenta) * (255 - k) / 255) << 8) |
                    ((255 - yellow) * (255 - k) / 255);
        }
        return dest;
    }

    /**
     * Convert source ARGB pixel data through the given ICC profiles.
     * Each result holds the inverted K, C, M, Y components from high to low byte.
     *
     * @param pixels     Source device-independent ARGB pixel data
     * @param sourceIcc  Source ICC profile
     * @param desstIcc   Destination ICC profile
     * @return Converted pixel data
     */
    public static int[] convertArgbIcc(int[] pixels, Stream2 sourceIcc, Stream2 desstIcc) {
        ColorTransform transform = new ColorTransform(sourceIcc, desstIcc);
        // The component buffers are reused for every pixel. Here red is read from bits 16..23 and
        // blue from the low byte, and alpha is ignored.
        double[] curComponentsSrc = new double[3];
        double[] curComponentsDst = new double[4];
        int[] dest = new int[pixels.length];
        
        for (int i = 0; i < pixels.length; ++i) {
            curComponentsSrc[0] = ((pixels[i] >> 16) & 0xff) / 255.0;
            curComponentsSrc[1] = ((pixels[i] >> 8) & 0xff) / 255.0;
            curComponentsSrc[2] = (pixels[i] & 0xff) / 255.0;
            transform.transform(curComponentsSrc, curComponentsDst);
            
            // Values are clamped to 0..255 and then inverted, so a component of 1.0 is stored as
            // 0. The result puts K in the high byte and then C, M and Y, which is a different
            // order from toCmyk.
            int c = 255 - (TypeHelper.toByte(clamp255(curComponentsDst[0] * 255)) & 0xff);
            int m = 255 - (TypeHelper.toByte(clamp255(curComponentsDst[1] * 255)) & 0xff);
            int y = 255 - (TypeHelper.toByte(clamp255(curComponentsDst[2] * 255)) & 0xff);
            int k = 255 - (TypeHelper.toByte(clamp255(curComponentsDst[3] * 255)) & 0xff);
            dest[i] = (k << 24) | (c << 16) | (m << 8) | y;
        }
        return dest;
    }

    /**
     * NaN passes through unchanged, because NaN < 0 is false and Math.min returns NaN.
     */
    private static double clamp255(double value) {
        if (value < 0) {
            return 0;
        }
        return Math.min(value, 255);
    }

    /**
     * Convert source device-independent ARGB pixels to
     * device-dependent CMYK bytes using ICC profiles.
     *
     * @param srcArgb   Source device-independent ARGB pixels.
     * @param srcIndex  The starting point of the data array to convert.
     * @param srcLength The length of the array to convert.
     * @param sourceIcc  Source ICC profile
     * @param desstIcc   Destination ICC profile
     * @return Device-dependent representation of converted pixels as byte array
     * presented as C-M-Y-K byte for each pixel.
     */
    public static byte[] toCmykBytesIcc(int[] srcArgb, int srcIndex, int srcLength, Stream2 sourceIcc, Stream2 desstIcc) {
        ColorTransform transform = new ColorTransform(sourceIcc, desstIcc);
        double[] curComponentsSrc = new double[3];
        double[] curComponentsDst = new double[4];
        int end = MathHelper.Min(srcIndex + srcLength, srcArgb.length);
        byte[] dest = new byte[(end - srcIndex) * 4];
        
        int k = 0;
        for (int j = srcIndex; j < end; ++j) {
            curComponentsSrc[0] = ((srcArgb[j] >> 16) & 0xff) / 255.0;
            curComponentsSrc[1] = ((srcArgb[j] >> 8) & 0xff) / 255.0;
            curComponentsSrc[2] = (srcArgb[j] & 0xff) / 255.0;
            transform.transform(curComponentsSrc, curComponentsDst);
            
            // Unlike convertArgbIcc, the components are neither clamped nor inverted, and they
            // keep C, M, Y, K order.
            dest[k++] = TypeHelper.toByte(curComponentsDst[0] * 255);
            dest[k++] = TypeHelper.toByte(curComponentsDst[1] * 255);
            dest[k++] = TypeHelper.toByte(curComponentsDst[2] * 255);
            dest[k++] = TypeHelper.toByte(curComponentsDst[3] * 255);
        }
        return dest;
    }

    /**
     * Convert source device-independent ARGB pixels to device-dependent
     * CMYKA bytes using ICC profiles
     *
     * @param srcArgb   Source device-independent ARGB pixels.
     * @param srcIndex  The starting point of the data array to convert.
     * @param srcLength The length of the array to convert.
     * @param sourceIcc  Source ICC profile
     * @param desstIcc   Destination ICC profile
     * @return Device-dependent representation of converted pixels as byte array
     * presented as C-M-Y-K-A byte for each pixel.
     */
    public static byte[] toCmykaBytesIcc(int[] srcArgb, int srcIndex, int srcLength, Stream2 sourceIcc, Stream2 desstIcc) {
        ColorTransform transform = new ColorTransform(sourceIcc, desstIcc);
        double[] curComponentsSrc = new double[3];
        double[] curComponentsDst = new double[4];
        int end = MathHelper.Min(srcIndex + srcLength, srcArgb.length);
        byte[] dest = new byte[(end - srcIndex) * 5];
        
        int k = 0;
        for (int j = srcIndex; j < end; ++j) {
            curComponentsSrc[0] = ((srcArgb[j] >> 16) & 0xff) / 255.0;
            curComponentsSrc[1] = ((srcArgb[j] >> 8) & 0xff) / 255.0;
            curComponentsSrc[2] = (srcArgb[j] & 0xff) / 255.0;
            transform.transform(curComponentsSrc, curComponentsDst);
            
            dest[k++] = TypeHelper.toByte(curComponentsDst[0] * 255);
            dest[k++] = TypeHelper.toByte(curComponentsDst[1] * 255);
            dest[k++] = TypeHelper.toByte(curComponentsDst[2] * 255);
            dest[k++] = TypeHelper.toByte(curComponentsDst[3] * 255);
            // Alpha is copied unchanged from the source high byte.
            dest[k++] = (byte)((srcArgb[j] >> 24) & 0xff);
        }
        return dest;
    }

    /**
     * Convert source pixel data through the default source and destination profiles.
     *
     * @param pixels Source device-independent pixel data
     * @return Converted pixel data
     */
    public static int[] convertArgbDefault(int[] pixels) {
        // Both profiles are loaded on every call. The output has the same inverted K, C, M, Y
        // layout as convertArgbIcc.
        return convertArgbIcc(pixels, IccProfiles.loadSrgbProfile().getStream(), IccProfiles.loadSwopProfile().getStream());
    }
}
