package com.belvovio.viewer.internal.external.library.imaging.xmp.types.values;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.external.library.imaging.internal.system.XPathNode;
import com.belvovio.viewer.internal.external.library.imaging.xmp.types.XmpTypedValue;

/** 
 Represents long integer value which may be inserted into XMP metadata
*/
public final class LongValue extends XmpTypedValue
{
	private long value;

	/** 
	 Initializes a new instance of the LongValue class with an XMP-specific string
	 
	 @exception ArgumentNullException value is not provided.
	*/
	public LongValue(String value)
	{
		if (StringHelper.isNullOrEmpty(value))
		{
			throw new ArgumentNullException("value");
		}

		this.value = XPathNode.parse(value);
	}

	/** 
	 Returns a value stored in the current object
	*/
	public long getValue()
	{
		return this.value;
	}

	/** 
	 Converts the value to an XMP-specific string representation
	 
	 @return An XMP-compliant string representing a long integer value
	*/
	@Override
	public String toXmpString()
	{
		return XPathNode.toString(this.value);
	}
}
