/*
 * Represents one token of a backward-reference stream: mode 0 is a literal pixel, 1 a color-cache
 * index and 2 a copy. value holds the pixel, the index or the copy distance depending on mode, and
 * length is 1 except for copies; the typed getters assert the mode before reading value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class PixOrCopy
{
	private final byte mode;
	
	private final short length;
	private int value;
	
	/**
	 * A copy token: value is the distance and len the pixel count, at most 32767 as a short.
	 */
	public PixOrCopy(int idx, short len)
	{
		mode = 2;
		value = idx;
		length = len;
	}
	
	/**
	 * Cache indices must lie in 0..1023.
	 */
	public PixOrCopy(int idx)
	{
		Debug2.assertTrue(idx >= 0, "Does not meet the condition idx >= 0");
		Debug2.assertTrue(idx < (1 << 10),
			"Does not meet the condition idx < (1 << Vp8LEncConst.MaxColorCacheBits)");
		
		mode = 1;
		value = idx;
		length = 1;
	}
	
	/**
	 * Keeps only the low 32 bits of lV.
	 */
	public PixOrCopy(long lV)
	{
		
		mode = 0;
		value = (int) lV;
		length = 1;
	}
	
	protected PixOrCopy(byte mode, short len, int lV)
	{
		
		this.mode = mode;
		this.length = len;
		this.value = lV;
	}
	
	public final byte getMode()
	{
		return mode;
	}
	
	public final short getLength()
	{
		return length;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public void setValue(int newValue)
	{
		value = newValue;
	}
	
	public final int getCacheIdx()
	{
		Debug2.assertTrue(mode == 1, "Does not meet the condition this.mode == (byte) PixOrCopyMode.CacheIdx");
		Debug2.assertTrue(getValue() < (1L << 10),
			"Does not meet the condition this.ArgbOrDistance < (1U << Vp8LEncConst.MaxColorCacheBits)");
		return getValue();
	}
	
	public final int getDistance()
	{
		Debug2.assertTrue(mode == 2, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Copy");
		return getValue();
	}
	
	public final boolean isCacheIdx()
	{
		return mode == 1;
	}
	
	public final boolean isCopy()
	{
		return (mode & 0xFF) == 2;
	}
	
	public final boolean isLiteral()
	{
		return (mode & 0xFF) == 0;
	}
	
	/**
	 * shift picks the byte; for example value 0x11223344 with shift 2 gives 0x22.
	 */
	public final int getLiteralByte(int shift)
	{
		Debug2.assertTrue(mode == 0, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Literal");
		return (getValue() >> (shift * 8)) & 0xff;
	}
}
