/*
 * Holds a font weight, family name and color string. copy makes a shallow field-by-field clone
 * through Object.clone, so both objects refer to the same String instances.
 */
package com.belvovio.viewer.internal.layout7;

final class FontState implements Cloneable
{
	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so super.clone does not throw here, and the catch
			// only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}

	final FontState copy()
	{
		return (FontState)memberwiseClone();
	}

	final int getWeight()
	{
		return this.weight;
	}

	final void setWeight(int value)
	{
		this.weight = value;
	}

	final String getFontFamily()
	{
		return this.fontFamily;
	}

	final void setFontFamily(String value)
	{
		this.fontFamily = value;
	}

	final String getFontColor()
	{
		return this.fontColor;
	}

	final void setFontColor(String value)
	{
		this.fontColor = value;
	}

	private int weight;
	private String fontFamily;
	private String fontColor;
}
