/*
 * Works out the effective text style of chart label portions (font size, fonts, bold and fill) on
 * top of TextStyleBase. forPortion walks from a portion's data info to the owning Chart and
 * returns a style that is already cached. That style comes from one of the chart's scaling axes
 * when scaling is on and the first series entry has a trailing type, and otherwise from the chart
 * data or a parent element; forSeries does the same for series settings and also overlays the
 * series labels' own format. initFrom builds a style by copying a base, applying the labels'
 * format, and then taking values from the first paragraph and run of a linked text source;
 * hasOverrides runs the same lookup only to report whether any such value is set. render then
 * resolves the font against the parent chart's and the document's font schemes before calling
 * applyResolvedFont.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shapes.common.delegates.BinaryDelegate;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class ChartPortionEffectiveData extends TextStyleBase<SeriesDataLabels, ChartPortionEffectiveData> implements Drawable2
{
	/**
	 * Set when the labels give an explicit size on a ChartElement3 source, when scaling is on, or
	 * after initFrom has scaled the size by 1.2; it stops initFrom from scaling the same style
	 * twice. The copy constructor and initFrom both carry it over from their source.
	 */
	boolean autoSized;
	/**
	 * Chart ancestor found by render; its font scheme supplies the font when the default font is
	 * in use.
	 */
	private Chart parentElement;
	/**
	 * Reference resolved by render and used as the start of the Chart ancestor search.
	 */
	private Copyable parentRef;
	/**
	 * One shared default built once by createDefault (size 10, word spacing 8), returned by
	 * forPortion when there is no data info or the series is a Chart.
	 */
	private static final ChartPortionEffectiveData EMPTY = ChartPortionEffectiveData.createDefault();

	ChartPortionEffectiveData(SeriesDataLabels portion)
	{
		super(portion);
		autoSized = false;
	}

	/**
	 * Copies the style and the autoSized flag of an existing style onto a new portion; createCopy
	 * uses it as the clone step for createEmpty.
	 */
	ChartPortionEffectiveData(SeriesDataLabels portion, ChartPortionEffectiveData that)
	{
		super(portion);

		copyStyleFrom(that);
		autoSized = that.autoSized;
	}

	ChartPortionEffectiveData()
	{
		autoSized = false;
	}

	/**
	 * Each branch returns the existing object from getLabelCache rather than a new one, so callers
	 * share it. Null data info gives EMPTY; data that is not a CellNode2, and any CellNode2 that
	 * no branch matches, throws InvalidOperationException.
	 */
	static ChartPortionEffectiveData forPortion(SeriesDataLabels portion)
	{
		ColorSchemeInfo data = portion.getDataInfo();
		if (data == null)
		{
			return EMPTY;
		}

		if (TypeUtil.isInstance(data, CellNode2.class))
		{
			CellNode2 series = TypeUtil.cast(data, CellNode2.class);

			// The axis lookup applies only when entry 0 of the chart's series source has a
			// trailing type and scaling is enabled. If no type check inside matches, control falls
			// through to the ordinary lookup below. The checks run in order, so an object of
			// several types takes the first match.
			if (ElementTypeUtils.isTrailingType(((Chart) series.getCellStyle()).getSeriesSource().getEntries().getItem(0).getType()) && ((Chart) series.getCellStyle()).getScaling().isScaleEnabled())
			{
				Chart chart = (Chart) series.getCellStyle();
				if (TypeUtil.isInstance(series, ChartElement3.class))
				{
					// The chart's plot area uses the primary axis; every other ChartElement3 uses
					// the secondary axis.
					if (series.getCellStyle().getPlotArea() == series)
					{
						return ((SeriesDataLabels) chart.getScaling().getPrimaryAxis().getPortionRef().getPortion()).getLabelCache();
					}

					return ((SeriesDataLabels) chart.getScaling().getSecondaryAxis().getPortionRef().getPortion()).getLabelCache();
				}
				else if (TypeUtil.isInstance(data, ChartElement2.class))
				{
					return ((SeriesDataLabels) ((Shape4) series.getCellStyle().getFillFormat3()).getChartData().getPortion()).getLabelCache();
				}
				else if (TypeUtil.isInstance(series, Shape4.class))
				{
					return ((SeriesDataLabels) chart.getScaling().getLabelAxis().getPortionRef().getPortion()).getLabelCache();
				}
				else if (TypeUtil.isInstance(series, DataLabelOptions.class))
				{
					return ((SeriesDataLabels) chart.getScaling().getLegendAxis().getPortionRef().getPortion()).getLabelCache();
				}
				else if (TypeUtil.isInstance(series, SeriesOptions.class))
				{
					return ((SeriesDataLabels) chart.getScaling().getOptionsAxis().getPortionRef().getPortion()).getLabelCache();
				}
				else if (TypeUtil.isInstance(data, Cell2.class) || TypeUtil.isInstance(data, DataLabelFormat.class))
				{
					return ((SeriesDataLabels) chart.getScaling().getDataLabelAxis().getPortionRef().getPortion()).getLabelCache();
				}
			}

			// Ordinary lookup: series settings go through forSeries, the shape-like element types
			// share the chart data portion, and a Chart yields EMPTY.
			if (TypeUtil.isInstance(series, SeriesSettings.class))
			{
				return forSeries(series);
			}
			else if (TypeUtil.isInstance(series, Shape4.class) || TypeUtil.isInstance(series, DataLabelOptions.class) || TypeUtil.isInstance(series, ChartElement3.class) || TypeUtil.isInstance(series, SeriesOptions.class))
			{
				return ((SeriesDataLabels) ((Chart) series.getCellStyle()).getChartData().getPortion()).getLabelCache();
			}
			else if (TypeUtil.isInstance(data, ChartElement2.class))
			{
				return ((SeriesDataLabels) ((Shape4) series.getCellStyle().getFillFormat3()).getChartData().getPortion()).getLabelCache();
			}
			else if (TypeUtil.isInstance(series, SlideShape.class))
			{
				return ((SeriesDataLabels) ((SlideShape) series).getSlideItem().getChartData().getPortion()).getLabelCache();
			}
			else if (TypeUtil.isInstance(series, DataLabelFormat.class))
			{
				DataLabelFormat labelFormat = TypeUtil.cast(series, DataLabelFormat.class);
				// A data label format is resolved through its internal series: a cell collection
				// uses its chart's data portion, a single cell goes through its row owner's state,
				// and any other kind throws.
				if (TypeUtil.isInstance(labelFormat.getSeriesInternal(), CellCollection.class))
				{
					return ((SeriesDataLabels) ((Chart) labelFormat.getSeriesInternal().getCellStyle()).getChartData().getPortion()).getLabelCache();
				}
				else if (TypeUtil.isInstance(labelFormat.getSeriesInternal(), Cell2.class))
				{
					return ((SeriesDataLabels) ((DataLabelFormat) ((Cell2) labelFormat.getSeriesInternal()).getRowRef().getRowOwner().getState()).getChartData().getPortion()).getLabelCache();
				}
				else
				{
					throw new InvalidOperationException();
				}
			}
			else if (TypeUtil.isInstance(series, Chart.class))
			{
				return EMPTY;
			}

			throw new InvalidOperationException();
		}

		throw new InvalidOperationException();
	}

	/**
	 * When scaling is on, picks the axis cache by the category of the first series-source entry.
	 * Any category outside 1 to 5, 7 and 8 leaves no result and falls back to the series' own
	 * labels.
	 */
	private static ChartPortionEffectiveData forSeries(CellNode2 series)
	{
		Chart chart = (Chart) series.getCellStyle();
		boolean scaleEnabled = ((Chart) series.getCellStyle())
			.getScaling()
			.isScaleEnabled();

		// Stays null when the chart has no chart data; then only an axis result can be returned.
		SeriesDataLabels labels = null;
		if (series.getCellStyle().getChartData() != null)
		{
			labels = (SeriesDataLabels) ((Chart) series.getCellStyle()).getChartData().getPortion();
		}

		if (scaleEnabled)
		{
			ChartPortionEffectiveData result = null;
			switch (ElementTypeUtils.getCategory(series.getCellStyle().getSeriesSource().getEntries().getItem(0).getType()))
			{
			case 1:
				result = ((SeriesDataLabels) chart.getScaling().getFirstAxis().getPortionRef().getPortion()).getLabelCache();
				break;
			case 2:
			case 7:
			case 8:
				// For categories 2, 7 and 8, series in the middle of the legend use the second
				// axis, and the first or last legend entry uses the first axis; category 4 below
				// does the reverse. Example: category 4 with the series as the legend's first
				// entry ends on the second axis.
				if (series != series.getCellStyle().getLegend().getFirstEntry() && series != series.getCellStyle().getLegend().getLastEntry())
				{
					result = ((SeriesDataLabels) chart.getScaling().getSecondAxis().getPortionRef().getPortion()).getLabelCache();
				}
				else
				{
					result = ((SeriesDataLabels) chart.getScaling().getFirstAxis().getPortionRef().getPortion()).getLabelCache();
				}
				break;
			case 3:
				result = ((SeriesDataLabels) chart.getScaling().getSecondAxis().getPortionRef().getPortion()).getLabelCache();
				break;
			case 4:
				if (series != series.getCellStyle().getLegend().getFirstEntry() && series != series.getCellStyle().getLegend().getLastEntry())
				{
					result = ((SeriesDataLabels) chart.getScaling().getFirstAxis().getPortionRef().getPortion()).getLabelCache();
				}
				else
				{
					result = ((SeriesDataLabels) chart.getScaling().getSecondAxis().getPortionRef().getPortion()).getLabelCache();
				}
				break;
			case 5:
				result = ((SeriesDataLabels) chart.getScaling().getSecondAxis().getPortionRef().getPortion()).getLabelCache();
				break;
			}

			// The series' labels are applied onto the axis cache object itself, so its state
			// changes for every later caller of that cache.
			if (result != null)
			{
				if (labels != null)
				{
					result.applyFormat(labels);
				}

				return result;
			}
		}

		// Without an axis result the labels are required: null labels throw ArgumentException2,
		// and otherwise their own cache is returned.
		if (labels == null)
		{
			throw new ArgumentException2(new StringBuilder().append("Chart Portion Format cannot be null.").toString());
		}

		return labels.getLabelCache();
	}

	/**
	 * Sets both fill slots to solid theme fills, size 10 and word spacing 8; every other field
	 * keeps its default.
	 */
	private static ChartPortionEffectiveData createDefault()
	{
		ChartPortionEffectiveData result = new ChartPortionEffectiveData();
		result.headingLatinFonts = FillFormatEffectiveData.createSolidFromTheme();
		result.symbolFonts = FillFormatEffectiveData.createSolidFromTheme();
		result.fontSize = 10.0F;
		result.wordSpacing = 8.0F;
		return result;
	}

	/**
	 * Order matters. The base values and autoSized are copied first, applyFormat then overlays the
	 * labels, and only after that do the text-source values win. The source is cast to
	 * ChartPortionEffectiveData to read autoSized, so it must be one.
	 */
	@Override
	void initFrom(Marker source, SeriesDataLabels labels)
	{
		this.copyStyleFrom(source);
		this.autoSized = ((ChartPortionEffectiveData) source).autoSized;

		applyFormat(labels);

		if (labels.getDataSource() != null)
		{
			StyleBorder border = null;
			if (TypeUtil.isInstance(labels.getDataSource(), ChartElement3.class))
			{
				// Scaling on the source's chart marks the style auto-sized, which also blocks the
				// 1.2 enlargement below.
				if (TypeUtil.cast(TypeUtil.cast(labels.getDataSource(), ChartElement3.class).getCellStyle(), Chart.class).getScaling().isScaleEnabled())
				{
					this.autoSized = true;
				}

				if (TypeUtil.isInstance(TypeUtil.cast(labels.getDataSource(), Copyable.class).copy(), Chart.class))
				{
					// When the source copies to a Chart, a default size becomes 18. Otherwise a
					// size not yet auto-sized grows by 1.2 (for example, 10 becomes 12), and the
					// flags then record that the size is explicit and already scaled. A NaN
					// product leaves the old size in place.
					if (this.useDefaultSize)
					{
						this.fontSize = 18.0F;
					}
					else if (!this.autoSized)
					{
						float size = this.fontSize * 1.2F;
						if (!ObjectUtils.equalsValue(size, Float.NaN))
						{
							this.fontSize = size;
						}
						this.autoSized = true;
						this.useDefaultSize = false;
					}
				}

				// A trailing first-entry type turns off default bold; otherwise a bold that is
				// still default is forced to 1.
				if (ElementTypeUtils.isTrailingType(TypeUtil.cast(labels.getDataSource(), ChartElement3.class).getCellStyle().getSeriesSource().getEntries().getItem(0).getType()))
				{
					this.useDefaultBold = false;
				}

				if (this.useDefaultBold)
				{
					this.bold = 1;
				}

				border = TypeUtil.cast(labels.getDataSource(), ChartElement3.class).getTextFrame();
			}
			else if (TypeUtil.isInstance(labels.getDataSource(), SeriesOptions.class))
			{
				border = (TypeUtil.cast(labels.getDataSource(), SeriesOptions.class)).getMarkerOptions();
			}
			else if (TypeUtil.isInstance(labels.getDataSource(), DataLabelFormat.class)
				&& TypeUtil.isInstance(((DataLabelFormat) labels.getDataSource()).getCellRange(), Cell2.class))
			{
				border = TypeUtil.cast(((DataLabelFormat) labels.getDataSource()).getCellRange(), Cell2.class).getFormat2();
			}

			// Only the first paragraph and its first run are read. The paragraph's text style
			// gives the starting values, and the run replaces each one only when it is set: a size
			// that is not NaN, a non-null font, bold not -1, and a fill whose opacity is not -1.
			if (border != null && border.getParagraphs().getCount() > 0)
			{

				ParagraphItem paragraph = border.getParagraphs().getParagraph(0);
				ShapeTextOwner props = paragraph.getParagraphFormat().getTextStyle();
				float fontSizeValue = props.getFontSize();
				FontDescriptor font = props.getFontDescriptor();
				byte boldValue = props.getBoldValue();
				ChartAxis fill = props.getFillStyle();

				if (paragraph.getRun().getCount() > 0)
				{
					ShapeTextOwner runProps = paragraph.getRun().getRunItem(0).getRunStyle();
					if (!FloatUtil.isNaN(runProps.getFontSize()))
					{
						fontSizeValue = runProps.getFontSize();
					}

					if (runProps.getFontDescriptor() != null)
					{
						font = runProps.getFontDescriptor();
					}

					if (runProps.getBoldValue() != -1)
					{
						boldValue = runProps.getBoldValue();
					}

					if (runProps.getFillStyle().getOpacity() != -1)
					{
						fill = runProps.getFillStyle();
					}
				}

				// Each set value replaces its field and clears its use-default flag. The fill is
				// copied into headingLatinFonts without touching any flag.
				if (!FloatUtil.isNaN(fontSizeValue))
				{
					this.fontSize = fontSizeValue;
					this.useDefaultSize = false;
				}

				if (font != null)
				{
					this.baseAsciiFont = (FontSpec3) font;
					this.useDefaultFont = false;
				}

				if (boldValue != -1)
				{
					this.bold = boldValue;
					this.useDefaultBold = false;
				}

				if (fill.getOpacity() != -1)
				{
					this.headingLatinFonts.copyFrom((FillFormat3) fill);
				}
			}
		}
	}

	/**
	 * Does nothing when the labels report themselves visible. Otherwise the base class applies
	 * their style, and an explicit, non-NaN label size on a ChartElement3 source marks the style
	 * auto-sized.
	 */
	final void applyFormat(SeriesDataLabels labels)
	{
		if (labels.isLabelVisible())
		{
			return;
		}

		super.applyStyleFrom(labels);

		if (TypeUtil.isInstance(labels.getDataSource(), ChartElement3.class) &&
			!FloatUtil.isNaN(labels.getFontSize()))
		{
			autoSized = true;
		}
	}

	/**
	 * Mirrors the lookup in initFrom without changing anything. It returns true when a
	 * ChartElement3 source copies to a Chart while scaling is off, or when the first paragraph or
	 * its first run sets any of size, font, bold or fill. It returns false when there is no data
	 * source, no text source or no paragraph.
	 */
	static boolean hasOverrides(SeriesDataLabels labels)
	{
		if (labels.getDataSource() != null)
		{
			StyleBorder border = null;
			if (TypeUtil.isInstance(labels.getDataSource(), ChartElement3.class))
			{
				boolean scaleEnabled = TypeUtil.cast(TypeUtil.cast(labels.getDataSource(), ChartElement3.class).getCellStyle(), Chart.class).getScaling().isScaleEnabled();
				if (TypeUtil.isInstance(TypeUtil.cast(labels.getDataSource(), Copyable.class).copy(), Chart.class) && !scaleEnabled)
				{
					return true;
				}

				border = TypeUtil.cast(labels.getDataSource(), ChartElement3.class).getTextFrame();
			}
			else if (TypeUtil.isInstance(labels.getDataSource(), SeriesOptions.class))
			{
				border = (TypeUtil.cast(labels.getDataSource(), SeriesOptions.class)).getMarkerOptions();
			}
			else if (TypeUtil.isInstance(labels.getDataSource(), DataLabelFormat.class)
				&& TypeUtil.isInstance(((DataLabelFormat) labels.getDataSource()).getCellRange(), Cell2.class))
			{
				border = (TypeUtil.cast(((DataLabelFormat) labels.getDataSource()).getCellRange(), Cell2.class)).getFormat2();
			}

			if (border != null &&
				border.getParagraphs().getCount() > 0)
			{
				float fontSizeValue = border.getParagraphs().getParagraph(0).getParagraphFormat().getTextStyle().getFontSize();
				FontDescriptor font = border.getParagraphs().getParagraph(0).getParagraphFormat().getTextStyle().getFontDescriptor();
				byte boldValue = border.getParagraphs().getParagraph(0).getParagraphFormat().getTextStyle().getBoldValue();
				ChartAxis fill = border.getParagraphs().getParagraph(0).getParagraphFormat().getTextStyle().getFillStyle();

				if (border.getParagraphs().getParagraph(0).getRun().getCount() > 0)
				{
					if (!FloatUtil.isNaN(border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getFontSize()))
					{
						fontSizeValue = border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getFontSize();
					}

					if (border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getFontDescriptor() != null)
					{
						font = border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getFontDescriptor();
					}

					if (border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getBoldValue() != -1)
					{
						boldValue = border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getBoldValue();
					}

					if (border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getFillStyle().getOpacity() != -1)
					{
						fill = border.getParagraphs().getParagraph(0).getRun().getRunItem(0).getRunStyle().getFillStyle();
					}
				}

				if (!FloatUtil.isNaN(fontSizeValue))
				{
					return true;
				}

				if (font != null)
				{
					return true;
				}

				if (boldValue != -1)
				{
					return true;
				}

				if (fill.getOpacity() != -1)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * With a null document nothing is looked up, and a null font reaches applyResolvedFont.
	 */
	@Override
	void render(PenDocumentRef document)
	{
		FontDescriptor font = null;
		if (document != null)
		{
			this.parentRef = resolveParentRef();
			// A one-element array is the out parameter through which the ancestor search returns
			// the Chart.
			Chart[] parentElement = {this.parentElement};
			HierarchyUtils.findAncestorOfType(Chart.class, this.parentRef, parentElement);
			this.parentElement = parentElement[0];

			FontScheme fontScheme1 = this.parentElement.getTextFormatProvider().getFontScheme();
			// A default font comes from the parent chart's scheme. An explicit font starts from
			// baseAsciiFont and is looked up in the document's scheme only when it is a theme
			// reference.
			if (this.useDefaultFont)
			{
				font = fontScheme1.getMajorFont().getFontDescriptor();
			}
			else
			{
				FontScheme fontScheme2 = document.getTextFormatProvider().getFontScheme();
				font = baseAsciiFont;
				String fontName = font.getFontName();
				// Theme font references start with '+'
				if (fontName.charAt(0) == '+')
				{
					// The prefix "+mn" picks the document scheme's major font and "+mj" picks its
					// minor font; other names starting with '+' keep baseAsciiFont.
					if (StringUtil.startsWith(fontName, "+mn"))
					{
						font = fontScheme2.getMajorFont().getFontDescriptor();
					}
					if (StringUtil.startsWith(fontName, "+mj"))
					{
						font = fontScheme2.getMinorFont().getFontDescriptor();
					}
				}
			}
		}

		applyResolvedFont(document, font);
	}

	/**
	 * The same instance is equal at once; otherwise the base class compares the style fields.
	 */
	@Override
	boolean isStyleEqual(ChartPortionEffectiveData that)
	{
		if (ObjectUtils.referenceEquals(this, that))
		{
			return true;
		}

		return super.isStyleEqual(that);
	}

	/**
	 * Returns null for a ChartElement3 data source. Otherwise forCreate gets a delegate whose
	 * invoke casts its two arguments and builds a copy through the copy constructor; getDelegateId
	 * returns a fixed identifier string.
	 */
	static ChartPortionEffectiveData createEmpty(SeriesDataLabels labels)
	{
		if (labels.getDataSource() != null)
			if (TypeUtil.isInstance(labels.getDataSource(), ChartElement3.class))
			{
				return null;
			}

		return forCreate(ChartPortionEffectiveData.class, labels, new BinaryDelegate()
		{
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.ChartPortionFormatEffectiveData.CreateEmpty(Aspose.Slides.Charts.ChartPortionFormat,Aspose.Slides.ChartPortionFormatEffectiveData)";
			}

			public ChartPortionEffectiveData cloneWith(SeriesDataLabels portion, ChartPortionEffectiveData style)
			{
				return ChartPortionEffectiveData.createCopy(portion, style);
			}

			@Override
			public Object invoke(Object portion, Object style)
			{
				return cloneWith((SeriesDataLabels) portion, (ChartPortionEffectiveData) style);
			}
		});
	}

	private static ChartPortionEffectiveData createCopy(SeriesDataLabels portion, ChartPortionEffectiveData style)
	{
		return new ChartPortionEffectiveData(portion, style);
	}
}
