/*
 * Reports type information for a node based on its node type. Attributes (type 2) and elements
 * (type 1) get a fixed type name and their own namespace URI. Every other node gets null for both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "TypeInfo")
public class TypeInfo extends DOMObject
{
	/**
	 * Bit flags, each a distinct power of two, so derivation methods can be combined with bitwise
	 * or.
	 */
	@DOMNameAttribute(name = "DERIVATION_RESTRICTION")
	public static final long DERIVATION_RESTRICTION = 0x00000001;
	@DOMNameAttribute(name = "DERIVATION_EXTENSION")
	public static final long DERIVATION_EXTENSION = 0x00000002;
	@DOMNameAttribute(name = "DERIVATION_UNION")
	public static final long DERIVATION_UNION = 0x00000004;
	@DOMNameAttribute(name = "DERIVATION_LIST")
	public static final long DERIVATION_LIST = 0x00000008;
	private final Node node;


	/**
	 * Initializes a new instance of the <see cref="TypeInfo"/> class.
	 *
	 * @param node The node.
	 */
	public TypeInfo(Node node)
	{
		this.node = node;
	}


	@DOMNameAttribute(name = "typeName")
	public String getTypeName()
	{
		if (this.node.getNodeType() == 2)
		{
			return "attribute";
		}
		if (this.node.getNodeType() == 1)
		{
			return "element";
		}
		return null;
	}


	@DOMNameAttribute(name = "typeNamespace")
	public String getTypeNamespace()
	{
		if (this.node.getNodeType() == 2)
		{
			return ((Attr) this.node).getNamespaceURI();
		}
		if (this.node.getNodeType() == 1)
		{
			return ((Element) this.node).getNamespaceURI();
		}
		return null;
	}


	@DOMNameAttribute(name = "ProcessingInstruction")
	public boolean isDerivedFrom(String typeNamespaceArg, String typeNameArg, long derivationMethod)
	{
		// No derivation check is made; the answer is false for any arguments.
		return false;
	}
}
