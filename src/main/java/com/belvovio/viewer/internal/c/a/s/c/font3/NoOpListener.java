/*
 * FontMetricsHandler that ignores every keyword and value, and reports through hasMore that it
 * wants no more input.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class NoOpListener implements FontMetricsHandler {
    @Override
    public final boolean hasMore() {
        return false;
    }

    @Override
    public final void handleKeyword(String keyword) {
    }

    @Override
    public final void handleValue(String value) {
    }
}
