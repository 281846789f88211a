/*
 * Sends each non-empty log message to every appender in the appenders collection, building a fresh
 * ViewerException from the text, exception and level for each one. A RuntimeException from one
 * appender is swallowed, so the rest still run and the caller never sees it. dispose releases each
 * appender and then drops the collection.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class LogWriter implements Disposable {
    private static final LogWriter NULL_WRITER = null;

    private ErrorCode defaultLevel;
    private ANSI_ENCODING appenders;

    /**
     * Logs with no exception at the writer's defaultLevel.
     */
    public final void logMessage(String text) {
        log(text, null, defaultLevel);
    }

    public final void log(String text, Exception ex, ErrorCode level) {
        // Null or empty text is dropped before any appender is touched.
        if (StringHelper.isNullOrEmpty(text)) return;

        try {
            if (appenders != null) {
                for (Appender appender : appenders) {
                    try {
                        appender.append(new ViewerException(text, ex, level));
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public final void dispose() {
        if (appenders != null) {
            for (Appender appender : appenders) {
                ((CellType)appender).dispose();
            }
            appenders.clear();
            // With the field null, later log calls skip the loop and repeated dispose calls do
            // nothing.
            appenders = null;
        }
    }
}
