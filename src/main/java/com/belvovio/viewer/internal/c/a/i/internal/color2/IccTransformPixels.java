/*
 * Converts pixels between colour spaces through an ICC transform built from a source profile and a
 * destination profile. The constructor adds the source profile and then the destination profile to
 * a CachingTransform. If either profile is rejected with InvalidProfileException, swopProfile() or
 * srgbProfile() is used in its place. convertRows scales each source byte to 0..1, passes one
 * pixel's channel values through the transform and scales the results back to bytes. ColorKey
 * gives double arrays value-based equality and hashing, so they can key the cache that
 * convertPixel uses.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.ArrayHelper2;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.icc.CachingTransform;
import com.belvovio.viewer.internal.icc.ColorTransform2;
import com.belvovio.viewer.internal.icc.InvalidProfileException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class IccTransformPixels
    extends PixelConverter
{
    /**
     * Built once in the constructor and shared by every conversion call on this instance.
     */
    protected ColorTransform2 transform;
    /**
     * Maps source channel values, wrapped in ColorKey, to stored transform results.
     */
    private Dictionary2<ColorKey, double[]> colorCache;

    public IccTransformPixels(int srcLineSize, int srcEndByte, int rowEndByte, PixelFormat2 srcFormat, Rectangle2 rectangle, PixelFormat2 dstFormat, int dstEndByte, SubStream srcProfile, SubStream dstProfile) {
        super(srcLineSize, srcEndByte, rowEndByte, srcFormat, rectangle.copy(), dstFormat, dstEndByte);
        this.colorCache = new Dictionary2<ColorKey, double[]>();
        this.transform = new CachingTransform();
        // Only InvalidProfileException triggers the fallback; any other exception ends the
        // constructor.
        try {
            this.transform.addProfile(srcProfile.getBaseStream());
        } catch (InvalidProfileException ignored) {
            this.transform.addProfile(IccProfiles.swopProfile().getStream());
        }
        // Added after the source profile; a destination profile rejected as invalid is replaced by
        // the srgb profile.
        try {
            this.transform.addProfile(dstProfile.getBaseStream());
        } catch (InvalidProfileException ignored) {
            this.transform.addProfile(IccProfiles.srgbProfile().getStream());
        }
    }

    @Override
    protected void convertRows(byte[] source, int srcOffset, int srcRowOffset, int width, int height, byte[] dest, int dstOffset, int dstRowOffset) {
        // The channel counts set how many bytes form one pixel on each side; with 4 source and 3
        // destination channels, width 10 reads 40 bytes and writes 30.
        int srcChannels = srcFormat.getChannelCount();
        int dstChannels = dstFormat.getChannelCount();
        int srcRowIndex = srcOffset;
        for (int row = 0; row < height; row++) {
            int srcPtr = srcRowIndex + srcLineSize * row;
            int dstPtr = row * dstRowOffset + dstOffset;
            // The value arrays are allocated once per row and overwritten for each pixel.
            double[] srcValues = new double[srcChannels];
            double[] dstValues = new double[dstChannels];
            for (int col = 0; col < width; col++) {
                for (int i = 0; i < srcChannels; i++)
                    srcValues[i] = (double)(source[srcPtr++] & 0xff) / 255d;

                transform.transform(srcValues, dstValues);   // scaled in range [0..1]

                // Each result is multiplied by 255 and truncated by the cast, so 0.5 becomes 127
                // and 1.0 becomes 255 (0xFF).
                for (int i = 0; i < dstChannels; i++)
                    dest[dstPtr++] = (byte)(dstValues[i] * 255d);

            }
        }
    }

    /**
     * Looks up the pixel's source values in colorCache. A hit copies the stored result into
     * dstValues; a miss runs the transform and stores copyArray of the result under the key.
     */
    private void convertPixel(double[] srcValues, double[] dstValues) {
        ColorKey key = new ColorKey(srcValues);
        // A one-element array that acts as an out parameter for tryGetValue.
        double[][] cached = {null};
        boolean found = colorCache.tryGetValue(key, cached);
        double[] currentValue = cached[0];
        if (found) {
            System.arraycopy(currentValue, 0, dstValues, 0, currentValue.length);
        } else {
            transform.transform(srcValues, dstValues);
            colorCache.set_Item(key, ArrayHelper2.copyArray(dstValues));
        }
    }

    /**
     * Wraps copyArray of a double array so that arrays with equal contents, rather than only the
     * same array, match as dictionary keys.
     */
    static class ColorKey {
        private double[] values;

        public ColorKey(double[] values) {
            this.values = ArrayHelper2.copyArray(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || TypeNames.getType(this) != TypeNames.getType(obj))
                return false;
            ColorKey other = (ColorKey)obj;
            return valuesEqual(this.values, other.values);
        }

        @Override
        public int hashCode() {
            return hashValues(this.values);
        }

        /**
         * Folds each 64-bit value into a running hash as the high 32 bits xor the low 32 bits,
         * times 31 per step; null hashes to 0 and an empty array to 1.
         */
        public static int hashValues(double[] value) {
            if (value == null) return 0;
            int hash = 1;
            for (int i = 0; i < value.length; i++) {
                hash = (31 * hash) + (int)(ByteConverter2.doubleToInt64Bits(value[i]) ^ (ByteConverter2.doubleToInt64Bits(value[i]) >>> 32));
            }
            return hash;
        }

        /**
         * Arrays match when they are the same reference, or when both are non-null, have equal
         * length and give equal doubleToInt64Bits results at every index. These are the same bits
         * hashValues uses, so equal keys hash equally.
         */
        public static boolean valuesEqual(double[] value, double[] other) {
            if (value == other) return true;
            if (value == null || other == null) return false;
            if (value.length != other.length) return false;
            for (int i = 0; i < value.length; i++) {
                if (ByteConverter2.doubleToInt64Bits(value[i]) != ByteConverter2.doubleToInt64Bits(other[i]))
                    return false;
            }
            return true;
        }
    }
}
