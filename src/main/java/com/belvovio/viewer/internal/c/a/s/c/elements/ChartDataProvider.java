/*
 * Declares a single accessor that returns a ChartDataSource.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ChartDataProvider {
    ChartDataSource getDataSource();
}
