/*
 * Mutable holder of view settings: layout, page index, bounds, zoom, label and rotation. The
 * layout and bounds go through copy() on every get and set. The other fields are stored and
 * returned as given.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;

final class ViewState {
    /**
     * Starts as a new DateValue rather than null, so getLayout works before any set.
     */
    private DateValue layout = new DateValue();
    private int pageIndex;
    private Decimal bounds = new Decimal();
    private int zoom;
    private String label;
    private int rotation;

    final DateValue getLayout() {
        return layout.copy();
    }

    final void setLayout(DateValue layout) {
        // A null argument throws NullPointerException from the copy() call, and the stored value
        // is left unchanged.
        this.layout = layout.copy();
    }

    final int getPageIndex() {
        return this.pageIndex;
    }

    final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    final Decimal getBounds() {
        return this.bounds.copy();
    }

    final void setBounds(Decimal bounds) {
        // As with setLayout, the stored value is a copy, and a null argument throws before the
        // assignment.
        this.bounds = bounds.copy();
    }

    final void setZoom(int zoom) {
        this.zoom = zoom;
    }

    final String getLabel() {
        return this.label;
    }

    final void setLabel(String label) {
        this.label = label;
    }

    final int getRotation() {
        return this.rotation;
    }

    final void setRotation(int rotation) {
        this.rotation = rotation;
    }

}
