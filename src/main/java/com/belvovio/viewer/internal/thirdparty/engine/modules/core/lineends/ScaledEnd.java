package com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends;

import com.belvovio.viewer.internal.thirdparty.engine.modules.core.stroke.EndOffsets;

/**
 * Line end across the line, cut between two ratios of its width.
 */
public class ScaledEnd extends LineEnd {
    private final float radius;
    protected float offsetY, offsetX;

    /**
     * @param w Half the line width.
     * @param offsetY Start ratio.
     * @param offsetX1 End ratio.
     */
    public ScaledEnd(float w, float offsetY, float offsetX1) {
        this.radius = w;
        this.offsetY = offsetY;
        this.offsetX = offsetX1;

    }

    /**
     * Gets the start offsets from the center line.
     * @param lineVectorX Line vector x.
     * @param lineVectorY Line vector y.
     * @return Start offsets.
     */
    public @Override EndOffsets startOffset(float lineVectorX,float lineVectorY) {
        return computeOffset(lineVectorX, lineVectorY, offsetY, offsetX);
    }

    /**
     * Gets the end offsets from the center line.
     * @param lineVectorX Line vector x.
     * @param lineVectorY Line vector y.
     * @return End offsets.
     */
    public @Override EndOffsets endOffset(float lineVectorX,float lineVectorY) {
        // The ratios are mirrored, so both line ends cut the same band. Ratios 0.2 and 0.6 become
        // 0.8 and 0.4.
        return computeOffset(lineVectorX, lineVectorY, 1.0f - offsetY,
                1.0f - offsetX);
    }

    /**
     * Computes the offsets between the two ratios across the line.
     * @param lineVectorX Line vector x.
     * @param lineVectorY Line vector y.
     * @param offset1 Start ratio.
     * @param offset2 End ratio.
     * @return Offsets.
     */
    protected EndOffsets computeOffset(float lineVectorX, float lineVectorY,
            float offset1, float offset2) {
        // Interpolates along the perpendicular from +radius at ratio 0 to -radius at ratio 1.
        // Example: vector (0,2), radius 1, offset1 0.25 gives startX = 1 - 2*0.25 = 0.5.
        EndOffsets retval = new EndOffsets();
            // Squared line length
            float length = (lineVectorX * lineVectorX)
                    + (lineVectorY * lineVectorY);

            // For a zero vector, the EndOffsets is returned with its defaults untouched.
            if (length != 0) {
                float sqrt = (float) Math.sqrt(length);
                // Normalized vector to draw perpendicular
                float startDirectionX = (radius * lineVectorY) / sqrt;
                float startDirectionY = -(radius * lineVectorX) / sqrt;
                float endDirectionX = -startDirectionX;
                float endDirectionY = -startDirectionY;

                retval.startX = startDirectionX
                        + (endDirectionX - startDirectionX) * offset1;
                retval.startY = startDirectionY
                        + (endDirectionY - startDirectionY) * offset1;
                retval.endX = startDirectionX
                        + (endDirectionX - startDirectionX) * offset2;
                retval.endY = startDirectionY
                        + (endDirectionY - startDirectionY) * offset2;
            }
        return retval;
    }

}
