/*
 * Inverts the color channels of a buffer of packed ARGB pixels in place and keeps alpha.
 * Construction requires an EmptyResource among the image resources. applyAdjustment records the
 * sizes as edges, passes the buffer to saveArgb32Pixels, then inverts it with invertPixels.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.errors.general.ImageProcessingException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.EmptyResource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psdwriter.LayerHeader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.TypeHelper;

public class InvertLayer extends AdjustmentLayer {
    private EmptyResource invertResource;

    InvertLayer(LayerHeader layerHeader, ImageResource[] imageResources) {
        super(layerHeader, null, imageResources);

        // findResource runs after loadResources and keeps the last EmptyResource found; it
        // disposes the layer and throws when there is none.
        loadResources(imageResources);
        findResource(imageResources);
    }

    public static InvertLayer create(LayerHeader layerHeader, ImageResource[] imageResources) {
        return new InvertLayer(layerHeader, imageResources);
    }

    @MarkerAnnotation
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 prevSize, Point2 curSize) {
        setRight(curSize.getX());
        setLeft(prevSize.getX());
        setTop(prevSize.getY());
        setBottom(curSize.getY());

        saveArgb32Pixels(new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);

        invertPixels(pixels);

        return new Pair<>(pixels, bounds);
    }

    /**
     * Works on any packed ARGB buffer in place; an empty array is left unchanged.
     */
    public final void invertPixels(int[] pixels) {
        byte r = 0, g = 0, b = 0, a = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Fresh holders for each pixel receive the outputs of unpackArgb.
            byte[] rRef = new byte[]{r};
            byte[] gRef = new byte[]{g};
            byte[] bRef = new byte[]{b};
            byte[] aRef = new byte[]{a};
            ColorConverter2.unpackArgb(pixels[i], rRef, gRef, bRef, aRef);
            r = rRef[0];
            g = gRef[0];
            b = bRef[0];
            a = aRef[0];

            // Casting ~(x & 0xFF) back to a byte gives 255 - x, so 0x30 becomes 0xCF; alpha is
            // repacked as it was read.
            pixels[i] = ColorConverter2.packArgb(
                (byte) (~(r & 0xFF)),
                (byte) (~(g & 0xFF)),
                (byte) (~(b & 0xFF)),
                a);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void findResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            if (TypeHelper.isInstanceOf(resource, EmptyResource.class)) {
                invertResource = (EmptyResource) resource;
            }
        }

        // Disposes the partly built layer before throwing.
        if (invertResource == null) {
            dispose();
            throw new ImageProcessingException("Cannot create an Invert Adjustment Layer without NvrtResource");
        }
    }
}
