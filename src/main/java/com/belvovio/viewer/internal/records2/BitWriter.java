/*
 * Writes values bit by bit into a caller-supplied BitArray, starting at index 0 and advancing one
 * cursor; the array passed in is filled in place.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;

import java.util.Iterator;

public class BitWriter {

	private final BitArray bits;
	private int position;

	public BitWriter(BitArray bits) {
		this.bits = bits;
	}

	public void writeBit(boolean bit) {
		bits.set_Item(position, bit);
		position++;
	}

	public void writeByte(byte value) {
		Iterator iterator = new BitArray(new byte[] {value}).iterator();
		while (iterator.hasNext()) {
			writeBit(((Boolean)iterator.next()).booleanValue());
		}
	}

	public void writeFloat(float value) {
		Iterator iterator = new BitArray(BitConverter2.getBytes(value)).iterator();
		while (iterator.hasNext()) {
			writeBit(((Boolean)iterator.next()).booleanValue());
		}
	}

	/**
	 * Emits the lowest bit first and then shifts right, so writing 6 with size 3 sets false, true,
	 * true; bits above size are dropped.
	 */
	public void writeBits(long value, int size) {
		for (int i = 0; i < size; i++) {
			writeBit(TypeCast.cast(Long.valueOf(TypeCast.cast(Long.valueOf(value), 10) & 1L), 10) == 1L);
			value = TypeCast.cast(TypeCast.cast(value, 10) >> 1, 10);
		}
	}

	public void writeBitArray(BitArray bits) {
		Iterator iterator = bits.iterator();
		while (iterator.hasNext()) {
			writeBit(((Boolean)iterator.next()).booleanValue());
		}
	}

	/**
	 * Moves the cursor without touching the array, so the skipped bits keep whatever they already
	 * held.
	 */
	public void skip(int size) {
		position += size;
	}
}
