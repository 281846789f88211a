/*
 * Lays out a group of edge painters for an owning layout node. It creates one painter per right
 * edge when the primary axis is enabled and one per left edge when the secondary axis is enabled,
 * adds each as a child and updates it at once. On update, painters are centred in the group for
 * series types that pass isRangeEight. Otherwise each painter is shifted by its own size along an
 * axis chosen by the owner's class, and may then be hidden. Children are initialised only while
 * the group is visible.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class GroupAlignment extends LayoutNode2
{
	/**
	 * Supplies the edges, context, sections and parent that drive this layout. Set once, in the
	 * constructor.
	 */
	private BaseLayoutNode owner;
	/**
	 * Painters built from the owner's right edges, created with the flag false.
	 */
	private ItemList<BorderPainter> horizontalItems;
	/**
	 * Painters built from the owner's left edges, created with the flag true.
	 */
	private ItemList<BorderPainter> verticalItems;

	GroupAlignment(BaseLayoutNode axis)
	{
		owner = axis;
		horizontalItems = new ItemList<BorderPainter>();
		verticalItems = new ItemList<BorderPainter>();
	}

	@Override
	protected void beforeUpdate(FloatSize layoutInfo)
	{
		// The group is sized before any painter is created or updated.
		setWidth(layoutInfo.getWidth());
		setHeight(layoutInfo.getHeight());
		if (owner.getContext().getSeriesSettings().isPrimaryAxisEnabled())
		{
			float[] rightEdges = CommonUtil.floatListToArray(owner.getRightEdges());
			for (int i = 0; i < rightEdges.length; i++)
			{
				BorderPainter boundPainter = new BorderPainter(owner, false, rightEdges[i]);
				horizontalItems.addItem(boundPainter);
				addChild(boundPainter);
				boundPainter.update(layoutInfo);
			}
		}

		if (owner.getContext().getSeriesSettings().isSecondaryAxisEnabled())
		{
			float[] leftEdges = CommonUtil.floatListToArray(owner.getLeftEdges());
			for (int i = 0; i < leftEdges.length; i++)
			{
				BorderPainter boundPainter = new BorderPainter(owner, true, leftEdges[i]);
				verticalItems.addItem(boundPainter);
				addChild(boundPainter);
				boundPainter.update(layoutInfo);
			}
		}
	}

	@Override
	protected void onUpdate(FloatSize layoutInfo)
	{
		// Only the first section's series type is checked, so sections must not be empty.
		if (ElementTypeUtils.isRangeEight(owner.sections.get_Item(0).getSeries().getType()))
		{
			markUpdated();
		}
		else
		{
			distributeItems();
		}
	}

	private void markUpdated()
	{
		Iterator iterator = horizontalItems.getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				BorderPainter painter = (BorderPainter) iterator.next();
				// Centres the painter. For example, group width 100 and painter width 20 give
				// offset 40, and the Y offset is found the same way.
				painter.setOffsetX(getWidth52() / 2 - painter.getWidth52() / 2);
				painter.setOffsetY(getHeight46() / 2 - painter.getHeight46() / 2);
				painter.markPending();
			}
		}
		finally
		{
			// A disposable iterator is released even if a painter call throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		Iterator verticalIterator = verticalItems.getItemIterator();
		try
		{
			while (verticalIterator.hasNext())
			{
				BorderPainter boundPainter = (BorderPainter) verticalIterator.next();
				boundPainter.setOffsetX(getWidth52() / 2 - boundPainter.getWidth52() / 2);
				boundPainter.setOffsetY(getHeight46() / 2 - boundPainter.getHeight46() / 2);
				boundPainter.markPending();
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(verticalIterator, Disposable.class))
			{
				((Disposable) verticalIterator).dispose();
			}
		}
	}

	private void distributeItems()
	{
		Iterator iterator = horizontalItems.getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				BorderPainter painter = (BorderPainter) iterator.next();
				// For chart, data, page-axis or axis layouts the painter moves down by its size.
				// For any other owner it moves right by its size.
				painter.setOffsetX(isEffectivelyVisible() ? 0 : painter.getSize());
				painter.setOffsetY(isEffectivelyVisible() ? painter.getSize() : 0);
				painter.markPending();
				// This must follow the offset assignment, because the check compares the new
				// offset.
				hideEmptyItem(painter);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		Iterator verticalIterator = verticalItems.getItemIterator();
		try
		{
			while (verticalIterator.hasNext())
			{
				BorderPainter painter = (BorderPainter) verticalIterator.next();
				painter.setOffsetX(isEffectivelyVisible() ? 0 : painter.getSize());
				painter.setOffsetY(isEffectivelyVisible() ? painter.getSize() : 0);
				painter.markPending();
				hideEmptyItem(painter);
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(verticalIterator, Disposable.class))
			{
				((Disposable) verticalIterator).dispose();
			}
		}
	}

	private void hideEmptyItem(BorderPainter painter)
	{
		// Hiding only happens when the owner's parent is visible and the legend item fill opacity
		// is not zero.
		boolean showEmptyItems = owner.getParent9().isVisible5()
				&& owner.getParent9().getContext().getSeriesSettings().getLegendView().getLegendItem().getFillFormat()
						.getOpacity() != 0;

		if (!showEmptyItems)
		{
			return;
		}

		// A painter is hidden when its offset on the chosen axis equals the owner's width. For
		// example, offset 30 and owner width 30 hide it.
		if (isEffectivelyVisible() && painter.getOffsetY() == owner.getWidth51())
		{
			painter.setVisible(false);
		}
		if (!isEffectivelyVisible() && painter.getOffsetX() == owner.getWidth51())
		{
			painter.setVisible(false);
		}
	}

	private boolean isEffectivelyVisible()
	{
		// True for the four listed layout classes. This picks vertical shifting over horizontal
		// shifting.
		return TypeUtil.isInstance(owner, ChartLayoutBase.class) || TypeUtil.isInstance(owner, DataLayout.class)
				|| TypeUtil.isInstance(owner, PageAxisLayout.class) || TypeUtil.isInstance(owner, AxisLayout.class);
	}

	@Override
	public int getDepthPriority()
	{
		return 2;
	}

	@Override
	void onInitialize()
	{
		// When the group is hidden, none of its children is initialised.
		if (!isVisible5())
		{
			return;
		}
		for (LayoutNode2 child : getChildren())
		{
			child.onInitialize();
		}
	}
}
