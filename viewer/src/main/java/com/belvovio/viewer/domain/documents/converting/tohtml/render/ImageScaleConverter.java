/*
 * Writes a metafile image document as a single image in its output format, resizing it only when
 * the view options ask for a different size. savePage asks ImageHelper whether the requested
 * width, height and maximums fit the image's own size. If they do, the document is saved straight
 * to the output; otherwise it is saved to memory, decoded into a Bitmap, resized and re-encoded.
 * The page number is ignored, so every page request yields the same image and orientation.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.io.BufferStream;

import java.io.OutputStream;

public class ImageScaleConverter extends TemplateHtmlConverter {

    private final MetafileDocument imageDocument = castDocument(MetafileDocument.class);

    public ImageScaleConverter(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    @Override
    public FileType getFileType() {
        return imageDocument.getOutputType();
    }

    /**
     * Maps JPG and GIF to their own encoders and every other output type to PNG;
     * createImageOptions uses the same mapping, so the saved image and the re-encoded one share a
     * format.
     */
    private static ImageFormat getImageFormat(final FileType fileType) {
        if (fileType == FileType.JPG) {
            return ImageFormat.getJpeg();
        } else if (fileType == FileType.GIF) {
            return ImageFormat.getGif();
        } else {
            return ImageFormat.getPng();
        }
    }

    private static ImageOptionsBase createImageOptions(final FileType fileType) {
        if (fileType == FileType.JPG) {
            return new com.belvovio.viewer.internal.c.a.i.l.JpegOptions();
        } else if (fileType == FileType.GIF) {
            return new com.belvovio.viewer.internal.c.a.i.l.GifOptions();
        } else {
            return new com.belvovio.viewer.internal.c.a.i.l.PngOptions();
        }
    }

    private boolean isNoResizeNeeded() {
        return ImageHelper.isNoResizeNeeded(
                htmlOptions.getImageWidth(),
                htmlOptions.getImageHeight(),
                htmlOptions.getImageMaxWidth(),
                htmlOptions.getImageMaxHeight(),
                imageDocument.getInstance().getWidth(),
                imageDocument.getInstance().getHeight());
    }

    @Override
    public void savePage(final int pageNumber, final OutputStream output) {
        if (isNoResizeNeeded()) {
            final ImageOptionsBase imageOptions = createImageOptions(getFileType());
            imageDocument.save(output,  imageOptions);
        } else {
            writeScaledPage(output);
        }
    }

    private void writeScaledPage(final OutputStream output) {
        try (BufferStream offlineStream = new BufferStream()) {
            // save document to stream
            final ImageOptionsBase imageOptions = createImageOptions(getFileType());
            imageDocument.save(offlineStream.toOutputStream(), imageOptions);
            // Rewinds the buffer that save left at its end; without this, fromStream would start
            // reading past the written bytes.
            offlineStream.setPosition(0);

            // load image stream via bitmap
            final Bitmap loadedBitmap = (Bitmap) Bitmap.fromStream(offlineStream);

            // resize image
            final Image processed = ImageHelper.resizeWithOffset(
                    loadedBitmap,
                    htmlOptions.getImageWidth(),
                    htmlOptions.getImageHeight(),
                    htmlOptions.getImageMaxWidth(),
                    htmlOptions.getImageMaxHeight());
            try {
                try (BufferStream outStream = new BufferStream()) {
                    // Encodes with the format chosen from the output type, matching the options
                    // used for the first save above.
                    processed.save(outStream, getImageFormat(getFileType()));
                    // Same rewind for the re-encoded image, so copyTo sends it to the output from
                    // its first byte.
                    outStream.setPosition(0);

                    // write resized image to output
                    outStream.copyTo(output);
                }
            } finally {
                // Both the decoded and the resized image are released even if encoding or copying
                // fails.
                loadedBitmap.dispose();
                processed.dispose();
            }
        }
    }

    @Override
    protected PageOrientation getPageSource(final int pageNumber) {
        return imageDocument.getOrientation();
    }
}
