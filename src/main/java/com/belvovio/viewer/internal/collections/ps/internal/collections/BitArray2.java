/*
 * Stores a fixed-length sequence of bits packed 32 per int word, with bit i kept at bit i%32 of
 * word i/32, and builds it from another bit array, booleans, bytes or raw words. Single bits go
 * through testBit and setBitValue, while getByte and setByte treat each word as four 8-bit slots
 * for byte import and export. The logical operations rewrite the words in place and return this
 * instance so calls can be chained. Each mutating method bumps modificationCount, and the nested
 * enumerator snapshots that counter and stops working once it changes.
 */
package com.belvovio.viewer.internal.collections.ps.internal.collections;

import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.shared.system.ps.runtime.PublicApi;

import java.util.Arrays;

@PublicApi
public final class BitArray2 implements IArrayBase, IList2
{
	/**
	 * Backing words, rounded up so every bit below length has a slot; the array may hold more
	 * words than length needs after setLength shrinks.
	 */
	private int[] bits;
	private int length;
	/**
	 * Version counter that enumerators compare against to detect changes made while iterating.
	 */
	private int modificationCount = 0;

	public BitArray2(BitArray2 bits)
	{
		if (bits == null)
		{
			throw new ArgumentNullException("bits");
		}

		this.length = bits.length;
		// Sized from the source's length, not its array, so a source that shrank yields only the
		// words the length still covers.
		this.bits = new int[(this.length + 31) / 32];

		// A single word is copied directly; otherwise exactly the in-use words are copied.
		if (this.bits.length == 1)
		{
			this.bits[0] = bits.bits[0];
		}
		else
		{
			System.arraycopy(bits.bits, 0, this.bits, 0, this.bits.length);
		}
	}

	public BitArray2(boolean[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException("values");
		}

		this.length = values.length;
		// Rounds up to whole words: 33 bits need (33+31)/32 = 2 words.
		this.bits = new int[(this.length + 31) / 32];

		for(int i = 0; i < values.length; i++)
		{
			this.setBit(i, values[i]);
		}
	}

	public BitArray2(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		// Every input byte contributes exactly 8 bits, so the length is always a multiple of 8.
		this.length = bytes.length * 8;
		this.bits = new int[(this.length + 31) / 32];

		for(int i = 0; i < bytes.length; i++)
		{
			this.setByte(i, bytes[i]);
		}
	}

	public BitArray2(int[] values)
	{
		if (values == null)
		{
			throw new ArgumentNullException("values");
		}

		int valuesLength = values.length;

		// Each input word is taken whole, giving 32 bits per element.
		this.length = valuesLength * 32;
		this.bits = new int[valuesLength];
		System.arraycopy(values, 0, this.bits, 0, valuesLength);
	}

	public BitArray2(int length)
	{
		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("length");
		}

		this.length = length;
		this.bits = new int[(this.length + 31) / 32];
	}

	public BitArray2(int length, boolean defaultValue)
	{
		this(length);
		if (defaultValue)
		{
			// Sets every bit of every word, including the unused bits above length in the last
			// word.
			Arrays.fill(this.bits, 0xFFFFFFFF);
		}
	}

	/**
	 * Byte n is read little-endian from the words, so byte 5 is bits 8 to 15 of word 1. Bits past
	 * the length read as 0.
	 */
	private byte getByte(int n)
	{
		int i = n / 4;
		int shift = (n % 4) * 8;
		// For a 12-bit array, byte 1 leaves 12-8 = 4 bits, so the mask becomes 0x0F.
		int bitsLeft = this.length - n * 8;
		int mask = bitsLeft < 8 ? (1 << bitsLeft) - 1 : 0xFF;

		return (byte)((((this.bits[i] & (0xFF << shift)) >> shift) & mask));
	}

	private void setByte(int n, byte b)
	{
		int shift = 0;
		int i = n / 4;
		shift = (n % 4) * 8;
		// Clears the 8-bit slot first so old bits don't survive the OR; byte 5 lands in word 1 at
		// shift 8.
		this.bits[i] &= ~(0xFF << shift);
		// Masking with 0xFF stops a negative byte from sign-extending into the higher slots.
		this.bits[i] |= (0xFF & b) << shift;
		this.modificationCount++;
	}

	private void validateSameLength(BitArray2 ba)
	{
		if (ba == null)
		{
			throw new ArgumentNullException();
		}

		if (ba.length != this.length)
		{
			throw new ArgumentException();
		}
	}

	@Override
	public int size()
	{
		return this.length;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public boolean isSynchronized()
	{
		return false;
	}

	public boolean getBit(int index)
	{
		return this.testBit(index);
	}

	public void setBit(int index, boolean value)
	{
		this.setBitValue(index, value);
	}

	public int getLength()
	{
		return this.length;
	}

	public void setLength(int value)
	{
		// The no-change case returns before the range check and without bumping the version.
		if (this.length == value)
		{
			return;
		}

		if (value < 0)
		{
			throw new ArgumentOutOfRangeException();
		}

		int origLength = this.length;

		// Shrinking only lowers length and leaves the words in place; growing must make the newly
		// exposed bits read as 0.
		if (value > origLength)
		{
			// fromIndex is the number of words the old length used and toIndex the number the new
			// length needs.
			int fromIndex = (origLength + 31) / 32;
			int toIndex = (value + 31) / 32;
			int[] newBits = this.bits;

			// When the array is too short, a new zeroed array receives only the in-use words;
			// otherwise the reused words beyond them are zeroed, since they may still hold bits
			// from before a shrink.
			if (toIndex > newBits.length)
			{
				newBits = new int[toIndex];
				System.arraycopy(this.bits, 0, newBits, 0, fromIndex);
				this.bits = newBits;
			}
			else
			{
				Arrays.fill(this.bits, fromIndex, toIndex, 0);
			}

			// The partial last word still carries old bits above the old length; for 40 growing to
			// 100, extra is 8 and word 1 is masked to 0xFF.
			int extra = origLength;
			extra = extra % 32;

			// clear stale bits above the old length in its last word
			if (extra > 0)
			{
				this.bits[fromIndex - 1] &= (1 << extra) - 1;
			}
		}

		this.length = value;
		this.modificationCount++;
	}

	@Override
	public Object getSyncRoot()
	{
		return this;
	}

	@Override
	public Object deepClone()
	{
		return new BitArray2(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void copyTo(Array2 array, int index)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (array.getRank() != 1)
		{
			throw new ArgumentException("array", "Array rank must be 1");
		}

		int arrayLength = array.getLength();
		int thisLength = length;
		// An index at or past the end is allowed only for an empty bit array, which writes
		// nothing.
		if (index >= arrayLength && thisLength > 0)
		{
			throw new ArgumentException("index", "index is greater than array.Length");
		}

		// The element type of the wrapped array decides the format: one bit per boolean element,
		// eight bits per byte element, or whole words for int elements.
		Object arrayObject = Array2.unwrap(array);

		if (arrayObject instanceof Boolean[])
		{
			if (array.getLength() - index < this.length)
			{
				throw new ArgumentException();
			}

			Boolean[] objects = (Boolean[])arrayObject;

			for(int i = 0; i < this.length; i++)
			{
				objects[index + i] = this.getBit(i);
			}
		}
		else if (arrayObject instanceof boolean[])
		{
			if (array.getLength() - index < this.length)
			{
				throw new ArgumentException();
			}

			boolean[] booleans = (boolean[])arrayObject;

			for(int i = 0; i < this.length; i++)
			{
				booleans[index + i] = this.getBit(i);
			}
		}
		else if (arrayObject instanceof Byte[])
		{
			// Bytes needed round up, so a 12-bit array writes 2 bytes, the last holding 4 bits.
			int requiredLength = (this.length + 7) / 8;

			if (array.getLength() - index < requiredLength)
			{
				throw new ArgumentException();
			}

			Byte[] objects = (Byte[])arrayObject;

			for(int i = 0; i < requiredLength; i++)
			{
				objects[index + i] = this.getByte(i);
			}
		}
		else if (arrayObject instanceof byte[])
		{
			int requiredLength = (this.length + 7) / 8;

			if (array.getLength() - index < requiredLength)
			{
				throw new ArgumentException();
			}

			byte[] bytes = (byte[])arrayObject;

			for(int i = 0; i < requiredLength; i++)
			{
				bytes[index + i] = this.getByte(i);
			}
		}
		else if (arrayObject instanceof Integer[])
		{
			// Copies the raw words, so unused bits above length in the last word are copied too.
			Array2.copy(Array2.wrap(this.bits), 0, array, index, (this.length + 31) / 32);
		}
		else if (arrayObject instanceof int[])
		{
			Array2.copy(Array2.wrap(this.bits), 0, array, index, (this.length + 31) / 32);
		}
		else
		{
			throw new ArgumentException("array", "Unsupported type");
		}
	}

	public void copyTo(byte[] array, int index)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (index >= array.length && this.length > 0)
		{
			throw new ArgumentException("index", "index is greater than array.length");
		}

		int requiredLength = (this.length + 7) / 8;

		if (array.length - index < requiredLength)
		{
			throw new ArgumentException();
		}

		for(int i = 0; i < requiredLength; i++)
		{
			array[index + i] = this.getByte(i);
		}
	}

	public void copyTo(int[] array, int index)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (index >= array.length && this.length > 0)
		{
			throw new ArgumentException("index", "index is greater than array.length");
		}

		// No space check is made here; System.arraycopy throws IndexOutOfBoundsException when the
		// target is too short.
		System.arraycopy(this.bits, 0, array, index, (this.length + 31) / 32);
	}

	public void copyTo(boolean[] array, int index)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (index >= array.length && this.length > 0)
		{
			throw new ArgumentException("index", "index is greater than array.length");
		}

		if (array.length - index < this.length)
		{
			throw new ArgumentException();
		}

		for(int i = 0; i < this.length; i++)
		{
			array[index + i] = this.getBit(i);
		}
	}

	public BitArray2 not()
	{
		// Inverts whole words, so unused bits above length in the last word flip as well.
		int toBits = (this.length + 31) / 32;

		for(int i = 0; i < toBits; i++)
		{
			this.bits[i] = ~this.bits[i];
		}

		this.modificationCount++;

		return this;
	}

	public BitArray2 and(BitArray2 ba)
	{
		// Equal lengths give both arrays the same count of in-use words, so the loop stays within
		// ba.bits.
		this.validateSameLength(ba);

		int toBits = (this.length + 31) / 32;

		for(int i = 0; i < toBits; i++)
		{
			this.bits[i] &= ba.bits[i];
		}

		this.modificationCount++;

		return this;
	}

	public BitArray2 or(BitArray2 ba)
	{
		this.validateSameLength(ba);

		int toBits = (this.length + 31) / 32;

		for(int i = 0; i < toBits; i++)
		{
			this.bits[i] |= ba.bits[i];
		}

		this.modificationCount++;

		return this;
	}

	public BitArray2 xor(BitArray2 ba)
	{
		this.validateSameLength(ba);

		int toBits = (this.length + 31) / 32;

		for(int i = 0; i < toBits; i++)
		{
			this.bits[i] ^= ba.bits[i];
		}

		this.modificationCount++;

		return this;
	}

	public boolean testBit(int index)
	{
		if (index >= 0 && index < this.length)
		{
			// index >> 5 picks the word, and Java uses only the low 5 bits of a shift count, so 1
			// << index picks bit index%32; index 37 reads bit 5 of word 1.
			return (this.bits[index >> 5] & (1 << index)) != 0;
		}
		else
		{
			throw new ArgumentOutOfRangeException();
		}
	}

	public void setBitValue(int index, boolean newValue)
	{
		if (index >= 0 && index < this.length)
		{
			if (newValue)
			{
				// Same word and bit selection as testBit; OR sets the bit, AND with the inverted
				// mask clears it.
				this.bits[index >> 5] |= (1 << index);
			}
			else
			{
				this.bits[index >> 5] &= ~(1 << index);
			}

			this.modificationCount++;
		}
		else
		{
			throw new ArgumentOutOfRangeException();
		}
	}

	public void setAll(boolean value)
	{
		if (value)
		{
			// Fills the whole array, covering any spare words beyond the ones length needs.
			Arrays.fill(this.bits, 0xFFFFFFFF);
		}
		else
		{
			Arrays.fill(this.bits, 0);
		}

		this.modificationCount++;
	}

	@Override
	public IEnumerator2 iterator()
	{
		return new BitEnumerator(this);
	}

	/**
	 * Walks the bits in order, caching each value as it advances; it reads through getBit, so
	 * indices are rechecked against the array's current size.
	 */
	@PublicApi
	private static class BitEnumerator implements IArrayBase, IEnumerator2
	{
		private BitArray2 bitArray;
		private boolean current;
		private int index;
		/**
		 * modificationCount captured at creation; hasNext and reset fail once the array has
		 * changed since.
		 */
		private int version;

		@Override
		public Object deepClone()
		{
			return this.copy();
		}

		private BitEnumerator()
		{
		}

		public BitEnumerator(BitArray2 ba)
		{
			this.index = -1;
			this.bitArray = ba;
			this.version = ba.modificationCount;
		}

		@Override
		public Object next()
		{
			// index is -1 before the first hasNext and size() after the last, and next rejects
			// both states.
			if (this.index == -1)
			{
				throw new InvalidOperationException("Enum not started");
			}

			if (this.index >= this.bitArray.size())
			{
				throw new InvalidOperationException("Enum Ended");
			}

			return this.current;
		}

		@Override
		public boolean hasNext()
		{

			this.checkVersion();

			// hasNext is what advances and loads current, so it must be called before each next;
			// next alone returns the same value repeatedly.
			if (this.index < this.bitArray.size() - 1)
			{
				this.index++;
				this.current = this.bitArray.getBit(this.index);
				return true;
			}
			else
			{
				// Parks the index at size() so later next calls report the end rather than a stale
				// bit.
				this.index = this.bitArray.size();
				return false;
			}
		}

		@Override
		public void reset()
		{
			this.checkVersion();
			this.index = -1;
		}

		@Override
		public void remove()
		{
			throw new NotImplementedException();
		}

		private void checkVersion()
		{
			if (this.version != this.bitArray.modificationCount)
			{
				throw new InvalidOperationException();
			}
		}

		protected Object copy()
		{
			// The copy shares the same bit array and keeps the snapshot version and position, so
			// it continues independently from the same point.
			BitEnumerator enumerator = new BitEnumerator();

			enumerator.bitArray = this.bitArray;
			enumerator.current = this.current;
			enumerator.index = this.index;
			enumerator.version = this.version;

			return enumerator;
		}
	}
}
