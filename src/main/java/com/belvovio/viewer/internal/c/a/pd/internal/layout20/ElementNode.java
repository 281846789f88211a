/*
 * A layout element that always reports itself as a block. visit turns it into a child of the given
 * node according to its layout mode: "auto" gives a LeafNode, and any other mode is parsed as the
 * integer order of a new ContentNode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class ElementNode extends ElementRange
{
	private String layoutMode;

	public ElementNode(String mode, Element element)
	{
		super(element);
		layoutMode = null;
		layoutMode = mode;


	}

	@Override
	public boolean isBlock()
	{
		return true;
	}

	@Override
	public ContentNode visit(ContentNode root)
	{
		ContentNode newNode;
		// Example: mode "-1" creates a ContentNode with order -1, which addSubtree places in the
		// root's sorted children list.
		if ("auto".equals(getLayoutMode()))
		{
			newNode = new LeafNode(this, root, getBeginTag(), getEndTag());
		}
		else
		{
			newNode = new ContentNode(IntParser.parse(getLayoutMode()), this, root, getBeginTag(), getEndTag());
		}

		root.addSubtree(newNode);
		return newNode;
	}

	public String getLayoutMode()
	{
		return layoutMode;
	}
}
