/*
 * Thrown by ProfileTransform when a pixel array's length differs from its channel count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class PixelLengthException extends ApplicationException2 {
    public PixelLengthException() {
    }
}
