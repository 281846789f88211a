package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/** 
 A node visitor to handle code block elements.
*/
public class CodeBlockHandler extends NodeVisitor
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
		ctx.setElementType(14);
		ctx.getOutput().write(ctx, "```");
		if (elem.hasAttribute("lang"))
		{
			// The lang value follows the fence with no space between them, e.g. "```java".
			ctx.getOutput().write(ctx, elem.getAttribute("lang"));
		}

		// CRLF ends the fence line, so the code starts on a line of its own.
		ctx.getOutput().write(ctx, "\r\n");
		return false;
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
		// CRLF is added only when output is not already at a line start. The closing fence then
		// always sits on its own line without a blank line before it.
		if (!ctx.isLineStart())
		{
			ctx.getOutput().write(ctx, "\r\n");
		}
		ctx.getOutput().write(ctx, "```");
		ctx.closeContext();
		return false;
	}

	/** 
	 Gets the number of leading breaks required when this formatter processes an element.
	 
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	@Override
	public int getLeadingBreaks(MarkdownContext ctx)
	{
		// Both leading and break-before counts are fixed at 2, whatever the surrounding nodes.
		return 2;
	}

	@Override
	public int getBreakBefore(MarkdownContext tag, MarkdownContext ctx)
	{
		return 2;
	}
}
