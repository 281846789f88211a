/*
 * Holds the character formatting of a run of text as plain mutable fields with a getter and setter
 * each, plus a bit-mask summary and two static comparisons. A new instance starts with word wrap,
 * small caps and outlining on and every other field at its Java default. The copy constructor
 * clones another style field by field, and isSameAs and isDifferent compare two instances over a
 * fixed subset of the fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;

public class CharacterStyle
{
	private int colorIndex;
	
	public final int getColorIndex()
	{
		return this.colorIndex;
	}
	
	public final void setColorIndex(int value)
	{
		this.colorIndex = value;
	}
	
	private double fontSize;
	
	public final double getFontSize()
	{
		return this.fontSize;
	}
	
	public final void setFontSize(double value)
	{
		this.fontSize = value;
	}
	
	private boolean wordWrap;
	
	public final boolean isWordWrap()
	{
		return this.wordWrap;
	}
	
	public final void setWordWrap(boolean value)
	{
		this.wordWrap = value;
	}
	
	private double leading;
	
	public final double getLeading()
	{
		return this.leading;
	}
	
	public final void setLeading(double value)
	{
		this.leading = value;
	}
	
	private double tracking;
	
	public final double getTracking()
	{
		return this.tracking;
	}
	
	public final void setTracking(double value)
	{
		this.tracking = value;
	}
	
	private int baselineOffset;
	
	public final int getBaselineOffset()
	{
		return this.baselineOffset;
	}
	
	public final void setBaselineOffset(int value)
	{
		this.baselineOffset = value;
	}
	
	private boolean smallCaps;
	
	public final boolean isSmallCaps()
	{
		return this.smallCaps;
	}
	
	public final void setSmallCaps(boolean value)
	{
		this.smallCaps = value;
	}
	
	private int scriptPosition;
	
	public final int getScriptPosition()
	{
		return this.scriptPosition;
	}
	
	public final void setScriptPosition(int value)
	{
		this.scriptPosition = value;
	}
	
	private int hyphenLimit;
	
	public final int getHyphenLimit()
	{
		return this.hyphenLimit;
	}
	
	public final void setHyphenLimit(int value)
	{
		this.hyphenLimit = value;
	}
	
	private boolean bold;
	
	public final boolean isBold()
	{
		return this.bold;
	}
	
	public final void setBold(boolean value)
	{
		this.bold = value;
	}
	
	private boolean italic;
	
	public final boolean isItalic()
	{
		return this.italic;
	}
	
	public final void setItalic(boolean value)
	{
		this.italic = value;
	}
	
	private boolean underline;
	
	public final boolean isUnderline()
	{
		return this.underline;
	}
	
	public final void setUnderline(boolean value)
	{
		this.underline = value;
	}
	
	private boolean strikeout;
	
	public final boolean isStrikeout()
	{
		return this.strikeout;
	}
	
	public final void setStrikeout(boolean value)
	{
		this.strikeout = value;
	}
	
	private int fontWeight;
	
	public final int getFontWeight()
	{
		return this.fontWeight;
	}
	
	public final void setFontWeight(int value)
	{
		this.fontWeight = value;
	}
	
	/**
	 * The only reference-typed field; it may be null, since the default constructor never sets it,
	 * and isSameAs leaves comparing two of these to Color2.areEqual.
	 */
	private Color2 shadingStyle;
	
	public final Color2 getShadingStyle()
	{
		return this.shadingStyle;
	}
	
	public final void setShadingStyle(Color2 value)
	{
		this.shadingStyle = value;
	}
	
	private boolean outlined;
	
	public final boolean isOutlined()
	{
		return this.outlined;
	}
	
	public final void setOutlined(boolean value)
	{
		this.outlined = value;
	}
	
	private boolean shadowed;
	
	public final boolean isShadowed()
	{
		return this.shadowed;
	}
	
	public final void setShadowed(boolean value)
	{
		this.shadowed = value;
	}
	
	private boolean embossed;
	
	public final boolean isEmbossed()
	{
		return this.embossed;
	}
	
	public final void setEmbossed(boolean value)
	{
		this.embossed = value;
	}
	
	private boolean hidden;
	
	public final boolean isHidden()
	{
		return this.hidden;
	}
	
	public final void setHidden(boolean value)
	{
		this.hidden = value;
	}
	
	/**
	 * Builds the mask by OR-ing one bit per flag: bold 1, italic 2, underline 4, strikeout 8. Bold
	 * and underline on with the other two off gives 1 | 4 = 5, and all four give 15. Overline,
	 * small caps and the other boolean fields do not enter the mask.
	 */
	public final int getStyleFlags()
	{
		int result = 0;
		if (this.isBold())
		{
			result |= 1;
		}
		if (this.isItalic())
		{
			result |= 2;
		}
		if (this.isUnderline())
		{
			result |= 4;
		}
		if (this.isStrikeout())
		{
			result |= 8;
		}
		return result;
	}
	
	private boolean overline;
	
	public final boolean isOverline()
	{
		return this.overline;
	}
	
	public final void setOverline(boolean value)
	{
		this.overline = value;
	}
	
	/**
	 * Turns on word wrap, small caps and outlining; every other field keeps its Java default of 0,
	 * 0.0, false or null.
	 */
	public CharacterStyle()
	{
		this.setWordWrap(true);
		
		this.setSmallCaps(true);
		this.setOutlined(true);
	}
	
	/**
	 * Copies every field through the source's getters and this object's setters, so a null
	 * argument fails with NullPointerException on the first getter. shadingStyle is assigned, not
	 * cloned, so the copy and its source share one Color2 object.
	 */
	public CharacterStyle(CharacterStyle textStyle)
	{
		this.setWordWrap(textStyle.isWordWrap());
		this.setHidden(textStyle.isHidden());
		this.setSmallCaps(textStyle.isSmallCaps());
		this.setBold(textStyle.isBold());
		this.setItalic(textStyle.isItalic());
		this.setOverline(textStyle.isOverline());
		this.setOutlined(textStyle.isOutlined());
		this.setStrikeout(textStyle.isStrikeout());
		this.setShadowed(textStyle.isShadowed());
		this.setEmbossed(textStyle.isEmbossed());
		this.setUnderline(textStyle.isUnderline());
		this.setTracking(textStyle.getTracking());
		this.setShadingStyle(textStyle.getShadingStyle());
		this.setFontWeight(textStyle.getFontWeight());
		this.setColorIndex(textStyle.getColorIndex());
		this.setHyphenLimit(textStyle.getHyphenLimit());
		this.setFontSize(textStyle.getFontSize());
		this.setScriptPosition(textStyle.getScriptPosition());
		this.setLeading(textStyle.getLeading());
		this.setBaselineOffset(textStyle.getBaselineOffset());
	}
	
	/**
	 * Returns true at once when the ObjectUtil reference check passes. Past that, a null on either
	 * side gives false, so no getter runs on null. Otherwise seventeen fields must match: booleans
	 * and ints with ==, doubles with ==, and shadingStyle through Color2.areEqual. Because of ==,
	 * a NaN font size, tracking or leading never matches on two distinct objects. fontWeight,
	 * hyphenLimit and overline are never read, so two styles that differ only in those count as
	 * the same.
	 */
	public static boolean isSameAs(CharacterStyle style1, CharacterStyle style2)
	{
		if (ObjectUtil.isSameReference(style1, style2))
		{
			return true;
		}
		
		if (style1 == null || style2 == null)
		{
			return false;
		}
		
		return (style1.isSmallCaps() == style2.isSmallCaps() && style1.isWordWrap() == style2.isWordWrap() && style1
				.isBold() == style2.isBold() && style1.isItalic() == style2.isItalic() && style1.isOutlined() == style2
				.isOutlined() && style1.isStrikeout() == style2.isStrikeout() && style1.isUnderline() == style2
				.isUnderline() && style1.getTracking() == style2.getTracking() && Color2.areEqual(
						style1.getShadingStyle(), style2.getShadingStyle()) && style1.getColorIndex() == style2
						.getColorIndex() && style1.getFontSize() == style2.getFontSize() && style1
						.getScriptPosition() == style2.getScriptPosition() && style1.getBaselineOffset() == style2
						.getBaselineOffset() && style1.getLeading() == style2.getLeading() && style1.isShadowed() ==
			style2.isShadowed() && style1.isEmbossed() == style2.isEmbossed() && style1.isHidden() == style2.isHidden());
	}
	
	/**
	 * The exact negation of isSameAs, so it shares its null handling and its set of compared
	 * fields.
	 */
	public static boolean isDifferent(CharacterStyle style1, CharacterStyle style2)
	{
		return !isSameAs(style1, style2);
	}
}
