package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;

/**
 * Renders a gradient fill into a pixel sink.
 */
public class GradientRenderer2 implements PixelOperation {
    private final PixelSink target;
    private final GradientRenderer map;
    private boolean originSet;
    private int originX;
    private int originY;

    /**
     * Initializes a renderer with the specified parameters.
     *
     * @param target Destination where computed colors are written.
     * @param bounds Fill region that defines output size.
     * @param data   Gradient fill definition.
     */
    public GradientRenderer2(PixelSink target, Rectangle2 bounds, GradientFill2 data) {
        this.target = target;
        // The gradient is sized once from the construction bounds. Later tiles do not resize it.
        map = new GradientRenderer(data, bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Emits gradient colors for the supplied tile.
     *
     * @param rect Tile bounds that should be updated.
     */
    @Override
    public final void render(Rectangle2 rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        // The first tile's top-left corner is the gradient's origin. Later tiles of the same area
        // are sampled relative to it, so a split area stays one continuous gradient.
        if (!this.originSet) {
            this.originX = rect.getX();
            this.originY = rect.getY();
            this.originSet = true;
        }
        int offsetX = rect.getX() - this.originX;
        int offsetY = rect.getY() - this.originY;
        int[] pixels = new int[height * width];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The gradient is sampled at x and y relative to the first tile's top-left corner.
                pixels[(y * width) + x] = this.map.pixelColor(offsetX + x, offsetY + y);
            }
        }

        // The whole tile is written in one call, in the same row-major order as the array was
        // filled.
        this.target.saveArgb32Pixels(rect, pixels);
    }
}
