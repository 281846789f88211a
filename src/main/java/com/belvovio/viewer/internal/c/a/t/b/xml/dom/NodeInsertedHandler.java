/*
 * Fans out node-inserted notifications: invoke passes the same sender and args to each delegate in
 * the holder's list, in order.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import java.util.Iterator;

class NodeInsertedHandler extends XmlDelegate {
	@Override
	public String getDelegateId() {
		return "System.Xml.XmlDocument.NodeInsertedDelegate";
	}

	/**
	 * The holder's list is read at each invoke, so later additions are still called.
	 */
	final NodeInsertedDelegateHolder outer;

	NodeInsertedHandler(NodeInsertedDelegateHolder parent) {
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
