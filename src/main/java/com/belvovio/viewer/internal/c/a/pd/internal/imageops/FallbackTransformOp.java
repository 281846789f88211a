/*
 * Applies an affine transform to images and rasters with the standard AffineTransformOp. It
 * switches to a SoftwareAffineOp built from the same transform and hints when
 * ImageFactory.isBgraLayout flags the source image, or when the standard op throws. Each
 * constructor builds both ops, so either one can serve any call, and the target argument is passed
 * unchanged to whichever op runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageFactory;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class FallbackTransformOp {
    private AffineTransformOp transformOp;
    private SoftwareAffineOp fallbackOp;

    public FallbackTransformOp(final AffineTransform affineTransform, final RenderingHints renderingHints) {
        super();
        transformOp = new AffineTransformOp(affineTransform, renderingHints);
        fallbackOp = new SoftwareAffineOp(affineTransform, renderingHints);
    }


    public FallbackTransformOp(final AffineTransform affineTransform, final int interpolationType) {
        super();
        transformOp = new AffineTransformOp(affineTransform, interpolationType);
        fallbackOp = new SoftwareAffineOp(affineTransform, interpolationType);
    }


    /**
     * Images flagged by needsFallback go straight to the software op. All other images try the
     * standard op first.
     */
    public BufferedImage filterImage(BufferedImage imageToTransform, BufferedImage targetImage) {
        if (needsFallback(imageToTransform)) {
            return fallbackOp.filter(imageToTransform, targetImage);
        } else {
            try {
                return transformOp.filter(imageToTransform, targetImage);
            } catch (Throwable throwable) {
                return fallbackOp.filter(imageToTransform, targetImage);
            }
        }
    }


    /**
     * Rasters get no layout check, so only a failure of the standard op sends them to the software
     * path.
     */
    public WritableRaster filterRaster(Raster rasterToTransform, WritableRaster targetRaster) {
        try {
            return transformOp.filter(rasterToTransform, targetRaster);
        } catch (Throwable throwable) {
            return fallbackOp.filter(rasterToTransform, targetRaster);
        }
    }

    private boolean needsFallback(final BufferedImage imageToTransform) {
        return ImageFactory.isBgraLayout(imageToTransform);
    }
}
