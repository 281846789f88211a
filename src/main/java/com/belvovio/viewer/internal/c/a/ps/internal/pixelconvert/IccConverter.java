/*
 * Converts pixels between color spaces with a transform holding two profiles, one read from each
 * byte stream, the source first. A default profile is used when reading either one fails. For each
 * row, every pixel's bytes are scaled to [0, 1], run through the transform and scaled back to
 * bytes. A nested key type gives double arrays element-wise equality and hashing, so transform
 * results can be stored in a dictionary keyed by input values; convertCached reads and fills that
 * dictionary.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.colorspace.ColorTransform2;
import com.belvovio.viewer.internal.c.a.ps.internal.colorspace.DefaultColorTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.colorspace.ProfileException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DefaultProfiles;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DoubleArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

public class IccConverter extends PixelConverter
{
    /**
     * Receives the source profile and then the destination profile in the constructor; visible to
     * subclasses.
     */
    protected ColorTransform2 transform;
    /**
     * Maps input values to stored transform results. Nothing in this class removes entries, so it
     * grows with each distinct input passed to convertCached.
     */
    private Dictionary2<CacheKey, double[]> cache = new Dictionary2<CacheKey, double[]>();

    static class CacheKey
    {
        private double[] values;

        public CacheKey(double[] values)
        {
            this.values = DoubleArrays.copy(values);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }

            if (o == null || ObjectUtil.getType(this) != ObjectUtil.getType(o))
            {
                return false;
            }

            CacheKey cacheKey = (CacheKey)o;

            // Equality is decided by equalArrays on the wrapped values, which matches the hash
            // below.
            return equalArrays(this.values, cacheKey.values);
        }

        @Override
        public int hashCode()
        {
            return hashOf(values);
        }

        /**
         * Follows the usual 31-based scheme: start at 1, and for each element multiply by 31 and
         * add its folded bits. A null array hashes to 0 and an empty one to 1.
         */
        public static int hashOf(double[] doubles)
        {
            if (doubles == null)
            {
                return 0;
            }

            int result = 1;
            for (int i = 0; i < doubles.length; i++)
            {
                long bits;
                bits = ByteArrays.toLongBits(doubles[i]);
                // XOR of the upper and lower halves folds the 64-bit value into an int, so both
                // halves affect the hash.
                int element = (int)(bits ^ (bits >>> 32));
                result = 31 * result + element;
            }
            return result;
        }

        /**
         * Two references to the same array, or two nulls, are equal; one null or different lengths
         * are not. Elements are compared through the same toLongBits values that hashOf uses, so
         * arrays that are equal here also hash alike.
         */
        public static boolean equalArrays(double[] a, double[] b)
        {
            if (a == b)
            {
                return true;
            }

            if (a == null || b == null || (a.length != b.length))
            {
                return false;
            }

            for (int i = 0; i < a.length; i++)
            {
                long aBits = ByteArrays.toLongBits(a[i]);
                long bBits = ByteArrays.toLongBits(b[i]);
                if (aBits != bBits)
                {
                    return false;
                }
            }
            return true;
        }
    }

    public IccConverter(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace,
            Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize, ByteStream sourceIcc,
            ByteStream destIcc)
    {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace,
                destLineSize);

        // Profiles are added to this new transform below, source first and destination second.
        transform = new DefaultColorTransform();

        // fall back to the default profiles when an embedded profile cannot be read
        try
        {
            this.transform.addProfile(sourceIcc.readProfile());
        }
        catch (ProfileException profileException)
        {
            // Only ProfileException is caught. Other exceptions from readProfile, or a null
            // stream, leave the constructor.
            this.transform.addProfile(DefaultProfiles.getSource().getProfile());
        }

        try
        {
            this.transform.addProfile(destIcc.readProfile());
        }
        catch (ProfileException profileException2)
        {
            this.transform.addProfile(DefaultProfiles.getDestination().getProfile());
        }
    }

    @Override

    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount,
            int lineCount, byte[] destData, int destStartIndex, int destLineSize)
    {
        // These counts set the bytes per pixel on each side. For example, 4 in and 3 out reads 4 *
        // copyPixelsCount bytes and writes 3 * copyPixelsCount bytes per row.
        final int sourceComponentsPerPixel = this.sourceColorSpace.getComponentCount();
        final int destComponentsPerPixel = this.destColorSpace.getComponentCount();

        int destIndex;
        int dataIndex;
        int pixelIndex;
        double[] input;
        double[] output;

        for (int i = 0; i < lineCount; i++)
        {
            dataIndex = sourceStartIndex + this.sourceLineSize * i;
            destIndex = destStartIndex + destLineSize * i;

            // Allocated once per row and overwritten for each pixel in it.
            input = new double[sourceComponentsPerPixel];
            output = new double[destComponentsPerPixel];

            for (int pixX = 0; pixX < copyPixelsCount; pixX++)
            {
                for (int k = 0; k < sourceComponentsPerPixel; k++)
                {
                    pixelIndex = dataIndex++;
                    // Each unsigned byte is divided by 255: 0 gives 0.0, 128 gives about 0.502,
                    // and 255 gives 1.0.
                    input[k] = (sourceData[pixelIndex] & 0xFF) / 255.0d;
                }

                this.transform.transform(input, output);

                for (int k = 0; k < destComponentsPerPixel; k++)
                {
                    pixelIndex = destIndex++;
                    // The cast truncates: an output of 0.5 gives 127.5, stored as 127.
                    destData[pixelIndex] = (byte)(255 * output[k]);
                }
            }
        }
    }

    /**
     * Returns the stored result when the same input values were seen before. Otherwise it runs the
     * transform and stores DoubleArrays.copy(output) under a new key.
     */
    private void convertCached(double[] input, double[] output)
    {
        CacheKey key = new CacheKey(input);
        // One-element holder whose first slot is read after tryGetValue.
        double[][] value = new double[][] { null };
        boolean exists = cache.tryGetValue(key, value);
        double[] cached = value[0];

        if (exists)
        {
            // Only cached.length entries are written, so output must be at least that long.
            System.arraycopy(cached, 0, output, 0, cached.length);
        }
        else
        {
            this.transform.transform(input, output);
            cache.set_Item(key, DoubleArrays.copy(output));
        }
    }
}
