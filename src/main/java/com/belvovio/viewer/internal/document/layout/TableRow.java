/*
 * A list typed on TableCell whose getRowCells returns a single TableCell, not a collection, and
 * which accepts two kinds of element visitor.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface TableRow extends IndexedTermList<TableCell> {

    boolean isEnabled();

    void accept(ElementVisitor visitor);

    TableCell getRowCells();

    void accept(ElementVisitorBase visitor);
}
