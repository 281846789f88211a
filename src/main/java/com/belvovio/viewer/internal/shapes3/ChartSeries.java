/*
 * Builds and holds the layout state for one chart series. The constructor walks the model's data
 * points and adds a ShapeFormatter4 to the point list for each point that passes type-dependent
 * checks, flagging some as forced empty. It also creates one TrendLineLabel per trendline and a
 * DataLabelLayout. The draw and hit-test methods pass the series, parent-group or label formats to
 * ShapeRenderer5 or ChartRenderer2, mostly with duplicated colors and copied geometry.
 * drawPoint(bound, highlight) and hitTestPoint pick the fill the same way, and both take their
 * stroke from getColorFor, which maps the chart style number to an accent color.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Arrays;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

/** 
 Layout of a single chart series: its points, labels and drawing helpers.
*/
class ChartSeries
{
	final boolean isVisible()
	{
		return visible;
	}

	final void setVisible(boolean value)
	{
		// Acts only on a real change; the new value is then pushed to the chart layout when one
		// exists and its visibility differs, so hiding this series also hides the chart layout.
		if (this.visible != value)
		{
			this.visible = value;
			if (getChart() != null && getChart().isVisible() != value)
			{
				getChart().setVisible(value);
			}
		}
	}

	/**
	 * Series start out visible.
	 */
	private boolean visible = true;
	private ChartSeries4 seriesModel;

	private ChartLayout3 chart;
	private DataLabelLayout dataLabels;
	/**
	 * Filled only by the constructor; skipped data points leave no entry, so a position here need
	 * not equal the data point's index in the model.
	 */
	private ItemList<ShapeFormatter4> points = new ItemList<ShapeFormatter4>();
	/**
	 * Built with a null source point, unlike every entry of the point list.
	 */
	private ShapeFormatter4 dummyPoint;
	private ItemList<TrendLineLabel> labels = new ItemList<TrendLineLabel>();
	private double width;

	/** 
	 Gets the index.

	 @return The index.
*/
	public final int getIndex()
	{
		// The position of this series in the chart's getAllPoints list; getName adds one to it to
		// build the default name.
		return getChart().getAllPoints().indexOf(this);
	}

	/** 
	 Sets the width.

	 @param value The value.
*/
	public final void setWidth(double value)
	{
		this.width = value;
	}

	ChartSeries(ChartSeries4 p, ChartLayout3 chart)
	{
		// For last-range types the aggregated points are requested before the model is stored or
		// any point is built; the returned value is not kept.
		if (ElementTypeUtils.isLastRange(p.getType()))
		{
			p.getAggregatedPoints();
		}

		seriesModel = p;
		this.chart = chart;
		// Created before the point list is filled, so the point list is still empty at this
		// moment.
		dataLabels = new DataLabelLayout(chart, p.getSeriesLabel(), this);
		if (getModel().getTrendlineFormat() != null)
		{
			// One label per trendline, in trendline index order; each trendline is cast to
			// Trendline.
			for (int i = 0; i < getModel().getTrendlineFormat().getCount(); i++)
			{
				labels.addItem(new TrendLineLabel((Trendline) getModel().getTrendlineFormat().getTrendline(i), this));
			}
		}
		// Holds the number of model data points, which bounds the loop below.
		int index = getModel().getDataPointCollection().size();
		dummyPoint = new ShapeFormatter4(null, this);

		// True for any owner format type other than 2; it selects which of the two emptiness rules
		// below applies to each point.
		boolean flag = ((ChartContainer) chart.getChartElement().getContainer()).getOwner().getFormatType() != 2;

		for (int i = 0; i < index; i++)
		{
			CellStyleHolder format = ((CellStyleHolder)getModel().getDataPointCollection().getPoint(i));
			if (ElementTypeUtils.isSupported(p.getType()))
			{
				// With format type 2, a point whose border measure has value type 0 and no raw
				// value is skipped, and the continue also skips the range and type checks further
				// down the loop.
				if (!flag)
				{
					Measure c = getModel().getDataPointCollection().getPoint(i).getBorderAccess();
					if (c.getValueType() == 0 && c.getRawValue() == null)
					{
						continue;
					}

					points.addItem(new ShapeFormatter4((CellStyleHolder)getModel().getDataPointCollection().getPoint(i), this));
				}
				else
				{
					// For other format types, dirty points are skipped; the rest are added, then
					// flagged forced empty when the border measure has value type 0 and the value
					// cell holds null, so they keep a slot in the list.
					if (format.isDirty())
					{
						continue;
					}

					points.addItem(new ShapeFormatter4((CellStyleHolder)getModel().getDataPointCollection().getPoint(i), this));
					if (getModel().getDataPointCollection().getPoint(i).getBorderAccess().getValueType() == 0 && format.getValueCell().getValue() == null)
					{
						points.get_Item(points.size() - 1).setForcedEmpty(true);
					}
				}
			}

			if (ElementTypeUtils.isRangeTen(p.getType()))
			{
				Measure c = getModel().getDataPointCollection().getPoint(i).getRowContext();
				// Points whose row-context measure has a value type other than 0 are added with no
				// further checks.
				if (c.getValueType() == 0)
				{
					if (!flag)
					{
						if (c.getValueType() == 0 && c.getRawValue() == null)
						{
							// As in the branch above, this continue skips the type check at the
							// end of the loop.
							continue;
						}

						points.addItem(new ShapeFormatter4((CellStyleHolder)getModel().getDataPointCollection().getPoint(i), this));
					}
					else
					{
						// The point is added first; then three independent checks can each flag it
						// forced empty: a null or NaN X value, a null Y value while the options
						// are enabled, or a Y value whose text is "#N/A" or that is a NaN double.
						points.addItem(new ShapeFormatter4((CellStyleHolder)getModel().getDataPointCollection().getPoint(i), this));
						if (format.getXValueCell().getValue() == null || TypeUtil.is(format.getXValueCell().getValue(), Double.class) && DoubleHelper.isNaN(TypeUtil.unboxAs(format.getXValueCell().getValue(), double.class).doubleValue()))
						{
							points.get_Item(points.size() - 1).setForcedEmpty(true);
						}
						if (format.getOptions().isEnabled() && format.getYValueCell().getValue() == null)
						{
							points.get_Item(points.size() - 1).setForcedEmpty(true);
						}
						if ((format.getYValueCell().getValue() != null && "#N/A".equals(format.getYValueCell().getValue().toString())) || TypeUtil.is(format.getYValueCell().getValue(), Double.class) && DoubleHelper.isNaN(TypeUtil.unboxAs(format.getYValueCell().getValue(), double.class).doubleValue()))
						{
							points.get_Item(points.size() - 1).setForcedEmpty(true);
						}

					}
				}
				else
				{
					points.addItem(new ShapeFormatter4((CellStyleHolder)getModel().getDataPointCollection().getPoint(i), this));
				}
			}

			// Types 74 and 75 add every data point without any emptiness check.
			if (getModel().getType() == 74 || getModel().getType() == 75)
			{
				points.addItem(new ShapeFormatter4((CellStyleHolder)getModel().getDataPointCollection().getPoint(i), this));
			}
		}
	}

	/** 
	 Determines whether match Type with the specified otherTypes.
	 
	 @param otherTypes The otherTypes.
	 @return {@code true} if match Type with the specified otherTypes; otherwise, {@code false}.
*/
	final boolean matchesType(int[] otherTypes)
	{
		// True when the model type equals any entry; an empty array gives false.
		return Arrays.stream(otherTypes).anyMatch(p -> p == getModel().getType());
	}

	/** 
	 Gets the name.

	 @return The name.
*/
	public final String getName()
	{
		boolean flag = ((ChartContainer) getChart().getChartElement().getContainer()).getOwner().getFormatType() != 2;

		// With value type 0 and a format type other than 2, the category names text wins. Without
		// it, a missing formula gives the default name and a present formula gives an empty name.
		// Example: the third series (index 2) with neither gets "Series3".
		if (getModel().getAxisGroup().getValueType() == 0 && flag)
		{

			if (StringUtil.isEmpty(getModel().getCategoryNamesText()))
			{
				if (StringUtil.isEmpty(getModel().getFormulaText()))
				{
					return StringUtil.concat("Series", IntUtils.toStringInvariant(getIndex() + 1));
				}
				return "";
			}
			else
			{
				return getModel().getCategoryNamesText();
			}
		}
		else
		{
			// Otherwise the axis group's data is read as a ReferenceRange. The default name is
			// used only when the group's text is empty and that range exists with zero cells; in
			// every other case the group's text is returned, even when it is empty.
			ReferenceRange cellArea = TypeUtil.cast(((WorksheetOrStringValue) getModel().getAxisGroup()).getData(), ReferenceRange.class);

			if (StringUtil.isEmpty(getModel().getAxisGroup().toString()) && cellArea != null && cellArea.getCount() == 0)
			{
				return StringUtil.concat("Series", IntUtils.toStringInvariant(getIndex() + 1));
			}

			return getModel().getAxisGroup().toString();
		}
	}

	/** 
	 Gets a value indicating whether this series is valid.

	 @return {@code true} if valid; otherwise, {@code false}.
*/
	public final boolean isValid()
	{
		// Returns true whatever the state of the series.
		return true;
	}


	/** 
	 Gets the labels.

	 @return The labels.
*/
	public final ItemList<TrendLineLabel> getLabels()
	{
		return labels;
	}


	/** 
	 Gets the model.

	 @return The model.
*/
	public final ChartSeries4 getModel()
	{
		return seriesModel;
	}

	/** 
	 Gets the style.

	 @return The color.
*/
	public final ArgbColor getSeriesStyle()
	{
		// The model's style index is truncated to int and used directly as an array index, so it
		// must lie within the chart element's color array or an ArrayIndexOutOfBoundsException is
		// thrown.
		int index = (int)getModel().getDataPointSet().getStyleIndex();
		return getChart().getChartElement().getColors()[index];
	}

	/** 
	 Gets the points.

	 @return The points.
*/
	public final ItemList<ShapeFormatter4> getPoints()
	{
		return points;
	}

	/** 
	 Gets the chart.

	 @return The chart.
*/
	public final ChartLayout3 getChart()
	{
		return chart;
	}

	/** 
	 Gets the data label layout.

	 @return The data label layout.
*/
	public final DataLabelLayout getDataLabelLayout()
	{
		return dataLabels;
	}

	/** 
	 Gets the dummy point.

	 @return The dummy point.
*/
	public final ShapeFormatter4 getDummyPoint()
	{
		return dummyPoint;
	}

	/** 
	 Draws the segment.

	 @param from The from.
	 @param to The to.
*/
	public final void drawSegment(FloatPoint from, FloatPoint to)
	{
		// Draws the line from one point to the other with the series style color and the series
		// line format.
		ShapeRenderer5.renderEffect(from.copy(), to.copy(), getSeriesStyle().duplicate(), (LineFormat4) getModel().getSeriesFormat().getLineFormat(), getChart());
	}

	/** 
	 Draws the point.

	 @param bound The bound.
*/
	public final void drawPoint(RectangleF2 bound)
	{
		// Two passes in order: first the shape with the series line, fill and effect formats and
		// empty colors, then its shadow.
		ShapeRenderer5.renderFromUnitScaled(ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate(), getChart(), bound.copy(), (LineFormat4) getModel().getSeriesFormat().getLineFormat(), (FillFormat3) getModel().getSeriesFormat().getFillFormat(), getModel().getSeriesFormat().getEffectFormat(), 1.0F);
		ShapeRenderer5.renderShadowSimple(ArgbColor.empty.duplicate(), getChart(), bound.copy(), (LineFormat4) getModel().getSeriesFormat().getLineFormat(), getModel().getSeriesFormat().getEffectFormat());
	}

	/** 
	 Draws the shadow.

	 @param path The path.
*/
	public final void drawShadow(GraphicsPath path)
	{
		// The same call as drawOutline but with an empty second color where drawOutline passes the
		// model's base color; the path is passed on as is.
		ShapeRenderer5.renderOnCanvasFromUnit(ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate(), getChart(), path, (ShapeFormat2) getModel().getSeriesFormat());
	}

	/** 
	 Draws the point shadow.

	 @param bound The bound.
*/
	public final void drawPointShadow(RectangleF2 bound)
	{
		// Renders a copy of the rectangle with the model's base color as the second color and the
		// series shape format.
		ShapeRenderer5.renderFromUnit(ArgbColor.empty.duplicate(), getModel().getBaseColor().duplicate(), getChart(), bound.copy(), (ShapeFormat2) getModel().getSeriesFormat());
	}

	/** 
	 Draws the outline.

	 @param path The path.
*/
	public final void drawOutline(GraphicsPath path)
	{
		ShapeRenderer5.renderOnCanvasFromUnit(ArgbColor.empty.duplicate(), getModel().getBaseColor().duplicate(), getChart(), path, (ShapeFormat2) getModel().getSeriesFormat());
	}

	/** 
	 Draws the bar fill.

	 @param from The from.
	 @param to The to.
*/
	public final void drawBarFill(FloatPoint from, FloatPoint to)
	{
		// The accent index is 1 when the chart style plus one exceeds 40 and 0 otherwise. Example:
		// style 40 gives 41 and accent 1, style 39 gives 40 and accent 0. The line format comes
		// from the parent group's data labels, which requires that group to be a ChartSeries5.
		ArgbColor styleColor = getChart().getChartElement().getAccentColor(getChart().getChartElement().getStyle() + 1 > 40 ? (byte)1 : (byte)0).duplicate();
		ShapeRenderer5.renderEffect(from.copy(), to.copy(), styleColor.duplicate(), (LineFormat4) TypeUtil.cast(getModel().getParentGroup(), ChartSeries5.class).getDataLabels().getLineFormat(), getChart());
	}


	/** 
	 Draws the layer.

	 @param stroke The stroke.
	 @param path The path.
	 @param style The style.
	 @param width The width.
*/
	public final void drawLayer(ArgbColor stroke, GraphicsPath path, LineFormat4 style, float width)
	{
		// The caller's stroke is duplicated and the given width is passed through with the series
		// effect format.
		ShapeRenderer5.renderOutline(stroke.duplicate(), ArgbColor.empty.duplicate(), getChart(), path, style, getModel().getSeriesFormat().getEffectFormat(), width);
	}

	/** 
	 Draws the layer back.

	 @param stroke The stroke.
	 @param path The path.
	 @param style The style.
	 @param width The width.
*/
	public final void drawLayerBack(ArgbColor stroke, GraphicsPath path, LineFormat4 style, float width)
	{
		ShapeRenderer5.renderBorderOnCanvas(stroke.duplicate(), ArgbColor.empty.duplicate(), getChart(), path, style, null, getModel().getSeriesFormat().getEffectFormat(), 1.0F);
	}


	/** 
	 Draws the marker.

	 @param from The from.
	 @param to The to.
*/
	public final void drawMarker(FloatPoint from, FloatPoint to)
	{
		ArgbColor styleColor = getChart().getChartElement().getAccentColor(getChart().getChartElement().getStyle() + 1 > 40 ? (byte)1 : (byte)0).duplicate();
		// Same accent rule as drawBarFill, but the line format comes from the parent group's trend
		// lines.
		ShapeRenderer5.renderEffect(from.copy(), to.copy(), styleColor.duplicate(), (LineFormat4) TypeUtil.cast(getModel().getParentGroup(), ChartSeries5.class).getTrendLines().getLineFormat(), getChart());
	}

	/** 
	 Draws the border.

	 @param from The from.
	 @param to The to.
*/
	public final void drawBorder(FloatPoint from, FloatPoint to)
	{
		ArgbColor styleColor = getChart().getChartElement().getAccentColor(getChart().getChartElement().getStyle() + 1 > 40 ? (byte)1 : (byte)0).duplicate();
		// Same accent rule again, with the line format of the parent group's error bars.
		ShapeRenderer5.renderEffect(from.copy(), to.copy(), styleColor.duplicate(), (LineFormat4) TypeUtil.cast(getModel().getParentGroup(), ChartSeries5.class).getErrorBars().getLineFormat(), getChart());
	}

	/** 
	 Draws the point.

	 @param bound The bound.
	 @param highlight The highlight.
*/
	public final void drawPoint(RectangleF2 bound, boolean highlight)
	{
		// The caller's rectangle is changed in place before it is copied for rendering, so its
		// width and height differ after the call.
		ArgbColor fill = ArgbColor.empty.duplicate();
		ArgbColor stroke = ArgbColor.empty.duplicate();
		int style = getChart().getChartElement().getStyle() + 1;

		// The parent group's label format supplies a highlight and a normal variant; the flag
		// selects which one styles both passes.
		ShapeFormat2 format = ((highlight) ? (ShapeFormat2)getModel().getParentGroup().getLabelFormat().getHighlight() : (ShapeFormat2)getModel().getParentGroup().getLabelFormat().getNormal());
		// The fill pass runs only when the line's fill opacity is not zero; the stroke pass at the
		// end always runs.
		if (format.getLineFormat().getFillFormat().getOpacity() != 0)
		{
			// Shrinks the width by half the line width, but only when it is wider than that.
			// Example: width 10 with line width 4 becomes 8, while width 1.5 with line width 4 is
			// left unchanged.
			if (bound.getWidth() > format.getLineFormat().getWidth() / 2.0d)
			{
				bound.setWidth(bound.getWidth() - (float) format.getLineFormat().getWidth() / 2.0F);
			}

			// The height is raised to at least 1.
			if (bound.getHeight() < 1.0F)
			{
				bound.setHeight(1.0F);
			}

			// Here style is the chart style plus one: up to 16 and 33 to 34 use accent 0, 17 to 32
			// and above 40 use no fill color, and 35 to 40 use a darkened accent.
			if (style <= 16)
			{
				getChart().getChartElement().getAccentColor((byte)0).copyTo(fill);
			}
			else if (style <= 32)
			{
				ArgbColor.empty.copyTo(fill);
			}
			else if (style <= 34)
			{
				getChart().getChartElement().getAccentColor((byte)0).copyTo(fill);
			}
			else if (style <= 40)
			{
				// The index is taken from the raw chart style, not the incremented one. Example:
				// raw style 36 gives style 37 and accent index 6, which is darkened by 0.25 and
				// made fully opaque.
				byte index = (byte)(getChart().getChartElement().getStyle() - 30);
				ArgbColor color2 = getChart().getChartElement().getAccentColor(index).duplicate();
				ShadeGenerator.darken(color2.duplicate(), 0.25).copyTo(color2);
				ArgbColor.withAlpha(255, color2.duplicate()).copyTo(fill);
			}
			else
			{
				ArgbColor.empty.copyTo(fill);
			}

			ShapeRenderer5.renderFromUnit(fill.duplicate(), ArgbColor.empty.duplicate(), getChart(), bound.copy(), format);
		}

		// The stroke comes from getColorFor and is copied into the local color; this is needed
		// because getColorFor can return the shared empty color.
		getColorFor(highlight).copyTo(stroke);
		ShapeRenderer5.renderFromUnit(ArgbColor.empty.duplicate(), stroke.duplicate(), getChart(), bound.copy(), format);
	}

	/**
	 Draws the annotation.

	 @param path The path.
	 @param width the width.
	 */
	public final void drawAnnotation(GraphicsPath path, float width)
	{
		ChartRenderer2.drawSeriesPair(ArgbColor.empty.duplicate(), getModel().getBaseColor().duplicate(), getChart(), path, (LineFormat4) getModel().getSeriesFormat().getLineFormat(), (FillFormat3) getModel().getSeriesFormat().getFillFormat(), 1.0F, width);
	}

	/**
	 Draws the overlay.
	 @param path The path.
	 @param width the width.
	 */
	public final void drawOverlay(GraphicsPath path, float width)
	{
		ChartRenderer2.drawSeriesPair(ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate(), getChart(), path, (LineFormat4) getModel().getSeriesFormat().getLineFormat(), (FillFormat3) getModel().getSeriesFormat().getFillFormat(), 1.0F, width);
	}


	/**
	 Contains the point.

	 @param path The path.
	 @return {@code true} if success; otherwise, {@code false}.
	 */
	public final boolean containsPoint(GraphicsPath path)
	{
		// A null path is never a hit.
		if (path == null)
		{
			return false;
		}

		EffectFormat2 format = getModel().getSeriesFormat().getTextFormat();
		FillFormat3 format2 = (FillFormat3) getModel().getSeriesFormat().getFillFormat();
		LineFormat4 format3 = (LineFormat4) getModel().getSeriesFormat().getLineFormat();
		// Tests the path against its own bounds using the series text, fill and line formats with
		// empty colors.
		return ShapeRenderer5.tryRenderOn(path, path.getBounds42().copy(), getChart(), format, format2, format3, ArgbColor.empty.duplicate(), ArgbColor.empty.duplicate());
	}

	/**
	 Hits the test point.

	 @param bound The bound.
	 @param highlight The highlight.
	 @return {@code true} if success; otherwise, {@code false}.
	 */
	public final boolean hitTestPoint(RectangleF2 bound, boolean highlight)
	{
		// The bound is adjusted and the fill chosen exactly as in drawPoint(bound, highlight),
		// including the in-place change to the caller's rectangle.
		int style = getChart().getChartElement().getStyle() + 1;

		ShapeFormat2 format = highlight ? (ShapeFormat2)getModel().getParentGroup().getLabelFormat().getHighlight() : (ShapeFormat2)getModel().getParentGroup().getLabelFormat().getNormal();
		ArgbColor fill = ArgbColor.empty.duplicate();
		if (format.getLineFormat().getFillFormat().getOpacity() != 0)
		{
			if (bound.getWidth() > format.getLineFormat().getWidth() / 2.0d)
			{
				bound.setWidth(bound.getWidth() - (float) format.getLineFormat().getWidth() / 2.0F);
			}
			if (bound.getHeight() < 1.0F)
			{
				bound.setHeight(1.0F);
			}
			if (style <= 16)
			{
				getChart().getChartElement().getAccentColor((byte)0).copyTo(fill);
			}
			else if (style <= 32)
			{
				ArgbColor.empty.copyTo(fill);
			}
			else if (style <= 34)
			{
				getChart().getChartElement().getAccentColor((byte)0).copyTo(fill);
			}
			else if (style <= 40)
			{
				byte index = (byte)(getChart().getChartElement().getStyle() - 30);
				ArgbColor color2 = getChart().getChartElement().getAccentColor(index).duplicate();
				ShadeGenerator.darken(color2.duplicate(), 0.25).copyTo(color2);
				ArgbColor.withAlpha(255, color2.duplicate()).copyTo(fill);
			}
			else
			{
				ArgbColor.empty.copyTo(fill);
			}
		}

		// A temporary rectangle path is built from the adjusted bound; the finally block disposes
		// of it even when the test throws.
		GraphicsPath path = new GraphicsPath();
		try
		{
			path.addRectangle(bound.copy());
			ArgbColor stroke = getColorFor(highlight).duplicate();
			EffectFormat2 evtFormat = format.getTextFormat();
			FillFormat3 fillFormat = (FillFormat3)(format.getFillFormat());
			LineFormat4 lineFormat = (LineFormat4)(format.getLineFormat());
			// The test uses the chosen label format's text, fill and line formats with the stroke
			// from getColorFor and the fill chosen above.
			return ShapeRenderer5.tryRenderOn(path, bound.copy(), getChart(), evtFormat, fillFormat, lineFormat, stroke.duplicate(), fill.duplicate());
		}
		finally
		{
			if (path != null)
			{
				path.dispose();
			}
		}
	}

	/** 
	 Gets the color for.

	 @param type The type.
	 @return The result color.
*/
	private ArgbColor getColorFor(boolean type)
	{
		// Styles fall into bands of eight (1 to 8, 9 to 16, and so on). In most bands the first
		// two styles shade accent 0 by a fixed amount, and the other six pick an accent whose
		// index is the style minus a band offset.
		ArgbColor result = ArgbColor.empty.duplicate();
		int style = getChart().getChartElement().getStyle() + 1;
		ArgbColor colorSetting = getChart().getChartElement().getAccentColor((byte)0).duplicate();

		// The highlight branch lightens: 0.25 for most cases and 0.05 for the second style of a
		// band.
		if (type)
		{
			if (style == 1)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			if (style == 2)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.05).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			// Also catches style values below 1. Example: style 5 reads accent 5, lightens it by
			// 0.25 and sets alpha to 255.
			if (style <= 8)
			{
				byte index = (byte)(style);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.lighten(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			if (style == 9)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 10)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.05).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style <= 16)
			{
				byte index = (byte)(style - 7);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.lighten(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 17)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 18)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.05).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			if (style <= 24)
			{
				byte index = (byte)(style - 15);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.lighten(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			if (style == 25)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			if (style == 26)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.05).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			if (style <= 32)
			{
				byte index = (byte)(style - 23);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.lighten(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			// Unlike the normal branch, highlight styles 33 and 34 fall in here too, and all of 33
			// to 40 use accent 1 unshaded.
			if (style <= 40)
			{
				byte index = (byte)1;
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 41)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 42)
			{
				byte index = (byte)1;
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style <= 48)
			{
				byte index = (byte)(style - 39);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.lighten(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
		}
		else
		{
			// The normal branch gives much paler colors for the first two styles of a band
			// (lightened by 0.85 and 0.95) and darkens the picked accent by 0.25 elsewhere.
			// Example: style 20 reads accent 5 and darkens it, while with highlight it would be
			// lightened.
			if (style == 1)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.85).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 2)
			{

				ShadeGenerator.lighten(colorSetting.duplicate(), 0.950000000).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style <= 8)
			{
				byte index = (byte)(style);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.darken(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 9)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.85).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 10)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.95).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style <= 16)
			{
				byte index = (byte)(style - 7);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.darken(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 17)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.85).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 18)
			{

				ShadeGenerator.lighten(colorSetting.duplicate(), 0.95).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style <= 24)
			{
				byte index = (byte)(style - 15);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.darken(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 25)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.85).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 26)
			{

				ShadeGenerator.lighten(colorSetting.duplicate(), 0.95).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style <= 32)
			{
				byte index = (byte)(style - 23);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.darken(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}

			if (style == 33)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.85).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 34)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.95).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			// Example: style 37 gives accent index 6, darkened by 0.25.
			if (style <= 40)
			{
				byte index = (byte)(style - 31);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.darken(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style == 41)
			{
				ShadeGenerator.lighten(colorSetting.duplicate(), 0.85).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			// Style 42 returns accent 0 unshaded and fully opaque, while the highlight branch
			// returns accent 1 for the same style.
			if (style == 42)
			{

				colorSetting.copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
			if (style <= 48)
			{
				byte index = (byte)(style - 39);
				getChart().getChartElement().getAccentColor(index).copyTo(result);
				ShadeGenerator.darken(result.duplicate(), 0.25).copyTo(result);
				return ArgbColor.withAlpha(255, result.duplicate());
			}
		}
		// Reached only for styles above 48; this returns the shared empty instance itself, not a
		// duplicate, so callers copy it before use.
		return ArgbColor.empty;
	}
}
