/*
 * Indexed list of page nodes that exposes one node; DocumentVisitor has a dedicated visit overload
 * for it.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface PageNodeHolder extends IndexedTermList<PageNode> {
  boolean isEmpty();

  void accept(DocumentVisitor visitor);

  PageNode getNode();

  void walk(DocumentWriter visitor);
}
