/*
 * Holds the per-item state of a chart series (index, visibility, selection, enabled flag and
 * level), together with formatting and value objects that are created on first access and bound to
 * this item. Its owner ChartSeries3 supplies the chart data, the item's position and the value
 * sources. getSeriesStyle and resolveColor decide the item's style and color from the series type,
 * its inverted flag, the series count and the chart's scaling. A computed style is cached until
 * the item's index or the count changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Represents an item of a chart series.
 */

public class CellStyleHolder implements Copyable, SeriesItem
	{
	private long index;

	@Override
	public final long getIndex()
	{
		return index;
	}

	final void setIndex(long value)
	{
		index = value;
	}

	private boolean visible;

	///
	/// Determines whether the item is visible.
	/// 
	@Override
	public final boolean isVisible()
	{
		return visible;
	}
	/**
	 * Determines whether the item is visible.
	 */
	@Override
	public final void setVisible(boolean value)
	{
		visible = value;
	}

	private boolean dirty;

	final boolean isDirty()
	{
		return dirty;
	}
	final void setDirty(boolean value)
	{
		dirty = value;
	}

	private ChartSeries3 owner;

	@Override
	public final Copyable copy()
	{
		return owner;
	}

	final ChartSeries3 getOwner()
	{
		return owner;
	}

	/** 
	 Initializes a new instance of the {@link CellStyleHolder} class.
	 
	 @param owner The owner series.
	*/
	CellStyleHolder(ChartSeries3 owner)
	{
		this.owner = owner;
		// Visibility starts from the owner series' legend visibility.
		setVisible(owner.getChartData().isVisibleInLegend());
	}

	///
	///	Gets the line style of the item, created on first use.
	/// 
	@Override
	public final LineStyle getLineStyle()
	{
		// Created on the first call and bound to this item and the owner's chart data;
		// getLineStyleCached returns null until then.
		if (markerFormat == null)
		{
			markerFormat = new MarkerFormat(this, owner.getChartData());
		}
		return markerFormat;
	}
	final LineStyle getLineStyleCached()
	{
		return markerFormat;
	}
	private MarkerFormat markerFormat;

	final FormatHolder2 getFormatHolder()
	{
		return this.stateBuffer;
	}
	private FormatHolder2 stateBuffer = new FormatHolder2();

	private boolean selected;

	public final boolean isSelected()
	{
		return selected;
	}
	public final void setSelected(boolean value)
	{
		selected = value;
	}

	/** 
	 Gets the style of the item when the chart uses shaded styles; otherwise null.
	 The style is cached and rebuilt when the item's position or the item count changes.
	*/
	final ElementStyle2 getSeriesStyle()
	{
		ChartSeries3 owner = this.owner;
		ChartSeries4 series = owner.getChartData();
		Chart grpc = (Chart) series.getCellStyle();
		// Range-styled charts key the style by this item's position among the owner's items;
		// shaded charts key it by the series' position among the chart's footer series.
		if (isRangeStyled())
		{
			int index = owner.indexOfItem(this);
			int count = owner.size();
			// The style is rebuilt only when nothing is cached or the stored index or count
			// differs, so repeat calls return the same object.
			if (seriesStyle == null || seriesIndex != index || seriesCount != count)
			{
				seriesIndex = index;
				seriesCount = count;
				ColorFactory colorFactory = grpc.getScaling().getStyleFactory();
				seriesStyle = colorFactory.createStyle(this, index, count);
			}
			return seriesStyle;
		}
		else if (grpc.getScaling().isShaded())
		{
			int index = grpc.getSeriesSource().getFooter().indexOf(series);
			int count = grpc.getSeriesSource().getFooter().size();
			if (seriesStyle == null || seriesIndex != index || seriesCount != count)
			{
				// For type 79 the style index stops following the series position: it is 2 when
				// selected, 1 when the value is negative and 0 otherwise; the value comes from
				// tagA unless the source owner's height is 2, in which case getValues supplies it.
				if (owner.getChartData().getType() == 79)
				{
					double value = ((SheetRange)grpc.getSeriesSource()).getOwner().getHeight() != 2 ? TypeUtil.castTo(getTagA().getValue(), double.class).doubleValue() : getValues().getValueOrNaN();
					if (isSelected())
					{
						index = 2;
					}
					else if (value < 0)
					{
						index = 1;
					}
					else
					{
						index = 0;
					}
				}
				seriesIndex = index;
				seriesCount = count;
				ColorFactory colorFactory = grpc.getScaling().getStyleFactory();
				seriesStyle = colorFactory.createStyle(this, index, count);
			}
			return seriesStyle;
		}
		else
		{
			return null;
		}
	}
	/**
	 * Gets the element style if it was already created.
	 */
	final ElementStyle2 getElementStyleCached()
	{
		// Returns null until getElementStyle has created the format.
		return shapeFormat;
	}

	private ElementStyle2 seriesStyle;
	/**
	 * Together with a null seriesStyle, the -1 starting values mark that no style has been cached
	 * yet.
	 */
	private int seriesIndex = -1;
	private int seriesCount = -1;

	ArgbColor resolveColor()
	{
		ChartSeries4 arctx = this.getOwner().getChartData();
		Chart gradientColorStyled = (Chart) arctx.getCellStyle();
		// The palette style number is the chart style plus one.
		int style = gradientColorStyled.getStyle() + 1;
		// Priority order: a series fill of type 1 gives its color, then the item's series style
		// fill, then a palette entry for inverted range or single-series charts, and otherwise the
		// series default color.
		if (arctx.getSeriesFormat().getFillFormat().getFillType() == 1)
		{
			return ((ColorFormat)arctx.getSeriesFormat().getFillFormat().getFillValue()).getColorValue();
		}
		if (getSeriesStyle() != null)
		{
			return ((ColorFormat)getSeriesStyle().getFillFormat().getFillValue()).getColorValue();
		}
		else if (arctx.isInverted() && (ElementTypeUtils.isRangeOne(arctx.getType()) || ElementTypeUtils.isRangeSix(arctx.getType()) || arctx.getParentGroup().getSeriesList().size() == 1))
		{
			int index = this.getOwner().indexOfItem(this);
			// The palette size is the number of data points and the item's position selects its
			// entry, so item 2 of 5 takes the third color.
			return ShadeGenerator.buildPalette(gradientColorStyled, style, arctx.getDataPointCollection().size())[index];
		}
		else
		{
			return arctx.getDefaultColor();
		}
	}

	final boolean isRangeStyled()
	{
		ChartSeries4 arctx = this.getOwner().getChartData();
		Chart gradientColorStyled = (Chart) arctx.getCellStyle();
		// All four conditions must hold: a range type or a single series, inverted, shaded
		// scaling, and a chart style of 7 or lower.
		return (ElementTypeUtils.isRangeOne(arctx.getType()) || ElementTypeUtils.isRangeSix(arctx.getType()) || arctx.getParentGroup().getSeriesList().size() == 1) && arctx.isInverted() && gradientColorStyled.getScaling().isShaded() && gradientColorStyled.getStyle() <= 7;
	}

	private float marginLeft;
	final void setMarginLeft(float value)
	{
		marginLeft = value;
	}

	private float marginTop;
	final void setMarginTop(float value)
	{
		marginTop = value;
	}

	private float marginRight;
	final void setMarginRight(float value)
	{
		marginRight = value;
	}

	private float marginBottom;
	final void setMarginBottom(float value)
	{
		marginBottom = value;
	}

	final TaggedValue getTagA()
	{
		// Each tag getter creates its TaggedValue on the first call and returns that same object
		// afterwards.
		if (tagA == null)
		{
			tagA = new TaggedValue();
		}
		return tagA;
	}
	private TaggedValue tagA;

	@Override
	public final Shape3 getCellShape()
	{
		if (cell2 == null)
		{
			cell2 = new Cell2(this);
		}
		return cell2;
	}
	private Cell2 cell2;

	@Override
	public final boolean isEnabled()
	{
		return enabled;
	}
	@Override
	public final void setEnabled(boolean value)
	{
		enabled = value;
	}

	private boolean enabled;

	@Override
	public final int getLevel()
	{
		return level;
	}
	@Override
	public final void setLevel(int value)
	{
		level = value;
	}
	/**
	 * The level starts at -1 until setLevel assigns one.
	 */
	private int level = -1;

	@Override
	public final ElementStyle2 getElementStyle()
	{
		if (shapeFormat == null)
		{
			shapeFormat = new ShapeFormat2(this);
		}
		return shapeFormat;
	}
	private ShapeFormat2 shapeFormat;


	@Override
	public final ShapeElementFormat getShapeElement()
	{
		if (shapeBase == null)
		{
			shapeBase = new ShapeBase6(this);
		}
		return shapeBase;
	}
	private ShapeBase6 shapeBase;

	@Override
	public final CellRefSource getRefSource()
	{
		// Only series of types 74 and 75 have a reference source; other types get null and nothing
		// is created.
		if (!(owner.getChartData().getType() == 74 || owner.getChartData().getType() == 75))
		{
			return null;
		}
		if (refSource == null)
		{
			refSource = new SeriesPointLevels(this);
		}
		return refSource;
	}
	private CellRefSource refSource;

	final TaggedValue getTagB()
	{
		if (tagB == null)
		{
			tagB = new TaggedValue();
		}
		return tagB;
	}
	private TaggedValue tagB;

	final TaggedValue getTagC()
	{
		if (tagC == null)
		{
			tagC = new TaggedValue();
		}
		return tagC;
	}
	private TaggedValue tagC;

	final TaggedValue getTagD()
	{
		if (tagD == null)
		{
			tagD = new TaggedValue();
		}
		return tagD;
	}
	private TaggedValue tagD;

	final TaggedValue getTagE()
	{
		if (tagE == null)
		{
			tagE = new TaggedValue();
		}
		return tagE;
	}
	private TaggedValue tagE;

	final TaggedValue getTagF()
	{
		if (tagF == null)
		{
			tagF = new TaggedValue();
		}
		return tagF;
	}
	private TaggedValue tagF;

	final TaggedValue getTagG()
	{
		if (tagG == null)
		{
			tagG = new TaggedValue();
		}
		return tagG;
	}
	private TaggedValue tagG;

	final TaggedValue getTagH()
	{
		if (tagH == null)
		{
			tagH = new TaggedValue();
		}
		return tagH;
	}
	private TaggedValue tagH;

	final TaggedValue getTagI()
	{
		if (tagI == null)
		{
			tagI = new TaggedValue();
		}
		return tagI;
	}
	private TaggedValue tagI;

	final TaggedValue getTagJ()
	{
		if (tagJ == null)
		{
			tagJ = new TaggedValue();
		}
		return tagJ;
	}
	private TaggedValue tagJ;

	private ChartValue3 xValues;
	@Override
	public final TextWalker getXValues()
	{
		if (xValues == null)
		{
			// Each value wrapper binds this item to the matching source of the owner series and is
			// created once, on the first call.
			xValues = new ChartValue3(this, this.getOwner().getXValuesSource(), true);
		}
		return xValues;
	}

	private ChartValue yValues;
	@Override
	public final Measure getYValues()
	{
		if (yValues == null)
		{
			yValues = new ChartValue(this, this.getOwner().getYValuesSource(), true);
		}
		return yValues;
	}

	private ChartValue bubbleSizes;
	@Override
	public final Measure getBubbleSizes()
	{
		if (bubbleSizes == null)
		{
			bubbleSizes = new ChartValue(this, this.getOwner().getBubbleSizesSource(), true);
		}
		return bubbleSizes;
	}

	private ChartValue values;
	@Override
	public final Measure getValues()
	{
		if (values == null)
		{
			values = new ChartValue(this, this.getOwner().getValuesSource(), true);
		}
		return values;
	}

	private ChartValue categories;
	@Override
	public final Measure getCategories()
	{
		if (categories == null)
		{
			categories = new ChartValue(this, this.getOwner().getCategorySource(), true);
		}
		return categories;
	}

	private ChartValue seriesLabel;
	@Override
	public final Measure getSeriesLabel()
	{
		if (seriesLabel == null)
		{
			seriesLabel = new ChartValue(this, this.getOwner().getSeriesLabelSource(), true);
		}
		return seriesLabel;
	}

	private ValueBinding shadow;

	public final ShadowSettings getShadowSettings()
	{
		if (shadow == null)
		{
			// The shadow settings object is created on the first call and bound to this item.
			shadow = new ValueBinding(this);
		}
		return shadow;
	}

}
