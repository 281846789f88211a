package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.imaging.core.errors.ArchiveException;

/**
 * Resizes a raster image.
 */
class ImageResampler2 implements IntArrayTransform {
    ImageResampler2() {
    }

    /**
     * Resamples packed image in memory.
     *
     * @param image     The input packed image.
     * @param newWidth  The new width of the image.
     * @param newHeight The new height of the image.
     * @return Resized image as packed image.
     */
    @Override
    public int[] transform(int[] image, int blockSize, int newWidth, int newHeight) {
        if (image == null) {
            throw new ArgumentNullException2("packedImage");
        }

        // A zero blockSize is allowed only for an empty image.
        if (blockSize == 0 && image.length != 0) {
            throw new ArchiveException("Invalid image width");
        }

        int[] result = null;
        final PackedImageChannels channels = new PackedImageChannels(image, blockSize);

        double scaleX = (double) newWidth / (double) channels.getWidth();
        double scaleY = (double) newHeight / (double) channels.getHeight();

        IntArrayTransform resampler;
        // Resampler type 1 is used unless both axes grow by at least 3x. For example, 100 to 300
        // wide and 100 to 250 tall gives scaleY 2.5, so type 1 is used.
        if (scaleX < 3.0 || scaleY < 3.0) {
            resampler = new ResamplerFactory().createResampler(1);
        } else {
            resampler = new ResamplerFactory().createResampler(2);
        }

        // If the factory returns no resampler, the method returns null.
        if (resampler != null) {
            result = resampler.transform(image, blockSize, newWidth, newHeight);
        }

        return result;
    }
}
