/*
 * Page property base that also acts as an indexed list of page delegates and exposes one delegate;
 * DocumentWriter writes delegates through write(PageDelegate).
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public interface PageNode extends PropertyBase, IndexedTermList<PageDelegate> {
  boolean isEmpty();

  void accept(DocumentVisitor visitor);

  PageDelegate getDelegate();

  void walk(DocumentWriter visitor);
}
