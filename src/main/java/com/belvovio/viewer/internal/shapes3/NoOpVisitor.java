/*
 * Implements both visit overloads as empty bodies, so visiting any series with this visitor does
 * nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout;

class NoOpVisitor extends ElementVisitor {
    @Override
    void visit(ChartSeries4 series, DataLayout s) {
    }

    @Override
    void visit(ChartSeries4 series, ChartExSeries s) {
    }
}
