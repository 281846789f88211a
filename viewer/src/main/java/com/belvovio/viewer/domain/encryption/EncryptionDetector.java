/*
 * Builds a FileInfo for the file type fixed at construction and sets its encrypted flag from the
 * file's content. getFileInfo asks CacheableFactory for a new FileInfo of that type, then calls
 * isEncrypted. isEncrypted opens one stream from the supplier, passes it to
 * FileFormatProbe.detectFileFormat and reads isEncrypted() from the result.
 */
package com.belvovio.viewer.domain.encryption;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.fileinfo.FileInfoProvider;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.FileFormatProbe;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.FileInfo;
import com.belvovio.viewer.utils.Functions.Action;
import com.belvovio.viewer.utils.Functions.Supplier;

import java.io.Closeable;
import java.io.InputStream;

public class EncryptionDetector implements FileInfoProvider {
    private final FileType fileType;

    public EncryptionDetector(final FileType fileType) {
        this.fileType = fileType;
    }

    @Override
    public FileInfo getFileInfo(final Supplier<InputStream> streamSupplier, final Action<Closeable> tempFileDeleteAction) {
        // Every call returns a new FileInfo of the same type, because fileType never changes after
        // construction.
        final FileInfo fileInfo = CacheableFactory.getInstance().newFileInfo(this.fileType);
        fileInfo.setEncrypted(this.isEncrypted(streamSupplier));
        return fileInfo;
    }

    /**
     * Opens a fresh stream from the supplier and always closes it. Any Exception, including one
     * from close, is logged and rethrown as BelvoVioViewerException; Errors propagate as they
     * are.
     */
    private boolean isEncrypted(final Supplier<InputStream> streamSupplier) {
        try {
            final InputStream stream = streamSupplier.invoke();
            // t records the probe's failure so the finally block can tell whether close runs after
            // an error or after success.
            Throwable t = null;
            try {
                return FileFormatProbe.detectFileFormat(stream).isEncrypted();
            }
            catch (final Throwable t2) {
                t = t2;
                throw t2;
            }
            finally {
                if (stream != null) {
                    // After a failed probe, a failure from close is attached as suppressed, so the
                    // probe's exception stays the one that reaches the outer catch.
                    if (t != null) {
                        try {
                            stream.close();
                        }
                        catch (final Throwable t3) {
                            t.addSuppressed(t3);
                        }
                    }
                    else {
                        // On success, an exception from close is not suppressed; it reaches the
                        // outer catch and turns the result into a BelvoVioViewerException.
                        stream.close();
                    }
                }
            }
        }
        catch (final Exception e) {
            ViewerLogger.error(e, "ae80980a8c41");
            throw new BelvoVioViewerException(e);
        }
    }
}
