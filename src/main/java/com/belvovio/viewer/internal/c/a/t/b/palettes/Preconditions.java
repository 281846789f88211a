/*
 * Throws ArgumentNullException carrying the given argument name when the argument is null, and
 * does nothing otherwise.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.shared.platform.toolkit.errors.ArgumentNullException;

class Preconditions {
    public static void checkNotNull(Object argument, String argumentName) {
        if (argument == null) {
            throw new ArgumentNullException(argumentName);
        }
    }
}
