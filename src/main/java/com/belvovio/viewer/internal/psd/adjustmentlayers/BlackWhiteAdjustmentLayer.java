/*
 * Grayscale adjustment layer: construction demands a black-and-white resource among the image
 * resources. applyAdjustment then records the layer bounds from the corner points, stores the
 * pixels into the layer, and replaces each pixel with its luminance while keeping its alpha.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.PsdHeader;

public class BlackWhiteAdjustmentLayer extends AdjustmentLayer {
    private BlackAndWhiteResource blackWhiteResource;

    /**
     * Private, so instances come only from create; the resource lookup runs last and can throw
     * after the superclass is fully built.
     */
    private BlackWhiteAdjustmentLayer(PsdHeader psdHeader, ImageResource[] imageResources)
    {
        super(psdHeader, null, imageResources);
        this.setResources(imageResources);
        this.resolveResource(imageResources);
    }

    public static BlackWhiteAdjustmentLayer create(PsdHeader psdHeader, ImageResource[] imageResources)
    {
        return new BlackWhiteAdjustmentLayer(psdHeader, imageResources);
    }

    /**
     * Works in place: each ARGB value is unpacked, weighted with the Rec. 709 luma coefficients,
     * and repacked with that gray in all three colour channels plus the original alpha. For
     * example, pure red 255 yields a gray of about 54; an empty array is left as is.
     */
    public static void convertToGrayscale(int[] argb)
    {
        for (int i = 0; i < argb.length; i++)
        {
            int col = argb[i];

            /* unused variables */
            int a = 0, r = 0, g = 0, b = 0;

            byte[] red = { 0 };
            byte[] green = { 0 };
            byte[] blue = { 0 };
            byte[] alpha = { 0 };
            ColorConverter2.unpackArgb(col, red, green, blue, alpha);
            double gray = 0.2126d * (red[0] & 255) + 0.7152d * (green[0] & 255) + 0.0722d * (blue[0] & 255);
            byte grayByte = TypeHelper.castToByte(gray);
            col = ColorConverter2.packArgb(grayByte, grayByte, grayByte, alpha[0]);
            argb[i] = col;
        }
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rectangle, int[] pixels, Point2 topLeft, Point2 bottomRight)
    {
        this.setRight(bottomRight.getX());
        this.setLeft(topLeft.getX());
        this.setTop(topLeft.getY());
        this.setBottom(bottomRight.getY());

        // The rectangle handed to the layer is moved to origin 0,0 but keeps the block's width and
        // height.
        this.saveArgb32Pixels(new Rectangle2(0, 0, rectangle.getWidth(), rectangle.getHeight()), pixels);

        convertToGrayscale(pixels);

        return new Pair<int[], Rectangle2>(pixels, rectangle);
    }

    /**
     * The loop never stops early, so the last matching resource is kept; if none matches, the
     * layer is disposed before the exception is thrown.
     */
    private void resolveResource(ImageResource[] imageResources)
    {
        for (ImageResource resource : imageResources)
        {
            if (TypeHelper.isInstanceOf(resource, BlackAndWhiteResource.class))
            {
                blackWhiteResource = (BlackAndWhiteResource)resource;
            }
        }
        if (blackWhiteResource == null)
        {
            this.dispose();
            throw new ImageException("Cannot " +
                    "create Black & White Adjustment Layer without BlwhResource");
        }
    }
}
