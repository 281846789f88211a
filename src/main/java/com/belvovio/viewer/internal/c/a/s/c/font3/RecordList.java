/*
 * Collection of TaggedValue records on top of CollectionBase's inner list; get_Item returns the
 * same record as getRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.shared.base.collections.CollectionBase;

class RecordList extends CollectionBase {
    public final TaggedValue getRecord(int index) {
        return ((TaggedValue) ((getInnerList().get_Item(index))));
    }
    public final void add(TaggedValue value) {
        getInnerList().addItem(value);
    }
    @Override
    public Object get_Item(int index) {
        return getRecord(index);
    }
}
