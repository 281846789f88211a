/*
 * Adapts one frame to DeferredImage. Width, height and palette size go to the superclass, and
 * loadImage asks the shared RasterBuilder to render the stored frame index.
 */
package com.belvovio.viewer.internal.imageio3;

import com.belvovio.viewer.internal.shaded.vendor.toolkit.core.deferred.DeferredImage;

import java.awt.image.BufferedImage;

/**
 * Frame image whose pixels are rendered on first use.
 */
class RegionImage extends DeferredImage {
    private final int frameIndex;
    private final RasterBuilder renderer;

    RegionImage(
            int width,
            int height,
            int paletteSize,
            int frameIndex,
            RasterBuilder renderer)
    {
        super(width, height, paletteSize);

        this.frameIndex = frameIndex;
        this.renderer = renderer;
    }

    @Override
    protected BufferedImage loadImage() {
        return renderer.renderFrame(frameIndex);
    }

    /**
     * Returns a new image for the same frame and renderer, so this instance keeps its own palette
     * size.
     */
    @Override
    public DeferredImage withPaletteSize(int i) {
        return new RegionImage(width, height, i, this.frameIndex, renderer);
    }
}
