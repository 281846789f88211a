/*
 * Holds one argument check that throws ArgumentNullException2, carrying the given name, when the
 * value is null.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

class Preconditions {

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new ArgumentNullException2(name);
        }
    }
}
