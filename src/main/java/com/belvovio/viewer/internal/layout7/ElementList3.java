/*
 * Append-only list of signature references tied to one shape collection. Adding a reference also
 * makes that collection its owner, and iteration returns the backing list's iterator.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.model.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ElementList3 implements Iterable<XmlSignatureReference> {
  private ArrayList<XmlSignatureReference> items;
  private ShapeCollection parent;

  ElementList3(ShapeCollection parent) {
    this.items = new ArrayList();
    this.parent = parent;
  }

  final void add(XmlSignatureReference value) {
    ListUtil.add(this.items, value);
    value.setOwner(this.parent);
  }

  @Override
  public final Iterator<XmlSignatureReference> iterator() {
    return this.items.iterator();
  }
}
