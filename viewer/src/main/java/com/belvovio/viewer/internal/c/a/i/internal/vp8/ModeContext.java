/*
 * Holds one macroblock's mode bytes and arrays as plain fields behind getters and setters. Getters
 * return the live arrays, so callers change them in place. The setters replace array references,
 * while segmentProbs and coeffProbs are final and can only be filled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

// Per-macroblock VP8 decoding state
public class ModeContext
{
	/**
	 * Allocates coeffProbs as 4 x 16 x 3 x 11 zeroed bytes and a 16-byte nonzeroContext; mvRefs
	 * stays null until set.
	 */
	ModeContext()
	{
		coeffProbs = new byte[4][][][];
		for (int i = 0; i < 4; i++)
		{
			coeffProbs[i] = new byte[16][][];
			for (int j = 0; j < 16; j++)
			{
				coeffProbs[i][j] = new byte[3][];
				for (int k = 0; k < 3;k++)
					coeffProbs[i][j][k] = new byte[11];

			}
		}
		nonzeroContext = new byte[16];
	}	
	
	byte[] getSegmentProbs()
	{
		return segmentProbs;
	}

	byte getLumaMode()
	{
		return lumaMode;
	}

	void setLumaMode(byte value)
	{
		lumaMode = value;
	}

	byte getChromaMode()
	{
		return chromaMode;
	}

	void setChromaMode(byte value)
	{
		chromaMode = value;
	}

	byte getSegmentId()
	{
		return segmentId;
	}

	void setSegmentId(byte value)
	{
		segmentId = value;
	}

	
	byte getIntraMode()
	{
		return intraMode;
	}

	void setIntraMode(byte value)
	{
		intraMode = value;
	}

	byte[] getSubModes()
	{
		return subModes;
	}

	void setSubModes(byte[] value)
	{
		subModes = value;
	}

	byte[] getUvModes()
	{
		return uvModes;
	}

	void setUvModes(byte[] value)
	{
		uvModes = value;
	}

	byte[][][][] getCoeffProbs()
	{
		return coeffProbs;
	}

	byte[][] getMvRefs()
	{
		return mvRefs;
	}

	void setMvRefs(byte[][] value)
	{
		mvRefs = value;
	}

	byte[] getNonzeroContext()
	{
		return nonzeroContext;
	}

	void setNonzeroContext(byte[] value)
	{
		nonzeroContext = value;
	}

	private final byte[] segmentProbs = new byte[3];
	private byte lumaMode;
	private byte chromaMode;
	private byte segmentId;
	private byte intraMode;
	/**
	 * Initial sizes are 4 and 3, but the setters accept arrays of any length.
	 */
	private byte[] subModes = new byte[4];
	private byte[] uvModes = new byte[3];
	private final byte[][][][] coeffProbs;
	private byte[][] mvRefs;
	private byte[] nonzeroContext;
}
