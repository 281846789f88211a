package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/** 
 A node visitor to handle image tags.
*/
public class ImageHandler extends NodeVisitor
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

		ctx.setElementType(8);
		// Without src nothing is written, but the element type is still set and children are
		// skipped.
		if (elem.hasAttribute("src"))
		{
			ctx.getOutput().write(ctx, "![]");
			if (ctx.getOptions().isUrlEncoding())
			{
				// The output shape is ![](src "title"). The title is optional, and the closing
				// parenthesis is written after it.
				ctx.getOutput().write(ctx, "({0}", ctx.getOptions().getEncoder().encode(elem.getAttribute("src")));
			}
			else
			{
				ctx.getOutput().write(ctx, "({0}", elem.getAttribute("src"));
			}

			if (elem.hasAttribute("data-title"))
			{
				// Escaping is switched off only for the title and then restored. The quoted text
				// is written as given, and later output keeps the previous setting.
				boolean current = ctx.isEscaping();
				ctx.setEscaping(false);
				ctx.getOutput().write(ctx, " \"{0}\"", elem.getAttribute("data-title"));
				ctx.setEscaping(current);
			}

			ctx.getOutput().write(ctx, ")");
		}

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
		ctx.closeContext();

		return false;
	}

	@Override
	public boolean isBlockLevel()
	{
		return true;
	}

	@Override
	public int getPriority()
	{
		return 4096;
	}

	@Override
	public int getNestingLevel()
	{
		return 1;
	}

}
