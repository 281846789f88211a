/*
 * Adapts an AbstractRasterImage to the Blitter callback: each blit passes a copy of its bounds,
 * together with the pixel array, to the image's storePixels.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.Blitter;

public class TransformAdapter implements Blitter {

    private final AbstractRasterImage renderer;

    public TransformAdapter(AbstractRasterImage renderer) {
        this.renderer = renderer;
    }

    @Override
    public void blit(Rectangle2 bounds, int[] pixels, Point2 palette, Point2 transparentColor) {
        renderer.storePixels(bounds.copy(), pixels);
    }
}
