/*
 * Keeps gradient stops in the inherited items list, serving them by index through ShapeCursor and
 * comparing two lists stop by stop.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.runtime.lang.collections.ListUtils;

/**
 * Collects color stops that together define a gradient.
 */
class GradientStopList extends ItemList6 implements ShapeCursor {
    @Override
    public GradientStop2 getShapeAt(int i) {
        return items.get(i);
    }

    @Override
    public Object get(int i) {
        return getShapeAt(i);
    }

    /**
     * Each call appends a new ColorStop with the given color and position; duplicate stops are not
     * merged.
     */
    @Override
    public void applyWidth(ArgbColor arg, float pos) {
        ColorStop e = new ColorStop();
        e.setColor(arg);
        e.setPosition(pos);

        ListUtils.add(items, e);
    }

    ColorStop stopAt(int i) {
        return items.get(i);
    }

    boolean sameAs(GradientStopList other) {
        // Different counts never match; equal counts compare stops pairwise in order, so the same
        // stops in another order differ.
        if (getCount() != other.getCount()) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            if (!stopAt(i).sameAs(other.stopAt(i)))
                return false;
        }
        return true;
    }
}
