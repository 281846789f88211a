/*
 * Converts rows of 8-bit-per-channel pixels from one format to another through a color transform
 * loaded with a source and a destination ICC profile. Each pixel's channel bytes are scaled into
 * 0..1, looked up in a dictionary keyed by the exact input values, and sent through the transform
 * only on a miss, so repeated colors reuse the stored result. Results are scaled back to bytes in
 * the destination rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colormanagement.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colormanagement.DefaultColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colormanagement.InvalidTransformException;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

public class CachedPixelConverter extends PixelConverter {
    protected ColorTransform colorTransform;
    private Dictionary2<ObjectType, double[]> cache = new Dictionary2<ObjectType, double[]>();

    public CachedPixelConverter(int xCount, int yCount, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 srcRectangle2, PixelFormat2 destFormat, int destLineSize, BinaryStream sourceProfile, BinaryStream convertProfile) {
        // The source rectangle contributes only its pixel count to the base constructor.
        super(xCount, yCount, srcLineSize, srcFormat, srcRectangle2.getPixelCount(), destFormat, destLineSize);

        this.colorTransform = new DefaultColorTransform();
        // The source profile is loaded before the destination profile; a failed source load falls
        // back to the sRGB profile, and an exception from the fallback itself propagates.
        try {
            this.colorTransform.load(sourceProfile.getBytes());
        } catch (InvalidTransformException e) {
            this.colorTransform.load(IccProfiles.getSrgb().getData());
        }
        try {
            // A failed destination load falls back to the gray profile.
            this.colorTransform.load(convertProfile.getBytes());
        } catch (InvalidTransformException e) {
            this.colorTransform.load(IccProfiles.getGray().getData());
        }
    }

    @Override
    protected void convertRows(byte[] srcPixels, int srcIndex, int srcBitIndex, int xCount, int yCount, byte[] destPixels, int destIndex, int destLineSize) {
        int inputChannels = srcFormat.getChannelCount();
        int outputChannels = destFormat.getChannelCount();
        for (int y = 0; y < yCount; y++) {
            // Source rows start srcLineSize bytes apart and destination rows destLineSize bytes
            // apart, with pixels packed one channel byte after another.
            int iy = srcIndex + srcLineSize * y;
            int oy = y * destLineSize + destIndex;
            // Allocated once per row and reused for each pixel; this is workable because
            // convertPixel stores copies, never these arrays.
            double[] inputs = new double[inputChannels];
            double[] output = new double[outputChannels];

            for (int x = 0, ix = iy; x < xCount; x++) {
                for (int i = 0; i < inputChannels; i++) {
                    // Scales a byte into 0..1, for example 0xFF gives 1.0 and 0x80 gives about
                    // 0.502.
                    inputs[i] = (srcPixels[ix++] & 0xff) / 255.0;
                }
                convertPixel(inputs, output);
                for (int j = 0; j < outputChannels; j++) {
                    // The cast truncates, for example 0.5 * 255 = 127.5 becomes 127; a product
                    // above 255 wraps in the narrowing to byte.
                    destPixels[oy++] = (byte) (output[j] * 255);
                }
            }
        }
    }

    // Converts one pixel, reusing the cached result for inputs seen before.
    private void convertPixel(double[] inputs, double[] result) {
        boolean bContainsKey;
        double[][] bTmp = {null};
        // The key wraps a copy of inputs, and the found value comes back through the one-element
        // array.
        bContainsKey = cache.tryGetValue(new ObjectType(inputs), bTmp);
        double[] value = bTmp[0];
        if (bContainsKey) {
            // A hit copies value.length entries into result, so the cached array is never handed
            // out.
            System.arraycopy(value, 0, result, 0, value.length);
        } else {
            colorTransform.transform(inputs, result);
            // Both key and value are stored as copies because the caller reuses inputs and result
            // for the next pixel.
            cache.set_Item(new ObjectType(inputs), ArrayUtils.copyDoubles(result));
        }
    }

    static class ObjectType {
        private double[] values;

        public ObjectType(double[] values) {
            // Copying makes the key independent of later changes to the caller's array.
            this.values = ArrayUtils.copyDoubles(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Requires the exact same type, so an instance of a subclass never equals this one.
            if (obj == null || ObjectUtils.getType(this) != ObjectUtils.getType(obj))
                return false;
            CachedPixelConverter.ObjectType other = ((CachedPixelConverter.ObjectType) obj);
            return valuesEqual(this.values, other.values);
        }

        @Override
        public int hashCode() {
            return hash(this.values);
        }

        public static int hash(double[] values) {
            if (values == null)
                return 0;

            int result = 1;
            for (int i = 0; i < values.length; i++) {
                // Each element's 64-bit pattern has its two halves folded together and mixed into
                // a running product with factor 31.
                long elementHash = ByteConverter2.doubleToLongBits(values[i]);
                result = 31 * result + (int) (elementHash ^ (elementHash >> 32));
            }
            return result;
        }

        public static boolean valuesEqual(double[] values, double[] other) {
            if (values == other)
                return true;
            if (values == null || other == null || values.length != other.length)
                return false;

            for (int i = 0; i < values.length; i++) {
                // Compares the bit patterns from the same conversion used by hash, so keys that
                // are equal always hash alike.
                if (ByteConverter2.doubleToLongBits(values[i]) != ByteConverter2.doubleToLongBits(other[i]))
                    return false;
            }

            return true;
        }
    }
}
