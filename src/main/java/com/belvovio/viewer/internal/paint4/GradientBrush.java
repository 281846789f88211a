/*
 * Fill of Operand type 2 that stores raw bytes and always starts with a new Fill transform; the
 * second constructor argument becomes the opacity, which defaults to 0. Each instance gets its own
 * rectangle from FloatRectangle.Empty.copy().
 */
package com.belvovio.viewer.internal.paint4;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;

public class GradientBrush extends AbstractFill
{
	private byte[] data;
	private OperandFlags[] stops;
	private FloatRectangle colorSpace = FloatRectangle.Empty.copy();

	public GradientBrush(byte[] data2)
	{
		this(data2, 0);
	}

	public GradientBrush(byte[] data2, int flag2)
	{
		super(2);

		this.setData(data2);
		this.setTransform(new Fill());
		this.setOpacity(flag2);

	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public OperandFlags[] getStops()
	{
		return stops;
	}

	public FloatRectangle getColorSpace()
	{
		return colorSpace;
	}
}
