/*
 * Defines an XML element node type with no behaviour beyond XmlElement2; createFactory returns an
 * ElementFactory whose create method forwards name, namespace, prefix and owner to the
 * constructor.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;

class NamedEntry extends XmlElement2
{
	static ElementFactory createFactory()
	{
		return new EntryFactory();
	}

	static class EntryFactory implements ElementFactory
	{
		@Override
		public final Node2 create(String name, String ns, String pref, NodeBase doc)
		{
			return new NamedEntry(name, ns, pref, doc);
		}
	}


	public NamedEntry(String name, String namespace, String prefix, NodeBase owner)
	{
		super(name, namespace, prefix, owner);
	}
}
