/*
 * Holds an image's pixel size and resolution and converts pixels into mpt at 72000/dpi per pixel,
 * rounded to an int. Width and height can instead come from CSS values. A value of primitive type
 * 2 is kept and resolved later as a percentage of a reference size; any other value is converted
 * to pixels at once.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class ImageDimensions
{
	private double horizontalDpi;
	private double verticalDpi;
	private int widthPixels;
	private int heightPixels;
	private int mptPerPixel;
	private CSSPrimitiveValue widthValue;
	private CSSPrimitiveValue heightValue;
	
	public ImageDimensions(int widthPixels, int heightPixels, double dpix, double dpiy, float dpi)
	{
		this(dpix, dpiy, dpi);

		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
	}
	
	public ImageDimensions(double dpix, double dpiy, float dpi)
	{
		setResolution(dpix, dpiy);

		// With dpi 96 this gives 750, so a 100-pixel width yields 75000 from getWidthMpt and 75
		// from toSize.
		this.mptPerPixel = TypeHelper.round(72000.0F / dpi, 13);
	}
	
	public void setResolution(double dpix, double dpiy)
	{
		horizontalDpi = dpix;
		verticalDpi = dpiy;
	}
	
	public int getWidth()
	{
		return widthPixels;
	}
	
	public int getHeight()
	{
		return heightPixels;
	}
	
	public int getWidthMpt()
	{
		return widthPixels * mptPerPixel;
	}
	
	public void setWidth(CSSPrimitiveValue width)
	{
		// Type 2 is stored for resolveWidth, which divides it by 100; other types are converted to
		// whole pixels without a context.
		if (width.getPrimitiveType() == 2) {
			widthValue = width;
		} else {
			widthPixels = TypeHelper.round(UnitConverter.convertCssValue(width, null, null).getValue(UnitType.PX), 14);
		}
	}
	
	public void setWidthPixels(int width)
	{
		widthPixels = width;
	}
	
	public int getHeightMpt()
	{
		return heightPixels * mptPerPixel;
	}
	
	public void setHeight(CSSPrimitiveValue height)
	{
		if (height.getPrimitiveType() == 2) {
			heightValue = height;
		} else {
			heightPixels = TypeHelper.round(UnitConverter.convertCssValue(height, null, null).getValue(UnitType.PX), 14);
		}
	}
	
	public void setHeightPixels(int height)
	{
		heightPixels = height;
	}
	
	public int resolveWidth(float reference)
	{
		// A stored percentage takes precedence over the pixel width: reference 400 and value 50
		// give 200. Without one, the result equals getWidthMpt.
		if (widthValue != null) {
			return TypeHelper.round(reference * widthValue.getFloatValue(2) / 100.0F, 13);
		}
		return widthPixels * mptPerPixel;
	}
	
	public int resolveHeight(float reference)
	{
		// Same rule as resolveWidth, applied to the height.
		if (heightValue != null) {
			return TypeHelper.round(reference * heightValue.getFloatValue(2) / 100.0F, 13);
		}
		return heightPixels * mptPerPixel;
	}
	
	public double getHorizontalDpi()
	{
		return horizontalDpi;
	}
	
	public double getVerticalDpi()
	{
		return verticalDpi;
	}
	
	public SizeF2 toSize()
	{
		// Dividing by 1000 turns the integer products into float sizes.
		return new SizeF2(getWidthMpt() / 1000.0F, getHeightMpt() / 1000.0F);
	}
	
	@Override
	public String toString()
	{
		TextBuilder text = new TextBuilder();
		text.append("Size: ");
		text.append(getWidthMpt()).append('x').append(getHeightMpt()).append(" mpt");
		text.append(" (");
		text.append(getWidth()).append('x').append(getHeight()).append(" px");
		text.append(" at ").append(getHorizontalDpi()).append('x').append(getVerticalDpi());
		text.append(" dpi");
		text.append(")");
		
		return text.toString();
	}
}
