/*
 * Declares a single accessor that returns an AxisDataSourceElement instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ExtendedContainer {
    AxisDataSourceElement getBuildContext();
}
