/*
 * Measures text for a TrueTypeFont at a given point size. The constructor scales ascent and
 * descent once and derives line height from them, and the rounded getters convert point values
 * through UnitConverter.pointsToThousandths. Mode decides how widths are measured: mode 1 asks the
 * font directly, while mode 2 measures lowercase letters as capitals scaled by a factor computed
 * from the cap and x heights. Equality and hashing compare the same nine fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortHelper;

public class TextFontMetrics
{
	/**
	 * Exact comparison through Utils.areEqual against this single family name.
	 */
	public static boolean isMicrosoftSansSerif(String familyName)
	{
		return Utils.areEqual(familyName, "Microsoft Sans Serif");
	}

	private TrueTypeFont font;
	private float size;
	private float ascent;
	private float descent;
	private float lineHeight;

	/**
	 * Bit 0x0001 marks fixed pitch and bit 0x0002 marks serif, as read by isFixedPitch and
	 * isSerif.
	 */
	private int flags;
	private int mode;

	private short weight;
	/**
	 * Set only when mode is 2; otherwise it keeps the default 0.
	 */
	private float scaleFactor;

	public TextFontMetrics(float size, int flags, TrueTypeFont trueTypeFont)
	{
		// Defaults mode to 1, the path that measures directly through the font.
		this(size, flags, trueTypeFont, 1);
	}

	public TextFontMetrics(float size, int flags, TrueTypeFont trueTypeFont, int mode)
	{
		// The font is used immediately below to scale ascent and descent, so null is rejected
		// before any field is set.
		if (trueTypeFont == null)
		{
			throw new ArgumentNullException2("trueTypeFont");
		}
		this.font = trueTypeFont;

		this.size = size;
		this.flags = flags;
		this.ascent = font.scaleToSize(font.getAscentUnits(), this.size);
		this.descent = font.scaleToSize(font.getDescentUnits(), this.size);
		// No separate gap term is added, so getLineGap differs from zero only through the separate
		// rounding of the three values.
		this.lineHeight = this.ascent + this.descent;
		this.mode = mode;

		if (mode == 2)
		{
			// scale applied to capitals that stand in for lowercase letters
			float capSize = FontMetrics2.getCapHeight(font) * 1000;
			float xSize = FontMetrics2.getXHeight(font) * 1000;
			// The x-height is enlarged by 10 percent and divided by the cap height, and the two
			// factors of 1000 cancel. For example, x-height 0.5 and cap height 0.7 give (500 + 50)
			// / 700, about 0.786.
			this.scaleFactor = (xSize + (xSize * 0.1f)) / capSize;
		}
	}

	/**
	 * Copies six fields only; mode, weight and scaleFactor keep this object's own values, so
	 * equals can still return false afterwards.
	 */
	public void copyFrom(TextFontMetrics other)
	{
		this.font = other.font;
		this.size = other.size;
		this.flags = other.flags;
		this.ascent = other.ascent;
		this.descent = other.descent;
		this.lineHeight = other.lineHeight;
	}

	public TrueTypeFont getFont()
	{
		return this.font;
	}

	public int getFlags()
	{
		return this.flags;
	}

	public boolean isFixedPitch()
	{
		return (this.flags & 0x0001) != 0;
	}

	public boolean isSerif()
	{
		return (this.flags & 0x0002) != 0;
	}

	/**
	 * Get font rendering mode.
	 */
	public int getMode()
	{
		return this.mode;
	}

	public float getScaleFactor()
	{
		return this.scaleFactor;
	}

	public String getFamilyName()
	{
		return font.getFamilyName();
	}

	/**
	 * Gets size of the font, in points.
	 */
	public float getSize()
	{
		return this.size;
	}

	/**
	 * Sets size of the font, in points.
	 */
	public void setSize(float value)
	{
		// Ascent, descent and line height were scaled at construction and are not recomputed here.
		this.size = value;
	}

	/**
	 * Gets font ascent from baseline, in points.
	 */
	public float getAscent()
	{
		return this.ascent;
	}

	/**
	 * Gets font descent from baseline, in points.
	 */
	public float getDescent()
	{
		return this.descent;
	}

	public float getHeight()
	{
		return ascent + descent;
	}

	public int getRoundedAscent()
	{
		return UnitConverter.pointsToThousandths(ascent);
	}

	public int getRoundedDescent()
	{
		return UnitConverter.pointsToThousandths(descent);
	}

	public int getRoundedHeight()
	{
		return getRoundedAscent() + getRoundedDescent();
	}

	public int getLineGap()
	{
		return getRoundedLineHeight() - getRoundedHeight();
	}

	/**
	 * Gets font line height, rounded.
	 */
	public int getRoundedLineHeight()
	{
		return UnitConverter.pointsToThousandths(lineHeight);
	}

	public float getLineHeight()
	{
		return lineHeight;
	}

	public float getCharWidth(char c)
	{
		// in mode 2 lowercase letters are measured as scaled capitals
		if (mode == 2 && Char.isLower(c))
		{
			c = Char.toUpper(c);
			// The multiply and divide by 1000 cancel, leaving the capital's width times
			// scaleFactor; an uppercase width of 7 at factor 0.786 gives about 5.5.
			return 1000 * font.measureChar(c, size) * scaleFactor / 1000.0f;
		}

		return font.measureChar(c, size);
	}

	public float getStringWidth(String str)
	{
		if (mode == 1)
		{
			return font.measureString(str, size);
		}
		else
		{
			// Modes other than 1 go through the token loop over the whole string.
			return getStringWidth(str, 0, str.length());
		}
	}

	public float getStringWidth(String str, int startIndex, int length)
	{
		if (mode == 1)
		{
			return font.measureString(str, startIndex, length, size);
		}
		else
		{
			float result = 0;
			// Each token of the selected substring is measured whole, and lowercase tokens are
			// uppercased and scaled.
			for (TokenEnumerator enumerator = new TokenEnumerator(StringHelper.substring(str, startIndex, length)); enumerator
					.hasNext();)
			{
				if (!enumerator.getCurrent().isLowerCase())
				{
					// Widths are accumulated times 1000 and divided once at the end. For example,
					// "A" at width 6 and "b" measured as "B" at 6.5 with factor 0.8 sum to 6 + 5.2
					// = 11.2.
					result += font.measureString(enumerator.getCurrent().getText(), size) * 1000;
				}
				else
				{
					result += font.measureString(StringHelper.toUpper(enumerator.getCurrent().getText()), size) * 1000 * scaleFactor;
				}
			}

			return result / 1000;
		}
	}

	public SizeF2 measureString(String text)
	{
		// The height is ascent plus descent, the same value as the unrounded line height.
		return new SizeF2(getStringWidth(text), getHeight());
	}

	/**
	 * Measure char width rounded to thousandths.
	 */
	public int getCharWidthRounded(char c)
	{
		return UnitConverter.pointsToThousandths(getCharWidth(c));
	}

	/**
	 * Measure string width rounded to thousandths.
	 */
	public int getStringWidthRounded(String str)
	{
		return UnitConverter.pointsToThousandths(getStringWidth(str));
	}

	public short getWeight()
	{
		return this.weight;
	}

	public void setWeight(short value)
	{
		this.weight = value;
	}

	/**
	 * Floats are compared through FloatHelper.areEqual and the font through ObjectHelper.areEqual.
	 */
	protected boolean fieldsMatch(TextFontMetrics other)
	{
		return ObjectHelper.areEqual(this.font, other.font) && FloatHelper.areEqual(this.size, other.size)
				&& (this.flags == other.flags) && FloatHelper.areEqual(this.ascent, other.ascent)
				&& FloatHelper.areEqual(this.descent, other.descent) && FloatHelper.areEqual(this.lineHeight, other.lineHeight)
				&& (this.mode == other.mode) && (this.weight == other.weight)
				&& FloatHelper.areEqual(this.scaleFactor, other.scaleFactor);
	}

	@Override
	public boolean equals(Object obj)
	{
		TextFontMetrics typed = TypeHelper.safeCast(obj, TextFontMetrics.class);
		// A cast that yields null ends the comparison as false.
		if (ObjectHelper.referenceEquals(null, typed))
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, typed))
		{
			return true;
		}

		return fieldsMatch(typed);
	}

	@Override
	public int hashCode()
	{
		// Folds the same nine fields in the same order as fieldsMatch, multiplying by 397 before
		// each XOR.
		int result = this.font != null ? this.font.hashCode() : 0;
		result = (result * 397) ^ FloatHelper.getHashCode(this.size);
		result = (result * 397) ^ this.flags;
		result = (result * 397) ^ FloatHelper.getHashCode(this.ascent);
		result = (result * 397) ^ FloatHelper.getHashCode(this.descent);
		result = (result * 397) ^ FloatHelper.getHashCode(this.lineHeight);
		result = (result * 397) ^ this.mode;
		result = (result * 397) ^ ShortHelper.getHashCode(this.weight);
		result = (result * 397) ^ FloatHelper.getHashCode(this.scaleFactor);
		return result;
	}
}
