/*
 * Throws ArgumentNullException2 carrying the argument's name when the argument is null; otherwise
 * returns normally.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

final class NullGuard {
    public static void requireNotNull(Object argument, String argumentName) {
        if (argument == null) {
            throw new ArgumentNullException2(argumentName);
        }
    }
}
