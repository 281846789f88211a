/*
 * Converts between a series' explosion value and the parent label layout value of a DataLayout, in
 * both directions. Reading maps 0 and 3 to 2, 1 to 1 and 2 to 0. Writing maps 0 to 2, 1 to 1 and 2
 * to 3.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntValueElement4;

class AlignmentSerializer extends ElementVisitor {
    @Override
    void visit(ChartSeries4 currentSeries, DataLayout data) {
        if (data.getParentLabelLayout() != null) {
            // A null layout, or a value other than 0 to 3, leaves the explosion as it was. Because
            // 0 and 3 both read as 2, and 2 writes back as 3, a stored 0 comes back as 3 after a
            // round trip.
            switch (data.getParentLabelLayout().getValue()) {
                case 0:
                case 3:
                    currentSeries.setExplosion(2);
                    break;

                case 1:
                    currentSeries.setExplosion(1);
                    break;

                case 2:
                    currentSeries.setExplosion(0);
                    break;
            }
        }
    }

    @Override
    void visit(ChartSeries4 currentSeries, ChartExSeries parent) {
        DataLayout newData = new DataLayout();

        IntValueElement4 layoutData = new IntValueElement4();

        // An explosion outside 0 to 2 leaves layoutData unset. The element is still attached to
        // parent.
        switch (currentSeries.getExplosion()) {
            case 0:
                layoutData.setValue(2);
                break;

            case 1:
                layoutData.setValue(1);
                break;

            case 2:
                layoutData.setValue(3);
                break;
        }

        newData.setParentLabelLayout(layoutData);
        parent.setLayoutPr(newData);
    }
}
