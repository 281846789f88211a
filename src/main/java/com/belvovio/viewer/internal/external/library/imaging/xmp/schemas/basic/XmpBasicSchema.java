package com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.basic;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.external.library.imaging.internal.basic.BasicPropertyNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.external.library.imaging.internal.system.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.xmp3.XmpArray;
import com.belvovio.viewer.internal.xmp3.XmpSchema;
import com.belvovio.viewer.internal.external.library.imaging.xmp.types.values.DateValue;

/** 
 Represents a basic schema for XMP.
*/
public class XmpBasicSchema extends XmpSchema
{
	private static final StringIndex keys = new StringIndex("xmp:createdate",
		"xmp:metadatadate", "xmp:modifydate", "xmp:identifier", "xmp:rating");

	/** 
	 Initializes a new instance of the Basic Schema class.
	*/ 
	public XmpBasicSchema()
	{
		super("", "");
	}

	/** 
	 Initializes a new instance of the Basic Schema class.
	 
	 @param namespacePrefix Namespace prefix.
	 @param namespaceUri Namespace URI
	*/
	public XmpBasicSchema(String namespacePrefix, String namespaceUri)
	{
		super(namespacePrefix, namespaceUri);
	}
	
	/** 
	 Adds a new value to the Basic Schema
	 
	 @param key An identifier of the property
	 @param value A value to add
	*/
	@Override
	public void addValue(String key, String value)
	{
		if (StringHelper.isNullOrEmpty(key))
		{
			throw new ArgumentNullException("key", "Metadata key is not provided");
		}

		switch (keys.indexOf(StringHelper.normalize(key)))
		{
			case 0: //"xmp:createdate":
			case 1: //"xmp:metadatadate":
			case 2: //"xmp:modifydate":
				setXmpDate(key, value);
				break;

			case 3: //"xmp:identifier":
				XmpArray array = new XmpArray(0);
				array.addItem(value);
				setValue(key, array);
				break;

			case 4: //"xmp:rating":
				setXmpInteger(key, value);
				break;

			default:
				super.addValue(key, value);
				break;
		}
	}
	
	/** 
	 Sets the date and time the resource was created.
	 
	 @param value A date and time the resource was created 
	*/
	public void setCreateDate(DateTime value)
	{
		setXmpTypeValue(BasicPropertyNames.CREATE_DATE, DateValue.ofDate(value));
	}

	/** 
	 Sets the date and time the resource was modified.
	 
	 @param value A date and time the resource was modified
	*/
	public void setModifyDate(DateTime value)
	{
		setXmpTypeValue(BasicPropertyNames.MODIFY_DATE, DateValue.ofDate(value));
	}
}
