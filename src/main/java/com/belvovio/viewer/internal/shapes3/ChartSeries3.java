/*
 * Holds one chart series: an ordered list of data points, seven value-source holders and a set of
 * plain text and flag properties. Points are appended only through addDataPoint, which stamps each
 * point with its position in the list, so a point's index always equals its slot. The setters for
 * the Y value, bubble size and value source types accept only the codes 0 and 2.
 * getCategoryLabelAt maps a running label number onto a (point, level) pair of the chart's
 * multi-level categories. The iteration and copy members all delegate to the point list.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.core.api.shapes.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ChartSeries3 extends ChildObject<ChartSeries4> implements
		RowList {

	ChartSeries3(ChartSeries4 parent) {
		super(parent);
		// The point list is bound to the series source reached through the parent's cell style.
		dataPoints = new ChartDataList<DataPoint>(parent.getCellStyle()
				.getSeriesSource());
	}

	// Walks the category levels and counts each distinct label until the
	// requested label index is reached.
	final PointLevel getCategoryLabelAt(int index) {
		// The categories come from the fill of the same series source that backs the point list.
		ChartCategoryCollection categories = (ChartCategoryCollection) getChartData()
				.getCellStyle().getSeriesSource().getFill();

		// With one level or no categories, the label number is simply the point number at level 0.
		// It returns null when the series has fewer than index + 1 points.
		if (categories.getLevelCount() == 1 || categories.size() == 0) {
			return dataPoints.size() >= index + 1 ? dataPoints
					.get_Item(index).getTableState().getLevel(0)
					: null;
		}

		// Starts at -1 so that the first counted label gets number 0.
		int labelIndex = -1;
		String[] levelValues = new String[categories.getLevelCount()];

		for (int pointIndex = 0; pointIndex < categories.size(); pointIndex++) {
			// Levels are walked from the last index down to 0 within each point. Example with two
			// levels and points (A,x), (A,y), (B,z): point 0 counts x as 0 and A as 1, point 1
			// counts y as 2 and skips the repeated A, and point 2 counts z as 3 and B as 4. So
			// index 1 returns point 0 at level 0.
			for (int level = categories.getLevelCount() - 1; level >= 0; level--) {

				// A null value at a level is skipped and does not advance the count.
				if (((ChartCategory) categories.getItem(pointIndex)).getValueAt(level) != null) {
					String currLevelValue = ((ChartCategory) categories
							.getItem(pointIndex)).getValueAt(level).toString();

					if (pointIndex == 0) {
						levelValues[level] = currLevelValue;
						labelIndex++;
					} else {
						// A later point counts a level only when its text differs from the last
						// one seen at that level and is not empty. Empty text also leaves the
						// remembered value unchanged.
						if (!StringUtil
								.equals(currLevelValue, levelValues[level])
								&& !StringUtil
										.isEmpty(currLevelValue)) {
							levelValues[level] = currLevelValue;
							labelIndex++;
						}
					}
					// The check runs after every level, so the match is the level where the count
					// reached index. It returns null if the series has fewer points than
					// pointIndex + 1.
					if (labelIndex == index) {
						return (dataPoints.size() >= pointIndex + 1 ? dataPoints
								.get_Item(pointIndex).getTableState().getLevel(level)
								: null);
					}
				}

			}
		}

		// Reached when index is beyond the number of distinct labels.
		return null;
	}

	private final ChartFormatSettings dataLabels = new ChartFormatSettings();
	private final ValueHolder2 xValuesSource = new ValueHolder2();
	private final ValueHolder2 yValuesSource = new ValueHolder2();
	private final ValueHolder2 bubbleSizesSource = new ValueHolder2();
	private final ValueHolder2 valuesSource = new ValueHolder2();
	private final ValueHolder2 categorySource = new ValueHolder2();
	private final ValueHolder2 seriesLabelSource = new ValueHolder2();
	private final ChartDataList<DataPoint> dataPoints;
	final private TrendlineHandler trendlineHandler = new TrendlineHandler();

	final ChartSeries4 getChartData() {
		return parentValue;
	}

	final ChartFormatSettings getDataLabels() {
		return dataLabels;
	}

	final ValueHolder2 getXValuesSource() {
		return xValuesSource;
	}

	final ValueHolder2 getYValuesSource() {
		return yValuesSource;
	}

	final ValueHolder2 getBubbleSizesSource() {
		return bubbleSizesSource;
	}

	final ValueHolder2 getCategorySource() {
		return categorySource;
	}

	final ValueHolder2 getValuesSource() {
		return valuesSource;
	}

	final ValueHolder2 getSeriesLabelSource() {
		return seriesLabelSource;
	}

	@Override
	public final DataPoint getDataPoint(int index) {
		return dataPoints.get_Item(index);
	}

	@Override
	public final int indexOfDataPoint(DataPoint item) {
		return dataPoints.indexOf(item);
	}

	final int indexOfItem(DataPoint item) {
		return dataPoints.indexOf(item);
	}

	@Override
	public final int getXValuesSourceType() {
		return getXValuesSource().getValue();
	}

	@Override
	public final void setXValuesSourceType(int value) {
		getXValuesSource().setValue(value);
	}

	@Override
	public final int getYValuesSourceType() {
		return getYValuesSource().getValue();
	}

	@Override
	public final void setYValuesSourceType(int value) {
		// Only codes 0 and 2 are accepted; any other value throws ImageFormatException before the
		// holder is touched. The X setter above has no such check.
		if (value != 0 && value != 2) {
			throw new ImageFormatException(StringUtil.concat(
					"DataSourceTypeForYValues can be ",
					"DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));
		}
		getYValuesSource().setValue(value);
	}

	@Override
	public final int getBubbleSizesSourceType() {
		return getBubbleSizesSource().getValue();
	}

	@Override
	public final void setBubbleSizesSourceType(int value) {
		if (value != 0 && value != 2) {
			throw new ImageFormatException(StringUtil.concat(
					"DataSourceTypeForBubbleSizes can be ",
					"DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));
		}
		getBubbleSizesSource().setValue(value);
	}

	@Override
	public final int getValuesSourceType() {
		return getValuesSource().getValue();
	}

	@Override
	public final void setValuesSourceType(int value) {
		if (value != 0 && value != 2) {
			throw new ImageFormatException(StringUtil.concat(
					"DataSourceTypeForValues can be ",
					"DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));
		}
		getValuesSource().setValue(value);
	}

	public final TrendlineSource getTrendlineHandler() {
		// The shared handler is returned only if the positive or the negative format exists and
		// has value type 0; otherwise the result is null.
		return (getChartData().getPositiveFormat() != null && getChartData()
				.getPositiveFormat().getValueType() == 0)
				|| (getChartData().getNegativeFormat() != null && getChartData()
						.getNegativeFormat().getValueType() == 0) ? this.trendlineHandler
				: null;

	}

	// The index is handled as an unsigned 32-bit value.
	@Override
	public final DataPoint getOrAddDataPoint(long index) {
		if ((index & 0xFFFFFFFFL) < 0L) {
			throw new ArgumentOutOfRangeException2();
		}
		// Grows the list one point at a time until it holds index + 1 points. Example: with 2
		// points and index 4, it adds points 2, 3 and 4, giving 5 points. An index already present
		// adds nothing.
		while (dataPoints.size() <= (index & 0xFFFFFFFFL)) {
			CellStyleHolder point = new CellStyleHolder(this);
			addDataPoint(point);
		}
		// The index is narrowed back to int for the list lookup.
		return dataPoints.get_Item((int) index);
	}

	final DataPoint addNewDataPoint() {
		// Appends at the end, so the new point's index is the old size.
		CellStyleHolder point = new CellStyleHolder(this);
		this.addDataPoint(point);
		return point;
	}

	final DataPoint findDataPoint(DelegateFilter<DataPoint> match) {
		// A null filter is rejected before the list is searched.
		if (match == null) {
			throw new ArgumentNullException3("match");
		}
		return dataPoints.find(match);
	}



	@Override
	public final int size() {
		return dataPoints.size();
	}

	/**
	 * iterator(), asCollection() and entries() all hand out the same entries view of the point
	 * list.
	 */
	@Override
	public Iterator iterator() {
		return entries();
	}

	@Override
	public final void copyTo(SystemArray array, int index) {
		dataPoints.copyTo(array, index);
	}

	@Override
	public final Object getSyncRoot() {
		return this;
	}

	@Override
	public Enumerator asCollection() {
		return entries();
	}

	@Override
	public final EntryCollection<DataPoint> entries() {
		return dataPoints.entries();
	}

	/**
	 * Plain stored properties with no validation. They start as null, false or 0 until a setter
	 * runs.
	 */
	private String title;
	private String subtitle;
	private String categoryName;
	private String footer;
	private String nameFormula;
	private String format;
	private String valueFormula;
	private String sizeFormula;
	private String xFormula;
	private String dataLabelFormat;
	private boolean visible;
	private long bubbleScale;

	final String getTitle() {
		return title;
	}

	final void setTitle(String value) {
		title = value;
	}

	final String getSubtitle() {
		return subtitle;
	}

	final void setSubtitle(String value) {
		subtitle = value;
	}

	final String getCategoryName() {
		return categoryName;
	}

	final void setCategoryName(String value) {
		categoryName = value;
	}

	final String getFooter() {
		return footer;
	}

	final void setFooter(String value) {
		footer = value;
	}

	final String getNameFormula() {
		return nameFormula;
	}

	final void setNameFormula(String value) {
		nameFormula = value;
	}

	final String getFormat() {
		return format;
	}

	final void setFormat(String value) {
		format = value;
	}

	final String getValueFormula() {
		return valueFormula;
	}

	final void setValueFormula(String value) {
		valueFormula = value;
	}

	final String getSizeFormula() {
		return sizeFormula;
	}

	final void setSizeFormula(String value) {
		sizeFormula = value;
	}

	final String getXFormula() {
		return xFormula;
	}

	final void setXFormula(String value) {
		xFormula = value;
	}

	final String getDataLabelFormat() {
		return dataLabelFormat;
	}

	final void setDataLabelFormat(String value) {
		dataLabelFormat = value;
	}

	final boolean isVisible() {
		return visible;
	}

	final void setVisible(boolean value) {
		visible = value;
	}

	final long getBubbleScale() {
		return bubbleScale;
	}

	final void setBubbleScale(long value) {
		bubbleScale = value;
	}

	private void addDataPoint(CellStyleHolder dataPoint) {
		if (dataPoint == null) {
			throw new ArgumentNullException3("dataPoint");
		}

		// The index is set before the point is added, so it equals the slot the point will occupy.
		dataPoint.setIndex(dataPoints.size() & 0XFFFFFFFFL);
		dataPoints.addItem(dataPoint);
	}
}
