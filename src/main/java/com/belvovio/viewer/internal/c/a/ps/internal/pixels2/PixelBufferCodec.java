/*
 * Declares a disposable reader that reports whether it is ready and fills an int[] or long[] with
 * pixels for a given rectangle.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels2;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

public interface PixelBufferCodec extends Disposable {
    boolean isReady();

    void readPixels(int[] value, Rectangle2 rectangle);

    void readPixels(long[] value, Rectangle2 rectangle);
}
