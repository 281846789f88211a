/*
 * Reads typed shape options by numeric id from the source shape's property set, each with a
 * default for when the id is absent. Length values are integers divided by
 * EmuConverter.emuPerPoint to give points. Insets are returned as stored floats, and flags are
 * single bits of properties 703 or 767.
 */
package com.belvovio.viewer.internal.shapes;

class ShapePropertyReader
{

	private Shape2 source;

	public ShapePropertyReader(Shape2 source)
	{
		this.source = source;
	}

	/**
	 * The property set is fetched from the source on every call rather than cached here.
	 */
	FontProperties getOptions()
	{
		return source.getShapeData().getProperties();
	}

	double getLineWidth()
	{
		return getOptions().getInt(645, 457200) / EmuConverter.emuPerPoint;
	}

	ArgbColor getFillColor()
	{
		return getOptions().getColor(647, ArgbColor.empty());
	}

	boolean isHorizontalFlip()
	{
		return getOptions().getBit(703, 3, false);
	}

	boolean isVerticalFlip()
	{
		return getOptions().getBit(703, 2, false);
	}

	double getLeftInset()
	{
		return getOptions().getFloat(704, 0.0F);
	}

	double getTopInset()
	{
		return getOptions().getFloat(705, 0.0F);
	}

	double getMaxX()
	{
		return getOptions().getInt(715, 1250000) / EmuConverter.emuPerPoint;
	}

	double getMinX()
	{
		return getOptions().getInt(716, -1250000) / EmuConverter.emuPerPoint;
	}

	double getMaxY()
	{
		return getOptions().getInt(717, 9000000) / EmuConverter.emuPerPoint;
	}

	int getCharSpacing()
	{
		return getOptions().getInt(723, 50000);
	}

	int getKerning()
	{
		return getOptions().getInt(724, 0);
	}

	boolean isLocked()
	{
		return getOptions().getBit(767, 0, false);
	}
}
