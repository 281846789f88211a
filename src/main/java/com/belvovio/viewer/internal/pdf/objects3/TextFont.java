/*
 * Font at a given size: wraps a FontInfo with flag bits, text case, leading and bold and italic
 * switches. Ascent, descent and cap height are scaled once in the constructor from the size given
 * there, so setSize changes later width measurements but not these metrics. measureText pairs the
 * measured width with ascent plus descent.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Case;

public class TextFont
{
	private final FontInfo trueTypeFont;

	private final int flags;

	private Case textCase;

	private float size;

	private final float ascent;

	private final float descent;

	private final float capHeight;

	private float leading;

	private boolean bold;

	private boolean italic;

	private boolean embedded;

	public TextFont(float size, int flags, FontInfo trueTypeFont)
	{
		// A null font is refused with IllegalArgumentException before any field is set.
		if (trueTypeFont == null)
		{
			throw new IllegalArgumentException("trueTypeFont");
		}

		this.trueTypeFont = trueTypeFont;
		this.size = size;
		this.flags = flags;

		ascent = this.trueTypeFont.scaleValue(this.trueTypeFont.getAscender(), this.size);
		descent = this.trueTypeFont.scaleValue(this.trueTypeFont.getDescender(), this.size);
		capHeight = this.trueTypeFont.scaleValue(this.trueTypeFont.getCapHeight(), this.size);
		embedded = this.trueTypeFont.isItalic();
	}

	public FontInfo getFont()
	{
		return trueTypeFont;
	}

	public int getFlags()
	{
		return flags;
	}

	/**
	 * Flag bits read here: 1 fixed pitch, 2 serif, 4 symbolic, 8 script; other bits are kept but
	 * not interpreted.
	 */
	public boolean isFixedPitch()
	{
		return (flags & 1) != 0;
	}

	public boolean isSerif()
	{
		return (flags & 2) != 0;
	}

	public Case getTextCase()
	{
		return textCase;
	}

	public void setTextCase(Case textCase)
	{
		this.textCase = textCase;
	}

	public boolean isEmbedded()
	{
		return embedded;
	}

	public boolean isScript()
	{
		return (flags & 8) != 0;
	}

	public boolean isSymbolic()
	{
		return (flags & 4) != 0;
	}

	public String getFontName()
	{
		return trueTypeFont.getFontName();
	}

	public float getSize()
	{
		return size;
	}

	public void setSize(float value)
	{
		size = value;
	}

	public float getAscent()
	{
		return ascent;
	}

	public float getDescent()
	{
		return descent;
	}

	public float getLineHeight()
	{
		return ascent + descent;
	}

	public float getLeading()
	{
		return leading;
	}

	public void setLeading(float value)
	{
		leading = value;
	}

	public float getCharWidth(final char c)
	{
		return trueTypeFont.measureChar(c, size);
	}

	public float getTextWidth(final String s)
	{
		// Plain text is measured at the current size; when bold or italic is set the size is
		// scaled by 0.68 first, so size 10 is measured as 6.8.
		if (!isBold() && !isItalic())
		{
			return trueTypeFont.measureString(s, size);
		}
		else
		{
			return trueTypeFont.measureString(s, size * 0.68F);
		}
	}

	public com.belvovio.viewer.internal.drawing.style.SizeF2 measureText(final String s)
	{
		return new com.belvovio.viewer.internal.drawing.style.SizeF2(getTextWidth(s), getLineHeight());
	}

	public boolean isBold()
	{
		return bold;
	}

	public void setBold(boolean value)
	{
		bold = value;
	}

	public boolean isItalic()
	{
		return italic;
	}

	public void setItalic(boolean value)
	{
		italic = value;
	}
}
