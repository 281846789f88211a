/*
 * Holds a shape's text labels and display flags; visible defaults to true and enabled is given by
 * the constructor.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeProperties4 {
    String label = null;
    String description = null;
    String tag = null;
    String alias = null;
    boolean visible = true;
    XmlNode2 fillFormat = null;
    boolean enabled = false;

    ShapeProperties4(boolean enabled) {
        this.enabled = enabled;
    }
}
