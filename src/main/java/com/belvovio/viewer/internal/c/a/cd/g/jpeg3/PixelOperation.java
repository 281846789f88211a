/*
 * Declares an operation on a coefficient ShortBuffer at an x, y position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;

public interface PixelOperation {
    void apply(ShortBuffer coefficients, int x, int y);
}
