/*
 * Indexed list of paragraph lists that exposes one paragraph list and supports visitor and
 * collector traversal.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface LayerHolder extends IndexedTermList<ParagraphList> {
  boolean isEmpty();

  void accept(LayerVisitor visitor);

  ParagraphList getParagraphList();

  void walk(LayerCollector visitor);
}
