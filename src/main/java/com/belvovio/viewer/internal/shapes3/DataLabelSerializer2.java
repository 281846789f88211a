/*
 * Copies data-label settings between a parsed DataLabelElement and the in-memory label format.
 * applyLabelOptions reads on import, filling the label's fill, number format, visibility flags,
 * position, separator, and shape and text properties from whichever parts are present.
 * applyLabelParts writes on export: it returns early when the label is unchanged from the chart
 * format, and otherwise creates the element and fills it through the reverse position mapping. The
 * visibility-flag pairings and the formats used for shape and text properties are the same in both
 * directions.
 */
package com.belvovio.viewer.internal.shapes3;

class DataLabelSerializer2
{
	/**
	 * A null labelElement leaves dataLabel untouched. After the fill, each block applies only when
	 * its part is present, so absent parts keep the label's existing values.
	 */
	public static void applyLabelOptions(Element4 dataLabel,
										 com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelElement labelElement,
										 SlideRenderContext context)
	{
		if (labelElement == null)
		{
			return;
		}

		// Runs for every non-null element and passes the extension list as it is.
		com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(dataLabel, Cell2.class).getBounds40()
				.setFill(labelElement.getExtensionList());

		if (labelElement.getNumberFormat() != null)
		{
			dataLabel.getFormat().setNumberFormat(labelElement.getNumberFormat().getFormatCode());
			// showValue is set only when the source-linked byte is exactly 1; any other byte
			// clears it.
			dataLabel.getFormat().setShowValue(labelElement.getNumberFormat().getSourceLinked() == 1);
		}
		if (labelElement.getVisibility() != null)
		{
			// The element's flags land on different format fields: category name sets the legend
			// key, series name sets percentage, and value sets category name.
			dataLabel.getFormat().setShowLegendKey(labelElement.getVisibility().getShowCategoryName() == 1);
			dataLabel.getFormat().setShowPercentage(labelElement.getVisibility().getShowSeriesName() == 1);
			dataLabel.getFormat().setShowCategoryName(labelElement.getVisibility().getShowValue() == 1);
		}
		// Element position 1 stays 1, 2 becomes 0, and 3 to 9 shift down by one, so 5 becomes 4.
		// Position 0 becomes -1, and values outside 0..9 leave the position unchanged.
		switch (labelElement.getPosition())
		{
			case 0:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(-1);
				break;
			case 1:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(1);
				break;
			case 2:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(0);
				break;
			case 3:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(2);
				break;
			case 4:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(3);
				break;
			case 5:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(4);
				break;
			case 6:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(5);
				break;
			case 7:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(6);
				break;
			case 8:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(7);
				break;
			case 9:
				((DataLabelFormat) dataLabel.getFormat()).applyPosition(8);
				break;
		}
		if (labelElement.getSeparator() != null)
		{
			((DataLabelFormat) dataLabel.getFormat()).setSeparator(labelElement.getSeparator());
		}
		// Shape properties go to the text format and text properties to the border format;
		// applyLabelParts reads the same formats back.
		if (labelElement.getShapeProperties() != null)
		{
			ShapeWriter.writeShapeProperties(dataLabel.getFormat().getTextFormat(),
					labelElement.getShapeProperties(), context);
		}
		if (labelElement.getTextProperties() != null)
		{
			TextBodyWriter.readTextProperties(dataLabel.getFormat().getBorderFormat(),
					labelElement.getTextProperties(), context);
		}
	}

	/**
	 * Nothing is created when DataLabelSerializer.isLabelChanged reports no change, because the
	 * factory is invoked only after that check.
	 */
	public static void applyLabelParts(Element4 element,
			com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelElement> labelElementFactory,
			long labelIndex, DataFormat chartFormat, SlideExportContext context)
	{
		if (!DataLabelSerializer.isLabelChanged(element, chartFormat))
		{
			return;
		}
		final com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelElement labelElement = labelElementFactory
				.invoke();
		// Captured before the element is filled, so its fill can be copied to the extension list
		// at the end.
		ShapeStyle oldLabel = ((Cell2) element).getBounds40();
		labelElement.setIndex(labelIndex);
		if (TextBodyWriter.hasTextProperties(element.getTextFrameFormat()))
		{
			TextBodyWriter.writeTextProperties(element.getFormat().getBorderFormat(),
					new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {

						@Override
						public String getDelegateId()
						{
							return System.identityHashCode(labelElement)
									+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelElementData.AddTxPr()";
						}

						public com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties createTextProperties() {
							return labelElement.addTextProperties();
						}

						@Override
						public Object invoke()
						{
							return createTextProperties();
						}
					}, context);
		}
		// The same lazy pattern as above, but the shape format is always written, and
		// addShapeProperties runs only on invoke.
		ShapeWriter.writeShapeFormat(element.getFormat().getTextFormat(),
				new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {

					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(labelElement)
								+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelElementData.AddSpPr()";
					}

					public com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2 createShapeProperties() {
						return labelElement.addShapeProperties();
					}

					@Override
					public Object invoke()
					{
						return createShapeProperties();
					}
				}, context, null, false);

		// A position of -1 is skipped, so no position is set. 0 becomes 2, 1 stays 1, and 2 to 8
		// shift up by one, which undoes applyLabelOptions for positions 0 to 8.
		if (element.getFormat().getPosition() != -1)
		{
			switch (element.getFormat().getPosition())
			{
				case 0:
					labelElement.setPosition(2);
					break;
				case 1:
					labelElement.setPosition(1);
					break;
				case 2:
					labelElement.setPosition(3);
					break;
				case 3:
					labelElement.setPosition(4);
					break;
				case 4:
					labelElement.setPosition(5);
					break;
				case 5:
					labelElement.setPosition(6);
					break;
				case 6:
					labelElement.setPosition(7);
					break;
				case 7:
					labelElement.setPosition(8);
					break;
				case 8:
					labelElement.setPosition(9);
					break;
			}
		}
		// Visibility is always added, with each flag written as 1 or 0.
		com.belvovio.viewer.internal.c.a.s.c.elements.DataLabelOptions dataLabelVisibility = labelElement
				.addVisibility();
		dataLabelVisibility
				.setShowCategoryName((byte) (element.getFormat().isShowLegendKey() ? 1 : 0));
		dataLabelVisibility
				.setShowSeriesName((byte) (element.getFormat().isShowPercentage() ? 1 : 0));
		dataLabelVisibility
				.setShowValue((byte) (element.getFormat().isShowCategoryName() ? 1 : 0));

		// Written whenever the stored format is not the empty string; the source-linked byte comes
		// from isAutoText.
		if (!"".equals(element.getFormat().getNumberFormat()))
		{
			com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatCodeElement number = labelElement
					.addNumberFormat();
			number.setFormatCode(element.getFormat().getNumberFormat());
			number.setSourceLinked(
					(byte) (element.getFormat().isAutoText() ? 1 : 0));
		}
		if (!"".equals(element.getFormat().getSeparator()))
			labelElement.setSeparator(element.getFormat().getSeparator());
		// Stores the fill captured earlier as the element's extension list, the counterpart of the
		// fill set during import.
		if (oldLabel.getFill() != null)
		{
			labelElement.setExtensionList(oldLabel.getFill());
		}
	}
}
