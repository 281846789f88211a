/*
 * Delegate that fans one dispatch out to every delegate in the owner's delegates collection, in
 * iteration order, with the same sender and arguments; its id is a fixed string.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import java.util.Iterator;

class CompositeDelegate extends XmlDelegate {
    final NodeInsertingEvent owner;

    CompositeDelegate(NodeInsertingEvent o) {
        owner = o;
    }

    @Override
    public String getDelegateId() {
        return "System.Xml.XmlDocument.NodeInsertingDelegate";
    }

    @Override
    public void dispatch(Object sender, NodeChangeArgs args) {
        for (Iterator iterator = owner.delegates.iterator(); iterator.hasNext(); ) {
            XmlDelegate delegate = (XmlDelegate) iterator.next();
            delegate.dispatch(sender, args);
        }

    }
}
