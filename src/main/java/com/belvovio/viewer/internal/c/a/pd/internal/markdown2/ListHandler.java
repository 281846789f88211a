package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.filters6.BlockquotePrefixer;

/** 
 A node visitor to handle lists.
*/
public class ListHandler extends NodeVisitor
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
		// Only the outermost list pushes a BlockquotePrefixer, which nested lists share. It is
		// popped when leaving at depth 1.
		if (ctx.getListDepth() == 0)
		{
			ctx.getOutput().push(new BlockquotePrefixer());
		}
		ctx.setListDepth(ctx.getListDepth() + 1);
		ctx.setElementType(9);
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
		// If nothing was written since this context started, a newline is written so an empty list
		// still produces output.
		if (ctx.getOutput().getSize() == ctx.getStartSize())
		{
			ctx.getOutput().write(ctx, StringHelper.NEWLINE);
		}

		// The pop comes before the decrement, mirroring the push at depth 0 before the increment.
		// Reordering either pair leaves the output stack unbalanced.
		if (ctx.getListDepth() == 1)
		{
			ctx.getOutput().pop();
		}

		ctx.setListDepth(ctx.getListDepth() - 1);
		ctx.closeContext();
		return false;
	}

	@Override
	public int getLeadingBreaks(MarkdownContext ctx)
	{
		return 2;
	}

	@Override
	public int getBreakBefore(MarkdownContext tag, MarkdownContext ctx)
	{
		// Formatter 1 with tag bit 0x40 (64) or bit 1 gives 2 breaks. Every other case gives 3.
		if ((tag.getNode().getFlags() & 0x40) == 64 && tag.getSaveOptions().getFormatter() == 1)
		{
			return 2;
		}

		if ((tag.getNode().getFlags() & 1) == 1 && tag.getSaveOptions().getFormatter() == 1)
		{
			return 2;
		}

		return 3;
	}

	@Override
	public int getPriority()
	{
		return 8;
	}

	@Override
	public int getBreakAfter(MarkdownContext ctx, MarkdownContext tag)
	{
		// This reads bit 0x10000 from the second argument's node. The break after is 2, while
		// getMinimumBreaks keeps 3 at flush.
		if ((tag.getNode().getFlags() & 0x10000) == 65536)
		{
			return 2;
		}

		return 0;
	}

	@Override
	public int getMinimumBreaks(MarkdownContext ctx, MarkdownContext tag)
	{
		if ((tag.getNode().getFlags() & 0x10000) == 65536)
		{
			return 3;
		}

		return 0;
	}
}
