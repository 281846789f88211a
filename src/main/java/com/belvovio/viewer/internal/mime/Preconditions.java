/*
 * Throws ArgumentNullException2 with the argument's name for null, and otherwise returns the value
 * unchanged so the check can be used inline.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentNullException2;

class Preconditions {
    static <T> T requireNonNull(T obj, String name) {
        if (obj == null) {
            throw new ArgumentNullException2(name);
        }

        return obj;
    }
}
