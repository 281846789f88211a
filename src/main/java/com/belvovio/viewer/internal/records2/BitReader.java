/*
 * Reads values bit by bit from a BitArray built over the given bytes, keeping one cursor that
 * every read advances; wider values are assembled least significant bit first.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;

public class BitReader {

	private final BitArray bits;
	private int position;

	public BitReader(byte value) {
		this(new byte[] {value});
	}

	public BitReader(byte[] value) {
		bits = new BitArray(value);
	}

	public boolean readBit() {
		boolean result = bits.get(position);
		position++;
		return result;
	}

	public float readFloat() {
		return Float.intBitsToFloat((int)readBits(32));
	}

	/**
	 * The first bit read lands in bit 0: reading true, false, true with size 3 yields 1 | 4 = 5.
	 * The local bits hides the field, which readBit still uses.
	 */
	public long readBits(int size) {
		long bits = 0;
		for (long index = 1, i = 0; i < size; i++, index <<= 1) {
			if (readBit()) {
				bits |= index;
			}
		}
		return bits;
	}

	public int readUInt16Bits(int size) {
		return (int)readBits(size) & 65535;
	}

	public int readUInt16() {
		return readUInt16Bits(16);
	}

	public boolean readBool() {
		return readBit();
	}

	public byte readByteBits(int size) {
		return (byte)readBits(size);
	}

	public byte readByte() {
		return readByteBits(8);
	}

	public BitArray readBitArray(int size) {
		BitArray result = new BitArray(size);
		for (int i = 0; i < size; i++) {
			result.set_Item(i, readBit());
		}
		return result;
	}
}
