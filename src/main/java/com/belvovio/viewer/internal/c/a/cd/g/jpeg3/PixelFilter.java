/*
 * Declares an operation on a ShortBuffer at one x, y position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;

public interface PixelFilter {
    void apply(ShortBuffer component, int x, int y);
}
