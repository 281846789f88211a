/*
 * Holds one cached image. The source string and MIME type are fixed at construction. The size and
 * decoded bitmap are null until set, and ImageCache sets them right after creating each entry.
 * toString shows the source followed by the MIME type in parentheses.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ImageEntry
{
	private String source;
	private String mimeType;
	private ImageDimensions size;
	private ImageReader2 stream;

	public ImageEntry(String source, String mimeType)
	{
		setSource(source);
		setMimeType(mimeType);
	}

	public String getSource()
	{
		return source;
	}

	private void setSource(String value)
	{
		source = value;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	private void setMimeType(String value)
	{
		mimeType = value;
	}

	public ImageDimensions getSize()
	{
		return size;
	}

	public void setSize(ImageDimensions value)
	{
		size = value;
	}

	public ImageReader2 getStream()
	{
		return stream;
	}

	public void setStream(ImageReader2 value)
	{
		stream = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.concat(new String[] { getSource(), " (", getMimeType(), ")" });
	}
}
