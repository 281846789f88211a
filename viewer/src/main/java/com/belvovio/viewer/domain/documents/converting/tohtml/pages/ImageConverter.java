/*
 * Turns a metafile document into an embedded image data URI for the templated page writer. The
 * document is saved into a memory buffer in its output type's format: JPG, GIF, or PNG for every
 * other type. If the configured width, height or maximums call for it, the saved image is reloaded
 * as a bitmap, resized and re-encoded in the same format. The bytes then become a data URI with
 * the output type's extension, and the orientation comes from the document.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.io.BufferedMemoryStream;

/**
 * Not aware about page numbers. 1 document = 1 page =  1 template with image placeholder or 1 document - all together in one page
 */
public class ImageConverter extends TemplatedPageWriter {

    private final MetafileDocument document16;


    /**
     * Initializes a new instance of the {@link ImageConverter} class.
     *
     * @param document2         The document handler.
     * @param pageWriterOptions The HTML view options.
     */
    public ImageConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document16 = castDocument(MetafileDocument.class);
    }

    // jpg, gif, png
    private static ImageFormat getImageFormat(FileType outputType) {
        ImageFormat format;
        if (outputType == FileType.JPG) {
            format = ImageFormat.getJpeg();
        } else if (outputType == FileType.GIF) {
            format = ImageFormat.getGif();
        } else {
            format = ImageFormat.getPng();
        }
        return format;
    }

    /**
     * Compares the requested size and maximums with the document's own width and height. When this
     * returns true, the saved bytes are used unchanged.
     */
    private boolean isNoResizeNeeded() {
        return ImageHelper.isNoResizeNeeded(
                viewOptions.getImageWidth(), viewOptions.getImageHeight(),
                viewOptions.getImageMaxWidth(), viewOptions.getImageMaxHeight(),
                document16.getInstance().getWidth(), document16.getInstance().getHeight());
    }

    private byte[] renderBitmap(MemoryStream result) {
        // The decoded and resized images are disposed in nested finally blocks, so both are
        // released even when resizing or saving throws.
        Bitmap image = (Bitmap) Bitmap.fromStream(result);
        try {
            Image resized = ImageHelper.resizeWithOffset(image, viewOptions.getImageWidth(), viewOptions.getImageHeight(), viewOptions.getImageMaxWidth(), viewOptions.getImageMaxHeight());
            try {
                try (BufferedMemoryStream writeStream = new BufferedMemoryStream()) {
                    // The resized image is encoded with the document's output type, keeping it
                    // consistent with the data URI extension chosen in renderPageImage.
                    resized.save(writeStream, getImageFormat(document16.getOutputType()));
                    writeStream.setPosition(0);
                    return writeStream.toArray();
                }
            } finally {
                resized.dispose();
            }
        } finally {
            image.dispose();
        }
    }

    private static ImageOptionsBase createImageSaveOptions(FileType outputType) {
        ImageOptionsBase saveOptions;
        if (outputType == FileType.JPG) {
            saveOptions = new com.belvovio.viewer.internal.c.a.i.l.JpegOptions();
        } else if (outputType == FileType.GIF) {
            saveOptions = new com.belvovio.viewer.internal.c.a.i.l.GifOptions();
        } else {
            saveOptions = new com.belvovio.viewer.internal.c.a.i.l.PngOptions();
        }
        return saveOptions;
    }

    @Override
    public String renderPageImage(int pageNumber) {
        try (BufferedMemoryStream buffer = new BufferedMemoryStream()) {
            ImageOptionsBase saveOptions = createImageSaveOptions(document16.getOutputType());
            document16.save(buffer.toOutputStream(), saveOptions);
            // The buffer is rewound after saving so that renderBitmap's Bitmap.fromStream reads
            // the image from its start.
            buffer.setPosition(0);
            byte[] bytes;
            if (isNoResizeNeeded()) {
                bytes = buffer.toArray();
            } else {
                bytes = renderBitmap(buffer);
            }
            return ImageHelper.bytesToDataUriByExtension(bytes, document16.getOutputType().getExtension());
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageNumber) {
        return document16.getOrientation();
    }
}
