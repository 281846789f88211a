/*
 * Wraps one inner alignment together with a list of sub-alignments. Every offset query is
 * forwarded to the inner alignment, while getSubAlignments exposes the list to callers that handle
 * each entry on its own. AlignmentFactory builds it with the default centered alignment as inner
 * and one sub-alignment per dash pair.
 */
package com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment;

import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentData;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentRecord;

import java.util.List;

public class CompoundAlignment implements PathAlignment {
    private PathAlignment inner;
    /**
     * The list is stored and returned as given, so changes its owner makes to it show up here.
     */
    private List<PathAlignment> alignments;

    public CompoundAlignment(PathAlignment inner, List<PathAlignment> alignments) {
        this.inner = inner;
        this.alignments = alignments;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public List<PathAlignment> getSubAlignments() {
        return alignments;
    }

    @Override
    public boolean isMirrored() {
        return false;
    }

    @Override
    public BoundingBox getOffset(float deltaX, float deltaY) {
        return inner.getOffset(deltaX, deltaY);
    }

    @Override
    public BoundingBox getOppositeOffset(float deltaX, float deltaY) {
        return inner.getOppositeOffset(deltaX, deltaY);
    }

    @Override
    public SegmentRecord getOffsetQuad(float[] points, int index) {
        return inner.getOffsetQuad(points, index);
    }

    @Override
    public SegmentData getOffsetCubic(float[] points, int index) {
        return inner.getOffsetCubic(points, index);
    }
}
