/*
 * Moves chart data-label settings in both directions between a native DataLabels3 element and a
 * series' label format. applyLabelSettings reads shape and text properties, position, number
 * format, visibility flags, separator and extension list into the format. It then resolves each
 * per-point label and hidden-label index to a Shape3 through resolveEntry. collectLabelSettings
 * runs only when the series has changes, and writes the same settings back. applyEntryLabels then
 * walks every point with the same index layout as resolveEntry and emits either a full label or a
 * hidden-label index through applyLabelAt.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelOptions;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabels3;
import com.belvovio.viewer.internal.c.a.s.c.elements.IndexElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatCodeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class DataLabelApplier
{
	/**
	 * Null labels return at once. Otherwise each optional part is applied only when present, and
	 * position is always switched on. Per-point labels are applied last, so they land on top of
	 * the series-level settings.
	 */
	public static void applyLabelSettings(ShapeCollection5 seriesBox, DataLabels3 nativeDataLabels, SlideRenderContext vi)
	{

		// Nothing to apply without data labels.
		if (nativeDataLabels == null)

			return;

		// Child settings receive the extension list further down.
		ShapeStyleHolder3 eu = ((ControlProperties)seriesBox).getChildSettings();

		if (nativeDataLabels.getShapeProperties() != null)

			ShapeWriter.writeShapeProperties(seriesBox.getState().getTextFormat(), nativeDataLabels.getShapeProperties(), vi);

		if (nativeDataLabels.getTextProperties() != null)

			TextBodyWriter.writeBody(seriesBox.getState().getBorderFormat(), nativeDataLabels.getTextProperties(), vi);

		// Native positions are shifted to format values, e.g. native 0 becomes -1 and native 2
		// becomes 0, while 1 stays 1. Values outside 0..9 match no case and leave the position
		// unchanged.
		switch (nativeDataLabels.getPosition())
		{
			case 0:

				((DataLabelFormat)seriesBox.getState()).applyPosition(-1);
				break;

			case 1:

				((DataLabelFormat)seriesBox.getState()).applyPosition(1);
				break;

			case 2:

				((DataLabelFormat)seriesBox.getState()).applyPosition(0);
				break;

			case 3:

				((DataLabelFormat)seriesBox.getState()).applyPosition(2);
				break;

			case 4:

				((DataLabelFormat)seriesBox.getState()).applyPosition(3);
				break;

			case 5:

				((DataLabelFormat)seriesBox.getState()).applyPosition(4);
				break;

			case 6:

				((DataLabelFormat)seriesBox.getState()).applyPosition(5);
				break;

			case 7:

				((DataLabelFormat)seriesBox.getState()).applyPosition(6);
				break;

			case 8:

				((DataLabelFormat)seriesBox.getState()).applyPosition(7);
				break;

			case 9:

				((DataLabelFormat)seriesBox.getState()).applyPosition(8);
				break;

		}


		if (nativeDataLabels.getNumberFormat() != null)
		{
			seriesBox.getState().setNumberFormat(nativeDataLabels.getNumberFormat().getFormatCode());

			// A sourceLinked byte of exactly 1 turns showValue on; any other byte turns it off.
			seriesBox.getState().setShowValue(nativeDataLabels.getNumberFormat().getSourceLinked() == 1);
		}

		if (nativeDataLabels.getExtensionList() != null)
		{

			eu.setOutline(nativeDataLabels.getExtensionList());
		}
		if (nativeDataLabels.getSeparator() != null)
			seriesBox.getState().setSeparator(nativeDataLabels.getSeparator());

		ParagraphFormat format = seriesBox.getState();

		// Each visibility flag counts as on only when it equals 1. Any other byte turns the
		// matching setting off. The pairings are the ones collectLabelSettings writes back, as in
		// DataLabelSerializer2.
		if (nativeDataLabels.getVisibility() != null)
		{
			format.setShowLegendKey(nativeDataLabels.getVisibility().getShowCategoryName() == 1);

			format.setShowPercentage(nativeDataLabels.getVisibility().getShowSeriesName() == 1);

			format.setShowCategoryName(nativeDataLabels.getVisibility().getShowValue() == 1);
		}
		// Enable legend key visibility if visibility settings are absent.
		else
		{
			format.setShowLegendKey(true);
		}
		// A label whose index resolves to no shape is skipped silently.
		if (nativeDataLabels.getDataLabels() != null)
		{
			for (DataLabelElement nativeLabel : nativeDataLabels.getDataLabels())
			{
				// Find target point label.
				Shape3 childShape = resolveEntry(seriesBox.getRow(), nativeLabel.getIndex());
				if (childShape != null)
				{
					// Apply label settings.
					DataLabelSerializer2.applyLabelOptions(childShape, nativeLabel, vi);
				}
			}
		}
		if (nativeDataLabels.getHiddenDataLabels() != null)
		{
			for (IndexElement2 nativeHiddenLabel : nativeDataLabels.getHiddenDataLabels())
			{
				// Find target point label.
				Shape3 childShape = resolveEntry(seriesBox.getRow(), nativeHiddenLabel.getIndex());
				// Hidden labels get no settings, only a refresh of the resolved point label.
				if (childShape != null)
				{
					// Update to hide label.
					childShape.refresh();
				}
			}
		}
	}

	/**
	 * Maps a native label index to a point label for the row's type. The low 32 bits of the index
	 * are read as unsigned. Type 76 uses aggregated points, type 78 uses box-whisker blocks, types
	 * 74 and 75 use category labels, and the rest use data points. A type-78 index outside every
	 * block falls through to the data-point check.
	 */
	private static Shape3 resolveEntry(TableRow element, long index)
	{

		if (element.getType() == 76)
		{

			// An index at or past the aggregated count yields null instead of an out-of-range
			// lookup.
			if ((index & 0xffffffffL) >= ((ChartSeries4)element).getAggregatedPointsOrNull().size()) return null;
			return ((ChartSeries4)element).getAggregatedPointsOrNull().get_Item((int)index).getEffectFormat();
		}

		if (element.getType() == 78)
		{

			int offset = 0;
			for (int k = 0; k < ((ChartSeries4)element).getAggregatedPointsOrNull().size(); k++)
			{
				BoxWhiskerStatistics stats = ((ChartSeries4)element).getAggregatedPointsOrNull().get_Item(k);
				// Each block spans count + 4 indices. Example: count 5 at offset 0 spans 0..8.
				// Index 0 maps to the text format, 4 to outline, 5 shadow, 6 fill, 7 glow and 8
				// line, and 1..3 map to data points. With count 1 the text-format check wins
				// because it is tested first.
				int end = offset + (int)stats.getCount() + 3;

				if ((index & 0xffffffffL) >= offset && (index & 0xffffffffL) <= end)
				{
					// Inner points.
					if ((index & 0xffffffffL) == offset) return stats.getTextFormat();
					else if ((index & 0xffffffffL) == offset + (int)stats.getCount() - 1) return stats.getOutlineFormat();
					// Quartiles.
					else if ((index & 0xffffffffL) == offset + (int)stats.getCount()) return stats.getShadowFormat();
					else if ((index & 0xffffffffL) == offset + (int)stats.getCount() + 1) return stats.getFillFormat();

					// Whiskers.
					else if ((index & 0xffffffffL) == offset + (int)stats.getCount() + 2) return stats.getGlowFormat();
					else if ((index & 0xffffffffL) == offset + (int)stats.getCount() + 3) return stats.getLineFormat();

					else return element.getDataPointCollection().getOrAddDataPoint(index).getTextFormat();
				}
				// The next block starts at offset + count + 4, the same step applyEntryLabels
				// uses.
				offset = end + 1;
			}
		}

		// An index is accepted only when it is below size. An empty collection accepts none.
		if (element.getType() != 74 && element.getType() != 75)
		{

			// Check series point label index.
			if (element.getDataPointCollection().size() > (index & 0xffffffffL))
			{
				return element.getDataPointCollection().getDataPoint((int)index).getTextFormat();
			}
		}
		// Category labels support.
		else
		{

			// A missing category cell yields null, so the caller skips it.
			CellRef cell = ((ChartSeries3)element.getDataPointCollection()).getCategoryLabelAt(((int)index));

			return cell == null ? null : cell.getTextFormat();
		}


		return null;
	}

	/**
	 * Collects data labels settings and serializes them.
	 *
	 * @param seriesBox Chart series.
	 * @param fetchSettings Special function for data labels.
	 * @param context Export context.
	 */
	public static void collectLabelSettings(final ShapeCollection5 seriesBox, NullaryFunction<DataLabels3> fetchSettings, SlideExportContext context)
	{

		// Do nothing if no series changes.
		if (!ChartSeriesSerializer.hasSeriesChanges(seriesBox))

			return;

		// Settings are fetched only after the change check, so an unchanged series never invokes
		// the supplier.
		final DataLabels3 nativeDataLabels = fetchSettings.invoke();
		ShapeStyleHolder3 eu = ((ControlProperties)seriesBox).getChildSettings();
		{
			// Add default chart text options.
			ShapeWriter.writeShapeFormat(seriesBox.getState().getTextFormat(), new NullaryFunction()
			{
				@Override
				public String getDelegateId()
				{
					// The identity hash of the labels element plus a fixed suffix makes the id
					// distinct per element and per kind of child written.
					return System.identityHashCode(nativeDataLabels) + ("Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelsElementData.AddSpPr()");
				}

				public ShapeProperties2 shapeProperties()
				{
					return nativeDataLabels.createShapeProperties();
				}

				@Override
				public Object invoke()
				{
					return shapeProperties();
				}
			}, context, null, false);
			TextBodyWriter.writeTextFormat(seriesBox.getState().getBorderFormat(), new NullaryFunction()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(nativeDataLabels) + ("Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelsElementData.AddTxPr()");
				}

				public TextProperties textProperties()
				{
					return nativeDataLabels.createTextProperties();
				}

				@Override
				public Object invoke()
				{
					return textProperties();
				}
			}, context);
			ParagraphFormat format = seriesBox.getState();
			// Set custom chart text options.
			if (format.getPosition() != -1)
			{
				switch (format.getPosition())
				{
					case 0:

						nativeDataLabels.setPosition(2);
						break;

					case 1:

						nativeDataLabels.setPosition(1);
						break;

					case 2:

						nativeDataLabels.setPosition(3);
						break;

					case 3:

						nativeDataLabels.setPosition(4);
						break;

					case 4:

						nativeDataLabels.setPosition(5);
						break;

					case 5:

						nativeDataLabels.setPosition(6);
						break;

					case 6:

						nativeDataLabels.setPosition(7);
						break;

					case 7:

						nativeDataLabels.setPosition(8);
						break;

					case 8:

						nativeDataLabels.setPosition(9);
						break;

				}
			}
			// An empty number format string writes no number-format element.
			if (!"".equals(format.getNumberFormat()))
			{
				NumberFormatCodeElement numberFormat = nativeDataLabels.createNumberFormat();

				numberFormat.setFormatCode(format.getNumberFormat());

				numberFormat.setSourceLinked(format.isAutoText() ? (byte)1 : (byte)0);
			}
			// The visibility element is always created here, using the same flag pairings the read
			// side uses.
			DataLabelOptions visibility = nativeDataLabels.createVisibility();

			visibility.setShowCategoryName(format.isShowLegendKey() ? (byte)1 : (byte)0);

			visibility.setShowSeriesName(format.isShowPercentage() ? (byte)1 : (byte)0);

			visibility.setShowValue(format.isShowCategoryName() ? (byte)1 : (byte)0);

			if (!"".equals(format.getSeparator()))
			{
				nativeDataLabels.setSeparator(format.getSeparator());
			}
		}
		{
			// Add labels settings for concrete points / series.
			applyEntryLabels(seriesBox.getRow(), nativeDataLabels, context);
		}

		// The extension list held in child settings goes back unchanged.
		if (eu.getOutline() != null)
		{

			nativeDataLabels.setExtensionList(eu.getOutline());
		}
	}

	/**
	 * Uses the index layout of resolveEntry, so labels written here resolve to the same shapes
	 * when read back.
	 */
	private static void applyEntryLabels(TableRow element, DataLabels3 nativeDataLabels, SlideExportContext context)
	{

		if (element.getType() == 78)
		{

			int offset = 0;
			for (int k = 0; k < ((ChartSeries4)element).getAggregatedPointsOrNull().size(); k++)
			{
				BoxWhiskerStatistics stats = ((ChartSeries4)element).getAggregatedPointsOrNull().get_Item(k);

				applyLabelAt(nativeDataLabels, stats.getTextFormat(), (offset & 0xffffffffL), element.getLabelFormat(), context);

				// Example: offset 9 and count 5 give indices 9, 13, 14, 15, 16 and 17 for the six
				// parts. The masks keep each value an unsigned 32-bit quantity.
				applyLabelAt(nativeDataLabels, stats.getOutlineFormat(), ((offset & 0xffffffffL) + (stats.getCount() & 0xffffffffL) & 0xffffffffL) - 1 & 0xffffffffL, element.getLabelFormat(), context);

				applyLabelAt(nativeDataLabels, stats.getShadowFormat(), (offset & 0xffffffffL) + (stats.getCount() & 0xffffffffL) & 0xffffffffL, element.getLabelFormat(), context);

				applyLabelAt(nativeDataLabels, stats.getFillFormat(), ((offset & 0xffffffffL) + (stats.getCount() & 0xffffffffL) & 0xffffffffL) + 1 & 0xffffffffL, element.getLabelFormat(), context);

				applyLabelAt(nativeDataLabels, stats.getGlowFormat(), ((offset & 0xffffffffL) + (stats.getCount() & 0xffffffffL) & 0xffffffffL) + 2 & 0xffffffffL, element.getLabelFormat(), context);

				applyLabelAt(nativeDataLabels, stats.getLineFormat(), ((offset & 0xffffffffL) + (stats.getCount() & 0xffffffffL) & 0xffffffffL) + 3 & 0xffffffffL, element.getLabelFormat(), context);

				// Advances by count + 4 to match the block size read by resolveEntry.
				offset = offset + ((int)stats.getCount()) + 4;
			}
		}
		else if (element.getType() == 76)
		{

			// Each aggregated point's position is its label index.
			for (int i = 0; i < ((ChartSeries4)element).getAggregatedPointsOrNull().size(); i++)
			{

				applyLabelAt(nativeDataLabels, ((ChartSeries4)element).getAggregatedPointsOrNull().get_Item(i).getEffectFormat(), (i & 0xffffffffL), element.getLabelFormat(), context);
			}
		}
		else
		{

			if (element.getType() != 74 && element.getType() != 75)
			{

				// Apply settings to all series points.
				for (int i = 0; i < element.getDataPointCollection().size(); i++)
				{
					applyLabelAt(nativeDataLabels, element.getDataPointCollection().getDataPoint(i).getTextFormat(), (i & 0xffffffffL), element.getLabelFormat(), context);
				}
			}
			// Category labels support.
			else
			{

				applyNestedLabels(element, nativeDataLabels, context);
			}
		}
	}

	/**
	 * Category labels are keyed by each level's own index, not by the point position.
	 */
	private static void applyNestedLabels(TableRow element, DataLabels3 nativeDataLabels, SlideExportContext context)
	{
		ChartCategoryCollection categories = (ChartCategoryCollection)element.getParentSeries().getSeriesInfo().getCategories();
		// Apply original labels format to all points.
		for (int point = 0; point < categories.size(); point++)
		{
			// Levels run from deepest to top. The point check stops the inner loop once the point
			// lies past the data-point count, so an empty collection yields nothing.
			for (int level = categories.getLevelCount() - 1; level >= 0 && point <= element.getDataPointCollection().size() - 1; level--)
			{

				// Apply settings to all series points.
				SeriesPointLevel levelPoint = TypeUtil.cast(element.getDataPointCollection().getDataPoint(point).getLevels().getLevelAt(level), SeriesPointLevel.class);
				// A level index of -1 means no label slot, so that level is skipped.
				if (levelPoint.getLevelIndex() != -1)
				{

					applyLabelAt(nativeDataLabels, levelPoint.getTextFormat(), (levelPoint.getLevelIndex() & 0xffffffffL), element.getLabelFormat(), context);
				}
			}
		}
	}

	/**
	 * Collects label settings and serializes them.
	 *
	 * @param nativeDataLabels Data labels to store settings.
	 * @param labelTextFormat Custom settings to apply.
	 * @param index Index to apply.
	 * @param seriesBox Series collection with defaults.
	 * @param context Export context.
	 */
	private static void applyLabelAt(final DataLabels3 nativeDataLabels, Shape3 labelTextFormat, long index, ShapeCollection5 seriesBox, SlideExportContext context)
	{

		// Add label data only if it has differences with parent series.
		if (DataLabelSerializer.isLabelChanged(labelTextFormat, seriesBox.getState()) == true)
		{
			// A full data label is added only when the point differs from the series defaults. The
			// factory creates it through addDataLabel.
			DataLabelSerializer2.applyLabelParts(labelTextFormat, new NullaryFunction()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(nativeDataLabels) + ("Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelsElementData.AddDataLabel()");
				}

				public DataLabelElement dataLabel()
				{
					return nativeDataLabels.addDataLabel();
				}

				@Override
				public Object invoke()
				{
					return dataLabel();
				}
			}, index, seriesBox.getState(), context);
		} // Use short form for labels without changes.
		else if ((seriesBox.getState().isShowCategoryName() || seriesBox.getState().isShowPercentage() || seriesBox.getState().isShowLegendKey()) && !labelTextFormat.isVisible())
		{
			// An unchanged point still needs a hidden-label entry when the series shows category
			// name, percentage or legend key but this point's label is invisible. Otherwise
			// nothing is written.
			nativeDataLabels.addHiddenDataLabel().setIndex((index & 0xffffffffL));
		}
	}
}
