/*
 * A node of type 37 that accepts every visitor, returns 1 from both visit hooks and can contain no
 * child node.
 */
package com.belvovio.viewer.internal.layout7;

final class PlainNode extends CompositeNode
{
	@Override
	public final int getNodeType()
	{
		return 37;
	}

	@Override
	public final boolean accept(NodeVisitor3 visitor)
	{
		return true;
	}

	@Override
	final int beginVisit(NodeVisitor3 visitor)
	{
		return 1;
	}

	@Override
	final int endVisit(NodeVisitor3 visitor)
	{
		return 1;
	}

	@Override
	final boolean canContain(Node2 node)
	{
		return false;
	}
}
