/*
 * Converts pixels between color models through an ICC-based ColorTransform and remembers the
 * result for each distinct normalized input color, so repeated colors skip the transform.
 * setProfiles must be called before either conversion method, which otherwise throw. It loads an
 * input profile and then an output profile, and falls back to built-in profiles when a stream
 * fails to load. The interleaved and planar paths both scale bytes to 0..1, pass each pixel
 * through convertColors and scale the results back to bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;
import com.belvovio.viewer.internal.imaging.raster3.ArrayCopies;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.components.imaging.engine.core.profiles.ProfileException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.imaging.engine.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class CachedColorConverter extends ColorConverter2 {
    private ColorTransform colorTransform;
    /**
     * Keyed by the normalized input channels. Each value is the transform's output for that input,
     * stored through copyDoubles of dest.
     */
    private final Dictionary2<ConversionKey, double[]> cache = new Dictionary2<>();

    public final void setProfiles(SubRangeStream input, SubRangeStream output, boolean passOnClipping, boolean blackPointCompensation) {
        // Each call builds a new transform, replacing any profiles loaded earlier.
        colorTransform = new ColorTransform(true, passOnClipping, blackPointCompensation);

        try {
            // The input profile loads first. If its stream throws ProfileException, the SWOP
            // profile is loaded in its place, so the transform still gets an input side.
            colorTransform.loadProfile(input.getStream());
        } catch (ProfileException e) {
            colorTransform.loadProfile(IccProfiles.getSwopProfile().getProfileStream());
        }

        try {
            // The second load supplies the output side. On failure the default profile takes its
            // place.
            colorTransform.loadProfile(output.getStream());
        } catch (ProfileException e) {
            colorTransform.loadProfile(IccProfiles.getDefaultProfile().getProfileStream());
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        // setProfiles must have run first.
        if (colorTransform == null) {
            throw new ArgumentNullException3("converter");
        }

        int inputChannels = inputColorModel.getChannelCount();
        int outputChannels = outputColorModel.getChannelCount();
        // Reused for every pixel of the call, which is why convertColors builds its key from its
        // own array.
        double[] cmyk = new double[inputChannels];
        double[] rgbT = new double[outputChannels];

        int srcDraw = srcStartIndex;
        int dstIndex = dstStartIndex;
        for (int row = 0; row < height; row++) {
            int sampleIndex = srcDraw;
            int currentIndex = dstIndex;
            for (int col = 0; col < width; col++) {
                for (int i = 0; i < inputChannels; i++) {
                    // Each byte becomes a fraction, for example 128 / 255 ≈ 0.502.
                    cmyk[i] = (src[sampleIndex++] & 0xff) / 255.0;
                }

                convertColors(cmyk, rgbT);

                for (int i = 0; i < outputChannels; i++) {
                    dst[currentIndex++] = TypeUtil.toByte(rgbT[i] * 255, 14);
                }
            }
            // Source rows advance by srcLineSize, while destination rows advance by dstInc.
            srcDraw += srcLineSize;
            dstIndex += dstInc;
        }
    }

    @Override
    protected void convertPlanarRows(IntRect bounds, byte[][] data, int rowOffset, int rowFrom, int rowTo, int rowLength, byte[] dst, int dstStartIndex, int dstInc, int srcInc) {
        if (colorTransform == null) {
            throw new ArgumentNullException3("The converter is null");
        }

        int inputChannels = inputColorModel.getChannelCount();
        int outputChannels = outputColorModel.getChannelCount();
        double[] components = new double[inputChannels];
        double[] rgbT = new double[outputChannels];

        int srcDraw = rowOffset;
        int dstIndex = dstStartIndex;
        for (int row = 0; row < rowLength; row++) {
            int currentIndex = dstIndex;
            // Each channel has its own plane, so one sample index addresses every plane at column
            // col. Only the columns inside bounds are converted.
            for (int col = bounds.getLeft(); col < bounds.getRight(); col++) {
                int sampleIndex = srcDraw + col;
                for (int i = 0; i < inputChannels; i++) {
                    components[i] = (data[i][sampleIndex] & 0xff) / 255.0;
                }

                convertColors(components, rgbT);
                for (int i = 0; i < outputChannels; i++) {
                    dst[currentIndex++] = TypeUtil.toByte(rgbT[i] * 255, 14);
                }
            }
            // Planar rows advance by srcInc rather than srcLineSize.
            srcDraw += srcInc;
            dstIndex += dstInc;
        }
    }

    protected final void convertColors(double[] source, double[] dest) {
        // The key holds its own array from copyDoubles, because the caller refills source for the
        // next pixel.
        ConversionKey key = new ConversionKey(source);
        double[][] valueHolder = {null};
        boolean result = cache.tryGetValue(key, valueHolder);
        double[] value = valueHolder[0];
        if (result) {
            // the copy length is given in bytes
            ArrayCopier.copy(value, 0, dest, 0, value.length * TypeUtil.elementScale(14));
        } else {
            // On a miss, compute the result and store it so the next identical color becomes a
            // hit.
            colorTransform.transform(source, dest);

            cache.set_Item(key, ArrayCopies.copyDoubles(dest));
        }
    }

    /**
     * Value-based cache key. Equality and hash both go element by element through DoubleHelper
     * hash codes, so arrays with the same contents match.
     */
    static class ConversionKey {
        private double[] values;

        public ConversionKey(double[] source) {
            values = ArrayCopies.copyDoubles(source);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || ObjectUtils.getTypeHandle(this) != ObjectUtils.getTypeHandle(obj)) {
                return false;
            }
            ConversionKey lhv = (ConversionKey) obj;
            return valuesEqual(values, lhv.values);
        }

        @Override
        public int hashCode() {
            return hashValues(values);
        }

        /**
         * Starts at 1 and multiplies by 31 for each element. A null array hashes to 0.
         */
        public static int hashValues(double[] array) {
            if (null == array)
                return 0;

            int result = 1;
            for (int i = 0; i < array.length; i++) {
                result = 31 * result + DoubleHelper.getHashCode(array[i]);
            }
            return result;
        }

        public static boolean valuesEqual(double[] left, double[] right) {
            if (left == right) return true;
            if (left == null || right == null || left.length != right.length) return false;

            for (int i = 0; i < left.length; i++) {
                // Elements are compared by their hash codes, which keeps this equality consistent
                // with hashValues.
                if (DoubleHelper.getHashCode(left[i]) != DoubleHelper.getHashCode(right[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
