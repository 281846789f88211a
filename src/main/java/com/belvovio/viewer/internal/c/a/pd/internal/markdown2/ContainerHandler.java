package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/** 
 Node visitor to handle markdown containers.
*/
public class ContainerHandler extends InlineVisitor
{

	/** 
	 Called when we enter an element.
	 
	 @param elem The element being entered.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	@Override
	public boolean visitElement(Element elem, MarkdownContext ctx)
	{
		// Type 24 replaces InlineVisitor's 23, but returning true still lets children be visited.
		ctx.setElementType(24);
		return true;
	}

	/** 
	 Called when we leave an element.
	 
	 @param elem The element being left.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	@Override
	public boolean leaveElement(Element elem, MarkdownContext ctx)
	{
		return true;
	}

	/** 
	 Gets the number of leading breaks required when this formatter processes an element.
	 
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	@Override
	public int getLeadingBreaks(MarkdownContext ctx)
	{
		// Three breaks are used only when the previous node has bit 0x10 (16) and the formatter is
		// 2. Otherwise two, including when there is no previous node.
		if (ctx.getPrevious() != null && (ctx.getPrevious().getNode().getFlags() & 0x10) == 16 && ctx.getSaveOptions().getFormatter() == 2)
		{
			return 3;
		}

		return 2;
	}

	@Override
	public int getPriority()
	{
		// This replaces InlineVisitor's 65536. Block level and text handling are still inherited.
		return 1;
	}
}
