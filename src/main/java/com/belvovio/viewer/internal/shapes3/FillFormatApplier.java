/*
 * Copies fill settings from three kinds of style-property sources (graphic, draw-page and
 * table-cell) onto a ChartAxis fill object. Each public method first rejects a null fill or
 * source. It then picks a branch from the source's kind or contents and writes a fill-type code,
 * sometimes with a subtype of 0. Picture, gradient and pattern details go to PictureFillUtils,
 * GradientFiller and PatternFillApplier along with the shared builder. All three methods use the
 * same codes: 1 with applySolidColor, 2 with the gradient helper, 3 with the pattern helper and 4
 * with the picture helpers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyle;
import com.belvovio.viewer.internal.core.presentation.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.presentation.shapes.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FillFormatApplier
{
	/**
	 * Branches on getKind. Unlike applyPageFill, a kind outside 0 to 5 throws
	 * ArgumentOutOfRangeException instead of leaving the fill unchanged.
	 */
	public static void applyGraphicFill(ChartAxis fillFormat, GraphicProperties graphicProperties, StyleCollectionBuilder builder)
	{
		if (fillFormat == null)
		{
			throw new ArgumentNullException("fillFormat");
		}
		if (graphicProperties == null)
		{
			throw new ArgumentNullException("graphicProperties");
		}
		switch (graphicProperties.getKind())
		{
			// Kind 0 sets a colour only when one is present and the current fill type is already 1
			// or -1. Any other current type is kept, so for example a picture fill (4) stays as it
			// is.
			case 0:
				if (StyleValueParser.hasValue(graphicProperties.getColor()))
				{
					if (fillFormat.getFillType() == 1
							|| fillFormat.getFillType() == -1)
					{
						applySolidColor(fillFormat, graphicProperties.getColor(), graphicProperties.getAlpha());
					}
				}
				break;

			// Only the type code changes here; the existing colour, picture and gradient data are
			// left alone.
			case 1:
				fillFormat.setFillType((byte)0);
				break;

			// Kind 2 applies the colour without the hasValue check that kind 0 makes.
			case 2:
				applySolidColor(fillFormat, graphicProperties.getColor(), graphicProperties.getAlpha());
				break;

			case 3:
				fillFormat.setFillType((byte)4);
				fillFormat.setFillSubtype((byte)0);
				PictureFillUtils.applyPictureFillData((PictureFillFormat)fillFormat.getPictureFill(), new ChartMetadata(graphicProperties), builder);
				break;

			// Without a gradient name the fill is left as it was, instead of getting an empty
			// gradient.
			case 4:
				if (StyleValueParser.hasValue(graphicProperties.getGradientName()))
				{
					fillFormat.setFillType((byte)2);
					fillFormat.setFillSubtype((byte)0);
					GradientFiller.applyGradient((FillContext)fillFormat.getGradientFill(), graphicProperties.getGradientName(), graphicProperties.getGradientAlpha(), builder);
				}
				break;

			// Unlike the picture and gradient branches, the subtype is not reset here.
			case 5:
				fillFormat.setFillType((byte)3);
				PatternFillApplier.applyPatternFill((PatternFormat)fillFormat.getPatternFill(), graphicProperties, builder);
				break;

			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Keyed on the page's fill type. Values other than 2, 3 and 4 leave the fill untouched.
	 */
	public static void applyPageFill(ChartAxis fillFormat, DrawPageProperties pagePropertiesContent, StyleCollectionBuilder builder)
	{
		if (fillFormat == null)
		{
			throw new ArgumentNullException("fillFormat");
		}
		if (pagePropertiesContent == null)
		{
			throw new ArgumentNullException("pagePropertiesContent");
		}

		switch (pagePropertiesContent.getFillType())
		{
			case 2:
				applySolidColor(fillFormat, pagePropertiesContent.getFillColor(), pagePropertiesContent.getOpacity());
				break;

			// A named image gives a picture fill. A name that is absent but equals
			// StringUtil.DEFAULT_FONT sets type 0. Any other value changes nothing.
			case 3:
				if (StyleValueParser.hasValue(pagePropertiesContent.getFillImageName()))
				{
					fillFormat.setFillType((byte)4);
					PictureFillUtils.applyPictureFillData((PictureFillFormat)fillFormat.getPictureFill(), new ChartMetadata(pagePropertiesContent), builder);
				}
				else if (StringUtil.equals(pagePropertiesContent.getFillImageName(), StringUtil.DEFAULT_FONT))
				{
					fillFormat.setFillType((byte)0);
				}
				break;

			// There is no name check here, unlike the gradient branch of applyGraphicFill. The
			// opacity name is passed as the gradient alpha.
			case 4:
				fillFormat.setFillType((byte)2);
				fillFormat.setFillSubtype((byte)0);
				GradientFiller.applyGradient((FillContext)fillFormat.getGradientFill(), pagePropertiesContent.getFillGradientName(), pagePropertiesContent.getOpacityName(), builder);
				break;
			default:
				break;
		}
	}

	/**
	 * A background colour takes priority over a background image. If neither is present the fill
	 * keeps its current state.
	 */
	public static void applyCellFill(ChartAxis fillFormat, TableCellStyle tableCellPropertiesContent, StyleCollectionBuilder builder)
	{
		if (fillFormat == null)
		{
			throw new ArgumentNullException("fillFormat");
		}
		if (tableCellPropertiesContent == null)
		{
			throw new ArgumentNullException("tableCellPropertiesContent");
		}

		if (StyleValueParser.hasValue(tableCellPropertiesContent.getBackgroundColor()))
		{
			// Alpha is null, so applySolidColor writes no transparency channel for table cells.
			applySolidColor(fillFormat, tableCellPropertiesContent.getBackgroundColor(), null);
		}
		else if (tableCellPropertiesContent.getBackgroundImage() != null
				&& StyleValueParser.hasValue(tableCellPropertiesContent.getBackgroundImage().getImageName()))
		{
			fillFormat.setFillType((byte)4);
			fillFormat.setFillSubtype((byte)0);
			PictureFillUtils.applyBackgroundImage((PictureFillFormat)fillFormat.getPictureFill(), tableCellPropertiesContent.getBackgroundImage(), builder);
		}
	}

	/**
	 * Sets type 1 and the parsed colour, then optionally sets channel 5 from the alpha percentage.
	 */
	private static void applySolidColor(ChartAxis fillFormat, String color, String alpha)
	{
		fillFormat.setFillType((byte)1);
		((ColorFormat)fillFormat.getColorFormat()).setColorValue(StyleValueParser.parseColor(color).toColor2());
		if (StyleValueParser.hasValue(alpha))
		{
			int transparency = StyleValueParser.parsePercent(alpha);
			// Only 0 to 99 is used. For example, "40" parses to 40 and is stored as 0.4F. A value
			// of 100 or below 0 leaves the channel unchanged.
			if (transparency < 100 && transparency >= 0)
			{
				fillFormat.getColorFormat().getFillFormat().setChannel(5, transparency / 100.0F);
			}
		}
	}
}
