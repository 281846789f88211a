/*
 * Integer index list built by passing an IndexedList of integers up to the ReadOnlyList
 * superclass.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;

public class IndexList extends ReadOnlyList<Integer> {
    IndexList(IndexedList<Integer> list) {
        super(list);
    }
}
