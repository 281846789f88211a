/*
 * Lets callers read the ChartShapeProperties of any implementing element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ChartGroup {
    ChartShapeProperties getShapeProperties();
}
