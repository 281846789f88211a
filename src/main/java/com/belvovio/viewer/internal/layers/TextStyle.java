/*
 * Mutable set of text formatting values behind the MutableTextStyle interface, with defaults set
 * in the constructor. Most members are plain field accessors. The exceptions are the font name,
 * which is validated and trimmed on every set, and the two colors, which are held by value through
 * copyTo and copy. Copying from and comparing with another style are delegated to TextStyleUtils,
 * and matchesStyle decides where TextRunUtils ends one style run.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.DataValue;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.MutableTextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextStyleUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.serialization.tree.BomUtil;
import com.belvovio.viewer.internal.drawing3.Color2;

public class TextStyle implements MutableTextStyle
{
	private String fontName;
	private double fontSize;
	/**
	 * TextRunUtils.applyRuns stores a font table index here through setAlignment.
	 */
	private int alignment;
	private boolean bold;
	private double letterSpacing;
	private int leftIndent;
	private int rightIndent;
	private int lineHeight;
	/**
	 * Both color fields are final and change only by having values copied into them, so no caller
	 * ever holds a reference to them.
	 */
	private final Color2 foreground = new Color2();
	private final Color2 background = new Color2();
	private boolean italic;
	private boolean strikethrough;
	private boolean underline;
	private boolean smallCaps;
	private boolean superscript;
	private int characterSpacing;
	private double kerningAmount;
	private int shadowOffset;
	private boolean visible;
	private boolean wordWrap;
	private boolean hidden;
	private int maxWidth;
	private double scaleHorizontal;
	private double scaleVertical;
	private boolean locked;

	public TextStyle()
	{
		// Defaults: size 12, bold on, line height 1, both scales 1 and visible; alignment,
		// maxWidth, smallCaps, superscript, characterSpacing, kerningAmount and shadowOffset keep
		// Java's zero or false.
		fontSize = 12;
		bold = true;
		letterSpacing = 0;
		leftIndent = 0;
		rightIndent = 0;
		lineHeight = 1;
		setForeground(Color2.getKnownColorId35());
		setBackground(Color2.getKnownColorId27());
		italic = false;
		strikethrough = false;
		underline = false;
		visible = true;
		wordWrap = false;
		hidden = false;
		locked = false;
		scaleHorizontal = 1;
		scaleVertical = 1;
		// Set last, through the validating setter, so the default is trimmed like any other name.
		setFontName("MyriadPro-Regular");
	}

	@Override
	public final double getFontSize()
	{
		return fontSize;
	}

	@Override
	public final void setFontSize(double fontSize)
	{
		this.fontSize = fontSize;
	}

	@Override
	public final int getAlignment()
	{
		return alignment;
	}

	@Override
	public final String getFontName()
	{
		return fontName;
	}

	@Override
	public final void setFontName(String fontName)
	{
		// Rejects null, empty and whitespace-only names, and names made only of spaces, with
		// InvalidOperationException2 before anything is stored.
		if (StringHelper.isNullOrWhitespace(fontName) || StringHelper.trim(fontName, new char[]{' '}).length() == 0)
		{
			throw new InvalidOperationException2("Font name can't be NULL, empty, or whitespace.");
		}
		
		// Leading and trailing spaces and the BOM's first character are trimmed, so " Name " is
		// stored as "Name".
		this.fontName = StringHelper.trim(fontName, new char[]{BomUtil.BOM.charAt(0), ' '});
	}

	@Override
	public final boolean isBold()
	{
		return bold;
	}

	@Override
	public final void setBold(boolean bold)
	{
		this.bold = bold;
	}

	@Override
	public final double getLetterSpacing()
	{
		return letterSpacing;
	}

	@Override
	public final void setLetterSpacing(double letterSpacing)
	{
		this.letterSpacing = letterSpacing;
	}

	@Override
	public final int getLeftIndent()
	{
		return leftIndent;
	}

	@Override
	public final void setLeftIndent(int leftIndent)
	{
		this.leftIndent = leftIndent;
	}

	@Override
	public final int getRightIndent()
	{
		return rightIndent;
	}

	@Override
	public final void setRightIndent(int rightIndent)
	{
		this.rightIndent = rightIndent;
	}

	@Override
	public final int getLineHeight()
	{
		return lineHeight;
	}

	@Override
	public final void setLineHeight(int lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	@Override
	public final Color2 getForeground()
	{
		// Returns a copy, so changing it leaves this style unchanged.
		return foreground.copy();
	}

	@Override
	public final void setForeground(Color2 foreground)
	{
		// The argument's value is copied into the held color, so later changes to the argument do
		// not reach this style; a null argument throws NullPointerException.
		foreground.copyTo(this.foreground);
	}

	@Override
	public final Color2 getBackground()
	{
		return background.copy();
	}

	@Override
	public final void setBackground(Color2 background)
	{
		background.copyTo(this.background);
	}

	@Override
	public final boolean isItalic()
	{
		return italic;
	}

	@Override
	public final void setItalic(boolean italic)
	{
		this.italic = italic;
	}

	@Override
	public final boolean isStrikethrough()
	{
		return strikethrough;
	}

	@Override
	public final void setStrikethrough(boolean strikethrough)
	{
		this.strikethrough = strikethrough;
	}

	@Override
	public final boolean isUnderline()
	{
		return underline;
	}

	@Override
	public final void setUnderline(boolean underline)
	{
		this.underline = underline;
	}

	@Override
	public final boolean isSmallCaps()
	{
		return smallCaps;
	}

	@Override
	public final void setSmallCaps(boolean smallCaps)
	{
		this.smallCaps = smallCaps;
	}

	@Override
	public final boolean isSuperscript()
	{
		return superscript;
	}

	@Override
	public final void setSuperscript(boolean superscript)
	{
		this.superscript = superscript;
	}

	@Override
	public final int getCharacterSpacing()
	{
		return characterSpacing;
	}

	@Override
	public final void setCharacterSpacing(int characterSpacing)
	{
		this.characterSpacing = characterSpacing;
	}

	@Override
	public final double getKerningAmount()
	{
		return kerningAmount;
	}

	@Override
	public final void setKerningAmount(double kerningAmount)
	{
		this.kerningAmount = kerningAmount;
	}

	@Override
	public final int getShadowOffset()
	{
		return shadowOffset;
	}

	@Override
	public final void setShadowOffset(int shadowOffset)
	{
		this.shadowOffset = shadowOffset;
	}

	@Override
	public final boolean isVisible()
	{
		return visible;
	}

	@Override
	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public final boolean isWordWrap()
	{
		return wordWrap;
	}

	@Override
	public final void setWordWrap(boolean wordWrap)
	{
		this.wordWrap = wordWrap;
	}

	@Override
	public final boolean isHidden()
	{
		return hidden;
	}

	@Override
	public final void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	@Override
	public final int getMaxWidth()
	{
		return maxWidth;
	}

	@Override
	public final double getScaleHorizontal()
	{
		return scaleHorizontal;
	}

	@Override
	public final void setScaleHorizontal(double scaleHorizontal)
	{
		this.scaleHorizontal = scaleHorizontal;
	}

	@Override
	public final double getScaleVertical()
	{
		return scaleVertical;
	}

	@Override
	public final void setScaleVertical(double scaleVertical)
	{
		this.scaleVertical = scaleVertical;
	}

	@Override
	public final boolean isLocked()
	{
		return locked;
	}

	@Override
	public final void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	@Override
	public final void copyStyleFrom(DataValue style)
	{
		// The argument is cast to MutableTextStyle, so a DataValue of another kind raises
		// ClassCastException.
		TextStyleUtils.copyTextStyle(this, (MutableTextStyle) style);
	}

	@Override
	public final boolean matchesStyle(DataValue style)
	{
		// TextRunUtils starts a new style run wherever this returns false for neighbouring runs.
		return TextStyleUtils.isSameTextStyle(this, style);
	}

	@Override
	public final void setAlignment(int alignment)
	{
		// No range check; TextRunUtils passes font table indices here, which grow as fonts are
		// appended.
		this.alignment = alignment;
	}

	@Override
	public final void setMaxWidth(int maxWidth)
	{
		// Stored without a range check; this is the only path that changes maxWidth from its
		// initial 0.
		this.maxWidth = maxWidth;
	}
}
