package com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.mediamanagement;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.external.library.imaging.internal.mediamanagement.MediaManagementPropertyNames;
import com.belvovio.viewer.internal.xmp3.XmpSchema;

public final class XmpMediaManagementSchema extends XmpSchema
{
	private static final StringIndex keys = new StringIndex("xmpMM:DerivedFrom", "", "", "xmpMM:OriginalDocumentID");

	/** 
	 Initializes a new instance of the XMP Media Management schema.
	*/
	public XmpMediaManagementSchema()
	{
		super("", "");
	}

	@Override
	public void addValue(String key, String value)
	{
		switch (keys.indexOf(key))
		{
			case 0:
				throw new NotSupportedException("Use index operator to assign the value.");
			case 1:
				this.setInstanceId(value);
				break;
			case 2:
				this.setDocumentId(value);
				break;
			case 3:
				this.setOriginalDocumentId(value);
				break;
			default:
				super.addValue(key, value);
				break;
		}
	}

	/** 
	 Sets the instance ID of the XMP Schema
	*/
	public void setInstanceId(String value)
	{
		setXmpGuid(MediaManagementPropertyNames.INSTANCE_ID, value);
	}


	/** 
	 Sets the document ID of the XMP Schema 
	*/
	public void setDocumentId(String value)
	{
		setXmpGuid(MediaManagementPropertyNames.DOCUMENT_ID, value);
	}

	/** 
	 Sets the original document ID of the XMP Schema
	*/
	public void setOriginalDocumentId(String value)
	{
		setXmpGuid(MediaManagementPropertyNames.ORIGINAL_DOCUMENT_ID, value);
	}
}
