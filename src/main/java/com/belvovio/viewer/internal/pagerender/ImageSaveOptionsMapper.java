package com.belvovio.viewer.internal.pagerender;

import com.belvovio.viewer.internal.imaging.metadata.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.ImageOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.options.ImageSettings;

/**
 * Converts {@link ImageSaveOptions} to the {@link ImageOptions} used by the
 * rendering pipeline.
 */
public final class ImageSaveOptionsMapper {

    private ImageSaveOptionsMapper() {
    }

    /**
     * Returns the effective {@link ImageOptions} for the given {@link ImageSettings}.
     * If saveOptions are set, maps and returns them; otherwise falls back to
     * imageOptions, or a fresh default instance.
     */
    public static ImageOptions getImageOptions(ImageSettings imageSettings) {
        // saveOptions take precedence even when imageOptions is also set, and each call builds a
        // new instance.
        if (imageSettings.getSaveOptions() != null) {
            return toImageOptions(imageSettings.getSaveOptions());
        }
        if (imageSettings.getImageOptions() == null) {
            // The default instance is not stored back into imageSettings.
            return new ImageOptions();
        }
        return imageSettings.getImageOptions();
    }

    /**
     * Converts {@link ImageSaveOptions} to {@link ImageOptions}.
     */
    public static ImageOptions toImageOptions(ImageSaveOptions saveOptions) {
        // Only these six fields are copied; everything else keeps the ImageOptions defaults.
        ImageOptions imageOptions = new ImageOptions();
        imageOptions.setJpegQuality(saveOptions.getJpegQuality());
        imageOptions.setBitDepth(saveOptions.getBitDepth());
        imageOptions.setColorType(saveOptions.getColorType());
        imageOptions.setCompressionLevel(saveOptions.getCompressionLevel());
        imageOptions.setHorizontalResolution(saveOptions.getHorizontalResolution());
        imageOptions.setVerticalResolution(saveOptions.getVerticalResolution());
        return imageOptions;
    }
}
