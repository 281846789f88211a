/*
 * Typed access to RecordHeader items: indexOf searches the inner list through IndexFinder, and
 * getItem casts by position.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.util.lang.lists.IndexFinder;

class PointRenderer extends Collection {
    public int indexOf(RecordHeader recordHeader) {
        return IndexFinder.find(getInnerList(),recordHeader);
    }

    public RecordHeader getItem(int index){
        return (RecordHeader) getInnerList().get(index);
    }
}
