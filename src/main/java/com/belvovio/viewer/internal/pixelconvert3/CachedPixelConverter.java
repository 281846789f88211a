/*
 * Converts pixels between color spaces through an ICC transform, one pixel at a time in doubles.
 * configure must run first: it loads the source and destination profiles, falls back to built-in
 * ones when a profile's signature is rejected, clears the cache and selects the caching path. Each
 * conversion loop scales channel bytes to 0..1, passes them through the current transform and
 * scales the result back to bytes. On the cached path, each distinct input color is converted once
 * and later copied from the cache, which lasts until the next configure.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.libs.graphics.imaging.ColorProfileSource;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.graphics.imaging.core.conversion.MathConversions;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action2;
import com.belvovio.viewer.internal.color.icc.IccColorTransform;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.libs.graphics.imaging.system.collections.sorted.EqualityComparer;

public class CachedPixelConverter extends PixelConverter {

    /**
     * Keys compare by content, not identity, so equal color vectors from different pixels hit the
     * same entry.
     */
    private Dictionary2<double[], double[]> cache = new Dictionary2<double[], double[]>(new DoubleArrayComparer());
    private IccColorTransform converter;
    /**
     * Set by setDirection; both conversion loops call it once per pixel.
     */
    private Action2<double[], double[]> transform;
    private boolean forward = true;

    /**
     * true routes pixels through convertCached, false calls the ICC transform directly with no
     * caching; configure sets it back to true.
     */
    public final void setDirection(boolean value) {
        if (value) {
            transform = new Action2<double[], double[]>() {
                @Override
                public void invoke(double[] input, double[] output) {
                    convertCached(input, output);
                }
            };
        } else {
            transform = new Action2<double[], double[]>() {
                @Override
                public void invoke(double[] input, double[] output) {
                    converter.transformDoubles(input, output);
                }
            };
        }

        forward = value;
    }

    protected final Action2<double[], double[]> getTransform() {
        return transform;
    }

    public final void configure(ColorProfileSource src, ColorProfileSource dst, final boolean enableCmyk,
                                boolean enableBlackPoint) {
        // The two booleans go straight to IccColorTransform; profiles are then added in order,
        // source first, destination second.
        converter = new IccColorTransform(true, enableCmyk, enableBlackPoint);
        try {
            converter.addProfile(src.getProfile());
        } catch (InvalidSignatureException e) {
            converter.addProfile(IccProfiles.getRswopProfile().getProfileStream());
        }

        try {
            converter.addProfile(dst.getProfile());
        } catch (InvalidSignatureException e) {
            converter.addProfile(IccProfiles.getSRgbProfile().getProfileStream());
        }

        // A new map discards results computed under the previous profiles, which would otherwise
        // be returned for the new pair.
        cache = new Dictionary2<double[], double[]>(new DoubleArrayComparer());
        setDirection(true);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight, byte[] dst,
                               int dstOffset, int dstLineSize) {
        // configure must have run, since it is what creates the transform.
        if (converter == null) {
            throw new ArgumentNullException2("converter");
        }

        // Pixels are interleaved: each pixel reads srcComponents consecutive bytes and writes
        // dstComponents bytes.
        final int srcComponents = srcPixelFormat.getChannelCount();
        final int dstComponents = destPixelFormat.getChannelCount();
        // These buffers are reused for every pixel, which is why convertCached stores clones
        // rather than these arrays.
        final double[] input = new double[srcComponents];
        final double[] output = new double[dstComponents];
        int srcIndex = srcOffset;
        int dstIndex = dstOffset;
        for (int i = 0; i < srcHeight; i++) {
            int idxSrc = srcIndex;
            int idxDst = dstIndex;
            for (int j = 0; j < srcWidth; j++) {
                for (int k = 0; k < srcComponents; k++) {
                    // A byte of 255 becomes 1.0 and 128 becomes about 0.502.
                    input[k] = (src[idxSrc++] & 0xFF) / 255d;
                }
                transform.invoke(input, output);
                for (int k = 0; k < dstComponents; k++) {
                    dst[idxDst++] = MathConversions.toByte(output[k] * 255d);
                }
            }
            // Rows advance by the stride, not by width times components, so any padding at a row
            // end is skipped.
            srcIndex += srcLineSize;
            dstIndex += dstLineSize;
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 srcRect, byte[][] src, int srcOffset, int srcX, int srcY,
                                     int pixelCount, byte[] dst, int dstOffset, int dstLineSize, int srcPlaneSize) {
        if (converter == null) {
            throw new ArgumentNullException2("The converter is null");
        }

        final int srcComponents = srcPixelFormat.getChannelCount();
        final int dstComponents = destPixelFormat.getChannelCount();
        final double[] input = new double[srcComponents];
        final double[] output = new double[dstComponents];

        // Each plane holds one channel; the start moves down srcRect.getTop() rows, with
        // srcPlaneSize serving as the row stride within a plane.
        int srcIndex = srcOffset + srcRect.getTop() * srcPlaneSize;
        int dstIndex = dstOffset;
        final int srcRight = srcRect.getRight();
        final int srcLeft = srcRect.getLeft();
        // Each outer step is one row of the rectangle; the inner loop walks columns from left up
        // to, but not including, right.
        for (int i = 0; i < pixelCount; i++) {
            int idxDst = dstIndex;
            for (int j = srcLeft; j < srcRight; j++) {
                final int offset = srcIndex + j;
                for (int k = 0; k < srcComponents; k++) {
                    // Channel k of the pixel comes from plane k at the same offset.
                    input[k] = (src[k][offset] & 0xFF) / 255d;
                }
                transform.invoke(input, output);
                for (int k = 0; k < dstComponents; k++) {
                    dst[idxDst++] = MathConversions.toByte(output[k] * 255d);
                }
            }
            srcIndex += srcPlaneSize;
            dstIndex += dstLineSize;
        }
    }

    // Reuses earlier results for identical input colors.
    private void convertCached(double[] src, double[] dst) {
        // One-element holder that tryGetValue fills with the stored result.
        final double[][] values = new double[][] {null};
        boolean contains = cache.tryGetValue(src, values);
        final double[] value = values[0];
        if (contains) {
            System.arraycopy(value, 0, dst, 0, value.length);
        } else {
            converter.transformDoubles(src, dst);
            // Both arrays are the caller's reused buffers, so copies are stored; storing them
            // directly would let the next pixel rewrite the key and value inside the map.
            cache.set_Item(src.clone(), dst.clone());
        }
    }

    /**
     * Compares color vectors element by element by bit pattern and hashes them with the
     * 31-multiplier scheme, so arrays with equal contents share one cache entry.
     */
    private static class DoubleArrayComparer implements EqualityComparer<double[]> {

        @Override
        public boolean equals(Object x, Object y) {
            return arrayEquals((double[]) x, (double[]) y);
        }

        @Override
        public int hashCode(Object obj) {
            return arrayHash((double[]) obj);
        }

        public final boolean arrayEquals(double[] left, double[] right) {
            if (left.length != right.length) {
                return false;
            }

            for (int i = 0; i < left.length; i++) {
                // Bit comparison makes NaN match NaN and keeps 0.0 and -0.0 apart; the loops only
                // produce byte / 255 values, so neither case comes from them.
                if (Double.doubleToLongBits(left[i]) != Double.doubleToLongBits(right[i])) {
                    return false;
                }
            }

            return true;
        }

        public final int arrayHash(double[] array) {
            int h = 1;
            for (double i : array) {
                h = 31 * h + DoubleUtils.hashDouble(i);
            }
            return h;
        }

        @Override
        public int hashCodeT(Object obj) {
            return arrayHash((double[]) obj);
        }

        @Override
        public boolean equalsT(Object x, Object y) {
            return arrayEquals((double[]) x, (double[]) y);
        }
    }
}
