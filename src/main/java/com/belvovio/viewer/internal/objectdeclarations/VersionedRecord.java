/*
 * Wraps a single long value and either decodes it into a 16-bit low word, five flags and an 11-bit
 * array, or takes those parts directly from the caller. Only the long value is serialized and
 * printed, and the record reports a fixed size of 4 bytes. The setters are private, so the fields
 * are set only through the constructors.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Int32;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.records2.BitReader;
import com.belvovio.viewer.internal.c.a.n.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class VersionedRecord implements Serializable2
{
	private static final IGenericCollection<Long> primaryHeader;
	private static final IGenericCollection<Long> secondaryHeader;
	// static constructors
	static
	{
		primaryHeader = new List<Long>();
		primaryHeader.addItem(393227L);
		primaryHeader.addItem(393260L);
		primaryHeader.addItem(393228L);
		primaryHeader.addItem(393241L);
		primaryHeader.addItem(393229L);
		primaryHeader.addItem(393233L);
		primaryHeader.addItem(393230L);
		primaryHeader.addItem(393250L);
		primaryHeader.addItem(393251L);
		primaryHeader.addItem(393252L);
		primaryHeader.addItem(393269L);
		primaryHeader.addItem(1179725L);
		primaryHeader.addItem(1179715L);
		primaryHeader.addItem(393234L);

		secondaryHeader = new List<Long>();
		secondaryHeader.addItem(131120L);
		secondaryHeader.addItem(131134L);
		secondaryHeader.addItem(393271L);
		secondaryHeader.addItem(131140L);
		secondaryHeader.addItem(131121L);
		secondaryHeader.addItem(393223L);
		secondaryHeader.addItem(393276L);
		secondaryHeader.addItem(131142L);
		secondaryHeader.addItem(4325377L);
		secondaryHeader.addItem(2228225L);
	}

	private int _lowWord;
	private long _value;
	private boolean _flag1;
	private boolean _flag2;
	private boolean _flag3;
	private boolean _flag4;
	private boolean _flag5;
	private BitArray _bits;

	/**
	 * Decodes the byte form of value in reading order: 16 bits for the low word, then five single
	 * bits, then 11 bits, which makes 16 + 5 + 11 = 32 bits, matching getSize. Reordering these
	 * reads changes which bits land in which field.
	 */
	public VersionedRecord(long value)
	{
		_value = value;
		byte[] intBytes = BitConverter2.getBytes(value);
		BitReader reader = new BitReader(intBytes);

		setLowWord(reader.readUInt16());
		setFlag1(reader.readBool());
		setFlag2(reader.readBool());
		setFlag3(reader.readBool());
		setFlag4(reader.readBool());
		setFlag5(reader.readBool());
		setBits(reader.readBitArray(11));
	}

	/**
	 * Takes every part as given without checking it against value, so the decoded fields and value
	 * can disagree; only value reaches toBytes.
	 */
	public VersionedRecord(int lowWord, long value, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, BitArray bits)
	{
		setLowWord(lowWord);
		setValue(value);
		setFlag1(flag1);
		setFlag2(flag2);
		setFlag3(flag3);
		setFlag4(flag4);
		setFlag5(flag5);
		setBits(bits);
	}

	public int getLowWord()
	{
		return _lowWord;
	}

	private void setLowWord(int value)
	{
		_lowWord = value;
	}

	public long getValue()
	{
		return _value;
	}

	private void setValue(long value)
	{
		_value = value;
	}

	public boolean isFlag1()
	{
		return _flag1;
	}

	private void setFlag1(boolean value)
	{
		_flag1 = value;
	}

	public boolean isFlag2()
	{
		return _flag2;
	}

	private void setFlag2(boolean value)
	{
		_flag2 = value;
	}

	public boolean isFlag3()
	{
		return _flag3;
	}

	private void setFlag3(boolean value)
	{
		_flag3 = value;
	}

	public boolean isFlag4()
	{
		return _flag4;
	}

	private void setFlag4(boolean value)
	{
		_flag4 = value;
	}

	public boolean isFlag5()
	{
		return _flag5;
	}

	private void setFlag5(boolean value)
	{
		_flag5 = value;
	}

	/**
	 * Returns the stored BitArray itself, so changes made to it are seen by this record and by
	 * isEqualTo.
	 */
	public BitArray getBits()
	{
		return _bits;
	}

	private void setBits(BitArray value)
	{
		_bits = value;
	}

	/**
	 * Gets the size of the record instance in bytes.
	 */
	@Override
	public long getSize()
	{
		return 4L;
	}

	/**
	 * Converts the record instance to an array of bytes.
	 */
	@Override
	public byte[] toBytes()
	{
		// Serializes value alone; the low word, flags and bits are not written and matter only to
		// isEqualTo.
		return BitConverter2.getBytes(getValue());
	}

	public boolean isEqualTo(VersionedRecord other)
	{
		if (ObjectUtils.referenceEquals(other, null))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}

		// Matches only when value and every decoded part agree, with the two bit arrays compared
		// as sequences through sequenceEquals.
		return Int32.areEqual(getLowWord(), other.getLowWord()) && getValue() == other.getValue() && Boolean.areEqual(isFlag1(), other.isFlag1()) && Boolean.areEqual(isFlag2(), other.isFlag2()) && Boolean.areEqual(isFlag3(), other.isFlag3()) && Boolean.areEqual(isFlag4(), other.isFlag4()) && Boolean.areEqual(isFlag5(), other.isFlag5()) && ProjectionHelper.sequenceEquals(getBits(), other.getBits());
	}

	@Override
	public String toString()
	{
		// The int cast keeps the low 32 bits, and %08x prints them as hex padded to eight digits.
		// For example, 0x10000002A gives 0x0000002a, and 0xFFFFFFFF gives 0xffffffff even though
		// the int is -1.
		return String.format("0x%08x", (int) getValue());
	}
}
