/*
 * Describes the frame drawn around a barcode: visibility, thickness as a Length2, line style
 * (SOLID by default) and color. The color is copied through getRGB both when stored and when read,
 * so callers never share the held instance and any alpha is dropped. Thickness starts null, and
 * computeHashCode and toString need it set.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.awt.Color;

public class Border
{
	//
	// Properties
	//

	public boolean getVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		this.visible = value;
	}

	private boolean visible;

	public Length2 getThickness() {
		return thickness;
	}

	public void setThickness(Length2 thickness) {
		this.thickness = thickness;
	}
	private Length2 thickness;

	public LineStyle getStyle() {
		return style;
	}

	public void setStyle(LineStyle style) {
		this.style = style;
	}
	private LineStyle style = LineStyle.SOLID;

	public Color getColor()
	{
		return new Color(this.color.getRGB());
	}

	public void setColor(Color value)
	{
		this.color = new Color(value.getRGB());
	}
	private Color color = new Color(0);

	//
	// Methods
	//

	Border()
	{

	}

	/**
	 * A hidden frame returns 0 without touching the thickness, so a null thickness only matters
	 * once the frame is visible.
	 */
	int getLineWidth()
	{
		return this.getVisible() ? this.getThickness().getPixelHash() : 0;
	}

	/**
	 * Uses the same seed-then-multiply-add scheme as the other settings classes, in the order
	 * visible, thickness, style, color.
	 */
	int computeHashCode()
	{
		int hashCode = -897378922;
		hashCode = hashCode * -1521134295 + BooleanHelper.hashBoolean(this.getVisible());
		hashCode = hashCode * -1521134295 + this.getThickness().hashCode();
		hashCode = hashCode * -1521134295 + this.getStyle().hashCode();
		hashCode = hashCode * -1521134295 + this.getColor().hashCode();
		return hashCode;
	}

	@Override
	public String toString()
	{
		// The thickness is passed as an object; the other three go through
		// CharFactory.toObjectString.
		return StringUtils.format("{0}; {1}; {2}; Visible: {3}", new Object[]{this.getThickness(), CharFactory.toObjectString(this.getStyle()), CharFactory.toObjectString(this.getColor()), CharFactory.toObjectString(this.getVisible())});
	}
}
