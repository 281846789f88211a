package com.belvovio.viewer.internal.c.a.a.c.jpeg;

/// <summary>
/// Base class for a decoder holding a set of integer parameters.
/// </summary>
public abstract class AbstractDecoder
{
	private int bitDepth;
	private int widthParam;
	private int heightParam;
	private int blockSize;
	private int sampleParam;
	private int tileParam;
	private int stateParam;

	public final int getBitDepth()
	{
		return bitDepth;
	}

	public final void setBitDepth(int value)
	{
		bitDepth = value;
	}

	public final int getWidthParam()
	{
		return widthParam;
	}

	public final void setWidthParam(int value)
	{
		widthParam = value;
	}

	public final int getHeightParam()
	{
		return heightParam;
	}

	public final void setHeightParam(int value)
	{
		heightParam = value;
	}

	public final int getBlockSize()
	{
		return blockSize;
	}

	public final void setBlockSize(int value)
	{
		blockSize = value;
	}

	public final int getSampleParam()
	{
		return sampleParam;
	}

	public final void setSampleParam(int value)
	{
		sampleParam = value;
	}

	public final int getTileParam()
	{
		return tileParam;
	}

	public final void setTileParam(int value)
	{
		tileParam = value;
	}

	public final int getStateParam()
	{
		return stateParam;
	}

	public final void setStateParam(int value)
	{
		stateParam = value;
	}

	public abstract int transformValue(int inputParam);

	public abstract boolean isValidPair(int leftParam, int rightParam);

	public abstract int combineValues(int leftParam, int rightParam);

	public abstract int mapValue(int inputParam);

	/// <summary>
	/// Gets the number of bits needed for a value.
	/// </summary>
	/// <param name="value">An input value.</param>
	/// <returns>The number of bits needed for a value</returns>
	protected static int bitsNeeded(int value)
	{
		int temp;
		for (temp = 0; value > (1 << temp); temp++)
		{
		}

		return temp;
	}
}
