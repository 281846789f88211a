/*
 * Typed collection of PathSink items kept in CollectionBase's inner list. add appends an item, and
 * get_Item goes through getElement, which casts. Only package code can construct one.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.CollectionBase;

public class TriangleList extends CollectionBase {
    TriangleList() {
    }

    public final void add(PathSink triangle) {
        getInnerList().addItem(triangle);
    }

    public final PathSink getElement(int index) {
        return (PathSink) getInnerList().get_Item(index);
    }

    @Override
    public Object get_Item(int index) {
        return getElement(index);
    }
}
