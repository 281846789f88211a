/*
 * Heads a Grid, Column and Section chain: a list typed on Column that also gives one Column and an
 * array of Section.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface Grid extends IndexedTermList<Column> {

    boolean isEnabled();

    Section[] getPages();

    void accept(DocumentVisitor visitor);

    Column getColumn();

    void accept(DocumentWriter writer);
}
