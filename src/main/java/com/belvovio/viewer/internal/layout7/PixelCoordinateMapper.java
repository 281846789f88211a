/*
 * Maps a point into a region bounded by two source paths. The point is normalised against the mode
 * rectangle. Its x picks matching points on both paths by arc length, and its y picks a spot
 * between those two points. computeLengths must run first so that origin and scale are set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ValueMath;

final class PixelCoordinateMapper
        extends GeometryTransformer {
    private float originX;
    private float originY;
    private float scaleX;
    private float scaleY;

    @Override
    protected final long scaleValue(long value) throws Exception {
        // x is packed as float bits in the low 32 bits of value. For example, origin 10, width 20
        // and x 20 give 0.5.
        float xNorm = (Float.intBitsToFloat((int) value) - originX) / scaleX;
        float yNorm = (float)(GeometryMath.getY(value) - originY) / scaleY;

        // limit
        xNorm = xNorm > 1.0f ? 1.0f : xNorm;
        yNorm = yNorm > 1.0f ? 1.0f : yNorm;

        long x = ValueMath.pointAt(sourcePaths[0], xNorm * lengths[0]);
        long y = ValueMath.pointAt(sourcePaths[1], xNorm * lengths[1]);

        // yNorm scales the distance between the two path points, which places the result along the
        // segment joining them.
        return ArchiveUtil.pointAlong(x, y, yNorm * ArchiveUtil.distance(x, y));
    }

    @Override
    protected final void computeLengths() throws Exception {
        super.computeLengths();

        originX = mode.getX();
        originY = mode.getY();
        scaleX = mode.getWidth();
        scaleY = mode.getHeight();
    }
}
