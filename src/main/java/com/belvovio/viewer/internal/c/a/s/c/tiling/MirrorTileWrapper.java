/*
 * Tiles like TileWrapper but reflects alternate tiles along the chosen axes, so neighbouring
 * copies of the pattern meet edge to edge as mirror images.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiling;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class MirrorTileWrapper extends TileWrapper {

    private boolean mirrorX;
    private boolean mirrorY;

    public MirrorTileWrapper(RectangleF2 bounds, boolean mirrorX, boolean mirrorY) {
        super(bounds);

        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    @Override
    protected void wrapPoint(FloatPoint src, FloatPoint dest) {
        wrapX(src, dest);
        wrapY(src, dest);

        if (mirrorX) mirrorX(src, dest);
        if (mirrorY) mirrorY(src, dest);
    }

    private void mirrorX(FloatPoint src, FloatPoint dest)
    {
        // Odd tile counts are reflected about the bounds; with x 0 and width 10 (maxX 9), x 13 is
        // one tile over, wraps to 3 and mirrors to 0 + 9 - 3 = 6.
        boolean mustMirror = tilesX(src) % 2 != 0;
        if (mustMirror)
        {
            dest.setX(this.bounds.getX() + this.maxX - dest.getX());
        }
    }

    private void mirrorY(FloatPoint src, FloatPoint dest)
    {
        boolean mustMirror = tilesY(src) % 2 != 0;
        if (mustMirror)
        {
            dest.setY(this.bounds.getY() + this.maxY - dest.getY());
        }
    }

}
