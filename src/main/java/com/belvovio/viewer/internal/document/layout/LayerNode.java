/*
 * Bookmarkable, labelled layer node that also acts as an indexed list of layer nodes and links to
 * a next node.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface LayerNode extends BookmarkResourceData, Labelled, IndexedTermList<LayerNode> {
  boolean isEmpty();

  void accept(LayerVisitor visitor);

  /**
   * getNext gives a second way to reach another layer node, besides the indexed list.
   */
  LayerNode getNext();

  void walk(LayerCollector visitor);
}
