/*
 * Passes each PairHandler callback on to every child added through addChild, in the order they
 * were added, so several handlers can be driven as one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/** 
 Compound container for several PairHandler instances.
*/
final class CompositeVisitor3 implements PairHandler
{
	private ArrayList<PairHandler> children = new ArrayList<PairHandler>();
	
	final void addChild(PairHandler visitor)
	{
		ListUtil.add(children, visitor);
	}
	
	@Override
	public final void visitStart(Node2 startElement, Node2 endElement)
	{
		// Each child gets the same arguments; with no children the call does nothing.
		for (PairHandler child: children)
		{
			child.visitStart(startElement, endElement);
		}
	}
	
	@Override
	public final void handle(ContentRange2 columnRange, ContentRange2 lastRange) throws Exception
	{
		for (PairHandler child: children)
		{
			// An exception from one child stops the loop, so the children after it are not called.
			child.handle(columnRange, lastRange);
		}
	}
}
