/*
 * Fans each invoke call out to every AttributeNode in the owning delegate list, with the same
 * caller and ParseContext; XmlSerializer.onParseContext reaches them through this dispatcher.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import java.util.Iterator;

class AttributeNodeDispatcher extends AttributeNode {
    final AttributeNodeDelegateList owner;

    AttributeNodeDispatcher(AttributeNodeDelegateList attributeNodeDelegateList) {
        this.owner = attributeNodeDelegateList;
    }

    @Override
    public void invoke(Object caller, ParseContext parseContext) {
        Iterator it = this.owner.delegates.iterator();
        while (it.hasNext()) {
            ((AttributeNode) it.next()).invoke(caller, parseContext);
        }
    }
}
