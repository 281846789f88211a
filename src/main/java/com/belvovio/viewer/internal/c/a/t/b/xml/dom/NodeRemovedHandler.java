/*
 * Fans out node-removed notifications: invoke passes the same sender and args to each delegate in
 * the holder's list, in iteration order.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import java.util.Iterator;

class NodeRemovedHandler extends XmlDelegate {

    @Override
    public String getDelegateId() {
        return "System.Xml.XmlDocument.NodeRemovedDelegate";
    }

    /**
     * The holder's list is read at each invoke, so delegates added after construction are still
     * called.
     */
    final NodeRemovedDelegateHolder outer;

    NodeRemovedHandler(NodeRemovedDelegateHolder parent) {
        this.outer = parent;
    }

    @Override
    public void invoke(Object sender, NodeChangeArgs e) {
        for (Iterator iterator = outer.delegates.iterator(); iterator.hasNext();) {
            XmlDelegate delegate = (XmlDelegate) iterator.next();
            delegate.invoke(sender, e);
        }
    }
}
