/*
 * Indexed list of document nodes that exposes its names and one node, and supports both visitor
 * and writer traversal.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface DocumentNodeHolder extends IndexedTermList<DocumentNode> {
  boolean isEmpty();

  String[] getNames();

  void accept(DocumentVisitor visitor);

  DocumentNode getNode();

  void walk(DocumentWriter visitor);
}
