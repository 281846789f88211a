/*
 * Converts pixels between color spaces through ICC profiles, building a transform chain from a
 * source and a destination profile. The constructor adds the source profile first and the
 * destination profile second, substituting built-in default CMYK and RGB profiles when a profile
 * is rejected as invalid. convert scales each source channel byte to 0..1, runs the chain one
 * pixel at a time and scales the result back to bytes. A private apply keeps a per-instance cache
 * from input pixel values to outputs, keyed by IccConvertItem.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.IccProfileHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.CachedIccCmm;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.IccCmm;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.IccInvalidProfileException;

public class IccColorConverter extends ColorConverter {
    protected IccCmm converter;
    /**
     * Maps copies of input values to copies of their outputs, so callers of apply may reuse their
     * arrays without altering the cache.
     */
    private Dictionary<IccConvertItem, double[]> cachedConvertedItems = new Dictionary<IccConvertItem, double[]>();

    public IccColorConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize, StreamContainer sourceIcc, StreamContainer destinationIcc) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
        converter = new CachedIccCmm();
        try {
            // If the source stream is not a valid profile, a default CMYK profile takes its place;
            // exceptions other than IccInvalidProfileException propagate out of the constructor.
            converter.addXform(sourceIcc.getStream());
        } catch (IccInvalidProfileException ex) {
            converter.addXform(IccProfileHelper.getDefaultCmykProfile().getStream());
        }

        try {
            // Same fallback for the destination, using the default RGB profile.
            converter.addXform(destinationIcc.getStream());
        } catch (IccInvalidProfileException e) {
            converter.addXform(IccProfileHelper.getDefaultRGBProfile().getStream());
        }
    }

    @Override
    protected void convert(byte[] src, int byteStart, int bitStart, int samplesCount, int linesCount, byte[] dst, int dstByteStart, int dstBytesPerLine) {

        // Each pixel reads sourceChannels bytes and writes destChannels bytes; a 4-channel source
        // and 3-channel destination take 4 bytes in and 3 out per pixel.
        int sourceChannels = SourceFormat.getChannelsCount();
        int destChannels = DestinationFormat.getChannelsCount();
        for (int d = 0; d < linesCount; d++) {
            int lineStart = byteStart + LineSize * d;
            int offset = d * dstBytesPerLine + dstByteStart;

            // Allocated once per line and reused for each pixel, since every element is reassigned
            // before it is read.
            double[] inArray = new double[sourceChannels];
            double[] outArray = new double[destChannels];
            int srcOffset = lineStart;
            for (int w = 0; w < samplesCount; w++) {
                for (int ch = 0; ch < sourceChannels; ch++) {
                    // Masking reads the byte as unsigned, so 0xFF maps to 1.0 and 0x80 to about
                    // 0.502.
                    inArray[ch] = (double) (src[srcOffset++] & 0xFF) / 255d;
                }

                converter.apply(inArray, outArray);
                for (int ch = 0; ch < destChannels; ch++) {
                    // The cast truncates rather than rounds: an output of 0.999 gives 254.745,
                    // stored as 254.
                    dst[offset++] = (byte) (int) (outArray[ch] * 255);
                }
            }
        }
    }

    /**
     * On a hit the cached values are copied into destPixel; on a miss the transform runs and a
     * copy of its result is stored, so later writes to destPixel cannot change the cache.
     */
    private void apply(double[] srcPixel, double[] destPixel) {
        IccConvertItem key = new IccConvertItem(srcPixel);
        double[][] tempRef_value = new double[][] { null };
        boolean result = cachedConvertedItems.tryGetValue(key, tempRef_value);
        double[] value = tempRef_value[0];
        if (result) {
            System.arraycopy(value, 0, destPixel, 0, value.length);
        } else {
            converter.apply(srcPixel, destPixel);
            cachedConvertedItems.set_Item(key, ArrayHelper.copyDouble(destPixel));
        }
    }

    static class IccConvertItem {
        private double[] srcPixels;

        public IccConvertItem(double[] srcPixels) {
            this.srcPixels = ArrayHelper.copyDouble(srcPixels);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // Compares runtime types, so an instance of a subclass never equals this class.
            if (obj == null || ObjectExtensions.getType(this) != ObjectExtensions.getType(obj)) {
                return false;
            }

            IccConvertItem other = (IccConvertItem) obj;
            return equalsArr(this.srcPixels, other.srcPixels);
        }

        @Override
        public int hashCode() {
            return hashCode(this.srcPixels);
        }

        public static int hashCode(double[] a) {
            if (a == null) {
                return 0;
            }

            int result = 1;

            for (int i = 0; i < a.length; i++) {
                long element = BitConverter.doubleToInt64Bits(a[i]);
                int elementHash = (int) (element ^ (element >> 32));
                result = (31 * result) + elementHash;
            }

            return result;
        }

        public static boolean equalsArr(double[] a1, double[] a2) {
            if (a1 == a2) {
                return true;
            }

            if (a1 == null || a2 == null) {
                return false;
            }

            if (a1.length != a2.length) {
                return false;
            }

            for (int i = 0; i < a1.length; i++) {
                // Bit comparison makes 0.0 and -0.0 unequal and lets a NaN match a NaN with
                // identical bits, which keeps equality consistent with hashCode.
                if (BitConverter.doubleToInt64Bits(a1[i]) != BitConverter.doubleToInt64Bits(a2[i])) {
                    return false;
                }
            }

            return true;
        }
    }
}
