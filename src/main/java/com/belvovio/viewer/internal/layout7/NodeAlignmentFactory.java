/*
 * An identity flow direction: points and rectangles pass through unchanged. createRange chooses a
 * value transform from the node alignment code and does not use vertical.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class NodeAlignmentFactory extends FlowDirection {
    @Override
    public final long toLogical(long point) {
        return point;
    }

    @Override
    public final long toPhysical(long point) {
        return point;
    }

    @Override
    public final BoundsRect transform(BoundsRect rect) {
        return rect;
    }

    @Override
    public final ValueTransform createRange(int vertical, int node) {
        switch (node) {
            case 0: {
                return new BaselineShifter();
            }
            case 1: {
                return new VerticalCenterer();
            }
            case 2: {
                return new IdentityTransform();
            }
        }
        // Any code other than 0, 1 or 2 ends here and throws an IllegalStateException.
        throw new IllegalStateException("Unexpected node alignment.");
    }
}
