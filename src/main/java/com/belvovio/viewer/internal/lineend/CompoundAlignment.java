/*
 * Groups a list of alignments behind one primary alignment. Every offset and fitting call goes to
 * the first alignment, and the list is only handed back by getAlignments. It reports itself
 * compound and not directional.
 */
package com.belvovio.viewer.internal.lineend;

import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.CurveSegment;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.SegmentData;
import java.util.List;

public class CompoundAlignment implements Alignment {
    private Alignment first;
    /**
     * Stored and returned as given; no method in this class reads it.
     */
    private List<Alignment> alignments;

    public CompoundAlignment(Alignment first, List<Alignment> alignments) {
        this.first = first;
        this.alignments = alignments;
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<Alignment> getAlignments() {
        return alignments;
    }

    @Override
    public boolean isDirectional() {
        return false;
    }

    @Override
    public MarginBox rawOffset(float dx, float dy) {
        return first.rawOffset(dx, dy);
    }

    @Override
    public MarginBox offset(float dx, float dy) {
        // Unlike PathAlignment, no corner swap is added here; the result is whatever the first
        // alignment's offset returns.
        return first.offset(dx, dy);
    }

    @Override
    public SegmentData fitQuad(float[] p, int off) {
        return first.fitQuad(p, off);
    }

    @Override
    public CurveSegment fitCurve(float[] p, int off) {
        return first.fitCurve(p, off);
    }
}
