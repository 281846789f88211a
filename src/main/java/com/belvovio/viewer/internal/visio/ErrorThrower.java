/*
 * Throws a VisioException with the given message, so callers never return normally.
 */
package com.belvovio.viewer.internal.visio;

class ErrorThrower {
    public static void fail(String msg) throws Exception {
        throw new VisioException(msg);
    }
}
