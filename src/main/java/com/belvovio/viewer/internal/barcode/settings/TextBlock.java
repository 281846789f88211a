/*
 * Describes a block of caption text: the string, font, visibility, text color, margins, alignment
 * and a noWrap flag. The public constructor creates only the margins, so text and font start null
 * and computeHashCode throws until both are set. The font setter is package-private and noWrap has
 * no setter, so noWrap stays false. The text color is copied through getRGB on both set and get,
 * which drops alpha.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;

import java.awt.Color;

public class TextBlock
{
	//
	// Properties
	//

	public String getText()
	{
		return text;
	}

	public void setText(String value)
	{
		this.text = value;
	}
	private String text;

	public TextFont getFont()
	{
		return font;
	}

	/**
	 * Package-private, so outside code changes the font only by editing the instance that getFont
	 * returns.
	 */
	void setFont(TextFont font)
	{
		this.font = font;
	}
	private TextFont font;

	public boolean getVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		this.visible = value;
	}
	private boolean visible;

	public Color getTextColor()
	{
		return new Color(textColor.getRGB());
	}

	public void setTextColor(Color value)
	{
		textColor = (new Color(value.getRGB()));
	}
	private Color textColor = new Color(0);

	public Margins getMargins() {
		return margins;
	}

	public void setMargins(Margins margins) {
		this.margins = margins;
	}
	private Margins margins;

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}
	private Alignment alignment = Alignment.CENTER;

	//
	// Constructors
	//

	public TextBlock()
	{
		this.setMargins(new Margins());
	}

	public boolean getNoWrap() {
		return this.noWrap;
	}
	private boolean noWrap;

	int computeHashCode()
	{
		// Folds the seed and the text into one expression, which equals hash = seed followed by
		// the usual hash * -1521134295 + text step.
		int hashCode = -1378773152 * -1521134295 + this.getText().hashCode();
		hashCode = hashCode * -1521134295 + this.getFont().computeHashCode();
		hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.getVisible());
		hashCode = hashCode * -1521134295 + this.getTextColor().hashCode();
		// Margins expose computeHash rather than computeHashCode, and the margins object created
		// in the constructor makes this step non-null unless it is replaced with null.
		hashCode = hashCode * -1521134295 + this.getMargins().computeHash();
		hashCode = hashCode * -1521134295 + this.getAlignment().hashCode();
		hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.noWrap);
		return hashCode;
	}
}
