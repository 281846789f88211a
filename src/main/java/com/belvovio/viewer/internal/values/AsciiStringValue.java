/*
 * Holds a mutable, possibly null text that is written as a type code, its ASCII byte count and
 * then the text bytes produced by StringCodec. getType adds 4 for the count and the ASCII byte
 * count to size(), so it reads the same length that writeContent writes.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.imaging.psd.common.text.StringCodec;

public final class AsciiStringValue extends KeyedResource
{
	private String text;

	public AsciiStringValue(ClassId classId)
	{		
		super(classId);
	}

	/**
	 * Counts bytes with the encoding that ValueFactory returns for us-ascii. A null text gives 0,
	 * and that 0 is also the count that writeContent writes.
	 */
	public int byteLength()
	{
		int bytesNum = 0;
		if (this.text != null)
		{
			bytesNum = ValueFactory.fromString("us-ascii").getByteCount(this.getText());
		}

		return bytesNum;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String value)
	{
		this.text = value;
	}

	@Override
	public int getType()
	{
		return this.size() + 4 + this.byteLength();
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'alis' type code
        writer.write(BitConverter.getBytes(1634494835));
        // The count comes from byteLength, not from the array that StringCodec produces on the
        // next line.
        writer.write(BitConverter.getBytes(byteLength()));
		writer.write(StringCodec.toBytes(getText()));
	}
}
