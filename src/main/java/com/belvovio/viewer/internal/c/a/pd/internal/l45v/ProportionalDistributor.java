/*
 * Takes space away from a row's unfinished cells in proportion to a weight, which is the resolved
 * frame times the max size. Each cell loses that share of the absolute value of total from its
 * target. CellLayout picks this distributor when the measured widths reach or exceed the
 * container, and isPastLimit reports a target below the limit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l45v;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;

import java.util.Iterator;

// Distributes available space proportionally of max sizes/specified frame
public class ProportionalDistributor extends SpaceDistributor {
    public ProportionalDistributor() {
    }

    @Override
    public int measure(LayoutCell cell) {
        return cell.getElement().getLayout().getFrame().resolve(cell.getElement());
    }

    @Override
    public void distribute(GenericList<LayoutCell> row, int total) {
        int measure = 0;
        Iterator<LayoutCell> iterator = row.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutCell item = iterator.next();
                if (!item.done) {
                    // The weight is stored on the cell so the second loop can divide it by the
                    // summed weights without recomputing it.
                    item.weight = measure(item) * item.getMaxSize();
                    measure += item.weight;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator<LayoutCell> iterator1 = row.iterator();
        try {
            while (iterator1.hasNext()) {
                LayoutCell item = iterator1.next();
                if (!item.done) {
                    // Because total is taken as an absolute value, the share is subtracted
                    // whatever its sign. Example: frames 1 and 1, max sizes 100 and 300
                    // (getRightBorder() not 220, so max size equals target) and total -80 give
                    // weights 100 and 300, so the targets become 80 and 240.
                    double obj = (double) item.weight / measure;
                    item.setCurrent(TypeHelper.round(Double.valueOf(item.getTarget() - MathHelper.abs(total) * obj), 14));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    /**
     * True when the target lies below the measured limit.
     */
    @Override
    protected boolean isPastLimit(LayoutCell cell) {
        return cell.getTarget() < cell.getLimit();
    }
}
