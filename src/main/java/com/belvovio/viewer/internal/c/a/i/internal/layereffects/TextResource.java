/*
 * Keeps text as length-prefixed UTF-16 bytes: setText encodes, getText decodes, and setBytes
 * replaces the bytes directly. getLength reports the byte count, which is 0 while nothing is set,
 * and writeData writes the header followed by those bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.layers.PsdBlock;

/**
 * Text resource.
 *
 */
public class TextResource extends PsdBlock
{
	public static final int TYPE_ID = 1819635305;

	private byte[] encodedText;

	//region Constructors

	/**
	 * Initializes a new instance of the {@link TextResource} class.
	 */
	public TextResource()
	{
	}

	/**
	 * Initializes a new instance of the {@link TextResource} class.
	 *
	 * @param value the value
	 */
	public TextResource(String value)
	{
		setText(value);
	}

	//endregion

	public String getText()
	{
		return BinaryStreamHelper.readUtf16String(encodedText);
	}

	public void setText(String value)
	{
		// The encoded form, prefix included, is exactly what getLength counts and writeData
		// writes.
		encodedText = BinaryStreamHelper.toLengthPrefixedUtf16(value);
	}

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public int getId()
	{
		return TYPE_ID;
	}

	@Override
	public int getLength()
	{
		int defaultLength = 0;
		if (encodedText != null)
			defaultLength += encodedText.length;

		return defaultLength;
	}

	@Override
	public int getVersion2()
	{
		return 0;
	}

	byte[] getBytes()
	{
		return encodedText;
	}

	public void setBytes(byte[] value)
	{
		encodedText = value;
	}

	@Override
	public void writeData(OffsetStream stream, int version)
	{
		writeDefault(stream);

		// With no bytes set, only the header is written, which matches a length of 0.
		if (encodedText != null)
			stream.write(encodedText);
	}
}
