/*
 * A named list of Shape3 items over ItemList6's storage. addShape appends and returns the new
 * position, for example 0 for the first shape, and get is routed through getShape so generic
 * access yields the same shapes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.collections.ListUtils;

class ShapeList extends ItemList6 {

    String name;
    boolean dirty = false;
    
    public Shape3 getShape(int index) {
        return items.get(index);
    }
    
    int addShape(Shape3 s) {
        ListUtils.add(items, s);
        return items.size() - 1;
    }

    @Override
    public Object get(int index) {
        return getShape(index);
    }
}
