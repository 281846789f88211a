/*
 * Holds a Base64 text payload and a label, and exposes the payload as a stream of its decoded
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class TextEntry extends DataEntry
{

	private String text;
	private String label;

	public TextEntry()
	{
		super();
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String value)
	{
		this.text = value;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	@Override
	public Stream2 toStream()
	{
		byte[] data = Base64Codec.decode(this.text);
		return new MemoryStream2(data);
	}

	/**
	 * Counts the characters of the Base64 text, not the decoded bytes; 8 characters report 8 even
	 * though they decode to at most 6 bytes.
	 */
	@Override
	public int length()
	{
		return this.text.length();
	}

	/**
	 * False for null or empty text.
	 */
	@Override
	public boolean hasText()
	{
		return !StringUtils.isNullOrEmpty(this.text);
	}
}
