/*
 * Node whose value is a string: the text constructor sets the length from the text's byte length,
 * readValue reads that many bytes back into text, and writeValue writes the text out.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

class TextNode extends RenderStepBase
{
	/**
	 * Text stays null until readValue runs.
	 */
	TextNode(int type, int length)
	{
		super(type, length);
	}

	TextNode(int type, String text)
	{
		super(type, DataUtils.byteLengthOf(text));
		this.text = text;
	}

	@Override
	final void readValue(BinaryReader binaryReader) throws Exception
	{
		this.text = NodeHelper.readString(binaryReader, getLength());
	}

	@Override
	final void writeValue(BinaryOutput binaryOutput) throws Exception
	{
		NodeHelper.writeString(this.text, binaryOutput);
	}

	private String text;

	public final String getText()
	{
		return text;
	}
}
