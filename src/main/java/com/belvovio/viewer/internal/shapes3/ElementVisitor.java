/*
 * Abstract visitor whose implementations handle a ChartSeries4 paired with either a DataLayout or
 * a ChartExSeries element.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout;

abstract class ElementVisitor
{
    abstract void visit(ChartSeries4 currentSeries, DataLayout dataLayout);

    abstract void visit(ChartSeries4 currentSeries, ChartExSeries chartExSeries);
}
