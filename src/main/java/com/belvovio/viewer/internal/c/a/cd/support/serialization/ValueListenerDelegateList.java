/*
 * Holds the ValueListener delegates of one XmlSerializer and, when built, stores a
 * ValueListenerDispatcher over itself in that serializer's valueHandler, which onValue calls.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.delegates.DelegateList;

class ValueListenerDelegateList extends DelegateList<ValueListener> {
    final XmlSerializer serializer;

    ValueListenerDelegateList(XmlSerializer outer) {
        this.serializer = outer;
        outer.valueHandler = new ValueListenerDispatcher(this);
    }
}
