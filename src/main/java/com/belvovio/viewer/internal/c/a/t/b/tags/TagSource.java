/*
 * Supplies the tag ids that TagDispatcher walks, in the order returned.
 */
package com.belvovio.viewer.internal.c.a.t.b.tags;

import com.belvovio.viewer.internal.collections7.IndexedList;

public interface TagSource {
    IndexedList<Integer> getTags();
}
