/*
 * Lays out one text label for each non-null data point, in equal-width columns across the parent
 * width, and draws borders around and between them. beforeUpdate discards the old labels and
 * creates new ones from the current data points. It measures each label against its column width,
 * with spacing added to the label height, and sizes the node to the full width and the tallest
 * label. onUpdate relies on the items and height from that step to center each label in its
 * column. prepareRender then draws the outer and inner border lines from the same column division.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import java.util.Iterator;

/**
 * Axis labels layout
 */
class StaggeredEffect extends LayoutNode2
{
	/**
	 * Calculation context.
	 */
	private final PageContext context;

	/**
	 * Options.
	 */
	private final BaseLayoutNode options;

	private final ItemList<TableElement> items;

	/**
	 * Axis labels layout constructor
	 *
	 * @param context Calculation context
	 * @param options Axis options
	 */
	StaggeredEffect(final PageContext context, final BaseLayoutNode options)
	{
		this.context = context;
		this.options = options;
		this.items = new ItemList<TableElement>();
	}

	/**
	 * Measure labels
	 *
	 * @param parentBounds 	Layout bounds available for the axis content.
	 */
	@Override
	protected void beforeUpdate(final Bounds2 parentBounds)
	{
		// Labels are rebuilt first so that the column width below divides by the current label
		// count.
		rebuildItems();

		// For example, a width of 300 with 4 items gives columns 75 wide. With no items the
		// division yields NaN or infinity, but the loop below then never runs. The guard clamps
		// only NaN and negative widths to zero.
		float cellWidth = parentBounds.getWidth() / (float) items.size();
		if (FloatUtil.isNaN(cellWidth) || cellWidth < 0.0F)
		{
			cellWidth = 0.0F;
		}

		float cellHeight = 0.0F;
		Iterator iterator = items.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				TableElement item = (TableElement) iterator.next();
				// The height is measured against the full parent height. The spacing on the next
				// line is added to the value returned by copy().
				final PointF2 measuredSize = item.measure(item.getContent(), cellWidth, parentBounds.getHeight()).copy();
				// The spacing is 15% of the context bounds size. For example, a size of 20 adds 3
				// to each label height.
				measuredSize.Y += getSpacing();
				item.setMeasuredSize(new Bounds2(measuredSize.X, measuredSize.Y));

				// The row height becomes the tallest measured label, spacing included.
				if (measuredSize.Y > cellHeight)
				{
					cellHeight = measuredSize.Y;
				}
			}
		}
		finally
		{
			// The iterator is disposed in finally, and only if it implements Disposable.
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// The node spans the whole parent width and is as tall as its tallest label.
		copySizeTo(new PointF2(parentBounds.getWidth(), cellHeight));
	}

	/**
	 * Layout items
	 *
	 * @param parentBounds 	Parent bounds.
	 */
	@Override
	protected void onUpdate(final Bounds2 parentBounds)
	{
		// Uses the same column division as beforeUpdate. With no items the loop does nothing.
		final float itemWidth = parentBounds.getWidth() / (float) items.size();
		for (int i = 0; i < items.size(); i++)
		{
			// x is the center of column i. With a width of 300 and 3 items, columns are 100 wide,
			// so i = 1 gives x = 150, and a 40-wide label gets offsetX 130.
			final float x = itemWidth * (float) i + (itemWidth / 2);
			final TableElement item = items.get_Item(i);
			item.setOffsetX(x - (item.getWidth52() / 2));
			// Centers the label vertically within this node's height, which beforeUpdate set
			// through copySizeTo.
			item.setOffsetY((getHeight46() / 2) - (item.getHeight46() / 2));
			item.markPending();
		}
	}

	/**
	 * Does nothing. Label positions come only from onUpdate.
	 */
	@Override
	protected void applyTransform(Bounds2 parentBounds)
	{

	}

	/**
	 * Pre-renders axis labels.
	 */
	@Override
	protected void prepareRender()
	{
		// The base class preparation runs before the borders are drawn.
		super.prepareRender();

		final ChartLayout3 slide = context.getSlide();
		final DataLabelOptions dataLabelsOptions = ((DataLabelOptions) context.getSlide().getChartElement().getOptions());

		// The outer border has three edges: top, left and right. No bottom line is drawn here.
		if (dataLabelsOptions.hasOuterBorder())
		{
			// top
			ShapeRenderer5.drawLine(
				new FloatPoint(getAbsoluteX(), getAbsoluteY()),
				new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY()),
				context.getBackgroundColor().getColor(),
				((LineFormat4) dataLabelsOptions.getBorderLine().getValue()),
				slide
			);

			// left
			ShapeRenderer5.drawLine(
				new FloatPoint(getAbsoluteX(), getAbsoluteY()),
				new FloatPoint(getAbsoluteX(), getAbsoluteY() + getHeight46()),
				context.getBackgroundColor().getColor(),
				((LineFormat4) dataLabelsOptions.getBorderLine().getValue()),
				slide
			);

			// right
			ShapeRenderer5.drawLine(
				new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY()),
				new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY() + getHeight46()),
				context.getBackgroundColor().getColor(),
				((LineFormat4) dataLabelsOptions.getBorderLine().getValue()),
				slide
			);
		}

		if (dataLabelsOptions.hasInnerBorders())
		{
			// Draws one line at the left edge of each column. The line for i = 0 falls on the
			// outer left edge. With a width of 300 and 3 items, lines are drawn at x offsets 0,
			// 100 and 200.
			final float itemWidth = getWidth52() / (float) items.size();

			for (int i = 0; i < items.size(); i++)
			{
				final float x = getAbsoluteX() + (itemWidth * (float) i);

				ShapeRenderer5.drawLine(
					new FloatPoint(x, getAbsoluteY()),
					new FloatPoint(x, getAbsoluteY() + getHeight46()),
					context.getBackgroundColor().getColor(),
					((LineFormat4) dataLabelsOptions.getBorderLine().getValue()),
					slide
				);
			}
		}
	}

	/**
	 * Calculates spacing between items.
	 *
	 * @return Spacing between items.
	 */
	private float getSpacing()
	{
		// Depends only on the context bounds size, not on label content.
		return context.getBounds().getSize() * 0.15f;
	}

	/**
	 * Creates layout items based on the current data-set
	 */
	private void rebuildItems()
	{
		Iterator iterator = items.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				// Old labels are detached as children before the list is cleared, so no stale
				// child outlives its list entry.
				removeChild((TableElement) iterator.next());
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		items.clear();

		// Without options no labels are created, so the layout measures and draws no columns.
		if (options == null)
		{
			return;
		}

		Iterator dataPointIterator = context.getSlide().getDataPoints().getEnumerator();
		try
		{
			while (dataPointIterator.hasNext())
			{
				TreeNode2 dataPoint = (TreeNode2) dataPointIterator.next();
				// Null data points produce no label, so the column count can be lower than the
				// number of data points.
				if (dataPoint == null)
				{
					continue;
				}

				// Each label's text is the data point value formatted with this layout's options.
				// The label is added both to items and as a child node.
				final String text = AxisLabelLayout.formatValue(dataPoint.getValue(), options);
				TableElement item = new TableElement(text, context);

				items.addItem(item);
				addChild(item);
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(dataPointIterator, Disposable.class))
			{
				((Disposable) dataPointIterator).dispose();
			}
		}
	}
}
