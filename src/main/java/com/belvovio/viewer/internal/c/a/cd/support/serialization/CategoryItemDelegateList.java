/*
 * Holds the CategoryItem delegates of one XmlSerializer and, when built, stores a
 * CategoryItemDispatcher over itself in that serializer's categoryHandler.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.delegates.DelegateList;

class CategoryItemDelegateList extends DelegateList<CategoryItem> {
    final XmlSerializer serializer;

    CategoryItemDelegateList(XmlSerializer outer) {
        this.serializer = outer;
        outer.categoryHandler = new CategoryItemDispatcher(this);
    }
}
