/*
 * Settings for a blob manager: a required temp file service and error handler, a memory limit used
 * by the manager's allocation check, a temp size limit, a buffer size and a lazy-load flag. Only
 * the memory limit and the lazy-load flag can change after construction. Both constructors set the
 * same numeric defaults, and the lazy-load flag starts off.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BlobManagerOptions {
    public static final BlobManagerOptions DEFAULT;
    private final TempFileService tempFileService;
    private final ErrorHandler errorHandler;
    private long memoryLimit;
    private long tempSizeLimit;
    private long bufferSize;
    private boolean lazyLoadEnabled;

    public BlobManagerOptions(TempFileService tempFileService) {
        // The defaults are assigned before the null check, so even a rejected call sets them
        // before throwing.
        memoryLimit = TypeUtil.toLong(1073741824, 9);
        tempSizeLimit = TypeUtil.toLong(52428800, 9);
        bufferSize = StreamUtils.DEFAULT_BUFFER_SIZE;
        if (tempFileService == null) {
            throw new ArgumentNullException3("tempFileService");
        } else {
            // The one-argument form makes its own logging handler.
            errorHandler = new LoggingErrorHandler();
            this.tempFileService = tempFileService;
        }
    }

    public BlobManagerOptions(ErrorHandler errorHandler, TempFileService tempFileService) {
        memoryLimit = TypeUtil.toLong(1073741824, 9);
        tempSizeLimit = TypeUtil.toLong(52428800, 9);
        bufferSize = StreamUtils.DEFAULT_BUFFER_SIZE;
        if (errorHandler == null) {
            throw new ArgumentNullException3("errorHandler");
        } else if (tempFileService == null) {
            throw new ArgumentNullException3("tempFileService");
        } else {
            this.errorHandler = errorHandler;
            this.tempFileService = tempFileService;
        }
    }

    public final TempFileService getTempFileService() {
        return tempFileService;
    }

    public final long getTempSizeLimit() {
        return tempSizeLimit;
    }

    public final ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public final long getBufferSize() {
        return bufferSize;
    }

    public final long getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * No range check; the manager compares this value with the summed sizes of its tracked blobs
     * plus the requested amount.
     */
    public final void setMemoryLimit(long value) {
        memoryLimit = value;
    }

    public final boolean isLazyLoadEnabled() {
        return lazyLoadEnabled;
    }

    /**
     * The manager reads this at registration. When it is false, a lazyLoad request skips the
     * immediate load; when it is true, the load happens either way.
     */
    public final void setLazyLoadEnabled(boolean value) {
        lazyLoadEnabled = value;
    }

    static {
        // Uses a temp file service with its own handler and default directory; with the flag on,
        // the manager loads sources at registration whatever the lazyLoad argument is.
        DEFAULT = new BlobManagerOptions(new DefaultTempFileService());
        DEFAULT.setLazyLoadEnabled(true);
    }
}
