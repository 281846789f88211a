/*
 * Post-processes each page image that a downstream page converter produces: the page is decoded,
 * passed through an image processor and re-encoded as JPEG at a fixed quality. convertPage gives
 * the downstream converter a transforming factory whose callback is renderPage, so every page it
 * writes is processed this way.
 */
package com.belvovio.viewer.domain.documents.processing;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.processing.contracts.ImageProcessor;
import com.belvovio.viewer.domain.resources.TransformingPageStreamFactory;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.logging.ViewerLogger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class QualityImagePageWriter implements PageConverter {
    private final PageConverter downstream;
    private final ImageProcessor imageRenderer;
    /**
     * Passed unchanged to ImageHelper.saveAsJpeg for every page; this class does not check its
     * range.
     */
    private final int quality;
    public QualityImagePageWriter(PageConverter downstream, ImageProcessor imageRenderer, int quality) {
        this.downstream = downstream;
        this.imageRenderer = imageRenderer;
        this.quality = quality;
    }
    @Override
    public final void convertPage(int pageNumber, PageStreamFactory pageStreamFactory) {
        TransformingPageStreamFactory transformingPageStreamFactory = new TransformingPageStreamFactory(pageStreamFactory, this::renderPage);
        downstream.convertPage(pageNumber, transformingPageStreamFactory);
    }
    private void renderPage(int pageNumber, InputStream readStream, OutputStream writeStream) {
        try {
            // ImageIO picks a decoder from the stream contents, so the downstream converter may
            // write any image format ImageIO can read.
            BufferedImage inputImage = ImageIO.read(readStream);
            Bitmap bitmap = Bitmap.fromJava(imageRenderer.process(pageNumber, inputImage));
            ImageHelper.saveAsJpeg(bitmap, writeStream, quality);
        } catch (IOException e) {
            ViewerLogger.error(e, "ebc62d85a4d9 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }
}
