/*
 * Holds a primary and a secondary bitmap, where the secondary may be the same object as the
 * primary; only a secondary distinct from the primary is ever disposed here.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class PagePair implements Disposable {
    private final RasterBitmap primary;
    private RasterBitmap secondary;

    public PagePair(RasterBitmap primary, RasterBitmap secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public final RasterBitmap getSecondary() {
        return secondary;
    }

    /**
     * Disposes the current secondary before replacing it, unless it is the same object as
     * primary.
     */
    public final void replaceSecondary(RasterBitmap bitmap) {
        if (!ObjectUtils.referenceEquals(primary, secondary)) {
            this.secondary.dispose();
        }
        this.secondary = bitmap;
    }

    @Override
    public final void dispose() {
        // The primary is never disposed by this class, so its lifetime stays with whoever supplied
        // it.
        if (!ObjectUtils.referenceEquals(primary, secondary)) {
            secondary.dispose();
        }
    }
}
