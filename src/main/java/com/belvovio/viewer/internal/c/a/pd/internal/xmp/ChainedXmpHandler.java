/*
 * Links prototype XMP nodes into a chain: getNodeKind asks the wrapped node whether it can parse
 * the XML node and, if not, defers to the next link, returning 4 when no link accepts it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class ChainedXmpHandler implements XmpNamespaceHandler
{
	private XmpArrayItem node;

	private XmpNamespaceHandler next;

	public ChainedXmpHandler(XmpArrayItem node)
	{
		if (node == null)
		{
			throw new ArgumentNullException("element");
		}
		this.node = node;
	}

	@Override
	public XmpNamespaceHandler getNext()
	{
		return this.next;
	}

	@Override
	public XmpNamespaceHandler setNext(XmpNamespaceHandler value)
	{
		this.next = value;
		// Returning this rather than value lets nested calls build a chain front to back.
		return this;
	}

	@Override
	public int getNodeKind(XmlNode2 xmlNode)
	{
		if (this.node != null && this.node.canParse(xmlNode))
		{
			return this.node.getNodeKind();
		}

		if (getNext() != null)
		{
			return getNext().getNodeKind(xmlNode);
		}

		// none of the handlers in the chain accepted the node
		return 4;
	}
}
