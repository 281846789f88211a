package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents CIEXYZ tristimulus values.
 */
class XyzValue extends Container2 {
	/** Represents the X tristimulus value. */
	public float x;
	
	/** Represents the Y tristimulus value. */
	public float y;
	
	/** Represents the Z tristimulus value. */
	public float z;
	
	/**
	 * The components are public and start at zero.
	 */
	public XyzValue() {}
	
	/** Determines whether the first tristimulus value is equal to the second.
		@param value1 The first XyzValue.
		@param value2 The second XyzValue.
		@return True if the first XyzValue is equal to the second; otherwise, false. */
	public static boolean equalValues(XyzValue value1, XyzValue value2)
	{
{
		// Uses exact float comparison, so a NaN component never matches and 0.0 equals -0.0. A
		// null argument throws NullPointerException.
		return value1.x == value2.x
			&& value1.y == value2.y
			&& value1.z == value2.z;
	}
	}
	
	/** Determines whether the first tristimulus value is not equal to the second.
		@param value1 The first XyzValue.
		@param value2 The second XyzValue.
		@return True if the first XyzValue is not equal to the second; otherwise, false. */
	public static boolean notEqualValues(XyzValue value1, XyzValue value2)
	{
{
		return !equalValues(value1, value2);
	}
	}
	
	/** Determines whether the specified object is equal to this one.
		@param obj The object to compare with this instance.
		@return True if obj is equal to this instance; otherwise, false. */
	@Override
	public boolean equals(Object obj)
	{
{
		// Any XyzValue is compared by its three components; any other type is unequal.
		if (TypeHelper.isInstanceOf(obj, XyzValue.class))
			return equalValues(TypeHelper.requireNonNull(obj, XyzValue.class), this);
		return false;
	}
	}
	
	@Override
	public int hashCode()
	{
{
		int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
		result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
		result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
		return result;
	}
	}
	
	/**
	 * Returns a string that specifies the tristimulus values.
	 * @return A string representing the X, Y, and Z values.
	 */
	@Override
	public String toString() {
{
		TextBuilder builder = new TextBuilder();
		// The F4 format keeps four decimals, so an x of 0.96422 is shown as 0.9642.
		builder.appendFormat("[X={0:F4};",TypeHelper.boxFloat(this.x));
		builder.appendFormat(" Y={0:F4};",TypeHelper.boxFloat(this.y));
		builder.appendFormat(" Z={0:F4}]",TypeHelper.boxFloat(this.z));
		return builder.toString();
	}
	}
	
	/** Copies this XyzValue into the specified buffer.
		@param buffer The specified XyzValue buffer */
	public void copyTo(XyzValue buffer)
	{
{
		XyzValue attr = buffer != null ? buffer : new XyzValue();

		attr.x = x;
		attr.y = y;
		attr.z = z;
	}
	}
	
	/** Creates a new XyzValue with the same settings as this instance.
		@return A XyzValue instance */
	public XyzValue copy()
	{
{
		// Always returns a new instance whose fields equal this one's.
		XyzValue attr = new XyzValue();
		copyTo(attr);
		return attr;
	}
	}
	
	/**
	 * clone and Clone both return a component-by-component copy made through copy().
	 */
	@Override
	public Object clone()
	{
{
		return copy();
	}
	}
	
	@Override
	public Object Clone()
	{
{
		return copy();
	}
	}
	
}
