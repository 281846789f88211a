/*
 * Contract for where a stroke's edges sit relative to its path, queried either per direction
 * vector or per whole quadratic or cubic segment.
 */
package com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment;

import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentData;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentRecord;

import java.util.List;

public interface PathAlignment {
    boolean isComposite();

    List<PathAlignment> getSubAlignments();

    boolean isMirrored();

    BoundingBox getOffset(float deltaX, float deltaY);

    BoundingBox getOppositeOffset(float deltaX, float deltaY);

    /**
     * BasePathAlignment reads the int as the index in points where the segment's coordinates
     * start.
     */
    SegmentRecord getOffsetQuad(float[] points, int count);

    SegmentData getOffsetCubic(float[] points, int count);
}
