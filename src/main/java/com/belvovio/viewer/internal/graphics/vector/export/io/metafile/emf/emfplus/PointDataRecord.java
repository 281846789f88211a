/*
 * Writes a point-data object record of kind 3. It contains the marker, the point count, a flags
 * word and a pad word, then each point as an x,y float pair, then one byte per point from data,
 * padded to 4 bytes.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.io.IOException;

public class PointDataRecord extends ObjectHeaderRecord
{
	private int flags;
	private final float[] xValues;
	private final float[] yValues;
	private final byte[] data;
	private final int pointCount;

	public PointDataRecord(int id, float[] xValues, float[] yValues, byte[] data, int count)
	{
		super(id);
		this.pointCount = count;
		this.xValues = xValues;
		this.yValues = yValues;
		this.data = data;
		flags = 0;
	}

	@Override
	public int getKind()
	{
		return 3;
	}

	@Override
	public int getPayloadSize()
	{
		// The 12 covers the marker, the count and the flags and pad words, and each point adds one
		// type byte plus coordinate bytes chosen by flags. With flags 0, as the constructor sets,
		// each point takes 8 bytes, so 3 points give 12 + 3 + 1 + 24 = 40.
		return 12 + pointCount + (4 - pointCount % 4) % 4 + (pointCount << ((flags & (1 << 11)) != 0 ? 1 : ((flags & (1 << 14)) != 0 ? 2 : 3)));
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		int size = writeHeader(out);
		out.writeDWord(0xDBC01002);
		out.writeDWord(this.pointCount);
		out.writeWord(this.flags);
		out.writeWord(0);
		for (int i = 0; i < this.pointCount; ++i)
		{
			out.writeFloatValue(this.xValues[i]);
			out.writeFloatValue(this.yValues[i]);
		}
		// Only the first pointCount entries of data and of both coordinate arrays are used, so
		// each must hold at least that many.
		out.writeBytes(this.data, 0, pointCount);
		for (int cnt = (4 - this.pointCount % 4) % 4; cnt > 0; --cnt)
		{
			out.writeUnsignedByte(0);
		}
		return size;
	}
}
