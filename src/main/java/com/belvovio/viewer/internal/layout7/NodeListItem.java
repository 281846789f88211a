package com.belvovio.viewer.internal.layout7;

/**
 * A list item that wraps a node.
 */
class NodeListItem extends TypedNodeBase
{
	private Node2 node;
	private NodeListItem nextItem;

	/**
	 * Initializes a new instance of the list item.
	 * @param node The wrapped node.
	 */
	NodeListItem(final Node2 node)
	{
		super(0);
		this.node = node;
	}

	@Override
	final ElementState2 getNext()
	{
		return nextItem;
	}

	@Override
	final void setNext(final ElementState2 value)
	{
		// The value must be a NodeListItem or null; any other element type throws
		// ClassCastException.
		nextItem = (NodeListItem)value;
	}

	@Override
	final boolean isLeaf()
	{
		return true;
	}

	@Override
	final int getNodeKind()
	{
		// Reports 2 for a wrapped NamedNode and 3 for any other node.
		return null != asNamedStyle() ? 2 : 3;
	}

	@Override
	final ElementState2 cloneItem() throws Exception
	{
		// The copy wraps the same node instance; only the item state is copied.
		final NodeListItem clone = new NodeListItem(node);
		copyStateTo(clone);
		return clone;
	}

	/**
	 * Gets the name of the wrapped node.
	 * @return The name of the wrapped node.
	 */
	final String getNodeName()
	{
		// The wrapped node must be a NamedNode or a SmartArtNode; any other type throws
		// NullPointerException here.
		return null != asNamedStyle() ? asNamedStyle().getName() : asParagraphStyle().getName();
	}

	private NamedNode asNamedStyle()
	{
		return node instanceof NamedNode ? (NamedNode)node : null;
	}

	private SmartArtNode asParagraphStyle()
	{
		return node instanceof SmartArtNode ? (SmartArtNode)node : null;
	}

	final Node2 getNode()
	{
		return node;
	}
}
