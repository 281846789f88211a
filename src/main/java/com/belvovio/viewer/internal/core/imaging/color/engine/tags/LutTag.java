/*
 * Reads a fixed-layout lookup tag made of a header, two channel counts, a precision byte, one pad
 * byte and a 9-value matrix. After these come the input curves, the lookup table and the output
 * curves, read back to back with no offsets. readEntryCount (256 here), readValues (8-bit here)
 * and getEntrySize are the hooks that Curve16Tag overrides. The matrix values are kept aside and
 * turned into the cached matrix only when setTimes runs.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;

public class LutTag extends CurveSetTag
{
	public static final int Signature = 0x6D667431;
	private float matrix9[];

	public void read(ArcTo reader)
	{
		this.signature = (int)reader.readUInt32();
		checkSignature();
		this.reserved = reader.readUInt32();
		this.segmentCount = reader.readByte();
		this.altSegmentCount = reader.readByte();
		byte precision = reader.readByte();
		reader.readByte();
		this.matrix9 = reader.readS15Fixed16Array(9);
		// In this class neither call consumes bytes; in Curve16Tag each one reads a 16-bit count.
		int SegmentsACount = readEntryCount(reader);
		int SegmentsBCount = readEntryCount(reader);
		// Input curves fill the C array and output curves fill A, so with the default useCountA
		// they are sized by segmentCount and altSegmentCount respectively.
		readSegments(this.getSegmentsC(), reader, SegmentsACount);
		this.getClut(precision, getEntrySize()).readTable(reader);
		readSegments(this.getSegmentsA(), reader, SegmentsBCount);
	}

	public void setTimes(long created, long modified)
	{
		// A matrix is built from matrix9 only if none is cached yet.
		this.getMatrix(this.matrix9);
		super.setTimes(created, modified);
	}

	protected void checkSignature()
	{
		if (this.signature != Signature)
		{
			throw new TagMismatchException();
		}
	}

	protected int readEntryCount(ArcTo reader)
	{
		return 256;
	}

	protected float[] readValues(ArcTo reader, int entryCount)
	{
		return reader.readUInt8NormalizedArray(entryCount & 0xFFFF);
	}

	private void readSegments(InvertibleCurve[] result, ArcTo reader, int entryCount)
	{
		for (byte i = 0; (i & 0xFF) < result.length; i++)
		{
			// Every curve here is a CurveTag whose points are set directly, so its read is never
			// called.
			result[i & 0xFF] = (InvertibleCurve)Tag.createTag(CurveTag.Signature);
			result[i & 0xFF].setPoints(readValues(reader, entryCount));
		}
	}

	protected byte getEntrySize()
	{
		return 1;
	}
}
