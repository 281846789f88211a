/*
 * Describes a caption: its text, fit mode, font, line width, alignment, color, legacy color,
 * position, wrap flag and legacy text. The public constructor fills in defaults: centered, a
 * 2-point line width, black, below the symbol, automatic fit, empty text, noWrap false, and a
 * 5-point Arial font. Colors are copied through getRGB on both set and get, which makes them
 * opaque. computeHashCode and toString each summarize only part of these settings.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.awt.Color;

public class CaptionSettings
{
	//
	// Properties
	//

	public String getText()
	{
		return this.text;
	}

	/**
	 * No null check; computeHashCode does not use the text, so a null value does not affect it.
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	private String text;

	public AutoManualMode getFit()
	{
		return fit;
	}

	public void setFit(AutoManualMode value)
	{
		this.fit = value;
	}
	private AutoManualMode fit = AutoManualMode.AUTO;

	public TextFont getFont()
	{
		return this.font;
	}

	public void setFont(TextFont value)
	{
		this.font = value;
	}
	private TextFont font;

	public Length2 getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(Length2 lineWidth) {
		this.lineWidth = lineWidth;
	}
	private Length2 lineWidth;

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}
	private Alignment alignment = Alignment.CENTER;

	public Color getColor()
	{
		return new Color(color.getRGB());
	}

	/**
	 * A null value throws NullPointerException at getRGB before the field changes.
	 */
	public void setColor(Color value)
	{
		this.color = (new Color(value.getRGB()));
	}
	private Color color = new Color(0);

	@Deprecated
	public Color getLegacyColor() {
		return new Color(this.legacyColor.getRGB());
	}

	/**
	 * Kept separately from the main color; both copies drop alpha.
	 */
	@Deprecated
	public void setLegacyColor(Color value) {
			this.legacyColor = (new Color(value.getRGB()));
	}
	private Color legacyColor = new Color(0);

	public TextPosition getPosition() {
		return position;
	}

	public void setPosition(TextPosition position) {
		this.position = position;
	}
	private TextPosition position = TextPosition.BELOW;

	public boolean getNoWrap()
	{
		return this.noWrap;
	}

	public void setNoWrap(boolean value)
	{
		this.noWrap = value;
	}
	private boolean noWrap;

	@Deprecated
	public String getLegacyText()
	{
		return this.legacyText;
	}

	public void setLegacyText(String value)
	{
		this.legacyText = value;
	}
	private String legacyText;

	//
	// Constructors
	//

	public CaptionSettings()
	{
		this.setAlignment(Alignment.CENTER);
		this.setLineWidth(new Length2(2.0F, GraphicsUnit.POINT));
		this.setColor(Color.BLACK);
		this.setPosition(TextPosition.BELOW);
		this.setFit(AutoManualMode.AUTO);
		this.setText("");
		this.setNoWrap(false);
		// The font is the only reference setting that computeHashCode and toString dereference, so
		// it must stay non-null.
		this.setFont(new TextFont("Arial", 5.0F, GraphicsUnit.POINT, 96.0F, 0));
	}

	/**
	 * The seed is followed by fit, font, line width, alignment, color, legacy color, position and
	 * noWrap; text and legacy text are not included.
	 */
	int computeHashCode()
	{
		int hashCode = -1431625715;
		hashCode = hashCode * -1521134295 + this.getFit().hashCode();
		hashCode = hashCode * -1521134295 + this.getFont().computeHashCode();
		hashCode = hashCode * -1521134295 + this.getLineWidth().hashCode();
		hashCode = hashCode * -1521134295 + this.getAlignment().hashCode();
		hashCode = hashCode * -1521134295 + this.getColor().hashCode();
		hashCode = hashCode * -1521134295 + this.getLegacyColor().hashCode();
		hashCode = hashCode * -1521134295 + this.getPosition().hashCode();
		hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.getNoWrap());
		return hashCode;
	}

	@Override
	public String toString()
	{
		// Shows only fit, font, color and alignment.
		return StringUtils.format("{0}; {1}; {2}; {3}", new Object[]{CharFactory.toObjectString(this.getFit()), this.getFont().toString(), CharFactory.toObjectString(this.getColor()), CharFactory.toObjectString(this.getAlignment())});
	}
}
