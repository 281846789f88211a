/*
 * Base for layer painters: it holds the layer surface and a clip size, and subclasses implement
 * draw. The clip size is stored via copy() on construction and returned through copy() by getClip,
 * rather than handing out the field itself.
 */
package com.belvovio.viewer.internal.paint2;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.layers.PsdLayer;

public abstract class Painter {
    private final PsdLayer surface;
    private final Size2 clipBounds;

    protected Painter(PsdLayer surfaceLayer, Size2 clipBounds) {
        this.clipBounds = clipBounds.copy();
        surface = surfaceLayer;
    }

    protected PsdLayer getSurface() {
        return surface;
    }

    protected final Size2 getClip() {
        return clipBounds.copy();
    }

    /**
     * Subclasses paint into layerImage within rectangle, with the clip size placed at offsetValue.
     */
    public abstract void draw(Rectangle2 rectangle, RasterImage3 layerImage, Point2 offsetValue, Point2 offset);
}
