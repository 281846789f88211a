/*
 * Eagerly created singleton holding one error handler provider and one logger source, both built
 * with the instance; the private constructor leaves getInstance as the only access.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ErrorHandlerProvider;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ErrorLoggerProvider;
import com.belvovio.viewer.internal.c.a.cd.support.logging.DefaultLoggerSource;
import com.belvovio.viewer.internal.c.a.cd.support.logging.LoggerSource;

public class SharedServices {
    private static SharedServices instance = new SharedServices();

    public static SharedServices getInstance() {
        return instance;
    }

    private SharedServices() {
    }

    /**
     * FontBase reads its error handler from here in its static initializer.
     */
    private ErrorHandlerProvider handler = new ErrorLoggerProvider();

    public final ErrorHandlerProvider getHandler() {
        return handler;
    }

    private LoggerSource metrics = new DefaultLoggerSource();

    public final LoggerSource getMetrics() {
        return metrics;
    }
}
