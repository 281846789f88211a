package com.belvovio.viewer.internal.paint4;

import com.belvovio.viewer.internal.core.common.toolkit.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.core.common.toolkit.graphics.arrays.LabelSize;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.common.toolkit.graphics.arrays.StringHelper;
import com.belvovio.viewer.internal.core.common.toolkit.graphics.font.PaintFill;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Measures text for one font at one size. Ascent, descent and line gap are converted to points
 * once, in the constructor.
 */
public class FontRequest
{
	private PaintFill font;
	private float size;
	private int flags;
	private float ascent;
	private float descent;
	private float lineGap;
	private int mode;
	private short weight;
	private float slant;

    /**
     * Initializes a new instance of the {@link FontRequest} class.
     *
     * @param size Font size in Points.
     * @param flags Font flags.
     * @param trueTypeFont True type font.
     * @param mode the mode of choosing <code>slant</code>: 1: <code>slant</code> is not calculated; 2: <code>slant</code> is calculated from the stem widths of the <code>trueTypeFont</code>.
     */
	public FontRequest(float size, int flags, PaintFill trueTypeFont, int mode)
	{
		if (trueTypeFont == null)
		{
			throw new ArgumentNullException("trueTypeFont");
		}

		this.font = trueTypeFont;
		this.size = size;
		this.flags = flags;
		// These metrics use the size given at construction. setSize changes only the size that
		// later width calls use.
		this.ascent = this.font.toPoints(this.font.getAscent(), this.size);
		this.descent = this.font.toPoints(this.font.getDescent(), this.size);
		this.lineGap = this.font.toPoints(this.font.getLineGap(), this.size);
		this.mode = mode;

		// Only mode 2 computes slant; in other modes it stays 0. Slant is 1.1 times the lower stem
		// width over the upper stem width. Example: lower 0.08 and upper 0.1 give 88 / 100 = 0.88.
		if (mode == 2)
		{
			float z = com.belvovio.viewer.internal.font.table2.StemWidths.getUpperStemWidth(this.font) * 1000;
			this.slant = com.belvovio.viewer.internal.font.table2.StemWidths.getLowerStemWidth(this.font) * 1000 * 1.1F / z;
		}
	}

    /**
     * Initializes a new instance of the {@link FontRequest} class.
     *
     * @param size Font size in Points.
     * @param flags Font flags.
     * @param trueTypeFont True type font.
     */
	public FontRequest(float size, int flags, PaintFill trueTypeFont)
	{
		this(size, flags, trueTypeFont, 1);
	}

    /**
     * @return Font.
     */
	public PaintFill getFont()
	{
		return this.font;
	}

    /**
     * @return Font flags.
     */
	public int getFlags()
	{
		return this.flags;
	}

    /**
     * @return Whether the flag with value 1 is set.
     */
	public boolean isFlag1()
	{
		return (this.flags & 1) != 0;
	}

    /**
     * @return Whether the flag with value 2 is set.
     */
	@SuppressWarnings("UnusedDeclaration")
	public boolean isFlag2()
	{
		return (this.flags & 2) != 0;
	}

    /**
     * Gets the mode of {@link #getSlant} parameter.
     *
     * @return The mode of {@link #getSlant} parameter.
     */
	public int getMode()
	{
		return mode;
	}

    /**
     * @return Slant.
     */
	public float getSlant()
	{
		return this.slant;
	}

    /**
     * @return Font name.
     */
	public String getFontName()
	{
		return this.font.getFontName();
	}

    /**
     * @return Font size in Points.
     */
	public float getSize()
	{
		return this.size;
	}

	/**
	 * Sets the font size.
	 *
	 * @param value New font size.
	 */
	public void setSize(float value)
	{
		size = value;
	}

    /**
     * @return Ascent in points.
     */
	public float getAscent()
	{
		return this.ascent;
	}

    /**
     * @return Descent in points.
     */
	public float getDescent()
	{
		return this.descent;
	}

    /**
     * @return Font height in points.
     */
	public float getHeight()
	{
		// Height is ascent plus descent. The line gap is not included.
		return this.ascent + this.descent;
	}

    /**
     * Gets char width in points.
     *
     * @param ch Char to measure.
     * @return Width in points.
     */
	public float getCharWidth(char ch)
	{
		// In mode 2 a lowercase char is measured as its uppercase form scaled by the slant
		if (mode == 2 && CharHelper.isLowercase(ch))
		{
			char z = CharHelper.toUpperInvariant(ch);
			return font.getCharWidth(z, size) * 1000 * this.slant / 1000;
		}

		return this.font.getCharWidth(ch, this.size);
	}

    /**
     * Gets the width of the string.
     *
     * @param text Text to measure.
     * @return Width in points.
     */
	public float getStringWidth(String text)
	{
		// Mode 1 lets the font measure the whole string. Every other mode goes through
		// token-by-token measuring.
		if (mode == 1)
			return font.getStringWidth(text, size);

		return getStringWidth(text, 0, text.length());
	}

    /**
     * Gets the width of the string.
     *
     * @param text Text to measure.
     * @param start Start index of text.
     * @param count Length of substring to measure.
     * @return Width in points.
     */
	public float getStringWidth(String text, int start, int count)
	{
		if (mode == 1)
			return font.getSubstringWidth(text, start, count, size);

		float result = 0.0f;
		// start and count select the substring before tokenizing. A lowercase token is measured as
		// its uppercase text times slant. Example: an uppercase width of 10 with slant 0.88 adds
		// 8.8.
		WordTokenizer tok = new WordTokenizer(StringHelper.substring(text, start, count));
		while (tok.hasNext())
		{
			if (!tok.getCurrentToken().isLowercase())
			{
				result += font.getStringWidth(tok.getCurrentToken().getText(), size) * 1000;
			}
			else
			{
				// Lowercase tokens are measured as uppercase text scaled by the slant
				result += font.getStringWidth(StringHelper.toUpperInvariant(tok.getCurrentToken().getText()), size) * 1000 * this.slant;
			}
		}

		return result / 1000;
	}

    /**
     * Gets the size of the string.
     *
     * @param text Text to measure.
     * @return Size of the string.
     */
	public com.belvovio.viewer.internal.drawing10.FloatSize getStringSize(String text)
	{
		return new com.belvovio.viewer.internal.drawing10.FloatSize(getStringWidth(text), getHeight());
	}

    /**
     * Gets the weight.
     *
     * @return The weight.
     */
	public short getWeight()
	{
		return weight;
	}

    /**
     * Sets the weight.
     *
     * @param weight The weight.
     */
	public void setWeight(short weight)
	{
		this.weight = weight;
	}

	/**
	 * Compares every field, derived metrics included. hashCode mixes the same fields in the same
	 * order, which keeps the two consistent.
	 */
	protected boolean equalsFields(FontRequest other)
	{
		return ObjectUtils.equalsValue(this.font, other.font)
				&& SingleUtils.equalsValue(this.size, other.size)
				&& this.flags == other.flags
				&& SingleUtils.equalsValue(this.ascent, other.ascent)
				&& SingleUtils.equalsValue(this.descent, other.descent)
				&& SingleUtils.equalsValue(this.lineGap, other.lineGap)
				&& this.mode == other.mode
				&& this.weight == other.weight
				&& SingleUtils.equalsValue(this.slant, other.slant);
	}

	@Override
	public boolean equals(Object obj)
	{
		FontRequest other = TypeHelper.coerce(obj, FontRequest.class);

		// null and any value that coerce does not turn into a FontRequest compare unequal.
		if (ObjectUtils.referenceEquals(null, other))
			return false;
		if (ObjectUtils.referenceEquals(this, other))
			return true;

		return equalsFields(other);
	}

	@Override
	public int hashCode()
	{
		// Multiplying by 397 may overflow and wrap, which is harmless for a hash. size and weight
		// are mutable, so changing them alters the hash of an instance already used as a key.
		int hashCode = font != null ? font.hashCode() : 0;
		hashCode = (hashCode * 397) ^ SingleUtils.hashOf(this.size);
		hashCode = (hashCode * 397) ^ this.flags;
		hashCode = (hashCode * 397) ^ SingleUtils.hashOf(this.ascent);
		hashCode = (hashCode * 397) ^ SingleUtils.hashOf(this.descent);
		hashCode = (hashCode * 397) ^ SingleUtils.hashOf(this.lineGap);
		hashCode = (hashCode * 397) ^ this.mode;
		hashCode = (hashCode * 397) ^ LabelSize.hashOf(this.weight);
		hashCode = (hashCode * 397) ^ SingleUtils.hashOf(this.slant);

		return hashCode;
	}
}
