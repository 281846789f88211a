/*
 * Ordered sequence of path items that grows at either end and can be walked, and trimmed through
 * iterator removal, from both ends.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import java.util.Iterator;

public interface PathItemList {
    void addFirst(final PathItem item);

    void addLast(final PathItem item);

    PathItemList copy();

    Iterator<PathItem> iterator();

    Iterator<PathItem> reverseIterator();

    int size();
}
