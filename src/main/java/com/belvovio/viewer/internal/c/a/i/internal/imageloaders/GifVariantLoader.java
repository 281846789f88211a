/*
 * Reads an EPS image with the reader chosen by a variant code, then pushes the caller's load
 * options onto the image and each raster it holds. applyOptions runs only when the options carry
 * settings. The render mode is set only when the options cast to PreviewOptions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.imaging.engine.core.Binding;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.imaging.engine.core.OffsetStream;
import com.belvovio.viewer.internal.eps.EpsImage;
import com.belvovio.viewer.internal.eps.EpsImageBase;
import com.belvovio.viewer.internal.eps.PostScriptPreview;
import com.belvovio.viewer.internal.eps.PreviewOptions;
import com.belvovio.viewer.internal.postscript.EpsFormat;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class GifVariantLoader implements ImageLoader {
    /**
     * Passed straight to EpsFormat.create to pick the reader. GifDescriptor supplies 0 for a
     * binary header and 1 for an ASCII one.
     */
    private final short variant;

    public GifVariantLoader(short variant) {
        this.variant = variant;
    }

    @Override
    public Image2 load(OffsetStream stream, Binding options) {
        EpsImageBase image = EpsFormat.create(variant).read(stream.getBaseStream());

        if (null != options && null != options.getSettings()) {
            applyOptions(image, options);
        }

        PreviewOptions opts = TypeHelper.<PreviewOptions>cast(options, PreviewOptions.class);
        if (opts != null) {
            image.setRenderMode(opts.getOffset());
        }

        return image;
    }

    private static void applyOptions(EpsImageBase image, Binding options) {
        // The wrapper always receives the options; each raster is updated only if present.
        image.setWrapper(options);
        if (image.getRasterImage() != null) {
            image.getRasterImage().setLoadOptions(options);
        }
        // Format code 0 is handled as an EpsImage with primary and secondary rasters. Any other
        // code is handled as a PostScriptPreview with one bitmap.
        if (image.getFormatCode() == 0) {
            EpsImage epsImage = TypeHelper.<EpsImage>cast(image, EpsImage.class);
            if (epsImage.getSecondaryRaster() != null) {
                epsImage.getSecondaryRaster().setLoadOptions(options);
            }
            if (epsImage.getPrimaryRaster() != null) {
                epsImage.getPrimaryRaster().setLoadOptions(options);
            }
        } else {
            PostScriptPreview psi = TypeHelper.<PostScriptPreview>cast(image, PostScriptPreview.class);
            if (psi.getBitmap() != null) {
                psi.getBitmap().setLoadOptions(options);
            }
        }
    }
}
