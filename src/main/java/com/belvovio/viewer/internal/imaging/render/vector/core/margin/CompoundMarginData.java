/*
 * Builds margin data for a composite alignment: the base constructor computes bounds for the whole
 * alignment from the end point, then one child MarginData is made per component, all sharing the
 * same start and end point objects.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

import com.belvovio.viewer.internal.c.a.e.a.alignment.CompositeAlignment;
import com.belvovio.viewer.internal.c.a.e.a.alignment.PathAlignment;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompoundMarginData extends MarginData {
    /**
     * Holds one entry per component, in the order getComponents iterates them; the list is public
     * and returned directly, so changes made through either route are seen by both.
     */
    public List<MarginData> margins;

    public CompoundMarginData(CompositeAlignment alignment, FloatPoint start, FloatPoint end) {
        super(alignment, start, end);
        List componentsList = alignment.getComponents();
        this.margins = new ArrayList<>(componentsList.size());
        Iterator it = componentsList.iterator();
        while (it.hasNext()) {
            // Each component must be a PathAlignment, or the cast throws ClassCastException.
            PathAlignment component = (PathAlignment) it.next();
            this.margins.add(new MarginData(component, start, end));
        }
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<MarginData> getMargins() {
        return margins;
    }
}
