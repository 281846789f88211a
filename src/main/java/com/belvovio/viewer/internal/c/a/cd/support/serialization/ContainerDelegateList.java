/*
 * Holds one XmlSerializer's Container2 delegates and, when built, stores a ContainerDispatcher
 * over itself in its attributeHandler.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.delegates.DelegateList;

class ContainerDelegateList extends DelegateList<Container2> {
    final XmlSerializer serializer;

    ContainerDelegateList(XmlSerializer outer) {
        this.serializer = outer;
        outer.attributeHandler = new ContainerDispatcher(this);
    }
}
