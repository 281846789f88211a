/*
 * Builds a line end that spans part of the width an Ellipse2 gives for the line direction, between
 * a start ratio and an end ratio. endOffset passes the mirrored ratios, so the far end covers the
 * same band reflected across the center line.
 */
package com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends;

import com.belvovio.viewer.internal.thirdparty.engine.modules.core.stroke.EndOffsets;
import com.belvovio.viewer.internal.svg.geometry.Ellipse2;

public class CurvedEnd extends LineEnd {
    private final float startRatio;
    private final float endRatio;
    private final Ellipse2 curve;

    public CurvedEnd(final float startRatio, final float endRatio,
            final Ellipse2 curve) {
        this.startRatio = startRatio;
        this.endRatio = endRatio;
        this.curve = curve;

    }

    public @Override EndOffsets startOffset(float lineVectorX,float lineVectorY) {
        return computeOffset(lineVectorX, lineVectorY, startRatio, endRatio);
    }

    public @Override EndOffsets endOffset(float lineVectorX,float lineVectorY) {
        return computeOffset(lineVectorX, lineVectorY, 1.0f - startRatio,
                1.0f - endRatio);
    }

    private EndOffsets computeOffset(float lineVectorX, float lineVectorY,
            float startParam, float endParam) {
        EndOffsets retval = new EndOffsets();
            float lineVectorLengthSquared = lineVectorX * lineVectorX
                    + lineVectorY * lineVectorY;
            // A zero-length vector skips the math and returns the EndOffsets as its constructor
            // made it.
            if (lineVectorLengthSquared != 0.0f) {
                float[] sizes = curve.solveCoordinates(lineVectorX, lineVectorY);
                float dirX = sizes[0];
                float dirY = sizes[1];
                float dir2X = -dirX;
                float dir2Y = -dirY;
                // Interpolates from dir to -dir, which equals dir * (1 - 2t). With ratios 0.2 and
                // 0.4, the start gives 0.6·dir and 0.2·dir, and the end, using 0.8 and 0.6, gives
                // -0.6·dir and -0.2·dir.
                float start_x = (dirX + ((dir2X - dirX) * startParam));
                float start_y = (dirY + ((dir2Y - dirY) * startParam));
                float end_x = (dirX + ((dir2X - dirX) * endParam));
                float end_y = (dirY + ((dir2Y - dirY) * endParam));
                retval.startX = start_x;
                retval.startY = start_y;
                retval.endX = end_x;
                retval.endY = end_y;
            }
        return retval;
    }

}
