package com.belvovio.viewer.internal.arithmetic;

	/**
	 * Lookup table for reversing bit order.
	 */
	public class ReverseNibbleTable
	{
	    /**
	     * Bit-reversed value of each nibble
	     */
	    public static final long[] NIBBLE_REVERSE = {0x0, 0x8, 0x4, 0xC, 0x2,
	        0xA, 0x6, 0xE, 0x1, 0x9, 0x5, 0xD, 0x3, 0xB, 0x7, 0xF };
	}
