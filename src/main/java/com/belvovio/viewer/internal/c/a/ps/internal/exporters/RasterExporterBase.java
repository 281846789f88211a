/*
 * Shared page path for raster-format exporters. writeImagePage turns each page into a RasterImage3
 * in one of three ways. A ScaledSize vector is rendered with BitmapRenderer. A FullFrameImage
 * gives its full frame when the options ask for it. Anything else is cast to RasterImage3. The
 * raster is then wrapped in container attach and dispose calls around the subclass's exportRaster.
 * Any raster created here is closed afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.ScaledSize;
import com.belvovio.viewer.internal.vendor.imaging.ps.imageoptions.VectorRasterizationOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.containers.FullFrameImage;
import com.belvovio.viewer.internal.c.a.ps.internal.multiframe.MultiFrameImage;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.containers.MultiPageVectorImage;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterizer.BitmapRenderer;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.io.ImageSource;

public abstract class RasterExporterBase extends RasterExporter {

    @Override
    protected void writeImagePage(ExportState state, Image3 image, ImageSource stream,
            ImageOptionsBase optionsBase, Rectangle2 pageBounds, Rectangle2 bounds) {
        RasterImage3 raster;
        // Vector pages are rendered to a temporary raster, with attachPage and disposePage on the
        // container around the render.
        if (image instanceof ScaledSize) {
            // without own rasterization settings the vector image gets its default ones
            if (optionsBase.getVectorRasterizationOptions() == null ||
					ObjectUtil.getType(optionsBase.getVectorRasterizationOptions()) ==
                            TypeHelper.typeOf(VectorRasterizationOptions.class)) {
                // The deep clone keeps the caller's options from being changed by the replacement
                // below.
                optionsBase = optionsBase.deepClone();
                // Defaults are asked of the exporter's getImage() first, sized to this page's
                // width and height. The page's own defaults are used only when that returns null.
                VectorRasterizationOptions options = (VectorRasterizationOptions) getImage().getDefaultOptions(
                        new Object[] { Color2.getKnownColor164(), image.getWidth(), image.getHeight() });

                if (options == null) {
                    options = (VectorRasterizationOptions) image.getDefaultOptions(
                            new Object[] { Color2.getKnownColor164(), image.getWidth(), image.getHeight() });
                }

                if (optionsBase.getVectorRasterizationOptions() != null) {
                    // The existing base-class settings are copied onto the defaults, so values the
                    // caller set still apply.
                    optionsBase.getVectorRasterizationOptions().copyTo(options);
                }

                optionsBase.setVectorRasterizationOptions(options);
            }

            ScaledSize vector = (ScaledSize) image;

            beginVectorPage(state, vector);
            raster = BitmapRenderer.renderPage(vector, optionsBase, bounds);
            endVectorPage(state, vector);
        } else if (optionsBase.getFullFrame() && image instanceof FullFrameImage) {
            raster = ((FullFrameImage) image).getFullFrameImage();
        } else {
            // Any other image must already be a RasterImage3, or this cast throws.
            raster = (RasterImage3) image;
        }

        try {
            beginRasterPage(state, raster);

            // Bounds equal to the exporter's getBounds() are replaced by the raster's full bounds.
            if (Rectangle2.isEqual(bounds, getBounds())) {
                bounds = raster.getBounds();
            }

            exportRaster(state, raster, stream, optionsBase, bounds);

            endRasterPage(state, raster);
        } finally {
            if (raster != image) {
                // Rasters created above (rendered or full-frame) are closed even when export
                // throws; the caller's own image is left open.
                raster.close();
            }
        }
    }

    private static void beginVectorPage(ExportState state, ScaledSize raster) {
        // Attach and dispose are keyed by the page number in state. Containers that are not
        // MultiPageVectorImage are skipped.
        MultiPageVectorImage attachable = TypeHelper.tryCast(raster
                .getContainer(), MultiPageVectorImage.class);

        if (attachable != null) {
            attachable.attachPage(state.getPageNumber(), raster);
        }
    }

    private static void endVectorPage(ExportState state, ScaledSize raster) {
        MultiPageVectorImage attachable = TypeHelper.tryCast(raster
                .getContainer(), MultiPageVectorImage.class);
        if (attachable != null) {
            attachable.disposePage(state.getPageNumber(), raster);
        }
    }

    private static void beginRasterPage(ExportState state, RasterImage3 raster) {
        // Only a MultiFrameImage container gets the frame attached; for any other container this
        // does nothing.
        MultiFrameImage attachable = TypeHelper.tryCast(raster
                .getContainer(), MultiFrameImage.class);

        if (attachable != null) {
            attachable.attachFrame(state.getPageNumber(), raster);
        }
    }

    private static void endRasterPage(ExportState state, RasterImage3 raster) {
        MultiFrameImage attachable = TypeHelper.tryCast(raster
                .getContainer(), MultiFrameImage.class);
        if (attachable != null) {
            attachable.disposeFrame(state.getPageNumber(), raster);
        }
    }

    /**
     * Subclasses write the prepared raster. Bounds is either the caller's rectangle or the
     * raster's full bounds.
     */
    protected abstract void exportRaster(ExportState state, RasterImage3 image,
            ImageSource stream, ImageOptionsBase settings, Rectangle2 bounds);
}
