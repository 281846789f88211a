/*
 * Indexed list of view node holders that exposes one holder and is accepted by an
 * ElementVisitorExt.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface ViewNodeHolderFactory extends IndexedTermList<ViewNodeHolder> {
  void accept(ElementVisitorExt visitor);

  ViewNodeHolder getHolder();
}
