/*
 * A Logger2 that reports itself disabled and discards every info and error message.
 */
package com.belvovio.viewer.internal.c.a.cd.support.logging;

public class NullLogger implements Logger2 {
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void info(String message) {
    }

    @Override
    public final void error(String message) {
    }
}
