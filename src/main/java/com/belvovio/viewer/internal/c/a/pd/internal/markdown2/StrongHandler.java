package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.filters6.IndentRemover;

/** 
 A node visitor to handle strong elements.
*/
public class StrongHandler extends NodeVisitor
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
		ctx.setElementType(10);
		ctx.getOutput().write(ctx, "**");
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
		// As in the strikethrough handler, only the closing "**" is written through the pushed
		// IndentRemover(2), which is popped straight after.
		ctx.getOutput().push(new IndentRemover(2));
		ctx.getOutput().write(ctx, "**");
		ctx.getOutput().pop();
		ctx.closeContext();
		return false;
	}

	@Override
	public boolean isBlockLevel()
	{
		return true;
	}

	@Override
	public int getLeadingBreaks(MarkdownContext ctx)
	{
		// This check comes before the block test. A previous node with bit 0x10000 under formatter
		// 2 gets one break even when it is also a block.
		if (ctx.getPrevious() != null && ((ctx.getPrevious().getNode().getFlags() & 0x10000) == 65536 && ctx.getSaveOptions().getFormatter() == 2))
		{
			return 1;
		}

		if (ctx.getPrevious() != null && ctx.getPrevious().getNode().isBlock())
		{
			return 0;
		}

		return 1;
	}

	@Override
	public int getBreakBefore(MarkdownContext tag, MarkdownContext ctx)
	{
		// A block tag gets no break unless it carries bit 0x20000 (131072) and the formatter is 1.
		// That combination, like non-block tags, gets one break.
		if (tag.getNode().isBlock() && ((tag.getNode().getFlags() & 0x20000) != 131072 || tag.getSaveOptions().getFormatter() != 1))
		{
			return 0;
		}
		return 1;
	}

	@Override
	public int getPriority()
	{
		return 131072;
	}

	@Override
	public int getNestingLevel()
	{
		return 1;
	}

}
