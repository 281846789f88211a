/*
 * Holds the AttributeNode delegates of one XmlSerializer and, when built, stores a dispatcher over
 * itself in that serializer's elementHandler2.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.delegates.DelegateList;

class AttributeNodeDelegateList extends DelegateList<AttributeNode> {
    final XmlSerializer serializer;

    AttributeNodeDelegateList(XmlSerializer outer) {
        this.serializer = outer;
        outer.elementHandler2 = new AttributeNodeDispatcher(this);
    }
}
