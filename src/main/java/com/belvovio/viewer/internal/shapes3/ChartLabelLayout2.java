/*
 * Works out how one chart data label is drawn: its rotation, text color, font, position and box
 * formats. Each value comes from the point's own label settings and falls back to the series-level
 * label settings where the point leaves it unset. The constructor resolves rotation and color
 * once, stores them, and builds a ShapeFillUpdater for the label shape. The getters either return
 * those stored values or read the point and series formats on every call. buildLabelText copies
 * the point's custom text frame and swaps field portions for live values such as series name,
 * category, percentage and cell data.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.FieldBlock;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatRect;
import com.belvovio.viewer.internal.drawing8.FontValue;

class ChartLabelLayout2
{
	ShapeFillUpdater seriesRenderer;
	
	private Cell2 dataPoint;
	ChartLayout3 chartContext;
	private FontValue labelFont;
	private float rotationAngle;
	FloatRect transform = FloatRect.EMPTY.copyValue();
	FloatRect textBounds = FloatRect.EMPTY.copyValue();
	private boolean initialized = true;

	public final ChartLayout3 getChartContext()
	{
		return this.chartContext;
	}
	public final Cell2 getDataPoint()
	{
		return this.dataPoint;
	}

	public ChartLabelLayout2(Cell2 dataPoint, ChartLayout3 layout)
	{
		Chart wrapper = layout.getChartElement();
		this.dataPoint = dataPoint;
		this.chartContext = layout;
		TextFrame textFrame = (TextFrame)dataPoint.getFormat2();
		TextLabelFormat seriesTextFrameFormat = (TextLabelFormat)dataPoint.getRowRef().getSeries().getLabelFormat();
		this.labelFont = wrapper.resolveFont(((TextLabelFormat)dataPoint.getFormat()).getStyle());

		// Orientation
		// Check if rotation is given in chart part
		float parentRotation = seriesTextFrameFormat.getStyle().getTextFrameFormat().getLineSpacing();
		// Rotation code 1 adds 90 degrees and code 2 adds 270 to the base angle, and a NaN base
		// becomes exactly 90 or 270. Any other code leaves the base unchanged, NaN included. This
		// series-level angle is used further down only as a last fallback.
		switch (seriesTextFrameFormat.getStyle().getTextFrameFormat().getRotation())
		{
			case 1:
				parentRotation = FloatUtil.isNaN(parentRotation) ? 90f : parentRotation + 90f;
				break;
			case 2:
				parentRotation = FloatUtil.isNaN(parentRotation) ? 270f : parentRotation + 270f;
				break;
		}
		// The point's own label format is tried first with the same rule. For example, a base of
		// 30 with code 1 gives 120, which the final negation stores as -120.
		this.rotationAngle = ((TextFrameFormat)dataPoint.getStyle().getTextFrameFormat()).getLineSpacing();
		switch (((TextFrameFormat)dataPoint.getStyle().getTextFrameFormat()).getRotation())
		{
			case 1:
				this.rotationAngle = FloatUtil.isNaN(this.rotationAngle) ? 90f : this.rotationAngle + 90f;
				break;
			case 2:
				this.rotationAngle = FloatUtil.isNaN(this.rotationAngle) ? 270f : this.rotationAngle + 270f;
				break;
		}
		// Check if rotation is given in itempoint part
		if (FloatUtil.isNaN(this.rotationAngle))
		{
			// The custom text frame is consulted only when the point's label format left the angle
			// NaN, and it may leave it NaN too.
			if (textFrame != null)
			{
				this.rotationAngle = ((TextFrameFormat)textFrame.getTextFormat()).getLineSpacing();
				switch (((TextFrameFormat)textFrame.getTextFormat()).getRotation())
				{
					case 1:
						this.rotationAngle = FloatUtil.isNaN(this.rotationAngle) ? 90f : this.rotationAngle + 90f;
						break;
					case 2:
						this.rotationAngle = FloatUtil.isNaN(this.rotationAngle) ? 270f : this.rotationAngle + 270f;
						break;
				}
			}
		}
		// Check for rotation in chart part if not format and angle are specified for itempoint.
		if (FloatUtil.isNaN(this.rotationAngle))
		{
			if (!FloatUtil.isNaN(parentRotation))
			{
				this.rotationAngle = parentRotation;
			}
		}
		// The absence of rotation is indicated by NaN.
		this.rotationAngle = FloatUtil.isNaN(this.rotationAngle) ? 0f : (this.rotationAngle * -1);

		// labelColor is already an instance here because field initializers run before the
		// constructor body, even though it is declared lower down. The starting color comes from
		// font index 1 when getStyle() is above 39 and from index 0 otherwise; the branches below
		// may overwrite it.
		wrapper.resolveFontForIndex((byte)(wrapper.getStyle() + 1 > 40 ? 1 : 0)).applyColor(this.labelColor);

		// Only row types 80 and 75 with label position 2, 3, 4 or -1 derive the font color from
		// the fill behind the label; all other labels take it from fonts and label formatting
		// alone.
		if ((dataPoint.getRowRef().getType() == 80 || dataPoint.getRowRef().getType() == 75) && (dataPoint.getFormat().getPosition() == 2 || dataPoint.getFormat().getPosition() == 3 || dataPoint.getFormat().getPosition() == 4 || dataPoint.getFormat().getPosition() == -1))
		{
			ArgbColor color = new ArgbColor();
			// The fill color comes from the level format when the copied point is a
			// SeriesPointLevel. Otherwise it comes from the column fill when its opacity is
			// exactly 1, or else from the cell style data.
			if (TypeUtil.isInstance(TypeUtil.cast(dataPoint, Copyable.class).copy(), SeriesPointLevel.class))
			{
				(((ColorFormat)TypeUtil.cast(TypeUtil.cast(dataPoint, Copyable.class).copy(), SeriesPointLevel.class).getLevelFormat().getImageFill())).getColorValue().copyTo(color);
			}
			else
			{
				CellStyleHolder style = TypeUtil.cast(TypeUtil.cast(dataPoint, Copyable.class).copy(), CellStyleHolder.class);
				if (style.getColumnFormat().getFillFormat().getOpacity() == 1)
				{
					(((ColorFormat)style.getColumnFormat().getFillFormat().getImageFill())).getColorValue().copyTo(color);
				}
				else
				{
					style.getCellStyleData().copyTo(color);
				}
			}
			// Dark fill (perceived luminance below 190): switch to the light font color
			float colorSum = (color.getRed() & 0xFF) * 299 + (color.getGreen() & 0xFF) * 587 + (color.getBlue() & 0xFF) * 114;
			// colorSum is a float, so the division is not truncated. Pure red (255,0,0) gives
			// 76245 / 1000 = 76.245 and switches to index 1, while white gives 255 and keeps the
			// earlier color.
			if ((colorSum / 1000) < 190)
			{
				wrapper.resolveFontForIndex((byte)1).applyColor(this.labelColor);
			}
			// Explicit point formatting, flagged by font style flags other than -1, is applied
			// last so it overrides the contrast-based color.
			if (((TextLabelFormat)dataPoint.getFormat()).getStyle().getTextProps().getFontStyle().getFlags() != -1)
			{
				wrapper.applyFormatting(((TextLabelFormat)dataPoint.getFormat()).getStyle(), this.labelColor.duplicate()).applyColor(this.labelColor);
			}
		}
		else
		{
			// Chart type 74 starts from font index 1. Other charts apply the series label style
			// and then the point style, so point settings win where both are set.
			if (wrapper.getType() == 74)
			{
				wrapper.resolveFontForIndex((byte)1).applyColor(this.labelColor);

				if (((TextLabelFormat)dataPoint.getFormat()).getStyle().getTextProps().getFontStyle().getFlags() != -1)
				{
					wrapper.applyFormatting(((TextLabelFormat)dataPoint.getFormat()).getStyle(), this.labelColor.duplicate()).applyColor(this.labelColor);
				}
			}
			else
			{
				wrapper.applyFormatting(((TextLabelFormat)dataPoint.getRowRef().getSeries().getLabelFormat()).getStyle(), this.labelColor.duplicate()).applyColor(this.labelColor);
				wrapper.applyFormatting(((TextLabelFormat)dataPoint.getFormat()).getStyle(), this.labelColor.duplicate()).applyColor(this.labelColor);
			}
		}

		seriesRenderer = new ShapeFillUpdater((ShapeFormat2)dataPoint.getFormat().getShapeFormat(), layout, dataPoint);
	}

	public final TextFrame buildLabelText()
	{
		// A source owner kind of 2 makes series name fields use the label object's string form
		// instead of getSeriesLabel.
		boolean isSeriesNameDefined = ((SheetRange)getDataPoint().getRowRef().getChart().getSeriesSource()).getOwner().getKind() != 2;

		TextFrame cloned = new TextFrame(getDataPoint());
		TextFrame textFrame = (TextFrame)dataPoint.getFormat2();

		// With no custom frame, or one with empty text, the fresh frame built from the point is
		// returned without any field substitution.
		if (textFrame == null || "".equals(textFrame.getText()))
		{
			return cloned;
		}

		cloned.copyFrom(dataPoint.getFormat2());
		for (int i = 0; i < cloned.getParagraphs().getCount(); i++)
		{
			for (int j = 0; j < cloned.getParagraphs().getParagraph(i).getPortions().getCount(); j++)
			{
				ShapeText current = cloned.getParagraphs().getParagraph(i).getPortions().getPortion(j);
				String text = "";

				// Portions without a text font keep their copied text. SERIESNAME, CATEGORYNAME,
				// PERCENTAGE, VALUE and YVALUE are matched on the font type name, while the
				// bracketed placeholders are matched on the portion's current text.
				if (current.getTextFont() != null)
				{
					text = current.getTextFont().getType().getName();
					if ("SERIESNAME".equals(text))
					{
						current.setText(isSeriesNameDefined ? dataPoint.getRowRef().getSeriesLabel() : dataPoint.getRowRef().getSeriesLabelObject().toString());
					}
					if ("CATEGORYNAME".equals(text))
					{
						ItemList categoryData = dataPoint.getRowRef().isSecondary() ? this.chartContext.getValueLabels() : this.chartContext.getCategoryLabels();
						int index = dataPoint.getRowRef().getSeries().indexOf(dataPoint);

						if (dataPoint.getRowRef().getSeries().indexOf(dataPoint) < categoryData.size())
						{
							Cell3 category = (Cell3)categoryData.getItem(index);
							current.setText(category.getValue().toString());
						}
						else
						{
							// An index past the end of the label list falls back to a 1-based
							// number: index 5 with three labels shows "6".
							current.setText(IntUtils.toStringInvariant(index + 1));
						}
					}

					if ("PERCENTAGE".equals(text))
					{
						current.setText(dataPoint.getPercentText());
					}

					if ("[CELLRANGE]".equals(current.getText()))
					{
						current.setText(!StringUtil.isEmpty(dataPoint.getText()) ? dataPoint.getText() : "");
					}

					if ("[BUBBLE SIZE]".equals(current.getText()))
					{
						String bubuleSize = dataPoint.getDisplayText();
						current.setText(!StringUtil.isEmpty(bubuleSize) ? bubuleSize : "");
					}

					if ("[CELLREF]".equals(current.getText()))
					{
						// Without a range the placeholder text stays as it is. Otherwise the text
						// is cleared, then the values of each matching field block are appended in
						// order.
						if (dataPoint.getBounds40().getRange() != null)
						{
							current.setText("");
							// The hyperlink is read from the point's own frame at the same
							// paragraph and portion indexes, not from the clone being edited.
							Hyperlink hyperlink = (Hyperlink) dataPoint.getFormat2().getParagraphs().getParagraph(i).getPortions().getPortion(j).getTextFont();
							for (FieldBlock field : dataPoint.getBounds40().getRange().getFieldBlocks())
							{
								if (StyleGuid.isEqual(new StyleGuid(field.getGuid()), hyperlink.getDefaultTextStyle()))
								{
									for (DiagramPoint fieldTableEntry : field.getFieldTableCache().getDiagramPoints())
									{
										current.setText(StringUtil.concat(current.getText(), fieldTableEntry.getValue()));
									}
								}
							}
						}
					}

					if ("VALUE".equals(text) || "YVALUE".equals(text))
					{
						current.setText(dataPoint.getFormattedText());
					}
				}
			}
		}
		return cloned;
	}
	public final FontValue getLabelFont()
	{
		return this.labelFont;
	}
	public final FontValue getScaledLabelFont()
	{
		// A font of size 16 at scale 1 becomes 16 * 0.75 / 1 = 12; at scale 2 it becomes 6.
		float fontSize = getLabelFont().getSize() * 0.75f / DpiScaller.getScale();
		return FontValue.create(getLabelFont().getFamily(), fontSize, getLabelFont().getStyleFlags());
	}

	private ArgbColor labelColor = new ArgbColor();
	public final ArgbColor getLabelColor()
	{
		return this.labelColor;
	}

	public final float getRotationAngle()
	{
		return this.rotationAngle;
	}

	public final int getLabelPosition()
	{
		// Position -1 on a non-numeric chart type is replaced by a default chosen from the row
		// type; any other position is returned as stored.
		if (this.dataPoint.getFormat().getPosition() == -1 && !ElementTypeUtils.isNumericType(getChartContext().getChartElement().getType()))
		{
			return LabelTextBuilder.getCategory(this.dataPoint.getRowRef().getType());
		}
		else
		{
			return this.dataPoint.getFormat().getPosition();
		}
	}

	public final boolean hasUnsetLocation()
	{
		return FloatUtil.isNaN(getDataPoint().getX()) && FloatUtil.isNaN(getDataPoint().getY());
	}

	public final boolean isLabelShown()
	{
		// The full substituted text is built on every call, so a hidden point still counts as
		// shown when its custom text resolves to something non-empty.
		return getDataPoint().isVisible() || !StringUtil.isEmpty(buildLabelText().getText());
	}

	public final FillFormat3 getDataFormat()
	{
		ParagraphFormat component = this.dataPoint.getFormat();
		ParagraphFormat seriesLabelFormat = this.dataPoint.getRowRef().getSeries().getLabelFormat();

		// A point fill opacity of -1 marks the fill as unset and defers to the series label fill.
		return component.getShapeFormat().getFillFormat().getOpacity() == -1 ? ((FillFormat3)seriesLabelFormat.getShapeFormat().getFillFormat()) : ((FillFormat3)component.getShapeFormat().getFillFormat());
	}

	public final LineFormat4 getLabelFormat()
	{
		ParagraphFormat component = this.dataPoint.getFormat();
		ParagraphFormat seriesLabelFormat = this.dataPoint.getRowRef().getSeries().getLabelFormat();

		// A default point line format defers to the series line format, just as an empty point
		// effect format does below.
		return component.getShapeFormat().getLineFormat().isDefault() ? ((LineFormat4)seriesLabelFormat.getShapeFormat().getLineFormat()) : ((LineFormat4)component.getShapeFormat().getLineFormat());
	}

	public final Effects getShapeFormat()
	{
		ParagraphFormat component = this.dataPoint.getFormat();
		ParagraphFormat seriesLabelFormat = this.dataPoint.getRowRef().getSeries().getLabelFormat();

		return component.getShapeFormat().getEffectFormat().isEmpty() ? seriesLabelFormat.getShapeFormat().getEffectFormat() : component.getShapeFormat().getEffectFormat();
	}

	public final boolean isSwapped()
	{
		byte seriesAlignment = getDataPoint().getRowRef().getSeries().getLabelFormat().getStyle().getTextFrameFormat().getAlignment();
		byte pointAlignment = getDataPoint().getFormat().getStyle().getTextFrameFormat().getAlignment();

		// An alignment byte of 0xFF (-1 as a signed byte) means the point leaves alignment unset,
		// so the series value decides. Any non-zero alignment counts as swapped.
		if (pointAlignment == (byte)(byte)0xFF)
		{
			return seriesAlignment != (byte)0;
		}

		return pointAlignment != (byte)0;
	}

}
