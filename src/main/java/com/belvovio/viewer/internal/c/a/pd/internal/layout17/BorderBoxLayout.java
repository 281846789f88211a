/*
 * Lays out a block container box that is built from an Option, and the option's owner becomes the
 * container. The constructor records once whether the option body has type 149, and
 * getOwnerFrameParent reports that flag. Splitting is allowed only when the spacing info type is
 * 9. Content layout passes straight to the base class. Border layout runs the base step first,
 * then writes the option body, character code 235 and the option content in that order, and
 * returns the base result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Option;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;

public class BorderBoxLayout extends BlockContainerBox implements SplittableBox
{
	private Option box;
	/**
	 * Fixed after construction, and it stays false when the option body is null.
	 */
	private boolean hasBorderFlag = false;

	public BorderBoxLayout(Option option)
	{
		// The owner is cast to BlockContainer, so an owner of any other type throws
		// ClassCastException here.
		super((BlockContainer) option.getOwner());
		box = option;
		// Option body type 149 marks a bordered box.
		if ((box.getOptionBody() != null) && (box.getOptionBody().getType() == 149))
		{
			hasBorderFlag = true;
		}
	}

	@Override
	public boolean allowsSplit()
	{
		return getSpacingInfo().getType() == 9;
	}

	@Override
	public GenericList<FlowItem> layoutContent(LayoutContext context, int lineWidth)
	{
		return super.layoutContent(context, lineWidth);
	}

	@Override
	public ContentItem layoutBorder(ContentItem content)
	{
		ContentItem result = super.layoutBorder(content);
		PdfContentWriter.writeBulletAlternate(output, box.getOptionBody());
		PdfContentWriter.writeCharacter(output, 235);
		PdfContentWriter.writeImage(output, box.getContent());
		return result;
	}

	@Override
	public boolean getOwnerFrameParent()
	{
		return hasBorderFlag;
	}
}
