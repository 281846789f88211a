/*
 * Declares a single callback method, accept, that receives a ChartElement instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface IChartElement {
    void accept(ChartElement element);
}
