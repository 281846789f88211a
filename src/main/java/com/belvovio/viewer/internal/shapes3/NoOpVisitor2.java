/*
 * Element visitor whose two visit overloads, for DataLayout and ChartExSeries elements, do
 * nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout;

class NoOpVisitor2 extends ElementVisitor {
    @Override
    void visit(ChartSeries4 series, DataLayout element) {
    }

    @Override
    void visit(ChartSeries4 series, ChartExSeries element) {
    }
}
