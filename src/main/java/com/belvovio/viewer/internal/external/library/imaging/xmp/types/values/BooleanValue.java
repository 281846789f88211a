package com.belvovio.viewer.internal.external.library.imaging.xmp.types.values;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.external.library.imaging.xmp.types.XmpTypedValue;

/** 
 Represents data which may be inserted into an XMP metadata as a Boolean value
*/
public final class BooleanValue extends XmpTypedValue
{
	private boolean value;

	/** 
	 Initializes a new instance of the Boolean value with the given value.
	 
	 @param value The value to set.
	*/
	public BooleanValue(boolean value)
	{
		this.value = value;
	}


	/** 
	 Initializes a new instance of the Boolean value with <value>false</value>.
	*/
	public BooleanValue()
	{
		this(false);
	}

	/** 
	 Initializes a new instance of the boolean value with a string XMP representation 
	*/
	public BooleanValue(String value)
	{
		if (StringHelper.isNullOrEmpty(value))
		{
			throw new ArgumentNullException("value");
		}

		this.value = BooleanUtils.parse(value);
	}

	/** 
	 Returns the value represented by the current object
	 
	 @return The value represented by the current object
	*/
	public boolean getValue()
	{
		return this.value;
	}


	@Override
	public String toXmpString()
	{
		return BooleanUtils.toString(this.value);
	}
}
