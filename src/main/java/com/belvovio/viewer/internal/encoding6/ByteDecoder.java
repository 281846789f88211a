package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.CharUtils;

/// <summary>
/// Base class for byte-to-character decoders.
/// </summary>

public abstract class ByteDecoder
{

	public int srcOffset;
	public int charLimit;

	//can only be implemented by inheritants

	//Prepares the bytes passed to it for conversion into characters.
	public abstract boolean prepareBytes(byte[] bytes, int byteCount);

	//After a successful return from prepareBytes, this method returns subsequent
	//characters.
	//This method returns 0 from the time it runs out of characters.
	public abstract char nextChar();

	//Returns the number of characters left.
	public abstract int remainingChars();

	//This should clear all the pending characters.
	//This can be called at (almost) any time.
	public void flush()
	{
		// Relies on nextChar returning 0 once the pending characters are used up; a subclass that
		// never returns 0 would make this loop forever.
		while (this.nextChar() != 0)
		{
		}
	}

	public final void reset()
	{
		this.srcOffset = 0;
		this.flush();

	}

	//Sets the source offset and the maximum number of characters to write.
	public final void setOffsets(int srcOffset, int charCount)
	{
		this.srcOffset = srcOffset;
		this.charLimit = charCount;
	}


	//Writes the decoded characters from charPosition[0] on and advances it.
	//Returns false if the destination limit is reached.
	public boolean getChars(byte[] bytes, int byteCount, char[] chars, int[] charPosition)
	{
		char ch = 0;
		boolean highSurrogate = false;
		int cp;
		// Only when prepareBytes reports success is anything written; otherwise charPosition[0] is
		// left as it was and true is returned.
		if (prepareBytes(bytes, byteCount - srcOffset - bytes.length))
		{
			cp = charPosition[0];

			// A decoded 0 ends the loop, so a 0 character is never written to the destination.
			while ((ch = nextChar()) != 0)
			{
				// Surrogates must come as a high followed by a low: a second high before its low,
				// or a low with no pending high, throws.
				if (CharUtils.isSurrogate(ch))
				{
					if (CharUtils.isHighSurrogate(ch))
					{
						if (highSurrogate)
						{
							throw new ArgumentException2("String contains invalid Unicode code points.");
						}
						highSurrogate = true;
					}
					else if (highSurrogate)
					{
						highSurrogate = false;
					}
					else
					{
						throw new ArgumentException2("String contains invalid Unicode code points.");
					}
				}

				// Checked before each write. On a full buffer this returns false without storing
				// cp, so charPosition[0] still holds its starting value.
				if (cp >= charLimit)
				{
					return false; //dest buffer is full

				}

				chars[cp++] = ch;
			}
			// A high surrogate left unpaired at the end is rejected too.
			if (highSurrogate)
			{
				throw new ArgumentException2("String contains invalid Unicode code points.");
			}

			charPosition[0] = cp;
		}
		return true;
	}

	public int getCharCount(byte[] bytes, int byteCount)
	{
		char ch = 0;
		boolean highSurrogate = false;
		int cp = 0;
		// Applies the same surrogate rules as getChars, so both methods reject the same input.
		if (prepareBytes(bytes, byteCount - srcOffset - bytes.length))
		{

			while ((ch = nextChar()) != 0)
			{
				if (CharUtils.isSurrogate(ch))
				{
					if (CharUtils.isHighSurrogate(ch))
					{
						if (highSurrogate)
						{
							throw new ArgumentException2("String contains invalid Unicode code points.");
						}
						highSurrogate = true;
					}
					else if (highSurrogate)
					{
						highSurrogate = false;
					}
					else
					{
						throw new ArgumentException2("String contains invalid Unicode code points.");
					}
				}
				cp++;
			}
			if (highSurrogate)
			{
				throw new ArgumentException2("String contains invalid Unicode code points.");
			}
		}
		return cp;
	}


	public final void throwBadBytes(byte[] bytes)
	{
		MutableString sb = new MutableString(bytes.length * 3);
		int i;
		// Lists at most 20 bytes. For example, {0x0A, 0x1B} gives "\x0A \x1B".
		for (i = 0; i < bytes.length && i < 20; i++)
		{
			if (sb.getLength() > 0)
			{
				sb.appendChar(' ');
			}
			sb.appendFormatWith(CultureInfo2.getInvariant(), "\\x{0:X2}", bytes[i]);
		}
		// i also reaches 20 when the array holds exactly 20 bytes, so " ..." is appended then too.
		if (i == 20)
		{
			sb.appendString(" ...");
		}
		throw new ArgumentException2(Formats.format("Recursive fallback not allowed for bytes {0}.", sb.toString()), "bytesUnknown");
	}


}
