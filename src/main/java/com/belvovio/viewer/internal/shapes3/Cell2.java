/*
 * Holds the state of one chart data label: display flags, text frame, bounds, leader-line shape
 * and a cell reference. Each constructor binds the label to an owner and to the series row, then
 * initState seeds the flags from the series-wide label format when that format has a value.
 * Position and size go through a ShapeStyle that is created on first use, and the text frame and
 * cell reference are also created on first use. Display text, formatted value text and percentage
 * text are computed on demand. Each one finds this label's index in the series label collection by
 * identity and then reads the matching data point.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;

/** 
 Represents a data label for a single point in a series.
*/
public class Cell2 implements Copyable, Shape3
{
	/**
	 * Holds the display flags, number format, position and separator. initState creates it in
	 * every constructor, so it is non-null once construction has finished.
	 */
	private DataLabelFormat state;
	private TextFrame format;
	private ShapeStyle bounds;
	private Copyable owner;
	private ChartSeries4 row;
	/**
	 * Resolves and stores the label's cell value. Only the box-whisker constructor creates it
	 * eagerly; the other constructors leave it to getCellFormatter.
	 */
	private CellReference cellFormatter;
	/**
	 * Leader-line shape, created on the first request made while leader lines are on.
	 */
	private PathShape dataLabel;
	private String text;

	final String getText()
	{
		return text;
	}

	final void setText(String value)
	{
		text = value;
	}

	/** 
	 Initializes a new instance of the  class.
	
	 <param name="chartSeries">The parent .</param>
	*/
	public Cell2(RowNode chartSeries)
	{
		// The argument must also implement Copyable and CellStyleHolder, or these casts throw
		// ClassCastException.
		owner = (Copyable) chartSeries;
		row = ((CellStyleHolder) chartSeries).getRowContext().getChartData();
		this.initState();
	}

	Cell2(BoxWhiskerStatistics point)
	{
		owner = point;
		row = point.getAxis();
		cellFormatter = new CellReference(owner);
		this.initState();
	}

	Cell2(SeriesPointLevel level)
	{
		owner = level;
		// A level label reaches its series through the level's owner point.
		row = level.getOwnerPoint().getRowContext().getChartData();
		this.initState();
	}

	/**
	 * Creates the ShapeStyle from the series cell style on first access. Every X, Y, width and
	 * height getter and setter goes through here, so even reading a coordinate allocates the
	 * style.
	 */
	final ShapeStyle getBounds40()
	{
		if (bounds == null)
		{
			bounds = new ShapeStyle(row.getCellStyle());
		}
		return bounds;
	}

	/**
	 * Returns null until getBounds40 has run, so callers can test for explicit bounds without
	 * creating them.
	 */
	final ShapeStyle getBoundsIfSet()
	{
		return bounds;
	}

	/** 
	 Gets the parent shape.
	*/

	@Override
	public final Copyable copy()
	{
		// Returns the owner given to the constructor, not a duplicate of this label.
		return owner;
	}

	/** 
	 Gets the cell style of the parent series.
	*/

	@Override
	public final ShapeNode4 getCellStyle()
	{
		return this.getRowRef().getCellStyle();
	}

	/** 
	 Gets a value indicating whether the data label is visible.
	*/

	@Override
	public final boolean isVisible()
	{
		// True when any of the seven flags that refresh clears is set, so this returns false right
		// after refresh.
		return state.isShowSeriesName() || state.isShowCategoryName() || state.isShowLegendKey() || state.isShowPercentage() || state.isShowBubbleSize() || state.isShowValueFromCells() || state.isShowCellRange();
	}

	@Override
	public final void refresh()
	{
		state.setShowSeriesName(false);
		state.setShowCategoryName(false);
		state.setShowLegendKey(false);
		state.setShowPercentage(false);
		state.setShowBubbleSize(false);
		state.setShowValueFromCells(false);
		state.setShowCellRange(false);
	}

	final String getDisplayText()
	{
		// The label is located by reference. The point lookups below assume it belongs to that
		// collection, since an index of -1 would not address a point.
		int index = this.getRowRef().getLabelFormat().indexOfCell(this);

		if (ElementTypeUtils.isRangeSeven(this.getCellStyle().getType()) == true)
		{
			// With bubble-size source type 0 and a sheet data kind other than 2, the value is read
			// straight from the point's bubble-size cell. A null cell value yields null here, not
			// an empty string.
			if (((ChartSeries3) this.getRowRef().getDataPointCollection()).getBubbleSizesSourceType() == 0 && ((SheetRange)this.getRowRef().getCellStyle().getRange()).getOwner().getDataKind() != 2)
			{
				Object value = ((CellStyleHolder) this.getRowRef().getDataPointCollection().getPoint(index)).getBubbleSizeCell().getValue();
				return value == null ? null : value.toString();
			}
			else if (this.getRowRef().getDataPointCollection().getPoint(index).getFillAccess().getSourceCell() != null && this.getRowRef().getDataPointCollection().getPoint(index).getFillAccess().getSourceCell().getValue() != null)
			{
				// Otherwise the text comes from the fill accessor's source cell, and "" is
				// returned when that cell or its value is missing.
				return this.getRowRef().getDataPointCollection().getPoint(index).getFillAccess().getSourceCell().getValue().toString();
			}
			else
			{
				return "";
			}
		}
		// Types outside isRangeSeven have no display text.
		return "";
	}

	final String getFormattedText()
	{
		int index = this.getRowRef().getLabelFormat().indexOfCell(this);

		if (ElementTypeUtils.isSupported(this.getRowRef().getType()) == true)
		{
			String numFormat = this.getFormat().getNumberFormat();

			// An empty or "General" label format defers to the series label text.
			if (StringUtil.isEmpty(numFormat) || "General".equals(numFormat))
			{
				numFormat = this.getRowRef().getLabelText();
			}

			// With value source type 0 and a data kind other than 2, the point's value cell is
			// formatted. If the format is still "General", a specific format code on that cell
			// replaces it.
			if (TypeUtil.cast(this.getRowRef().getDataPointCollection(), ChartSeries3.class).getValuesSourceType() == 0 && ((SheetRange)this.getRowRef().getCellStyle().getRange()).getOwner().getDataKind() != 2)
			{
				CellStyleHolder cellStyleHolder = TypeUtil.cast(this.getRowRef().getDataPointCollection().getPoint(index), CellStyleHolder.class);
				if ("General".equals(numFormat) && !"General".equals(cellStyleHolder.getValueCell().getFormatCode()) && !StringUtil.isEmpty(cellStyleHolder.getValueCell().getFormatCode()))
				{
					numFormat = cellStyleHolder.getValueCell().getFormatCode();
				}
				return LabelTextBuilder.format(cellStyleHolder.getValueCell().getValue(), numFormat, false);
			}
			else if (TypeUtil.cast(this.getRowRef().getDataPointCollection(), ChartSeries3.class).getValuesSourceType() == 2)
			{
				// Source type 2 formats the border accessor's numeric value directly.
				return LabelTextBuilder.format(this.getRowRef().getDataPointCollection().getPoint(index).getBorderAccess().getDoubleValue(), numFormat, false);
			}
			else if (this.getRowRef().getDataPointCollection().getPoint(index).getBorderAccess().getSourceCell() != null && this.getRowRef().getDataPointCollection().getPoint(index).getBorderAccess().getSourceCell().getValue() != null)
			{
				// In all other cases the source cell's text is parsed as a number. Text that
				// parses is formatted with numFormat, and text that does not parse is returned
				// unchanged.
				double value = 0;
					double[] parsedValue = { 0.0 };
					// try to read the cell text as a number
					boolean result = DoubleHelper.tryParseWithStyle(
						this.getRowRef().getDataPointCollection().getPoint(index).getBorderAccess().getSourceCell().getValue().toString(), 
						231, 
						NumberFormatInfo2.createMutableInstance(), parsedValue);
					value = parsedValue[0];
				if (result == true)
				{
					return LabelTextBuilder.format(value, numFormat, false);
				}
				else
				{
					return this.getRowRef().getDataPointCollection().getPoint(index).getBorderAccess().getSourceCell().getValue().toString();
				}
			}
			else
			{
				return "";
			}
		}
		else if (ElementTypeUtils.isRangeTen(this.getRowRef().getType()) == true)
		{
			// For isRangeTen types the Y value is used, formatted with the label's own number
			// format only, without the "General" fallback.
			if (TypeUtil.cast(this.getRowRef().getDataPointCollection(), ChartSeries3.class).getYValuesSourceType() == 0 && ((SheetRange)this.getRowRef().getCellStyle().getRange()).getOwner().getDataKind() != 2)
			{
				String numFormat = this.getFormat().getNumberFormat();
				return LabelTextBuilder.format(TypeUtil.cast(this.getRowRef().getDataPointCollection().getPoint(index), CellStyleHolder.class).getYValueCell().getValue(), numFormat, false);
			}
			else if (this.getRowRef().getDataPointCollection().getPoint(index).getFontAccess().getSourceCell() != null && this.getRowRef().getDataPointCollection().getPoint(index).getFontAccess().getSourceCell().getValue() != null)
			{
				// Falls back to the font accessor's source cell text, which is returned
				// unformatted.
				return this.getRowRef().getDataPointCollection().getPoint(index).getFontAccess().getSourceCell().getValue().toString();
			}
			else
			{
				return "";
			}
		}
		else
		{
			return "";
		}
	}

	final String getPercentText()
	{
		int index = this.getRowRef().getLabelFormat().indexOfCell(this);

		if (ElementTypeUtils.isRangeOne(this.getRowRef().getType()) == true)
		{
			SheetRange range = ((SheetRange)this.getRowRef().getCellStyle().getRange());

			// Each share is the absolute value of a point divided by the signed total of all
			// points. A zero total produces infinite or NaN shares under double division.
			double[] percs = new double[this.getRowRef().getDataPointCollection().size()];

			double sum = 0;
			double totalValue = 0;

			for (int i = 0; i < this.getRowRef().getDataPointCollection().size(); i++)
			{
				// Point values come from the value cells when the data kind is not 2, and
				// otherwise from each point's numeric border value.
				totalValue += range.getOwner().getDataKind() != 2 ? ObjectConverter.objectToDouble(TypeUtil.cast(this.getRowRef().getDataPointCollection().getPoint(i), CellStyleHolder.class).getValueCell().getValue()) : ChartValue.getNumericValue(this.getRowRef().getDataPointCollection().getPoint(i).getBorderAccess());
			}

			int decimalPlaces = 2;

			float max = 0.000f;
			int index_max = -1;

			for (int i = 0; i < this.getRowRef().getDataPointCollection().size(); i++)
			{
				percs[i] = MathUtils.absDouble(range.getOwner().getDataKind() != 2 ? ObjectConverter.objectToDouble(TypeUtil.cast(this.getRowRef().getDataPointCollection().getPoint(i), CellStyleHolder.class).getValueCell().getValue()) : ChartValue.getNumericValue(this.getRowRef().getDataPointCollection().getPoint(i).getBorderAccess())) / totalValue;
				// Each share is rounded to two decimals only for the running sum, while percs
				// keeps the unrounded share. The point with the largest rounding difference is
				// remembered in index_max.
				double xx = MathUtils.roundToDigitsWithMode(percs[i], decimalPlaces, (short)1);
				sum += xx;

				float diff = (float)MathUtils.absDouble(xx - percs[i]);
				if (diff > max)
				{
					max = diff;
					index_max = i;
				}
			}

			// When the rounded shares add up to more than 1, the point with the largest rounding
			// difference absorbs the excess. For example, with a rounded sum of 1.01 and that
			// point rounding to 0.34, its share becomes 0.33. Only that entry is rounded; the
			// other entries keep full precision.
			if (sum > 1 && index_max != -1)
			{
				percs[index_max] = MathUtils.roundToDigitsWithMode(percs[index_max], decimalPlaces, (short)1) - (sum - 1);
			}

			// An empty number format falls back to "0%".
			String numFormat = "".equals(this.getFormat().getNumberFormat()) ? "0%" : this.getFormat().getNumberFormat();

			// Only this label's share is returned, so the correction above changes the result only
			// when this label sits at index_max.
			return LabelTextBuilder.format(percs[index], numFormat, false);
		}
		else
		{
			return "";
		}	
	}

	/** 
	 Sets the formula of the data label.
	
	 <param name="formula">The formula</param>
	 <returns> StyleBorder</returns>
	*/
	@Override
	public final StyleBorder setFormula(String formula)
	{
		((ParagraphCollection2)this.getFormat2().getParagraphs()).setText(formula);
		// Setting the formula goes through getFormat2, which creates the text frame if needed, so
		// the returned frame is non-null.
		return format;
	}

	/** 
	 Gets the text frame of the data label, creating it on first use.
	*/

	@Override
	public final StyleBorder getFormat2()
	{
		if (format == null)
		{
			format = new TextFrame(this);
		}
		return format;
	}

	final StyleBorder getFormatField()
	{
		return format;
	}

	/** 
	 Gets the style object encapsulating the border and fill properties for shape.
	*/

	@Override
	public final PathSource getStyle()
	{
		// Border and fill come from the label's state, not from the text frame.
		return state.getBorderFormat();
	}

	/** 
	 Gets or sets the X position of the data label.
	*/

	@Override
	public final float getX()
	{
		return this.getBounds40().getX();
	}
	@Override
	public final void setX(float value)
	{
		this.getBounds40().setX(value);
	}

	/** 
	 Gets or sets the Y position of the data label.
	*/

	@Override
	public final float getY()
	{
		return this.getBounds40().getY();
	}
	@Override
	public final void setY(float value)
	{
		this.getBounds40().setY(value);
	}

	/** 
	 The width of the data label
	*/

	@Override
	public final float getWidth()
	{
		return this.getBounds40().getWidth();
	}
	@Override
	public final void setWidth(float value)
	{
		this.getBounds40().setWidth(value);
	}

	/** 
	 The height of the data label
	*/

	@Override
	public final float getHeight()
	{
		return this.getBounds40().getHeight();
	}
	@Override
	public final void setHeight(float value)
	{
		this.getBounds40().setHeight(value);
	}

	/** 
	 Gets the state of data label.
	*/

	@Override
	public final ParagraphFormat getFormat()
	{
		// Every constructor already sets state, so this normally returns the existing format.
		if (state == null)
		{
			state = new DataLabelFormat(this);
		}
		return state;
	}

	/** 
	 Gets or sets the value of data label.
	*/

	@Override
	public final CellValue getBounds()
	{
		// The value comes from the cell reference, created on first use. setBounds requires a Cell
		// and throws ClassCastException for any other CellValue.
		return this.getCellFormatter().resolve();
	}
	@Override
	public final void setBounds(CellValue value)
	{
		this.getCellFormatter().setPosition((Cell) value);
	}

	final ChartSeries4 getRowRef()
	{
		return row;
	}

	/**
	 * Returns "" when the position is -1 or is allowed for the series type. Otherwise it returns
	 * the allowed position names joined by ", "; for type 1 with position 6, that is the names of
	 * positions 2, 3 and 4. Types not listed get a fixed message.
	 */
	static String getArgumentError(TableRow chartSeries, int position)
	{
		if (position == -1)
		{
			return "";
		}
		if (chartSeries.getType() == 0 || chartSeries.getType() == 34 || chartSeries.getType() == 79 || chartSeries.getType() == 76)
		{
			if (position == 2 || position == 3 || position == 4 || position == 6)
			{
				return "";
			}
			else
			{
				return StringUtil.concat(EnumConverter.getName(DataLabelPosition.class, 2L), ", ", EnumConverter.getName(DataLabelPosition.class, 3L), ", ", EnumConverter.getName(DataLabelPosition.class, 4L), ", ", EnumConverter.getName(DataLabelPosition.class, 6L));
			}
		}
		else if (chartSeries.getType() == 1 || chartSeries.getType() == 2 || chartSeries.getType() == 35 || chartSeries.getType() == 32)
		{
			if (position == 2 || position == 3 || position == 4)
			{
				return "";
			}
			else
			{
				return StringUtil.concat(EnumConverter.getName(DataLabelPosition.class, 2L), ", ", EnumConverter.getName(DataLabelPosition.class, 3L), ", ", EnumConverter.getName(DataLabelPosition.class, 4L));
			}
		}
		else if (chartSeries.getType() == 26 || chartSeries.getType() == 27 || chartSeries.getType() == 28 || chartSeries.getType() == 31 || chartSeries.getType() == 29 || chartSeries.getType() == 30 || ((chartSeries.getType() == 66 || chartSeries.getType() == 67) && (chartSeries.getSubType() & 255) == 0))
		{
			// For types 66 and 67 this group applies only when the low byte of the subtype is
			// zero.
			if (position == 2 || position == 4 || position == 1 || position == 6)
			{
				return "";
			}
			else
			{
				return StringUtil.concat(EnumConverter.getName(DataLabelPosition.class, 2L), ", ", EnumConverter.getName(DataLabelPosition.class, 4L), ", ", EnumConverter.getName(DataLabelPosition.class, 1L), ", ", EnumConverter.getName(DataLabelPosition.class, 6L));
			}
		}

		else if (chartSeries.getType() == 22 || chartSeries.getType() == 23 || chartSeries.getType() == 24 || chartSeries.getType() == 19 || chartSeries.getType() == 21 || chartSeries.getType() == 20 || chartSeries.getType() == 53 || chartSeries.getType() == 55 || chartSeries.getType() == 54 || chartSeries.getType() == 57 || chartSeries.getType() == 56 || chartSeries.getType() == 58 || chartSeries.getType() == 59 || chartSeries.getType() == 60 || chartSeries.getType() == 61 || chartSeries.getType() == 68 || chartSeries.getType() == 69)
		{
			if (position == 2 || position == 0 || position == 8 || position == 5 || position == 7)
			{
				return "";
			}
			else
			{
				return StringUtil.concat(EnumConverter.getName(DataLabelPosition.class, 2L), ", ", EnumConverter.getName(DataLabelPosition.class, 0L), ", ", EnumConverter.getName(DataLabelPosition.class, 8L), ", ", EnumConverter.getName(DataLabelPosition.class, 5L), ", ", EnumConverter.getName(DataLabelPosition.class, 7L));
			}
		}
		else if (chartSeries.getType() == 78)
		{
			if (position == 5 || position == 7 || position == 8 || position == 0)
			{
				return "";
			}
			else
			{
				return StringUtil.concat(EnumConverter.getName(DataLabelPosition.class, 5L), ", ", EnumConverter.getName(DataLabelPosition.class, 7L), ", ", EnumConverter.getName(DataLabelPosition.class, 8L), ", ", EnumConverter.getName(DataLabelPosition.class, 0L));
			}
		}
		else
		{
			return "supports only default value";
		}
	}

	final void copyStateFrom(Shape3 source)
	{
		// Hands the source's format to linkTo on this label's state, which the constructors have
		// already created.
		state.linkTo(source.getFormat());
	}

	final PathShape getDataLabelRef()
	{
		// Returns null while leader lines are off, but keeps any cached shape, so the same shape
		// is reused once they are turned back on.
		if (this.getFormat().isShowLeaderLines() == false)
		{
			return null;
		}

		if (dataLabel == null)
		{
			dataLabel = new AutoShape(this);
			dataLabel.setPathCount(117);
		}
		return dataLabel;
	}

	private void initState()
	{
		// Only a series-level label format that has a value seeds this label; otherwise the new
		// state keeps its defaults.
		boolean cellStyleHolder = TypeUtil.cast(row.getLabelFormat().getState(), LazyValueNode.class).hasValue();

		state = new DataLabelFormat(this);

		// Text formatting is applied onto the new state's ShapeFormat2, and then the flags are
		// copied one by one. The series' auto-text flag becomes this label's show-value flag.
		if (cellStyleHolder == true)
		{
			((ShapeFormat2)this.getFormat().getTextFormat()).applyFormatFrom(row.getLabelFormat().getState().getTextFormat());
			state.setShowValue(row.getLabelFormat().getState().isAutoText());
			state.setNumberFormat(row.getLabelFormat().getState().getNumberFormat());
			state.setPosition(row.getLabelFormat().getState().getPosition());
			state.setSeparator(row.getLabelFormat().getState().getSeparator());
			state.setShowValueFromCells(row.getLabelFormat().getState().isShowValueFromCells());
			state.setShowLegendKey(row.getLabelFormat().getState().isShowLegendKey());
			state.setShowSeriesName(row.getLabelFormat().getState().isShowSeriesName());
			state.setShowBubbleSize(row.getLabelFormat().getState().isShowBubbleSize());
			state.setShowPercentage(row.getLabelFormat().getState().isShowPercentage());
			state.setShowCategoryName(row.getLabelFormat().getState().isShowCategoryName());

			// Border formatting passes through a temporary TextFrame: the series format writes
			// into it, and the label's border format reads back from it.
			TextFrame s = new TextFrame(this);
			((SeriesSharedFormat)row.getLabelFormat().getState().getBorderFormat()).applyTo(s);
			((SeriesSharedFormat)state.getBorderFormat()).readFrom(s);
		}
	}

	private CellReference getCellFormatter()
	{
		if (cellFormatter == null)
		{
			cellFormatter = new CellReference(owner);
		}
		return cellFormatter;
	}

	final void setAnchorX(float value)
	{
		// Anchor and offset coordinates are stored apart from the ShapeStyle bounds used by getX
		// and the other size accessors.
		anchorX = value;
	}

	final void setAnchorY(float value)
	{
		anchorY = value;
	}

	final void setOffsetX(float value)
	{
		offsetX = value;
	}

	final void setOffsetY(float value)
	{
		offsetY = value;
	}

	@Override
	public final SlideNode getSlide()
	{
		// Slide and presentation both come from the series row.
		return row.getSlide();
	}

	@Override
	public final Presentation getPresentation()
	{
		return row.getPresentation();
	}

	private float anchorX;

	private float anchorY;

	private float offsetX;

	private float offsetY;
}
