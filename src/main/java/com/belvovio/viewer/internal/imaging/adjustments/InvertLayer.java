/*
 * Inverts the RGB channels of ARGB pixels for an invert adjustment layer and leaves alpha as is.
 * Construction requires an InvertResource among the PSD blocks, although no setting is read from
 * it. transformRegion records the bounds and the incoming pixels, then inverts the array in place.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.InvertResource;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.core.engine.imaging.internal.psd.IPsdHeader;

/**
 * Provides invert Adjustment Layer
 */
public class InvertLayer extends PixelConverter {
    private InvertResource resource;

    /**
     * Initializes a new instance of the <see cref="InvertLayer"/> class.
     *
     * @param header    The header
     * @param resources The psd resources
     */
    public InvertLayer(IPsdHeader header, PsdBlock[] resources) {
        // resolveResource throws InvalidOperationException2 when the list has no InvertResource.
        super(header, null, resources);
        setResources(resources);
        resolveResource(resources);
    }


    /**
     * Transforms the region
     *
     * @param area   The area
     * @param argbPixels The pixel data
     */
    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 area, int[] argbPixels, Point2 initialPoint, Point2 finalPoint) {
        setEndX(finalPoint.getX());
        setStartX(initialPoint.getX());
        setStartY(initialPoint.getY());
        setEndY(finalPoint.getY());
        // Pixels are stored over a rectangle anchored at 0,0 with the area's size before invert
        // changes them in place.
        saveArgb32Pixels(new Rectangle2(0, 0, area.getWidth(), area.getHeight()), argbPixels);
        invert(argbPixels);
        return new ImageResult<int[], Rectangle2>(argbPixels, area.copy());
    }

    /**
     * Invert value
     * @param argbData argb data
     */
    public static void invert(int[] argbData) {
        // These one-element arrays act as out-parameters for splitArgb and are reused for every
        // pixel instead of being allocated per pixel.
        byte[] r = {0};
        byte[] g = {0};
        byte[] b = {0};
        byte[] a = {0};
        for (int i = 0; i < argbData.length; i++) {
            ColorConverter2.splitArgb(argbData[i], r, g, b, a);

            // Complementing the unsigned byte and narrowing it back gives 255 minus the value: red
            // 48 becomes 207 and 0 becomes 255. The alpha byte is passed through untouched.
            argbData[i] = ColorConverter2.packArgb(
                    (byte) (~(r[0] & 255)),
                    (byte) (~(g[0] & 255)),
                    (byte) (~(b[0] & 255)),
                    a[0]);
        }
    }


    /**
     * Resolves the adjustment resource
     *
     * @param resources The resources
     */
    private void resolveResource(PsdBlock[] resources) {
        // If several InvertResource blocks are present, the last one in the list is kept.
        for (PsdBlock resource : resources) {
            if (TypeHelper.isInstanceOf(resource, InvertResource.class)) {
                this.resource = (InvertResource) resource;
            }
        }
        if (this.resource == null) {
            // dispose runs before the exception because construction fails and no caller ever
            // receives this object.
            dispose();
            throw new InvalidOperationException2("Cannot create an Invert Adjustment Layer without NvrtResource");
        }
    }
}
