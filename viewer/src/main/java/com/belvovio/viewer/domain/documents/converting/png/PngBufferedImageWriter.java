/*
 * Writes the BufferedImage of an ImageDocument3 to the stream as PNG. It either saves the image
 * directly or saves a watermarked copy, depending on FeatureFlags.isLicensed(). The page number is
 * not read, so every call writes the same single image.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument3;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.licensing.watermark.ImageWatermarker;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.options.PngViewOptions;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * PNG buffered image to stream writer.
 */
public class PngBufferedImageWriter extends PngViewConverter {
    private final ImageDocument3 imageSource;

    public PngBufferedImageWriter(Document2 imageSource, PngViewOptions options) {
        super(imageSource, options);
        this.imageSource = castDocument(ImageDocument3.class);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream outputStream) {
        BufferedImage image = this.imageSource.getInstance();
        // The licensed branch only wraps the existing image for saving. The other branch builds a
        // new watermarked Image from the image and the watermark in FeatureFlags.
        if (FeatureFlags.isLicensed()) {
            ImageHelper.saveAsPng(Bitmap.fromJava(image), outputStream);
        } else {
            Image wrapImg = ImageWatermarker.addWatermark(image, FeatureFlags.getWatermark());
            try {
                ImageHelper.saveAsPng(wrapImg, outputStream);
            } finally {
                // The watermarked image is created in this method, so it is released here whether
                // or not saving throws.
                wrapImg.dispose();
            }
        }
    }
}
