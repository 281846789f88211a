package com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends;

import com.belvovio.viewer.internal.thirdparty.engine.modules.core.stroke.EndOffsets;

public class PerpendicularEnd extends LineEnd {
    private final float length;

    /**
     * @param lengthPx Half the line width.
     */
    public PerpendicularEnd(float lengthPx) {
        this.length = lengthPx;
    }

    /**
     * Gets the start of the end line.
     * 
     * @param lineVectorX
     *            Direction vector x of the line end is attached to.
     * @param lineVectorY
     *            Direction vector y of the line end is attached to.
     * @return End line start.
     */
    public @Override EndOffsets startOffset(float lineVectorX,float lineVectorY) {
        // The end is the start mirrored through the center, so a zero vector gives all zeros.
        // Example: vector (0,5), length 2 gives start (2,0) and end (-2,0).
        EndOffsets retval = new EndOffsets();
            float vlen = (lineVectorX * lineVectorX)
                    + (lineVectorY * lineVectorY);

            if (vlen == 0) {
                retval.startX = 0.0f;
                retval.startY = 0.0f;
            } else {
                float sqrt = (float) Math.sqrt(vlen);
                // Normalized vector to draw perpendicular
                retval.startX = ((lineVectorY * length) / sqrt);
                retval.startY = (-(lineVectorX * length) / sqrt);
            }

            // End of line
            retval.endX = -retval.startX;
            retval.endY = -retval.startY;
        return retval;
    }

}
