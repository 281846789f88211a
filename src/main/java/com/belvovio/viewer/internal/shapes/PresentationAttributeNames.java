/*
 * Fills the inherited name list with twelve style attribute names for color, fill and stroke, in a
 * fixed order.
 */
package com.belvovio.viewer.internal.shapes;

class PresentationAttributeNames extends AttributeNameCollection {
    public PresentationAttributeNames() {
        this.names.add("color");
        this.names.add("fill");
        this.names.add("fill-opacity");
        this.names.add("fill-rule");
        this.names.add("stroke");
        this.names.add("stroke-dasharray");
        this.names.add("stroke-dashoffset");
        this.names.add("stroke-linecap");
        this.names.add("stroke-linejoin");
        this.names.add("stroke-miterlimit");
        this.names.add("stroke-opacity");
        this.names.add("stroke-width");
    }
}
