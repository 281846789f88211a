/*
 * Builds the layout state for drawing one chart element. The constructor wraps every point of
 * every series in a ChartSeries and splits them into two groups by the model's include-in-layout
 * flag. It then creates the axes that each group's chart category needs and turns the category
 * sources into TreeNode2 trees, whose upper levels and deepest level become the label lists. Other
 * methods read this shared state. render3D must run before getRenderer3D or render. The draw
 * methods paint the element's frame either as a plain rectangle or as a rounded path.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.spreadsheet.engine.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.spreadsheet.engine.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ChartLayout3
{

	/**
	 * Each of these three renderers stays null unless its chart flag is set or the chart type is
	 * numeric. An early return in the constructor also leaves them null.
	 */
	private LegendItemBuilder primaryAxisRenderer;
	private CellContext secondaryAxisRenderer;
	private ChartTransform legendRenderer;

	private Chart chartElement;
	/**
	 * Each field gets a fixed type number when built: A gets 0, B gets 1, C gets 2, D gets 3 and E
	 * gets 4. applyLabelRule reads types other than 0 and 2 against the value labels.
	 */
	private ChartAxis2 axisA;
	private ChartAxis2 axisB;
	private ChartAxis2 axisC;
	private ChartAxis2 axisD;
	private ChartAxis2 axisE;
	/**
	 * allPoints keeps every wrapped point in iteration order. leftPoints and rightPoints split
	 * that same set between them, so each point is in exactly one of the two.
	 */
	private ItemList<ChartSeries> allPoints = new ItemList<ChartSeries>();
	private ItemList<ChartSeries> leftPoints = new ItemList<ChartSeries>();
	private ItemList<ChartSeries> rightPoints = new ItemList<ChartSeries>();
	private PresentationPainter renderer3D;
	private boolean visible = true;
	public ShapeFillUpdater plotLayout;

	final boolean isVisible()
	{
		return this.visible;
	}

	final void setVisible(boolean value)
	{
		this.visible = value;
	}

	ChartLayout3(Chart chartElement, BaseTextRenderer renderer, ShapeRenderContext options)
	{
		this.chartElement = chartElement;
		this.setChartStyle(renderer);
		this.setChartOptions(options);

		// Two nested iterators run over the series, and each yields that series' points. Every
		// point becomes a ChartSeries bound to this layout.
		Iterator seriesIterator = getChartElement().getSeriesSource().getBorder().ItemList();
		try
		{
			while (seriesIterator.hasNext())
			{
				ChartSeries5 series = (ChartSeries5) seriesIterator.next();
				Iterator pointIterator = series.getPoints().ItemList();
				try
				{
					while (pointIterator.hasNext())
					{
						ChartSeries4 point = (ChartSeries4) pointIterator.next();
						ChartSeries localPoint = new ChartSeries(point, this);
						allPoints.addItem(localPoint);

						// Points whose model is not included in layout go to leftPoints, and all
						// others go to rightPoints.
						if (!localPoint.getModel().isIncludeInLayout())
						{
							leftPoints.addItem(localPoint);
						}
						else
						{
							rightPoints.addItem(localPoint);
						}
					}
				}
				finally
				{
					// Disposal sits in finally blocks, so iterators are released even when a cast
					// or the ChartSeries constructor throws partway through.
					if (TypeUtil.canCast(pointIterator, Disposable.class))
					{
						((Disposable) pointIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeUtil.canCast(seriesIterator, Disposable.class))
			{
				((Disposable) seriesIterator).dispose();
			}
		}

		// With no points at all the constructor stops here. The axes, renderers, markers,
		// plotLayout and every label list then stay null, and getCategoryLabels returns null.
		if (leftPoints.size() == 0 && rightPoints.size() == 0)
		{
			return;
		}

		if (this.chartElement.isGridVisible() || ElementTypeUtils.isNumericType(this.chartElement.getType()))
		{
			primaryAxisRenderer = new LegendItemBuilder((Shape4) this.chartElement.getFillFormat3(), this);
		}
		if (this.chartElement.isVaryColors() || ElementTypeUtils.isNumericType(this.chartElement.getType()))
		{
			secondaryAxisRenderer = new CellContext((DataLabelOptions) this.chartElement.getTextFormat(), this);
		}
		if (this.chartElement.isLegendVisible() || ElementTypeUtils.isNumericType(this.chartElement.getType()))
		{
			legendRenderer = new ChartTransform((ChartElement3) this.chartElement.getPlotArea(), this, true);
		}

		// The left group runs with clone false and may set all four axes. The right group runs
		// with clone true, which only sets B and D, or A and D in category 8. So A and C follow
		// the left group, while B and D follow whichever group set them last.
		initSeries(chartElement, leftPoints, false);
		initSeries(chartElement, rightPoints, true);

		// axisE is built from the legend whenever any point exists, whatever the chart category.
		axisE = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisE(), this, 4);

		// The four marker fields are filled only for numeric chart types. For other types they
		// stay null.
		if (ElementTypeUtils.isNumericType(getChartElement().getType()))
		{
			setTertiaryMarkers(new PlotArea(this, null));
			setQuaternaryMarkers(new ShapeBorderRenderer(this, this.chartElement.getTertiaryAxis()));
			setPrimaryMarkers(new ConnectorUpdate(this, this.chartElement.getSecondaryAxis()));
			setSecondaryMarkers(new BorderRenderer(this, this.chartElement.getPrimaryAxis()));
		}

		setCategoryLabels(new ItemList<TreeNode2>());
		setValueLabels(new ItemList<TreeNode2>());
		setSeriesLabels(new ItemList<TreeNode2>());
		plotLayout = new ShapeFillUpdater((ShapeFormat2)getChartElement().getErrorBars().getFillFormat(), this, getChartElement().getErrorBars());
		// If the series source is not hidden, valueLabels becomes the very same list object as
		// categoryLabels. Otherwise it is built separately from the source's padding.
		buildCategories(this.chartElement.getSeriesSource().getFill(), getCategoryLabels(), getChartElement());
		if (!this.chartElement.getSeriesSource().isHidden())
		{
			setValueLabels(getCategoryLabels());
		}
		else
		{
			buildCategories(this.chartElement.getSeriesSource().getPadding(), getValueLabels(), getChartElement());
		}

		// Level arrays must be taken before the next two lines. Those lines replace both lists
		// with only their deepest nodes, which discards the upper tree levels.
		setCategoryLevelArrays(buildNestedCategories(getCategoryLabels()));
		setValueLevelArrays(buildNestedCategories(getValueLabels()));
		setCategoryLabels(buildLeafCategories(getCategoryLabels()));
		setValueLabels(buildLeafCategories(getValueLabels()));

		// This pads the category labels with blank nodes until they reach the longest left series.
		// For example, 3 labels and a 5-point series leave 5 labels, the last two with empty text.
		// The level arrays are already built, so they never see these blanks.
		if (axisA != null && axisA.getElement() != null && axisA.getElement().getState() != 1 && getCategoryLabels().size() > 0)
		{
			Iterator iterator = getLeftPoints().iterator();
			try
			{
				while (iterator.hasNext())
				{
					ChartSeries point = (ChartSeries) iterator.next();
					while (point.getPoints().size() > getCategoryLabels().size())
					{
						getCategoryLabels().addItem(new TreeNode2(null, ""));
					}
				}
			}
			finally
			{
				if (TypeUtil.canCast(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		// This is the same padding for value labels, driven by the right group and axis B.
		if (axisB != null && axisB.getElement() != null && axisB.getElement().getState() != 1 && getValueLabels().size() > 0)
		{
			Iterator iterator = getRightPoints().iterator();
			try
			{
				while (iterator.hasNext())
				{
					ChartSeries point = (ChartSeries) iterator.next();
					while (point.getPoints().size() > getValueLabels().size())
					{
						getValueLabels().addItem(new TreeNode2(null, ""));
					}
				}
			}
			finally
			{
				if (TypeUtil.canCast(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		if (!getChartElement().isSupportedChartType())
		{
			ExcelNumericHelper.adjustCellSpacing(getLeftPoints(), getFirstLeftPoint(), axisA, axisC);
			ExcelNumericHelper.adjustCellSpacing(getRightPoints(), getFirstRightPoint(), axisB, axisD);
		}

		// Label rules run last, after padding, so they see the final leaf lists.
		applyLabelRule(getAxisA());
		applyLabelRule(axisB);
		applyLabelRule(getAxisC());
		applyLabelRule(getAxisD());
	}
	
	/**
	 * Only the first point's model type decides the category for the whole group. An empty group
	 * changes nothing. Categories 1 and 4 take the legend's axes A and C in swapped positions, and
	 * category 4 also swaps B and D. Category 0 builds axes with no element, and applyLabelRule
	 * skips those axes. Any category outside 0 to 8 throws InvalidStateException.
	 */
	private void initSeries(Chart chartElement, ItemList<ChartSeries> points, boolean clone)
	{
		if (points.size() == 0)
		{
			return;
		}

		switch (ElementTypeUtils.getCategory(points.get_Item(0).getModel().getType()))
		{
			case 0:
				if (!clone)
				{
					axisA = new ChartAxis2(null, this, 0);
					axisC = new ChartAxis2(null, this, 2);
				}
				axisB = new ChartAxis2(null, this, 1);
				axisD = new ChartAxis2(null, this, 3);
				break;

			case 1:
				if (!clone)
				{
					axisA = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisC(), this, 0);
					axisC = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisA(), this, 2);
				}
				break;

			case 2:
			case 3:
			case 5:
			case 6:
				if (!clone)
				{
					axisA = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisA(), this, 0);
					axisC = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisC(), this, 2);
				}
				axisB = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisB(), this, 1);
				axisD = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisD(), this, 3);
				break;

			case 4:
				if (!clone)
				{
					axisA = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisC(), this, 0);
					axisC = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisA(), this, 2);
				}
				axisB = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisD(), this, 1);
				axisD = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisB(), this, 3);
				break;

			case 7:
				if (!clone)
				{
					axisA = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisA(), this, 0);
					axisC = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisC(), this, 2);
				}
				break;

			case 8:
				// Unlike the other cases, category 8 ignores clone. A right-group call can
				// therefore replace axisA.
				axisA = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisA(), this, 0);
				axisD = new ChartAxis2((SeriesSettings)chartElement.getLegend().getAxisD(), this, 3);
				break;

			default:
				throw new InvalidStateException();
		}
	}

	/**
	 * This applies only to an axis whose element state is 1. The scan walks the labels in order. A
	 * Double value stops the scan and keeps state 1, and a non-empty String sets state 0. Empty
	 * strings, nulls and other types are passed over. For example, labels "", "Q1", 3.0 set state
	 * 0 when the scan reaches "Q1".
	 */
	private void applyLabelRule(ChartAxis2 axis)
	{
		if (axis == null || axis.getElement() == null)
		{
			return;
		}

		if (axis.getElement() != null && axis.getElement().getState() == 1)
		{
			ItemList<TreeNode2> _categories = axis.getType() != 0 && axis.getType() != 2 ? getValueLabels() : getCategoryLabels();
			for (int i = 0; i < _categories.size(); i++)
			{
				if (TypeUtil.isInstance(_categories.get_Item(i).getValue(), Double.class))
				{
					break;
				}
				else if (TypeUtil.isInstance(_categories.get_Item(i).getValue(), String.class) && !StringUtil.isEmpty((String)_categories.get_Item(i).getValue()))
				{
					axis.getElement().setState(0);
					break;
				}
			}
		}
	}

	public final ItemList<TreeNode2> getCategoryLabels()
	{
		return categoryLabels;
	}

	public final void setCategoryLabels(ItemList<TreeNode2> value)
	{
		categoryLabels = value;
	}

	private ItemList<TreeNode2> categoryLabels;

	public final ItemList<TreeNode2> getValueLabels()
	{
		return valueLabels;
	}

	public final void setValueLabels(ItemList<TreeNode2> value)
	{
		valueLabels = value;
	}

	private ItemList<TreeNode2> valueLabels;

	public final void setSeriesLabels(ItemList<TreeNode2> value)
	{
		seriesLabels = value;
	}

	private ItemList<TreeNode2> seriesLabels;

	final ItemList<TreeNode2>[] getCategoryLevelArrays()
	{
		return categoryLevelArrays;
	}

	final void setCategoryLevelArrays(ItemList<TreeNode2>[] value)
	{
		categoryLevelArrays = value;
	}

	private ItemList<TreeNode2>[] categoryLevelArrays;

	final ItemList<TreeNode2>[] getValueLevelArrays()
	{
		return valueLevelArrays;
	}

	final void setValueLevelArrays(ItemList<TreeNode2>[] value)
	{
		valueLevelArrays = value;
	}

	private ItemList<TreeNode2>[] valueLevelArrays;

	/**
	 * A null source adds nothing. The grouped builder runs when the source does not use cells or
	 * when the owner's winding rule equals 2. Otherwise the flat builder runs, and the source must
	 * then be a ChartCategoryCollection.
	 */
	static void buildCategories(PropertyList categories, ItemList<TreeNode2> categoryList, Chart chartElement)
	{
		if (categories == null)
		{
			return;
		}

		if (!categories.isUseCells() || ((SheetRange) chartElement.getSeriesSource()).getOwner().getWindingRule() == 2)
		{
			buildGroupedCategories(categories, categoryList, chartElement);
		}
		else
		{
			buildFlatCategories((ChartCategoryCollection) categories, categoryList);
		}
	}

	// categories without groups
	private static void buildFlatCategories(ChartCategoryCollection categories, ItemList<TreeNode2> categoryList)
	{
		// The depth of the first category's value cache is used for all categories.
		if (categories.size() == 0)
		{
			return;
		}

		int levelCount = ((ChartCategory) categories.getItem(0)).getValueCache().getDepth();
		if (levelCount == 0)
		{
			// At depth 0 each category becomes one root node. A null cached value gives an
			// empty-text node that is set visible.
			for (int i = 0; i < categories.size(); i++)
			{
				if (((ChartCategory) categories.getItem(i)).getCachedValue() == null)
				{
					TreeNode2 categoryNode = new TreeNode2(null, "");
					categoryList.addItem(categoryNode);
					categoryNode.setVisible(true);
				}
				else
				{
					TreeNode2 categoryNode = new TreeNode2(null, ((ChartCategory) categories.getItem(i)).getCachedValue());
					categoryList.addItem(categoryNode);
				}
			}
		}
		else
		{
			// At positive depth only the deepest cache level is read, and runs of equal text are
			// merged into one node per run. Null or empty values extend the current run instead of
			// starting a new one.
			int currentLevel = levelCount - 1;
			int startIndex = 0;
			Object prevValue = ((ChartCategory) categories.getItem(0)).getValueCache().getValueAt(currentLevel);

			for (int i = 0; i < categories.size(); i++)
			{
				Object currentValue = ((ChartCategory) categories.getItem(i)).getValueCache().getValueAt(currentLevel);

				// Item 0 always matches itself, so no empty run opens at the start. Worked example
				// for values A, A, B, "", B, C: at index 2 a node opens with start 0 and end 2. At
				// index 5 another node opens with start 2 and end 5. The final line adds the node
				// with start 5 and end 6.
				if (currentValue != null && (prevValue == null || !StringUtil.equals(prevValue.toString(), currentValue.toString())))
				{
					if (!"".equals(currentValue.toString()))
					{
						TreeNode2 categoryNode = new TreeNode2(categories, null, currentLevel - 1, startIndex, i);
						categoryList.addItem(categoryNode);
						prevValue = currentValue;
						startIndex = i;
					}
				}
			}

			TreeNode2 categoryNode = new TreeNode2(categories, null, currentLevel - 1, startIndex, categories.size());
			categoryList.addItem(categoryNode);
		}
	}

	/**
	 * categoryNodes holds the latest node made at each tree depth k, where depth 0 is the root.
	 * Level entry j maps to depth levelCount-1-j, so the last level entry is the top of the tree.
	 * A null cell at a level is skipped.
	 */
	private static void buildGroupedCategories(PropertyList categories, ItemList<TreeNode2> categoryList, Chart chartElement)
	{
		TreeNode2[] categoryNodes = new TreeNode2[categories.getLevelCount()];

		for (int i = 0; i < categories.size(); i++)
		{
			for (int j = categories.getLevelCount() - 1; j >= 0; j--)
			{
				int k = categories.getLevelCount() - 1 - j;
				String categoryDisplayValue = null;
				Object categoryValue = null;

				if (categories.getItem(i).getLevels() == null)
				{
					ChartCategory category = (ChartCategory) categories.getItem(i);
					categoryValue = category.getValue();

					if (category.usesCells())
					{
						Cell cell = (Cell) category.getCell();
						categoryDisplayValue = cell.getDisplayFormat(true);
					}
				}
				else
				{
					Cell cell = (Cell) ((ChartCategory) categories.getItem(i)).getLevels().getItem(j);
					if (cell == null)
					{
						continue;
					}
					categoryValue = cell.getValue();
					categoryDisplayValue = cell.getDisplayFormat(true);
				}

				// When the footer's first item has type 74 or 75, a non-leaf value equal to the
				// previous node at this depth is merged. The test uses ==, so equal values held in
				// distinct objects are not merged.
				if ((
						chartElement.getSeriesSource().getFooter().getItem(0).getType() == 74 ||
								chartElement.getSeriesSource().getFooter().getItem(0).getType() == 75) &&
						categoryNodes[k] != null &&
						categoryNodes[k].getValue() == categoryValue &&
						k != categories.getLevelCount() - 1)
				{
					// same value as the previous node on this level
					continue;
				}

				// A null value at a non-leaf depth that already has a node adds nothing. The
				// following deeper entries then attach under the earlier group. For example, with
				// two levels, rows (East, A) and (null, B) give East with children A and B.
				if (categoryNodes[k] == null || categoryValue != null || k == categories.getLevelCount() - 1)
				{
					TreeNode2 newNode = null;

					if (k == 0)
					{
						Object nodeValue = categoryValue;
						if (nodeValue == null)
						{
							nodeValue = "";
						}
						newNode = new TreeNode2(null, nodeValue);
						categoryList.addItem(newNode);
					}
					else
					{
						// A child depth with no parent node means the level data does not form a
						// tree, so ImageFormatException is thrown.
						if (categoryNodes[k - 1] == null)
						{
							throw new ImageFormatException(StringUtil.format("Possibly the grouping level value has been used in place of category value: ", categoryValue, "."));
						}

						newNode = new TreeNode2(categoryNodes[k - 1], categoryValue);
						categoryNodes[k - 1].getChildren().addItem(newNode);
					}

					newNode.setText(categoryDisplayValue);

					if (categoryValue == null)
					{
						newNode.setVisible(true);
					}

					// Clearing this depth and all deeper ones makes the next deeper entries start
					// fresh under the new node.
					for (int l = k; l < categories.getLevelCount(); l++)
					{
						categoryNodes[l] = null;
					}

					categoryNodes[k] = newNode;
				}
			}
		}
	}

	/**
	 * A Canvas2 chart style passes false to the painter. Without auto layout, a chart 400 high or
	 * less gets font factor 2 and a taller one gets 1. With auto layout the factor stays 1.
	 */
	final void render3D()
	{
		boolean flag = true;
		float fontFactor = 1f;

		if (TypeUtil.isInstance(getChartStyle(), Canvas2.class))
		{
			flag = false;
		}

		if (!getChartElement().getDataTable().isAutoLayout())
		{
			fontFactor = getChartElement().getHeight() <= 400 ? 2 : 1;
		}

		renderer3D = new PresentationPainter(this, fontFactor, flag);
	}

	public final void render()
	{
		// This relies on render3D having run first. That is the only place the painter is
		// assigned.
		renderer3D.clearState();
	}

	final PresentationPainter getRenderer3D()
	{
		if (renderer3D == null)
		{
			throw new ImageFormatException("3D Renderer for Charts is not initialized");
		}

		return renderer3D;
	}

	final LegendItemBuilder getPrimaryAxisRenderer()
	{
		return primaryAxisRenderer;
	}

	final CellContext getSecondaryAxisRenderer()
	{
		return secondaryAxisRenderer;
	}

	final ChartTransform getLegendRenderer()
	{
		return legendRenderer;
	}

	final Chart getChartElement()
	{
		return chartElement;
	}

	final ItemList<ChartSeries> getAllPoints()
	{
		return allPoints;
	}

	final ItemList<ChartSeries> getLeftPoints()
	{
		return leftPoints;
	}

	final ItemList<ChartSeries> getRightPoints()
	{
		return rightPoints;
	}

	/**
	 * Returns null for an empty group, which is the value the cell-spacing adjustment receives in
	 * that case.
	 */
	final ChartSeries getFirstLeftPoint()
	{
		return leftPoints.size() > 0 ? leftPoints.get_Item(0) : null;
	}

	final ChartSeries getFirstRightPoint()
	{
		return rightPoints.size() > 0 ? rightPoints.get_Item(0) : null;
	}

	final ChartAxis2 getAxisA()
	{
		return axisA;
	}

	final ChartAxis2 getAxisB()
	{
		return axisB;
	}

	final ChartAxis2 getAxisC()
	{
		return axisC;
	}

	final ChartAxis2 getAxisD()
	{
		return axisD;
	}

	final ChartAxis2 getAxisE()
	{
		return axisE;
	}
	
	private boolean clipped;

	final boolean isClipped()
	{
		return clipped;
	}

	final void setClipped(boolean value)
	{
		clipped = value;
	}

	public final int getDefaultWidth()
	{
		return 100;
	}

	public final int getDefaultHeight()
	{
		return 100;
	}

	private float scale;

	final float getScale()
	{
		return scale;
	}

	final void setScale(float value)
	{
		scale = value;
	}

	public final float getElementWidth()
	{
		return this.getChartElement().getWidth();
	}

	public final float getElementHeight()
	{
		return this.getChartElement().getHeight();
	}

	public final float getElementX()
	{
		return this.chartElement.getX();
	}

	public final float getElementY()
	{
		return this.chartElement.getY();
	}

	private BaseTextRenderer chartStyle;

	public final BaseTextRenderer getChartStyle()
	{
		return chartStyle;
	}

	public final void setChartStyle(BaseTextRenderer value)
	{
		chartStyle = value;
	}

	private ShapeRenderContext chartOptions;

	public final ShapeRenderContext getChartOptions()
	{
		return chartOptions;
	}

	public final void setChartOptions(ShapeRenderContext value)
	{
		chartOptions = value;
	}

	/**
	 * Returns the largest point count over the given series, or 0 when the list is empty.
	 */
	static int getMaxPointCount(ItemList<ChartSeries> series)
	{
		int max = 0;
		Iterator iterator = series.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ChartSeries s = (ChartSeries) iterator.next();
				if (s.getPoints().size() > max)
				{
					max = s.getPoints().size();
				}
			}
		}
		finally
		{
			if (TypeUtil.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return max;
	}

	/**
	 * Only bounds[0] is moved, in place. The left and top edges are fixed before the right and
	 * bottom ones, so an oversized rectangle ends with its right edge aligned. For example, with
	 * element x 0 and width 100, a rectangle at x -10 with width 120 moves to 0 and then to -20.
	 */
	final void clampToBounds(RectangleF2[] bounds)
	{
		if (bounds[0].getX() < getElementX())
		{
			bounds[0].setX(getElementX());
		}
		if (bounds[0].getY() < getElementY())
		{
			bounds[0].setY(getElementY());
		}
		if (bounds[0].getRight() > getElementX() + getElementWidth())
		{
			bounds[0].setX(getElementX() + getElementWidth() - bounds[0].getWidth());
		}
		if (bounds[0].getBottom() > getElementY() + getElementHeight())
		{
			bounds[0].setY(getElementY() + getElementHeight() - bounds[0].getHeight());
		}
	}
	
	/**
	 * Depth is measured along first children only. A depth of 1 or less returns null. Otherwise
	 * entry i lists every node at tree depth i, in depth-first order, and the deepest depth is
	 * left out.
	 */
	final ItemList<TreeNode2>[] buildNestedCategories(ItemList<TreeNode2> categoryNodes)
	{
		ItemList<TreeNode2>[] result = null;
		int levelsCount = getCategoryDepth(categoryNodes);
		if (levelsCount > 1)
		{
			result = new ItemList[levelsCount - 1];
			for (int i = 0; i < levelsCount - 1; i++)
			{
				result[i] = new ItemList<TreeNode2>();
				collectLeaves(categoryNodes, i, 0, result[i]);
			}
		}
		return result;
	}

	/**
	 * Returns the deepest nodes only. An empty input gives depth 0, the loops never run, and an
	 * empty list comes back.
	 */
	static ItemList<TreeNode2> buildLeafCategories(ItemList<TreeNode2> categoryNodes)
	{
		ItemList<TreeNode2> result;
		int deapth = getCategoryDepth(categoryNodes);
		result = new ItemList<TreeNode2>();
		collectLeaves(categoryNodes, deapth - 1, 0, result);
		return result;
	}

	private static int getCategoryDepth(ItemList<TreeNode2> categoryNodes)
	{
		if (categoryNodes.size() == 0)
		{
			return 0;
		}
		TreeNode2 node = categoryNodes.get_Item(0);
		int levelsCount = 1;
		while (node.getChildren().size() > 0)
		{
			levelsCount++;
			node = (TreeNode2) node.getChildren().get_Item(0);
		}
		return levelsCount;
	}

	/**
	 * Recurses one depth per call and copies nodes only when the wanted depth is reached. A branch
	 * that ends before that depth contributes nothing.
	 */
	private static void collectLeaves(ItemList<TreeNode2> parent, int level, int currentLevel, ItemList<TreeNode2> result)
	{
		if (level == currentLevel)
		{
			for (int i = 0; i < parent.size(); i++)
			{
				result.addItem(parent.get_Item(i));
			}
		}
		else
		{
			for (int i = 0; i < parent.size(); i++)
			{
				collectLeaves(parent.get_Item(i).getChildren(), level, currentLevel + 1, result);
			}
		}
	}

	/**
	 * A flagged chart always reports 0. Range-two types are clamped to the range 0 to 44, and
	 * other types return the raw value.
	 */
	final int getRotationX()
	{
		if (!ChartFlags.isFlagged(chartElement))
		{
			if (ElementTypeUtils.isRangeTwo(chartElement.getType()))
			{
				if (chartElement.getDataTable().getRotationX() < 0)
				{
					return 0;
				}
				else if (chartElement.getDataTable().getRotationX() > 44)
				{
					return 44;
				}
			}
			return chartElement.getDataTable().getRotationX();
		}
		else
		{
			return 0;
		}
	}

	final int getRotationY()
	{
		if (!ChartFlags.isFlagged(chartElement))
		{
			if (ElementTypeUtils.isRangeTwo(chartElement.getType()))
			{
				// Masking with 0xffff yields a value from 0 to 65535, so only the upper clamp can
				// apply here. For example, a raw -1 masks to 65535 and returns 44.
				if ((chartElement.getDataTable().getRotationY() & 0xffff) < 0)
				{
					return 0;
				}
				else if ((chartElement.getDataTable().getRotationY() & 0xffff) > 44)
				{
					return 44;
				}
			}
			return (chartElement.getDataTable().getRotationY() & 0xffff);
		}
		else
		{
			return 0;
		}
	}

	private PlotArea primaryMarkers;
	private PlotArea secondaryMarkers;
	private PlotArea tertiaryMarkers;
	private PlotArea quaternaryMarkers;

	final PlotArea getPrimaryMarkers()
	{
		return primaryMarkers;
	}

	final void setPrimaryMarkers(PlotArea markers)
	{
		primaryMarkers = markers;
	}

	final PlotArea getSecondaryMarkers()
	{
		return secondaryMarkers;
	}

	final void setSecondaryMarkers(PlotArea markers)
	{
		secondaryMarkers = markers;
	}

	final PlotArea getTertiaryMarkers()
	{
		return tertiaryMarkers;
	}

	final void setTertiaryMarkers(PlotArea value)
	{
		tertiaryMarkers = value;
	}

	final PlotArea getQuaternaryMarkers()
	{
		return quaternaryMarkers;
	}

	final void setQuaternaryMarkers(PlotArea value)
	{
		quaternaryMarkers = value;
	}

	/**
	 * With auto layout the bounds come from the tertiary markers, which the constructor sets only
	 * for numeric types. Otherwise the element's own rectangle is used.
	 */
	final RectangleF2 getPlotBounds()
	{
		if (getChartElement().getDataTable().isAutoLayout())
		{
			return getTertiaryMarkers().getBounds();
		}
		else
		{
			return new RectangleF2(getChartElement().getX(), getChartElement().getY(), getChartElement().getWidth(), getChartElement().getHeight());
		}
	}

	final void drawBorder()
	{
		drawStroke();
	}

	final void drawOutline()
	{
		RectangleF2 outline = new RectangleF2(this.chartElement.getX(), this.chartElement.getY(),
				this.chartElement.getWidth(), this.chartElement.getHeight());
		// The invert-negatives flag picks the rounded path. Otherwise a shadow is rendered around
		// the plain rectangle. Both branches pass empty colors and no fill format.
		if (getChartElement().isInvertNegatives())
		{
			ShapeRenderer5.renderOnCanvas(ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate(), this,
					createRoundedPath(), (LineFormat4)this.chartElement.getEffects(), null, this.chartElement.getTextBody());
		}
		else
		{
			ShapeRenderer5.renderShadow(ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate(), this, outline.copy(), (LineFormat4)this.chartElement.getEffects(), null, this.chartElement.getTextBody());
		}
	}

	final void drawStroke()
	{
		if (getChartElement().isInvertNegatives())
		{
			// The rounded branch makes a single canvas call. The rectangle branch draws the border
			// and then the shadow. Each call gets the stroke color freshly resolved.
			ShapeRenderer5.renderOnCanvas(ArgbColor.empty.duplicate(), resolveStrokeStyle().duplicate(), this,
					createRoundedPath(), (LineFormat4)this.chartElement.getEffects(), (FillFormat3)this.chartElement.getTextStyle(), this.chartElement.getTextBody());
		}
		else
		{
			RectangleF2 outline = new RectangleF2(this.chartElement.getX(), this.chartElement.getY(),
					this.chartElement.getWidth(), this.chartElement.getHeight());
		
			ShapeRenderer5.renderBorder(ArgbColor.empty.duplicate(), resolveStrokeStyle().duplicate(), this, outline.copy(), (LineFormat4)this.chartElement.getEffects(),
					(FillFormat3)this.chartElement.getTextStyle(), this.chartElement.getTextBody());

			ShapeRenderer5.renderShadow(ArgbColor.empty.duplicate(), resolveStrokeStyle().duplicate(), this, outline.copy(), (LineFormat4)this.chartElement.getEffects(),
					(FillFormat3)this.chartElement.getTextStyle(), this.chartElement.getTextBody());
		}
	}

	private ArgbColor resolveStrokeStyle()
	{
		ArgbColor color = ArgbColor.empty.duplicate();

		// Style numbers are compared after adding 1. Values from 33 to 40 take font index 1, and
		// values from 41 to 48 take index 0. For example, style 32 becomes 33 and uses index 1.
		// Any other style keeps the empty color.
		if (chartElement.getStyle() + 1 >= 33 && chartElement.getStyle() + 1 <= 40)
		{
			chartElement.resolveFontForIndex((byte)1).copyTo(color);
		}
		else if (chartElement.getStyle() + 1 >= 41 && chartElement.getStyle() + 1 <= 48)
		{
			chartElement.resolveFontForIndex((byte)0).copyTo(color);
		}

		return color;
	}

	final GraphicsPath createRoundedPath()
	{
		float x = this.chartElement.getX();
		float y = this.chartElement.getY();
		float width = this.chartElement.getWidth();
		float height = this.chartElement.getHeight();
		// Each corner arc fits a 26-by-26 box, twice the radius, and sweeps 90 degrees. Going
		// clockwise from the top edge, the arcs start at 270, 0, 90 and 180 degrees, and the
		// figure is then closed.
		float radius = 13;

		GraphicsPath path = new GraphicsPath();
		path.addLine(x + radius, y, x + width - (radius * 2), y);
		path.addArc(x + width - (radius * 2), y, radius * 2, radius * 2, 270, 90);
		path.addLine(x + width, y + radius, x + width, y + height - (radius * 2));
		path.addArc(x + width - (radius * 2), y + height - (radius * 2), radius * 2, radius * 2, 0, 90);
		path.addLine(x + width - (radius * 2), y + height, x + radius, y + height);
		path.addArc(x, y + height - (radius * 2), radius * 2, radius * 2, 90, 90);
		path.addLine(x, y + height - (radius * 2), x, y + radius);
		path.addArc(x, y, radius * 2, radius * 2, 180, 90);
		path.closeFigureIfAny();
		return path;
	}
}
