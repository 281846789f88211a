/*
 * Here next() simply returns peekNode()'s PointInt as an Object, so any advancing happens inside
 * peekNode().
 */
package com.belvovio.viewer.internal.cursor;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.drawing.PointInt;

public interface NodeIterator extends BaseIterator {
    PointInt peekNode();

    @Override
    default Object next() {
        return peekNode();
    }
}
