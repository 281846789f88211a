/*
 * Stores a fixed-length sequence of bits packed 32 per int word, bit i living at bit (i & 31) of
 * words[i >> 5]. Constructors size the word array from a bit count, a byte array or another
 * instance, and get, set and the private byte helpers read and write through that packing. copyTo
 * exports the bits as booleans, packed bytes or raw words. set and setByteAt bump version, which
 * the nested enumerator captures so that its hasNext and reset fail once the array has been
 * written.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public final class BitArray implements DeepCloneable, ICollection
{
	/**
	 * Packed storage of (length + 31) / 32 words, with the lowest bit index held in the lowest bit
	 * of each word.
	 */
	private int[] words;
	private int length;

	/**
	 * Update on every write operation
	 */
	private int version = 0;

	public BitArray(BitArray bits)
	{
		if (bits == null) {
			throw new ArgumentNullException("bits");
		}
		this.length = bits.length;
		// Copies whole words, so the trailing bits of the last word come along too; 33 bits need
		// (33 + 31) / 32 = 2 words.
		words = new int[(length + 31) / 32];
		// A single word is assigned directly instead of going through SystemArray.copyRange.
		if (words.length == 1) {
			words[0] = bits.words[0];
		} else {
			SystemArray.copyRange(SystemArray.wrapVector(bits.words), 0, SystemArray.wrapVector(words), 0, words.length);
		}
	}

	public BitArray(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}
		// Each byte supplies 8 bits, with byte 0 becoming bits 0 to 7.
		this.length = bytes.length * 8;
		words = new int[(length + 31) / 32];
		for (int i = 0; i < bytes.length; i++) {
			setByteAt(i, bytes[i]);
		}
	}

	public BitArray(int length)
	{
		if (length < 0) {
			throw new ArgumentOutOfRangeException("length");
		}
		this.length = length;
		// Rounds up: length 0 gives no words, 32 gives one and 33 gives two.
		this.words = new int[(this.length + 31) / 32];
	}

	public BitArray(int length, boolean defaultValue)
	{
		this(length);
		if (defaultValue) {
			for (int i = 0; i < words.length; i++) {
				// Fills whole words, so bits past length in the last word are set as well; get
				// bound-checks against length and getByteAt masks them off, so neither returns
				// them.
				words[i] = 0xffffffff;
			}
		}
	}

	/**
	 * Reads byte index, which is bits index*8 to index*8+7. For a 12-bit array, byte 1 has
	 * wordIndex 0, shift 8, bitsLeft 4 and mask 0x0f, so only bits 8 to 11 come back.
	 */
	private byte getByteAt(int index)
	{
		int wordIndex = index / 4;
		int shift = index % 4 * 8;
		int bitsLeft = length - index * 8;
		int mask = bitsLeft < 8 ? (1 << bitsLeft) - 1 : 0xff;
		// The final mask drops the sign bits that >> copies in when shift is 24, and any bits past
		// length.
		return (byte)((words[wordIndex] & (0xff << shift)) >> shift & mask);
	}

	/**
	 * Overwrites the 8 bits of byte index in its word. The first step clears them, and the second
	 * ORs in the value masked to 8 bits so that a negative byte's sign extension does not spill
	 * into the higher bytes.
	 */
	private void setByteAt(int index, byte value)
	{
		int wordIndex = index / 4;
		int shift = index % 4 * 8;

		words[wordIndex] &= ~(0xff << shift);
		words[wordIndex] |= (value & 0xff) << shift;
		// Update version
		++version;
	}

	public int size()
	{
		return length;
	}

	public boolean get_Item(int index)
	{
		return get(index);
	}

	public void set_Item(int index, boolean value)
	{
		set(index, value);
	}

	public Object getSyncRoot()
	{
		return this;
	}

	public Object deepClone()
	{
		return new BitArray(this);
	}

	/**
	 * Fills a rank-1 array starting at index. Boolean arrays get one element per bit, byte arrays
	 * get (length + 7) / 8 packed bytes, and int arrays get the raw words; any other element type
	 * is rejected.
	 */
	public void copyTo(SystemArray array, int index)
	{
		if (array == null) {
			throw new ArgumentNullException("array");
		}
		if (index < 0) {
			throw new ArgumentOutOfRangeException("index");
		}
		if (array.getRank() != 1) {
			throw new ArgumentException("array", "Array rank must be 1");
		}
		// The start check is waived for an empty bit array, so copying zero bits to the end of an
		// array succeeds.
		if (index >= array.getLength() && length > 0) {
			throw new ArgumentException("index", "index is greater than array.Length");
		}

		Object data = SystemArray.dataOf(array);
		if (data instanceof Boolean[]) {
			if (array.getLength() - index < length) {
				throw new ArgumentException();
			}
			Boolean[] boolObjs = (Boolean[]) data;
			for (int i = 0; i < length; i++) {
				boolObjs[index + i] = this.get_Item(i);
			}
		} else if (data instanceof boolean[]) {
			if (array.getLength() - index < length) {
				throw new ArgumentException();
			}
			boolean[] bools = (boolean[]) data;
			for (int i = 0; i < length; i++) {
				bools[index + i] = this.get_Item(i);
			}
		} else if (data instanceof Byte[]) {
			// Rounds up so a partial last byte is still written; 12 bits need 2 bytes.
			int count = (length + 7) / 8;
			if (array.getLength() - index < count) {
				throw new ArgumentException();
			}
			Byte[] byteObjs = (Byte[]) data;
			for (int i = 0; i < count; i++) {
				byteObjs[index + i] = this.getByteAt(i);
			}
		} else if (data instanceof byte[]) {
			int count = (length + 7) / 8;
			if (array.getLength() - index < count) {
				throw new ArgumentException();
			}
			byte[] bytes = (byte[]) data;
			for (int i = 0; i < count; i++) {
				bytes[index + i] = this.getByteAt(i);
			}
		} else if (data instanceof Integer[]) {
			SystemArray.copyRange(SystemArray.wrapVector(words), 0, array, index, (length + 31) / 32);
		} else if (data instanceof int[]) {
			SystemArray.copyRange(SystemArray.wrapVector(words), 0, array, index, (length + 31) / 32);
		} else {
			throw new ArgumentException("array", "Unsupported type");
		}
	}

	public boolean get(int index)
	{
		if (index < 0 || index >= length) {
			throw new ArgumentOutOfRangeException();
		}

		// index >> 5 picks the word and index & 31 picks the bit, so index 37 reads bit 5 of
		// words[1].
		return (words[index >> 5] & (1 << (index & 31))) != 0;
	}

	public void set(int index, boolean value)
	{
		if (index < 0 || index >= length) {
			throw new ArgumentOutOfRangeException();
		}

		if (value) {
			words[index >> 5] |= (1 << (index & 31));
		} else {
			words[index >> 5] &= ~(1 << (index & 31));
		}

		// Update version
		++version;
	}

	public IEnumerator iterator()
	{
		return new BitArrayEnumerator(this);
	}

	/**
	 * Walks the bits in order. hasNext advances index and caches the bit in current, while next
	 * only returns that cached bit, so each next must follow a hasNext that returned true.
	 */
	private static class BitArrayEnumerator implements DeepCloneable, IEnumerator, Cloneable
	{
		private BitArrayEnumerator() {}

		public Object deepClone()
		{
			return cloneState();
		}

		private BitArray owner;
		private boolean current;
		/**
		 * -1 means not started, and owner.size() means finished.
		 */
		private int index = -1;
		/**
		 * Snapshot of owner.version; hasNext and reset throw once the owner has been written since
		 * this was taken.
		 */
		private int expectedVersion;

		public BitArrayEnumerator(BitArray owner)
		{
			this.owner = owner;
			this.expectedVersion = owner.version;
		}

		public Object next()
		{
			if (index == -1) {
				throw new InvalidOperationException("Enum not started");
			}
			if (index >= owner.size()) {
				throw new InvalidOperationException("Enum Ended");
			}
			return this.current;
		}

		public boolean hasNext()
		{
			checkVersion();
			// After the last bit, index is pinned at size, so a following next throws Enum Ended.
			if (index < owner.size() - 1) {
				current = owner.get_Item(++index);
				return true;
			} else {
				index = owner.size();
				return false;
			}
		}

		public void reset()
		{
			checkVersion();
			index = -1;
		}

		public void remove()
		{
			throw new NotImplementedException();
		}

		private void checkVersion()
		{
			if (expectedVersion != owner.version) {
				throw new InvalidOperationException();
			}
		}

		protected Object cloneState() {
			try {
				return this.clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			// Copies every field into a fresh instance, and the owner is shared rather than
			// copied.
			BitArrayEnumerator copy = new BitArrayEnumerator();
			copy.owner = owner;
			copy.current = current;
			copy.index = index;
			copy.expectedVersion = expectedVersion;
			return copy;
		}
	}


}
