/*
 * Decodes a one- or two-byte sequence into a single character by searching a char table held by a
 * ChartRootContext; the constructor loads that table once under a static lock. prepareBytes
 * performs the lookup and substitutes the holder's defaultChar when the result is 0. nextChar then
 * returns that character once and 0 after that, and flush ends the output early.
 */
package com.belvovio.viewer.internal.encoding6;

import java.util.concurrent.atomic.AtomicReference;

public final class TableDecoder extends ByteDecoder
{

	
	public TableDecoder(ChartRootContext tableHolder)
	{
		this.tableHolder = tableHolder;

		if (this.tableHolder.table == null)
		{
			synchronized (TableDecoder.getSyncLock())
			{
				if (this.tableHolder.table == null)
				{
					this.tableHolder.table = tableHolder.tableFactory.loadTable();
				}
			}
		}

	}


	@Override
	public boolean prepareBytes(byte[] bytes, int byteCount)
	{
		currentChar = lookupChar(bytes);

		if (currentChar == 0)
		{
			//set the default char
			currentChar = tableHolder.defaultChar;
		}

		decodeState = 1;
		remaining = 1;

		return true;

	}

	/// <summary>
	/// returns the looked-up character once, then 0
	/// </summary>
	@Override
	public char nextChar()
	{
		remaining--;

		if (remaining < 0)
		{
			return 0;
		}

		// If remaining had reached Integer.MIN_VALUE, the decrement wraps it to MAX_VALUE; this
		// pins it back to -1 and returns 0.
		if (remaining == Integer.MAX_VALUE)
		{
			remaining = -1;
			return 0;
		}

		return currentChar;
	}

	@Override
	public int remainingChars()
	{
		return (remaining > 0) ? remaining : 0;
	}

	@Override
	public void flush()
	{
		remaining = -1;
		srcOffset = 0;
	}

	//note : each lookup yields exactly one character

	@Override
	public int getCharCount(byte[] bytes, int byteCount)
	{
		return 1;
	}

	//implementation of table lookup
	private char lookupChar(byte[] bytes)
	{
		int lower = 0;
		int upper = tableHolder.table.length;

		if (upper == 0)
		{
			return 0;
		}

		//check the length
		if (bytes.length == 0 || bytes.length > 2)
		{
			return 0;
		}

		char key;

		if (bytes.length == 1)
		{
			key = (char) (bytes[0] & 0xff);
		}
		else
		{
			// Two bytes form a big-endian key; for example, 0x81 followed by 0x40 gives 0x8140.
			key = (char)(((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF));
		}

		// The search expects each key at an even index, in ascending order, with its value right
		// after it. That makes table[upper - 2] the last key, so keys outside the first-to-last
		// range are rejected early.
		if (key < tableHolder.table[0] || key > tableHolder.table[upper - 2])
		{
			return 0;
		}

		while (upper - lower > 6)
		{
			int length = (upper - lower);
			// Masking with 0xfffe rounds the midpoint down to an even index, so it always lands on
			// a key; for example, lower 0 and upper 20 give test 10.
			int test = (((length / 2) + lower) & 0xfffe);

			char ctest = tableHolder.table[test];

			if (ctest == key)
			{
				return tableHolder.table[test + 1];
			}
			else if (ctest < key)
			{
				lower = test;

			}
			else
			{
				upper = test;
			}
		}

		// Once the window holds three pairs or fewer, it is scanned one pair at a time.
		for (int i = lower; i < upper; i += 2)
		{
			if (tableHolder.table[i] == key)
			{
				return tableHolder.table[i + 1];
			}
		}

		return 0;
	}

	/// <summary>
	/// Char that we have computed
	/// </summary>
	private char currentChar = 0;

	/// <summary>
	/// How many characters are remaining
	/// </summary>
	private int remaining = -1;

	/// <summary>
	/// Flag to tell the state of decoding
	/// </summary>
	private int decodeState;

	private ChartRootContext tableHolder;
	
	
	private static AtomicReference<Object> lockHolder = new AtomicReference<Object>();

	/**
	 * Creates the shared monitor object on first use and returns the stored one.
	 */
	private static Object getSyncLock()
	{
		if (lockHolder.get() == null)
		{

			Object o = new Object();

			lockHolder.set(o);

		}

		return lockHolder.get();
	}

}
