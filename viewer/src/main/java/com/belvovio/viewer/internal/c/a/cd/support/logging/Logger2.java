/*
 * A logging sink with an enabled check, which ErrorLogger tests before formatting.
 */
package com.belvovio.viewer.internal.c.a.cd.support.logging;

public interface Logger2 {
    boolean isEnabled();

    void info(String message);

    void error(String message);
}
