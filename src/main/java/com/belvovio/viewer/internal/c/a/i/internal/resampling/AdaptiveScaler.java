/*
 * Picks one of two resamplers from ResamplerFactory, based on how much the image is enlarged, and
 * hands the whole scale call to it unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.exceptions.ImagingException2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;

class AdaptiveScaler implements Resampler2 {

    @Override
    public int[] scale(int[] packedImage, int bytesPerRow, int targetWidth, int targetHeight) {
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        }

        if (bytesPerRow == 0 && packedImage.length != 0) {
            throw new ImagingException2("Invalid image width");
        }

        // The wrapper is built only to read the source width and height for the zoom ratios; the
        // raw array goes to the chosen resampler.
        PackedInt32Image input = new PackedInt32Image(packedImage, bytesPerRow);

        double zoomHorizontal = (double) targetWidth / (double) input.getWidth();
        double zoomVertical = (double) targetHeight / (double) input.getHeight();

        Resampler2 resampler;
        // Type 1 is chosen when either axis grows less than threefold. For example, 100x100 to
        // 250x400 gives zoom 2.5 and 4, so type 1; 100x100 to 300x300 gives 3 and 3, so type 2.
        if (zoomHorizontal < 3d || zoomVertical < 3d) {
            ResamplerFactory factory = new ResamplerFactory();
            resampler = factory.createResampler(1);
        } else {
            ResamplerFactory factory = new ResamplerFactory();
            resampler = factory.createResampler(2);
        }

        // If the factory returns null, null is returned instead of a scaled image.
        return resampler != null ? resampler.scale(packedImage, bytesPerRow, targetWidth, targetHeight) : null;
    }
}
