/*
 * A list typed on TextRun that also gives one TextRun as its content and accepts two kinds of
 * element visitor.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface TableCell extends IndexedTermList<TextRun> {

    boolean isEnabled();

    void accept(ElementVisitor visitor);

    TextRun getCellContent();

    void accept(ElementVisitorBase visitor);
}
