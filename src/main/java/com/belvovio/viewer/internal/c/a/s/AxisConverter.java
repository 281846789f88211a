/*
 * Copies axis settings between a chart element tree and a HistogramOptions object, in both
 * directions. fromElement reads an ElementFactory into the settings. It calls readFormat first,
 * which fills the cached ColorHolder and sets the state to 0 or 1 from the element's axis class;
 * later steps branch on that state. readSeries then scans the plot area for axis elements with the
 * same id to pick up crossing data. toElement writes the settings back and ends with writeExtras,
 * which copies the cached ColorHolder values, and both directions cast the settings to
 * SeriesSettings.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.chart.AxisElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxis;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxis2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxis3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CrossesElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DoubleValueElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementFactory;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementSource2;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotArea;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextPairSource;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class AxisConverter {
	/**
	 * Names looked up by position. Indexes 0 and 1 are the crossing choices handled in readSeries,
	 * and 2 and 3 are the unit choices handled in readFormat; any other index ends in an
	 * InvalidStateException.
	 */
	private static final StringIndexMap AXIS_KEYS = new StringIndexMap(
			"crosses",
			"crossesAt",
			"custUnit",
			"builtInUnit"
	);

	/**
	 * A null element leaves the settings untouched. Fields are copied only when their element is
	 * present, so absent elements keep what the settings already held. Several optional values
	 * also set a companion flag (showMarkers, reversed, dashed) that toElement checks before
	 * writing the value back.
	 */
	public static void fromElement(HistogramOptions settings, ElementFactory element, SourceContext source) {
		if (element == null) {
			return;
		}
		SlideRenderContext renderContext = source.getOwner().getRenderContext();

		// readFormat must run first, because it sets the state that the depth and left-inset
		// branches below test.
		readFormat(settings, element, renderContext);

		if (element.getFormatSettings().getOpacity() != null) {
			settings.setShowMarkers(false);
			settings.setOpacity(element.getFormatSettings().getOpacity().getValue());
		}
		if (element.getFormatSettings().getGapWidth() != null) {
			settings.setReversed(false);
			settings.setGapWidth(element.getFormatSettings().getGapWidth().getValue());
		}
		if (element.getFormatSettings().getTransparency() != null) {
			settings.setDashed(true);
			settings.setTransparency(element.getFormatSettings().getTransparency().getValue());
		}
		if (element.getFormatSettings().getFillType() != null) {
			// Only fill type 1 counts as filled; toElement writes back 1 or 2.
			settings.setFilled(element.getFormatSettings().getFillType().getValue() == 1);
		}
		// Whether a missing hidden flag counts as visible depends on the document's default
		// visibility. With the default on, no flag or an unhidden flag gives visible; otherwise
		// visible needs a flag that is present and not hidden.
		if (((DocumentProperties) renderContext.getPresentation().getDocumentProperties()).isDefaultVisible()) {
			settings.setVisible(element.getHiddenFlag() == null || !element.getHiddenFlag().isHidden());} else {
			settings.setVisible(!(element.getHiddenFlag() == null || element.getHiddenFlag().isHidden()));
		}
		settings.setPosition(element.getPositionElement().getPosition());
		ShapeEffectApplier.applyShapeProperties(settings.getSecondaryAxis(), element.getSecondaryAxisElement(), renderContext);
		ShapeEffectApplier.applyShapeProperties(settings.getPrimaryAxis(), element.getPrimaryAxisElement(), renderContext);
		TitleElementCopier.writeTitle(settings.getPlotArea(), element.getTitleElement(), renderContext);

		// This flag records only that a title element exists; toElement copies the title back only
		// when it is set.
		settings.setHidden(element.getTitleElement() != null);
		if (element.getNumberFormat() != null) {
			// Any non-zero sourceLinked value counts as locked; toElement writes back 1 or 0.
			settings.setLocked(element.getNumberFormat().getSourceLinked() != 0);
			settings.setText(SeriesElementWriter.normalizeFormatCode(element.getNumberFormat().getFormatCode()));
		}
		if (element.getColumnCountElement() != null) {
			settings.setColumnCount(element.getColumnCountElement().getValue());
		}
		if (element.getRowCountElement() != null) {
			settings.setRowCount(element.getRowCountElement().getValue());
		}
		if (element.getLevelElement() != null) {
			settings.setLevel(element.getLevelElement().getValue());
		}
		if (element.getFontSizeElement() != null) {
			settings.setFontSize(element.getFontSizeElement().getValue());
		}
		ShapePropertiesParser.write(settings.getLegendView(), element.getLegendElement(), renderContext);
		TextBodyWriter.write(settings.getTitleArea(), element.getTitleTextElement(), renderContext);

		PlotArea plotArea = source.getCache();
		((SeriesSettings) settings).getCache().setIndex(element.getIndexElement().getId());
		readSeries(settings, element.getIndexElement().getId(), plotArea);

		// An explicit left margin sets the depth. Without one, state 1 from readFormat gives depth
		// 1. Either branch clears enabled.
		if (element.getLeftMargin() != null) {
			settings.setDepth(element.getLeftMargin().getValue());
			((SeriesSettings) settings).setEnabled(false);
		} else if (settings.getState() == 1) {
			settings.setDepth(1);
			((SeriesSettings) settings).setEnabled(false);
		}
		if (element.getLeftInset() != null) {
			// Only a ChartAxis in state 0 routes the left inset to scale and clipped; all other
			// cases route it to border width and shadow. In both branches a value of exactly 0.0
			// sets the flag to true.
			if ((TypeUtil.isInstance(element, ChartAxis.class) && settings.getState() == 0)) {
				settings.setClipped(element.getLeftInset().getValue() == 0.0D);
				settings.setScale(TypeUtil.roundTo(element.getLeftInset().getValue(), 14));
			} else {
				settings.setShadow(element.getLeftInset().getValue() == 0.0D);
				settings.setBorderWidth(element.getLeftInset().getValue());
			}
		}
		if (element.getTopMargin() != null) {
			settings.setSortOrder(element.getTopMargin().getValue());
		}
		if (element.getTopInset() != null) {
			settings.setSmooth(element.getTopInset().getValue() == 0.0D);
			settings.setRotation(element.getTopInset().getValue());
		}
		if (element.getLeftPadding() != null) {
			settings.setGroupIndex(element.getLeftPadding().getValue());
		}

		// This runs after the left-inset step, so a scale element overrides the rounded inset
		// stored there. The value keeps only its low 16 bits, so -1 becomes 65535, and clipping is
		// cleared so that toElement writes the scale back.
		if (element.getScaleElement() != null) {
			settings.setScale(0xFFFF & element.getScaleElement().getValue());
			settings.setClipped(false);
		}
		// Same 16-bit mask as the scale; clearing autoScale makes toElement write the interval.
		if (element.getIntervalElement() != null) {
			settings.setInterval(0xFFFF & element.getIntervalElement().getValue());
			settings.setAutoScale(false);
		}
		// This applies to a ChartAxis with smooth and shadow both false, rotation above border
		// width and sort order equal to group index. The sort order is then replaced by 2 when the
		// group index is 0 or 1, otherwise by 3; for example, group index 1 with sort order 1
		// gives sort order 2.
		if ((!settings.isSmooth() && !settings.isShadow() && TypeUtil.isInstance(element, ChartAxis.class) &&

				settings.getRotation() > settings.getBorderWidth() && settings.getSortOrder() == settings.getGroupIndex()))

		{
			settings.setSortOrder((settings.getGroupIndex() == 1) || (settings.getGroupIndex() == 0) ? 2 : 3);
		}
	}

	/**
	 * Applies the crossing choice of each axis element whose id equals id and skips elements with
	 * no crossing choice. Matching elements apply in turn, so the last one wins. An unknown choice
	 * name throws, and the finally block still disposes the iterator when it is Disposable.
	 */
	static void readSeries(HistogramOptions settings, int id, PlotArea plotArea) {
		Iterator iterator = plotArea.getAxisElements().iterator();
		try {
			while (iterator.hasNext()) {
				ElementFactory element = (ElementFactory) ((ElementHolder) iterator.next()).getElement();

				if ((element.getIdElement().getId() != id) || (element.getCrossesChoice() == null)) {
					continue;
				}
				switch (AXIS_KEYS.indexOf(element.getCrossesChoice().getName())) {
					case 0:
						settings.setSeriesIndex(((CrossesElement) element.getCrossesChoice().getElement()).getCrosses());
						// Crossing code 2 reuses the gap width as the line weight, but only when a
						// gap width was read (reversed cleared) and it is not NaN.
						if ((settings.getSeriesIndex() == 2) && (!settings.isReversed()) && (!DoubleHelper.isNaN(settings.getGapWidth()))) {
							settings.setLineWeight((float) settings.getGapWidth());
						}
						continue;
					case 1:
						// An explicit crossing value forces series index 2 and stores the value,
						// narrowed to float, as the line weight.
						DoubleValueElement2 crossesAt = (DoubleValueElement2) element.getCrossesChoice().getElement();
						settings.setSeriesIndex(2);
						settings.setLineWeight((float) crossesAt.getValue());
						continue;
				}
				throw new InvalidStateException(StringUtil.concat("Unknown element \"", element.getCrossesChoice().getName(), "\""));
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * A custom unit sets marker size 10 and keeps its value in the holder, while a built-in unit
	 * stores its own code as the marker size. writeExtras relies on that 10 to tell the two apart
	 * when writing back.
	 */
	private static void readFormat(HistogramOptions settings, ElementFactory element, SlideRenderContext renderContext) {
		ColorHolder color = ((SeriesSettings) settings).getCache();
		if ((element.getValueAxis() != null) && (element.getValueAxis().getValueElement() != null)) {
			switch (AXIS_KEYS.indexOf(element.getValueAxis().getValueElement().getName())) {
				case 2:
					DoubleValueElement2 customUnit = (DoubleValueElement2) element.getValueAxis().getValueElement().getElement();
					settings.setMarkerSize(10);
					color.setValue(customUnit.getValue());
					break;
				case 3:
					settings.setMarkerSize(((ValueElement2) element.getValueAxis().getValueElement().getElement()).getValue());
					break;
				default:
					throw new InvalidStateException(StringUtil.concat("Unknown element \"", element.getValueAxis().getValueElement().getName(), "\""));
			}
			DataLabelWriter.writeDataLabel(((SeriesSettings) settings).getRangeData(), element.getValueAxis().getDataLabel(), renderContext);

			color.setOverlay(element.getValueAxis().isOverlay());
		}

		color.setDeleted(element.getFormatSettings().isDeleted());
		if (element.getTabStops() != null) {
			color.setHidden(element.getTabStops().isHidden());
		}
		// ChartAxis2 is checked first, so an element matching both classes gets state 0. An
		// element matching neither class keeps its earlier state.
		if (TypeUtil.isInstance(element, ChartAxis2.class)) {
			settings.setState(0);
		} else if (TypeUtil.isInstance(element, ChartAxis.class)) {
			settings.setState(1);

			settings.refreshNumericState();
		}
		if (element.getDefaultTextElement() != null) {
			color.setDefaultText(element.getDefaultTextElement().getValue());
		}
		if (element.getInnerHiddenFlag() != null) {
			color.setInnerHidden(element.getInnerHiddenFlag().isHidden());
		}
		if (element.getLeftSpacing() != null) {
			color.setLeftSpacing(element.getLeftSpacing().getValue());
		}
		color.setId(element.getIdElement().getId());
		color.setChild(element.getChild());
	}

	/**
	 * A null settings object writes nothing. Each optional value is written only under the flag
	 * fromElement set when reading it, so values absent on read stay absent on write.
	 */
	public static void toElement(HistogramOptions settings, ElementFactory element, SlideExportContext exportContext) {
		if (settings == null) return;
		element.getFormatSettings().getFillSettingsValue().setFillType(settings.isFilled() ? 1 : 2);
		if (!settings.isShowMarkers()) {
			element.getFormatSettings().getOpacityElement().setValue(settings.getOpacity());
		}
		if (!settings.isReversed()) {
			element.getFormatSettings().getGapWidthElement().setValue(settings.getGapWidth());
		}
		if (settings.isDashed()) {
			element.getFormatSettings().getDashStyle().setValue(settings.getTransparency());
		}
		element.getHiddenElement().setHidden(!settings.isVisible());
		element.getPositionElement().setPosition(settings.getPosition());
		if (settings.isSecondaryAxisEnabled()) {
			ShapeEffectApplier.applyShapeEffects(settings.getSecondaryAxis(), element.getDefaultFrameProperties(), exportContext);
		}
		if (settings.isPrimaryAxisEnabled()) {
			ShapeEffectApplier.applyShapeEffects(settings.getPrimaryAxis(), element.getFrameLayout(), exportContext);
		}
		if (settings.isHidden()) {
			TitleElementCopier.readTitle(settings.getPlotArea(), element.getTableSettings(), exportContext);
		}
		// When the text normalizes to an empty string, no number format is written.
		if (!"".equals(StringUtil.normalize(settings.getText()))) {
			NumberFormatElement2 numberFormat = element.getCellSettings();
			numberFormat.setSourceLinked(settings.isLocked() ? (byte) 1 : 0);
			numberFormat.setFormatCode(settings.getText());
		}
		// A column or row count of 0 and a level of 2 are not written.
		if (settings.getColumnCount() != 0) {
			element.getBorderBottom().setCount(settings.getColumnCount());
		}
		if (settings.getRowCount() != 0) {
			element.getBorderRight().setCount(settings.getRowCount());
		}
		if (settings.getLevel() != 2) {
			element.getFillSettings().setFillLevel(settings.getLevel());
		}
		// Scale and interval go back through the same 16-bit mask, so 65535 is written as index
		// 65535. Elements that are not TextPairSource skip both.
		if ((TypeUtil.isInstance(element, TextPairSource.class) && !settings.isClipped())) {
			TypeUtil.cast(element, TextPairSource.class).getPrimarySource().setIndex((int) (settings.getScale() & 0xFFFFL));
		}
		if ((TypeUtil.isInstance(element, TextPairSource.class) && !settings.isAutoScale())) {
			TypeUtil.cast(element, TextPairSource.class).getSecondarySource().setIndex((int) (settings.getInterval() & 0xFFFFL));
		}
		// The wrapper defers access to the element's shadow settings, and its delegate id is keyed
		// by the element's identity hash.
		ShapePropertiesParser.read(settings.getLegendView(), new NullaryFunction() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseAxisElementData.AddSpPr()";
			}

			public ShapeProperties2 getShadowProperties() {
				return element.getShadowSettings();
			}

			@Override
			public Object invoke() {
				return getShadowProperties();
			}
		}, exportContext);
		TextBodyWriter.read(settings.getTitleArea(), new NullaryFunction() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseAxisElementData.AddTxPr()";
			}

			public TextProperties getTextProperties() {
				return element.getHyperlinkSettings();
			}

			@Override
			public Object invoke() {
				return getTextProperties();
			}
		}, exportContext);
		// Margin and spacing values are written only when their 0.0 flag (shadow, smooth) is
		// false. A sort order, group index or depth of zero is skipped.
		if (TypeUtil.isInstance(element, ChartAxis.class)) {
			ChartAxis chartAxis = (ChartAxis) element;
			if (!settings.isShadow()) {
				if (settings.getSortOrder() != 0) chartAxis.getBottomMargin().setValue(settings.getSortOrder());
				chartAxis.getLeftSpacingElement().setValue(settings.getBorderWidth());
			}
			if (!settings.isSmooth()) {
				if (settings.getGroupIndex() != 0) chartAxis.getRightPadding().setValue(settings.getGroupIndex());
				chartAxis.getBottomSpacing().setValue(settings.getRotation());
			}
			if (settings.getDepth() != 0) chartAxis.getRightMargin().setValue(settings.getDepth());
			chartAxis.getStyle().setValue(settings.getFontSize());
		}
		if (TypeUtil.isInstance(element, ChartAxis2.class)) {
			ChartAxis2 lineAxis = (ChartAxis2) element;

			lineAxis.getStyle().setValue(settings.getFontSize());
		}
		if (TypeUtil.isInstance(element, ChartAxis3.class)) {
			ChartAxis3 axis = (ChartAxis3) element;
			if (!settings.isShadow()) axis.getLeftSpacingElement().setValue(settings.getBorderWidth());
			if (!settings.isSmooth()) axis.getBottomSpacing().setValue(settings.getRotation());
		}
		// writeExtras runs last, so its id and child values overwrite anything written above.
		writeExtras(settings, element, exportContext);
	}

	/**
	 * Writes back the ColorHolder values that readFormat cached. The index is written before any
	 * branch; the unit, label position and label index depend on the axis class, and -1 in a label
	 * field means there is nothing to write.
	 */
	private static void writeExtras(final HistogramOptions settings, final ElementFactory element, SlideExportContext exportContext) {
		ColorHolder color = ((SeriesSettings) settings).getCache();
		element.getIndexElement().setId(color.getIndex());
		if (TypeUtil.isInstance(element, ChartAxis3.class)) {
			final ChartAxis3 axis = (ChartAxis3) element;
			if (settings.getMarkerSizeValue() != 0) {
				// Only a non-zero marker size creates the value axis element and writes a unit.
				axis.initValueAxis();
				// 10 marks a custom display unit, any other value is a built-in unit
				if (settings.getMarkerSizeValue() == 10) {
					((DoubleValueElement2) axis.getValueAxis().getElementByName("custUnit").getElement()).setValue(color.getCustomUnitValue());
				} else {
					((ValueElement2) axis.getValueAxis().getElementByName("builtInUnit").getElement()).setValue(settings.getMarkerSizeValue());
				}
				// The display-units label is reached through a deferred wrapper keyed by the value
				// axis's identity hash.
				DataLabelWriter.writeDeferredDataLabel(((SeriesSettings) settings).getRangeData(), new NullaryFunction() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(axis.getValueAxis()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsElementData.AddDispUnitsLbl()";
					}

					public ChartTextContainer2 getDispUnitsLabel() {
						return axis.getValueAxis().getDispUnitsLabel();
					}

					@Override
					public Object invoke() {
						return getDispUnitsLabel();
					}
				}, exportContext);

				axis.getValueAxis().setLabel(color.getDispUnitsLabel());
			}
			if (color.getLabelPos() != -1) {
				axis.getRightSpacing().setValue(color.getLabelPos());
			}
		} else if (TypeUtil.isInstance(element, ChartAxis2.class)) {
			ChartAxis2 lineAxis = (ChartAxis2) element;
			if (color.getLabelIndex() != -1) {
				lineAxis.getTextBody().setValue(color.getLabelIndex());
			}
			lineAxis.getParagraphSpacing().setHidden(color.isHiddenFlag());
		} else if ((TypeUtil.isInstance(element, ChartAxis.class)) ||

				(TypeUtil.isInstance(element, AxisElement.class)));

		// For ElementSource2 elements the part's hidden flag comes from the cache, while the tab
		// stops are always written as not hidden.
		if (TypeUtil.isInstance(element, ElementSource2.class)) {
			TypeUtil.cast(element, ElementSource2.class).getPart().setHidden(color.isDataHidden());
			element.getTabStops().setHidden(false);
		}
		// Id, property value and child are written last from the cache.
		element.getIdElement().setId(color.getId());
		element.getFormatSettings().setPropertyValue(color.getPropertyValue());

		element.setChildElement(color.getChildElement());
	}
}
