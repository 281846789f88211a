package com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends;

import com.belvovio.viewer.internal.thirdparty.engine.modules.core.stroke.EndOffsets;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.Ellipse2;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.geometry.PointSide;

/**
 * This type of arrow end use direct end line shapes.
 */
public class ArrowEnd extends LineEnd {
    private final boolean reversed;
    private final Ellipse2 curve;

    public @Override boolean isInverted() {
        return true;
    }

    /**
     * This constructor help define required line end
     * @param reversed Selects on which side of the line the end is drawn
     * @param curve Ellipse used to shape the end
     */
    public ArrowEnd(boolean reversed,Ellipse2 curve) {
        this.reversed = reversed;
        this.curve = curve;

    }

    /**
     * Starts on the center line. The far point is twice the negated ellipse vector, forced to the
     * left of the line direction, or to the right when reversed. A zero vector gives all zeros.
     */
    public @Override EndOffsets startOffset(float lineVectorX,float lineVectorY) {
        EndOffsets retval = new EndOffsets();
            // Squared line length
            float length = (lineVectorX * lineVectorX)
                    + (lineVectorY * lineVectorY);
        float startDirectionX = 0.0f;
        float startDirectionY = 0.0f;
            if (length == 0) {
                retval.startX = 0.0f;
                retval.startY = 0.0f;
                retval.endX = 0.0f;
                retval.endY = 0.0f;
            } else {
                float[] tempVector = curve.solveCoordinates(lineVectorX, lineVectorY);
                float endDirectionX = -tempVector[0];
                float endDirectionY = -tempVector[1];

                // Finds the side of the line through the origin, along the vector, that the
                // candidate end lies on.
                PointSide.Side side = PointSide.sideOf(
                    new FloatPoint(
                        0,
                        0),
                    new FloatPoint(
                        lineVectorX,
                        lineVectorY),
                    new FloatPoint(
                        endDirectionX,
                        endDirectionY));

                // Any side other than the wanted one is flipped, including a result that is
                // neither LEFT nor RIGHT.
                if (!reversed) {
                    // Invert when side of end line is not left
                    if (side != PointSide.Side.LEFT) {
                        endDirectionX = -endDirectionX;
                        endDirectionY = -endDirectionY;
                    }
                }// end of regular direction
                else {
                    // Invert when side of end line is not right
                    if (side != PointSide.Side.RIGHT) {
                        endDirectionX = -endDirectionX;
                        endDirectionY = -endDirectionY;
                    }
                }
                retval.startX = startDirectionX;
                retval.startY = startDirectionY;
                // Doubled, as InvertedEnd doubles its width.
                retval.endX = 2*endDirectionX;
                retval.endY = 2*endDirectionY;
        }
        return retval;
    }

}
