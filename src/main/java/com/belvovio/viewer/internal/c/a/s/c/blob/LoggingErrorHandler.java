/*
 * Writes blob messages to Diagnostics.logOutput with a level tag and a BlobManager label; for
 * example, logError("x") outputs [ERROR: BlobManager] : x.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class LoggingErrorHandler implements ErrorHandler {
    public LoggingErrorHandler() {
    }

    @Override
    public final void logError(String message) {
        Diagnostics.logOutput(StringUtil.format("[ERROR: BlobManager] : {0}", message));
    }

    @Override
    public final void logWarning(String message) {
        Diagnostics.logOutput(StringUtil.format("[WARNING: BlobManager] : {0}", message));
    }
}
