/*
 * Resizes a RasterImage3 into the buffer returned by its createResizer, reporting progress steps
 * along the way. When resizeType is non-zero, an AbstractResizer is built for the source and
 * target sizes and driven through a Header over the full image bounds; its output reaches the
 * buffer through ResampleSink. With resizeType 0 the buffer is only flushed. The resizer is closed
 * and the buffer disposed in finally blocks, so both happen even when a step throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.api.imaging.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.raster.resample.AbstractResizer;

public final class ImageResampler {
    // 7x7 separable windowed-sinc weights for offsets -3..3
    private static final double[][] kernelTable = new double[7][7];

    static {
        int x;
        int y;
        for (x = -3; x <= 3; ++x) {
            for (y = -3; y <= 3; ++y) {
                double xWeight;
                double yWeight;
                if (x == 0) {
                    xWeight = 1.0D;
                } else {
                    // Each non-zero offset gets 3·sin(πx)·sin(πx/3)/(π²x²); the constant divisor
                    // is π squared.
                    xWeight = 3.0D * MathOps.sin((double) x * 3.141592653589793D) * MathOps.sin((double) x * 3.141592653589793D / 3.0D) / (9.869604401089358D * (double) x * (double) x);
                }

                if (y == 0) {
                    yWeight = 1.0D;
                } else {
                    yWeight = 3.0D * MathOps.sin((double) y * 3.141592653589793D) * MathOps.sin((double) y * 3.141592653589793D / 3.0D) / (9.869604401089358D * (double) y * (double) y);
                }

                // The product is stored at offset plus 3, so offsets -3..3 map to indices 0..6 and
                // offset 0,0 lands at [3][3] with weight 1.0.
                kernelTable[x + 3][y + 3] = xWeight * yWeight;
            }
        }

    }

    public static void render(RasterImage3 image, int width, int height, int resizeType) {
        ProgressHelper.advance(image, 3);
        PixelBufferSink buffer = image.createResizer(width, height);

        try {
            if (resizeType != 0) {
                ProgressHelper.update(image, 2);
                ImageResampler.ResampleSink resampleSink = new ImageResampler.ResampleSink(buffer);
                AbstractResizer resizer = AbstractResizer.create(resizeType, image.getWidth(), image.getHeight(), width, height, image.getSettings2().getMode(), resampleSink, image.getColorState());

                try {
                    Header header = new Header(image, resizer);
                    ProgressHelper.update(image, 4);
                    ImageLockRegistry registry = ImageLockRegistry.getInstance();
                    // Acquires the registry entry for the image, keyed by the XOR of both hash
                    // codes, before apply passes the full image bounds to header.
                    registry.acquire(image, registry.hashCode() ^ image.hashCode());
                    ImageLockRegistry.apply(image, image.getBounds(), header);
                } finally {
                    resizer.close();
                }
            }

            ProgressHelper.update(image, 5);
            buffer.flushBuffer();
        } finally {
            buffer.dispose();
        }

    }

    private static class ResampleSink implements PixelSink {
        private final PixelBufferSink sink;

        ResampleSink(PixelBufferSink sink) {
            this.sink = sink;
        }

        @Override
        public void writePixels(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
            // Only the argument order changes here: PixelBufferSink takes the pixel array before
            // the rectangle.
            this.sink.writePixels(pixels, rect, start, end);
        }
    }
}
