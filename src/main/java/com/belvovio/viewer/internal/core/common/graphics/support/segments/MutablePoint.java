/*
 * Contract for movable geometry that can copy itself and shift by an x and y offset, on top of
 * deep cloning.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.segments;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;

public interface MutablePoint extends DeepCloneable {
    MutablePoint copy();
    void translate(double x, double y);
}
