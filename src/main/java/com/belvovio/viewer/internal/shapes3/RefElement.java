/*
 * XML element type that exposes its ref attribute, with an empty string as the fallback, plus a
 * factory whose create method returns a new RefElement on each call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.Node2;

class RefElement extends XmlElement2
{
	public RefElement(String name, String prefix, String ns, NodeBase document)
	{
		super(name, prefix, ns, document);
	}

	static ElementFactory createFactory()
	{
		return new RefElementFactory();
	}

	final String getRef()
	{
		return getAttributeOrDefault("ref", "");
	}

	static class RefElementFactory implements ElementFactory
	{
		@Override
		public final Node2 create(String name, String prefix, String namespaceURI, NodeBase document)
		{
			return new RefElement(name, prefix, namespaceURI, document);
		}
	}
}
