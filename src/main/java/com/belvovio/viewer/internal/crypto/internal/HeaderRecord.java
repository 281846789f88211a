/*
 * Reads a header block from the inherited input, then four ints of which only the second and third
 * are kept, then hands the same stream to a new ImageStore for the payload, so the read order must
 * match the stored layout.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class HeaderRecord extends ObjectReader
{
	private int firstValue;
	private int secondValue;
	private ImageStore payload;

	@Override
	protected final void readData() throws Exception
	{
		this.input().readHeader();
		this.input().readInt();
		this.firstValue = this.input().readInt();
		this.secondValue = this.input().readInt();
		this.input().readInt();

		payload = new ImageStore();

		payload.read(this.input());
	}

	public final int getFirstValue()
	{
		return firstValue;
	}

	public final int getSecondValue()
	{
		return secondValue;
	}

	public final ImageStore getPayload()
	{
		return payload;
	}
}
