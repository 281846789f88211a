/*
 * Converts pixels between ICC color spaces one pixel at a time, both for interleaved rows and for
 * planar images with one array per channel. setup must be called before any rows are written: it
 * builds the converter from a source profile and a destination profile and starts an empty cache.
 * Both row paths scale bytes to 0..1, pass them through a cache of earlier results keyed by the
 * exact input values, and scale the results back to bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.icc2.ColorConverter2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.imaging.color.ArrayUtils;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

public class ColorConverterAdapter extends PixelConverter {
    private ColorConverter2 converter;
    /**
     * Replaced on each setup call, so results computed under earlier profiles are never reused.
     */
    private Dictionary2<ArrayKey, double[]> cache = new Dictionary2<>();

    public final void setup(StreamWrapper source, StreamWrapper destination, boolean softProofing, boolean gamutCheck) {
        converter = new ColorConverter2(true, softProofing, gamutCheck);
        cache = new Dictionary2<>();
        try {
            // Profiles are added source first, then destination. A source stream that raises
            // DataException is replaced by the SWOP profile, and a failing destination stream by
            // the default profile, instead of letting the exception propagate.
            converter.addProfile(source.getBaseStream());
        } catch (DataException ex) {
            converter.addProfile(IccProfiles.getSwopProfile().getStream());
        }

        try {
            converter.addProfile(destination.getBaseStream());
        } catch (DataException ex) {
            converter.addProfile(IccProfiles.getDefaultProfile().getStream());
        }
    }

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom) {
        // Called before setup, converter is still null, and this throws before any pixel is
        // touched.
        if (this.converter == null)
            throw new ArgumentNullException2("converter");

        // The bytes read per pixel follow the destination sample model's channel count, and the
        // bytes written follow the source sample model's count. Both arrays are reused for every
        // pixel.
        int inputChannels = this.destinationSampleModel.getChannelCount();
        int outputChannels = this.sourceSampleModel.getChannelCount();

        double[] input = new double[inputChannels];
        double[] output = new double[outputChannels];

        int rowOffset = bufferedRowOffset;
        int destinationOffset = destinationRowTo;

        for (int row = 0; row < bytesWidth; row++) {
            int sourceOffset = rowOffset;
            int currentDestination = destinationOffset;

            for (int i = 0; i < rowCount; i++) {
                for (int c = 0; c < inputChannels; c++) {
                    // A byte of 255 becomes 1.0 and a byte of 0 becomes 0.0; each output value is
                    // multiplied back by 255 before conversion to a byte.
                    input[c] = (sourceBuffer[sourceOffset++] & 0xFF) / 255d;
                }

                convertPixel(input, output);

                for (int c = 0; c < outputChannels; c++) {
                    destinationBuffer[currentDestination++] = CharFactory.toByte((255 * output[c]), 14);
                }
            }

            // Rows advance by a fixed stride on each side, whatever number of bytes the row's
            // pixels used.
            rowOffset += lineSize;
            destinationOffset += destinationRowFrom;
        }
    }


    @Override
    protected void writePlanarRows(Rectangle2 rectangle, byte[][] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom, int stride) {
        if (this.converter == null)
            throw new ArgumentNullException2("The converter is null");

        int inputChannels = this.destinationSampleModel.getChannelCount();
        int outputChannels = this.sourceSampleModel.getChannelCount();

        double[] input = new double[inputChannels];
        double[] output = new double[outputChannels];

        int rowOffset = bufferedRowOffset, destinationOffset = destinationRowTo, sourceOffset;
        for (int row = 0; row < bytesWidth; row++) {
            int currentDestination = destinationOffset;

            // Columns come from the rectangle, not from rowCount, and each column index is the
            // same byte offset in every channel plane. Source rows advance by stride.
            for (int i = rectangle.getLeft(); i < rectangle.getRight(); i++)
            {
                sourceOffset = rowOffset + i;

                for (int c = 0; c < inputChannels; c++) {
                    input[c] = (sourceBuffer[c][sourceOffset] & 0xFF) / 255d;
                }

                convertPixel(input, output);

                for (int c = 0; c < outputChannels; c++) {
                    destinationBuffer[currentDestination++] = CharFactory.toByte((255 * output[c]), 14);
                }
            }

            rowOffset += stride;
            destinationOffset += destinationRowFrom;
        }
    }

    /**
     * Returns the converted value for this exact input. On a miss it converts the input and caches
     * a copy of output. Entries are only ever added, so the cache keeps every distinct input seen
     * since the last setup.
     */
    protected final void convertPixel(final double[] input, double[] output) {
        ArrayKey key = new ArrayKey(input);
        double[][] value = new double[][]{null};
        boolean contains = this.cache.tryGetValue(key, value);
        double[] cached = value[0];

        // On a hit, the stored values are copied into output, so the caller never holds the cached
        // array itself.
        if (contains)
            ArrayCopy.blockCopy(cached, 0, output, 0, (cached.length * CharFactory.sizeOf(14)));
        else {
            this.converter.convert(input, output);
            // Output is copied before it is stored, because the caller reuses one output array for
            // every pixel.
            this.cache.add(key, ArrayUtils.copyDoubles(output));
        }
    }


    /**
     * Wraps an input array as a cache key that compares by content rather than by reference.
     */
    static class ArrayKey {
        public ArrayKey(double[] values) {
            // This copy matters: both row methods refill one input array for every pixel, and an
            // uncopied key would change after insertion and break later lookups.
            this.values = ArrayUtils.copyDoubles(values);
        }

        private double[] values;

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            // Only objects of exactly the same runtime type can be equal.
            if ((obj == null) || (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(obj)))
                return false;

            ArrayKey other = (ArrayKey) obj;
            return sameValues(this.values, other.values);
        }

        @Override
        public int hashCode() {
            return hashOf(values);
        }

        /**
         * Combines the element hashes as 31 * hash + element hash, starting from 1, so equal
         * arrays get equal hashes and a null array hashes to 0.
         */
        public static int hashOf(double[] values) {
            if (values == null) return 0;

            int hash = 1;
            for (double value : values) {
                hash = ((31 * hash) + DoubleHelper.hashDouble(value));
            }

            return hash;
        }

        /**
         * Two arrays match when they are the same reference, or when they have the same length and
         * every element has the same DoubleHelper hash. A null array never matches a non-null one.
         */
        public static boolean sameValues(double[] values1, double[] values2) {
            if (values1 == values2) return true;

            if ((values1 == null) || (values2 == null) || (values1.length != values2.length)) {
                return false;
            }

            for (int i = 0; i < values1.length; i++) {
                if (DoubleHelper.hashDouble(values1[i]) != DoubleHelper.hashDouble(values2[i])) {
                    return false;
                }
            }

            return true;
        }
    }
}
