/*
 * A LeafNode that hands mappings, drawables, operators and leaves to its parent instead of keeping
 * them. Because the parent may itself be a ForwardingNode, items climb until they reach a node
 * that stores them. Only a ForwardingNode without a parent keeps them itself. addSubtree and
 * addAnnotation are not overridden, so they still store locally.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;

public class ForwardingNode extends LeafNode
{

	public ForwardingNode(ElementRange source, ContentNode parent, ElementLayer startMarker, ElementLayer endMarker)
	{
		super(source, parent, startMarker, endMarker);
	}

	@Override
	public void addMapping(LeafNode node, Element2 source)
	{
		if (getParent() != null)
		{
			getParent().addMapping(node, source);
		}
		else
		{
			super.addMapping(node, source);
		}
	}

	@Override
	public void addDrawable(ElementHolder annotation)
	{
		if (getParent() != null)
		{
			getParent().addDrawable(annotation);
		}
		else
		{
			super.addDrawable(annotation);
		}
	}

	@Override
	public void addOperator(ForwardingNode node)
	{
		if (getParent() != null)
		{
			getParent().addOperator(node);
		}
		else
		{
			super.addOperator(node);
		}
	}

	@Override
	public void addLeaf(LeafNode leaf)
	{
		if (getParent() != null)
		{
			getParent().addLeaf(leaf);
		}
		else
		{
			super.addLeaf(leaf);
		}
	}
}
