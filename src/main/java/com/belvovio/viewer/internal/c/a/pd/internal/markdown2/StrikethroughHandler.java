package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;
import com.belvovio.viewer.internal.c.a.pd.internal.filters6.IndentRemover;

/** 
 A node visitor to handle strikethroughs.
*/
public class StrikethroughHandler extends NodeVisitor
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
		ctx.setElementType(2);
		ctx.getOutput().write(ctx, "~~");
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
		// The closing marker goes through an IndentRemover(2) that is popped right after, so only
		// the "~~" passes through it.
		ctx.getOutput().push(new IndentRemover(2));
		ctx.getOutput().write(ctx, "~~");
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
		// 0x10000 equals 65536, so this reads: the previous node is a block without that bit set.
		// Only then is no leading break added.
		if ((ctx.getPrevious() != null && (ctx.getPrevious().getNode().isBlock() && (ctx.getPrevious().getNode().getFlags() & 0x10000) != 65536)))
		{
			return 0;
		}

		return 1;
	}

	@Override
	public int getBreakBefore(MarkdownContext tag, MarkdownContext ctx)
	{
		if (tag.getNode().isBlock())
		{
			return 0;
		}

		return 1;
	}

	@Override
	public int getPriority()
	{
		return 32768;
	}

	@Override
	public int getNestingLevel()
	{
		return 1;
	}

	@Override
	public int getBreakAfter(MarkdownContext ctx, MarkdownContext tag)
	{
		// One break follows only when the second argument's node carries bit 0x10000. Otherwise
		// none is added.
		if ((tag.getNode().getFlags() & 0x10000) == 65536)
		{
			return 1;
		}

		return 0;
	}
}
