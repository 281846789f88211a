/*
 * Converts pixels between colour spaces through a ColorTransform that is set up from a source
 * profile stream and a destination profile stream. The constructor loads the source profile, then
 * the destination profile, on the same transform. If loading either one throws
 * InvalidProfileException, it substitutes a profile from IccProfiles. convertRows scales each
 * source channel byte to 0..1, passes the pixel to the transform, and scales the result back to
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.colormanagement.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.icc2.IccColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.icc2.InvalidProfileException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class ColorMappingConverter extends PixelConverter {
    /**
     * Created as an IccColorTransform in the constructor and given both profiles there, before any
     * row is converted.
     */
    protected ColorTransform colorConverter;
    private Dictionary3<ColorKey, double[]> colorCache = new Dictionary3<ColorKey, double[]>();

    public ColorMappingConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel,
            Matrix2 sourceMatrix, Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel,
            OffsetStream sourceProfile, OffsetStream destinationProfile) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
        		destinationBitsPerPixel);
        colorConverter = new IccColorTransform();

        // If the source profile fails with InvalidProfileException, the stream from
        // IccProfiles.loadRswopProfile() is loaded in its place; any other exception propagates
        // out of the constructor.
        try {
            colorConverter.load(sourceProfile.getBaseStream());
        } catch (InvalidProfileException ex) {

            colorConverter.load(IccProfiles.loadRswopProfile().getStream());
        }

        // The second load call is for the destination profile, with IccProfiles.loadSrgbProfile()
        // as its fallback; both calls go to the one transform object, source first.
        try {
            colorConverter.load(destinationProfile.getBaseStream());
        } catch (InvalidProfileException ex) {

            colorConverter.load(IccProfiles.loadSrgbProfile().getStream());
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        // The channel counts come from the formats, so each source pixel spans sourceCh bytes and
        // each destination pixel spans destinationCh bytes.
        int sourceCh = sourceFormat.getChannelCount();
        int destinationCh = destinationFormat.getChannelCount();

        for (int i = 0; i < sourceHeight; i++) {
            int sourcePosition = sourceOffset + sourceLineSize * i;
            int destPosition = i * stridePadding + destinationOffset;

            // Both buffers are allocated once per row and refilled for every pixel in that row.
            double[] sourcePixel = new double[sourceCh];
            double[] destPixel = new double[destinationCh];
            for (int sourceIdx = sourcePosition, j = 0; j < sourceWidth; j++) {
                for (int k = 0; k < sourceCh; k++) {
                    // Scales a byte to 0..1, so 0x80 becomes 128 / 255, about 0.502; the & 0xFF
                    // stops bytes above 0x7F from turning negative.
                    sourcePixel[k] = (source[sourceIdx++] & 0xFF) / 255.0;
                }

                colorConverter.convertPixel(sourcePixel, destPixel);

                for (int k = 0; k < destinationCh; k++) {
                    // Scales back by 255 and truncates toward zero without clamping, so 1.0 gives
                    // 255 (byte 0xFF) and 0.999 gives 254.
                    destination[destPosition++] = (byte) (destPixel[k] * 255.0);
                }
            }
        }
    }

    private void convertPixel(double[] sourcePixel, double[] destPixel) {
        ColorKey colorKey = new ColorKey(sourcePixel);
        double[] pixelValue = null;
        double[][] tempVar = new double[][] { pixelValue };
        boolean tempVar2 = colorCache.tryGetValue(colorKey, tempVar);
        pixelValue = tempVar[0];
        if (tempVar2) {
            System.arraycopy(pixelValue, 0, destPixel, 0, pixelValue.length);
        } else {
            colorConverter.convertPixel(sourcePixel, destPixel);
            colorCache.set_Item(colorKey, ArrayUtils.copy(destPixel));
        }
    }

    /** Cache key that compares pixel components by their exact bit patterns. */
    static class ColorKey {
        private double[] components;

        public ColorKey(double[] values) {
            components = ArrayUtils.copy(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares the types reported by ObjectHelper.getType, not instanceof, before the cast
            // below.
            if ((obj == null) || (ObjectHelper.getType(this) != ObjectHelper.getType(obj))) {
                return false;
            }

            ColorKey other = (ColorKey) obj;

            return valuesEqual(components, other.components);
        }

        @Override
        public int hashCode() {
            return hashValues(components);
        }

        /**
         * Starts at 1; for each component it multiplies by 31 and adds the low 32 bits of the
         * component's 64-bit pattern XORed with that pattern shifted right by 32. A null array
         * hashes to 0.
         */
        public static int hashValues(double[] values) {
            if (values == null) {
                return 0;
            }

            int hash = 0x1;
            for (int i = 0; i < values.length; i++) {
                long element = BitConverter2.doubleToLongBits(values[i]);
                hash = 31 * hash + (int) (element ^ (element >> 0x20));
            }

            return hash;
        }

        /**
         * Arrays of different lengths, or one null, are unequal; components are compared by the
         * same BitConverter2 long values that hashValues mixes, so equal keys hash alike.
         */
        public static boolean valuesEqual(double[] a, double[] b) {
            if (a == b) {
                return true;
            }

            if ((a == null) || (b == null) || (a.length != b.length)) {
                return false;
            }

            for (int i = 0; i < a.length; i++) {
                long valueA = BitConverter2.doubleToLongBits(a[i]);
                long valueB = BitConverter2.doubleToLongBits(b[i]);
                if (valueA != valueB) {
                    return false;
                }
            }

            return true;
        }
    }
}
