/*
 * Indexed list of sheet nodes that exposes one sheet and is traversed only by an
 * ElementVisitorExt.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface SheetHolder extends IndexedTermList<SheetNode> {
  boolean isEmpty();

  void accept(ElementVisitorExt visitor);

  SheetNode getSheet();
}
