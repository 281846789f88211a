package com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadColor;
import com.belvovio.viewer.internal.cad.dxf.defaults.ColorPalette2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// A unique single-formatted run of text
/// </summary>
public class TextStyle implements Cloneable
{
	/**
	* Gets or sets the name of the font.
	*/
	private String fontName;

	/**
	 * Only a plain getter. Every field of this class is copied by reference in copy(), because
	 * that uses super.clone().
	 */
	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String value)
	{
		fontName = value;
	}

	/**
	 * Gets or sets the height, in points. This is the actual text size.
	 */
	private float height;

	public final float getHeight()
	{
		return height;
	}

	public final void setHeight(float value)
	{
		height = value;
	}

	/**
	* Gets or sets the width factor.
	*/
	private float widthFactor;

	public final float getWidthFactor()
	{
		return widthFactor;
	}

	public final void setWidthFactor(float value)
	{
		widthFactor = value;
	}

	/**
	* Gets or sets a value indicating whether this <see cref="TextStyle"/> is bold.
	*/
	private boolean bold;

	public final boolean isBold()
	{
		return bold;
	}

	public final void setBold(boolean value)
	{
		bold = value;
	}

	/**
	* Gets or sets a value indicating whether this <see cref="TextStyle"/> is italic.
	*/
	private boolean italic;

	public final boolean isItalic()
	{
		return italic;
	}

	public final void setItalic(boolean value)
	{
		italic = value;
	}

	/**
	 * Gets or sets a value indicating whether this <see cref="TextStyle"/> is underlined.
	 */
	private boolean underline;

	public final boolean isUnderline()
	{
		return underline;
	}

	public final void setUnderline(boolean value)
	{
		underline = value;
	}

	/**
	* Gets or sets a value indicating whether this <see cref="TextStyle"/> is strikeout.
	*/
	private boolean strikeout;

	public final boolean isStrikeout()
	{
		return strikeout;
	}

	public final void setStrikeout(boolean value)
	{
		strikeout = value;
	}

	/**
	* Gets or sets the text alignment.
	*/
	private int alignment;

	public final int getAlignment()
	{
		return alignment;
	}

	public final void setAlignment(int value)
	{
		alignment = value;
	}

	/**
	* Gets or sets the vertical alignment.
	*/
	private int verticalAlignment;

	public final int getVerticalAlignment()
	{
		return verticalAlignment;
	}

	public final void setVerticalAlignment(int value)
	{
		verticalAlignment = value;
	}

	/**
	* Gets the color indexes.
	*/
	private Nullable<Short> colorIndexes = new Nullable<Short>();

	/**
	 * Returns the live instance, not a copy. transferColorIndexes writes into this same object, so
	 * a reference taken here sees later transfers.
	 */
	public final Nullable<Short> getColorIndexes()
	{
		return colorIndexes;
	}

	/**
     * Copies the given color indexes into this style and clears the true colors.
     *
     * @param source The source.
     */
	public final void transferColorIndexes(Nullable<Short> source)
	{
		// Copies into the existing colorIndexes object instead of replacing it. Copies made by
		// copy() share that object, so a transfer on a copy also changes the original.
		source.copyTo(colorIndexes);

		// Clearing the true colors makes resolveColor use the palette index for this style, not a
		// stale packed RGB value.
		setTrueColors(new Nullable<Integer>());
	}

	/**
	* Gets or sets the true colors.
	*/
	private Nullable<Integer> trueColors = new Nullable<Integer>();

	public final Nullable<Integer> getTrueColors()
	{
		// Returns a copy, so changing the result never alters this style. Use setTrueColors to
		// change it.
		return trueColors.copy();
	}

	public final void setTrueColors(Nullable<Integer> value)
	{
		// Stores a copy, so later changes to the caller's value do not reach this style.
		trueColors = value.copy();
	}

	/**
	* Gets or sets the text.
	*/
	private String text;

	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}

	/**
	* Gets or sets a value indicating whether the text is a special code
	*/
	private boolean special;

	public final boolean isSpecial()
	{
		return special;
	}

	public final void setSpecial(boolean value)
	{
		special = value;
	}

	/**
	* Gets or sets the x-offset.
	*/
	private float xOffset;

	public final float getXOffset()
	{
		return xOffset;
	}

	public final void setXOffset(float value)
	{
		xOffset = value;
	}

	/**
	* Gets or sets the y-offset.
	*/
	private float yOffset;

	public final float getYOffset()
	{
		return yOffset;
	}

	public final void setYOffset(float value)
	{
		yOffset = value;
	}

	/**
     * Sets the color values to a copy of the given value.
     *
     * @param value The value.
    */
	public final void setColorValues(Nullable<Integer> value)
	{
		// Stores a copy, as setTrueColors does.
		colorValues = value.copy();
	}

	/**
	* The color values.
	*/
	private Nullable<Integer> colorValues = new Nullable<Integer>();

	/**
	* Gets or sets the brush.
	*/
	private TextBrush brush;

	public final TextBrush getBrush()
	{
		return brush;
	}

	public final void setBrush(TextBrush value)
	{
		brush = value;
	}

	/**
	* Gets or sets a value indicating whether this <see cref="TextStyle"/> is hidden.
	*/
	private boolean hidden;

	public final boolean isHidden()
	{
		return hidden;
	}

	public final void setHidden(boolean value)
	{
		hidden = value;
	}

	/**
	* Gets or sets the kerning.
	*/
	private float kerning;

	public final float getKerning()
	{
		return kerning;
	}

	public final void setKerning(float value)
	{
		kerning = value;
	}

	/**
	* Gets or sets the width of the char.
	*/
	private ItemList<Float> charWidths;

	public final ItemList<Float> getCharWidths()
	{
		return charWidths;
	}

	public final void setCharWidths(ItemList<Float> value)
	{
		charWidths = value;
	}

	/**
	* Gets or sets the baseline.
	*/
	private float baseline;

	public final float getBaseline()
	{
		return baseline;
	}

	public final void setBaseline(float value)
	{
		baseline = value;
	}

	/**
	* Gets or sets the descent.
	*/
	private float descent;

	public final float getDescent()
	{
		return descent;
	}

	public final void setDescent(float value)
	{
		descent = value;
	}

	/**
	* Gets or sets a value indicating whether this <see cref="TextStyle"/> is vertical.
	*/
	private boolean vertical;

	public final boolean isVertical()
	{
		return vertical;
	}

	public final void setVertical(boolean value)
	{
		vertical = value;
	}

	/**
	* Gets or sets a value indicating whether this <see cref="TextStyle"/> is mirrored.
	*/
	private boolean mirrored;

	public final boolean isMirrored()
	{
		return mirrored;
	}

	public final void setMirrored(boolean value)
	{
		mirrored = value;
	}

	/**
	* Gets or sets the spacing factor.
	*/
	private double spacingFactor;

	public final double getSpacingFactor()
	{
		return spacingFactor;
	}

	public final void setSpacingFactor(double value)
	{
		spacingFactor = value;
	}

	/**
	* Gets or sets the file name of the font.
	*/
	private String fontFileName;

	public final String getFontFileName()
	{
		return fontFileName;
	}

	public final void setFontFileName(String value)
	{
		fontFileName = value;
	}

	/**
	* Gets or sets the paragraph alignment.
	*/
	private int paragraphAlignment;

	public final int getParagraphAlignment()
	{
		return paragraphAlignment;
	}

	public final void setParagraphAlignment(int value)
	{
		paragraphAlignment = value;
	}

	/**
	* Gets or sets a value indicating whether this <see cref="TextStyle"/> is upside down.
	*/
	private boolean upsideDown;

	public final boolean isUpsideDown()
	{
		return upsideDown;
	}

	public final void setUpsideDown(boolean value)
	{
		upsideDown = value;
	}

	/**
	* Gets or sets the x-scale.
	*/
	private float xScale;

	public final float getXScale()
	{
		return xScale;
	}

	public final void setXScale(float value)
	{
		xScale = value;
	}

	/**
	* Gets or sets the y-scale.
	*/
	private float yScale;

	public final float getYScale()
	{
		return yScale;
	}

	public final void setYScale(float value)
	{
		yScale = value;
	}

	/**
	* Creates a copy of this <see cref="TextStyle"/> object
	*
	* @return a copy
	*/
	public final TextStyle copy()
	{
		// The copy is shallow. charWidths, brush and the Nullable fields are shared until a setter
		// replaces them.
		return (TextStyle)this.cloneObject();
	}

	/**
	* Resolves the actual color by referencing the palettes
	*
	* @param blockColor The color outside a block
	* @param palette The color palette
	*/
	public final Color2 resolveColor(Color2 blockColor, ColorPalette2 palette)
	{

		// True colors are only looked at when an index is present. An absent index, or index 256,
		// returns null and leaves the color to the caller.
		if (!this.getColorIndexes().hasValue() || getColorIndexes().getValue().shortValue() == 256)
		{
			return null;
		}

		if (this.getTrueColors().hasValue())
		{
			// The value is packed as 0xRRGGBB and shift binds tighter than &. For example,
			// 0x336699 gives r=0x33, g=0x66 and b=0x99.
			int r = this.getTrueColors().getValue() >> 16 & 255;
			int g = this.getTrueColors().getValue() >> 8 & 255;
			int b = this.getTrueColors().getValue() & 255;
			return Color2.fromRgb(b, g, r);
		}
		else
		{
			// Index 7 picks its color by contrast with blockColor, so blockColor must not be null
			// on this path.
			if (getColorIndexes().getValue().shortValue() == 7)
			{
				// These are Manhattan distances from blockColor to black and to white. For
				// example, (200,200,200) gives blackDiff=600 and whiteDiff=165.
				int blackDiff = MathOps.abs(blockColor.getRed() - 0) + MathOps.abs(blockColor.getGreen() - 0) + MathOps.abs(blockColor.getBlue() - 0);
				int whiteDiff = MathOps.abs(blockColor.getRed() - 255) + MathOps.abs(blockColor.getGreen() - 255) + MathOps.abs(blockColor.getBlue() - 255);

				// When blockColor is nearer to white, the first three palette bytes are used.
				// Otherwise the palette's default color is used.
				if (blackDiff > whiteDiff)
				{
					return Color2.fromRgb(CadColor.getPaletteBytes(palette)[0] & 0xFF, CadColor.getPaletteBytes(palette)[1] & 0xFF,
							CadColor.getPaletteBytes(palette)[2] & 0xFF);
				}
				else
				{
					return Color2.fromSystemColor(CadColor.createDefaultColor(palette).getColor().toSystemColor());
				}
			}
			else
			{
				// Every other index, including values outside the palette range, is resolved by
				// CadColor against the given palette.
				return Color2.fromSystemColor(new CadColor(getColorIndexes().getValue().shortValue(), palette).getColor().toSystemColor());
			}
		}
	}

    /**
     *	Creates a shallow copy of this object.
     *
     */
	protected Object cloneObject()
	{
		try
		{
			// Implementing Cloneable keeps super.clone() from throwing. The catch only turns the
			// checked exception into an unchecked one.
			return super.clone();
		} catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
