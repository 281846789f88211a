/*
 * Builds and measures the tick labels of a chart axis, and works out where tick marks fall along
 * it. populateItems fills the shared children6 list with one label per category, or with numbers
 * 1..count when no categories exist; the other methods then read that list. Children are handled
 * in groups of getContext().getCount(), and most methods look only at the first child of each
 * group. getAngle clamps the context offset and writes it back, so reading it also changes shared
 * state. The edge methods split the axis length into equal slots for left edges and midpoints.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

abstract class AxisTickLayout extends BaseLayoutNode
{
	/**
	 * Set by populateItems when it adds a label with empty text or pads past the end of the
	 * category list; nothing shown resets it.
	 */
	private boolean initialized;
	private ItemList<ItemList<CellValueRenderer>> groupedItems = new ItemList<ItemList<CellValueRenderer>>();
	
	protected AxisTickLayout(ChartAxis2 element)
	{
		super(element);
	}

	public final boolean isInitialized()
	{
		return initialized;
	}

	private void setInitialized(boolean value)
	{
		initialized = value;
	}
	
	/**
	 * Counts only the first child of each group, so with a group size of 3 and 7 children it
	 * checks indexes 0, 3 and 6.
	 */
	protected final int countVisibleLabels()
	{
		int max = 0;
		for (int i = 0; i < children6.size(); i += getContext().getCount())
		{
			if (!StringUtil.isEmpty(children6.getItem(i).getText()))
			{
				max++;
			}
		}
		
		return max;
	}
	
	/**
	 * Returns the widest first-of-group label measured against the given size, or 0 when there are
	 * no children.
	 */
	final float maxExtent(FloatSize size)
	{
		float max = 0.0f;
		for (int i = 0; i < children6.size(); i += getContext().getCount())
		{
			float width = children6.getItem(i).measure(size).getWidth();
			if (width > max)
			{
				max = width;
			}
		}
		
		return max;
	}
	
	/**
	 * Labels are measured against the element's own width and height, not the given size; the
	 * given width is only the limit each label must stay within.
	 */
	protected final boolean fitsWithin2(FloatSize size)
	{
		FloatSize elementSize = new FloatSize(getContext().getContext().getElementWidth(), getContext().getContext().getElementHeight());
		for (int i = 0; i < children6.size(); i += getContext().getCount())
		{
			if (children6.getItem(i).measure(elementSize).getWidth() > size.getWidth())
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * A hidden axis, or one at level 3, takes no space. Otherwise the result is the largest X and
	 * the largest Y taken separately over the sampled labels, so they may come from different
	 * labels.
	 */
	@Override
	protected SizeF2 computeSize(FloatSize size)
	{
		if (!getContext().getElement().isVisible() || getContext().getElement().getLevel() == 3)
		{
			return new SizeF2(0, 0);
		}
		
		float w = 0;
		float h = 0;
		for (int i = 0; i < children6.size(); i += getContext().getCount())
		{
			PointF2 point = children6.getItem(i).getSize(size).copy();
			if (point.X > w)
			{
				w = point.X;
			}
			if (point.Y > h)
			{
				h = point.Y;
			}
		}
		
		return new SizeF2(w, h);
	}
	
	protected abstract FloatSize computeBounds(FloatSize size);
	
	/**
	 * Rebuilds the labels from scratch; children6 is cleared first, so earlier labels never carry
	 * over.
	 */
	public void populateItems(FloatSize size)
	{
		children6.clear();

		int count = 0;

		Iterator<ChartSeries> enumerator = sections.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				ChartSeries series = enumerator.next();
				if (ElementTypeUtils.getCategory(series.getModel().getType()) == 5)
				{
					double min = 0;
					double max = 0;
					// Single-element arrays carry the min and max bounds back out of
					// resolveBounds.
					double[] dArray1 = new double[] { min };
					min = dArray1[0];
					double[] dArray2 = new double[] { max };
					max = dArray2[0];
					TypeUtil.<ChartLayout2>cast(getParent().getParent(), ChartLayout2.class).getPlotAreaLayout().resolveBounds(this, dArray1, dArray2);
					min = dArray1[0];
					max = dArray2[0];
					// the item count grows to the largest bound of these series
					if (max > count)
					{
						count = TypeUtil.toInt(MathUtils.floor(max), 14);
					}
				}
			}
		}
		finally
		{
			// The iterator is disposed even if resolving bounds throws.
			if (TypeUtil.isAssignable(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}
		
		// The label count is the larger of the point count over all sections and the floored bound
		// found above.
		count = MathUtils.maxInt(ChartLayout3.getMaxPointCount(sections), count);

		PropertyList groupedCategories = null;
		if (getContext().getElement().isReferencedByChart() && getGroupAncestor().getModel().getChartElement().getCategoryData().hasGroupedCategories())
		{
			groupedCategories = getContext().getContext().getChartElement().getCategoryData().getGroupedCategories();
		}
		else
		{
			groupedCategories = getContext().getContext().getChartElement().getCategoryData().getFlatCategories();
		}

		if (groupedCategories.size() > 0)
		{
			for (int i1 = 0; i1 < count; i1++)
			{
				if (i1 < groupedCategories.size())
				{
					ChartCategory chartCategory = (ChartCategory)groupedCategories.getItem(i1);
					CellValueRenderer cellValueRenderer = addChild(chartCategory.getDisplayValue());
					// Only the first empty label sets the flag; later ones find it already set.
					if (!isInitialized() && StringUtil.isEmpty(cellValueRenderer.getText()))
					{
						setInitialized(true);
					}

					// With several category levels and the cache enabled, each non-null level
					// value is appended on a new line, so levels "Q1" and "2020" give "Q1\n2020"
					// when the label already has a value.
					if (groupedCategories.getLevelCount() > 1 && getContext().getElement().getCache().isEnabled())
					{
						for (int level = 1; level < groupedCategories.getLevelCount(); level++)
						{
							if (chartCategory.getValueAt(level) != null)
							{
								Object valueAt = chartCategory.getValueAt(level);
								if (cellValueRenderer.getValue() == null)
								{
									cellValueRenderer.setValue(valueAt);
								}
								else
								{
									cellValueRenderer.setValue(StringUtil.format("{0}\n{1}", cellValueRenderer.getText(), valueAt));
								}
							}
						}
					}
				}
				else
				{
					// Indexes past the end of the category list still get a placeholder label, so
					// the label count matches count.
					addChild(StringUtil.DEFAULT_FONT);
					setInitialized(true);
				}
			}

			return;
		}

		// Without categories, numeric labels 1..count are added only for a header-flagged
		// collection or a trailing first series; in any other case the list stays empty.
		if (((ChartCategoryCollection)groupedCategories).getHeaderFlag() || ElementTypeUtils.isTrailingType(sections.getItem(0).getModel().getType()))
		{
			if (!getContext().getElement().isShowMarkers())
			{
				// With markers hidden, the count comes from the element's opacity converted to int
				// instead.
				count = TypeUtil.toInt(getContext().getElement().getOpacity(), 14);
			}

			for (int i1 = 1; i1 <= count; i1++)
			{
				addChild((Object)(i1));
			}
		}
	}
	
	/**
	 * Ceiling division of the label count by the group size: 7 labels in groups of 3 give quotient
	 * 2, remainder 1, so 3 rows.
	 */
	protected final int rowCount()
	{
		int quotient;
		int num2 = 0;
		int[] numArray1 = new int[] { num2 };
		num2 = numArray1[0];
		quotient = MathUtils.divRem(children6.size(), getContext().getCount(), numArray1);
		num2 = numArray1[0];
		if (num2 > 0)
		{
			quotient++;
		}

		return quotient;
	}
	
	/**
	 * Hides and detaches every label except the first of each group. With groups of 3 and 7
	 * labels, indexes 1, 2, 4 and 5 go; the last group is clipped to index 6 alone.
	 */
	protected final void clearGroupFlags()
	{
		if (getContext().getCount() == 1)
		{
			return;
		}

		for (int i = 0; i < children6.size(); i += getContext().getCount())
		{
			int k = i + 1;
			int num2 = i + getContext().getCount();
			if (num2 > children6.size())
			{
				num2 = children6.size();
			}

			for (int j = k; j < num2; j++)
			{
				children6.getItem(j).setVisible(false);
				detachItem(children6.getItem(j));
			}
		}
	}
	
	protected final ItemList<ItemList<CellValueRenderer>> getGroupedItems()
	{
		return groupedItems;
	}
	
	/**
	 * Counts the points of the left series, adds one slot for a top-level axis or a stacked chart,
	 * and never returns less than 2.
	 */
	protected final double maxStepCount()
	{
		int maxPointCount = ChartLayout3.getMaxPointCount(getContext().getContext().getLeftPoints());
		if (getContext().isTopLevel() || getContext().getContext().getChartElement().isStacked())
		{
			maxPointCount += 1;
		}

		if (maxPointCount <= 1)
		{
			maxPointCount = 2;
		}

		return maxPointCount;
	}

	@Override
	public float getWidth51()
	{
		return angleToWidth(getAngle());
	}

	/**
	 * Clamps the context offset to the range 1..maxStepCount and stores the result back; series
	 * index 1 forces the maximum. With an offset of 0 and a maximum of 5 the result is 1.
	 */
	@Override
	public double getAngle()
	{
		int i = 1;
		double insetSize = getContext().getOffset();
		if (getContext().getElement().getSeriesIndex() == 1)
		{
			insetSize = this.maxStepCount();
		}

		if (insetSize > this.maxStepCount())
		{
			insetSize = this.maxStepCount();
		}
		else if (insetSize < i)
		{
			insetSize = i;
		}

		getContext().setOffset((float)insetSize);
		return insetSize;
	}

	@Override
	public ItemList<Float> getLeftEdges()
	{
		ItemList<Float> edges = new ItemList<Float>();
		int i = 0;
		// A top-level axis gets one extra slot for the closing edge.
		int num2 = getContext().isTopLevel() ? (children6.size() + 1) : children6.size();
		int q;
		int[] numArray1 = new int[] { 0 };
		i = numArray1[0];
		q = MathUtils.divRem(num2, getContext().getStepSize(), numArray1);
		i = numArray1[0];
		if (i > 0)
		{
			q++;
		}

		// Spacing divides the axis length (height for text shapes, width otherwise) by the number
		// of gaps. With 4 labels at top level, step 1 and width 100: q is 5, spacing 25, edges 0,
		// 25, 50, 75, 100.
		float f = isTextShape() ? (getHeight46() / (float)(q - 1)) : (getWidth52() / (float)(q - 1));
		int skip = 1;
		// With auto scale off, only every interval-th edge is kept.
		if (!getContext().getElement().isAutoScale())
		{
			skip = (int)getContext().getElement().getInterval();
		}

		for (int j = 0; j < q; j += skip)
		{
			edges.addItem(f * (float)j);
		}

		return edges;
	}

	/**
	 * Here i holds the slot count and q the remainder, the reverse of getLeftEdges.
	 */
	@Override
	public ItemList<Float> getRightEdges()
	{
		int i = 0;
		int num2 = getContext().isTopLevel() ? (children6.size() + 1) : children6.size();
		int q = 0;
		int[] numArray1 = new int[] { 0 };
		q = numArray1[0];
		i = MathUtils.divRem(num2, getContext().getStepSize(), numArray1);
		q = numArray1[0];
		if (q > 0)
		{
			i++;
		}

		ItemList<Float> edges = new ItemList<Float>();
		float f = isTextShape() ? (getHeight46() / (float)(i - 1)) : (getWidth52() / (float)(i - 1));
		// Produces one midpoint per gap; with spacing 25 and 5 slots this gives 12.5, 37.5, 62.5
		// and 87.5.
		for (int j = 0; j < i - 1; j++)
		{
			edges.addItem(f * (float)j + f / 2.0f);
		}

		return edges;
	}
}
