/*
 * Reads an offset-based multi-stage tag: after the header come two channel counts, two padding
 * bytes and five 32-bit offsets, each measured from the tag's first byte. Each non-zero offset
 * causes a seek and the reading of one stage, in the order C curves, a 12-value matrix, B curves,
 * lookup table, A curves. A zero offset leaves its stage unbuilt, so the peek getters return null
 * for it. Curve arrays come from CurveSetTag's lazy getters, so their lengths follow the channel
 * counts and useCountA.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;
import com.belvovio.viewer.internal.core.imaging.color.exceptions.NotSupportedException2;

class LutOffsetTag extends CurveSetTag
{
	public static final int Signature = 0x6D424120;

	public void read(ArcTo reader)
	{
		// Saved before the header is consumed so every offset can be added to the tag's first
		// byte.
		long startArcTo = reader.getPosition();
		this.signature = (int)reader.readUInt32();
		checkSignature();
		this.reserved = reader.readUInt32();
		this.segmentCount = reader.readByte();
		this.altSegmentCount = reader.readByte();
		reader.readUInt16();
		long[] offsets = reader.readUInt32Array(5);
		long offsetC = offsets[0];
		long offsetMat = offsets[1];
		long offsetB = offsets[2];
		long offsetClut = offsets[3];
		long offsetA = offsets[4];

		// The mask reads the offset as unsigned 32-bit before it is added to the start position.
		if ((offsetC & 0xFFFFFFFFL) != 0)
		{
			reader.setPosition(startArcTo + (offsetC & 0xFFFFFFFFL));
			readSegments(this.getSegmentsC(), reader);
		}

		if ((offsetMat & 0xFFFFFFFFL) != 0)
		{
			reader.setPosition(startArcTo + (offsetMat & 0xFFFFFFFFL));
			this.getMatrix(reader.readS15Fixed16Array(12));
		}

		if ((offsetB & 0xFFFFFFFFL) != 0)
		{
			reader.setPosition(startArcTo + (offsetB & 0xFFFFFFFFL));
			readSegments(this.getSegmentsB(), reader);
		}

		if ((offsetClut & 0xFFFFFFFFL) != 0)
		{
			reader.setPosition(startArcTo + (offsetClut & 0xFFFFFFFFL));
			// Zero channel and precision arguments are passed here, unlike LutTag, which passes
			// the header's precision byte.
			this.getClut((byte)0, (byte)0).readFrom(reader);
		}

		if ((offsetA & 0xFFFFFFFFL) != 0)
		{
			reader.setPosition(startArcTo + (offsetA & 0xFFFFFFFFL));
			readSegments(this.getSegmentsA(), reader);
		}
	}

	protected void checkSignature()
	{
		if (this.signature != Signature)
		{
			throw new TagMismatchException();
		}
	}

	/**
	 * Curves are read from the current position, each padded to a 4-byte boundary.
	 */
	private static void readSegments(InvertibleCurve[] result, ArcTo reader)
	{
		// Padding is measured from the first curve's position, not from the file start.
		long base = reader.getPosition();
	    // The counter is a byte read through the 0xFF mask, so it steps past 127 without going
	    // negative.
	    for (byte i = 0; (i & 0xFF) < result.length; i++)
		{
			long startArcTo = reader.getPosition();
			int signature = (int)reader.readUInt32();
			// The position is rewound after peeking because each curve's own read starts by
			// reading the signature again.
			reader.setPosition(startArcTo);

			if ((signature != CurveTag.Signature) && (signature != ParametricCurveTag.Signature))
			{
				throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
			}

	        result[i & 0xFF] = (InvertibleCurve)Tag.createTag(signature);
			result[i & 0xFF].read(reader);
			// Each curve is padded to a 4-byte boundary.
			long pad = (reader.getPosition() - base) % 4;
			// For example, a curve ending 14 bytes past base gives pad 2, so 2 bytes are skipped
			// to land on 16.
			if (pad != 0)
			{
				reader.setPosition(reader.getPosition() + 4 - pad);
			}
		}
	}
}
