/*
 * Tiles a point into the bounds as TileWrapper does, then reflects each enabled axis when the
 * point sits in an odd-numbered tile, so neighbouring tiles alternate orientation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrap;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

/// <summary>
/// Wraps coordinates with mirroring parts of the texture.
/// </summary>
public class MirrorWrapper extends TileWrapper {
    private boolean flipX;
    private boolean flipY;
    public MirrorWrapper(RectF bounds, boolean flipX, boolean flipY) {
        super(bounds);

        this.flipX = flipX;
        this.flipY = flipY;
    }

    @Override
    protected void wrapPoint(FloatPoint point, FloatPoint result) {
        wrapX(point, result);
        wrapY(point, result);

        if (this.flipX) {
            mirrorX(point, result);
        }

        if (this.flipY) {
            mirrorY(point, result);
        }
    }

    private void mirrorX(FloatPoint point, FloatPoint result) {
        // Parity comes from the original point, not the wrapped result; with bounds at 0 and width
        // 10, x 15 is in tile 1 and its wrapped 5 becomes 0 + 9 - 5 = 4.
        boolean shouldMirrorX = tileIndexX(point) % 2 != 0;
        if (shouldMirrorX) {
            result.setX(this.bounds.getX() + this.maxX - result.getX());
        }
    }

    private void mirrorY(FloatPoint point, FloatPoint result) {
        boolean shouldMirrorY = tileIndexY(point) % 2 != 0;
        if (shouldMirrorY) {
            result.setY(this.bounds.getY() + this.maxY - result.getY());
        }
    }
}
