package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/** 
 A node visitor to handle paragraph tags.
*/
public class ParagraphHandler extends NodeVisitor
{
	/**
	 * Called when we enter an element.
	 *
	 * @param tag The element being entered.
	 * @param ctx The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitElement(Element tag, MarkdownContext ctx)
	{
		// Returns false, so this handler does not ask for child nodes, unlike InlineVisitor.
		ctx.setElementType(15);
		return false;
	}

	/**
	 * Called when we leave an element.
	 *
	 * @param elem The element being left.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean leaveElement(Element elem, MarkdownContext ctx)
	{
		ctx.closeContext();
		return false;
	}

	/**
	 * Gets the number of breaks to insert before the current element.
	 *
	 * @param tag The node being processed.
	 * @param ctx The current markdown context.
	 * @return The number of breaks to insert.
	 */
	@Override
	public int getBreakBefore(MarkdownContext tag, MarkdownContext ctx)
	{
		// getNext() is only reached when the tag has bit 0x10, so a next context must exist in
		// that case.
		if ((tag.getNode().getFlags() & 0x10) == 16 && (ctx.getNext().getNode().getFlags() & 0x10) == 16)
		{
			return 3;
		}

		// A block tag gets 3 breaks unless it has bit 0x1000 (4096). Such blocks and all non-block
		// tags get 2.
		if (tag.getNode().isBlock())
		{
			if ((tag.getNode().getFlags() & 0x1000) != 4096)
			{
				return 3;
			}
		}

		return 2;
	}

	/**
	 * Gets the number of leading breaks required when this formatter processes an element.
	 *
	 * @param ctx The current markdown context.
	 * @return The number of breaks to insert.
	 */
	@Override
	public int getLeadingBreaks(MarkdownContext ctx)
	{
		// One more break follows a preceding block than inline content or no previous node: 3
		// against 2.
		if (ctx.getPrevious() != null && ctx.getPrevious().getNode().isBlock())
		{
			return 3;
		}

		return 2;
	}

	/**
	 * Gets a value indicating whether this visitor outputs block-level content.
	 */
	@Override
	public boolean isBlockLevel()
	{
		return true;

	}

	/**
	 * Indicates how many levels this visitor provides when
	 * copying list indexes.
	 */
	@Override
	public int getNestingLevel()
	{
		return 1;
	}

	/**
	 * Gets the number of breaks to insert after the current element.
	 *
	 * @param tag The node being processed.
	 * @param ctx The current markdown context.
	 * @return The number of breaks to insert.
	 */
	@Override
	public int getBreakAfter(MarkdownContext tag, MarkdownContext ctx)
	{
		// This tests the ctx node, not the tag. getMinimumBreaks uses the same test and also
		// returns 3.
		if ((ctx.getNode().getFlags() & 0x10000) == 65536)
		{
			return 3;
		}

		return 0;
	}

	/**
	 * Gets the minimal number of breaks required to keep at the end of the block while flushing the writer.
	 *
	 * @param tag The node being processed.
	 * @param ctx The current markdown context.
	 * @return The number of breaks to insert.
	 */
	@Override
	public int getMinimumBreaks(MarkdownContext tag, MarkdownContext ctx)
	{
		if ((ctx.getNode().getFlags() & 0x10000) == 65536)
		{
			return 3;
		}

		return 0;
	}
}
