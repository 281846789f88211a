/*
 * Holds one run record as four public fields (a value byte, a marker byte, and start and end
 * positions), with copying, cloning and equality all based on those same fields.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.imaging.shared.core.common.reflection2.ObjectOps;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class RleRun extends TypedBase
{
	public byte value;
	public byte marker;
	public int start;
	public int end;

	/**
	 * Overwrites every field of dest, which must be non-null.
	 */
	public void copyTo(RleRun dest)
	{
		dest.value = value;
		dest.marker = marker;
		dest.start = start;
		dest.end = end;
	}

	public RleRun copy()
	{
		RleRun destination = new RleRun();
		copyTo(destination);
		return destination;
	}

	private boolean fieldsEqual(RleRun another)
	{
		return another.value == value
				&& another.marker == marker
				&& another.start == start
				&& another.end == end;
	}

	@Override
	public boolean equals(Object object)
	{
		assert object != null;
		if (ObjectOps.referenceEquals(null, object))
		{
			return false;
		}

		if (ObjectOps.referenceEquals(this, object))
		{
			return true;
		}

		if (!(object instanceof RleRun))
		{
			return false;
		}
		return fieldsEqual((RleRun) object);
	}

	@Override
	public int hashCode()
	{
		// Since ^ binds tighter than |, this is (end ^ value) | (start ^ marker), with the bytes
		// sign-extended first.
		return end ^ value | start ^ marker;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object obj)
	{
		// A non-RleRun argument fails the cast with ClassCastException.
		copyTo((RleRun) obj);
	}
}
