/*
 * A LevelNode that only stores two StyleDeclarations given at construction and returns them as
 * left and right. It reports kind 0 and no generated content, returning null from getSource.
 */
package com.belvovio.viewer.internal.layout7;

final class PairedNode extends LevelNode
{
	private StyleDeclarations primaryNode;
	private StyleDeclarations secondaryNode;

	PairedNode(TableStyleOptions options, StyleDeclarations previous,
			StyleDeclarations left, StyleDeclarations right)
	{
		super(options, previous);
		primaryNode = left;
		secondaryNode = right;
	}

	@Override
	final int getKind()
	{
		return 0;
	}

	@Override
	final GeneratedContent getSource()
	{
		return null;
	}

	@Override
	final StyleDeclarations getLeft()
	{
		return primaryNode;
	}

	@Override
	final StyleDeclarations getRight()
	{
		return secondaryNode;
	}
}
