/*
 * Sends the clipped target area to the PixelProcessor without resampling. The pixel array comes
 * from a ColorHolder with colour 0x00000000, which is given the source pixels, their row width and
 * the clipped size. Unused memory is then released.
 */
package com.belvovio.viewer.internal.resize;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.binary.ColorHolder;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public class ClipFilter extends ResampleFilterKernel {

    public ClipFilter(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelProcessor processor, MemoryScope memory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, processor, memory);
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        Rectangle2 rectangle = clipRectangle(pixelsRectangle);

        // The source row width, which differs from the clipped width when the clip removes
        // columns.
        int originalWidth = pixelsRectangle.getWidth();
        int newWidth = rectangle.getWidth();
        int newHeight = rectangle.getHeight();

        // An empty clip, with zero width or height, sends nothing and releases no memory.
        if (newWidth > 0 && newHeight > 0) {
            getProcessor().process(rectangle,
                    new ColorHolder()
                            .setColor(0x00000000)
                            .fillPixels(pixels, originalWidth, newWidth, newHeight),
                    rectangle.toPoint(), new Point2(rectangle.getRight(), rectangle.getBottom()));

            // try to free unused memory
            getMemory().releaseUnusedMemory();
        }
    }

}
