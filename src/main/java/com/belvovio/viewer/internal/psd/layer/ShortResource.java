package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Resource block with one short value inside.
 */
public final class ShortResource extends ResourceBlock2
{
	/**
	 * Sets the value.
	 * 
	 * @param value The value.
	 */
	public final void setValue(short value)
	{
		this.value = value;
	}

	private short value;

	/**
	 * Initializes a new instance of the {@link ShortResource} class.
	 */
	public ShortResource()
	{
		super(20);
	}

	/**
	 * Writes all content of the resource block to the specified stream container.
	 * 
	 * @param streamContainer The stream container.
	 */
	@Override
	public void writeContent(StreamContainer2 streamContainer)
	{
		this.writeHeader(streamContainer);
		// The value is written as big-endian bytes right after the header. If setValue was never
		// called, the default zero is written.
		streamContainer.write(BigEndianBytes.shortToBytes(this.value));
	}
}
