/*
 * Indexed list of sheet holders that exposes one holder and is accepted by an ElementVisitorExt.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface SheetHolderWrapper extends IndexedTermList<SheetHolder> {
  void accept(ElementVisitorExt visitor);

  SheetHolder getHolder();
}
