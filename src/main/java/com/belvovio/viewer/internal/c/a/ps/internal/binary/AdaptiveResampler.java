/*
 * Picks a resampling strategy from how much an image is enlarged, then passes the whole call, with
 * its original arguments, to that resampler. The source size comes from unpacking the pixels into
 * channel planes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.errors.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;

/**
 * A class that implements basic adaptive resampling
 */
class AdaptiveResampler implements Resampler
{
    @Override
    public int[] resample(int[] packedImage, int width, int newWidth, int newHeight)
    {
        if (packedImage == null)
        {
            throw new ArgumentNullException("packedImage");
        }
        // An empty array with zero width passes this check, but the ChannelPlanes constructor
        // still rejects it because it needs a non-empty array.
        if (width == 0 && packedImage.length != 0)
        {
            throw new CellType("Invalid image width");
        }

        final double MINIMUM_LINEAR_RATIO = 3;
        int[] result = null;
        ChannelPlanes planes = new ChannelPlanes(packedImage, width);

        double widthRatio = ((double)newWidth) / (double)planes.getWidth();
        double heightRatio = ((double)newHeight) / (double)planes.getHeight();

        // the resampler type is chosen by the scale ratio
        Resampler resampler = null;
        // Example: 100x50 to 400x100 gives ratios 4 and 2. Since 2 is below 3, type 1, the filter
        // resampler, is used. Type 2 is chosen only when both ratios reach 3.
        if (widthRatio < MINIMUM_LINEAR_RATIO || heightRatio < MINIMUM_LINEAR_RATIO)
        {
            resampler = new ColorHolder().create(1);
        }
        else
        {
            resampler = new ColorHolder().create(2);
        }

        if (resampler != null)
        {
            result = resampler.resample(packedImage, width, newWidth, newHeight);
        }

        return result;
    }
}
