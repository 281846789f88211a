/*
 * Converts pixels between color spaces through an ICC ColorTransform built from a source profile
 * and a destination profile. initConverters must run first: it builds the transform, falls back to
 * built-in SWOP or sRGB profiles when a stream has an invalid header, and starts an empty result
 * cache. Both row methods scale each byte to a 0..1 float, pass the pixel through the action from
 * getCachingConverter, and scale the result back by 255. In default mode that action looks results
 * up in pixelCache; otherwise it calls the transform directly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.lang.ref.WeakReference;

public class IccColorConverter extends PixelConverter {

    /**
     * Keys compare by exact float bits; 1000 is only the initial capacity. Entries are dropped only
     * when initConverters replaces the cache.
     */
    private com.belvovio.viewer.internal.collections.dictionary.Dictionary2<float[], float[]> pixelCache =
            new Dictionary2<float[], float[]>(1000, new FloatArrayComparer());
    /**
     * Selects the cached path in getCachingConverter; initConverters sets it back to true.
     */
    private boolean useDefaultConverter = true;
    private com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransform converter;

    /**
     * Held weakly, so the action may be collected between calls and is then rebuilt on demand.
     * setDefaultConverter clears it so the next call builds an action for the new mode.
     */
    private WeakReference<Action2<float[], float[]>> converterRef = new WeakReference<Action2<float[],
            float[]>>(null);

    // shared out-parameter holder for cache lookups
    private final float[][] VALUE_HOLDER = {null};

    public final boolean isDefaultConverter() {
        return useDefaultConverter;
    }

    public final void setDefaultConverter(boolean value) {
        useDefaultConverter = value;
        converterRef = new WeakReference<Action2<float[], float[]>>(null);
    }

    /**
     * Returns the live action if the weak reference still holds it, otherwise builds one for the
     * current mode and stores it weakly. The action reads converter and pixelCache when invoked,
     * so it sees a transform or cache installed later by initConverters, but its mode is fixed
     * when it is built.
     */
    protected final Action2<float[], float[]> getCachingConverter() {
        Action2<float[], float[]> result = converterRef.get();
        if (result != null) {
            return result;
        }

        Action2<float[], float[]> convertOrCachedAction;

        if (useDefaultConverter) {
            convertOrCachedAction = new Action2<float[], float[]>() {
                @Override
                public void invoke(float[] f, float[] t) {
                    convertCached(f, t);
                }
            };
        } else {
            convertOrCachedAction = new Action2<float[], float[]>() {
                @Override
                public void invoke(float[] f, float[] t) {
                    converter.transform(f, t);
                }
            };
        }

        converterRef = new WeakReference<Action2<float[], float[]>>(convertOrCachedAction);
        return convertOrCachedAction;
    }

    public final void initConverters(OffsetStream srcProfileStream, OffsetStream destProfileStream,
                                     boolean blackPointCompensation, boolean preserveBlack) {
        // Profiles are added in order, source first and then destination.
        converter = new com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransform(true,
                blackPointCompensation, preserveBlack);

        try {
            // An InvalidHeaderException from the source stream swaps in the built-in SWOP profile,
            // and one from the destination stream swaps in the sRGB profile; other failures
            // propagate.
            converter.addProfile(srcProfileStream.getBaseStream());
        } catch (com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException exc) {
            // invalid profile stream
            converter.addProfile(IccProfiles.loadSwopProfile().getProfile());
        }

        try {
            converter.addProfile(destProfileStream.getBaseStream());
        } catch (com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException exc) {
            // invalid profile stream
            converter.addProfile(IccProfiles.loadSrgbProfile().getProfile());
        }

        // Results cached for the earlier transform would not fit the new one, so the cache is
        // replaced.
        pixelCache = new Dictionary2<float[], float[]>(1000, new FloatArrayComparer());

        useDefaultConverter = true;
    }

    @Override
    protected void convertRow(byte[] srcRow, int srcPtr, int srcIndex, int width, int height, byte[] dstRow, int dstPtr
            , int dstStride) {
        // This fails until initConverters has run.
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        // Channel counts come from the inherited formats, so each source pixel occupies
        // srcChannels interleaved bytes.
        int srcChannels = this.sourceFormat.getChannelsCount();
        int dstChannels = this.destinationFormat.getChannelsCount();
        // These two arrays are reused for every pixel of the call, which is why convertCached
        // stores clones.
        float[] srcPixels = new float[srcChannels];
        float[] dstPixels = new float[dstChannels];

        int sp = srcPtr;
        int dp = dstPtr;

        Action2<float[], float[]> convertOrCachedAction = getCachingConverter();

        for (int y = 0; y < height; y++) {
            int srcPos = sp;
            int dstPos = dp;
            for (int x = 0; x < width; x++) {
                for (int i = 0; i < srcChannels; i++) {
                    // Each byte becomes a 0..1 float, so 128 becomes about 0.502; the output is
                    // multiplied back by 255 before floatToByte.
                    srcPixels[i] = (srcRow[srcPos++] & 0xFF) / 255.0f;
                }

                convertOrCachedAction.invoke(srcPixels, dstPixels);

                for (int i = 0; i < dstChannels; i++) {
                    dstRow[dstPos++] = TypeHelper.floatToByte(dstPixels[i] * 255.0f);
                }
            }
            // Row starts advance by sourceLineSize and dstStride, so padding at the end of each
            // row is skipped.
            sp += sourceLineSize;
            dp += dstStride;
        }
    }

    @Override
    protected void gatherPlanarRows(final Rectangle2 srcRect, byte[][] planes, int offset, int channelLen,
                                    int rowWidth, int rowsToUnpack, byte[] dest, int destInitOffset, int srcStride,
                                    int destStride) {
        if (converter == null) {
            throw new ArgumentNullException("The converter is null");
        }

        int srcChannels = this.sourceFormat.getChannelsCount();
        int dstChannels = this.destinationFormat.getChannelsCount();
        float[] srcPixels = new float[srcChannels];
        float[] dstPixels = new float[dstChannels];

        // As in the gray converter, destStride is the row stride of the planes and srcStride that
        // of the output; columns run from left up to, but not including, right.
        int srcPos = offset + srcRect.getTop() * destStride;
        int dstPos = destInitOffset;
        int xInit = srcRect.getRight();
        int x0 = srcRect.getLeft();

        Action2<float[], float[]> convertOrCachedAction = getCachingConverter();

        for (int y = 0; y < rowsToUnpack; y++) {
            int dstIndex = dstPos;
            for (int x = x0; x < xInit; x++) {
                int srcIndex = srcPos + x;
                for (int c = 0; c < srcChannels; c++) {
                    // Channel c of a pixel comes from plane c at the same index, so planes must
                    // hold at least srcChannels arrays.
                    srcPixels[c] = (planes[c][srcIndex] & 0xFF) / 255.0f;
                }

                convertOrCachedAction.invoke(srcPixels, dstPixels);

                for (int c = 0; c < dstChannels; c++) {
                    dest[dstIndex++] = TypeHelper.floatToByte(dstPixels[c] * 255.0f);
                }
            }
            srcPos += destStride;
            dstPos += srcStride;
        }
    }

    /**
     * On a hit, the cached output is copied into dstPixels; on a miss, the transform fills
     * dstPixels and clones of input and output are stored. Cloning keeps the key from changing
     * when the caller refills srcPixels for the next pixel, which would leave the entry under a
     * stale hash.
     */
    private void convertCached(float[] srcPixels, float[] dstPixels) {
        if (pixelCache.tryGetValue(srcPixels, VALUE_HOLDER)) {
            float[] result = VALUE_HOLDER[0];
            System.arraycopy(result, 0, dstPixels, 0, result.length);
        } else {
            converter.transform(srcPixels, dstPixels);
            pixelCache.set_Item(srcPixels.clone(), dstPixels.clone());
        }
    }

    /**
     * Equality and hashing use Float.floatToIntBits element by element, so NaN matches NaN while
     * 0.0 and -0.0 are different keys; arrays of different lengths never match.
     */
    private static class FloatArrayComparer implements com.belvovio.viewer.internal.c.a.i.system.collections.generic
            .IEqualityComparer<float[]> {
        @Override
        public boolean equals(Object a, Object b) {
            return arraysEqual((float[]) a, (float[]) b);
        }

        @Override
        public int hashCode(Object a) {
            return hashArray((float[]) a);
        }

        public final boolean arraysEqual(float[] a, float[] b) {
            if (a.length != b.length) {
                return false;
            }
            for (int i = 0; i < a.length; i++) {
                if (Float.floatToIntBits(a[i]) != Float.floatToIntBits(b[i])) {
                    return false;
                }
            }
            return true;
        }

        public final int hashArray(float[] a) {
            // Uses the same 31-based combination as Arrays.hashCode(float[]), so arrays equal
            // under arraysEqual get equal hashes.
            int hash = 1;
            for (float f : a) {
                hash = 31 * hash + Float.floatToIntBits(f);
            }
            return hash;
        }

        /**
         * The T variants call the same helpers, so both forms of the comparer agree.
         */
        @Override
        public int hashCodeT(Object a) {
            return hashArray((float[]) a);
        }

        @Override
        public boolean equalsT(Object a, Object b) {
            return arraysEqual((float[]) a, (float[]) b);
        }
    }
}
