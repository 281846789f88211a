/*
 * Applies one level of a list style to a paragraph format: it records the level as a tab-stops
 * value, finds the level style that matches, and copies its bullet kind, bullet text formatting
 * and indentation onto the paragraph. applyListLevel is the entry point, and applyLevelStyle
 * dispatches on the element name to a number, bullet or image handler before the text-format and
 * indent steps. Every step writes to the paragraph format or to the bullet object its getBorder()
 * call returns, so later steps read values that earlier ones stored. toNumberingCode turns prefix,
 * format and suffix triples into byte codes, and findLevelStyle scans a list style's levels.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevel2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevel3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevelElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevelStyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ListLevelFormatter
{
	private static final String[] levelStyleTypes = {"list-level-style-number", "list-level-style-bullet", "list-level-style-image"};

	/**
	 * Stores the level first and then applies the level's style; when the list style has no entry
	 * for the level, only the tab-stops value changes.
	 */
	public static void applyListLevel(ParagraphFormat2 paragraphFormat, ListLevelFormat listFormat, ListStyle listStyle, int level, DeserializationContext context)
	{
		// The tab-stops value is level - 1 passed through CommonUtil.clampInt with bounds 0 and 8
		// and narrowed to short, so level 1 gives an input of 0.
		paragraphFormat.setTabStops((short)CommonUtil.clampInt(level - 1, 0, 8));
		applyLevelStyle(paragraphFormat, listFormat, listStyle, level, context);
	}

	private static void applyLevelStyle(ParagraphFormat2 paragraphFormat, ListLevelFormat listFormat, ListStyle listStyle, int level, DeserializationContext context)
	{
		// A null list style, or a level with no matching entry, gives null and nothing more is
		// applied.
		ElementHolder levelStyle = findLevelStyle(listStyle, level);
		if (levelStyle == null)
			return;

		// findLevelStyle only returns holders named with one of these three strings, and each
		// branch casts the element to the class that findLevelStyle pairs with that name. The
		// kind-specific step runs before the indent step because applyParagraphIndent's picture
		// branch reads the image that applyImageLevelStyle stores. Image levels skip the
		// text-format step.
		if ("list-level-style-number".equals(levelStyle.getName()))
		{
			ListLevel3 numberLevelStyle = (ListLevel3) levelStyle.getElement();
			applyNumberLevelStyle(paragraphFormat, numberLevelStyle, context);
			applyLevelTextFormat(paragraphFormat, listFormat, numberLevelStyle.getTextProperties(), context);
			applyParagraphIndent(paragraphFormat, listFormat, numberLevelStyle.getListLevelProperties(), context);
		}
		else if ("list-level-style-bullet".equals(levelStyle.getName()))
		{
			ListLevel2 bulletLevelStyle = (ListLevel2) levelStyle.getElement();
			applyBulletLevelStyle(paragraphFormat, bulletLevelStyle);
			applyLevelTextFormat(paragraphFormat, listFormat, bulletLevelStyle.getTextProps(), context);
			applyParagraphIndent(paragraphFormat, listFormat, bulletLevelStyle.getListLevelProps(), context);
		}
		else if ("list-level-style-image".equals(levelStyle.getName()))
		{
			ListLevelElement imageLevelStyle = (ListLevelElement) levelStyle.getElement();
			applyImageLevelStyle(paragraphFormat, imageLevelStyle, context);
			applyParagraphIndent(paragraphFormat, listFormat, imageLevelStyle.getListLevelProperties(), context);
		}
		else
		{
			throw new ArgumentOutOfRangeException2();
		}
	}

	/**
	 * Sets a numbered bullet only when the level has a number format; otherwise the method returns
	 * before the bullet is touched.
	 */
	private static void applyNumberLevelStyle(ParagraphFormat2 format, ListLevel3 styleElement, DeserializationContext context)
	{
		TextBulletFormat bulletFormat = (TextBulletFormat) format.getBorder();
		if (StringUtil.isEmpty(styleElement.getNumFormat()))
			return;

		// numbered bullet
		bulletFormat.setStyle((byte) 2);
		// A missing prefix, format or suffix becomes an empty string so the exact-match table in
		// toNumberingCode can still hit; for example, a null prefix with format "1" and suffix "."
		// gives code 3.
		String prefix = styleElement.getNumPrefix() != null ? styleElement.getNumPrefix() : "";
		String format2 = styleElement.getNumFormat() != null ? styleElement.getNumFormat() : "";
		String suffix = styleElement.getNumSuffix() != null ? styleElement.getNumSuffix() : "";
		bulletFormat.setBulletIndex(toNumberingCode(prefix, format2, suffix));
		// The start value is read as unsigned 32 bits and is stored, narrowed to short, only when
		// it differs from 1: a start of 5 calls setLevel(5), while a start of 1 leaves the
		// existing value.
		if ((styleElement.getStartValue() & 0xFFFFFFFFL) != 1)
			bulletFormat.setLevel((short)styleElement.getStartValue());
	}

	/**
	 * Copies the level's bullet character, which applyLevelTextFormat later reads through
	 * getBorder() when it picks a fallback font for symbol charsets.
	 */
	private static void applyBulletLevelStyle(ParagraphFormat2 format, ListLevel2 styleElement)
	{
		TextBulletFormat bulletFormat = (TextBulletFormat) format.getBorder();
		// symbol bullet
		bulletFormat.setStyle((byte) 1);
		bulletFormat.setChar(styleElement.getBulletChar());
	}

	private static void applyImageLevelStyle(ParagraphFormat2 format, ListLevelElement styleElement, DeserializationContext context)
	{
		TextBulletFormat bulletFormat = (TextBulletFormat) format.getBorder();
		// picture bullet
		bulletFormat.setStyle((byte) 3);
		// The image is loaded through the context's owner from the level's href and kept on the
		// bullet's own paragraph format, where applyParagraphIndent later reads its width.
		ImageData imageData = context.getOwner().loadImage(styleElement.getHref());
		bulletFormat.getParagraphFormat().setImage(imageData);
	}

	/**
	 * Returns at once when the level has no text properties.
	 */
	private static void applyLevelTextFormat(ParagraphFormat2 format, ListLevelFormat listFormat, TextProperties2 textProperties, DeserializationContext context)
	{
		if (textProperties == null)
			return;

		ContextLookup bulletFormat = format.getBorder();
		// A percentage font size becomes the bullet height directly. Otherwise, when listFormat
		// holds at least one portion and the size is not a percentage, the height is the size
		// relative to the first portion's font.
		if (StringChecks.hasValue(textProperties.getFontSize()) && StringChecks.isPercentage(textProperties.getFontSize()))
			bulletFormat.setHeight(StringChecks.parsePercent(textProperties.getFontSize()));
		else if (listFormat != null && listFormat.getCount() > 0 && !StringChecks.isPercentage(textProperties.getFontSize()))
			bulletFormat.setHeight(computeRelativeHeight(listFormat, textProperties));

		if (StringChecks.hasValue(textProperties.getFontFamily()))
		{
			// Single quotes are stripped from the family, so 'My Font' becomes My Font before the
			// font lookup.
			String fontName = StringUtil.replace(textProperties.getFontFamily(), "'", "");
			// 2 marks a symbol font
			int symType = 1;
			// Only the charset "x-symbol" switches the lookup to type 2; any other charset keeps
			// type 1.
			if (StringChecks.hasValue(textProperties.getFontCharset()) && StringUtil.equals("x-symbol", textProperties.getFontCharset()))
				symType = 2;

			// fall back to the default font when the requested one is not available
			if (!context.getOwner().getFontsManager().getFontCache().findFont(fontName, (byte) symType, 0, 18.0F, 0, false).isFound()
					&& (symType != 2 || CharUtils.isSymbolChar(bulletFormat.getChar())))
				bulletFormat.setFont(new FontSpec3(FontTable.defaultFont, FontTable.defaultFont.getFontName(), (byte) symType));
			else
				bulletFormat.setFont(new FontSpec3(fontName, (byte) symType));

			// The alignment value 1 is set whenever a font family was given, whichever font ends
			// up chosen.
			bulletFormat.setAlignment((byte) 1);
		}

		// A color is converted to ARGB and set on the bullet's font format, and the tab-stop value
		// 1 is set only in this case.
		if (StringChecks.hasValue(textProperties.getColor()))
		{
			((ColorFormat) bulletFormat.getFontFormat()).setColorValue(StringChecks.parseColor(textProperties.getColor()).toArgb());
			bulletFormat.setTabStop((byte) 1);
		}
	}

	/**
	 * Returns the bullet font size as a percentage of the first portion's effective font size, so
	 * a size of 9 against 18 gives 50; an unparsable size (NaN) gives 100. The only caller checks
	 * first that the list has at least one portion.
	 */
	private static float computeRelativeHeight(ListLevelFormat listFormat, TextProperties2 textProperties)
	{
		TextStyle3 style = ((Portion) listFormat.getPortionAt(0)).getFormatInternal().getEffective();
		double bulletSize = StringChecks.parseNumber(textProperties.getFontSize());
		return DoubleHelper.isNaN(bulletSize) ? 100.0F : (float)(bulletSize * 100.0 / style.getEffectiveFontSize());
	}

	private static void applyParagraphIndent(ParagraphFormat2 paragraphFormat, ListLevelFormat listFormat, ListLevelStyleElement styleElement, DeserializationContext context)
	{
		// A null paragraph format is rejected, while a null style element just means there is no
		// indent to apply.
		if (paragraphFormat == null)
			throw new ArgumentNullException3("paragraphFormat");
		if (styleElement == null)
			return;

		// With both values present, spacing bottom becomes the negative magnitude of the label
		// width, and line spacing, if NaN or below space-before, becomes space-before minus that
		// negative value. For example, label width 0.5 and space-before 0.25 give spacing bottom
		// -0.5 and line spacing 0.75.
		if (StringChecks.hasValue(styleElement.getSpaceBefore()) && StringChecks.hasValue(styleElement.getMinLabelWidth()))
		{
			float indent = (float)StringChecks.parseNumber(styleElement.getMinLabelWidth());
			float offset = (float)StringChecks.parseNumber(styleElement.getSpaceBefore());
			paragraphFormat.setSpacingBottom(indent < 0 ? indent : -1 * indent);
			if (FloatUtil.isNaN(paragraphFormat.getLineSpacing()) || paragraphFormat.getLineSpacing() < offset)
				paragraphFormat.setLineSpacing(offset - paragraphFormat.getSpacingBottom());
		}
		else
		{
			// At most one of these two blocks runs, since having both values takes the branch
			// above. A label width of 0.5 gives spacing bottom -0.5 and line spacing 0.5; here a
			// negative width is negated as it stands.
			if (StringChecks.hasValue(styleElement.getMinLabelWidth()))
			{
				float indent = (float)StringChecks.parseNumber(styleElement.getMinLabelWidth());
				paragraphFormat.setSpacingBottom(-1 * indent);
				paragraphFormat.setLineSpacing(-1 * paragraphFormat.getSpacingBottom());
			}
			// Space-before only raises line spacing: it replaces a NaN value or one smaller than
			// the offset.
			if (StringChecks.hasValue(styleElement.getSpaceBefore()))
			{
				float offset = (float)StringChecks.parseNumber(styleElement.getSpaceBefore());
				if (FloatUtil.isNaN(paragraphFormat.getLineSpacing()) || paragraphFormat.getLineSpacing() < offset)
					paragraphFormat.setLineSpacing(offset);
			}
		}

		// picture bullet: scale the height from the image width
		if (paragraphFormat.getBorder().getStyle3() == 3 && StringChecks.hasValue(styleElement.getWidth()))
		{
			// The requested width is scaled against the image's own width with a factor of at
			// least 1, so it never drops below that width: a width of 12 on a 16-wide image gives
			// a factor of 0.75, which is raised to 1, giving 16.
			int initialSize = paragraphFormat.getBorder().getParagraphFormat().getImage().getWidth();
			float imageWidth = (float)StringChecks.parseNumber(styleElement.getWidth());
			float sizeScaleX = imageWidth / initialSize;
			sizeScaleX = sizeScaleX < 1 ? 1 : sizeScaleX;
			imageWidth = sizeScaleX * initialSize;

			// The reference font size comes from the first portion when there is one, and
			// otherwise from the paragraph's font. The height is the width as a percentage of that
			// size, rounded up: 16 over 12 gives 133.33, so 134. A NaN size gives 100.
			float size = Float.NaN;
			if (listFormat != null && listFormat.getCount() > 0)
				size = ((Portion)listFormat.getPortionAt(0)).getFormatInternal().getEffective().getEffectiveFontSize();
			else
				size = paragraphFormat.getFont().getEffectiveFontSize();
			paragraphFormat.getBorder().setHeight(FloatUtil.isNaN(size) ? 100 : (float)MathUtils.ceiling(imageWidth / size * 100));
		}
	}

	/**
	 * Maps an exact (prefix, format, suffix) triple to a byte code; the array must hold exactly
	 * three entries, or ArgumentException2 is thrown. The comparisons are exact, so any other
	 * spelling, such as a suffix of "]", finds no match.
	 */
	private static byte toNumberingCode(String... templateParams)
	{
		if (templateParams == null || templateParams.length != 3)
			throw new ArgumentException2("templateParams");

		// Triples that match nothing keep -1, which the final cast returns as the byte -1; for
		// example, ("(", "a", ")") gives 8.
		int code = -1;
		String prefix = templateParams[0];
		String format = templateParams[1];
		String suffix = templateParams[2];
		if ("(".equals(prefix) && ")".equals(suffix) && "a".equals(format))
			code = 8;
		else if ("".equals(prefix) && ")".equals(suffix) && "a".equals(format))
			code = 9;
		else if ("".equals(prefix) && ".".equals(suffix) && "a".equals(format))
			code = 0;
		else if ("(".equals(prefix) && ")".equals(suffix) && "A".equals(format))
			code = 10;
		else if ("".equals(prefix) && ")".equals(suffix) && "A".equals(format))
			code = 11;
		else if ("".equals(prefix) && ".".equals(suffix) && "A".equals(format))
			code = 1;
		else if ("".equals(prefix) && ".".equals(suffix) && "1".equals(format))
			code = 3;
		else if ("(".equals(prefix) && ")".equals(suffix) && "1".equals(format))
			code = 12;
		else if ("".equals(prefix) && ")".equals(suffix) && "1".equals(format))
			code = 2;
		else if ("".equals(prefix) && "".equals(suffix) && "1".equals(format))
			code = 28;
		else if ("(".equals(prefix) && ")".equals(suffix) && "i".equals(format))
			code = 4;
		else if ("".equals(prefix) && ")".equals(suffix) && "i".equals(format))
			code = 5;
		else if ("".equals(prefix) && ".".equals(suffix) && "i".equals(format))
			code = 6;
		else if ("(".equals(prefix) && ")".equals(suffix) && "I".equals(format))
			code = 14;
		else if ("".equals(prefix) && ")".equals(suffix) && "I".equals(format))
			code = 15;
		else if ("".equals(prefix) && ".".equals(suffix) && "I".equals(format))
			code = 7;

		return (byte) code;
	}

	/**
	 * Returns the first level style, in list order, whose level number equals level, or null for a
	 * null list style or no match. Level numbers are read as unsigned 32 bits, so a negative level
	 * argument never matches, and holders with other names are skipped.
	 */
	public static ElementHolder findLevelStyle(ListStyle listStyle, int level)
	{
		if (listStyle == null)
			return null;

		Iterator iterator = listStyle.getLevels().iterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementHolder levelStyle = (ElementHolder) iterator.next();
				if ("list-level-style-number".equals(levelStyle.getName()))
				{
					ListLevel3 styleElement = (ListLevel3) levelStyle.getElement();
					if ((styleElement.getLevel() & 0xFFFFFFFFL) == level)
						return levelStyle;
				}
				else if ("list-level-style-bullet".equals(levelStyle.getName()))
				{
					ListLevel2 styleElement = (ListLevel2) levelStyle.getElement();
					if ((styleElement.getLevel() & 0xFFFFFFFFL) == level)
						return levelStyle;
				}
				else if ("list-level-style-image".equals(levelStyle.getName()))
				{
					ListLevelElement styleElement = (ListLevelElement) levelStyle.getElement();
					if ((styleElement.getLevel() & 0xFFFFFFFFL) == level)
						return levelStyle;
				}
			}

			return null;
		}
		finally
		{
			// Disposes the iterator when it is Disposable, on the early returns as well as after a
			// full scan.
			if (TypeUtil.isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
	}
}
