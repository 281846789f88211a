/*
 * Loads the document stream into an image and accepts it only as an animated PNG, so that each
 * frame becomes one page. `createDocument` delegates to `loadAnimatedPng`, which closes the stream
 * before checking the format and casting. `countPages`, `getPageSize` and `close` all cast the
 * stored instance back to `AnimatedPngImage` and work on its frame array.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.domain.documents.mail.ImageSize;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.AnimatedPngImage;
import com.belvovio.viewer.internal.drawing3.ImageFileFormat;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedPngDocument extends PagedDocument2<Image> {

    public AnimatedPngDocument(ILogger logger) {
        super(logger);
    }

    @Override
    protected int countPages() {
        if (isPrintable()) {
            return 1;
        }
        // A printable view always counts as one page whatever the frame count; otherwise a
        // 12-frame image gives 12 pages, and a null frame array gives 0.
        return ((AnimatedPngImage) getInstance()).getPages() != null ? ((AnimatedPngImage) getInstance()).getPages().length : 0;
    }

    @Override
    protected Image createDocument(BaseViewOptions viewOptions) {
        return loadAnimatedPng(viewOptions);
    }

    protected AnimatedPngImage loadAnimatedPng(BaseViewOptions viewOptions) {
        Image image;
        // Try-with-resources closes the stream once `Image.load` returns, and an `IOException` is
        // logged and rethrown wrapped in the viewer exception.
        try (InputStream stream = getStream()) {
            image = Image.load(stream);
        } catch (IOException ex) {
            ViewerLogger.error(ex, "05582e3d268e - {}", ex.getMessage());
            throw new BelvoVioViewerException(ex);
        }
        // 8388608 is the animated PNG file format code.
        if (image.getFileFormat() != 8388608L) {
            // Any other format is rejected by name here, before the cast to AnimatedPngImage below.
            String actualFormat = ImageFileFormat.getName(ImageFileFormat.class, image.getFileFormat()).toUpperCase();
            // The message carries the actual format's name in upper case, taken from
            // `ImageFileFormat`.
            String errorMessage = StringExtensions.format("Failed to load animated PNG. Actual file format is: {0}. Please change file extension and try one more time.", actualFormat);
            throw new BelvoVioViewerException(errorMessage);
        }
        return (AnimatedPngImage) image;
    }

    @Override
    protected ImageSize getPageSize(int i) {
        // Page numbers start at 1, so page 1 reads frame index 0 and page 3 reads index 2.
        Image page = ((AnimatedPngImage) getInstance()).getPages()[i - 1];
        return new ImageSize(page.getWidth(), page.getHeight());
    }

    @Override
    public void close() {
        ((AnimatedPngImage) getInstance()).dispose();
        // The image is disposed before the base class closes.
        super.close();
    }
}
