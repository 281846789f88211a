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

/**
 * Wraps a page converter. Each page image from the downstream converter is decoded, passed to the
 * processor with its page number, and written as PNG.
 */
public class ImagePageWriter implements PageConverter {
    private final PageConverter downstream;
    private final ImageProcessor imageRenderer;
    public ImagePageWriter(PageConverter downstream, ImageProcessor imageRenderer) {
        this.downstream = downstream;
        this.imageRenderer = imageRenderer;
    }
    @Override
    public final void convertPage(int pageNumber, PageStreamFactory pageStreamFactory) {
        TransformingPageStreamFactory transformingPageStreamFactory = new TransformingPageStreamFactory(pageStreamFactory, this::renderPage);
        downstream.convertPage(pageNumber, transformingPageStreamFactory);
    }
    private void renderPage(int pageNumber, InputStream readStream, OutputStream writeStream) {
        try {
            // A null result, returned when no installed reader recognizes the data, is passed to
            // the processor as is.
            BufferedImage inputImage = ImageIO.read(readStream);
            Bitmap bitmap = Bitmap.fromJava(imageRenderer.process(pageNumber, inputImage));
            ImageHelper.saveAsPng(bitmap, writeStream);
        } catch (IOException e) {
            // The IOException is logged and rethrown unchecked as BelvoVioException, so it can
            // pass through the page-stream callback.
            ViewerLogger.error(e, "c65da90a5e15 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }
}
