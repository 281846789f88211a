/*
 * Holds one code as its bit length, its bit pattern and the value it stands for; BitWriter reads
 * the length and code to write it. Codes come from two fixed factories or from a table of triples.
 */
package com.belvovio.viewer.internal.tiff.codec;

public class HuffmanCode {
	/**
	 * Gets the length.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Sets the length.
	 */
	public void setLength(int value) {
		length = value;
	}

	private int length;

	/**
	 * Gets the code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Sets the code.
	 */
	public void setCode(int value) {
		code = value;
	}

	private int code;

	/**
	 * Gets the value.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	private int value;

	public static HuffmanCode createVertical() {
		HuffmanCode huffmanCode = new HuffmanCode();
		huffmanCode.length = 3;
		huffmanCode.code = 1;
		huffmanCode.value = 0;
		return huffmanCode;
	}

	public static HuffmanCode createHorizontal() {
		HuffmanCode huffmanCode = new HuffmanCode();
		huffmanCode.length = 4;
		huffmanCode.code = 1;
		huffmanCode.value = 0;
		return huffmanCode;
	}

	/**
	 * Seven triples of length, code and value, in the order fromTable reads them.
	 */
	private static final int[] codeTable = {7, 3, 0, 6, 3, 0, 3, 3, 0, 1, 1, 0, 3, 2, 0, 6, 2, 0, 7, 2, 0,};

	/**
	 * Adding 3 lets index run from -3 to 3 over the seven triples; index 0 reads the fourth
	 * triple, at positions 9 to 11.
	 */
	public static HuffmanCode fromIndex(int index) {
		return fromTable(codeTable, index + 3);
	}

	public static HuffmanCode fromTable(int[] table, int index) {
		HuffmanCode code;
		// Each entry takes three ints, so index 2 starts at table[6].
		int tmp = index * 3;
		code = new HuffmanCode();
		code.length = table[tmp];
		code.code = table[++tmp];
		code.value = table[++tmp];
		return code;
	}
}
