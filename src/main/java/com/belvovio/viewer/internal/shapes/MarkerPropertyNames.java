/*
 * Registers the three marker attribute names, end, mid, then start, in the inherited names list.
 */
package com.belvovio.viewer.internal.shapes;

class MarkerPropertyNames extends PresentationAttributeNames {
    public MarkerPropertyNames() {
        names.add("marker-end");
        names.add("marker-mid");
        names.add("marker-start");
    }
}
