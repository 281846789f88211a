package com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.photoshop;

import com.belvovio.viewer.internal.external.library.imaging.core.PairOperandsB;
import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.xmp3.XmpSchema;

/** 
 Represents an implementation of Photoshop Schema version 1.0
*/
public final class PhotoshopSchema extends XmpSchema
{
	private static final StringIndex keys = new StringIndex("photoshop:urgency", "photoshop:colorMode");

	/** 
	 Initializes a new instance of Photoshop Schema.
	*/
	public PhotoshopSchema()
	{
		super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
	}

	/** 
	 Adds a property of a specified Photoshop Schema namespace
	 
	 @param key Property identifier
	 @param value A value to add
	*/
	@Override
	public void addValue(String key, String value)
	{
		if (StringHelper.isNullOrEmpty(key))
		{
			throw new ArgumentNullException("key", "Photoshop property could not be null");
		}

		switch (keys.indexOf(StringHelper.normalize(key)))
		{
			case 0:
				setXmpInteger(key, value);
				break;
			case 1:
				throw new PairOperandsB("Color mode should be recognized before");
			default:
				super.addValue(key, value);
				break;
		}
	}
}
