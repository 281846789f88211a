/*
 * Pairs a glyph's advance width with its left side bearing, reads and writes the pair from a font
 * stream, and gives value equality, hashing and copying over those two fields. copy and Clone
 * return a new object, while copyTo and CloneTo overwrite the fields of a given target.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class HorizontalMetric extends TypedBase
{
	public int advanceWidth;
	
	public short leftSideBearing;
	
	
	public HorizontalMetric()
	{
	}

	HorizontalMetric(int advanceWidth, short leftSideBearing)
	{
		this.advanceWidth = advanceWidth;
		this.leftSideBearing = leftSideBearing;
	}

	HorizontalMetric(DataReader reader)
	{
		// The width is read unsigned, then the bearing signed; write emits them in the same order.
		this.advanceWidth = reader.readUInt();
		this.leftSideBearing = reader.readShort();
	}

	
	void write(DataWriter writer)
	{
		writer.writeShort(TypeHelper.convertInt(this.advanceWidth, 8));
		writer.writeShort(this.leftSideBearing);
	}

	public void copyTo(HorizontalMetric dest)
	{
		dest.advanceWidth = this.advanceWidth;
		dest.leftSideBearing = this.leftSideBearing;
	}

	public HorizontalMetric copy()
	{
		HorizontalMetric metric = new HorizontalMetric();
		copyTo(metric);
		return metric;
	}

	
	private boolean equalsMetric(HorizontalMetric other)
	{
		return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null argument is never equal, and the same reference always is.
		if (DelegateUtils.areSame(null, obj))
		{
			return false;
		}
		if (DelegateUtils.areSame(this, obj))
		{
			return true;
		}
		if (
		!(obj instanceof HorizontalMetric))
		{
			return false;
		}
		return equalsMetric((HorizontalMetric)obj);
	}

	@Override
	public int hashCode()
	{
		// Equal metrics hash alike because equals compares both fields; advance 500 and bearing 20
		// hash to 480.
		return this.advanceWidth ^ this.leftSideBearing;
	}

	
	/**
	 * Creates a new object that is a copy of the current instance.
	 
	 @return A new object that is a copy of this instance.*/
	@Override
	public Object Clone()
	{
		return copy();
	}

	
	@Override
	public void CloneTo(Object memberwiseClone)
	{
		// The argument must be a HorizontalMetric, or the cast throws ClassCastException.
		copyTo((HorizontalMetric)memberwiseClone);
	}
}
