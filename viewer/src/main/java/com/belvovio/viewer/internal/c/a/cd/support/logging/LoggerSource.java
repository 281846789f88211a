/*
 * Supplies a Logger2; DefaultLoggerSource returns a disabled NullLogger.
 */
package com.belvovio.viewer.internal.c.a.cd.support.logging;

public interface LoggerSource {
    Logger2 getLogger();
}
