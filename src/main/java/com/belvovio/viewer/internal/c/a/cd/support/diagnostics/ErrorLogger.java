/*
 * Implements ErrorHandler by putting the message, the exception's toString, or both into a fixed
 * template and sending the result as an error to the logger taken from the shared services'
 * metrics. Nothing is formatted while that logger reports itself disabled.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

import com.belvovio.viewer.internal.c.a.cd.support.reflection2.CellRange;
import com.belvovio.viewer.internal.c.a.cd.support.logging.Logger2;
import com.belvovio.viewer.internal.render.model.SharedServices;

public class ErrorLogger implements ErrorHandler {

    /**
     * The logger is not cached here; it is fetched again for the enabled check and again for the
     * write.
     */
    private Logger2 logger() {
        return SharedServices.getInstance().getMetrics().getLogger();
    }

    @Override
    public final void logError(String message) {
        if (logger().isEnabled()) {
            logger().error(CellRange.format("\nError has occured: \n{0}", new Object[]{message}));
        }
    }

    @Override
    public final void logError(String message, RuntimeException exception) {
        if (logger().isEnabled()) {
            // {0} takes the message and {1} the exception text, so the exception must be non-null
            // because its toString is called.
            logger().error(CellRange.format("\nError has occured: \n{0};\nException:\n{1}", new Object[]{message, exception.toString()}));
        }
    }

    @Override
    public final void logError(RuntimeException exception) {
        if (logger().isEnabled()) {
            logger().error(CellRange.format("\nError has occured: \nException:\n{0}", new Object[]{exception.toString()}));
        }
    }
}
