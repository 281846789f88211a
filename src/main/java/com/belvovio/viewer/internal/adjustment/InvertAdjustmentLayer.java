/*
 * Inverts the red, green and blue of every pixel in place and keeps each pixel's alpha. The layer
 * can only be built when an EmptyResource is among its resources.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.EmptyResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class InvertAdjustmentLayer extends AdjustmentLayer {
    private EmptyResource invertResource;

    public InvertAdjustmentLayer(PsdHeader header, ContentHeader[] resources) {
        super(header, null, resources);
        this.setResources(resources);
        // Throws when no EmptyResource is found, after disposing the layer.
        this.findInvertResource(resources);
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        setRight(end.getX());
        setLeft(start.getX());
        setTop(start.getY());
        setBottom(end.getY());

        // Region edges come from start and end, and initRegion receives an origin-based rectangle
        // of the bounds' size.
        initRegion(new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);
        this.invertPixels(pixels);

        // Returns the same modified array together with a copy of the bounds, not the caller's
        // bounds object.
        return new Pair<int[], Rectangle2>(pixels, bounds.copy());
    }

    final void invertPixels(int[] pixels) {
        int length = pixels.length;
        int index = 0;
        byte red = 0;
        byte green = 0;
        byte blue = 0;
        byte alpha = 0;

        while (index < length) {
            byte[] r = {red};
            byte[] g = {green};
            byte[] b = {blue};
            byte[] a = {alpha};

            // The one-element arrays act as out parameters for unpackArgb; the locals only carry
            // their values across iterations.
            ColorConverter2.unpackArgb(pixels[index], r, g, b, a);

            red = r[0];
            green = g[0];
            blue = b[0];
            alpha = a[0];

            // Bitwise NOT flips each colour byte, so 0x20 becomes 0xDF and 0xFF becomes 0x00,
            // while alpha is written back untouched.
            pixels[index++] = ColorConverter2.packArgb((byte) ~red, (byte) ~green, (byte) ~blue, alpha);
        }
    }

    private void findInvertResource(ContentHeader[] resources) {
        for (ContentHeader resource : resources) {
            if (TypeHelper.isInstance(resource, EmptyResource.class)) {
                // When several EmptyResource entries exist, the last one is kept.
                this.invertResource = (EmptyResource) resource;
            }
        }
        if (this.invertResource == null) {
            dispose();
            throw new ImagingException("Cannot create an Invert Adjustment Layer without NvrtResource");
        }
    }
}
