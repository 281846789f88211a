/*
 * Adds a row's free space to its unfinished cells in proportion to each cell's resolved position.
 * measure returns that position, distribute adds each cell's share of total to its target, and
 * isPastLimit reports a target above the limit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l45v;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;

import java.util.Iterator;

// Distributes available space proportionally of the specified position
public class EqualDistributor extends SpaceDistributor {
    public EqualDistributor() {
    }

    /**
     * Weight of a cell is its position resolved against its own element; distributeRows also sums
     * this over unfinished cells.
     */
    @Override
    public int measure(LayoutCell cell) {
        return cell.getElement().getLayout().getPosition().resolve(cell.getElement());
    }

    @Override
    public void distribute(GenericList<LayoutCell> row, int total) {
        // Only unfinished cells enter the sum, so done cells' positions do not reduce the shares
        // of the others.
        int measure = 0;
        Iterator<LayoutCell> iterator = row.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutCell item = iterator.next();
                if (!item.done)
                    measure += measure(item);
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
                if (item.done)
                    continue;
                // Like the sum above, this loop skips done cells, so their current is left as
                // is. Example: positions 1 and 3, total 40, targets 100 give 110 and
                // 130.
                double obj = (double) measure(item) / measure;
                item.setCurrent(TypeHelper.round(Double.valueOf(item.getTarget() + total * obj), 14));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    /**
     * True when the target has grown past the measured limit.
     */
    @Override
    protected boolean isPastLimit(LayoutCell cell) {
        return cell.getTarget() > cell.getLimit();
    }
}
