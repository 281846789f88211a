/*
 * Holds a CMYK color as four 0-255 components packed into one long, cyan in bits 24-31 down to
 * black in bits 0-7, plus a hasValue flag. Instances made by of are validated and flagged, while
 * the public no-argument constructor leaves packed at 0 and hasValue false; equals and hashCode
 * both include the flag, so that instance is not equal to of(0, 0, 0, 0).
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.BooleanUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.ArgumentOutOfRangeException;

public class CmykColor extends CloneableBase
{
	private static final CmykColor defaultColor = new CmykColor();
	private long packed;
	private boolean hasValue;

	public CmykColor()
	{
	}

	private CmykColor(long packed)
	{
		this.packed = packed;
		this.hasValue = true;
	}

	/**
	 * Components come back as signed bytes, so a cyan of 200 reads as -56; mask with 0xff to
	 * recover 0-255.
	 */
	public byte getCyan()
	{
		return (byte) ((this.packed >> 24) & 0x00ff);
	}

	public byte getMagenta()
	{
		return (byte) ((this.packed >> 16) & 0x00ff);
	}

	public byte getYellow()
	{
		return (byte) ((this.packed >> 8) & 0x00ff);
	}

	public byte getBlack()
	{
		return (byte) ((this.packed >> 0) & 0x00ff);
	}

	public static CmykColor of(int cyan, int magenta, int yellow, int black)
	{
		checkComponent(cyan, "cyan");
		checkComponent(magenta, "magenta");
		checkComponent(yellow, "yellow");
		checkComponent(black, "black");

		return new CmykColor(pack(cyan, magenta, yellow, black));
	}

	@Override
	public int hashCode()
	{
		int result = Int64.computeHashCode(this.packed);
		return result ^ BooleanUtils.toInt(this.hasValue);
	}

	private static void checkComponent(int componentValue, String componentName)
	{
		if (componentValue < 0 || componentValue > 0x00ff)
		{
			throw new ArgumentOutOfRangeException(componentName);
		}
	}

	// Packs the four components into one value, cyan in the highest byte
	private static long pack(int cyan, int magenta, int yellow, int black)
	{
		// Shifting happens in int, so a cyan of 128 or more makes a negative int that widens with
		// sign bits; the mask keeps only the low 32 bits, so 200 << 24 stays 0xC8000000.
		return (cyan << 24 | magenta << 16 | yellow << 8 | black << 0) & 0x00ffffffffL;
	}

	/**
	 * Overwrites both fields of target, so the copy equals its source.
	 */
	public void copyTo(CmykColor target)
	{
		target.hasValue = this.hasValue;
		target.packed = this.packed;
	}

	public CmykColor copy()
	{
		CmykColor point = new CmykColor();
		this.copyTo(point);
		return point;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean equalsFields(CmykColor other)
	{
		return other.hasValue == this.hasValue
				&& other.packed == this.packed;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof CmykColor))
		{
			return false;
		}

		return this.equalsFields((CmykColor) obj);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		this.copyTo((CmykColor) o);
	}
}
