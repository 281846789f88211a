/*
 * Captures a node at construction together with its next and previous siblings, its parent, a
 * reversed flag, and an optional other node and reference node.
 */
package com.belvovio.viewer.internal.layout7;

final class NodeContext
{

	NodeContext(Node2 a, boolean b)
	{
		this(a, b, null, null);
	}

	NodeContext(Node2 a, boolean b, Node2 c, Node2 d)
	{
		baseNode = a;
		nodeName = a.getNextSibling();
		nodeValue = a.getPreviousSibling();
		nodeScope = a.getParentNode();
		this.reversed = b;
		if (c != null)
		{
			// A non-null other node goes through NodeHelper.attachNode before it is stored.
			NodeHelper.attachNode(c);
		}
		otherNode = c;

		referenceNode = d;
		// False whenever there is no reference node; otherwise isAncestorOf decides.
		referenceMatched = d != null && d.isAncestorOf(c);
	}

	final Node2 getBaseNode()
	{
		return baseNode;
	}

	final boolean isReversed()
	{
		return reversed;
	}

	final Node2 getOtherNode()
	{
		return otherNode;
	}

	final Node2 getReferenceNode()
	{
		return referenceNode;
	}

	final int getReferenceLevel()
	{
		NodeContext _g;
		// Without a reference node the level defaults to 2; otherwise the reference node must be a
		// PositionHolder, or the cast throws ClassCastException.
		return (_g = this).referenceNode != null ? ((PositionHolder)((_g = this).referenceNode)).getPosition() : 2;
	}

	final boolean isReferenceMatched()
	{
		return referenceMatched;
	}

	private Node2 baseNode;

	private boolean reversed;

	private Node2 otherNode;

	private Node2 referenceNode;

	private boolean referenceMatched;

	private Node2 nodeName;

	private Node2 nodeValue;

	private CompositeNode nodeScope;

}
