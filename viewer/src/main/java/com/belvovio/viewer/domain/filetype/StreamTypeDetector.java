/*
 * Finds the file type from the content. detect opens one stream and has ContentFormatDetector
 * return a numeric format index, passing the password from LoadOptions, then maps that index
 * through FileTypeMapper. An index of -1 means no result and hands the suppliers to the next
 * detector. Any other index ends the chain, even one that maps to UNKNOWN. The static isPdf and
 * isExcel2003Xml helpers take a stream the caller opened, answer one yes/no question about it, and
 * return false rather than throw when an Exception occurs.
 */
package com.belvovio.viewer.domain.filetype;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.FileTypeMapper;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.fileformat.detection.ContentFormatDetector;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Functions.Supplier;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.io.wrappers.InputStreamWrapper;

import java.io.IOException;
import java.io.InputStream;

public class StreamTypeDetector extends ChainedFileTypeDetector {
    private final ILogger logger;

    public StreamTypeDetector(final FileTypeDetector next, final ILogger logger) {
        super(next);
        this.logger = logger;
    }

    /**
     * Any Exception from the check is logged without its details and becomes false, so a failed
     * check looks the same as a stream that is not PDF.
     */
    public static boolean isPdf(final InputStream stream, final ILogger logger) {
        final ContentFormatDetector formatDetector = new ContentFormatDetector();
        final InputStreamWrapper streamWrapper = new InputStreamWrapper(stream);
        logger.trace("Detecting if file is PDF.");
        try {
            return formatDetector.isPdf(streamWrapper);
        }
        catch (final Exception e) {
            logger.warning("Failed to detect file type.");
            return false;
        }
        finally {
            StreamUtils.wrap(stream);
        }
    }

    /**
     * Same pattern as isPdf, except the caught exception is also written at trace level.
     */
    public static boolean isExcel2003Xml(final InputStream stream, final ILogger logger) {
        final ContentFormatDetector formatDetector = new ContentFormatDetector();
        final InputStreamWrapper streamWrapper = new InputStreamWrapper(stream);
        logger.trace("Detecting if file is Excel 2003 XML.");
        try {
            return formatDetector.isExcel2003Xml(streamWrapper);
        }
        catch (final Exception ex) {
            logger.warning("e11f35fc7ac2 - Failed to detect file type.");
            logger.trace(ex, "e11f35fc7ac2");
            return false;
        }
        finally {
            StreamUtils.wrap(stream);
        }
    }

    @Override
    public FileType detect(final Supplier<InputStream> streamSupplier, final Supplier<LoadOptions> loadOptionsSupplier) {
        // options is dereferenced only inside tryDetect, so a null stream never needs a non-null
        // LoadOptions here.
        final LoadOptions options = loadOptionsSupplier.invoke();
        final ContentFormatDetector formatDetector = new ContentFormatDetector();
        // The value -1 means nothing was detected. It stays -1 when the supplier returns null,
        // when tryDetect handles a RuntimeException, or when an IOException ends the block before
        // detection assigns a value.
        int fileFormat = -1;
        this.logger.trace("Detecting file type from stream.");
        try {
            final InputStream stream = streamSupplier.invoke();
            Throwable t = null;
            try {
                if (stream != null) {
                    // The current value is passed in so tryDetect can hand it back unchanged when
                    // detection fails.
                    fileFormat = this.tryDetect(options, formatDetector, fileFormat, stream);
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
            // An IOException is logged and not rethrown. A format already found before close
            // failed is still used below.
            ViewerLogger.warning(ex, "18efc6ccd13e - {}", ex.getMessage());
        }
        // Any index other than -1 ends the chain here. For example, an index that FileTypeMapper
        // maps to UNKNOWN is returned as UNKNOWN with a warning, and the next detector is never
        // asked.
        if (fileFormat != -1) {
            final FileType fileType = FileTypeMapper.getFileTypeByIndex(fileFormat);
            if (fileType == FileType.UNKNOWN) {
                this.logger.warning("Failed to detect file type.");
            }
            else {
                this.logger.trace("File type detected successfully: {} ({})", fileType.getFileFormat(), fileType.getExtension());
            }
            return fileType;
        }
        this.logger.warning("Failed to detect file type.");
        // Only the -1 case reaches the next detector, which in the factory's chain is
        // UnknownTypeDetector.
        return super.detectFrom(streamSupplier, loadOptionsSupplier);
    }

    /**
     * Returns fileFormat unchanged, normally -1, when detection throws a RuntimeException that is
     * not handled by the BelvoVioException branch. Only the wrapper is closed here; the caller
     * closes the stream it opened.
     */
    private int tryDetect(final LoadOptions options, final ContentFormatDetector formatDetector, int fileFormat, final InputStream stream) {
        try {
            final InputStreamWrapper streamWrapper = new InputStreamWrapper(stream);
            Throwable t = null;
            try {
                // The stream is read through a wrapper that this method closes itself, so the
                // caller's stream is closed only once, by detect.
                fileFormat = formatDetector.detect(streamWrapper, options.getPassword());
            }
            catch (final Throwable t2) {
                t = t2;
                throw t2;
            }
            finally {
                if (streamWrapper != null) {
                    if (t != null) {
                        try {
                            streamWrapper.close();
                        }
                        catch (final Throwable t3) {
                            t.addSuppressed(t3);
                        }
                    }
                    else {
                        streamWrapper.close();
                    }
                }
            }
        }
        catch (final BelvoVioException ex) {
            // This exact message is replaced by one naming the lowest supported Excel version.
            // Every other BelvoVioException is rethrown as is.
            if (ex.getMessage() != null && ex.getMessage().equals("Excel2.1 or earlier file format is not supported.")) {
                throw new BelvoVioViewerException("Excel2.1 or earlier file format is not supported. Only versions from Excel 5.0 are supported.");
            }
            // detect catches only IOException, so this exception leaves detect and the whole
            // chain. Because its branch sits before the RuntimeException branch, it is never just
            // logged.
            throw ex;
        }
        catch (final RuntimeException ex2) {
            // After this warning fileFormat keeps its incoming value, so with -1 detect moves on
            // to the next detector.
            this.logger.warning(ex2, "994a30657da8 - {}", ex2.getMessage());
        }
        return fileFormat;
    }
}
