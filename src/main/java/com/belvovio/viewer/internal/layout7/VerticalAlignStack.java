/*
 * Tracks vertical alignment through nesting. pushStyle adds one entry per node and popStyle
 * removes one, so the two calls must be paired.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class VerticalAlignStack
{
	private NodeStack<VerticalAlignHolder> stack;

	VerticalAlignStack()
	{
		stack = new NodeStack<VerticalAlignHolder>();
	}

	final VerticalAlignHolder peek()
	{
		return stack.peek();
	}

	final void pushStyle(LevelNode node)
	{
		CssValueContainer alignValue = null;
		// A node flagged to skip gets a null alignment and does not inherit from the entry below
		// it.
		if (!node.skipVerticalAlign)
		{
			VisitableShape valueNode = ArchiveUtil.safeCast(
				node.getDefault().getProperty("vertical-align"),
				VisitableShape.class);
			if (valueNode != null)
			{
				alignValue = valueNode.getValue();
			}
			// inherit the enclosing element's alignment
			if (alignValue == null && stack.size() > 0)
			{
				alignValue = stack.peek().getVerticalAlign();
			}
		}
		// An entry is pushed even when the alignment is null, so every pushStyle still has an
		// entry for popStyle to remove.
		stack.push(new VerticalAlignHolder(alignValue));
	}

	final void popStyle()
	{
		stack.pop();
	}
}
