/*
 * Returns a new NullLogger on each call, so callers get a logger that is disabled.
 */
package com.belvovio.viewer.internal.c.a.cd.support.logging;

public class DefaultLoggerSource implements LoggerSource {
    @Override
    public final Logger2 getLogger() {
        return new NullLogger();
    }
}
