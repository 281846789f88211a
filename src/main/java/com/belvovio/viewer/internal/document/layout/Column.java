/*
 * A list typed on Section that also gives one Section through getPage and accepts a DocumentWriter
 * or a DocumentVisitor.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface Column extends IndexedTermList<Section> {

    boolean isEnabled();

    void accept(DocumentVisitor visitor);

    Section getPage();

    void accept(DocumentWriter writer);
}
