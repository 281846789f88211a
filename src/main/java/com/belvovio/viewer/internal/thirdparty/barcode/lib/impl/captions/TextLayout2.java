/*
 * Holds a measured text size plus X and Y offsets for code text; bounds go through Size2.copy on
 * both get and set, and the offsets stay 0 until set.
 */
package com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions;

import com.belvovio.viewer.internal.drawing.Size2;

/// <summary>
/// Implements text layout for code text.
/// </summary>
public class TextLayout2
{
    private Size2 bounds = new Size2();
    private int offsetX;
    private int offsetY;

	public Size2 getBounds()
	{
		return bounds.copy();
	}
	
	public void setBounds(Size2 value)
	{
		this.bounds = value.copy();
	}

	public int getOffsetX()
	{
		return offsetX;
	}

	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	}

	public int getOffsetY()
	{
		return offsetY;
	}

	public void setOffsetY(int offsetY)
	{
		this.offsetY = offsetY;
	}
}
