/*
 * Shadow geometry given as four Measure values: x offset, y offset, blur radius and size.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShadowSettings {
    Measure getOffsetX();

    Measure getOffsetY();

    Measure getBlurRadius();

    Measure getSize();
}
