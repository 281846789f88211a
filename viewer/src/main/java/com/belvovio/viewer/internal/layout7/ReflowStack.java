package com.belvovio.viewer.internal.layout7;

/**
 * A stack of two-bit reflow states packed into a single int.
 */
final class ReflowStack
{
	private int state;
	private static int lowBitsMask = computeLowBitsMask();

	final void push(int reflowState)
	{
		// If the top bit is in use there is no room for another state.
		if (0 != (this.state >> 31))
		{
			throw new IllegalStateException("The stack is full.");
		}

		// States are stored plus one, so a zero slot means empty. The input is masked to two bits,
		// so only 0 to 2 fit, and 3 becomes 4 and is rejected.
		int value = (reflowState & 0x03) + 1;
		if (value > 3)
		{
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: reflowState");
		}

		this.state <<= 2;
		this.state |= value;
	}

	final int pop()
	{
		if (this.state == 0)
		{
			throw new IllegalStateException("The stack is empty.");
		}

		int reflowState = peekState(0);
		this.state >>>= 2;
		return reflowState;
	}

	final boolean isTopOne()
	{
		if (peekState(0) == 1)
		{
			return true;
		}

		return false;
	}

	final boolean isBalanced()
	{
		// True when the stack is not empty and the low bit of every stored state is zero.
		if (this.state != 0 && (this.state & lowBitsMask) == 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Reads only the top entry.
	 */
	private int peekState(int index)
	{
		return (this.state & 0x03) - 1;
	}

	/**
	 * Sets every even bit: 1, 4, 16 and so on up to 1 << 30, giving 0x55555555. The loop stops
	 * when the shift reaches zero.
	 */
	private static int computeLowBitsMask()
	{
		int mask = 0;

		for (int i = 1; i != 0; i <<= 2)
		{
			mask |= i;
		}

		return mask;
	}
}
