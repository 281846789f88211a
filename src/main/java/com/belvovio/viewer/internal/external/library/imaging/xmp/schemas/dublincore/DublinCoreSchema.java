package com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.dublincore;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.xmp3.XmpArray;
import com.belvovio.viewer.internal.xmp3.XmpSchema;

public final class DublinCoreSchema extends XmpSchema
{
	private static final StringIndex dateKeys = new StringIndex("dc:contributor", "dc:date");

	/** 
	 Initializes a new instance of the Dublin Core schema.
	*/
	public DublinCoreSchema()
	{
		super("", "http://purl.org/dc/elements/1.1/");
	}

	/** 
	 Adds value to Dublin Core collection
	 
	 @param key Property name.
	 @param value A value to add.
	*/
	@Override
	public void addValue(String key, String value)
	{
		if (StringHelper.isNullOrEmpty(key))
		{
			throw new ArgumentNullException("key", "DublinCore property could not be null");
		}

		switch (dateKeys.indexOf(key))
		{
			case 0:
				setValue(key, new XmpArray(0, new String[] { value }));
				break;
			case 1:
				setXmpDate(key, value);
				break;
			default:
				super.addValue(key, value);
				break;
		}
	}
}
