/*
 * Holds one horizontal metric pair: an unsigned 16-bit advance width followed by a signed 16-bit
 * left side bearing, read and written in that order. copy, clone, Clone and CloneTo all go through
 * copyTo, and equality compares both fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;

public class LongHorMetric extends com.belvovio.viewer.internal.c.a.ps.internal.runtime.CloneableBase
{
	public int advanceWidth;
	public short leftSideBearing;

	public LongHorMetric()
	{
	}

	public LongHorMetric(int advanceWidth, short leftSideBearing)
	{
		this.advanceWidth = advanceWidth;
		this.leftSideBearing = leftSideBearing;
	}

	public LongHorMetric(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryReader reader)
	{
		advanceWidth = reader.readUInt16();
		leftSideBearing = reader.readInt16();
	}

	public final void writeTo(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter writer)
	{
		// Only the low 16 bits are written, so an advance of 70000 would be stored as 4464.
		writer.writeUInt16(advanceWidth & 0xFFFF);
		writer.writeUInt16(leftSideBearing);
	}

	public void copyTo(LongHorMetric target)
	{
		target.advanceWidth = this.advanceWidth;
		target.leftSideBearing = this.leftSideBearing;
	}

	public LongHorMetric copy()
	{
		LongHorMetric result = new LongHorMetric();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsFields(LongHorMetric other)
	{
		return (other.advanceWidth == advanceWidth) && (other.leftSideBearing == leftSideBearing);
	}

	@Override
	public boolean equals(Object o)
	{
		if (ObjectUtil.referenceEquals(null, o))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, o))
		{
			return true;
		}
		// instanceof admits subclasses, unlike an exact class check.
		if (!(o instanceof LongHorMetric))
		{
			return false;
		}
		return equalsFields((LongHorMetric)o);
	}

	public static boolean areEqual(LongHorMetric left, LongHorMetric right)
	{
		// left must be non-null because equals is called on it; a null right gives false.
		return left.equals(right);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// target must be a LongHorMetric, or the cast throws ClassCastException.
		copyTo((LongHorMetric)target);
	}
}
