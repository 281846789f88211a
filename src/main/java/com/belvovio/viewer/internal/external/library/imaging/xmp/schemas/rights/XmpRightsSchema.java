package com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.rights;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.xmp3.XmpSchema;
import com.belvovio.viewer.internal.external.library.imaging.xmp.types.values.BooleanValue;

/** 
 Represents a Rights Management Schema adopted by XMP.
*/
public final class XmpRightsSchema extends XmpSchema
{
	private static final StringIndex keys = new StringIndex("xmpRights:marked", "xmpRights:usageterms");

	/** 
	 Initializes a new instance of the XMP Rights Management Schema.
	*/
	public XmpRightsSchema()
	{
		super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
	}

	/** 
	 Adds a value to the XMP Rights Management Schema
	 
	 @param key An identifier of the property
	 @param value A value to add
	 
	 @exception ArgumentNullException key is not provided.
	*/
	@Override
	public void addValue(String key, String value)
	{
		if (StringHelper.isNullOrEmpty(key))
		{
			throw new ArgumentNullException("key", "Key should be provided for XMP Rights Management namespace");
		}

		if (keys.indexOf(StringHelper.normalize(key)) == 0)
		{
			setXmpTypeValue(key, new BooleanValue(value));
		}
		else
		{
			super.addValue(key, value);
		}
	}
}
