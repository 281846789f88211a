/*
 * Base for colour-space operations that lazily creates and caches its component buffers, colour
 * transform and colour matrix. Buffer sizes come from componentCount or altComponentCount, chosen
 * by isLinear. Each get method creates its object on the first call and returns the same object
 * afterwards. The peek methods return whatever already exists, which may be null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorspace;

abstract class ColorSpaceBase extends PathOperation
{
	protected boolean isLinear = true;
	protected byte componentCount = 0;
	protected byte altComponentCount = 0;

	/**
	 * Both start at a sentinel until setReferenceWhite runs; IccProfileReader passes the header's
	 * space codes here.
	 */
	private int refWhiteX = 0x3F3F3F3F;
	private int refWhiteY = 0x3F3F3F3F;

	protected ColorComponent[] outputBuffer = null;
	private ColorTransform colorTransform = null;

	protected ColorComponent[] inputBuffer = null;
	private ColorMatrix2 colorMatrix = null;

	protected ColorComponent[] auxBuffer = null;

	public boolean isPassthrough()
	{
		return false;
	}

	public ColorComponent[] getOutputBuffer()
	{
		// The output buffer takes the opposite count from the input and aux buffers:
		// altComponentCount when linear, otherwise componentCount. The counts must be set before
		// the first call, because the size is fixed at that point.
		if (outputBuffer == null)
			outputBuffer = new ColorComponent[!isLinear ? componentCount : altComponentCount];

		return outputBuffer;
	}

	public ColorTransform getColorTransform(byte targetEnc, byte sourceEnc)
	{
		// Only the first call's encodings are used; later calls return the cached transform
		// whatever arguments they pass.
		if (colorTransform == null)
			colorTransform = ColorTransform.create(componentCount, altComponentCount, targetEnc, sourceEnc);

		return colorTransform;
	}

		public ColorComponent[] getInputBuffer()
		{
			if (inputBuffer == null)
				inputBuffer = new ColorComponent[isLinear ? componentCount : altComponentCount];

			return inputBuffer;
		}

		public ColorMatrix2 getColorMatrix(float[] matrix)
		{
			// The first matrix passed is kept, and the argument of any later call is ignored.
			if (colorMatrix == null)
				colorMatrix = new ColorMatrix2(matrix);

			return colorMatrix;
		}

		public ColorComponent[] getAuxBuffer()
		{
			if (auxBuffer == null)
				auxBuffer = new ColorComponent[isLinear ? componentCount : altComponentCount];

			return auxBuffer;
		}

	public void setReferenceWhite(int x, int y)
	{
		refWhiteX = x;
		refWhiteY = y;
	}

	public boolean isLinear()
	{
		return isLinear;
	}

	public byte getComponentCount()
	{
		return componentCount;
	}

	public byte getAltComponentCount()
	{
		return altComponentCount;
	}

	public ColorComponent[] peekOutputBuffer()
	{
		return outputBuffer;
	}

	public ColorComponent[] peekInputBuffer()
	{
		return inputBuffer;
	}

	public ColorComponent[] peekAuxBuffer()
	{
		return auxBuffer;
	}

	public ColorTransform peekColorTransform()
	{
		return colorTransform;
	}

	public ColorMatrix2 peekColorMatrix()
	{
		return colorMatrix;
	}
}
