package com.belvovio.viewer.internal.external.library.imaging.xmp.types.values;

import com.belvovio.viewer.internal.external.library.imaging.xmp.types.XmpTypedValue;

/** 
 Represents a simple XMP property of a string type
*/
public class StringValue extends XmpTypedValue
{
	private String value;

	/** 
	 Creates a new XMP property based on a string value
	 
	 @param value A string value which is represented in XMP
	*/
	public StringValue(String value)
	{
		this.value = value;
	}

	/** 
	 Represents a string value which is represented in XMP
	 
	 @return A string which is represented in XMP
	*/
	public String getValue()
	{
		return this.value;
	}

	/** 
	 Converts the property value to an XMP representation
	 
	 @return The property value in XMP representation
	*/
	@Override
	public String toXmpString()
	{
		return this.value;
	}
}
