/*
 * Broadcasts each fill call to every filter in the owner's delegates list, passing the same buffer
 * and caret to each in iteration order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.util.Iterator;

class ForwardingListener extends LongArrayFilter {

  final ListenerSource owner;

  ForwardingListener(ListenerSource owner) {
    this.owner = owner;
  }

  @Override
  public void fill(long[] buffer, long caret) {
    for (Iterator iterator = owner.delegates.iterator(); iterator.hasNext();) {
      LongArrayFilter d = (LongArrayFilter) iterator.next();
      d.fill(buffer, caret);
    }
  }
}
