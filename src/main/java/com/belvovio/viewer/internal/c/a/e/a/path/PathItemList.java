/*
 * Ordered collection of path items that can grow at both ends and be walked in either direction.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

import java.util.Iterator;

public interface PathItemList {
    public void addFirst(PathItem item);

    public void addLast(PathItem item);

    public PathItemList copy();

    public Iterator<PathItem> iterator();

    public Iterator<PathItem> descendingIterator();

    public int size();
}
