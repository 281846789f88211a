package com.belvovio.viewer.internal.external.library.imaging.xmp.schemas.pdf;

import com.belvovio.viewer.internal.external.library.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.external.library.imaging.internal.pdf.PdfPropertyNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.xmp3.XmpSchema;

/** 
 Represents an implementation of Adobe PDF Schema
*/
public final class PdfSchema extends XmpSchema
{
	/** 
	 Initializes a new instance of the PDF Schema class.
	*/
	public PdfSchema()
	{
		super("pdf", "http://ns.adobe.com/pdf/1.3/");
	}

	
	/** 
	 Adds a new value to the Adobe PDF Schema
	 
	 @param key An identifier of the property
	 @param value A value to add
	 
	 @exception ArgumentNullException key is not provided.
	*/
	@Override
	public void addValue(String key, String value)
	{
		if (StringHelper.isNullOrEmpty(key))
		{
			throw new ArgumentNullException("key", "Pdf property could not be null");
		}

		if (PdfPropertyNames.BOOLEAN_KEY.equals(StringHelper.normalize(key)))
		{
			setXmpBoolean(key, value);
		}
		else
		{
			super.addValue(key, value);
		}
	}
}
