/*
 * Declares the two factory methods a series implements to create its category and value data
 * sources.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ISeriesData {
    AxisDataSourceElement createCategories();

    ChartDataSource createValues();
}
