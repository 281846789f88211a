/*
 * Completion step for Bradley adaptive thresholding on a GIF image: through
 * GifImage2.applyPixelOperation, each palette handed over is replaced by a black-and-white
 * palette, the image is dithered to it, and its ARGB entries become the new color table.
 */
package com.belvovio.viewer.internal.common.api.imaging.formats.gif;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions;

class BradleyCallback implements Actions.Action {
    final GifImage2 image;

    BradleyCallback(GifImage2 image) {
        this.image = image;
    }

    @Override
    public void run() {
        image.applyPixelOperation(new GifImage2.PixelOperation() {
            @Override
            public void apply(int[][] pixels, Palette palette) {
                if (palette != null) {
                    palette = PaletteFactory.getBlackAndWhite();
                    // Dithering runs on the whole image with method 0 at its current bit depth,
                    // each time apply is called with a palette.
                    image.dither(0, image.getBitsPerPixel(), palette);
                    pixels[0] = palette.getArgb32Entries();
                }
            }
        }, "Can't make image binarization using Bradley's adaptive thresholding algorithm.");
    }
}
