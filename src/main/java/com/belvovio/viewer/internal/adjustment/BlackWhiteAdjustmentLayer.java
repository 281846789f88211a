/*
 * Adjustment layer that turns a block of pixels gray. Construction requires a
 * BlackAndWhiteResource among the resources; applyAdjustment reads the layer's pixels into the
 * caller's array and replaces each one with its luminance, keeping alpha.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BlackAndWhiteResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;

public class BlackWhiteAdjustmentLayer extends AdjustmentLayer {
    private BlackAndWhiteResource blackWhiteResource;

    public BlackWhiteAdjustmentLayer(PsdHeader aHeader, ContentHeader[] adjustments) {
        super(aHeader, null, adjustments);
        setResources(adjustments);
        findBlackWhiteResource(adjustments);
    }

    /**
     * The weights 0.2126, 0.7152 and 0.0722 sum to 1, so the result stays within 0..255; red
     * 255,0,0 gives about 54 in all three channels, and the pixel's alpha is put back unchanged.
     */
    static void convertToGrayscale(int[] pixels) {
        for(int i = 0; i < pixels.length; ++i) {
            byte[] rb = {0};
            byte[] gb = {0};
            byte[] bb = {0};
            byte[] ab = {0};
            ColorConverter2.unpackArgb(pixels[i], rb, gb, bb, ab);
            byte r = rb[0];
            byte g = gb[0];
            byte b = bb[0];
            byte a = ab[0];
            byte lum = TypeHelper.toByte(0.2126D * (r & 255) + 0.7152D * (g & 255) + 0.0722D * (b & 255));
            pixels[i] = ColorConverter2.packArgb(lum, lum, lum, a);
        }

    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        // The layer edges are set from the start and end points first; the read is then addressed
        // from the origin with the block's width and height.
        this.setRight(end.getX());
        this.setLeft(start.getX());
        this.setTop(start.getY());
        this.setBottom(end.getY());
        Rectangle2 rectangle2 = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
        this.readPixels(rectangle2, pixels);
        convertToGrayscale(pixels);
        // The same array, now gray, is returned with a copy of bounds.
        return new Pair<>(pixels, bounds.copy());
    }

    private void findBlackWhiteResource(ContentHeader[] adjustments) {
        // There is no break, so with several matches the last one is kept.
        for (ContentHeader resource : adjustments) {
            if (TypeHelper.isInstanceOf(resource, BlackAndWhiteResource.class)) {
                this.blackWhiteResource = (BlackAndWhiteResource)resource;
            }
        }

        // The layer is disposed before throwing, since construction cannot finish without the
        // resource.
        if (this.blackWhiteResource == null) {
            this.dispose();
            throw new ImageException("Cannot create Black & White Adjustment Layer without BlwhResource");
        }
    }
}
