/*
 * Builds margin data for a compound alignment: the base constructor makes the whole alignment's
 * own box, then one MarginData is added per sub-alignment, in list order. Every part shares the
 * compound's origin and direction FloatPoint objects, so changing one changes them all.
 */
package com.belvovio.viewer.internal.core.awt.graphics.internal.margins;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.lineend.Alignment;
import com.belvovio.viewer.internal.lineend.CompoundAlignment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompoundMargins extends MarginData {
    public List<MarginData> margins;

    public CompoundMargins(CompoundAlignment alignment, FloatPoint origin, FloatPoint direction) {
        super(alignment, origin, direction);
        List alignments = alignment.getAlignments();
        this.margins = new ArrayList(alignments.size());

        Alignment part;
        // Each part is built with the constructor rather than create, so a compound sub-alignment
        // still yields a plain MarginData.
        for(Iterator iterator = alignments.iterator(); iterator.hasNext(); this.margins.add(new MarginData(part, origin, direction))) {
            part = (Alignment)iterator.next();
        }

    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<MarginData> getMargins() {
        return this.margins;
    }
}
