/*
 * Shifts a box's top by half of (height minus its own height) and keeps its size: top 10, own
 * height 20 and height 100 give a top of 50.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class VerticalCenterer extends ValueTransform {
    @Override
    public final BoundsRect centerVertically(BoundsRect container, float height) {
        float top = container.getTop() + ((height - container.getHeight()) / 2.0f);
        return new BoundsRect(GeometryMath.withY(container.getLocation(), top), container.getExtent());
    }
}
