/*
 * Loads a TIFF image from the document stream, rejecting any other image format, and treats each
 * TIFF frame as one page for counting and sizing. The loaded TiffImage2 is kept as the document
 * instance, and close disposes it.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.domain.documents.mail.ImageSize;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.tiff.image.TiffImage2;
import com.belvovio.viewer.internal.drawing3.ImageFormatFlags;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.options.BaseViewOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class implements behavior of document of type TIFF
 */
public class TiffDocument extends PagedDocument2 {

    @Override
    protected int countPages() {
        // One page per frame, so a TIFF with three frames reports three pages.
        return ((TiffImage2) getInstance()).getFrames().length;
    }

    protected TiffImage2 loadTiff(BaseViewOptions viewOptions) {
        try (InputStream documentStream = this.getDocumentStream()) {
            Image2 image = Image2.load(documentStream);
            // 32 is the format code of TIFF images
            if (image.getFileFormat() != 32L) {
                ViewerLogger.warning("39213a513bd2 - HERE CAN BE A PROBLEM");
                // The actual format's flag name is upper-cased and fills the {0} slot, and the
                // BelvoVioViewerException leaves the method after try-with-resources has closed
                // the stream.
                String format = ImageFormatFlags.getName(ImageFormatFlags.class, image.getFileFormat()).toUpperCase();
                String message = StringExtensions.format("Failed to load TIFF. Actual file format is: {0}. Please change file extension and " +
                        "try one more time.", format);
                throw new BelvoVioViewerException(message);
            }
            return (TiffImage2) image;
        }
        catch (IOException ex) {
            // Unlike a failed format check, an IOException, including one raised while closing the
            // stream, is rethrown as IllegalStateException and not as a viewer exception.
            ViewerLogger.warning(ex, "16b615f5dfe0");
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected ImageSize getPageSize(int pageNumber) {
        // pageNumber is 1-based and selects frame pageNumber - 1; a number outside 1 to the frame
        // count raises ArrayIndexOutOfBoundsException.
        TiffFrame2 tiffFrame2 = ((TiffImage2) getInstance()).getFrames()[pageNumber - 1];
        return new ImageSize(tiffFrame2.getWidth(), tiffFrame2.getHeight());
    }

    @Override
    public void close() {
        // Clearing the instance after dispose means a repeated close skips disposal, while
        // super.close always runs.
        if (this.getInstance() != null) {
            ((TiffImage2) this.getInstance()).dispose();
            this.setInstance(null);
        }
        super.close();
    }

    @Override
    protected Image2 createDocument(BaseViewOptions options) {
        return loadTiff(options);
    }

    public TiffDocument() {
        super(NullLogger.INSTANCE);
    }

    public TiffDocument(ILogger logger) {
        super(logger);
    }
}
