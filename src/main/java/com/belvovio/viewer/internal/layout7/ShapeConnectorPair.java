/*
 * Pairs a connector element with the ShapeNode6 that AnchorFactory finds at the connector's index
 * in its document. It tells whether both ends are still live, whether only non-content nodes lie
 * between them, and removes both ends.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeConnectorPair
{
	private AbstractStyledElement connector;
	private ShapeNode6 connectorNode;

	/**
	 * A null connector leaves both fields null, so isConnected and isConnectable then return
	 * false.
	 */
	ShapeConnectorPair(AbstractStyledElement connector)
	{
		this.connector = connector;
		this.connectorNode = this.connector != null
			? AnchorFactory.findNodeByIndex(connector.getDocument(), connector.getIndex())
			: null;
	}

	ShapeConnectorPair(Node2 node, boolean left)
	{
		this.connector = AnchorFactory.findComposite(node, left);
		this.connectorNode = this.connector != null
			? AnchorFactory.findNodeByIndex(node.getDocument(), connector.getIndex())
			: null;
	}

	final AbstractStyledElement getConnector()
	{
		return this.connector;
	}

	final ShapeNode6 getConnectorNode()
	{
		return this.connectorNode;
	}

	final boolean isConnected()
	{
		return
			this.connector != null
			&& this.connectorNode != null
			&& !this.connector.isDeleted()
			&& !this.connectorNode.isDeleted();
	}

	/**
	 * Walks from the connector toward its node with nextNodeUntil. Any node that NodeHelper counts
	 * as content, given whether the connector is an ElementNode, makes the pair unconnectable.
	 */
	final boolean isConnectable()
	{
		if (!isConnected())
			return false;

		for (Node2 n = this.connector.nextNodeUntil(this.connectorNode);
			n != null;
			n = n.nextNodeUntil(this.connectorNode))
		{
			if (NodeHelper.isContentNode(n, this.connector instanceof ElementNode))
				return false;
		}
		return true;
	}

	final boolean isGroupConnector()
	{
		return this.connector instanceof ElementNode;
	}

	/**
	 * Both ends must be non-null here, as isConnected confirms.
	 */
	final void removeConnector()
	{
		this.connector.remove();
		this.connectorNode.remove();
	}
}
