/*
 * Describes a range by a start point and an end point.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

import com.belvovio.viewer.internal.drawing7.PointF2;

interface RangeSource {
    PointF2 getStart();
    PointF2 getEnd();
}
