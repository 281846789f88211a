/*
 * A shape element with PortionSettings and a ShapeContainer2.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Portion extends ShapeElement {
    PortionSettings getSettings();

    ShapeContainer2 getContainer();
}
