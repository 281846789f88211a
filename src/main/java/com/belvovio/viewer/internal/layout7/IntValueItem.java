/*
 * Holds one fixed int, which accept writes to a BinaryOutput and getValue returns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class IntValueItem implements ThrowingConsumer
{
	private int value;

	public IntValueItem(int value)
	{
		this.value = value;
	}

	@Override
	public final void accept(BinaryOutput output) throws Exception
	{
		output.writeInt(this.value);
	}

	final int getValue()
	{
		return this.value;
	}
}
