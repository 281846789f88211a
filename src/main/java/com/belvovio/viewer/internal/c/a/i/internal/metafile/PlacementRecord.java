package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.math.IndexMath;

/**
 * Defines a placement record that specifies where and how the data in the decorated WMF file is to be interpreted.
 */
public class PlacementRecord
{

	/** The left side of the bounding rectangle. */
	private int left;
	/** The top of the bounding rectangle. */
	private int top;
	/** The horizontal units of the WMF data. */
	private int unitsWidth;
	private int unitsHeight;
	/** The matrix represents the transform exactly as it is specified. */
	private IntRect matrix = IntRect.IDENTITY.identity();
	/** The inverse transform matrix. */
	private IntRect inverseMatrix = IntRect.IDENTITY.identity();

	/**
	 * Read the placement record.
	 * 
	 * @param reader Binary reader with data at current position.
	 */
	public void read(BinaryReader reader)
	{
		reader.readUInt32();
		// This is an absolute stream offset. The stream jumps to it at the end of read, skipping
		// anything after the fields read here.
		final long poChec = reader.readUInt32();
		final IntRect translateMatrix = IntRect.fromBounds(
			reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
		final IntRect inverseTranslateMatrix = IntRect.fromBounds(
			reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
		// Skipped values are still read so that every later field starts at the right position.
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt16();
		reader.readUInt16();
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		// These four fields must be read in this order, directly after the skipped block.
		left = reader.readInt32();
		top = reader.readInt32();
		unitsWidth = reader.readInt32();
		unitsHeight = reader.readInt32();

		translateMatrix.transform(matrix);
		inverseTranslateMatrix.transform(inverseMatrix);

		// Move the stream to the offset read at the start of the record.
		reader.getBaseStream().setPosition(poChec);
	}

	/** Gets the transform matrix. */
	public IntRect getMatrix()
	{
		return matrix;
	}

	/** Gets the inverse transform matrix. */
	IntRect getInverseMatrix()
	{
		return inverseMatrix;
	}

	/** Gets the bounds of the metafile. */
	RectF getBounds()
	{
		// Width and height are scaled by left and top, in the same way as the position.
		return new RectF(
				scale(inverseMatrix.getLeft(), left, unitsWidth),
				scale(inverseMatrix.getTop(), top, unitsHeight),
				scale(inverseMatrix.getWidth(), left, unitsWidth),
				scale(inverseMatrix.getHeight(), top, unitsHeight));
		
	}

	/**
	 * Example: value 10, left 300, units 3 gives 10 * 300 / 300 = 10.
	 */
	private static int scale(float value, int left, int units)
	{
		return IndexMath.floatToInt(value * left / (units * 100f));
	}

	public float getWidthInches()
	{
		// Example: left 100, unitsWidth 254 gives 100 / (254 / 25.4) = 10. A unitsWidth of 0
		// divides by 0.0 and yields infinity or NaN.
		return (float) (left / (unitsWidth / 25.4));
	}

	public float getHeightInches()
	{
		return (float) (top / (unitsHeight / 25.4));
	}
}
