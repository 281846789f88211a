/*
 * Carries one node change to event handlers: the node, its old and new parent, a name, a namespace
 * URI and a change type, all fixed at construction; only the change type and node have getters.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.c.a.a.c.misc.Sentinel;

public class NodeChangedEventArgs extends Sentinel {
    private int changeType;
    private XPathNode node;
    private XPathNode oldParent;
    private XPathNode newParent;


    private String name;


    private String namespaceUri;

    public NodeChangedEventArgs(XPathNode node, XPathNode oldParent, XPathNode newParent, String name, String namespaceUri, int changeType) {
        this.node = node;
        this.oldParent = oldParent;
        this.newParent = newParent;
        this.changeType = changeType;
        this.name = name;
        this.namespaceUri = namespaceUri;
    }


    public final int getChangeType() {
        return changeType;
    }

    public final XPathNode getNode() {
        return node;
    }
}
