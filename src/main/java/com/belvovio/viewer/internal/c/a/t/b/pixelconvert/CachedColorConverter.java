/*
 * Converts pixels between color spaces through a ProfileConverter one pixel at a time, memoizing
 * each result by its source components. initConverter must run first: it creates the converter and
 * an empty cache, then adds the source profile and then the destination profile, putting a default
 * profile in place of either one whose addition throws ColorProfileException. Both block methods
 * scale source bytes to 0..1, call convertPixel and scale the results back to bytes. The chunky
 * method reads interleaved samples; the planar one reads one array per plane.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.shared.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.colormanagement.ProfileConverter;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.colorprofiles.ColorProfileException;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.colors.ArrayUtils;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.colors.ColorProfile;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.colors.DefaultProfiles;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.convert.NumericCast;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

public class CachedColorConverter extends ColorConverter2 {
    /**
     * Null until initConverter runs; both block methods throw ArgumentNullException3 while it is
     * null.
     */
    private ProfileConverter converter;
    /**
     * Maps each source component array to its converted result. Each initConverter call replaces
     * it with an empty map, so results from an earlier profile pair are not reused.
     */
    private Dictionary2<ColorKey, double[]> converterCache = new Dictionary2<>();

    public final void initConverter(ColorProfile sourceColorProfile, ColorProfile destinationColorProfile,
            boolean convertToCmyk, boolean usePerceptualIntent) {
        this.converter = new ProfileConverter(true, convertToCmyk, usePerceptualIntent);
        this.converterCache = new Dictionary2<>();
        try {
            // If adding the source profile throws, the SWOP default is added in its place, so
            // profiles are still added source first and destination second.
            this.converter.addProfile(sourceColorProfile.getBaseStream());
        } catch (ColorProfileException exception) {
            this.converter.addProfile(DefaultProfiles.getSwopProfile().getStream());
        }
        try {
            this.converter.addProfile(destinationColorProfile.getBaseStream());
        } catch (ColorProfileException exception) {
            this.converter.addProfile(DefaultProfiles.getEmbeddedProfile().getStream());
        }
    }

    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        if (this.converter == null) {
            throw new ArgumentNullException3("converter");
        }
        int numberOfSourcePlanes = this.sourceFormat.getPlaneCount();
        int numberOfDestinationPlanes = this.destinationFormat.getPlaneCount();

        // Reused for every pixel; convertPixel copies them when they are stored in the cache.
        double[] sourceComponents = new double[numberOfSourcePlanes];
        double[] destinationComponents = new double[numberOfDestinationPlanes];

        int sourceLineOffset = sourceOffset;
        int destinationLineOffset = destinationOffset;
        for (int i = 0; i < height; i++) {
            int sourceIndex = sourceLineOffset;
            int destinationIndex = destinationLineOffset;
            for (int x = 0; x < width; x++) {
                for (int plane = 0; plane < numberOfSourcePlanes; plane++) {
                    // Bytes are interleaved, one per plane. The & 0xFF makes them 0..255, so 0x80
                    // becomes 128/255, about 0.502.
                    sourceComponents[plane] = ((source[(sourceIndex++)] & 0xFF) / 255.0D);
                }
                convertPixel(sourceComponents, destinationComponents);
                for (int plane = 0; plane < numberOfDestinationPlanes; plane++) {
                    // Each converted component is scaled back by 255 and narrowed to a byte
                    // through NumericCast.
                    destination[(destinationIndex++)] = NumericCast.toByte(
                            Double.valueOf(destinationComponents[plane] * 255.0D), 14);
                }
            }

            // Rows are sourceLineSize apart in the source and destinationLineSize apart in the
            // destination.
            sourceLineOffset += this.sourceLineSize;
            destinationLineOffset += destinationLineSize;
        }
    }

    @Override
    protected void convertPlanarBlock(IntRectangle region, byte[][] planarSource, int sourceOffset, int sourceBitOffset,
            int width, int height, byte[] destination, int destinationOffset,
            int destinationLineSize, int sourceLineSize) {
        if (this.converter == null) {
            throw new ArgumentNullException3("The converter is null");
        }
        int numberOfSourcePlanes = this.sourceFormat.getPlaneCount();
        int numberOfDestinationPlanes = this.destinationFormat.getPlaneCount();

        double[] sourceComponents = new double[numberOfSourcePlanes];
        double[] destinationComponents = new double[numberOfDestinationPlanes];

        int sourceLineOffset = sourceOffset;
        int destinationLineOffset = destinationOffset;
        for (int i = 0; i < height; i++) {
            int destinationIndex = destinationLineOffset;
            // Columns run from the region's left edge to its right edge, and the same sample index
            // is read from every plane array.
            for (int j = region.getLeft(); j < region.getRight(); j++) {
                int sampleIndex = sourceLineOffset + j;
                for (int plane = 0; plane < numberOfSourcePlanes; plane++) {
                    sourceComponents[plane] = ((planarSource[plane][sampleIndex] & 0xFF) / 255.0D);
                }
                convertPixel(sourceComponents, destinationComponents);
                for (int plane = 0; plane < numberOfDestinationPlanes; plane++) {
                    destination[(destinationIndex++)] = NumericCast.toByte(
                            Double.valueOf(destinationComponents[plane] * 255.0D), 14);
                }
            }
            sourceLineOffset += sourceLineSize;
            destinationLineOffset += destinationLineSize;
        }
    }

    // Converts one pixel, reusing earlier results for the same source components.
    protected final void convertPixel(double[] source, double[] destination) {
        // The key copies source because callers refill that array for the next pixel.
        ColorKey colorKey = new ColorKey(source);
        // One-element holder that receives the found value from tryGetValue.
        double[][] cachedHolder = {null};
        boolean found = this.converterCache.tryGetValue(colorKey, cachedHolder);
        double[] cachedResult = cachedHolder[0];

        if (found) {
            // On a hit, the stored result is copied into destination rather than shared, so
            // callers may overwrite destination freely.
            ArrayCopy.blockCopy(cachedResult, 0, destination, 0, cachedResult.length * NumericCast.sizeOfType(14));
        } else {
            this.converter.convert(source, destination);
            // A copy is stored because destination is overwritten for the next pixel. Until
            // initConverter starts a new cache, it holds one entry per distinct source color.
            this.converterCache.set_Item(colorKey, ArrayUtils.copyOf(destination));
        }
    }

    // Cache key comparing color components by their hash values.
    static class ColorKey {
        /**
         * Private copy of the components, so later changes to the caller's array cannot alter a
         * key that is already stored.
         */
        private double[] values;

        public ColorKey(double[] values) {
            this.values = ArrayUtils.copyOf(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Keys whose ObjectUtils.getTypeOf results differ are unequal.
            if (obj == null || ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(obj)) {
                return false;
            }
            ColorKey other = (ColorKey) obj;
            return valuesEqual(this.values, other.values);
        }

        @Override
        public int hashCode() {
            return computeHash(this.values);
        }

        public static int computeHash(double[] values) {
            if (values == null) {
                return 0;
            }

            int result = 1;
            for (int i = 0; i < values.length; i++) {
                // Hashes each component with DoubleUtils.hashOf and combines them as 31*result +
                // h. valuesEqual compares the same per-component hashes, so equal keys always hash
                // alike.
                result = 31 * result + DoubleUtils.hashOf(values[i]);
            }
            return result;
        }

        public static boolean valuesEqual(double[] first, double[] second) {
            if (first == second) {
                return true;
            }
            if (first == null || second == null || first.length != second.length) {
                return false;
            }
            for (int i = 0; i < first.length; i++) {
                // Two components count as equal when their hashOf values match.
                if (DoubleUtils.hashOf(first[i]) != DoubleUtils.hashOf(second[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
