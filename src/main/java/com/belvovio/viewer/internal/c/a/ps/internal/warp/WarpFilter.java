package com.belvovio.viewer.internal.c.a.ps.internal.warp;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata.RawLinkData;
import com.belvovio.viewer.internal.warp.WarpResource;
import com.belvovio.viewer.internal.psd.layers.LayerData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BigNumber;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.WarpTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;

/// <summary>
/// Adjust image and shape warping for transform.
/// </summary>
public class WarpFilter {
    /**
     * Offsets and lengths handed to stepTable are pixel counts times this factor.
     */
    private static final int blockSize = 4;

    /// <summary>
    /// Crop warp image
    /// </summary>
    /// <param name="warp">Image warp.</param>
    /// <param name="layerBounds">Image bounds.</param>
    private Pair<int[], Rectangle2> cropImage(WarpTransform warp, Rectangle2 layerBounds) {
        // Crop filtered image with original layer bounds
        // Calculate bounds after warp
        Rectangle2 newBounds = warp.transformBounds(layerBounds);
        int[] diff;

        // Check if returned bounds are valid
        if (newBounds.getWidth() != 0 && newBounds.getHeight() != 0) {
            // Copy original part of image
            diff = new int[newBounds.getWidth() * newBounds.getHeight()];

            // Negative origins are clamped to 0 so copying starts inside the warped mapping. Rows
            // are read using the mapping's own width as the stride.
            int startY = newBounds.getY() < 0 ? 0 : newBounds.getY();
            int startX = newBounds.getX() < 0 ? 0 : newBounds.getX();

            for (int y = 0; y < newBounds.getHeight(); y++) {
                // Get indexes
                int destinationIndex = y * newBounds.getWidth();
                int sourceIndex = (startX + (startY + y) * warp.getBounds().getWidth());

                // Copy
                BigNumber.stepTable(Array2.box(warp.getMapping()),
                        sourceIndex * blockSize,
                        Array2.box(diff),
                        destinationIndex * blockSize,
                        newBounds.getWidth() * blockSize);

            }
        }
        // Else return source image and its bounds
        else {
            // A zero width or height falls back to the whole mapping, returned as the same array.
            newBounds = warp.getBounds();
            diff = warp.getMapping();
        }

        // The rectangle is always rebased to the origin, and only the size is kept.
        return new Pair<int[], Rectangle2>(diff, new Rectangle2(0, 0, newBounds.getWidth(), newBounds.getHeight()));
    }

    /// <summary>
    /// Proccess image filter.
    /// </summary>
    /// <param name="image">Image to work with.</param>
    public final void processImage(LayerData image) {
        // Load warp from resources
        WarpResource warp = null;

        ImageResource[] result = image.getResources();

        // Only the first WarpResource is used; any later ones are ignored.
        for (ImageResource next : result) {
            if (TypeHelper.isInstanceOf(next, WarpResource.class)) {
                warp = (WarpResource) next;
                break;
            }
        }

        // Return if no warp
        if (warp == null) {
            return;
        }

        // Warping applies only to layers whose contents come from RawLinkData; other layers are
        // left as they are.
        if (image.getContentsSource() != null && TypeHelper
                .isInstanceOf(image.getContentsSource(), RawLinkData.class)) {
            // Create warp transformation
            WarpTransform transform = new WarpTransform(warp);

            // Perform warp is correct
            if (transform.isInitialized()) {
                Pair<int[], Rectangle2> source = image.loadContents(image.getContentsSource());

                // Resize warp if required
                if ((source.getSecond()).getWidth() != warp.getBounds().getWidth()
                        || (source.getSecond()).getHeight() != warp.getBounds().getHeight()) {
                    // The warp is defined for its own bounds, so it is rescaled to the loaded
                    // contents size before use, for example a 200x100 warp on a 400x200 image.
                    transform.resize(
                            new Size2(warp.getBounds().getWidth(), warp.getBounds().getHeight()),
                            new Size2(
                                    (source.getSecond()).getWidth(),
                                    (source.getSecond()).getHeight()));
                }

                // Apply warp transform
                transform.process(
                        source.getSecond(),
                        source.getFirst(),
                        new Point2(0, 0),
                        new Point2(
                                (source.getSecond()).getWidth(),
                                (source.getSecond()).getHeight()));

                // Crop filtered image with original layer bounds and draw it

                image.drawInto(cropImage(transform, image.getSourceBounds()));
            }
        }
    }
}
