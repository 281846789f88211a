/*
 * A list of Group objects over the inherited items list. add returns the new element's index,
 * which is size minus one after the append.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.runtime.collections.ListUtils;

public class GroupList extends ItemList6
{
    public Group getGroup(final int index) {
        return (Group)this.items.get(index);
    }
    
    int add(final Group group) {
        ListUtils.add(this.items, group);
        return this.items.size() - 1;
    }
    
    @Override
    public Object get(final int index) {
        return this.getGroup(index);
    }
}
