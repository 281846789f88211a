/*
 * Decides the type from the declared type in LoadOptions. A declared AI becomes PDF when the
 * content is PDF. Any declared type other than UNKNOWN is returned as is. Only UNKNOWN goes on to
 * the next detector. LoadOptions is read once, and every decision uses options.getFileType().
 */
package com.belvovio.viewer.domain.filetype;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Functions.Supplier;

import java.io.IOException;
import java.io.InputStream;

public class PdfTypeDetector extends ChainedFileTypeDetector {
    private final ILogger logger;

    public PdfTypeDetector(final FileTypeDetector next, final ILogger logger) {
        super(next);
        this.logger = logger;
    }

    @Override
    public FileType detect(final Supplier<InputStream> streamSupplier, final Supplier<LoadOptions> loadOptionsSupplier) {
        // options must not be null, because getFileType is called on it with no check.
        final LoadOptions options = loadOptionsSupplier.invoke();
        try {
            // The stream is opened even when the declared type is not AI, because isPdf is skipped
            // by the short-circuit. It is closed before the chain continues, and an IOException is
            // rethrown as BelvoVioViewerException.
            final InputStream stream = streamSupplier.invoke();
            Throwable t = null;
            try {
                // Example: declared AI with PDF content returns PDF here. Declared AI with non-PDF
                // content falls through and returns AI at the check below, since AI is not
                // UNKNOWN.
                if (options.getFileType() == FileType.AI && StreamTypeDetector.isPdf(stream, this.logger)) {
                    return FileType.PDF;
                }
            }
            catch (final Throwable t2) {
                t = t2;
                throw t2;
            }
            finally {
                if (stream != null) {
                    if (t != null) {
                        try {
                            stream.close();
                        }
                        catch (final Throwable t3) {
                            t.addSuppressed(t3);
                        }
                    }
                    else {
                        stream.close();
                    }
                }
            }
        }
        catch (final IOException ex) {
            ViewerLogger.error(ex, "c81148e9dbf6");
            throw new BelvoVioViewerException(ex);
        }
        // A declared type other than AI is returned without its content ever being read.
        if (FileType.UNKNOWN != options.getFileType()) {
            return options.getFileType();
        }
        // Only a declared UNKNOWN reaches the rest of the chain.
        return super.detectFrom(streamSupplier, loadOptionsSupplier);
    }
}
