/*
 * Positions a border box, given through setBorderBox, around the children of a block container.
 * layoutContent computes an offset from the border box and the line height, puts a spacer next to
 * each Border item, and sets the border box's height and width. layoutChildren reads the offset
 * last stored. On its first call with a border box, it fills border info 0 for the duration of the
 * child layout and adds a leading offset sequence. initialize must run before both methods, since
 * it fetches the font factory they read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.html.rendering.FlowItem;

import java.util.Iterator;

/**
 * Positions a border box relative to this block container.
 */
public class BorderPositioner extends BlockContainerBox
{
	private BlockBox borderBox;
	private int offset;
	/**
	 * Ensures the border info setup in layoutChildren happens once per instance; later calls take
	 * the else branch.
	 */
	private boolean offsetApplied;
	private FontFactory layoutContext;

	/**
	 *
	 * @param blockContainer a block container.
	 */
	public BorderPositioner(Block blockContainer)
	{
		super(blockContainer);
	}

	/**
	 * Initializes layout.
	 */
	@Override
	public void initialize()
	{
		layoutContext = getBoxContext().getFontFactory();
		super.initialize();
	}

	/**
	 * Positions the child blocks.
	 *
	 * @param children a box iterator for reading the child boxes.
	 * @param container a logical container that provides rendering space information.
	 */
	@Override
	public <T> void layoutChildren(ElementIterator<T> children, LayoutContext container)
	{
		hasBottomEdge = true;
		if (borderBox != null && !offsetApplied)
		{
			offsetApplied = true;
			// Border info 0 holds shadow and width only while the children are laid out, and both
			// are reset to 0 afterwards.
			BorderInfo cf = layoutContext.getBorderInfo(0);
			cf.shadow = layoutContext.getIndent(false)
					+ layoutContext.getBoxIndent(false, this) + borderBox.isAtFrameBreak().top.getValue()
					+ borderBox.resetLayoutFlags();
			// For example, a box width of 200 with top and bottom values of 5 each gives a width
			// of 190.
			cf.width = borderBox.getBoxWidth() - borderBox.isAtFrameBreak().top.getValue() - borderBox.isAtFrameBreak().bottom.getValue();
			ContentSequence seq = new ContentSequence();
			layoutBorder((ContentItem) null);
			// A sequence is added only for a positive offset, so a zero or negative offset adds
			// none.
			if (offset > 0)
			{
				seq.setOffset(offset);
				appendSequence(seq);
				sequences.add(seq);
			}

			super.layoutChildren(children, container);

			cf.shadow = 0;
			cf.width = 0;
		}
		else
		{
			if (borderBox != null)
			{
				hasTopEdge = true;
			}

			super.layoutChildren(children, container);
		}

		// Edge styles are written when the last position is missing, negative or at the end, and
		// only if a content area exists.
		if ((lastPosition == null || lastPosition.getIndex() < 0 || isEndPosition(lastPosition)) &&
				contentArea != null)
		{
			PdfContentWriter.writeEdgeStyles(contentArea,
					getBoxContext().getFontFactory(),
					true, false, true, true, this);
		}
	}

	@Override
	public GenericList<FlowItem> layoutContent(LayoutContext context, int lineWidth)
	{
		GenericList<FlowItem> items = super.layoutContent(context, lineWidth);
		if (borderBox == null)
		{
			return items;
		}

		// For example, a value of 30 and a line height of 12 give an offset of (30 - 12) / 2 = 9.
		// A value below the line height gives a negative offset.
		final int targetWidth = borderBox.isFlowingBlock();

		// Border offset relative to this box.
		offset =
			(targetWidth
				- layoutContext.getLineHeight(false)) / 2;

		// Insert a spacer block before or after each border item.
		GenericList<FlowItem> newItems = new GenericList<>(); 
		Iterator<FlowItem> iterator = items.iterator();
		try
		{
			// Leading borders get their spacer before them and other borders after them, while
			// non-Border items are copied unchanged.
			while (iterator.hasNext())
			{
				FlowItem item = iterator.next();
				Border br = TypeHelper.asType(item, Border.class);
				if (br != null && br.isLeading())
				{
					newItems.addItem(new Element2(offset, null, true));
				}
				newItems.addItem(item);
				if (br != null && !br.isLeading())
				{
					newItems.addItem(new Element2(offset, null, true));
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable, and this also happens
			// when the loop throws.
			if (TypeHelper.isType(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		items = newItems;

		final int height =
			-layoutContext.getBoxLineHeight(false, this) - layoutContext.getLineHeight(false)
				+ borderBox.isAtFrameBreak().left.getValue();
		// A negative offset is subtracted, which raises the height. Otherwise, for example, a
		// height of -20, a target width of 30 and a line height of 12 give -20 - 15 + 6 = -29.
		final int h = offset < 0
			? height - offset
			: height - targetWidth / 2
				+ layoutContext.getLineHeight(false) / 2;

		borderBox.setHeight(h);

		int w = 0;
		// Alignment 120 takes all of the free space and 23 or 251 take half of it; for example, a
		// line width of 500 and a box width of 300 give 200 or 100. Any other alignment leaves 0.
		switch (borderBox.getBoxContext().getAlignment())
		{
			case 120:
				w = borderBox.getLineWidth()
					- borderBox.getBoxWidth();
				break;

			case 23:
			case 251:
				w = (borderBox.getLineWidth()
					- borderBox.getBoxWidth()) / 2;
				break;
		}

		borderBox.setWidth(w);

		return items;
	}

	/**
	 * Sets the border box.
	 *
	 * @param borderBox the border box.
	 */
	public void setBorderBox(BlockBox borderBox)
	{
		this.borderBox = borderBox;
	}
}
