/*
 * Pools items that each write a single byte: createItem wraps the tag in a ByteItem, which writes
 * it to a BinaryOutput.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class ByteItemPool
	extends ItemPool
{
	ByteItemPool()
	{
		super(1);
	}

	@Override
	protected final Object createItem(int tag)
	{
		return new ByteItem(tag);
	}

	static final class ByteItem
		implements ThrowingConsumer
	{
		private int value;

		ByteItem(int value)
		{
			this.value = value;
		}

		@Override
		public final void accept(BinaryOutput o)
			throws Exception
		{
			// The cast keeps only the low eight bits, so a value of 300 is written as 44.
			o.writeByte((byte)value);
		}
	}
}
