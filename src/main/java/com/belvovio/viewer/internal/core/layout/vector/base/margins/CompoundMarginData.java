/*
 * Builds margin data for a composite alignment. The superclass computes the composite's own
 * offsets, and each component alignment gets a child entry built from the same origin and target
 * points.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

import com.belvovio.viewer.internal.pathalignment.CompositePathAlignment;
import com.belvovio.viewer.internal.pathalignment.PathAlignment;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

import java.util.ArrayList;
import java.util.List;

public class CompoundMarginData extends MarginData {
    public List<MarginData> children;

    public CompoundMarginData(CompositePathAlignment alignment, FloatPoint origin, FloatPoint target) {
        super(alignment, origin, target);
        List list = alignment.getComponents();
        children = new ArrayList<MarginData>(list.size());
        // Children use the plain constructor, so a component that is itself composite still yields
        // a non-compound child.
        for (PathAlignment element : (java.util.List<PathAlignment>) list) {
            children.add(new MarginData(element, origin, target));
        }
    }

    @Override
    public boolean isCompound()  {
        return true;
    }

    @Override
    public List<MarginData> getChildren() {
        return children;
    }
}
