/*
 * Base class for 8BIM blocks that carry one boolean flag, held in a field rather than a byte
 * buffer. The flag is parsed from a 4-byte payload whose first byte holds it. It is written back
 * as that byte plus three zero bytes after the block header, which matches the fixed size of 4.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public abstract class FlagResource extends PsdBlock
{
	private boolean value;

	protected FlagResource(boolean value)
	{
		this.value = value;
	}

	protected FlagResource(byte[] data)
	{
		// The other three bytes are ignored, but the payload length must still be exactly 4.
		if (data.length != 4)
		{
			throw new InvalidOperationException2(StringHelper.concat("Invalid ", TypeNames.typeNameOf(this), " length. Expected 4"));
		}

		this.value = Convert2.toBoolean(data[0]);
	}

	// '8BIM'
	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public int getPaddingSize()
	{
		return 6;
	}

	protected final boolean getValue()
	{
		return this.value;
	}

	protected final void setValue(boolean value)
	{
		this.value = value;
	}

	@Override
	public void write(OffsetStream stream, int resourceVersion)
	{
		writeHeader(stream);
		// flag byte followed by three bytes of padding
		stream.write(new byte[]{ Convert2.toByte(this.value), 0, 0, 0 });
	}
}
