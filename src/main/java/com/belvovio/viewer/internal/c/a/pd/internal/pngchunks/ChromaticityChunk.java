/*
 * Holds four coordinate records, for white, red, green and blue, and serializes them as the
 * chromaticity chunk body. buildData writes the type tag and then eight 32-bit big-endian values,
 * x before y, in the order white, red, green, blue. The getters return the field objects
 * themselves, so changes made through them show up in the next build.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging6.PathRecord;

/**
 * Represents the chromaticity chunk of the png file
 *
 */
public class ChromaticityChunk extends Chunk
{
	private PathRecord blue = new PathRecord();
	private PathRecord green = new PathRecord();
	private PathRecord red = new PathRecord();
	private PathRecord white = new PathRecord();

	public PathRecord getBlue()
	{
		return blue;
	}

	/**
	 * Calls copyTo on the given record and passes this chunk's own blue record as the argument;
	 * the green, red and white methods follow the same pattern.
	 */
	public void copyBlueTo(PathRecord output)
	{
		output.copyTo(blue);
	}

	public PathRecord getGreen()
	{
		return green;
	}

	public void copyGreenTo(PathRecord output)
	{
		output.copyTo(green);
	}

	public PathRecord getRed()
	{
		return red;
	}

	public void copyRedTo(PathRecord output)
	{
		output.copyTo(red);
	}

	public PathRecord getWhite()
	{
		return white;
	}

	public void copyWhiteTo(PathRecord output)
	{
		output.copyTo(white);
	}

	@Override
	protected byte[] buildData()
	{
		// 4 tag bytes plus 8 values of 4 bytes each make 36 bytes, with offsets stepping by 4 from
		// 4 to 32.
		byte[] bytes = new byte[4 + (8 * 4)];
		ByteConverter.writeUInt32(ChunkType.CHRM, bytes, 0);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(white.getX()), 9), bytes, 4);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(white.getY()), 9), bytes, 8);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(red.getX()), 9), bytes, 12);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(red.getY()), 9), bytes, 16);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(green.getX()), 9), bytes, 20);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(green.getY()), 9), bytes, 24);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(blue.getX()), 9), bytes, 28);
		ByteConverter.writeUInt32(TypeHelper.toValue(Integer.valueOf(blue.getY()), 9), bytes, 32);
		return bytes;
	}
}
