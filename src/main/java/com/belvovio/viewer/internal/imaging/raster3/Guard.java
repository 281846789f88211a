/*
 * Rejects a null argument by throwing ArgumentNullException with the given message.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.core.common.exceptions.ArgumentNullException;

class Guard {
    public static void requireNonNull(Object obj, String msg) {
        if (obj == null) throw new ArgumentNullException(msg);
    }
}
