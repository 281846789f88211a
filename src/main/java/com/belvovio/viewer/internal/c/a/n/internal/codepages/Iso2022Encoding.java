/*
 * Gives the code-page table codec its size limits and creates a fresh Iso2022Encoder or
 * Iso2022Decoder on each call. The encoder writes one or two bytes per char, and the decoder pairs
 * a lead byte from 0x81 to 0xFE with the next byte.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.common.platform.net.internal.text.Decoder;
import com.belvovio.viewer.internal.common.platform.net.internal.text.Encoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class Iso2022Encoding extends MultiByteEncoding
{
	public Iso2022Encoding()
	{
		super(50227);
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}
		// Two bytes per char at most, plus two spare; for example, 3 chars give 8.
		return charCount * 2 + 2;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}
		// The extra slot holds the '?' that a flush writes for a lead byte still pending.
		return byteCount + 1;
	}

	@Override
	public Encoder getEncoder()
	{
		return new Iso2022Encoder();
	}

	@Override
	public Decoder getDecoder()
	{
		return new Iso2022Decoder();
	}

}
