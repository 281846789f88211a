/*
 * A list of Point3 objects over the inherited items list. add returns the new element's index,
 * which is size minus one after the append.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.runtime.collections.ListUtils;

public class ItemList9 extends ItemList6
{
    public Point3 getItem(final int index) {
        return (Point3)this.items.get(index);
    }
    
    int add(final Point3 point3) {
        ListUtils.add(this.items, point3);
        return this.items.size() - 1;
    }
    
    @Override
    public Object get(final int index) {
        return this.getItem(index);
    }
}
