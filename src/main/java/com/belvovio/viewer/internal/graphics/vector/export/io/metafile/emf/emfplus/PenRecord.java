/*
 * Serializes the pen settings once, in the constructor, into a byte buffer through a second
 * EmfOutputStream, and sets a bit in penFlags for each optional field it writes. write then emits
 * penFlags followed by those bytes, so getSize is 4 plus the buffer length. Which fields appear
 * depends on the low three bits of flags, on bits 0x300 and 0x3000, and on whether a dash pattern
 * is given.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PenRecord extends EmfPlusRecord
{
	private int penFlags;
	private byte[] penData;

	public PenRecord(int version, float width, int flags, float[] pattern, AffineTransform transform)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		EmfOutputStream out = new EmfOutputStream(stream, true);
		try
		{
			out.writeDWord(version);
			out.writeFloat(width);
			int bits = flags & 7;
			// filter is true when a pattern is given or the low bits are 1, 3 or 4. For example,
			// flags 2 with no pattern gives false, so the style value is written twice below.
			boolean filter = pattern != null && pattern.length > 0 || bits == 1 || bits == 3 || bits == 4;
			if (filter == false)
			{
				int value = mapStyleBits(flags);
				if (value > -1)
				{
					// Bits 2 and 4 mark the two copies of the mapped style value written just
					// after.
					this.penFlags |= 6;
					out.writeDWord(value);
					out.writeDWord(value);
				}
			}
			// Bits 0x3000 equal to 0 write 2, and 0x1000 writes 1, both under flag bit 8. The
			// values 0x2000 and 0x3000 write nothing.
			switch (flags & 0x3000)
			{
				case 0:
					this.penFlags |= 8;
					out.writeDWord(2);
					break;
				case 0x1000:
					this.penFlags |= 8;
					out.writeDWord(1);
					break;
			}
			// Low-bit values 1 to 4 are written as a DWord under flag bit 32; 0 and 5 to 7 add
			// nothing.
			if (bits >= 1 && bits <= 4)
			{
				this.penFlags |= 32;
				out.writeDWord(bits);
			}
			// When filter holds, the style value is written once under bit 64 instead of twice
			// under bits 2 and 4.
			if (filter)
			{
				int value = mapStyleBits(flags);
				if (value > -1)
				{
					this.penFlags |= 64;
					out.writeDWord(value);
				}
			}
			if (pattern != null && pattern.length > 0)
			{
				this.penFlags |= 256;
				out.writeDWord(pattern.length);
				for (int idx = 0; idx < pattern.length; ++idx)
				{
					out.writeFloat(pattern[idx]);
				}
			}
			// Flushing makes sure every byte written reaches the byte array before toByteArray
			// reads it.
			out.flush();
		}
		catch (IOException exc)
		{
			// An IOException while writing to memory is rethrown unchecked, so the constructor
			// declares no checked exception.
			throw new RuntimeException("Fail to create EmfPlusPenData", exc);
		}
		penData = stream.toByteArray();
	}

	/**
	 * Maps bits 0x300: 0 gives 2, 0x100 gives 1, and 0x200 or 0x300 give -1, which callers treat
	 * as writing nothing.
	 */
	private int mapStyleBits(int flags)
	{
		switch (flags & 0x300)
		{
			case 0:
				return 2;
			case 0x100:
				return 1;
			default:
				return -1;
		}
	}

	@Override
	public int getType()
	{
		return 16392;
	}

	@Override
	public int getSize()
	{
		// The 4 is the penFlags DWord that write emits before the buffered bytes.
		return 4 + this.penData.length;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeDWord(this.penFlags);
		out.writeBytes(this.penData);
		return 4 + this.penData.length;
	}
}
