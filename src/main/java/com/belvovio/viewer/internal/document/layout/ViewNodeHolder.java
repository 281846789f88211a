/*
 * Indexed list of view nodes that exposes one node and is accepted by an ElementVisitorExt.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface ViewNodeHolder extends IndexedTermList<ViewNode> {
  boolean isEmpty();

  void accept(ElementVisitorExt visitor);

  ViewNode getNode();
}
