/*
 * Pairs a base alignment with a list of sub-alignments. Every offset query is forwarded unchanged
 * to the base, while the list is only stored and returned. It always reports itself composite and
 * never directional, whatever the base is.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathalignment;

import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.LayoutRect;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.OffsetCurve;
import com.belvovio.viewer.internal.rendering.engine.core.graphics.layout.OffsetSegment;
import java.util.List;

/**
 * A composite alignment. Offsets are delegated to a base alignment; the sub-alignments are returned by
 * {@link #getAlignments()}.
 */
public class CompoundAlignment implements Alignment {

    private final Alignment base;
    /**
     * Kept as passed in, not copied, so later changes made by the caller show through
     * getAlignments.
     */
    private final List<Alignment> alignments;

    public CompoundAlignment(Alignment base, List<Alignment> alignments) {
        this.base = base;
        this.alignments = alignments;
    }

    public boolean isComposite() {
        return true;
    }

    public List<Alignment> getAlignments() {
        return alignments;
    }

    public boolean isDirectional() {
        return false;
    }

    /**
     * The base must be non-null, because it is dereferenced on every offset call.
     */
    public LayoutRect offset(float dx, float dy) {
        return base.offset(dx, dy);
    }

    public LayoutRect reverseOffset(float dx, float dy) {
        return base.reverseOffset(dx, dy);
    }

    public OffsetSegment offsetSegment(float[] coords, int off) {
        return base.offsetSegment(coords, off);
    }

    public OffsetCurve offsetCurve(float[] coords, int off) {
        return base.offsetCurve(coords, off);
    }

}
