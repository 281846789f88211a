/*
 * Tiles like TileWrapper but reflects every other tile along the chosen axes, so neighbouring
 * copies meet as mirror images.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.wrapping;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

public class MirrorTiler extends TileWrapper {

    private boolean mirrorX;
    private boolean mirrorY;

    public MirrorTiler(FloatRectangle tile, boolean mirrorX, boolean mirrorY)
    {
        super(tile);
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    @Override
    protected void wrapPoint(FloatPoint source, FloatPoint transformed)
    {
        // Plain wrapping runs first, and the mirror then flips the wrapped coordinate. This
        // happens only for points outside the tile, since transform copies inside points directly.
        this.wrapX(source, transformed);
        this.wrapY(source, transformed);
        if (this.mirrorX) {
            applyMirrorX(source, transformed);
        }
        if (this.mirrorY) {
            applyMirrorY(source, transformed);
        }
    }

    private void applyMirrorX(FloatPoint source, FloatPoint transformed)
    {
        boolean isOdd = (tileIndexX(source) % 2) != 0;
        if (isOdd) {
            // Reflects within the tile. For example, with x 0 and width 10 (maxX 9), source 13
            // wraps to 3, has index 1, and becomes 9 - 3 = 6.
            transformed.setX(tile.getX() + maxX - transformed.getX());
        }
    }

    private void applyMirrorY(FloatPoint source, FloatPoint transformed)
    {
        boolean isOdd = (tileIndexY(source) % 2) != 0;
        if (isOdd) {
            transformed.setY(tile.getY() + maxY - transformed.getY());
        }
    }
}
