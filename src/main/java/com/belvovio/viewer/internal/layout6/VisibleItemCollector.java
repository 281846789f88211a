/*
 * Runs one IterativeCalculator over a sequence of cells. Cells whose LinkType50 value is set are
 * skipped, and every other cell is passed to processCircularCells. The iterator is disposed if it
 * supports that, even when processing throws.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.typeutils.TypeCheck;
import java.util.Iterator;

final class VisibleItemCollector {
    
    private final Iterable<Cell4> items;

    public VisibleItemCollector(Iterable<Cell4> items) {
        this.items = items;
    }

    public final void run() {
        this.collectVisible();
    }

    private void collectVisible() {
        // One calculator is shared by every cell in a single run, and each call to run makes a new
        // one.
        IterativeCalculator calculator = new IterativeCalculator(false);
        Iterator<Cell4> itemsIt = this.items.iterator();
        try {
            while (itemsIt.hasNext()) {
                Cell4 itemNode = itemsIt.next();
                
                if (itemNode.getValue(CellTypes.LinkType50.getKey()).isSet()) {
                    continue;
                }
                
                calculator.processCircularCells(itemNode);
            }
        } finally {
            // The iterator is disposed only when it is a CloseableIterator. Because this is in a
            // finally block, it also happens when processing a cell throws.
            if (TypeCheck.isInstance(itemsIt, CloseableIterator.class)) {
                ((CloseableIterator) itemsIt).dispose();
            }
        }
    }
}
