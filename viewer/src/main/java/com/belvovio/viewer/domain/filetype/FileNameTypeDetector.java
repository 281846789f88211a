/*
 * This link makes no decision from the file name. It opens a stream only to log at trace level
 * that the name cannot be used, then closes it. After that it passes the original suppliers to the
 * next detector. An IOException along the way is logged as a warning and does not stop the chain.
 */
package com.belvovio.viewer.domain.filetype;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Functions.Supplier;

import java.io.IOException;
import java.io.InputStream;

public class FileNameTypeDetector extends ChainedFileTypeDetector {
    private final ILogger logger;

    public FileNameTypeDetector(final FileTypeDetector next, final ILogger logger) {
        super(next);
        this.logger = logger;
    }

    @Override
    public FileType detect(final Supplier<InputStream> streamSupplier, final Supplier<LoadOptions> loadOptionsSupplier) {
        try {
            // The stream opened here is closed before the next detector calls the supplier again.
            final InputStream stream = streamSupplier.invoke();
            Throwable t = null;
            try {
                // A null stream is neither logged nor closed; detection still continues with the
                // next link.
                if (stream != null) {
                    this.logger.trace("bdf2fb2c6106 - can't detect file type by file name!");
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
            // An IOException from closing the stream is only logged, so control still reaches the
            // next detector below.
            this.logger.warning(ex, "89f5da497f09 - {}", ex.getMessage());
        }
        // Reached after the stream is handled or after an IOException; any other exception from
        // the supplier skips this line.
        return super.detectFrom(streamSupplier, loadOptionsSupplier);
    }
}
