/*
 * Lists the start-of-frame marker bytes, the byte that follows 0xFF, as constants. The static
 * block registers each name with its signed byte value in EnumBase so that the name and the value
 * can be matched. 0xC8 and 0xCC have no entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * JPEG start of frame (SOF) marker codes.
 */
public final class SofMarker extends EnumBase
{
	/**
	 * Baseline DCT.
	 */
	public static final byte startOfFrame0 = (byte)0xC0;

	/**
	 * Extended Sequential DCT.
	 */
	public static final byte startOfFrame1 = (byte)0xC1;

	/**
	 * Progressive DCT.
	 */
	public static final byte startOfFrame2 = (byte)0xC2;

	/**
	 * Spatial (sequential) lossless.
	 */
	public static final byte startOfFrame3 = (byte)0xC3;

	/**
	 * 0xC4 is also the byte that HuffmanTable.writeTables emits after 0xFF to start a Huffman
	 * table segment.
	 */
	public static final byte startOfFrame4 = (byte)0xC4;

	/**
	 * Differential sequential DCT.
	 */
	public static final byte startOfFrame5 = (byte)0xC5;

	/**
	 * Differential Progressive DCT.
	 */
	public static final byte startOfFrame6 = (byte)0xC6;
	/**
	 * Differential lossless, Huffman coded.
	 */
	public static final byte startOfFrame7 = (byte)0xC7;

	/**
	 * Extended Sequential (Arithmetic).
	 */
	public static final byte startOfFrame9 = (byte)0xC9;

	/**
	 * Progressive DCT (Arithmetic).
	 */
	public static final byte startOfFrame10 = (byte)0xCA;

	/**
	 * Spatial Lossless (Arithmetic).
	 */
	public static final byte startOfFrame11 = (byte)0xCB;
	/**
	 * 0xCD to 0xCF are the differential sequential, progressive and lossless modes with arithmetic
	 * coding.
	 */
	public static final byte startOfFrame13 = (byte)0xCD;
	public static final byte startOfFrame14 = (byte)0xCE;
	public static final byte startOfFrame15 = (byte)0xCF;

	static
	{
		register(new SofMarker.EnumBuilder(SofMarker.class, Byte.class)
		{
			{
				// The values are the bytes read as signed, so 0xC0 registers as -64 and 0xC9 as
				// -55.
				addValue("SOF0", -64L);
				addValue("SOF1", -63L);
				addValue("SOF2", -62L);
				addValue("SOF3", -61L);
				addValue("SOF4", -60L);
				addValue("SOF5", -59L);
				addValue("SOF6", -58L);
				addValue("SOF7", -57L);
				addValue("SOF9", -55L);
				addValue("SOF10", -54L);
				addValue("SOF11", -53L);
				addValue("SOF13", -51L);
				addValue("SOF14", -50L);
				addValue("SOF15", -49L);
			}
		});
	}
	
	/**
	 * Private, so that the class is used only through its constants.
	 */
	private SofMarker()
	{
	}
}
