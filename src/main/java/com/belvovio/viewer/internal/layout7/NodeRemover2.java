package com.belvovio.viewer.internal.layout7;

final class NodeRemover2 extends NodeTypeCollector
{
	NodeRemover2(int... nodeTypes)
	{
		super(nodeTypes);
	}

	@Override
	protected final void collectNode(Node2 node)
	{
		// Lifts every child out to sit beside the node, then removes the node itself.
		CompositeNode hr = (CompositeNode) node;

		while (hr.getFirstChild() != null)
			hr.getParentNode().insertAfter(hr.getFirstChild(), hr);

		hr.remove();
	}
}
