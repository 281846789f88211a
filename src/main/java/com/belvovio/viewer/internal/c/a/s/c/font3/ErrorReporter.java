/*
 * Sends error reports to the logger taken from the global Settings on each call, only when that
 * logger's hasMore returns true. onMessage passes the formatted text to handleValue, while onError
 * and onException append the exception's toString and pass it to handleKeyword.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class ErrorReporter implements ErrorListener {
    private FontMetricsHandler getLogger() {
        return Settings.getInstance().getLogging().getLogger();
    }

    public ErrorReporter() {
    }

    @Override
    public final void onMessage(String message) {
        if (getLogger().hasMore()) {
            getLogger().handleValue(StringUtil.format("\r\nError has occured: \r\n{0}", message));
        }
    }

    @Override
    public final void onError(String message, RuntimeException exception) {
        if (getLogger().hasMore()) {
            getLogger().handleKeyword(StringUtil.format("\r\nError has occured: \r\n{0};\r\nException:\r\n{1}", new Object[] { message, exception.toString() }));
        }
    }

    @Override
    public final void onException(RuntimeException ex) {
        if (getLogger().hasMore()) {
            getLogger().handleKeyword(StringUtil.format("\r\nError has occured: \r\nException:\r\n{0}", ex.toString()));
        }
    }
}
