/*
 * Wraps one GIF frame as a tiled image that defers decoding until the base class calls loadImage.
 * At that point the shared renderer draws the frame onto a full canvas.
 */
package com.belvovio.viewer.internal.imaging.lib.core.impl.gif;

import com.belvovio.viewer.internal.imaging.lib.core.impl.raster.TiledImage;

import java.awt.image.BufferedImage;

class LazyFrameImage extends TiledImage {

    private final int imageIndex;
    private final GifFrameRenderer renderer;

    LazyFrameImage(int width, int height, int backgroundColor, int imageIndex, GifFrameRenderer renderer) {
        super(width, height, backgroundColor);

        this.imageIndex = imageIndex;
        this.renderer = renderer;
    }

    @Override
    protected BufferedImage loadImage() {
        return this.renderer.renderFrame(this.imageIndex);
    }

    @Override
    public TiledImage withBackgroundColor(int i) {
        // Returns a new wrapper for the same frame and renderer, so rendering is still deferred.
        return new LazyFrameImage(this.width, this.height, i, this.imageIndex, this.renderer);
    }
}
