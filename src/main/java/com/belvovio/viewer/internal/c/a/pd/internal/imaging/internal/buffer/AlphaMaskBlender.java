/*
 * Composites source-image pixels over a block of existing pixels and writes the result into a
 * target image. process takes the backdrop pixels for a rectangle and wraps them in a BlendPass.
 * It then asks the shared ImageCacheManager to stream the source's pixels for a region the size of
 * the clipped rectangle into that pass. BlendPass mixes each streamed source pixel with the
 * matching backdrop pixel by alpha and saves the block into the target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Rectangle;

/**
 * Blends source alpha mask with target image.
 * 
 */
public class AlphaMaskBlender implements MemoryBudget, PixelProcessor {
    private final RasterImage source;
    private final Rectangle clipBounds = new Rectangle();
    private final RasterImage target;

    /**
     * Constructor for alpha-mask blender
     * 
     * @param source Source image
     * @param clip   Clipping rectangle
     * @param target Target image
     */
    public AlphaMaskBlender(RasterImage source, Rectangle clip, RasterImage target) {
        this.source = source;
        clip.CloneTo(this.clipBounds);
        this.target = target;
    }

    @Override
    public final void process(Rectangle bounds, int[] pixels, Point sourcePosition,
                              Point targetPosition) {
        // Only the width and height of this intersection are used. The source is always read from
        // its own origin, so the clip limits how many source pixels are streamed, not where they
        // come from.
        Rectangle region = Rectangle.intersect(this.clipBounds.Clone(), bounds.Clone()).Clone();

        // The pass gets the unclipped bounds and the incoming pixels as its backdrop. The bounds
        // origin places results in the target, and the bounds width is the backdrop row stride.
        BlendPass resultPipeline = new BlendPass(bounds.Clone(), pixels, this.target);
        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
        cacheManager.setKey(this.source,
                cacheManager.hashCode() ^ this.source.hashCode());
        cacheManager.processRegion(source,
                new Rectangle(0, 0, region.getWidth(), region.getHeight()), resultPipeline);
    }


    @Override
    public final long estimateBytes(long memoryBudget) {
        // Returns four times the given value, e.g. 1000 gives 4000. Values above Long.MAX_VALUE /
        // 4 wrap around.
        return memoryBudget * 4;
    }

    private static class BlendPass implements PixelProcessor {
        private final Rectangle clipBounds = new Rectangle();
        private final int[] backdropPixels;
        private final RasterImage surface;

        /**
         * Constructor for blend pass
         * 
         * @param clip             Clipping rectangle
         * @param backdropPixels   Background pixels array
         * @param adjustAlphaProxy Image that receives the blended pixels
         */
        public BlendPass(Rectangle clip, int[] backdropPixels,
                         RasterImage adjustAlphaProxy) {
            clip.CloneTo(this.clipBounds);
            this.backdropPixels = backdropPixels;
            this.surface = adjustAlphaProxy;
        }

        @Override
        public final void process(Rectangle bounds, int[] pixels,
                                  Point sourcePosition, Point targetPosition) {
            Rectangle region = new Rectangle(
                    this.clipBounds.getX() + bounds.getX(),
                    this.clipBounds.getY() + bounds.getY(),
                    bounds.getWidth(),
                    bounds.getHeight());
            int offset = 0;
            // The backdrop is row-major with the outer width as stride. For outer width 100, a
            // chunk at (10, 2) starts at 2 * 100 + 10 = 210.
            int backdropOffset = bounds.getY() * this.clipBounds.getWidth() + bounds.getX();
            int[] backdrop = this.backdropPixels;
            int right = region.getRight();
            int left = region.getLeft();
            int bottom = region.getBottom();
            for (int i = region.getTop(); i < bottom; i++) {
                for (int j = left; j < right; j++) {
                    byte dstB = 0;
                    byte dstG = 0;
                    byte srcA = (byte) ((pixels[offset] >> 24) & 0xff);
                    if ((srcA & 0xFF) < 255) {
                        // A fully transparent source pixel takes the backdrop pixel whole,
                        // including its alpha. A source alpha of 255 skips all blending.
                        if ((srcA & 0xFF) == 0)
                            pixels[offset] = backdrop[backdropOffset];
                        else if ((((backdrop[backdropOffset]) >> 24) & 0xff) > 0) {
                            byte srcR = (byte) ((pixels[offset] >> 16) & 0xff);
                            byte srcG = (byte) ((pixels[offset] >> 8) & 0xff);
                            byte srcB = (byte) ((pixels[offset]) & 0xff);

                            byte dstR = (byte) ((backdrop[backdropOffset] >> 16) & 0xff);
                            dstG = (byte) ((backdrop[backdropOffset] >> 8) & 0xff);
                            dstB = (byte) ((backdrop[backdropOffset]) & 0xff);

                            byte dstA = (byte) ((backdrop[backdropOffset] >> 24) & 0xff);
                            // Backdrop weight grows as the source gets more transparent and scales
                            // with backdrop alpha. For srcA 128 and dstA 255 it is 127 / 128,
                            // about 0.992. srcA is nonzero here, so the division is defined.
                            double coeff = ((255.0d - (srcA & 0xFF)) / (srcA & 0xFF)) * (dstA & 0xFF) / 255.0;
                            // Each colour channel becomes backdrop * coeff + source, passed
                            // through clampChannel, and the source alpha is kept. For example,
                            // dstR 200 and srcR 50 give about 248.4 before clamping.
                            pixels[offset] = ((srcA & 0xFF) << 24) | (((TypeHelper.clampChannel((dstR & 0xFF) * coeff + (srcR & 0xFF))) & 0xFF) << 16) | (((TypeHelper.clampChannel((dstG & 0xFF) * coeff + (srcG & 0xFF))) & 0xFF) << 8) | ((TypeHelper.clampChannel((dstB & 0xFF) * coeff + (srcB & 0xFF))) & 0xFF);
                        }
                    }
                    offset++;
                    backdropOffset++;
                }
                // Skips the backdrop columns outside the chunk. With outer width 100 and chunk
                // width 20, 230 becomes 310, which is the chunk's left edge one row down.
                backdropOffset += this.clipBounds.getWidth() - bounds.getWidth();
            }
            // The streamed array, now overwritten in place, is written to the target at the
            // translated region.
            this.surface.saveArgb32Pixels(region, pixels);
        }
    }
}
