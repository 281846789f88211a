package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/** 
 A node visitor to handle checkboxes.
*/
public class CheckboxHandler extends NodeVisitor
{
	/** 
	 Called when we enter an element.
	 
	 @param tag The element being entered.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	@Override
	public boolean visitElement(Element tag, MarkdownContext ctx)
	{
		ctx.getOutput().write(ctx, "[");
		// The cast assumes an HTMLInputElement. Any other element type throws ClassCastException
		// here.
		if (((HTMLInputElement) tag).getChecked())
		{
			ctx.getOutput().write(ctx, "X");
		}
		else
		{
			ctx.getOutput().write(ctx, " ");
		}

		// The output is "[X] " or "[ ] ". The trailing space separates the box from the label.
		ctx.getOutput().write(ctx, "] ");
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
		return 16384;
	}
}
