/*
 * Reads a string's characters forward one at a time through the CharSource interface, keeping a
 * position into a char array taken from the string. Both reset methods ignore their search
 * arguments, go back to the start and report success. Stepping backwards is not offered.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CharSource;

/// Allows scanning a string using the CharSource mechanism.
/// 
final class StringCharReader extends CharSource
{
	private char[] chars;
	private int position;

	public StringCharReader(String stringToScan)
	{
		this.chars = stringToScan.toCharArray();
		this.position = 0;
	}

	@Override
	public final boolean reset(char searchChar)
	{
		this.position = 0;
		return true;
	}

	@Override
	public final boolean resetRange(char startChar, char endChar)
	{
		this.position = 0;
		return true;
	}

	@Override
	public final char next()
	{
		if (this.position < this.chars.length)
		{
			char nextChar = this.chars[this.position++];
			return nextChar;
		}
		else
		{
			char nullChar = 0;
			// Once past the end, every call returns a zero char and leaves the position where it
			// is.
			return nullChar; //Indicates end of string
		}
	}

	@Override
	public final boolean movePrevious()
	{
		// We don't support this operation.
		return false;
	}

	@Override
	public final int remaining()
	{
		// Counts the characters not yet returned; for "abc", after two calls to next it gives 1.
		return this.chars.length - this.position;
	}
}
