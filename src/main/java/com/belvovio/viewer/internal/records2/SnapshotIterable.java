/*
 * Wraps an iterable so that each iterator call first turns it into a list with
 * ProjectionHelper.toList, then walks that list through an IdentityEnumerator that returns
 * elements unchanged.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

import java.util.Iterator;

final class SnapshotIterable implements Iterable {
    final Iterable baseClass1;

    SnapshotIterable(Iterable baseClass1) {
        this.baseClass1 = baseClass1;
    }

    @Override
    public Iterator iterator() {
        IGenericList<Object> list = ProjectionHelper.toList(baseClass1);
        Iterator bag = new IdentityEnumerator(this, list);
        return bag;
    }

}
