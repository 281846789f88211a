/*
 * Keeps a fixed registry of list styles, numbered ones such as decimal, Latin and Roman plus three
 * bullets, built once in the static initializer and looked up by name, by HTML list tag, or from a
 * paragraph's list format. Each style carries a CSS-like name, a type code, a number style and,
 * for bullets, the glyph and font. Lookups return the shared instances, and only findByName and
 * forHtmlType can return null when nothing matches.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class ListStyle
{
	static ListStyle findByName(String name)
	{
		// Linear search in registration order comparing the full name, so aliases such as
		// lower-alpha are found as their own objects.
		for (ListStyle style : allStyles)
			if (StringUtils.equals(style.name, name))
				return style;
		return null;
	}

	static ListStyle forHtmlType(String type, int optionalPos)
	{
		// ol gives decimal; ul picks a bullet by position, cycling disc, circle, square, so 4
		// gives circle; a negative remainder or any other type gives null.
		switch (htmlTypeNames.indexOf(type))
		{
			case 0:
				return decimalStyle;
			case 1:
				return bulletAt(optionalPos);
		}
		return null;
	}

	static ListStyle forParagraph(ListFormat paragraph)
	{
		ListStyle style;
		// A bullet glyph in the style name, or a bullet kind, wins over the numbering kind.
		if ((style = fromStyleAttribute(paragraph)) != null)
			return style;
		// The kind codes match the numberStyle values given in the static block, so kind 2 returns
		// lower-roman; 5, 6, 7 and unknown kinds fall back to decimal.
		switch (paragraph.getKind())
		{
			case 7:
			case 5:
			case 6:
			case 0:
				return decimalStyle;
			case 2:
				return lowerRomanStyle;
			case 1:
				return upperRomanStyle;
			case 4:
				return lowerLatinStyle;
			case 3:
				return upperLatinStyle;
			case 22:
				return decimalLeadingZeroStyle;
		}
		return decimalStyle;
	}

	private static ListStyle bulletAt(int index)
	{
		switch (index % 3)
		{
			case 0:
				return discStyle;
			case 1:
				return circleStyle;
			case 2:
				return squareStyle;
		}
		return null;
	}

	private static ListStyle fromStyleAttribute(ListFormat paragraph)
	{
		// Only the glyph entries 2 to 4 apply here; ol and ul as style names are ignored.
		switch (htmlTypeNames.indexOf(paragraph.getStyleName()))
		{
			case 2:
				return discStyle;
			case 3:
				return circleStyle;
			case 4:
				return squareStyle;
		}
		// Kind 23, the numberStyle given to every bullet, and kind 255 pick a bullet by list level
		// count.
		if (paragraph.getKind() != 23 && paragraph.getKind() != 255)
			return null;
		return bulletAt(paragraph.getListLevelCount());
	}

	private static ListStyle createNumbered(String name, String cssName, int typeCode, int numberStyle)
	{
		ListStyle style = new ListStyle(name, false, cssName, typeCode, numberStyle, "", "");
		ListUtil.add(allStyles, style);
		return style;
	}

	private static ListStyle createBullet(String name, String cssName, int typeCode, String bulletText, String fontName)
	{
		ListStyle style = new ListStyle(name, true, cssName, typeCode, 23, bulletText, fontName);
		ListUtil.add(allStyles, style);
		return style;
	}

	private ListStyle(String name, boolean bullet, String cssName, int typeCode, int numberStyle, String bulletText, String fontName)
	{
		this.name = name;
		this.bullet = bullet;
		this.cssName = cssName;
		this.typeCode = typeCode;
		this.numberStyle = numberStyle;
		this.bulletText = bulletText;
		this.fontName = fontName;
	}

	private boolean bullet;
	final boolean isBullet()
	{
		return this.bullet;
	}

	private String name;
	final String getName()
	{
		return this.name;
	}

	private String cssName;
	final String getCssName()
	{
		return this.cssName;
	}

	private int typeCode;
	final int getTypeCode()
	{
		return this.typeCode;
	}

	private int numberStyle;
	final int getNumberStyle()
	{
		return this.numberStyle;
	}

	private String bulletText;
	final String getBulletText()
	{
		return this.bulletText;
	}

	private String fontName;
	final String getFontName()
	{
		return this.fontName;
	}

	/**
	 * Declared before the static block so it exists when the create methods add to it, since
	 * static initializers run in source order.
	 */
	private static ArrayList<ListStyle> allStyles = new ArrayList<ListStyle>();
	private static final NameIndex htmlTypeNames = new NameIndex("ol", "ul", "\uF0B7", "o", "\uF0A7");
	private static ListStyle decimalStyle;
	private static ListStyle decimalLeadingZeroStyle;
	private static ListStyle lowerLatinStyle;
	private static ListStyle upperLatinStyle;
	private static ListStyle lowerRomanStyle;
	private static ListStyle upperRomanStyle;
	private static ListStyle discStyle;
	private static ListStyle circleStyle;
	private static ListStyle squareStyle;

	/**
	 * Bullets are registered first; the last four names are aliases that reuse the Latin type and
	 * number codes, the Greek ones with an empty CSS name, and are reachable only through
	 * findByName.
	 */
	static
	{
		circleStyle = createBullet("circle", "circle", 1, "o", "Courier New");
		discStyle = createBullet("disc", "disc", 0, "\uF0B7", "Symbol");
		squareStyle = createBullet("square", "square", 2, "\uF0A7", "Wingdings");
		decimalStyle = createNumbered("decimal", "1", 6, 0);
		decimalLeadingZeroStyle = createNumbered("decimal-leading-zero", "1", 6, 22);
		lowerLatinStyle = createNumbered("lower-latin", "a", 11, 4);
		upperLatinStyle = createNumbered("upper-latin", "A", 9, 3);
		lowerRomanStyle = createNumbered("lower-roman", "i", 12, 2);
		upperRomanStyle = createNumbered("upper-roman", "I", 8, 1);
		createNumbered("lower-alpha", "a", 11, 4);
		createNumbered("upper-alpha", "A", 9, 3);
		createNumbered("lower-greek", "", 11, 4);
		createNumbered("upper-greek", "", 9, 3);
	}
}
