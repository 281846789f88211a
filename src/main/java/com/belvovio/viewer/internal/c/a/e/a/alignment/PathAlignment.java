/*
 * Contract for turning segment directions into offsets for a stroke's two edges. computeOffset
 * gives a MarginBox of two edge offset vectors, the offset methods rebuild curve segments, and
 * getComponents applies only when isComposite is true.
 */
package com.belvovio.viewer.internal.c.a.e.a.alignment;

import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentData;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentInfo;

import java.util.List;

public interface PathAlignment {

    boolean isComposite();

    List<PathAlignment> getComponents();

    boolean isClosed();

    MarginBox computeOffsetOpposite(float dx, float dy);

    MarginBox computeOffset(float dx, float dy);

    SegmentInfo offsetQuad(float[] coords, int startIndex);

    SegmentData offsetCubic(float[] coords, int startIndex);
}
