/*
 * Holds a short type, a String label, a short offset and count, and a byte payload for a format
 * record. The payload array is stored by reference, and nothing here relates count or offset to
 * the payload length, so no bound is enforced between them.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordS extends FormatRecord
{
	private short type;
	private String label;
	private short offset;
	private short count;
	private byte[] payload;

	public RecordS(FormatRecord i)
	{
		super(i);
	}

	public final short getType()
	{
		return this.type;
	}

	public final void setType(short value)
	{
		this.type = value;
	}

	public final String getLabel()
	{
		return this.label;
	}

	public final void setLabel(String value)
	{
		this.label = value;
	}

	public final short getOffset()
	{
		return this.offset;
	}

	public final void setOffset(short value)
	{
		this.offset = value;
	}

	public final short getCount()
	{
		return this.count;
	}

	public final void setCount(short value)
	{
		this.count = value;
	}

	public final byte[] getPayload()
	{
		return this.payload;
	}

	public final void setPayload(byte[] value)
	{
		this.payload = value;
	}
}
