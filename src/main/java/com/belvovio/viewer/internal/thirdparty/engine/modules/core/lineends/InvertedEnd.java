package com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends;

import com.belvovio.viewer.internal.thirdparty.engine.modules.core.stroke.EndOffsets;

/**
 * This type of arrow end use inverted end line shapes in clockwise or
 * counter-clockwise direction (depending on param) depending on line direction.
 */
public class InvertedEnd extends LineEnd {
    private final float lineWidth;
    private final boolean clockwise;
    private final float sourceScale;
    private final float targetScale;

    public @Override boolean isInverted() {
        return true;
    }

    /**
     * @param lineWidth Half the line width.
     * @param clockwise Clockwise orientation.
     * @param sourceScale Horizontal scale.
     * @param targetScale Vertical scale.
     */
    public InvertedEnd(float lineWidth,boolean clockwise,float sourceScale,
            float targetScale) {
        this.lineWidth = lineWidth;
        this.clockwise = clockwise;
        this.sourceScale = sourceScale;
        this.targetScale = targetScale;
    }

    /**
     * Gets the start offsets from the center line.
     * @param lineVectorX Line vector x.
     * @param lineVectorY Line vector y.
     * @return Start offsets.
     */
    public @Override EndOffsets startOffset(float lineVectorX,float lineVectorY) {
        // The end always starts on the center line. Its far point lies on the perpendicular,
        // 2*lineWidth long, scaled per axis. Example: vector (3,4), lineWidth 1, scales 1 gives
        // end (1.6, -1.2).
        EndOffsets retval = new EndOffsets();
            // Squared line length
            final float length = (lineVectorX * lineVectorX)
                    + (lineVectorY * lineVectorY);

            // A zero vector gives all zeros, which avoids dividing by zero.
            if (length == 0) {
                retval.startX = 0.0f;
                retval.startY = 0.0f;
                retval.endX = 0.0f;
                retval.endY = 0.0f;

            } else {
                float sqrt = (float) Math.sqrt(length);
                float startDirectionX = 0.0f;
                float startDirectionY = 0.0f;

                // Normalized vector to draw perpendicular
                float endDirectionX = (2*lineVectorY *lineWidth*sourceScale)/sqrt;
                float endDirectionY = -(2*lineVectorX *lineWidth*targetScale)/sqrt;
                // Clockwise orientation
                if (!clockwise) {
                    endDirectionX = -endDirectionX;
                    endDirectionY = -endDirectionY;
                }

                retval.startX = startDirectionX;
                retval.startY = startDirectionY;
                retval.endX = endDirectionX;
                retval.endY = endDirectionY;
            }
        return retval;
    }

}
